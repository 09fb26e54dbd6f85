/*
 * Feeds a RecyclerView with a flat list of planned entries split into date groups, where each
 * group opens with a separator row and rows report isSection to tell the two kinds apart. The map
 * seperatorPosition links each separator's date string to that separator's index in the list. The
 * constructor fills it, and updateDateList, insertDateList, checkSeperatorDate and removeDate keep
 * it in step when rows move. onBindViewHolder draws separators with their date, weekday and total,
 * and draws entries with their label, description, signed coloured amount, tags, photo mark and
 * icon. insertDateList moves an edited entry under a newly created date separator and shifts the
 * amount between the two dates' totals.
 */
package ru.rallator.procoins.app.Planned.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<item> items;
    private LayoutInflater mInflater;

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * ITEM as a separator.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;

    /**
     * Date key to list index of that date's separator. LinkedHashMap keeps insertion order, and
     * updateDateList and insertDateList index keys by that order as if it were list order. The map
     * is public and getDateList returns it itself, so other code can change it.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();

    /**
     * One builder is reused for every bound row; each use sets both the amount and the currency
     * before build.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * The 4dp dimension in pixels, truncated to int when applied: separators use it as a top
     * margin, and the last entry of a group uses it as a bottom margin.
     */
    private float margin;

    private int color_blue;
    private int color_green;
    private int color_red;

    /**
     * Fallback labels shown in brackets when an entry has no subcategory of its own.
     */
    private String s_transfer, s_debt, s_pay_of_debt;

    private Context context;

    public Adapter(Context context, List<item> items) {
        this.context = context;

        this.items = items;
        this.mInflater = LayoutInflater.from(context);
        doubleValue = DoubleValue.newBuilder(context, 0d);

        margin = context.getResources().getDimension(R.dimen.dimens_4dp);

        color_blue = ContextCompat.getColor(context, R.color.blue);
        color_green = ContextCompat.getColor(context, R.color.green);
        color_red = ContextCompat.getColor(context, R.color.red);

        s_transfer = context.getResources().getString(R.string.transfer);
        s_debt = context.getResources().getString(R.string.debt_label);
        s_pay_of_debt = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);

        // Must run after items is assigned, since it scans that list.
        insertSeperatorDate();
    }

    /**
     * A single pass records the index of every separator; for a duplicate date the later index
     * overwrites the earlier one. Example: [sepA, entry, sepB] gives {A:0, B:2}.
     */
    private void insertSeperatorDate() {
        int len = items.size();
        for (int i = 0; i < len; i++) {
            if (items.get(i).isSection()) {
                seperatorPosition.put(((ItemSeperator) items.get(i)).getDate(), i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection() ? SEPERATOR : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        if (viewType != ITEM) {
            view = mInflater.inflate(R.layout.item_lenta_seperator, parent, false);
            return new ViewHolderSeperator(view);
        } else {
            view = mInflater.inflate(R.layout.item_planned, parent, false);
            return new ViewHolderItem(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fresh params on every bind, with every branch setting margins explicitly, so a recycled
        // holder never keeps the margins of its previous row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (holder.getItemViewType()) {
            case SEPERATOR:
                ViewHolderSeperator seperator = (ViewHolderSeperator) holder;
                ItemSeperator itemSeperator = (ItemSeperator) items.get(position);

                seperator.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{1, 1, 1}, true, false));
                seperator.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");

                // Separators get only a top margin, which gives the gap above each date group.
                params.setMargins(0, (int) margin, 0, 0);
                seperator.getCardView().setLayoutParams(params);

                seperator.getValue().setText(doubleValue.setDouble(itemSeperator.getValue()).setCurrency(itemSeperator.getCurrency()).build().getValueStringSeparator(true));
                break;

            case ITEM:
                ViewHolderItem item = (ViewHolderItem) holder;
                ItemInfo itemInfo = (ItemInfo) items.get(position);


                if (itemInfo.getType().equals("transfer"))
                    item.getValue().setTextColor(ContextCompat.getColor(context, R.color.blue));

                // An explicit subcategory is resolved through MyApplication.getSubcategory.
                // Without one, the label is chosen by type: the debt_child types give the
                // debt-payment label, debt_profit and debt_purse give the debt label, transfer
                // gives the transfer label, and anything else gives no label.
                String subcategory;
                if (TextUtils.isEmpty(itemInfo.getSubcategory())) {
                    if (itemInfo.getType().equals("debt_child_profit") | itemInfo.getType().equals("debt_child_purse")) {
                        subcategory = s_pay_of_debt;
                    } else if (itemInfo.getType().equals("debt_profit") | itemInfo.getType().equals("debt_purse")) {
                        subcategory = s_debt;
                    } else if (itemInfo.getType().equals("transfer")) {
                        subcategory = s_transfer;
                    } else {
                        subcategory = "";
                    }
                } else
                    subcategory = MyApplication.getSubcategory(context, itemInfo.getSubcategory());

                // The subcategory is appended in brackets only when present, so "Rent" with "Home"
                // shows as "Rent (Home)" and without one as plain "Rent".
                StringBuilder name = new StringBuilder();
                name.append(itemInfo.getName());
                if (!TextUtils.isEmpty(subcategory)) {
                    name.append(" (");
                    name.append(subcategory);
                    name.append(")");
                }

                item.getName().setText(name.toString());

                item.getDetail().setText(itemInfo.getDescription());
                item.getDetail().setVisibility(TextUtils.isEmpty(itemInfo.getDescription()) ? View.GONE : View.VISIBLE);

                // Minus entries are formatted from the value times -1 with no prefix, and other
                // entries get "+ " before the formatted value. For example, 150 shows as "+ " and
                // the formatted 150 when not minus, and as the formatted -150 when minus.
                item.getValue().setText(
                        (itemInfo.isMinus() ? "" : "+ ") +
                                doubleValue.setDouble(itemInfo.getValue() * (itemInfo.isMinus() ? -1 : 1))
                                        .setCurrency(itemInfo.getCurrency()).build().getValueStringSeparator(true));


                if (itemInfo.getTags().length == 0)
                    item.getTags().setVisibility(View.GONE);
                else {
                    item.getTags().setVisibility(View.VISIBLE);
                    // Clearing first stops a recycled holder from keeping the previous row's tags
                    // alongside the new ones.
                    item.getTags().removeAllViews();
                    paintTags(item.getTags(), itemInfo.getTags());
                }

                item.getPhoto().setVisibility(itemInfo.isPhoto() ? View.VISIBLE : View.GONE);

                item.getIcon().setImageResource(itemInfo.getIcon());

                // Two stops of the same colour give a solid fill, and the large corner radius
                // rounds the icon background.
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemInfo.getBg(), itemInfo.getBg()});
                gradient.setShape(GradientDrawable.RECTANGLE);
                gradient.setCornerRadius(200f);
                item.getIcon().setBackgroundDrawable(gradient);

                // Transfers are always blue whatever their sign; other entries are red when minus
                // and green otherwise.
                int color = itemInfo.getType().equals("transfer") ? color_blue : itemInfo.isMinus() ? color_red : color_green;
                item.getValue().setTextColor(color);

                // An entry that ends its group gets a bottom margin, meaning it is the last row or
                // the next row is a separator. The first check also keeps position + 1 inside the
                // list.
                if (position == items.size() - 1)
                    params.setMargins(0, 0, 0, (int) margin);
                else if (items.get(position + 1).isSection())
                    params.setMargins(0, 0, 0, (int) margin);
                else
                    params.setMargins(0, 0, 0, 0);

                item.getCardView().setLayoutParams(params);
                break;
        }
    }

    /**
     * Returns early for null or empty ids; otherwise TagsManager builds the small tag views and
     * each one is handed to the FlowLayout's addView.
     */
    private void paintTags(FlowLayout tagsContent, String[] tagsId) {
        if (tagsId == null)
            return;
        if (tagsId.length == 0)
            return;

        TagsManager.getInstance(context).paint(context, tagsContent::addView, tagsId, TagsManager.SizeTag.SMALL);
    }

    /**
     * Returns the adapter's own list, so changes to it affect what is shown.
     */
    public List<item> getList() {
        return items;
    }

    public Map<String, Integer> getDateList() {
        return seperatorPosition;
    }

    /**
     * After an entry moves, this shifts by one the separators whose key lies between oldDate and
     * newDate in map order. Moving down (oldPosition < newPosition), every key after oldDate up to
     * and including newDate drops by 1. Moving up, every key from oldDate down to, but not
     * including, newDate rises by 1. Example: {A:0, B:3} with a move down from A to B turns B into
     * 2. Both dates are expected to be keys of the map.
     */
    public void updateDateList(String oldDate, String newDate, int oldPosition, int newPosition) {
        if (oldPosition < newPosition) {
            for (int i = new ArrayList<>(seperatorPosition.keySet()).indexOf(oldDate) + 1; i <= new ArrayList<>(seperatorPosition.keySet()).indexOf(newDate); i++) {
                String key = (String) seperatorPosition.keySet().toArray()[i];
                int value = seperatorPosition.get(key);
                seperatorPosition.put(key, value - 1);
            }
        } else {
            for (int i = new ArrayList<>(seperatorPosition.keySet()).indexOf(oldDate); i > new ArrayList<>(seperatorPosition.keySet()).indexOf(newDate); i--) {
                String key = (String) seperatorPosition.keySet().toArray()[i];
                int value = seperatorPosition.get(key);
                seperatorPosition.put(key, value + 1);
            }
        }
    }

    /**
     * Moves the entry at old_position under a new separator for collapse, then drops add_date's
     * separator if its group is left empty. Dates are compared as integers built by joining
     * MyApplication's year, month and day strings. The map is rebuilt in order. Keys before the
     * first date later than collapse keep their index, minus 1 if they are later than add_date.
     * That first later key gives its former index to collapse and then shifts, as do all keys
     * after it, by +1, or by +2 if it is not later than add_date.
     */
    public void insertDateList(int old_position, String collapse, String add_date) {
        int collapseInt = Integer.valueOf(MyApplication.getYear(collapse) + MyApplication.getMonth(collapse) + MyApplication.getDay(collapse));
        int add_dateInt = Integer.valueOf(MyApplication.getYear(add_date) + MyApplication.getMonth(add_date) + MyApplication.getDay(add_date));
        boolean find = false;
        List<String> keys = new ArrayList<>(seperatorPosition.keySet());
        Map<String, Integer> seperatorPositionNew = new LinkedHashMap<>();
        for (String key : keys) {
            int keyInt = Integer.valueOf(MyApplication.getYear(key) + MyApplication.getMonth(key) + MyApplication.getDay(key));
            // Up
            if (collapseInt > keyInt & !find) {
                int value = seperatorPosition.get(key);
                seperatorPositionNew.put(key, value - (keyInt > add_dateInt ? 1 : 0));
            } else
                // Insert
                if (collapseInt < keyInt & !find) {
                    // Example: {A:0, C:3} with the list [sepA, x, y, sepC, z], moving x (index 1,
                    // date A) to a date B between them, becomes {A:0, B:2, C:4}.
                    seperatorPositionNew.put(collapse, seperatorPosition.get(key) - (keyInt > add_dateInt ? 1 : 0));
                    int value = seperatorPosition.get(key);
                    seperatorPositionNew.put(key, value + (keyInt > add_dateInt ? 1 : 2));
                    find = true;
                } else {
                    // Down
                    int value = seperatorPosition.get(key);
                    seperatorPositionNew.put(key, value + (keyInt > add_dateInt ? 1 : 2));
                }
        }

        // When no existing date is later than collapse, the new separator goes at the last index
        // of the list as it stands before the inserts below.
        if (!find)
            seperatorPositionNew.put(collapse, this.items.size() - 1);

        seperatorPosition.clear();
        seperatorPosition.putAll(seperatorPositionNew);

        if (add_dateInt > collapseInt) {
            // The new date is earlier here, so both inserts land at or before old_position, and
            // the entry is read at old_position + 1 and removed at old_position + 2. Example:
            // moving z (index 4, date C) in [sepA, x, y, sepC, z] to B gives [sepA, x, y, sepB, z,
            // sepC], and then sepC is removed because its group is empty.
            this.items.add(seperatorPosition.get(collapse), new ItemSeperator(collapse, 0d, Settings.Companion.getInstance(context).getCurrency()));
            this.items.add(seperatorPosition.get(collapse) + 1, this.items.get(old_position + 1));
            ((ItemInfo) this.items.get(seperatorPosition.get(collapse) + 1)).setItem(MyApplication.get_UPDATE_ITEM_PLANNED());
            notifyItemInserted(seperatorPosition.get(collapse));
            notifyItemInserted(seperatorPosition.get(collapse) + 1);
            this.items.remove(old_position + 2);
            notifyItemRemoved(old_position + 2);
            checkSeperatorDate(add_date, old_position + 2);

        } else {
            // The new date is later here, so the following removal at old_position moves
            // everything after it up by one. Inserting at map index + 1 means the separator ends
            // at its map index once the entry is removed, giving [sepA, y, sepB, x, sepC, z] in
            // the x example.
            this.items.add(seperatorPosition.get(collapse) + 1, new ItemSeperator(collapse, 0d, Settings.Companion.getInstance(context).getCurrency()));
            this.items.add(seperatorPosition.get(collapse) + 2, this.items.get(old_position));
            ((ItemInfo) this.items.get(seperatorPosition.get(collapse) + 2)).setItem(MyApplication.get_UPDATE_ITEM_PLANNED());
            this.items.remove(old_position);
            notifyItemRemoved(old_position);
            checkSeperatorDate(add_date, old_position);
            notifyItemInserted(seperatorPosition.get(collapse));
            notifyItemInserted(seperatorPosition.get(collapse) + 1);
        }


        // Медод учета сумм по дате
        if (MyApplication.get_TYPE_UPDATE().equals("purse")) {
            ((ItemSeperator) this.items.get(seperatorPosition.get(collapse)))
                    .setValue(((ItemSeperator) this.items.get(seperatorPosition.get(collapse))).getValue() - MyApplication.get_VALUE_EDIT());
            // For purse updates, the new separator, which starts at 0, loses get_VALUE_EDIT and
            // the old date's separator gains it. With a value of 50, the new total becomes -50.
            // The null check covers checkSeperatorDate having already removed the old date's
            // separator.
            if (seperatorPosition.get(add_date) != null)
                ((ItemSeperator) this.items.get(seperatorPosition.get(add_date)))
                        .setValue(((ItemSeperator) this.items.get(seperatorPosition.get(add_date))).getValue() + MyApplication.get_VALUE_EDIT());

        } else {
            ((ItemSeperator) this.items.get(seperatorPosition.get(collapse)))
                    .setValue(((ItemSeperator) this.items.get(seperatorPosition.get(collapse))).getValue() + MyApplication.get_VALUE_EDIT());
            // Other update types apply the same shift with the signs reversed.
            if (seperatorPosition.get(add_date) != null)
                ((ItemSeperator) this.items.get(seperatorPosition.get(add_date)))
                        .setValue(((ItemSeperator) this.items.get(seperatorPosition.get(add_date))).getValue() - MyApplication.get_VALUE_EDIT());
        }
        // Both separators are rebound so their changed totals are shown.
        notifyItemChanged(seperatorPosition.get(collapse));
        if (seperatorPosition.get(add_date) != null)
            notifyItemChanged(seperatorPosition.get(add_date));

    }

    /**
     * old_position is where the moved entry was removed. If the row just above it is a separator
     * followed by another separator or by the end of the list, that group is empty. The separator
     * is then removed, its add_date key is deleted, and the separators after it shift up. The
     * separator above is taken to be add_date's; index 0 has nothing above and is left alone.
     */
    public void checkSeperatorDate(String add_date, int old_position) {
        if (old_position == 0) return;

        if (old_position == this.items.size()) {
            if (this.items.get(old_position - 1) instanceof ItemSeperator) {
                this.items.remove(old_position - 1);
                notifyItemRemoved(old_position - 1);
                seperatorPosition.remove(add_date);
                removeDate(old_position - 1);
            }
        } else {
            if ((this.items.get(old_position - 1) instanceof ItemSeperator) &
                    (this.items.get(old_position) instanceof ItemSeperator)) {
                this.items.remove(old_position - 1);
                notifyItemRemoved(old_position - 1);
                seperatorPosition.remove(add_date);
                removeDate(old_position - 1);
            }
        }
    }

    /**
     * Replaces only the list reference; seperatorPosition is not rebuilt and no change is
     * announced to the RecyclerView.
     */
    public void setItems(List<item> items) {
        this.items = items;
    }

    /**
     * Decrements every separator index at or after position. Example: {A:0, B:3, C:5} with
     * position 3 becomes {A:0, B:2, C:4}. checkSeperatorDate deletes the removed key before
     * calling this, so that key is not shifted.
     */
    public void removeDate(int position) {
        int len = new ArrayList<>(seperatorPosition.keySet()).size();
        for (int i = 0; i < len; i++) {
            String key = (String) seperatorPosition.keySet().toArray()[i];
            int value = seperatorPosition.get(key);
            if (position <= value)
                seperatorPosition.put(key, value - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Changes rows only; seperatorPosition is left for callers to adjust.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, ItemInfo item) {
        items.add(position, item);
        notifyItemInserted(position);
    }
}
