/*
 * Backs an expandable chart legend: each parent row is an ItemLegend card with an icon, a name,
 * two formatted values and a progress bar, and its children are date separator rows or transaction
 * cards. The library calls getChildViewType to pick a layout, and the bind methods then cast the
 * holder by isSection, so both tests must agree for the casts to succeed. Parent selection lives
 * in selectedItems, keyed by parent position, and is reached by legend id through itemPos, which
 * the constructor fills once from the initial list. Tapping a transaction card opens a preview
 * screen for that entry.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.nex3z.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class Adapter extends ExpandableRecyclerAdapter<ItemLegend, item,
    ViewHolderItemLegend, ChildViewHolder>{

    /**
     * View type codes returned by getChildViewType; onCreateChildViewHolder treats every value
     * except CHILD_SEPERATOR as a transaction card.
     */
    private static final int CHILD_SEPERATOR = 1;
    private static final int CHILD_ITEM = 2;
    private Context context;
    private LayoutInflater mInflater;
    private SparseBooleanArray selectedItems;
    private int color_blue, color_green, color_red;
    private float margin;
    /**
     * One builder is reused for every formatted amount, so each caller sets the value and currency
     * before build to replace those of the previous row.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * When true, transfers get the red or green of ordinary entries instead of blue.
     */
    private boolean savingChart;
    /**
     * Maps a legend id to its parent position so toggleSelection can work by id; only the
     * constructor writes it, so it does not follow later changes to the parent list.
     */
    private Map<String, Integer> itemPos = new HashMap<>();


    public Adapter(Context context, @NonNull List<ItemLegend> itemList, boolean savingChart) {
        super(itemList);
        this.context = context;
        this.savingChart = savingChart;
        mInflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();

        doubleValue = DoubleValue.newBuilder(context, 0.0);
        color_blue = ContextCompat.getColor(context, R.color.blue);
        color_green = ContextCompat.getColor(context, R.color.green);
        color_red = ContextCompat.getColor(context, R.color.red);
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);

        int end = itemList.size();
        for (int i = 0; i < end; i++) {
            // Entries with a null or empty id are keyed by the localized "other" label; with
            // duplicate keys the later position wins, e.g. empty ids at positions 3 and 5 both
            // leave the key mapped to 5.
            itemPos.put(TextUtils.isEmpty(itemList.get(i).getId()) ?
                    context.getResources().getString(R.string.drawer_item_other)
                    : itemList.get(i).getId(), i);
        }
    }

    @Override
    @UiThread
    @NonNull
    public ViewHolderItemLegend onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View parentView = mInflater.inflate(R.layout.item_chart_legend, parentViewGroup, false);
        return new ViewHolderItemLegend(context, parentView);
    }

    @Override
    @UiThread
    @NonNull
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {

        if (viewType != CHILD_SEPERATOR) {
            View view = mInflater.inflate(R.layout.item_lenta, childViewGroup, false);
            return new ViewHolderItemInfo(view);
        } else {
            View view2 = mInflater.inflate(R.layout.item_chart_legend_seperator, childViewGroup, false);
            return new ViewHolderItemSeperator(view2);
        }
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ViewHolderItemLegend holder, int parentPosition,
        @NonNull ItemLegend listItem) {

        // The bound item is not used; configureViewHolderLegend reads the legend again from
        // getParentList by position.
        configureViewHolderLegend(holder, parentPosition);
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder holder, int parentPosition,
        int childPosition, @NonNull item info) {

        // The cast relies on getChildViewType having created the matching holder type for this
        // same child.
        if (info.isSection()) {
            configureViewHolderSeperator((ViewHolderItemSeperator) holder, parentPosition, childPosition);
        } else {
            configureViewHolderItem((ViewHolderItemInfo) holder, parentPosition, childPosition);
        }
    }

    private void configureViewHolderSeperator(ViewHolderItemSeperator holder, int parentPosition, int childPosition) {

        // The child is read again by position instead of using the bound one; the week name gets a
        // trailing comma so it reads before the date.
        ItemSeperator mItem = (ItemSeperator) getParentList().get(parentPosition).getChildList().get(childPosition);

        if (mItem != null) {

            holder.getDate().setText(MyApplication.GetDateName(context, mItem.getDate() ,
                new int[]{1, 1, 1}, true, false));
            holder.getWeek().setText(DateManager.getWeekFromDate(context, mItem.getDate(), true) + ",");
            holder.getValue().setText(doubleValue.setDouble(mItem.getValue()).setCurrency(
                mItem.getCurrency()).build().getValueStringSeparator(true));
        }

    }

    private void configureViewHolderItem(ViewHolderItemInfo holder, int parentPosition, int childPosition) {

        ItemInfo mItem = (ItemInfo) getParentList().get(parentPosition).getChildList().get(childPosition);

        if (mItem != null) {

            holder.getIcon().setImageResource(mItem.getIcon());
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mItem.getBg(), mItem.getBg()});
            gd.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gd);

            // The day, week and source-category views of the shared feed layout are always hidden
            // in this list.
            holder.getDay().setVisibility(View.GONE);
            holder.getWeek().setVisibility(View.GONE);
            holder.getFromcategory().setVisibility(View.GONE);

            holder.getPhoto().setVisibility(mItem.isPhoto() ? View.VISIBLE : View.GONE);

            // Sign prefix by type: "transfer" gets none, any other type containing "purse" gets "-
            // ", and everything else gets "+ "; for example "debt_purse" shows "- " before the
            // amount.
            String prefix = mItem.getType().equals("transfer") ? "" : mItem.getType().contains("purse") ? "- " : "+ ";
            holder.getName().setText(mItem.getName());
            holder.getDetail().setText(mItem.getDescription());
            holder.getDetail().setVisibility(TextUtils.isEmpty(mItem.getDescription()) ? View.GONE : View.VISIBLE);
            holder.getValue().setText(prefix + doubleValue.setDouble(mItem.getValue())
                    .setCurrency(mItem.getCurrency()).build().getValueStringSeparator(true));

            if (mItem.getTags().length == 0) {
                holder.getTags().setVisibility(View.GONE);
            } else {
                holder.getTags().setVisibility(View.VISIBLE);
                // Old tag views are removed first because a recycled holder still carries the
                // previous row's tags.
                holder.getTags().removeAllViews();
                paintTags(holder.getTags(), mItem.getTags());
            }

            // Blue only for transfers when this is not a saving chart; otherwise red when getMinus
            // is true, else green, so a transfer in a saving chart with minus false is green.
            holder.getValue().setTextColor(mItem.getType().equals("transfer") &
                    !savingChart ? color_blue : mItem.getMinus() ? color_red : color_green);

            // Fresh params on every bind, so a recycled card that was last in its group loses its
            // bottom margin; only the final child of a group gets the margin, spacing the group
            // from the next legend card.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (childPosition == getParentList().get(parentPosition).getChildList().size() - 1) {
                layoutParams.setMargins(0,0,0, (int) margin);
            } else {
                layoutParams.setMargins(0,0,0,0);
            }
            holder.getCardView().setLayoutParams(layoutParams);


            // The lambda captures this row's id, type and currency, so the listener is replaced on
            // every bind.
            holder.getCardView().setOnClickListener(view -> buttonPreview(mItem.getId(), mItem.getType(), mItem.getCurrency()));
        }
    }

    /**
     * Tag views are built by TagsManager and handed to the flow layout one at a time through
     * addView.
     */
    private void paintTags(FlowLayout flowLayout, String[] tags) {
        if (tags == null) return;
        if (tags.length == 0) return;

        TagsManager.getInstance(context)
            .paint(context, flowLayout::addView, tags, TagsManager.SizeTag.SMALL);
    }

    private void buttonPreview(String id, String type, String currency) {

        Intent intent;
        // Both debt types, "debt_profit" and "debt_purse", open the debt preview; every other type
        // opens the general preview with the same two extras.
        boolean start = type.equals("debt_purse");

        if (type.equals("debt_profit") | start) {
            intent = new Intent(context, ActivityPreviewDebt.class);
        } else {
            intent = new Intent(context, ActivityPreview.class);
        }
        intent.putExtra("item_id", id);
        intent.putExtra("currency", currency);
        // NEW_TASK lets startActivity work when the adapter was given a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void configureViewHolderLegend(ViewHolderItemLegend holder, int parentPosition) {

        ItemLegend mItem = getParentList().get(parentPosition);

        if (mItem != null) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mItem.getBg(), mItem.getBg()});
            // The indicator gets a rectangle and the icon an oval, both filled with the legend's
            // single background color.
            gd.setShape(GradientDrawable.RECTANGLE);
            holder.getIndicator().setBackgroundDrawable(gd);
            holder.getIcon().setImageResource(mItem.getIcon());
            GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mItem.getBg(), mItem.getBg()});
            gd2.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gd2);

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the legend
            // is selected.
            if (selectedItems.get(parentPosition, false)) {
                holder.getIndicator().setVisibility(View.VISIBLE);
            } else {
                holder.getIndicator().setVisibility(View.INVISIBLE);
            }

            holder.getTitle().setText(mItem.getName());

            // Legend rows turn the currency code into its symbol first, while child rows pass
            // their currency to the builder as stored.
            String currencySymbol = CurrencyManager.getInstance().getSymbol(mItem.getCurrency());
            holder.getValueNow().setText(doubleValue.setDouble(mItem.getValue_now())
                .setCurrency(currencySymbol).build().getValueStringSeparator(true));
            // The second figure is built without rounding and shown as a percentage in
            // parentheses.
            holder.getValueFull().setText("(" + doubleValue.setDouble(mItem.getValue_full())
                .setCurrency(currencySymbol).setRound(false).build().getValueStringSeparator(false) + " %)");
            holder.getProgress().setProgress(mItem.getProgress());

            // Reuses the card's existing params, which must be FrameLayout params; the top margin
            // is the 4dp dimension when the holder reports expanded and zero otherwise.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getCardView().getLayoutParams();
            if (!holder.isExpanded()) {
                layoutParams.setMargins(0,0,0,0);
            } else {
                layoutParams.setMargins(0, (int) margin,0,0);
            }
            holder.getCardView().setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {

        // The type follows the runtime class of the child, not its isSection result.
        item item = getParentList().get(parentPosition).getChildList().get(childPosition);

        if (item instanceof ItemSeperator){
            return CHILD_SEPERATOR;
        }
        return CHILD_ITEM;
    }

    /**
     * pos is a legend id, or the localized "other" label for legends without one; a selected
     * parent is deleted from the array rather than stored as false, and the row is refreshed
     * before and after the flip.
     */
    public void toggleSelection(String pos) {
        notifyParentChanged(itemPos.get(pos) == null ? 0: itemPos.get(pos));
        if (selectedItems.get(itemPos.get(pos), false)) {
            selectedItems.delete(itemPos.get(pos));
        }
        else {
            selectedItems.put(itemPos.get(pos), true);
        }
        notifyParentChanged(itemPos.get(pos));
    }

    public void clearSelections() {
        // Clears every selection and rebinds all rows, which hides every indicator.
        selectedItems.clear();
        notifyDataSetChanged();
    }

}
