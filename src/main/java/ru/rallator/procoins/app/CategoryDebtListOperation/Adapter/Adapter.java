/*
 * Shows debts grouped under date separators, with an optional row of filter chips, as an
 * expandable RecyclerView in which each debt header can open to show its operations. The
 * constructor reads colors and strings once and builds seperatorPosition, which maps each
 * separator's date string to its index in items. The bind methods pick a layout by the item's
 * class and fill it. The public mutators change items, send the matching parent notifications and
 * keep seperatorPosition in step by shifting stored indices, so any code that moves rows must
 * adjust the map the same way. filterList keeps the items present at construction, and
 * notifyUpdateCloseItem keeps their closed state current.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

/**
 * Parent rows are item objects whose class alone picks the view type; every child is an ItemChild
 * drawn with one layout.
 */
public class Adapter extends ExpandableRecyclerAdapter<item, ItemChild, ParentViewHolder, ChildViewHolder> {
    /**
     * View type ids; PARENT_SEPERATOR is also the fallback for any parent row class that
     * getParentViewType does not match.
     */
    private static final int PARENT_SEPERATOR = 0;
    private static final int PARENT_HEADER = 1;
    private static final int PARENT_FILTER = 2;
    private static final int CHILD = 3;
    private List<item> items;
    /**
     * Maps each separator date to its index in items, in list order. LinkedHashMap keeps insertion
     * order, which updateDateList and insertDateList rely on when they read keys by position. It
     * is public, and getDateList returns it live.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();
    /**
     * Snapshot of the items at construction; notifyUpdateCloseItem updates closed state here even
     * when the row leaves items.
     */
    private List<item> filterList = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * One builder is reused for every amount; each use sets both value and currency before build,
     * so no setting carries over between rows.
     */
    private DoubleValue.Builder doubleValue;
    private String currency;
    private String s_borrowed, s_lent, s_today, s_yesterday, s_tomorrow, s_redeemed;
    private String s_deadline, s_closed;
    private int color_red, color_green, colorText;

    public Adapter(Context context, @NonNull List<item> items, String currency) {
        super(items);
        this.context = context;
        this.items = items;
        this.currency = currency;
        mInflater = LayoutInflater.from(context);
        doubleValue = DoubleValue.newBuilder(context, 0);

        color_red = ContextCompat.getColor(context, R.color.red);
        color_green = ContextCompat.getColor(context, R.color.green);
        colorText = context.getResources().getColor(R.color.white);

        s_deadline = context.getResources().getString(R.string.debt_list3);
        s_closed = context.getResources().getString(R.string.debt_list4);
        s_redeemed = context.getResources().getString(R.string.debt_list2);
        s_borrowed = context.getResources().getString(R.string.activity_info_transaction_dialog_debt4);
        s_lent = context.getResources().getString(R.string.activity_info_transaction_dialog_debt3);
        s_today = context.getResources().getString(R.string.activity_info_transaction_now);
        s_yesterday = context.getResources().getString(R.string.activity_info_transaction_yesterday);
        s_tomorrow = context.getResources().getString(R.string.activity_info_transaction_today);

        filterList.addAll(this.items);
        insertSeperatorDate();
    }

    /**
     * Records the index of each separator in items; if a date repeats, the later index wins
     * because put overwrites.
     */
    private void insertSeperatorDate() {
        int i, count = items.size();
        for (i = 0; i < count; i++) {
            if (items.get(i) instanceof ItemSeperator)
                seperatorPosition.put(((ItemSeperator) items.get(i)).getDate(), i);
        }
    }

    public List<item> getItems() {
        return items;
    }

    /**
     * Gives days since the Unix epoch for a date string. The calendar is cleared and set in UTC,
     * so no time of day or zone offset adds hours, then the millis are divided by 86400000. A date
     * one day after the epoch gives 86400000 ms and so 1. The month is reduced by one because
     * Calendar months start at 0.
     */
    private static int dayNumber(String date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.valueOf(MyApplication.getYear(date)), Integer.valueOf(MyApplication.getMonth(date)) - 1, Integer.valueOf(MyApplication.getDay(date)));
        return (int) (calendar.getTimeInMillis() / 86400000L);
    }

    public List<item> getFilterList() {
        return filterList;
    }

    /**
     * viewType comes from getParentViewType; separators and any unknown parent class fall to the
     * default layout.
     */
    @Override
    @UiThread
    @NonNull
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view;
        switch (viewType) {
            case PARENT_HEADER:
                view = mInflater.inflate(R.layout.item_rv_category_debt_header, parentViewGroup, false);
                return new ViewHolderItemHeader(view);
            case PARENT_FILTER:
                view = mInflater.inflate(R.layout.item_sms_filter, parentViewGroup, false);
                return new ViewHolderItemFilter(view);
            default:
                view = mInflater.inflate(R.layout.item_category_debt_list_opertion_seperator, parentViewGroup, false);
                return new ViewHolderItemSeperator(view);
        }
    }

    /**
     * getChildViewType always returns CHILD, so the child layout is inflated for every child row.
     */
    @UiThread
    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = null;

        switch (viewType) {
            case CHILD:
                view = mInflater.inflate(R.layout.item_rv_category_debt_child, childViewGroup, false);
                break;
        }

        return new ViewHolderItemChild(view);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull final ParentViewHolder parentViewHolder, final int position, @NonNull item parentListItem) {
        if (parentViewHolder instanceof ViewHolderItemSeperator) {
            ItemSeperator data = (ItemSeperator) parentListItem;
            ViewHolderItemSeperator viewHolder = (ViewHolderItemSeperator) parentViewHolder;

            // The year, month and day strings are parsed and turned into a day count.
            // Integer.valueOf throws NumberFormatException if a part is not numeric.
            int date = dayNumber(data.getDate());

            String n;

            // A positive diff means the date is in the past: 0 gives today, 1 yesterday and -1 the
            // following day; any other gap gets the formatted date.
            int diff = dayNumber(MyApplication.get_TODAY()) - date;

            if (diff == 0)
                n = s_today;
            else if (diff == 1)
                n = s_yesterday;
            else if (diff == -1)
                n = s_tomorrow;
            else
                n = MyApplication.GetDateName(context, data.getDate(), new int[]{1, 1, 1}, true, false);

            viewHolder.getName().setText(n);
        } else if (parentViewHolder instanceof ViewHolderItemHeader) {
            ItemHeader data = (ItemHeader) parentListItem;
            ViewHolderItemHeader viewHolder = (ViewHolderItemHeader) parentViewHolder;

            // The types debt_profit and purse show the borrowed label in red; every other type
            // shows lent in green.
            if (data.getType().equals("debt_profit") | data.getType().equals("purse")) {
                viewHolder.getType().setText(s_borrowed);
                viewHolder.getType().setTextColor(color_red);
            } else {
                viewHolder.getType().setText(s_lent);
                viewHolder.getType().setTextColor(color_green);
            }

            viewHolder.getName().setText(data.getName());

            DoubleValue value = doubleValue.setDouble(data.getValue()).setCurrency(data.getCurrency()).build();
            viewHolder.getValue().setText(value.getValueStringSeparator(true));
            viewHolder.getDetail().setText(data.getDetail());
            viewHolder.getDetail().setVisibility(TextUtils.isEmpty(data.getDetail()) ? View.GONE : View.VISIBLE);

            value = doubleValue.setDouble(data.getValueLeft()).setCurrency(data.getCurrency()).build();
            String valueLeft = value.getValueStringSeparator(true);
            // Size and dimming are reset on each bind because view holders are recycled and may
            // still carry the look of a redeemed or closed row.
            viewHolder.getValueLeft().setTextSize(18.0f);
            // A zero balance shows the redeemed label; the closed check that follows replaces it
            // with the closed label when both hold.
            if (data.getValueLeft() == 0) {
                valueLeft = s_redeemed;
                viewHolder.getItem().setAlpha(0.4f);
                viewHolder.getDisable().setVisibility(View.VISIBLE);
                viewHolder.getValueLeft().setTextSize(16);
            }
            if (data.getClose()) {
                valueLeft = s_closed;
                viewHolder.getItem().setAlpha(0.4f);
                viewHolder.getDisable().setVisibility(View.VISIBLE);
                viewHolder.getValueLeft().setTextSize(16);
            }
            // Only an open debt with something left is shown at full opacity with the disabled
            // overlay hidden.
            if (!data.getClose() & data.getValueLeft() != 0) {
                viewHolder.getItem().setAlpha(1.0f);
                viewHolder.getDisable().setVisibility(View.GONE);
            }
            viewHolder.getValueLeft().setText(valueLeft);
            // With no due date, the day shows an infinity sign and the date shows the deadline
            // text.
            viewHolder.getDay().setText(TextUtils.isEmpty(data.getDateTo()) ? "\u221E" : MyApplication.getDay(data.getDateTo()));
            viewHolder.getDate().setText(TextUtils.isEmpty(data.getDateTo()) ? s_deadline : MyApplication.GetDateName(context, data.getDateTo(), new int[]{0, 1, 1}, true, false));
            // Headers without operations hide the expand arrow, get elevation 2 instead of 6 on
            // API 21 and up, and are made clickable.
            viewHolder.getIvExpanded().setVisibility(data.getChildList().size() == 0 ? View.GONE : View.VISIBLE);

            if (Build.VERSION.SDK_INT >= 21)
                viewHolder.getItem().setElevation(data.getChildList().size() == 0 ? 2 : 6);

            viewHolder.getItem().setClickable(data.getChildList().size() == 0);

            viewHolder.getIcon().setImageResource(data.getIcon());

            // The large corner radius fully rounds the ends of the icon's background.
            GradientDrawable angle_color = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{data.getBg(), data.getBg()});
            angle_color.setShape(GradientDrawable.RECTANGLE);
            angle_color.setCornerRadius(200.0f);
            viewHolder.getIcon().setBackgroundDrawable(angle_color);

            angle_color = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{data.getBg(), data.getBg()});
            angle_color.setShape(GradientDrawable.RECTANGLE);
            // Radii come in x,y pairs starting at the top-left corner and going clockwise, so only
            // the top-left corner is rounded, by 4 px. Alpha 200 of 255 makes the strip slightly
            // see-through.
            angle_color.setCornerRadii(new float[]{4, 4, 0, 0, 0, 0, 0, 0});
            angle_color.setAlpha(200);
            viewHolder.getShapeLeft().setBackgroundDrawable(angle_color);

            // When clicked, the id is read from items at the holder's current parent position,
            // while pos is the position captured when the row was bound. FLAG_ACTIVITY_NEW_TASK
            // lets startActivity run from a context that is not an Activity.
            viewHolder.getShapeLeft().setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityPreviewDebt.class);
                intent.putExtra("item_id", ((ItemHeader) items.get(parentViewHolder.getParentAdapterPosition())).getId());
                intent.putExtra("currency", currency);
                intent.putExtra("pos", position);
                intent.putExtra("value_left", data.getValueLeft());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });

        } else if (parentViewHolder instanceof ViewHolderItemFilter) {
            // The context is cast to Activity here, so the filter row needs an Activity context;
            // the display width in pixels bounds each row of chips.
            int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

            ItemFilter data = (ItemFilter) parentListItem;
            ViewHolderItemFilter viewHolder = (ViewHolderItemFilter) parentViewHolder;

            int oldleftmargin = 0, oldtopmargin = 0, oldheight = 0;
            // x is the gap after each chip, y the gap between rows, and lx a margin kept free at
            // the right edge.
            int x = 28, y = 28, lx = 56;
            // Chips from an earlier bind are removed first, since the holder may be reused.
            viewHolder.getContent().removeAllViews();
            // lay the filter chips out left to right, wrapping onto a new row when the screen width is exceeded
            for (Filter filter : data.getFilter()) {
                if (TextUtils.isEmpty(filter.getName())) continue;

                RelativeLayout.LayoutParams textviewp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textviewp.leftMargin = oldleftmargin;
                textviewp.topMargin = oldtopmargin;
                textviewp.bottomMargin = 4;
                textviewp.rightMargin = 4;

                TextView textView = new TextView(context);
                textView.setText(filter.getName());
                textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_10sp));
                textView.setTextColor(colorText);
                textView.setPadding(32, 8, 32, 12);
                // Measuring with a zero (unspecified) spec gives the chip's natural size before
                // layout, which the wrap test below needs.
                textView.measure(0, 0);

                GradientDrawable angle_color = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{filter.getColor(), filter.getColor()});
                angle_color.setShape(GradientDrawable.RECTANGLE);
                angle_color.setCornerRadius(200.0f);
                textView.setBackgroundDrawable(angle_color);

                if (oldheight == 0) oldheight = textView.getMeasuredHeight();
                // A chip fits when the left offset plus gap, width and right margin stays within
                // the display. With width 1080 and a 200 px chip at offset 0: 0 + 28 + 200 + 56 =
                // 284 fits, and the next offset becomes 228.
                if (displayWidth >= oldleftmargin + x + textView.getMeasuredWidth() + lx) {
                    viewHolder.getContent().addView(textView, textviewp);
                    oldleftmargin = Math.round(oldleftmargin + textView.getMeasuredWidth() + x);
                } else {
                    // Wrapping moves down by the chip height plus y, puts the chip at the left
                    // edge, and sets the next offset to its width plus x.
                    oldtopmargin = Math.round(y + oldtopmargin + textView.getMeasuredHeight());
                    textviewp.leftMargin = 0;
                    textviewp.topMargin = oldtopmargin;
                    viewHolder.getContent().addView(textView, textviewp);
                    oldleftmargin = Math.round(x + 0 + textView.getMeasuredWidth());
                }
            }

        }
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, final int position, int childPosition, @NonNull ItemChild childListItem) {
        // Child rows fill amount, detail, date and icon the same way as the header, using the
        // separator's date format flags.
        ItemChild data = childListItem;
        ViewHolderItemChild viewHolder = (ViewHolderItemChild) childViewHolder;

        viewHolder.getName().setText(data.getName());
        DoubleValue value = doubleValue.setDouble(data.getValue()).setCurrency(data.getCurrency()).build();
        viewHolder.getValue().setText(value.getValueStringSeparator(true));
        viewHolder.getDetail().setText(data.getDetail());
        viewHolder.getDetail().setVisibility(TextUtils.isEmpty(data.getDetail()) ? View.GONE : View.VISIBLE);
        String date = MyApplication.GetDateName(context, data.getDate(), new int[]{1, 1, 1}, true, false);
        viewHolder.getDate().setText(date);
        viewHolder.getIcon().setImageResource(data.getIcon());

        GradientDrawable angle_color = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{data.getBg(), data.getBg()});
        angle_color.setShape(GradientDrawable.RECTANGLE);
        angle_color.setCornerRadius(200.0f);
        viewHolder.getIcon().setBackgroundDrawable(angle_color);
    }

    /**
     * The parent row's class picks its view type; anything unrecognized is drawn as a separator.
     */
    @Override
    public int getParentViewType(int parentPosition) {
        if (items.get(parentPosition) instanceof ItemHeader)
            return PARENT_HEADER;
        else if (items.get(parentPosition) instanceof ItemSeperator)
            return PARENT_SEPERATOR;
        else if (items.get(parentPosition) instanceof ItemFilter)
            return PARENT_FILTER;
        else return PARENT_SEPERATOR;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Of the four view types, CHILD is the only one for which this returns false.
        return viewType == PARENT_HEADER | viewType == PARENT_SEPERATOR | viewType == PARENT_FILTER;
    }

    /**
     * Appends the rows and refreshes all parent rows at once; seperatorPosition is not updated
     * here.
     */
    public void addItems(List<item> item) {
        items.addAll(item);
        notifyParentDataSetChanged(true);
    }

    /**
     * Removes the row at POSITION unless it is -1, then appends each new row with its own insert
     * notice at the current last index. seperatorPosition is not touched.
     */
    public void addItem(List<item> list, int POSITION) {
        if (POSITION != -1) {
            items.remove(POSITION);
            notifyParentRemoved(POSITION);
        }

        for (item it : list) {
            items.add(it);
            notifyParentInserted(items.size() - 1);
        }
    }

    /**
     * Shifts stored separator indices after a row moves between date groups, reading keys by their
     * order in the map. When JDN_OLD < JDN_NEW, separators after oldDate up to and including
     * newDate move up one. Otherwise, those from oldDate down to just after newDate move down one.
     * With keys A, B, C, D, oldDate B and newDate D, C and D each drop by one. A date missing from
     * the map gives indexOf -1.
     */
    public void updateDateList(String oldDate, String newDate, int JDN_OLD, int JDN_NEW) {
        List<String> data = new ArrayList<>(seperatorPosition.keySet());
        //set new seperator date location
        int z, k;
        String key;

        if (JDN_OLD < JDN_NEW) {
            for (z = data.indexOf(oldDate) + 1; z <= data.indexOf(newDate); z++) {
                // Putting an existing key again keeps its place in a LinkedHashMap, so index z
                // still names the same key as in data.
                key = (String) seperatorPosition.keySet().toArray()[z];
                k = seperatorPosition.get(key) - 1;
                seperatorPosition.put(key, k);
            }
        } else {
            for (z = data.indexOf(oldDate); z > data.indexOf(newDate); z--) {
                key = (String) seperatorPosition.keySet().toArray()[z];
                k = seperatorPosition.get(key) + 1;
                seperatorPosition.put(key, k);
            }
        }
    }

    public void insertDateList(int POSITION, String oldDate, String newDate) {
        // These are not day counts: the year, month and day strings are joined and parsed into a
        // yyyymmdd-style number, which orders dates correctly only when month and day come back as
        // two digits.
        int k, new_JDN = Integer.valueOf(MyApplication.getYear(newDate) + MyApplication.getMonth(newDate) + MyApplication.getDay(newDate));
        int old_JDN = Integer.valueOf(MyApplication.getYear(oldDate) + MyApplication.getMonth(oldDate) + MyApplication.getDay(oldDate));

        List<String> data = new ArrayList<>(seperatorPosition.keySet());

        // Used only when oldDate sorts before no existing separator: its index then becomes size -
        // 2 if the list ends in a separator, else size - 1.
        boolean isTop = items.get(items.size() - 1) instanceof ItemSeperator;

        //set old date list
        Map<String, Integer> datePosition = new LinkedHashMap<>();
        // The loop relies on separators being stored from latest date to earliest. Keys later than
        // oldDate come first; oldDate is placed just before the first earlier key, with z marking
        // that it has been placed; the rest follow. Shifts allow for two added rows and one
        // removed row: keys after the insert gain two, and keys after the removed row (k <
        // new_JDN) lose one.
        boolean z = false;
        for (String i : data) {
            k = Integer.valueOf(MyApplication.getYear(i) + MyApplication.getMonth(i) + MyApplication.getDay(i));
            if (old_JDN < k & !z) {
                datePosition.put(i, seperatorPosition.get(i) - (k >= new_JDN ? 0 : 1));
            } else if (old_JDN > k & !z) {
                datePosition.put(oldDate, seperatorPosition.get(i) - (k < new_JDN ? 1 : 0));
                datePosition.put(i, seperatorPosition.get(i) + (k < new_JDN ? 1 : 2));
                z = true;
            } else {
                datePosition.put(i, seperatorPosition.get(i) + (k < new_JDN ? 1 : 2));
            }
        }
        if (!z) datePosition.put(oldDate, getParentList().size() - (isTop ? 2 : 1));

        // The rebuilt map replaces the old one, so its key order matches the new row order.
        seperatorPosition.clear();
        seperatorPosition.putAll(datePosition);

        //add item to adapter
        if (old_JDN < new_JDN) {
            // The map already counts the original row as removed, but that removal happens last.
            // While the original still sits before the new group, the separator goes at the stored
            // index plus one and the copied header right after it.
            items.add(seperatorPosition.get(oldDate) + 1, new ItemSeperator(oldDate));
            notifyParentInserted(seperatorPosition.get(oldDate) + 1);

            items.add(seperatorPosition.get(oldDate) + 2, items.get(POSITION));
            notifyParentInserted(seperatorPosition.get(oldDate) + 2);

            ((ItemHeader) items.get(seperatorPosition.get(oldDate) + 2)).setItem(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());
            notifyParentChanged(seperatorPosition.get(oldDate) + 2);

            // The original row is still at POSITION because both inserts came after it;
            // checkSeperatorDate then drops the newDate separator if its group is now empty.
            items.remove(POSITION);
            notifyParentRemoved(POSITION);

            checkSeperatorDate(newDate, POSITION);
        } else {
            // Here the new group comes before the original row, so each insert pushes the original
            // down: to POSITION + 1 after the separator and POSITION + 2 after the copy, where it
            // is removed.
            items.add(seperatorPosition.get(oldDate), new ItemSeperator(oldDate));
            notifyParentInserted(seperatorPosition.get(oldDate));

            items.add(seperatorPosition.get(oldDate) + 1, items.get(POSITION + 1));
            notifyParentInserted(seperatorPosition.get(oldDate) + 1);

            ((ItemHeader) items.get(seperatorPosition.get(oldDate) + 1)).setItem(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());
            notifyParentChanged(seperatorPosition.get(oldDate) + 1);

            items.remove(POSITION + 2);
            notifyParentRemoved(POSITION + 2);

            checkSeperatorDate(newDate, POSITION + 2);
        }
        // Both separators are redrawn so their labels reflect the change; newDate may already be
        // gone from the map.
        notifyItemChanged(seperatorPosition.get(oldDate));
        if (seperatorPosition.get(newDate) != null)
            notifyItemChanged(seperatorPosition.get(newDate));
    }

    /**
     * Removes the separator at POSITION - 1 when only the end of the list or another separator
     * follows it, then drops the date key and shifts later indices. In S1, S2, H2, a check at 1
     * finds S1 before S2 and removes S1. date should be that separator's date, since it is the key
     * removed.
     */
    public void checkSeperatorDate(String date, int POSITION) {
        int id_seperator = POSITION - 1;

        // Position 0 has no row before it to check.
        if (POSITION == 0)
            return;

        // drop the separator left without items after it
        if (POSITION == items.size()) {
            if (!(items.get(id_seperator) instanceof ItemSeperator))
                return;
        } else if (!((items.get(id_seperator) instanceof ItemSeperator) & (items.get(POSITION) instanceof ItemSeperator))) {
            return;
        }

        items.remove(id_seperator);
        notifyParentRemoved(id_seperator);

        seperatorPosition.remove(date);
        removeDate(id_seperator);
    }

    /**
     * Lowers every stored index at or after startPosition by one, after a row there is removed.
     * With A at 0 and B at 3, removeDate(2) leaves B at 2.
     */
    public void removeDate(int startPosition) {
        List<String> data = new ArrayList<>(seperatorPosition.keySet());
        for (int i = 0; i < data.size(); i++) {
            String a = (String) seperatorPosition.keySet().toArray()[i];
            int r = seperatorPosition.get(a);
            if (startPosition <= r) {
                r -= 1;
                seperatorPosition.put(a, r);
            }
        }
    }

    /**
     * Copies the closed state from the shared update item onto the matching header in filterList,
     * found by equals. Under the ACTIVE filter, a header that is now closed leaves the visible
     * list, and a separator left with no rows after it is removed along with its key. Otherwise
     * the row is updated in place.
     */
    public void notifyUpdateCloseItem(int position) {
        ((ItemHeader) filterList.get(filterList.indexOf(items.get(position)))).setClosed(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());

        if (ru.rallator.procoins.app.Dialog.FilterDebt.Filter.getInstance(context).getCondition() == ru.rallator.procoins.app.Dialog.FilterDebt.Filter.Condition.ACTIVE) {
            if (MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER().getClose()) {
                items.remove(position);
                notifyParentRemoved(position);
                // Separator indices at or after the removed row shift up by one.
                removeDate(position);


                // Uses the same empty-group test as checkSeperatorDate: the preceding separator
                // goes when the removed row was last, or when another separator now follows it.
                if (position == items.size()) {
                    if (items.get(position - 1) instanceof ItemSeperator) {
                        seperatorPosition.remove(((ItemSeperator) items.get(position - 1)).getDate());
                        items.remove(position - 1);
                        notifyParentRemoved(position - 1);
                        removeDate(position - 1);
                    }
                } else {

                    if ((items.get(position - 1) instanceof ItemSeperator) & (items.get(position) instanceof ItemSeperator)) {
                        seperatorPosition.remove(((ItemSeperator) items.get(position - 1)).getDate());
                        items.remove(position - 1);
                        notifyParentRemoved(position - 1);
                        removeDate(position - 1);
                    }
                }

            } else {
                ((ItemHeader) items.get(position)).setClosed(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());
                notifyParentChanged(position);
            }
        } else {
            ((ItemHeader) items.get(position)).setClosed(MyApplication.get_UPDATE_ITEM_CATEGORY_DEBT_HEADER());
            notifyParentChanged(position);
        }

    }

    /**
     * Returns the live map, so callers see the adapter's indices and can change them.
     */
    public Map<String, Integer> getDateList() {
        return seperatorPosition;
    }
}
