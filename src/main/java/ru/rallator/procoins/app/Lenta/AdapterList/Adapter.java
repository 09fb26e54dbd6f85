/*
 * Expandable list adapter that shows dated header groups (ItemSeperator) with their operations
 * (ItemOperation) as child rows. The constructor keeps the full group list in filterList, resolves
 * colors, margin and labels once, and calls filter. filter copies either every group or a
 * FilterList result into the adapter's parent list and reports the group count to the listener.
 * Binding reads selectPeriod to pick date formats and to decide whether rows show their own day.
 * The later public methods edit the parent list in place when an operation moves to another date,
 * using amounts and types read from MyApplication static getters.
 */
package ru.rallator.procoins.app.Lenta.AdapterList;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Lenta.listener.FilterListListener;
import ru.rallator.procoins.app.Lenta.utils.FilterList;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class Adapter
        extends ExpandableRecyclerAdapter<ItemSeperator, ItemOperation, ViewHolderSeperator, ChildViewHolder<ItemOperation>> {
    /**
     * One view type for every header and one for every operation row; the three view-type methods
     * at the end return only these.
     */
    private static final int SEPARATOR = 0;
    private static final int OPERATION = 1;
    private Context context;
    /**
     * Period codes compared with selectPeriod; DAY and MONTH bind alike, as do YEAR and ALL.
     */
    private static final int DAY = 0;
    private static final int MONTH = 1;
    private static final int YEAR = 2;
    private static final int ALL = 3;
    private int selectPeriod;
    /**
     * Only read in insertDateList, where the value 3 makes transfers count in header sums the same
     * way as "purse" types.
     */
    private int selectCategory;
    /**
     * One builder is reused for every amount; each use sets both the number and the currency
     * before build, so no value carries over between rows.
     */
    private DoubleValue.Builder doubleValue;
    private LayoutInflater mInflater;
    /**
     * Full unfiltered groups; filter always refills the parent list from this, never from the
     * current parent list.
     */
    private List<ItemSeperator> filterList;
    private int color_blue;
    private int color_green;
    private int color_red;
    /**
     * 4dp in pixels, cast to int where it is used as a margin.
     */
    private float margin;
    private String s_transfer;
    private String s_debt;
    private String s_pay_of_debt;
    private String s_debt_accrual;
    private FilterListListener filterListListener;

    /**
     * The listener must be non-null and is assigned before the filter call, because filter calls
     * it at the end of construction.
     */
    public Adapter(Context context, @NonNull List<ItemSeperator> filterList, int selectPeriod, int selectCategory, FilterListListener filterListListener) {
        super(new ArrayList<>());
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.filterList = filterList;
        this.selectPeriod = selectPeriod;
        this.selectCategory = selectCategory;
        this.filterListListener = filterListListener;
        doubleValue = DoubleValue.newBuilder(context, 0.);
        color_blue = ContextCompat.getColor(context, R.color.blue);
        color_green = ContextCompat.getColor(context, R.color.green);
        color_red = ContextCompat.getColor(context, R.color.red);
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);
        s_transfer = context.getResources().getString(R.string.transfer);
        s_debt = context.getResources().getString(R.string.debt_label);
        s_pay_of_debt = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
        s_debt_accrual = context.getResources().getString(R.string.removal_transaction_debt_percent_it);
        // Empty text takes the branch that copies filterList unchanged, so the currency argument
        // has no effect here.
        filter("", "RUB");
    }

    @SuppressWarnings({"ConstantConditions", "SuspiciousNameCombination"})
    @UiThread
    @NonNull
    @Override
    public ViewHolderSeperator onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.item_lenta_seperator, parentViewGroup, false);
        return new ViewHolderSeperator(context, view);
    }

    @UiThread
    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.item_lenta, childViewGroup, false);
        return new ViewHolderItemOperation(view);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ViewHolderSeperator seperator, int parentPosition, @NonNull ItemSeperator itemSeperator) {
        // DAY and MONTH show the full date plus the weekday with a trailing comma; YEAR and ALL
        // use the {0, 1, 1} mask and hide the weekday view. Any other value leaves both texts as
        // the recycled view had them.
        switch (selectPeriod) {
            case DAY:
                seperator.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{1, 1, 1}, true, false));
                seperator.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");
                break;
            case MONTH:
                seperator.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{1, 1, 1}, true, false));
                seperator.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");
                break;
            case YEAR: //если год
                seperator.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{0, 1, 1}, true, false));
                seperator.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");
                seperator.getWeek().setVisibility(View.GONE);
                break;
            case ALL: //если все время
                seperator.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{0, 1, 1}, true, false));
                seperator.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");
                seperator.getWeek().setVisibility(View.GONE);
                break;
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Expanded headers get a top margin so an open group stands apart from the one above it;
        // collapsed headers sit flush.
        if (!seperator.isExpanded())
            param.setMargins(0, 0, 0, 0);
        else
            param.setMargins(0, (int) margin, 0, 0);
        seperator.getCardView().setLayoutParams(param);

        // The header shows the group's stored total in its own currency. insertDateList and
        // ItemSeperator.setItemOperations keep that total; binding does not recompute it.
        seperator.getValue().setText(
                doubleValue
                        .setDouble(itemSeperator.getValue())
                        .setCurrency(itemSeperator.getCurrency())
                        .build()
                        .getValueStringSeparator(true));
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder<ItemOperation> childViewHolder, int parentPosition, int childPosition, @NonNull ItemOperation itemOperation) {
        ViewHolderItemOperation holderItemOperation;
        holderItemOperation = (ViewHolderItemOperation) childViewHolder;

        // The amount is printed as an absolute value, so the sign comes only from this prefix.
        // Types containing "purse" get "- ", other types get "+ ", and transfers get none. For
        // example, "debt_purse" gives "- " and "debt_profit" gives "+ ".
        boolean transfer = itemOperation.getType().equals("transfer");
        String value_prf = itemOperation.getType().contains("purse") && !transfer ? "- " : "+ ";
        if (transfer)
            value_prf = "";
        String name_sub = "";
        // Picks the label shown in parentheses after the name. For debt_child types a negative
        // value gives the accrual label and zero or positive gives the payment label. For
        // debt_profit and debt_purse a childID of "0" gives the debt label. Otherwise a non-empty
        // subcategory is used.
        if (itemOperation.getType().equals("transfer")) {//отображает если перевод
            name_sub = s_transfer;
        } else if (itemOperation.getType().equals("debt_child_profit") | itemOperation.getType().equals("debt_child_purse")) {//отображает если процент по долгу
            if (itemOperation.getValue() < 0)
                name_sub = s_debt_accrual;
            else
                name_sub = s_pay_of_debt;
        } else if (itemOperation.getType().equals("debt_profit") | itemOperation.getType().equals("debt_purse")) { //отображает если доход/расход от долга
            //                                если "0" то это долг иначе оплата долга
            name_sub = itemOperation.getChildID().equals("0") ? s_debt : s_pay_of_debt;
        } else if (!TextUtils.isEmpty(itemOperation.getSubcategory())) {
            name_sub = itemOperation.getSubcategory();
        }

        // In YEAR and ALL the header shows no day, so each row shows its own day and weekday; in
        // DAY and MONTH the header already names the day, so these views are hidden.
        if (selectPeriod == YEAR | selectPeriod == ALL) {
            holderItemOperation.getDay().setVisibility(View.VISIBLE);
            holderItemOperation.getWeek().setVisibility(View.VISIBLE);
            holderItemOperation.getDay().setText(MyApplication.GetDateName(context, itemOperation.getDate(), new int[]{1, 0, 0}, true, false));
            holderItemOperation.getWeek().setText(DateManager.getWeekFromDate(context, itemOperation.getDate(), true));
        } else {
            holderItemOperation.getDay().setVisibility(View.GONE);
            holderItemOperation.getWeek().setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(itemOperation.getDescription())) {
            holderItemOperation.getDetail().setVisibility(View.GONE);
        } else {
            holderItemOperation.getDetail().setVisibility(View.VISIBLE);
            holderItemOperation.getDetail().setText(itemOperation.getDescription());
        }

        // getTags is read for its length here, so it must be non-null for every bound operation.
        if (itemOperation.getTags().length == 0) {
            holderItemOperation.getTags().setVisibility(View.GONE);
        } else {
            holderItemOperation.getTags().setVisibility(View.VISIBLE);
            // Holders are recycled, so old tag views are removed first; otherwise tags from an
            // earlier row would pile up.
            holderItemOperation.getTags().removeAllViews();
            paintTags(holderItemOperation.getTags(), itemOperation.getTags());
        }

        holderItemOperation.getPhoto().setVisibility(itemOperation.isPhoto() ? View.VISIBLE : View.GONE);
        holderItemOperation.getFromcategory().setText(itemOperation.getFromcategory());
        StringBuilder name = new StringBuilder();
        name.append(itemOperation.getName());
        if (!TextUtils.isEmpty(name_sub)) {
            name.append(" (").append(name_sub).append(")");    //добавляет пояснение в скобках
        }
        holderItemOperation.getName().setText(name.toString());
        holderItemOperation.getValue().setText(
                value_prf + doubleValue
                        .setDouble(Math.abs(itemOperation.getValue()))
                        .setCurrency(itemOperation.getCurrency())
                        .build()
                        .getValueStringSeparator(true));

        holderItemOperation.getIcon().setImageResource(itemOperation.getIcon());
        // Both gradient stops use the same color, which gives a solid fill; corner radius 200 on
        // the rectangle rounds the icon background into a circle or pill.
        GradientDrawable grad1 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{itemOperation.getBg(), itemOperation.getBg()});
        grad1.setShape(GradientDrawable.RECTANGLE);
        grad1.setCornerRadius(200);
        holderItemOperation.getIcon().setBackgroundDrawable(grad1);

        // Transfers are blue; other types are red when getMinus is true and green otherwise.
        holderItemOperation.getValue().setTextColor(!itemOperation.getType().equals("transfer") ? itemOperation.getMinus() ? color_red : color_green : color_blue);
        holderItemOperation.getCardView().setOnClickListener(view -> buttonPreview(itemOperation.getId(), itemOperation.getType(), itemOperation.getCurrency()));
        //нижний отступ Карт вью только у последнего элемента
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the last child of a group gets a bottom margin, so the gap appears once under the
        // group. For example, with 3 children only childPosition 2 gets it.
        if (childPosition == getParentList().get(parentPosition).getChildList().size() - 1) {
            param.setMargins(0, 0, 0, (int) margin);
        } else
            param.setMargins(0, 0, 0, 0);
        holderItemOperation.getCardView().setLayoutParams(param);
    }

    /**
     * The parent list is cleared and refilled, and all groups are refreshed. The count passed to
     * the listener is the number of groups, not operations.
     */
    public void filter(String text, String currency) {
        getParentList().clear();
        if (text.isEmpty())
            getParentList().addAll(filterList);
        else {
            getParentList().addAll(new FilterList().filterList(context, filterList, text, currency));
        }
        notifyParentDataSetChanged(true);
        filterListListener.filteredList(getParentList().size());
    }

    /**
     * Returns early on null or empty tags. TagsManager paints each tag at small size and adds it
     * to the FlowLayout through addView.
     */
    private void paintTags(FlowLayout content, String[] tags) {
        if (tags == null)
            return;
        if (tags.length == 0)
            return;

        TagsManager.getInstance(context).paint(context, content::addView, tags, TagsManager.SizeTag.SMALL);
    }

    private void buttonPreview(String item_id, String static_name, final String currency) {
        // debt_profit and debt_purse open the debt preview; every other type opens the general
        // preview. Both receive the operation id and currency as extras.
        Intent i = static_name.equals("debt_profit") | static_name.equals("debt_purse") ? new Intent(context, ActivityPreviewDebt.class) : new Intent(context, ActivityPreview.class);
        i.putExtra("item_id", item_id);
        i.putExtra("currency", currency);
        // Needed so startActivity works when the context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return SEPARATOR;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == SEPARATOR;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return OPERATION;
    }

    /**
     * Returns whatever getParentList returns, which is the list filter refills; changing it
     * bypasses the adapter's change notifications.
     */
    public List<ItemSeperator> getItems() {
        return getParentList();
    }

    /**
     * Returns the index at which an operation dated datetime belongs among the children of group
     * position, assuming children are ordered newest first. It returns the first child whose
     * yyyymmdd number is not greater than the new one, or the child count to append. For example,
     * with children 20180210 and 20180204 and a new date of 20180205, index 0 fails and index 1
     * matches, so the result is 1. A date part that is not digits makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getPosItensert(int position, String datetime) {
        //для расчета позиции добавления сперва формируем не дату а набор цифр год месяц день
        int date = Integer.valueOf(MyApplication.getYear(datetime) + MyApplication.getMonth(datetime) + MyApplication.getDay(datetime));
        //проверяем есть хоть 1 элемент если есть проверяем вместить в список или нет
        int recentLoad = getParentList().get(position).getChildList().size();
        for (int i = 0; i < recentLoad; i++) {
            //если дата больше чем проверям то это вставка типа (20180205 >= 20180204)
            if (date >= Integer.valueOf(MyApplication.getYear(getParentList().get(position).getChildList().get(i).getDate()) +
                    MyApplication.getMonth(getParentList().get(position).getChildList().get(i).getDate()) +
                    MyApplication.getDay(getParentList().get(position).getChildList().get(i).getDate())))
                return i;
        }
        return recentLoad;
    }

    /**
     * Finds a header by key. In DAY and MONTH the header date must equal text exactly; in YEAR and
     * ALL the key is getYear + "-" + getMonth of the header date, so a header whose parts give
     * 2018 and 02 matches "2018-02". Returns -1 when no header matches.
     */
    public int getDatePos(String text) {
        int count = getParentList().size();
        for (int i = 0; i < count; i++) {
            if (selectPeriod == DAY | selectPeriod == MONTH) {
                if (getParentList().get(i).getDate().equals(text))
                    return i;
            } else {
                if ((MyApplication.getYear(getParentList().get(i).getDate()) + "-" + MyApplication.getMonth(getParentList().get(i).getDate())).equals(text))
                    return i;
            }
        }
        return -1;
    }

    /**
     * удаляет сепаратор, если в нем не осталось ни одного ребенка
     *
     * @param _dataPos позиция элемента
     */
    public void checkSeperatorDate(int _dataPos) {
        // Must be called after a child is removed. Removing the header shifts every later group's
        // index down by one.
        if (getParentList().get(_dataPos).getChildList().size() == 0) {
            getParentList().remove(_dataPos);
            notifyParentRemoved(_dataPos);
        }
    }

    /**
     * переносит операцию в новый сепаратор и обновляет суммы
     * @param _date дата, в которую переносится операция
     * @param _date_up дата для поиска позиции сепаратора
     * @param _dataPos позиция элемента
     * @param _itemPos позиция ребенка
     */
    public void insertDateList(String _date, String _date_up, int _dataPos, int _itemPos) {
        // A 7-character date is treated as year-month, so "2018-02" becomes 201802. Any other
        // length becomes a yyyymmdd number from the MyApplication parts. The header dates in the
        // loop below are converted with the same rule so the numbers compare like with like.
        int dateRef = _date.length() == 7 ? Integer.valueOf(_date.substring(0, 4) + _date.substring(5, 7)) :
                Integer.valueOf(MyApplication.getYear(_date) + MyApplication.getMonth(_date) + MyApplication.getDay(_date));
        //сохраняем ребенка для перемещения
        ItemOperation item;
        // The operation is taken before removal because the removal below drops it from the source
        // group.
        item = getParentList().get(_dataPos).getChildList().get(_itemPos);
        //удаляем его из обновляемого элемента
        getParentList().get(_dataPos).getChildList().remove(_itemPos);
        notifyChildRemoved(_dataPos, _itemPos);
        //проверяем список на наличие пустых и удаление если есть
        checkSeperatorDate(_dataPos);

        // Recounted after checkSeperatorDate, which may have removed the source header.
        int recentLoad = getParentList().size();

        //поиск позиции вставки элемента
        int buff = -1;
        // Headers are assumed to be ordered newest first, so the first header with a strictly
        // smaller date number marks the insert point. A header with an equal date does not stop
        // the search.
        for (int i = 0; i < recentLoad; i++) {
            int d = _date.length() == 7 ? Integer.valueOf(getParentList().get(i).getDate().substring(0, 4) +
                    getParentList().get(i).getDate().substring(5,7)) :
                    Integer.valueOf(MyApplication.getYear(getParentList().get(i).getDate()) +
                            MyApplication.getMonth(getParentList().get(i).getDate()) + MyApplication.getDay(getParentList().get(i).getDate()));
            if (dateRef > d) {
                buff = i;
                break;
            }
        }

        if (buff == -1)//если ничего не подошло ставим в самый конец списка если пустой то тут же нуль
            buff = this.getParentList().size();


        // A new header is always created for the moved operation. Its total starts at 0, its
        // currency comes from Settings, and its child list is empty.
        this.getParentList().add(buff, new ItemSeperator(_date, _date, 0, Settings.Companion.getInstance(context).getCurrency(), new ArrayList<>()));//создаем сепаратор
        notifyParentInserted(buff);

        this.getParentList().get(buff).getChildList().add(this.getParentList().get(buff).getChildList().size(), item);
        notifyChildInserted(buff, getParentList().get(buff).getChildList().size() - 1);
        // The appended child is refreshed from MyApplication's update item through setItem, which
        // also reloads its category name, icon and color from the database.
        this.getParentList().get(buff).getChildList().get(getParentList().get(buff).getChildList().size() - 1).setItem(MyApplication.get_UPDATE_ITEM_LENTA_CHILD());
        //получаем номер позиции даты для возможности обновить сумму
        int datePos = getDatePos(_date_up);
        // The new header inserted at or before the source header shifts the source index by one.
        if (buff <= _dataPos)
            _dataPos++;

        //обновляем суммы сепараторов
        if (MyApplication.get_TYPE_UPDATE().equals("transfer") & selectCategory == 3) {
            // Transfers when selectCategory is 3, and "purse" types in the next branch, subtract
            // the edit amount from the new header. The amount is added back to the source header
            // only when its shifted index equals datePos. For example, with an amount of 500, the
            // new header goes from 0 to -500 and a source total of 1200 becomes 1700.
            this.getParentList().get(buff).setValue(this.getParentList().get(buff).getValue() - MyApplication.get_VALUE_EDIT());

            if (_dataPos == datePos) {
                this.getParentList().get(datePos).setValue(this.getParentList().get(datePos).getValue() + MyApplication.get_VALUE_EDIT());
            }

        } else if (MyApplication.get_TYPE_UPDATE().equals("purse")) {
            this.getParentList().get(buff).setValue(this.getParentList().get(buff).getValue() - MyApplication.get_VALUE_EDIT());

            if (_dataPos == datePos) {
                this.getParentList().get(datePos).setValue(this.getParentList().get(datePos).getValue() + MyApplication.get_VALUE_EDIT());
            }
        } else {
            // Every other type, including transfers when selectCategory is not 3, does the
            // opposite: it adds the amount to the new header and subtracts it from the source.
            this.getParentList().get(buff).setValue(this.getParentList().get(buff).getValue() + MyApplication.get_VALUE_EDIT());

            if (_dataPos == datePos) {
                this.getParentList().get(datePos).setValue(this.getParentList().get(datePos).getValue() - MyApplication.get_VALUE_EDIT());
            }
        }
        notifyParentChanged(buff);
        if (_dataPos == datePos)
            notifyParentChanged(datePos);

        // The new group and, when getDatePos found it, the source group are expanded so both
        // changed totals and rows are visible.
        expandParent(buff);
        if (datePos != -1)
            expandParent(datePos);
    }
}
