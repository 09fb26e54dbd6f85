/*
 * Backs a RecyclerView list whose rows are either ItemInfoHeader summaries or ItemInfo entries,
 * choosing the view type by the class of each row object. The adapter inflates a matching layout
 * and view holder for each type and fills it on bind. Header rows get four ready-made strings.
 * Item rows get formatted amounts, a round colored icon background, and a progress bar that
 * animates to the item's progress and swaps its drawables above 100. The list given to the
 * constructor is kept and changed in place by addItems, addItem and animateTo, and each sends the
 * matching change notification so the RecyclerView can animate.
 */
package ru.rallator.procoins.app.Unconfirmed.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.R;

/**
 * Class: Adapter recyclerview with a header row and item rows
 */
public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on the same literals 0 and 1, so these values must stay in step with those cases.
     */
    private final int HEADER = 0;
    private final int ITEM = 1;
    private List<item> arrayList;

    /**
     * Keeps the given list itself rather than a copy, so later changes made through this adapter
     * also show up in the caller's list.
     */
    public AdapterItemInfoNew(Context mContext, ArrayList<item> mItems) {
        arrayList = mItems;
        context = mContext;
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // The class of the row object decides the type: ItemInfoHeader maps to HEADER, ItemInfo
        // maps to ITEM, and anything else maps to -1.
        result =
                arrayList.get(position) instanceof ItemInfoHeader
                        ? HEADER
                        : (arrayList.get(position) instanceof ItemInfo)
                        ? ITEM
                        : -1;
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.item_list_planned_header, viewGroup, false);
                viewHolder = new ViewHolderHeader(v1);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.item_list_planned, viewGroup, false);
                viewHolder = new ViewHolderItem(v2);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's own view type, which RecyclerView took from getItemViewType
        // when the holder was created, so the cast in each case matches the holder's class.
        switch (viewHolder.getItemViewType()) {
            case 0:
                ViewHolderHeader vhHeader = (ViewHolderHeader) viewHolder;
                configureViewHolder1(vhHeader, position);
                break;
            case 1:
                ViewHolderItem vhItem = (ViewHolderItem) viewHolder;
                configureViewHolder2(vhItem, position);
                break;
            default:
                break;
        }
    }

    private void configureViewHolder1(ViewHolderHeader vhItem, int position) {
        final ItemInfoHeader item = (ItemInfoHeader) arrayList.get(position);
        if (item != null) {
            vhItem.getValuePlanned().setText(item.getPlanned());
            vhItem.getValueFact().setText(item.getFact());
            vhItem.getValueNoPlanned().setText(item.getNoPlanned());
            vhItem.getValueSum().setText(item.getSum());
        }
    }

    //animate items
    private void configureViewHolder2(ViewHolderItem vhItem, int position) {
        final ItemInfo item = (ItemInfo) arrayList.get(position);
        if (item != null) {
            vhItem.getId().setText(item.id);
            vhItem.getName().setText(item.name);
            // The left and full amounts get a space and the currency appended, while the current
            // amount is shown bare; all three pass 2 as the second argument to
            // HomeScreen.DoubleToString.
            vhItem.getValueLeft().setText(HomeScreen.DoubleToString(item.value_left, 2) + " " + item.currency);
            vhItem.getValueNow().setText(HomeScreen.DoubleToString(item.value_now, 2));
            vhItem.getValueFull().setText(HomeScreen.DoubleToString(item.value_full, 2) + " " + item.currency);
            vhItem.getIcon().setImageResource(item.icon);
            //for rounded backgrounds on icons
            final GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bg, item.bg});
            // Both gradient stops use item.bg, so the fill is one solid color, and the 200 px
            // corner radius rounds the corners as far as the icon's size allows.
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setCornerRadius(200);
            vhItem.getIcon().setBackgroundDrawable(gradient);
            // progressbar animations
            ObjectAnimator animation1 = ObjectAnimator.ofInt(vhItem.getProgressBar(), "progress", item.progress);
            // With only an end value given, the animator starts from the bar's current progress
            // and eases to item.progress over 800 ms after a 500 ms delay.
            animation1.setDuration(800);
            animation1.setInterpolator(new DecelerateInterpolator());
            animation1.setStartDelay(500);
            animation1.start();
            // Holders are recycled, so the drawable swap must be undone for rows at or below 100:
            // the first time a bar is switched, its layout drawable is stashed in the view tag,
            // and the else branch puts it back.
            if (item.progress>100) {
                ObjectAnimator animation2 = ObjectAnimator.ofInt(vhItem.getProgressBar(), "progress", item.progress);
                animation2.setDuration(800);
                animation2.setInterpolator(new DecelerateInterpolator());
                animation2.setStartDelay(500);
                animation2.start();
                // Saves the original drawable only once, so a second bind above 100 does not
                // overwrite it with the replacement drawable.
                if (vhItem.getProgressBar().getTag() == null) vhItem.getProgressBar().setTag(vhItem.getProgressBar().getProgressDrawable());
                if (vhItem.getProgressBarBG().getTag() == null) vhItem.getProgressBarBG().setTag(vhItem.getProgressBarBG().getProgressDrawable());
                Drawable draw = context.getResources().getDrawable(R.drawable.progressbar_planned_low);
                vhItem.getProgressBar().setProgressDrawable(draw);
                Drawable drawBG = context.getResources().getDrawable(R.drawable.progressbar_planned_bg100);
                vhItem.getProgressBarBG().setProgressDrawable(drawBG);
            } else {
                // Restores only when a drawable was stashed; a holder never bound above 100 has a
                // null tag and keeps its layout drawable.
                if (vhItem.getProgressBar().getTag() instanceof Drawable) vhItem.getProgressBar().setProgressDrawable((Drawable) vhItem.getProgressBar().getTag());
                if (vhItem.getProgressBarBG().getTag() instanceof Drawable) vhItem.getProgressBarBG().setProgressDrawable((Drawable) vhItem.getProgressBarBG().getTag());
            }
        }
    }

    /**
     * Appends to the end and refreshes the whole list, without per-row animations.
     */
    public void addItems(List<item> model) {
        arrayList.addAll(model);
        notifyDataSetChanged();
    }

    /**
     * Brings the current list into the order of models in three passes: remove, then add, then
     * move. Example: current [A, B, C] and new [C, A, D]; the removal pass drops B, giving [A, C];
     * the addition pass inserts D at index 2, giving [A, C, D]; the move pass, scanning from the
     * end, moves A from 0 to 1, giving [C, A, D]. Matching goes through contains and indexOf,
     * hence equals, which ItemInfo and ItemInfoHeader do not override, so for them rows match by
     * object identity.
     */
    public void animateTo(List<item> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<item> newModels) {
        // Scans from the end so that removing index i does not shift the indexes still to be
        // visited.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            final item model = arrayList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<item> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final item model = newModels.get(i);
            if (!arrayList.contains(model)) {
                // Inserts at the model's index in the new list; any rows still out of place are
                // put right by the move pass.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<item> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final item model = newModels.get(toPosition);
            final int fromPosition = arrayList.indexOf(model);
            // Skips models that are not found and models already in place, so each real move sends
            // one notifyItemMoved and the row slides instead of reloading.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private item removeItem(int position) {
        final item model = arrayList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, item model) {
        arrayList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removing and then inserting shifts every row between the two positions by one, which is the
     * change that notifyItemMoved reports.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final item model = arrayList.remove(fromPosition);
        arrayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
