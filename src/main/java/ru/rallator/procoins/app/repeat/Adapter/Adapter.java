/*
 * Feeds a RecyclerView with a flat list that mixes date separator rows and repeating-transaction
 * rows, telling them apart by isSection(). The constructor resolves colours, strings and a margin
 * once, and records where each separator sits in seperatorPosition. On bind, separator rows show
 * the date, the weekday and an amount. Item rows show the repeat period, the name with its
 * subcategory, a signed amount, the icon, tags and a photo mark, and open a preview when tapped.
 * Margins are set per row so that each date group is spaced off from the next, and one DoubleValue
 * builder is shared by every bind.
 */
package ru.rallator.procoins.app.repeat.Adapter;

import android.content.Context;
import android.content.Intent;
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

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;
    /**
     * Maps each separator's date string to its index in items. The constructor fills it once and
     * removeDate shifts it. Being a LinkedHashMap, it keeps separators in list order.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();
    private List<item> items;
    private Context context;
    /**
     * Reused for every formatted amount, so each use sets both the number and the currency before
     * build(), and no value carries over from the previous row.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * Spacing in pixels, cast to int where used: the top margin of separator cards and the bottom
     * margin of the last item in each date group.
     */
    private float margin;
    private int color_blue, color_green, color_red;
    private String s_transfer, s_debt, s_pay_of_debt;

    public Adapter(Context context, List<item> items) {
        this.items = items;
        this.context = context;

        doubleValue = DoubleValue.newBuilder(this.context, 0.0);

        margin = this.context.getResources().getDimension(R.dimen.dimens_4dp); // значение размеров
        color_blue = ContextCompat.getColor(this.context, R.color.blue);
        color_green = ContextCompat.getColor(this.context, R.color.green);
        color_red = ContextCompat.getColor(this.context, R.color.red);

        s_transfer = this.context.getResources().getString(R.string.transfer);
        s_debt = this.context.getResources().getString(R.string.debt_label);
        s_pay_of_debt = this.context.getResources().getString(R.string.activity_info_transaction_dialog_debt);

        // Needs items assigned first, because it scans the list to fill seperatorPosition.
        insertSeperatorDate();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return !items.get(position).isSection() ? ITEM : SEPERATOR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // getItemViewType only yields ITEM or SEPERATOR, so this default branch builds the
            // item rows.
            default: {
                View itemView = inflater.inflate(R.layout.item_repeat, parent, false);
                return new ViewHolderItem(itemView);
            }
            case SEPERATOR: {
                View itemView = inflater.inflate(R.layout.item_lenta_seperator, parent, false);
                return new ViewHolderSeperator(itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case ITEM:
                configureViewHolder2((ViewHolderItem) holder, position);
                break;
            case SEPERATOR:
                configureViewHolder1((ViewHolderSeperator) holder, position);
                break;
        }

    }

    /**
     * Binds a separator row. The row at position is cast to ItemSeperator, so it must be a
     * section. The date, the weekday followed by a comma, a top margin and the group's amount are
     * written into the card.
     */
    private void configureViewHolder1(ViewHolderSeperator holder, int position) {

        ItemSeperator itemSeperator = (ItemSeperator) items.get(position);
        if (itemSeperator != null) {
            holder.getDate().setText(MyApplication.GetDateName(context, itemSeperator.getDate(), new int[]{1, 1, 1}, true, false));
            holder.getWeek().setText(DateManager.getWeekFromDate(context, itemSeperator.getDate(), true) + ",");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) margin, 0, 0);
            holder.getCardView().setLayoutParams(lp);

            // Set value

            holder.getValue().setText(
                    doubleValue
                            .setDouble(itemSeperator.getValue())
                            .setCurrency(itemSeperator.getCurrency())
                            .build()
                            .getValueStringSeparator(true)
            );
        }

    }

    /**
     * Turns an array of enum names into a comma-joined string of weekday names, mapping sunday to
     * 1 through saturday to 7 for DateManager. An empty array, or one with all seven days,
     * collapses to the single label removal_transaction_period_b instead. For example, {"monday",
     * "friday"} gives the names for 2 and 6 separated by ", ". A name that is not a DayWeek
     * constant makes valueOf throw IllegalArgumentException.
     */
    private String generateDayOfWeek(String[] stringDayOfWeek) {
        StringBuilder sb = new StringBuilder();

        if (stringDayOfWeek.length == 7 || stringDayOfWeek.length == 0) {
            sb.append(context.getResources().getString(R.string.removal_transaction_period_b));
            return sb.toString();
        }

        for (String sDay : stringDayOfWeek) {
            Constants.DayWeek uID = Constants.DayWeek.valueOf(sDay);

            switch (uID) {
                case sunday:
                    sb.append(DateManager.getWeekFromNumber(context, 1, true));
                    break;
                case monday:
                    sb.append(DateManager.getWeekFromNumber(context, 2, true));
                    break;
                case tuesday:
                    sb.append(DateManager.getWeekFromNumber(context, 3, true));
                    break;
                case wednesday:
                    sb.append(DateManager.getWeekFromNumber(context, 4, true));
                    break;
                case thursday:
                    sb.append(DateManager.getWeekFromNumber(context, 5, true));
                    break;
                case friday:
                    sb.append(DateManager.getWeekFromNumber(context, 6, true));
                    break;
                case saturday:
                    sb.append(DateManager.getWeekFromNumber(context, 7, true));
                    break;
                default:
                    break;
            }

            sb.append(", ");
        }

        // drop the trailing ", "
        sb.delete(sb.toString().length() - 2, sb.toString().length());

        return sb.toString();
    }

    /**
     * Binds an item row, and the row at position must be an ItemInfo. Periods 0 to 4 pick the
     * repeat label, with period 1 listing the chosen weekdays; any other value leaves the label
     * unchanged.
     */
    private void configureViewHolder2(ViewHolderItem holder, int position) {

        ItemInfo itemInfo = (ItemInfo) items.get(position);
        if (itemInfo != null) {

            // Iteration
            switch (itemInfo.getPeriod()) {
                case 0:
                    holder.getIteration().setText(context.getResources().getText(R.string.removal_transaction_period_a).toString());
                    break;
                case 1:
                    holder.getIteration().setText(generateDayOfWeek(itemInfo.getDayOfWeek()));
                    break;
                case 2:
                    holder.getIteration().setText(context.getResources().getText(R.string.removal_transaction_period_c).toString());
                    break;
                case 3:
                    holder.getIteration().setText(context.getResources().getText(R.string.removal_transaction_period_d).toString());
                    break;
                case 4:
                    holder.getIteration().setText(context.getResources().getText(R.string.removal_transaction_period_e).toString());
                    break;
            }


            // Set color transfer
            if (itemInfo.getType().equals("transfer")) {
                holder.getValue().setTextColor (ContextCompat.getColor(context, R.color.blue));
            }


            // Set subcategory
            String subcategory = "";

            // With no subcategory, debt and transfer types get a fixed label instead. For
            // debt_profit or debt_purse, a childID of "0" means the debt itself and any other
            // value means a repayment. Other types end with an empty subcategory and no brackets.
            if (TextUtils.isEmpty(itemInfo.getSubcategory())) {
                // subcategory empty
                // Debt label AND empty
                if (itemInfo.getType().equals("debt_child_profit") | itemInfo.getType().equals("debt_child_purse")) {
                    subcategory = s_pay_of_debt;
                } else if (itemInfo.getType().equals("debt_profit") | itemInfo.getType().equals("debt_purse")) {
                    subcategory = itemInfo.getChildID().equals("0") ? s_debt : s_pay_of_debt;
                } else if (itemInfo.getType().equals("transfer")) {
                    subcategory = s_transfer;
                }

            } else { // subcategory not empty
                subcategory = MyApplication.getSubcategory(context, itemInfo.getSubcategory());
            }

            // Builds, for example, "Salary (Bonus)" from name and subcategory, or just "Salary"
            // when the subcategory is empty.
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append(itemInfo.getName());
            if (!TextUtils.isEmpty(subcategory)) {
                stringBuilder.append(" (").append(subcategory).append(")");
            }
            holder.getName().setText(stringBuilder.toString());

            // Set description
            holder.getDetail().setText(itemInfo.getDescription());
            holder.getDetail().setVisibility(TextUtils.isEmpty(itemInfo.getDescription()) ? View.GONE : View.VISIBLE);

            // set value
            holder.getValue().setText((itemInfo.isMinus() ? "- " : "+ ") +
                    doubleValue
                            .setDouble(itemInfo.getValue())
                            .setCurrency(itemInfo.getCurrency())
                            .build()
                            .getValueStringSeparator(true));

            // set icon
            holder.getIcon().setImageResource(itemInfo.getIcon());

            // Two equal colours give a solid fill, and the large corner radius rounds the icon
            // background.
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemInfo.getBg(), itemInfo.getBg(),});
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(200);
            holder.getIcon().setBackgroundDrawable(shape);

            if (itemInfo.getTags().length == 0) {
                holder.getTags().setVisibility(View.GONE);
            } else {
                holder.getTags().setVisibility(View.VISIBLE);
                // A recycled holder still holds the previous row's tags, so they are cleared
                // before painting.
                holder.getTags().removeAllViews();

                paintTags(holder.getTags(), itemInfo.getTags());
            }

            holder.getPhoto().setVisibility(itemInfo.isPhoto() ? View.VISIBLE : View.GONE);

            // Show color
            holder.getValue().setTextColor(itemInfo.getType().equals("transfer") ? color_blue : itemInfo.isMinus() ? color_red : color_green);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // check margin

            if (position == items.size() - 1) { // last item
                lp.setMargins(0, 0, 0, (int) margin);
            } else {

                if (items.get(position + 1).isSection()) { // last item in date
                    lp.setMargins(0, 0, 0, (int) margin);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }

            }

            holder.getCardView().setLayoutParams(lp);

            holder.getCardView().setOnClickListener(v -> {
                final Intent p = new Intent(context, ActivityPreview.class);
                p.putExtra("item_id", itemInfo.getId());
                p.putExtra("currency", itemInfo.getCurrency());
                // Lets startActivity run from a context that may not be an Activity.
                p.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(p);
            });
        }
    }

    /**
     * Adds small tag views for the given ids into flowLayout through TagsManager, and does nothing
     * for null or empty arrays.
     */
    private void paintTags(FlowLayout flowLayout, String[] array_id_tag) {
        if (array_id_tag == null) {
            return;
        }

        if (array_id_tag.length == 0) {
            return;
        }

        TagsManager.getInstance(context).paint(
                context,
                flowLayout::addView,
                array_id_tag,
                TagsManager.SizeTag.SMALL
        );
    }

    /**
     * Scans items once and records each separator's date and index. A repeated date keeps only its
     * last index.
     */
    private void insertSeperatorDate() {
        int size = items.size();

        for (int i = 0; i < size; i++) {
            if (items.get(i).isSection()) {
                seperatorPosition.put(((ItemSeperator) items.get(i)).getDate(), i);
            }
        }

    }

    /**
     * After a row is removed, shifts every recorded separator index at or after position down by
     * one. For example, with separators at 0 and 5, removeDate(3) leaves 0 and turns 5 into 4.
     * removeDate(5) also turns 5 into 4, because the check is inclusive. Entries are never deleted
     * from the map.
     */
    public void removeDate(int position) {
        ArrayList<String> keys = new ArrayList<>(seperatorPosition.keySet());

        int length = keys.size();

        for (int i = 0; i < length; i++) {
            String dateKey = (String) seperatorPosition.keySet().toArray()[i];

            int value = seperatorPosition.get(dateKey);

            if (position <= value) {
                value--;

                seperatorPosition.put(dateKey, value);
            }

        }
    }

    public List<item> getItems() {
        return items;
    }

    /**
     * Only swaps the list reference; seperatorPosition is left as it was.
     */
    public void setItems(List<item> items) {
        this.items = items;
    }


}
