/*
 * Binds a mixed list of statistics rows to a RecyclerView. Rows whose isSection returns true
 * become summary headers, and all others become category rows. The constructor captures the list,
 * a flag that shows or hides every "Back" view, and the type, period and date range that are later
 * sent when a row is tapped. onCreateViewHolder picks the layout from getItemViewType, and
 * onBindViewHolder casts the holder and the row to the matching pair before filling in text,
 * colours and progress bars. animateTo, addItems and addItem change the same list object the
 * caller passed in and notify the adapter after each change.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import ru.rallator.procoins.app.Charts.ActivityChartCategoryExpense;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class AdapterStatisticsItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Activity {

    /**
     * Shared with the caller and not copied, so every add, remove and move below edits the list
     * passed to the constructor; that list must therefore support add and remove.
     */
    private List<item> arrayList;
    private Context context;


    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on the same values, so the two codes must stay distinct.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;

    /**
     * When false, every view named with "Back" in both row layouts is set to GONE on each bind.
     * When true, they are set back to VISIBLE.
     */
    private boolean back;

    /**
     * Read once in the constructor, so a currency setting changed later appears only in a newly
     * built adapter.
     */
    private String CURRENCY;
    /**
     * One builder is reused for every formatted number, and each chain sets the value and the
     * currency again before build.
     */
    private DoubleValue.Builder doubleValue;

    /**
     * A value of 0 sends "expense" to the chart screen on click; any other value sends "profit".
     */
    private int type;

    /**
     * period, date1 and date2 are not used for display; they are passed unchanged as extras when a
     * category row is tapped.
     */
    private int period;
    private String date1;
    private String date2;

    public AdapterStatisticsItem(Context context, List<item> list, boolean back, int type, int period, String date1, String date2) {
        this.arrayList = list;
        this.context = context;
        this.back = back;

        this.type = type;
        this.period = period;
        this.date1 = date1;
        this.date2 = date2;

        // The builder's initial value is replaced through setDouble before every build.
        doubleValue = DoubleValue.newBuilder(this.context, 0.0);
        CURRENCY = Settings.Companion.getInstance(this.context).getCurrency();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // A header row is any element whose isSection is true. configureViewHolder1 then casts
        // that element to ItemSeperator, so the flag and the class must agree.
        if (arrayList.get(position).isSection()) {
            viewType = SEPERATOR;
        } else {
            viewType = ITEM;
        }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Any code other than SEPERATOR inflates a category row, so an unexpected view type still
        // yields a holder.
        switch (viewType) {
            case SEPERATOR:
                v = inflater.inflate(R.layout.item_listview_statistics_seperator, parent, false);
                return new ViewHolderSeperator(v);
            default:
                v = inflater.inflate(R.layout.item_listview_statistics, parent, false);
                return new ViewHolderItem(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the type the holder was created with, so each cast matches the layout
        // inflated in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case SEPERATOR:
                ViewHolderSeperator vh1 = (ViewHolderSeperator) holder;
                configureViewHolder1(vh1, position);
                break;
            case ITEM:
                ViewHolderItem p = (ViewHolderItem) holder;
                configureViewHolder2(p, position);
                break;
        }
    }

    /**
     * Fills a header: it shows or hides the Back group, formats ten money amounts in the current
     * currency, colours the two remainders by sign and splits the two percentage bars.
     */
    private void configureViewHolder1(ViewHolderSeperator holder, final int position) {
        ItemSeperator item = (ItemSeperator) arrayList.get(position);
        if (item != null) {

            // Both branches are needed because a recycled holder keeps whatever visibility its
            // previous bind left behind.
            if (!back){
                holder.getLlBack().setVisibility(View.GONE);
                holder.getLeftBack().setVisibility(View.GONE);
                holder.getProfitBack().setVisibility(View.GONE);
                holder.getPurseBack().setVisibility(View.GONE);
                holder.getProfitAvgBack().setVisibility(View.GONE);
                holder.getPurseAvgBack().setVisibility(View.GONE);
                holder.getLlProgressBack().setVisibility(View.GONE);
            }else {
                holder.getLlBack().setVisibility(View.VISIBLE);
                holder.getLeftBack().setVisibility(View.VISIBLE);
                holder.getProfitBack().setVisibility(View.VISIBLE);
                holder.getPurseBack().setVisibility(View.VISIBLE);
                holder.getProfitAvgBack().setVisibility(View.VISIBLE);
                holder.getPurseAvgBack().setVisibility(View.VISIBLE);
                holder.getLlProgressBack().setVisibility(View.VISIBLE);
            }

            // Each amount goes through the shared builder with the same currency and a true
            // separator flag; the five Back amounts below follow the same pattern.
            holder.getPurse()
                    .setText(
                            doubleValue
                                    .setDouble(item.purse)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getPurseAvg()
                    .setText(
                            doubleValue
                                    .setDouble(item.purseAVG)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getProfit()
                    .setText(
                            doubleValue
                                    .setDouble(item.profit)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getProfitAvg()
                    .setText(
                            doubleValue
                                    .setDouble(item.profitAVG)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getLeft()
                    .setText(
                            doubleValue
                                    .setDouble(item.left)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getPurseBack()
                    .setText(
                            doubleValue
                                    .setDouble(item.purseBack)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getPurseAvgBack()
                    .setText(
                            doubleValue
                                    .setDouble(item.purseAvgBack)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getProfitBack()
                    .setText(
                            doubleValue
                                    .setDouble(item.profitBack)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getProfitAvgBack()
                    .setText(
                            doubleValue
                                    .setDouble(item.profitAvgBack)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            holder.getLeftBack()
                    .setText(
                            doubleValue
                                    .setDouble(item.leftBack)
                                    .setCurrency(CURRENCY)
                                    .build()
                                    .getValueStringSeparator(true)
                    );

            // Zero counts as non-negative, so a remainder of exactly 0 is shown in green.
            if (item.left < 0) {
                holder.getLeft().setTextColor(ContextCompat.getColor(this.context, R.color.red));
            } else {
                holder.getLeft().setTextColor(ContextCompat.getColor(this.context, R.color.green));
            }

            // The Back remainder uses its own pair of colour resources, chosen by the same sign
            // test.
            if (item.leftBack < 0) {
                holder.getLeftBack().setTextColor(ContextCompat.getColor(this.context, R.color.color_number_back_plus));
            } else {
                holder.getLeftBack().setTextColor(ContextCompat.getColor(this.context, R.color.color_number_back_minus));
            }


            // progress2 is read as a percentage: a value of 30 yields the labels "30 %" and "70
            // %".
            holder.getTvPercentProfitBack().setText(item.progress2 + " %");

            holder.getTvPercentPurseBack().setText((100 - item.progress2) + " %");

            // Each label gets the other label's share as its weight. In a horizontal LinearLayout
            // with MATCH_PARENT widths, a larger weight leaves a view narrower, so progress2 = 30
            // gives the profit label weight 70 and roughly 30% of the row.
            holder.getTvPercentProfitBack().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100 - item.progress2));

            holder.getTvPercentPurseBack().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, item.progress2));


            // The front labels repeat the same split, using progress instead of progress2.
            holder.getPercentProfit().setText(item.progress + " %");
            holder.getPercentPurse().setText((100 - item.progress) + " %");

            holder.getPercentProfit().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100 - item.progress));

            holder.getPercentPurse().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, item.progress));

            // The bars take the raw integers, and ProgressBar clamps any value outside its range.
            holder.getProgress().setProgress(item.progress);
            holder.getProgress2().setProgress(item.progress2);
        }
    }


    /**
     * Fills a category row: it toggles the Back views, turns NaN percentages into 0, formats the
     * name, amounts and percentages, builds the coloured bar and icon drawables, and installs a
     * click handler that opens the category chart.
     */
    private void configureViewHolder2(ViewHolderItem holder, final int position) {
        ItemInfo item = (ItemInfo) arrayList.get(position);
        if (item != null) {

            if (!back) {
                holder.getProgress2().setVisibility(View.GONE);
                holder.getPercentBack().setVisibility(View.GONE);
                holder.getValueBack().setVisibility(View.GONE);
            } else {
                holder.getProgress2().setVisibility(View.VISIBLE);
                holder.getPercentBack().setVisibility(View.VISIBLE);
                holder.getValueBack().setVisibility(View.VISIBLE);
            }

            // A NaN percentage becomes 0 and is written back into the item, so later binds and any
            // reader of getPercent see 0 instead of NaN.
            double percent = item.getPercent();
            percent = Double.isNaN(percent) ? 0 : percent;
            item.setPercent(percent);

            percent = item.getPercentBack();
            percent = Double.isNaN(percent) ? 0 : percent;
            item.setPercentBack(percent);

            holder.getName().setText(item.name);

            holder.getValue().setText(
                    doubleValue
                            .setDouble(item.value)
                            .setCurrency(CURRENCY)
                            .build()
                            .getValueStringSeparator(true)
            );

            // Reads the field directly, which already holds the NaN-free value stored above.
            holder.getPercent().setText(
                    "(" + doubleValue
                            .setDouble(item.percent)
                            .setCurrency(CURRENCY)
                            .setRound(false)
                            .build()
                            .getValueStringSeparator(false) + " %)"
            );


            // The eight radii form an x and y pair for each of the four corners, giving a rounded
            // rectangle with 5-pixel corners; the same array serves both bars.
            float[] f = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(f, null, null));
            shapeDrawable.getPaint().setColor(item.bg);
            // A horizontal ClipDrawable anchored left shows only the part of the shape set by the
            // bar's level, so a progress of 40 out of a maximum of 100 reveals the left 40%.
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            holder.getProgress().setProgressDrawable(clipDrawable);

            // Each bar gets its own ShapeDrawable and ClipDrawable. A ClipDrawable's clip follows
            // its own level, so sharing one drawable would tie both bars to the same progress.
            ShapeDrawable shapeDrawableBack = new ShapeDrawable(new RoundRectShape(f, null, null));
            shapeDrawableBack.getPaint().setColor(item.bg);
            clipDrawable = new ClipDrawable(shapeDrawableBack, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            holder.getProgress2().setProgressDrawable(clipDrawable);

            // The Back bar has the same colour as the main bar and is told apart only by this 30%
            // opacity.
            holder.getProgress2().setAlpha(0.3f);


            holder.getIcon().setImageResource(item.ivIcon);

            // Both gradient stops are item.bg, which gives a solid fill. The 200-pixel corner
            // radius rounds the icon background into a circle or pill shape for icons up to 400
            // pixels on a side.
            GradientDrawable shape2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bg, item.bg});
            shape2.setShape(GradientDrawable.RECTANGLE);
            shape2.setCornerRadius(200);
            holder.getIcon().setBackgroundDrawable(shape2);


            holder.getValueBack().setText(
                    doubleValue
                            .setDouble(item.valueBack)
                            .setCurrency(CURRENCY)
                            .build()
                            .getValueStringSeparator(true)
            );

            holder.getPercentBack().setText(
                    "(" + doubleValue
                            .setDouble(item.getPercentBack())
                            .setCurrency(CURRENCY)
                            .setRound(false)
                            .build()
                            .getValueStringSeparator(false) + " %)"
            );

            // progress drives the opaque bar and progressBack drives the translucent one.
            holder.getProgress().setProgress(item.progress);

            holder.getProgress2().setProgress(item.progressBack);


            // A new listener is set on every bind and replaces the one left by the holder's
            // previous row.
            holder.itemView.setOnClickListener(view -> {
                // The position is read at click time rather than captured at bind, because
                // animateTo can move rows without rebinding them. NO_POSITION, returned while a
                // removal or layout is pending, ends the click.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                MyApplication.get_SELECT_CATEGORIES_LIST().clear();
                Intent intent = new Intent(context, ActivityChartCategoryExpense.class);
                intent.putExtra("activity", "other");
                intent.putExtra("id", ((ItemInfo) arrayList.get(pos)).id);
                intent.putExtra("type", (type == 0 ? "expense" : "profit"));
                intent.putExtra("period", period);
                intent.putExtra("date1", date1);
                intent.putExtra("date2", date2);
                intent.putExtra("main", 6); // 6 - user
                this.context.startActivity(intent);
            });

        }
    }


    /**
     * Appends to the end and redraws the whole list instead of notifying only the inserted range,
     * so no insert animation plays.
     */
    public void addItems(List<item> list) {
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    /*
     * Animations
     */
    public void animateTo(List<item> items) {
        // Order matters. Removals leave the current list as a subsequence of the target, additions
        // then insert at the target indexes, and moves fix the rest. Example: current [A,B,C] and
        // target [C,A,D] remove B to give [A,C], insert D at index 2 to give [A,C,D], then move A
        // from 0 to 1 to give [C,A,D].
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<item> newModels) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            final item item = arrayList.get(i);
            // contains uses equals, which ItemInfo and ItemSeperator inherit from Object. Only the
            // same instance counts as present, so a new but identical-looking object replaces the
            // old row.
            if (!newModels.contains(item)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<item> newModels) {
        // Inserts at the model's index in the new list. Every earlier target index is already
        // filled by then, so i never exceeds the current size.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final item model = newModels.get(i);
            if (!arrayList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<item> newModels) {
        // Each target index is checked from the last down to 0. indexOf gives the item's current
        // place, and a negative result (item not in the list) is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final item model = newModels.get(toPosition);
            final int fromPosition = arrayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes the row and notifies in one step, so the list and the RecyclerView stay in step; the
     * removed row is returned.
     */
    private item removeItem(int position) {
        final item item = arrayList.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /**
     * Lets callers insert a single row with an animation. The position must lie between 0 and the
     * current size, or List.add throws.
     */
    public void addItem(int position, item item) {
        arrayList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removing the item and then inserting it at toPosition in the shortened list places it
     * exactly at toPosition, which is the pair notifyItemMoved expects.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final item item = arrayList.remove(fromPosition);
        arrayList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }
}
