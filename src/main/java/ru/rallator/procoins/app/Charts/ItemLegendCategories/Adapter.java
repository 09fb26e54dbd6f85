/*
 * Feeds an expandable list in which each parent row is a period with its total, and each child row
 * is a category with its amount, share and progress bar. The list library calls the two create
 * methods to inflate holders, then the two bind methods to fill them. Both bind methods read the
 * period, type, position and main values fixed in the constructor. The last two parents are always
 * drawn as summary rows with fixed captions instead of a date range. Tapping a child opens
 * ActivityChartCategory with that child and its parent's two dates, but only when main is 17.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class Adapter extends ExpandableRecyclerAdapter<ItemHeader, ItemChild, ViewHolderItemHeader, ViewHolderItemChild> {

    /**
     * period should be one of the PERIOD_* codes below: any other value leaves the date text of
     * ordinary parent rows unset, because the switch in onBindParentViewHolder has no default.
     * sb_pos and main are only passed on as extras when a child is tapped, and main also decides
     * whether a tap does anything.
     */
    private int period = 0, sb_pos, main;
    private String type;
    private LayoutInflater mInflater;
    private static final int PERIOD_WEEK = 0;
    private static final int PERIOD_MONTH = 1;
    private static final int PERIOD_QUARTER = 2;
    private static final int PERIOD_YEAR = 3;
    private static final int PERIOD_USER = 4;
    private Drawable up, down, zerro;
    /**
     * One builder is reused for every value formatted in both bind methods, so each call sets the
     * double and currency again before build().
     */
    private DoubleValue.Builder doubleValue;
    private Context context;

    public Adapter(Context context, @NonNull List<ItemHeader> itemList, int period, String type, int sb_pos, int main) {
        super(itemList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.period = period;
        this.sb_pos = sb_pos;
        this.main = main;
        this.type = type;
        doubleValue = DoubleValue.newBuilder(context, 0);

        // The arrow and zero-value icons are loaded once and shared by every parent row; zerro
        // marks a period whose total is 0.
        up = context.getResources().getDrawable(R.drawable.ic_arrow_up);
        down = context.getResources().getDrawable(R.drawable.ic_arrow_down);
        zerro = context.getResources().getDrawable(R.drawable.ic_remove);

    }

    @UiThread
    @NonNull
    @Override
    public ViewHolderItemHeader onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // The holder gets the context so it can load its own arrow drawables.
        View view = mInflater.inflate(R.layout.item_lenta_header, parentViewGroup, false);
        return new ViewHolderItemHeader(view, context);
    }

    @UiThread
    @NonNull
    @Override
    public ViewHolderItemChild onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_listview_chart_legend, childViewGroup, false);
        return new ViewHolderItemChild(view);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull final ViewHolderItemHeader parentViewHolder, final int parentPosition, @NonNull ItemHeader parent) {

        // The total uses the header's currency string as given, while child rows look up a
        // currency symbol first.
        parentViewHolder.getValue().setText(doubleValue.setDouble(parent.getValue()).setCurrency(parent.getCurrency()).build().getValueStringSeparator(true));
        // Rows alternate shading: even positions, 0 included, are grey and odd ones are white. For
        // example, positions 0, 1 and 2 give grey, white, grey.
        parentViewHolder.getView().setBackgroundColor(context.getResources().getColor((parentPosition % 2 == 0) | (parentPosition == 0) ? R.color.bg_item_grey : R.color.white));

        // The second-to-last parent is the budget balance row. It is disabled so a tap cannot open
        // it, it has no arrow, and it shows a bold caption instead of a date.
        if (parentPosition == getParentList().size() - 2) { //Баланс бюджета
            parentViewHolder.getView().setEnabled(false);
            parentViewHolder.getIvIndicator().setImageDrawable(null);
            parentViewHolder.getDate().setText(context.getResources().getString(R.string.chart_balance1));
            parentViewHolder.getDate().setTypeface(null, Typeface.BOLD);
            parentViewHolder.getValue().setTypeface(null, Typeface.BOLD);
        } else if (parentPosition == getParentList().size() - 1) { //Среднее за период
            parentViewHolder.getView().setEnabled(false);
            parentViewHolder.getIvIndicator().setImageDrawable(null);
            parentViewHolder.getDate().setText(context.getResources().getString(R.string.average));
            parentViewHolder.getDate().setTypeface(null, Typeface.BOLD);
            parentViewHolder.getValue().setTypeface(null, Typeface.BOLD);
        } else {
            // Holders are recycled, so the bold type left by a summary row must be reset here for
            // ordinary rows. The enabled state is set again just below for the same reason.
            parentViewHolder.getDate().setTypeface(null, Typeface.NORMAL);
            parentViewHolder.getValue().setTypeface(null, Typeface.NORMAL);
            // The arrow points up when the row is expanded and down when it is collapsed.
            // ViewHolderItemHeader flips it on each toggle between binds.
            parentViewHolder.getIvIndicator().setImageDrawable(parentViewHolder.isExpanded() ? up : down);

            // A zero total replaces the arrow with zerro and disables the row, so an empty period
            // cannot be expanded.
            if (parent.getValue() == 0) {
                parentViewHolder.getView().setEnabled(false);
                parentViewHolder.getIvIndicator().setImageDrawable(zerro);
            } else parentViewHolder.getView().setEnabled(true);

            // Each period builds its label from parent.getDate(), where index 0 is the range start
            // and index 1 the end. The flag arrays passed to GetDateName pick its output format.
            switch (period) {
                case PERIOD_WEEK: {
                    parentViewHolder.getDate().setText(
                            MyApplication.GetDateName(context, parent.getDate()[0], new int[]{1, 1, 0}, true, true) +
                                    " - " +
                                    MyApplication.GetDateName(context, parent.getDate()[1], new int[]{1, 1, 1}, true, true)
                    );
                    break;
                }
                case PERIOD_MONTH: {
                    // When the budget period setting is 0, a month shows one date taken from the
                    // start value only. Otherwise it shows a start - end range, the same as a
                    // week.
                    if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) {
                        parentViewHolder.getDate().setText(
                                MyApplication.GetDateName(context, parent.getDate()[0], new int[]{0, 1, 1}, true, false)
                        );
                    } else {
                        parentViewHolder.getDate().setText(
                                MyApplication.GetDateName(context, parent.getDate()[0], new int[]{1, 1, 0}, true, true) +
                                        " - " +
                                        MyApplication.GetDateName(context, parent.getDate()[1], new int[]{1, 1, 1}, true, true)
                        );
                    }
                    break;
                }
                case PERIOD_QUARTER: {
                    // When the budget period setting is 0, a quarter uses a shorter range format
                    // without the day-level flags used in the other branch.
                    if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) {
                        parentViewHolder.getDate().setText(
                                MyApplication.GetDateName(context, parent.getDate()[0], new int[]{0, 1, 0}, true, false) +
                                        " - " +
                                        MyApplication.GetDateName(context, parent.getDate()[1], new int[]{0, 1, 1}, true, false)
                        );
                    } else {
                        parentViewHolder.getDate().setText(
                                MyApplication.GetDateName(context, parent.getDate()[0], new int[]{1, 1, 0}, true, true) +
                                        " - " +
                                        MyApplication.GetDateName(context, parent.getDate()[1], new int[]{1, 1, 1}, true, true)
                        );
                    }
                    break;
                }
                case PERIOD_YEAR: {
                    // For years with a non-zero budget period, the range is built by hand as
                    // day.month.year - day.month.year from the two date values.
                    if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) {
                        parentViewHolder.getDate().setText(MyApplication.GetDateName(context, parent.getDate()[0], new int[]{0, 0, 1}, true, false));
                    } else {
                        parentViewHolder.getDate().setText(
                                MyApplication.getDay(parent.getDate()[0]) + "." +
                                        MyApplication.getMonth(parent.getDate()[0]) + "." +
                                        MyApplication.getYear(parent.getDate()[0]) +
                                        " - " +
                                        MyApplication.getDay(parent.getDate()[1]) + "." +
                                        MyApplication.getMonth(parent.getDate()[1]) + "." +
                                        MyApplication.getYear(parent.getDate()[1])
                        );
                    }
                    break;
                }
                case PERIOD_USER: {
                    // A custom period whose start and end strings are equal shows a single date;
                    // otherwise it shows a range.
                    if (parent.getDate()[0].equals(parent.getDate()[1])) {
                        parentViewHolder.getDate().setText(MyApplication.GetDateName(context, parent.getDate()[0], new int[]{1, 1, 1}, true, false));
                    } else {
                        parentViewHolder.getDate().setText(MyApplication.GetDateName(context, parent.getDate()[0], new int[]{1, 1, 0}, true, false) + " - " + MyApplication.GetDateName(context, parent.getDate()[1], new int[]{1, 1, 0}, true, false));
                    }
                    break;
                }
            }
        }
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ViewHolderItemChild childViewHolder, final int parentPosition, int childPosition, @NonNull final ItemChild child) {

        // Both gradient stops use the child's bg color, so the drawable is a flat fill for the
        // selection marker.
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{child.getBg(), child.getBg()});
        gd2.setShape(GradientDrawable.RECTANGLE);
        childViewHolder.getIndicator().setBackgroundDrawable(gd2);

        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // stay aligned.
        if (child.getSelected()) childViewHolder.getIndicator().setVisibility(View.VISIBLE);
        else childViewHolder.getIndicator().setVisibility(View.INVISIBLE);

        childViewHolder.getTitle().setText(child.getName());

        // The currency code is turned into its symbol once and used for both values.
        String s_cur = CurrencyManager.getInstance().getSymbol(child.getCurrency());
        childViewHolder.getValueNow().setText(doubleValue.setDouble(child.getValueNow()).setCurrency(s_cur).build().getValueStringSeparator(true));
        // The full value is printed without rounding and without separators, wrapped as "(value
        // %)".
        childViewHolder.getValueFull().setText("(" + doubleValue.setDouble(child.getValueFull()).setCurrency(s_cur).setRound(false).build().getValueStringSeparator(false) + " %)");

        childViewHolder.getIcon().setImageResource(child.getIcon());

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{child.getBg(), child.getBg()});
        gd.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable limits the radius to half the shorter side, so 200 fully rounds any
        // icon up to 400 pixels across into a circle or pill.
        gd.setCornerRadius(200);
        childViewHolder.getIcon().setBackgroundDrawable(gd);

        childViewHolder.getProgress().setProgress(child.getProgress());

        // A new listener is set on every bind. It captures this bind's parentPosition and child,
        // and reads the parent's dates only when the tap happens.
        childViewHolder.getView().setOnClickListener(v -> {
            // Only main value 17 reacts to a tap; for any other value taps are ignored.
            if (main == 17) {
                Intent i = new Intent(context, ActivityChartCategory.class);
                i.putExtra("id", child.getId());
                i.putExtra("type", type);
                i.putExtra("period", period);
                i.putExtra("pos", sb_pos);
                i.putExtra("main", main);
                // date1 and date2 are the two entries of the tapped child's parent date array.
                i.putExtra("date1", getParentList().get(parentPosition).getDate()[0]);
                i.putExtra("date2", getParentList().get(parentPosition).getDate()[1]);
                context.startActivity(i);
            }
        });
    }

    @Override
    @NonNull
    public List<ItemHeader> getParentList() {
        return super.getParentList();
    }

    /**
     * Searches one parent's children in order for the given id. It returns the first matching
     * index, or -1 when none match, including when that parent has no children. For children with
     * ids a, b and c, searching for b returns 1.
     */
    public int getPositionChild(int parentPosition, String child_id) {
        for (int ch = 0; ch < getParentList().get(parentPosition).getChildList().size(); ch++)
            if (getParentList().get(parentPosition).getChildList().get(ch).getId().equals(child_id)) return ch;
        return -1;
    }

}
