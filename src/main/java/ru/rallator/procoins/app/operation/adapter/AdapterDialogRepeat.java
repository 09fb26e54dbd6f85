/*
 * Expandable adapter for a repeat-option dialog. Parents are ItemRepeat rows with a single
 * selection, and the parent at position 1 expands to a child row of seven weekday toggles backed
 * by a Map from DayWeek to Boolean. Tapping a weekday flips its map entry in place and repaints
 * the row, and each enabled day gets a filled oval in that day's own color. getDayWeeks reads the
 * enabled days back from the first child of parent 1, and getSelection reports the chosen parent.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.operation.model.repeat.ItemRepeat;
import ru.rallator.procoins.app.operation.viewholder.RepeatViewHolder;
import ru.rallator.procoins.app.operation.viewholder.WeekViewHolder;

public class AdapterDialogRepeat extends ExpandableRecyclerAdapter<ItemRepeat, Map<Constants.DayWeek, Boolean>, RepeatViewHolder, WeekViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Selected parent positions. Only one is set at a time, because each click clears them all
     * before toggling.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Resolved once in the constructor. colorA is the plain weekday text color, colorWhite is the
     * text color on an enabled day, and colorTransparent clears a day's background.
     */
    private int colorA, colorB, colorWhite, colorTransparent;

    public AdapterDialogRepeat(Context context, @NonNull List<ItemRepeat> record) {
        super(record);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
        this.colorA = context.getResources().getColor(R.color.textA);
        this.colorB = context.getResources().getColor(R.color.textB);
        this.colorWhite = context.getResources().getColor(android.R.color.white);
        this.colorTransparent = context.getResources().getColor(android.R.color.transparent);
    }

    @NonNull
    @UiThread
    @Override
    public RepeatViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_dialog_repeat_parent, parentViewGroup, false);
        return new RepeatViewHolder(view);
    }

    @NonNull
    @UiThread
    @Override
    public WeekViewHolder onCreateChildViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_dialog_repeat_child, parentViewGroup, false);
        return new WeekViewHolder(view);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull RepeatViewHolder repeatViewHolder, int position, @NonNull ItemRepeat record) {
        repeatViewHolder.getName().setText(record.getName());
        repeatViewHolder.getName().setSelected(selectedItems.get(position));
        repeatViewHolder.getName().setChecked(selectedItems.get(position));

        repeatViewHolder.itemView.setOnClickListener(view -> {
            // Read before toggleSelection, which itself expands parent 1, so the branch below goes
            // by the state before the tap. A tap on an expanded parent 1 collapses it, and a tap
            // on a collapsed one leaves it expanded. Other parents are only selected.
            boolean wasExpanded = repeatViewHolder.isExpanded();
            clearSelections();
            toggleSelection(position);

            if (position == 1) {
                if (wasExpanded) {
                    collapseParent(position);
                } else {
                    expandParent(position);
                }
            }
        });
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull WeekViewHolder childHolder, int position, int index, @NonNull Map<Constants.DayWeek, Boolean> child) {
        // Labels are numbered 1 to 7 starting with Sunday.
        childHolder.getTvSunday().setText(DateManager.getWeekFromNumber(context, 1, true));
        childHolder.getTvMonday().setText(DateManager.getWeekFromNumber(context, 2, true));
        childHolder.getTvTuesday().setText(DateManager.getWeekFromNumber(context, 3, true));
        childHolder.getTvWednesday().setText(DateManager.getWeekFromNumber(context, 4, true));
        childHolder.getTvThursday().setText(DateManager.getWeekFromNumber(context, 5, true));
        childHolder.getTvFriday().setText(DateManager.getWeekFromNumber(context, 6, true));
        childHolder.getTvSaturday().setText(DateManager.getWeekFromNumber(context, 7, true));

        updateViewWeekDay(childHolder, child);

        // One listener serves all seven cells and picks the day by view id. It flips the entry in
        // the model map itself, so the change survives rebinding and is what getDayWeeks reads.
        // Unboxing child.get requires every day to have a non-null value.
        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                case R.id.content_monday: {
                    child.put(Constants.DayWeek.monday, !child.get(Constants.DayWeek.monday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_tuesday: {
                    child.put(Constants.DayWeek.tuesday, !child.get(Constants.DayWeek.tuesday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_wednesday: {
                    child.put(Constants.DayWeek.wednesday, !child.get(Constants.DayWeek.wednesday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_thursday: {
                    child.put(Constants.DayWeek.thursday, !child.get(Constants.DayWeek.thursday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_friday: {
                    child.put(Constants.DayWeek.friday, !child.get(Constants.DayWeek.friday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_saturday: {
                    child.put(Constants.DayWeek.saturday, !child.get(Constants.DayWeek.saturday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
                case R.id.content_sunday: {
                    child.put(Constants.DayWeek.sunday, !child.get(Constants.DayWeek.sunday));
                    updateViewWeekDay(childHolder, child);
                    break;
                }
            }
        };

        childHolder.getContentMonday().setOnClickListener(onClickListener);
        childHolder.getContentTuesday().setOnClickListener(onClickListener);
        childHolder.getContentWednesday().setOnClickListener(onClickListener);
        childHolder.getContentThursday().setOnClickListener(onClickListener);
        childHolder.getContentFriday().setOnClickListener(onClickListener);
        childHolder.getContentSaturday().setOnClickListener(onClickListener);
        childHolder.getContentSunday().setOnClickListener(onClickListener);
    }

    /**
     * Every cell is reset to plain first and only enabled days are painted, so a day switched off
     * loses its oval. Days absent from the map stay plain, and a null value fails on unboxing.
     */
    private void updateViewWeekDay(WeekViewHolder childHolder, @NonNull Map<Constants.DayWeek, Boolean> child) {
        childHolder.getTvMonday().setBackgroundColor(colorTransparent);
        childHolder.getTvTuesday().setBackgroundColor(colorTransparent);
        childHolder.getTvWednesday().setBackgroundColor(colorTransparent);
        childHolder.getTvThursday().setBackgroundColor(colorTransparent);
        childHolder.getTvFriday().setBackgroundColor(colorTransparent);
        childHolder.getTvSaturday().setBackgroundColor(colorTransparent);
        childHolder.getTvSunday().setBackgroundColor(colorTransparent);

        childHolder.getTvMonday().setTextColor(colorA);
        childHolder.getTvTuesday().setTextColor(colorA);
        childHolder.getTvWednesday().setTextColor(colorA);
        childHolder.getTvThursday().setTextColor(colorA);
        childHolder.getTvFriday().setTextColor(colorA);
        childHolder.getTvSaturday().setTextColor(colorA);
        childHolder.getTvSunday().setTextColor(colorA);

        for (Constants.DayWeek i : child.keySet()) {
            if (!child.get(i))
                continue;

            // Two equal gradient colors give a solid fill, and the oval shape turns it into a
            // round marker. Color.parseColor throws IllegalArgumentException if getColorHex
            // returns a string it cannot parse.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor(i.getColorHex()), Color.parseColor(i.getColorHex())});
            drawable.setShape(GradientDrawable.OVAL);
            switch (i) {
                case monday: {
                    childHolder.getTvMonday().setBackgroundDrawable(drawable);
                    childHolder.getTvMonday().setTextColor(colorWhite);
                    break;
                }
                case tuesday: {
                    childHolder.getTvTuesday().setBackgroundDrawable(drawable);
                    childHolder.getTvTuesday().setTextColor(colorWhite);
                    break;
                }
                case wednesday: {
                    childHolder.getTvWednesday().setBackgroundDrawable(drawable);
                    childHolder.getTvWednesday().setTextColor(colorWhite);
                    break;
                }
                case thursday: {
                    childHolder.getTvThursday().setBackgroundDrawable(drawable);
                    childHolder.getTvThursday().setTextColor(colorWhite);
                    break;
                }
                case friday: {
                    childHolder.getTvFriday().setBackgroundDrawable(drawable);
                    childHolder.getTvFriday().setTextColor(colorWhite);
                    break;
                }
                case saturday: {
                    childHolder.getTvSaturday().setBackgroundDrawable(drawable);
                    childHolder.getTvSaturday().setTextColor(colorWhite);
                    break;
                }
                case sunday: {
                    childHolder.getTvSunday().setBackgroundDrawable(drawable);
                    childHolder.getTvSunday().setTextColor(colorWhite);
                    break;
                }
            }
        }
    }

    /**
     * Requires at least two parents, with parent 1 holding a child map. The result follows the
     * map's key iteration order and contains only days whose value is true.
     */
    public List<Constants.DayWeek> getDayWeeks() {
        List<Constants.DayWeek> array = new ArrayList<>();
        for (Constants.DayWeek i : getParentList().get(1).getChildList().get(0).keySet()) {
            if (getParentList().get(1).getChildList().get(0).get(i)) {
                array.add(i);
            }
        }

        return array;
    }

    /**
     * Selecting or deselecting parent 1 always expands it first, so any call for position 1
     * reveals the weekday row. notifyParentChanged then rebinds only that parent.
     */
    public void toggleSelection(int position) {
        if (position == 1) {
            expandParent(position);
        }

        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }

        notifyParentChanged(position);
    }

    /**
     * notifyDataSetChanged rebinds every row, so checked states from the previous selection are
     * redrawn as cleared.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected parent position, or 0 when nothing is selected, which matches
     * selecting parent 0.
     */
    public int getSelection() {
        for (int i = 0; i < getParentList().size(); i++) {
            if (selectedItems.get(i)) {
                return i;
            }
        }

        return 0;
    }
}
