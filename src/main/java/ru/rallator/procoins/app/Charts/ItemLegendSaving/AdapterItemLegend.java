/*
 * Binds a list of saving rows and total rows into a RecyclerView legend, picking one of two
 * layouts per row from the row's isTotal flag. getItemViewType maps each item to ITEM or TOTAL,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts holder and item back
 * to their concrete types before filling them. A saving row derives a percentage from purse over
 * profit, colors it by sign, and formats its dates by the budget period read from Settings and the
 * chart period given to the constructor. A single selected position is kept in selectedItems; it
 * changes how that row is drawn, and toggleSelection and clearSelections trigger the rebinds.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class AdapterItemLegend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private final int
            ITEM = 0,
            TOTAL = 1;

    /**
     * selectedItems is the one highlighted position, with -1 meaning none; BUDGET_PERIOD picks
     * which date-format table configureViewHolder uses, with 0 taking one set of branches and
     * every other value the other.
     */
    private int
            textA,
            white,
            green,
            red,
            selectedItems = -1,
            BUDGET_PERIOD,
            saving;

    /**
     * Values that selectPeriod is matched against when formatting row dates; any other value
     * leaves the date views as they were last bound.
     */
    private static final int
            PERIOD_WEEK = 0,
            PERIOD_MONTH = 1,
            PERIOD_QUARTER = 2,
            PERIOD_YEAR = 3,
            PERIOD_USER = 4;

    private int selectPeriod;


    private String
            _saving,
            _lost;


    /**
     * The same list object the caller passed in, so addItem and addItems also change the caller's
     * list.
     */
    private ArrayList<item> items;
    private Context context;
    private DoubleValue.Builder doubleValue;


    /**
     * Strings, colors and the budget period are resolved once here, so a later change to the
     * Settings budget period is only seen by a newly built adapter.
     */
    public AdapterItemLegend(Context context, ArrayList<item> items, int selectPeriod) {
        this.items = items;
        this.context = context;
        this.selectPeriod = selectPeriod;

        this.BUDGET_PERIOD = Settings.Companion.getInstance(this.context).getBudgetPeriod();
        this.doubleValue = DoubleValue.newBuilder(context, 0.0);

        _saving = context.getResources().getString(R.string.saved);
        _lost = context.getResources().getString(R.string.lost);
        textA = ContextCompat.getColor(context, R.color.textA);
        white = ContextCompat.getColor(context, R.color.white);
        green = ContextCompat.getColor(context, R.color.green);
        red = ContextCompat.getColor(context, R.color.red);
        saving = ContextCompat.getColor(context, R.color.flat_new_n2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position).isTotal()) ? TOTAL : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // An unknown view type falls through to the saving-row layout.
        switch (viewType) {
            case ITEM:
            default:
                View v1 = inflater.inflate(R.layout.item_chart_legend_saving, parent, false);
                viewHolder = new ViewHolderItem(v1);
                break;
            case TOTAL:
                View v3 = inflater.inflate(R.layout.item_chart_legend_saving_total, parent, false);
                viewHolder = new ViewHolderItemTotal(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on every isTotal() == true item being an ItemTotal and every other
        // item being an ItemSaving; any other item implementation would throw ClassCastException
        // when bound.
        switch (holder.getItemViewType()) {
            case ITEM:
                ViewHolderItem vh1 = (ViewHolderItem) holder;
                configureViewHolder(vh1, position);
                break;
            case TOTAL:
                ViewHolderItemTotal vh3 = (ViewHolderItemTotal) holder;
                configureViewHolderTotal(vh3, position);
                break;
        }
    }

    private void configureViewHolderTotal(final ViewHolderItemTotal vh, final int position) {
        ItemTotal item = (ItemTotal) items.get(position);
        vh.getName().setText(item.getName());
        // The total's value is shown as a percentage with a " %" suffix, in the text color carried
        // by the item itself.
        vh.getValue().setText(doubleValue.setDouble(item.getValue()).setRound(false).build().getValueStringSeparator(false) + " %");
        vh.getValue().setTextColor(item.getColorText());
    }

    private void configureViewHolder(final ViewHolderItem vh, final int position) {
        ItemSaving item = (ItemSaving) items.get(position);

        // Example: purse 250 and profit 1000 give 25, while purse -100 and profit 1000 give -10.
        // Being double arithmetic, a profit of 0 gives Infinity or NaN rather than throwing; NaN
        // is not below zero, so it takes the green, saved branch.
        double persent = (item.getPurse() / item.getProfit())*100;

        int color;

        // The selected row fills its left bar red or green by the percentage's sign and shows
        // white dates; other rows get a white bar and textA dates.
        if (selectedItems == position) {
            color = (persent < 0) ? red : green;
            vh.getDateTop().setTextColor(white);
            vh.getDateBotoom().setTextColor(white);
        } else {
            color = white;
            vh.getDateTop().setTextColor(textA);
            vh.getDateBotoom().setTextColor(textA);
        }

        int colors_prof[] = {green, green};
        GradientDrawable shape_prof = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors_prof);
        shape_prof.setShape(GradientDrawable.OVAL);
        vh.getIvProfit().setBackgroundDrawable(shape_prof);

        int colors_saved[] = {saving, saving};
        GradientDrawable shape_saved = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors_saved);
        shape_saved.setShape(GradientDrawable.OVAL);
        vh.getIvPurse().setBackgroundDrawable(shape_saved);

        int colors[] = {color, color};
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two top corners are rounded, by 4 px.
        shape.setCornerRadii(new float[]{4, 4, 0, 0, 0, 0, 0, 0});
        vh.getShapeLeft().setBackgroundDrawable(shape);

        vh.getValue().setText(doubleValue.setDouble(persent).setRound(false).build().getValueStringSeparator(false) + " %");
        vh.getProfit().setText(doubleValue.setDouble(item.getProfit()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
        vh.getPurse().setText(doubleValue.setDouble(item.getPurse()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
        // A negative percentage shows the lost label in red; zero or above shows the saved label
        // in green.
        vh.getLabelValue().setText((persent < 0 ? _lost : _saving));
        vh.getValue().setTextColor((persent < 0 ? red : green));

        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time. Size and typeface are set on every bind, so a reused row does
        // not keep styling from an earlier bind.
        vh.getDateTop().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
        vh.getDateBotoom().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
        vh.getDateTop().setTypeface(null, Typeface.NORMAL);
        vh.getDateBotoom().setTypeface(null, Typeface.NORMAL);

        vh.getIvLeft().setVisibility(View.GONE);

        // Branches that read getDate()[1] need a date array of length two or more; under budget
        // period 0, month and year read only index 0 and hide the bottom date.
        switch (BUDGET_PERIOD) {
            case 0:
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{1,1,0}, false, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{1,1,0}, false, true));
                        break;
                    case PERIOD_MONTH:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{0,1,1}, true, false));
                        vh.getDateBotoom().setVisibility(View.GONE);
                        break;
                    case PERIOD_QUARTER:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{0,1,1}, true, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{0,1,1}, true, true));
                        break;
                    case PERIOD_YEAR:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{0,0,1}, false, true));
                        vh.getDateBotoom().setVisibility(View.GONE);
                        break;
                    case PERIOD_USER:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{1,1,0}, true, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{1,1,0}, true, true));
                        break;
                }
                break;
            default:
                switch (selectPeriod) {
                    case PERIOD_WEEK:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{1,1,0}, false, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{1,1,0}, false, true));
                        break;
                    case PERIOD_MONTH:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{1,1,0}, false, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{1,1,0}, false, true));
                        break;
                    case PERIOD_QUARTER:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{0,1,1}, true, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{0,1,1}, true, true));
                        break;
                    case PERIOD_YEAR:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{0,1,1}, true, true));
                        vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{0,1,1}, true, true));
                        break;
                    case PERIOD_USER:
                        vh.getDateTop().setText(MyApplication.GetDateName(context, item.getDate()[0], new int[]{1,1,0}, true, true));
                        // a one-day range shows only the top date
                        if (item.getDate()[0].equals(item.getDate()[1])) {
                            vh.getDateBotoom().setVisibility(View.GONE);
                        } else {
                            vh.getDateBotoom().setVisibility(View.VISIBLE);
                            vh.getDateBotoom().setText(MyApplication.GetDateName(context, item.getDate()[1], new int[]{1,1,0}, true, true));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Keeps a single selection: the old position is rebound only if it existed and differs, and
     * the new one is always rebound, so selecting the same row twice rebinds it just once.
     */
    public void toggleSelection(int pos) {
        int previous = selectedItems;
        selectedItems = pos;
        if (previous != -1 && previous != pos) notifyItemChanged(previous);
        notifyItemChanged(pos);
    }

    /**
     * Resets the selection to none and rebinds every row.
     */
    public void clearSelections() {
        selectedItems = -1;
        notifyDataSetChanged();
    }

    /**
     * Both add methods refresh the whole list instead of notifying only the inserted range.
     */
    public void addItem(int index, item itemValue) {
        items.add(index, itemValue);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<item> itemValue) {
        items.addAll(itemValue);
        notifyDataSetChanged();
    }
}
