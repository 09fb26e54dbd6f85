/*
 * Drives an expandable list in which one parent row is picked as the selected parent and its child
 * rows carry checkboxes that can be ticked independently. Tapping a parent row collapses the other
 * groups, marks that row as selected and expands it when it has children. On bind, the selected
 * parent's circle is drawn filled with a check icon. Ticked children are kept as {parentPosition,
 * childPosition} pairs in one shared list, which the checkbox listeners add to or remove from.
 * Callers read the outcome through getSelectedParent and getSelectedChild.
 */
package ru.rallator.procoins.app.Settings.ClearBD.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

public class Adapter extends ExpandableRecyclerAdapter<Item, Child, ViewHolderItem, ViewHolderChild> {

    private Context context;
    private List<Item> items;
    private LayoutInflater mInflater;

    /**
     * Index of the selected parent. It starts at the first row and is -1 only between clearParent
     * and toggleParent while a different parent is being chosen.
     */
    private int selectedParent = 0;
    /**
     * Each entry is a two-element array {parentPosition, childPosition}. A pair appears at most
     * once because toggleChild removes it when it is already present.
     */
    private List<int[]> selectedChild;

    private int colorCheck;
    private float margin;
    private Drawable iconCheck;

    public Adapter(Context context, @NonNull List<Item> items) {
        super(items);

        mInflater = LayoutInflater.from(context);

        this.context = context;
        this.items = items;
        this.selectedChild = new ArrayList<>();

        // The color, the pixel margin and the icon are resolved once here, so every bind reuses
        // them instead of looking them up for each row.
        this.colorCheck = context.getResources().getColor(R.color.textA);
        this.margin = context.getResources().getDimension(R.dimen.dimens_4dp);
        this.iconCheck = context.getResources().getDrawable(R.drawable.ic_check);
    }


    public List<Item> getItems() {
        return items;
    }

    public int getSelectedParent() {
        return selectedParent;
    }

    /**
     * Returns the live list, so checkbox taps made after the call still show up through a
     * reference taken earlier.
     */
    public List<int[]> getSelectedChild() {
        return selectedChild;
    }

    //region CREATE
    @Override
    @UiThread
    @NonNull
    public ViewHolderItem onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View mView = mInflater.inflate(R.layout.item_settings_clear_database, parentViewGroup, false);
        return new ViewHolderItem(context, mView);
    }

    @Override
    @UiThread
    @NonNull
    public ViewHolderChild onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View mView = mInflater.inflate(R.layout.item_settings_clear_database_child, childViewGroup, false);
        return new ViewHolderChild(mView);
    }
    //endregion

    //region BIND
    @Override
    @UiThread
    public void onBindParentViewHolder(@NonNull final ViewHolderItem parentViewHolder,
                                       final int parentPosition,
                                       @NonNull Item parent) {
        parentViewHolder.getName().setText(parent.getName());

        // The unselected default is a transparent oval. Both branches below add a 5 px stroke in
        // colorCheck, so every circle gets the same ring.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0, 0});
        d.setShape(GradientDrawable.OVAL);

        // The selected parent gets an oval filled with colorCheck and the check icon on top. Any
        // other parent shows a transparent image inside the empty ring.
        if (selectedParent == parentPosition) {
            d = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {colorCheck, colorCheck});
            d.setShape(GradientDrawable.OVAL);
            parentViewHolder.getIv().setImageDrawable(iconCheck);
            d.setStroke(5, colorCheck);
        } else {
            parentViewHolder.getIv().setImageResource(android.R.color.transparent);
            d.setStroke(5, colorCheck);
        }

        parentViewHolder.getIv().setBackgroundDrawable(d);

        // The card has no top margin while the row is collapsed and the 4dp margin while it is
        // expanded, so a rebound row keeps the gap that marks it as open.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (!parentViewHolder.isExpanded()) {
            param.setMargins(0, 0, 0, 0);
        } else {
            param.setMargins(0, (int) margin, 0, 0);
        }
        parentViewHolder.getCardView().setLayoutParams(param);

        // Tapping a different parent first collapses every group and redraws all rows with nothing
        // selected, then selects the tapped row. Tapping the parent that is already selected only
        // re-notifies that row and expands it again if it has children.
        parentViewHolder.itemView.setOnClickListener(v -> {
            if (selectedParent != parentPosition) {
                collapseAllParents();
                clearParent();
            }
            toggleParent(parentPosition);

            // A parent with an empty child list still becomes selected but is never expanded.
            boolean expand = items.get(parentPosition).getChildList().size() != 0;
            expand &= selectedParent == parentPosition;
            if (expand) {
                expandParent(parentPosition);
            }
        });
    }

    @Override
    @UiThread
    public void onBindChildViewHolder(@NonNull ViewHolderChild childViewHolder,
                                      final int parentPosition,
                                      final int childPosition,
                                      @NonNull Child child) {
        childViewHolder.getCB().setText(child.getName());

        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0, 0});
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(6f);

        // The last child of a group gets a bottom margin that separates the group from the next
        // parent. If items.get throws IndexOutOfBoundsException because parentPosition is not in
        // items, the exception is swallowed and the row keeps its current layout params.
        try {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (childPosition == items.get(parentPosition).getChildList().size() - 1) {
                param.setMargins(0, 0, 0, (int) margin);
            } else {
                param.setMargins(0, 0, 0, 0);
            }

            childViewHolder.getCardView().setLayoutParams(param);
        } catch (IndexOutOfBoundsException ignored) {
        }

        // The listener is removed before setChecked because a recycled holder still carries the
        // previous row's listener, and setting the state would otherwise toggle that row's pair.
        childViewHolder.getCB().setOnCheckedChangeListener(null);
        childViewHolder.getCB().setChecked(isSelected(parentPosition, childPosition) != -1);
        // The new listener captures this bind's positions, so a tap toggles the pair for the row
        // that is now shown.
        childViewHolder.getCB().setOnCheckedChangeListener((buttonView, isChecked) -> toggleChild(parentPosition, childPosition));
    }
    //endregion

    //region SELECT CHILD
    private int isSelected(int parentPosition, int childPosition) {
        // Searches the pairs linearly and returns the list index of the match, so toggleChild can
        // remove by index. Returns -1 when the pair is absent.
        for (int i = 0; i < selectedChild.size(); i++) {
            int[] child = selectedChild.get(i);

            if (child[0] == parentPosition && child[1] == childPosition) return i;
        }
        return -1;
    }

    /**
     * Example: with pairs [{0,2}], toggling (0,2) finds index 0 and removes it, which leaves the
     * list empty. Toggling (1,0) then appends {1,0}.
     */
    private void toggleChild(int parentPosition, int childPosition) {
        int remove = isSelected(parentPosition, childPosition);
        if (remove != -1) {
            selectedChild.remove(remove);
        } else {
            selectedChild.add(new int[]{parentPosition, childPosition});
        }
    }
    //endregion

    //region SELECT PARENT
    private void toggleParent(int position) {
        // Only the tapped parent is redrawn here, because clearParent has already redrawn every
        // row when the selection moved.
        selectedParent = position;
        notifyParentChanged(position);
    }

    private void clearParent() {
        // No parent has position -1, so the full redraw that follows shows every circle as
        // unselected.
        selectedParent = -1;
        notifyDataSetChanged();
    }
    //endregion

    //region VIEW
    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Children report view type 1 and parents report 0. isParentViewType must agree with these
        // values so that each type is routed to the right create and bind methods.
        return 1;
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return 0;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == 0;
    }
    //endregion
}
