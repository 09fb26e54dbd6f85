/*
 * Shows a RecyclerView of round color swatches and applies the tapped color across the app's
 * create and edit screens. Each Data entry gives a fill color for its swatch and a string id,
 * which is shown as text and also parsed as an integer color. A tap clears all selections and
 * recolors the status bar. It then recolors the toolbar and content views of every screen whose
 * static views are set and stores the id on that screen. Finally it marks only the tapped position
 * as selected. Selection is kept in a SparseBooleanArray keyed by adapter position, and each row
 * reads it when it is bound.
 */
package ru.rallator.procoins.app.Create.Item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Create.ActivityCreateDebt;
import ru.rallator.procoins.app.Create.ActivityCreateExpense;
import ru.rallator.procoins.app.Create.ActivityCreateProfit;
import ru.rallator.procoins.app.Create.ActivityCreatePurse;
import ru.rallator.procoins.app.Create.ActivityCreateTarget;
import ru.rallator.procoins.app.Edit.ActivityEditDebt;
import ru.rallator.procoins.app.Edit.ActivityEditExpense;
import ru.rallator.procoins.app.Edit.ActivityEditProfit;
import ru.rallator.procoins.app.Edit.ActivityEditPurse;
import ru.rallator.procoins.app.Edit.ActivityEditTarget;
import ru.rallator.procoins.app.R;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.ListItemViewHolder> {

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private List<Data> items;
    /**
     * Positions that are selected; a missing key reads as false, so an empty array means nothing
     * is selected.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Must be an Activity, because the click handler casts it to one to reach the window.
     */
    private Context context;

    /**
     * Caches the swatch image and id label so binding does not repeat findViewById.
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivColor;
        TextView tvId;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            ivColor = itemView.findViewById(R.id.iv_color);
            tvId = itemView.findViewById(R.id.tv_id);
        }
    }

    /**
     * Rejects a null list at once so that counting and binding never meet a null list; the context
     * is not checked.
     */
    public AdapterColor(List<Data> modelData, Context context) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.items = modelData;
        selectedItems = new SparseBooleanArray();
        this.context = context;
    }

    /**
     * The int argument is not used, because every row inflates the same layout; attachToRoot is
     * false because RecyclerView adds the view itself.
     */
    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_chart_bottomsheet_year, viewGroup, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
        // The id string is displayed here and used as the color value when the swatch is tapped.
        viewHolder.tvId.setText(items.get(position).id);
        // Both gradient stops get the same color, which gives a solid fill; the 200-pixel corner
        // radius rounds the swatch.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { items.get(position).bg, items.get(position).bg });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(200);
        viewHolder.ivColor.setBackgroundDrawable(gradientDrawable);
        // Rows are recycled, so selection must be reset on every bind; a position missing from
        // selectedItems is shown unselected.
        viewHolder.ivColor.setSelected((selectedItems.get(position, false)));
        viewHolder.ivColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first means toggleSelection below always adds the tapped position, so
                // at most one swatch is selected after a tap.
                clearSelections();
                // setStatusBarColor exists only from API 21, and the bar takes the color only with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. The id must be a decimal int string, or
                // Integer.parseInt throws NumberFormatException; for example "-16777216" parses to
                // 0xFF000000, opaque black.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = ((Activity) context).getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Integer.parseInt(items.get(position).id));
                }

                // A non-null static toolbar marks a screen whose views are available. bgContent is
                // then used without a check, so it must be set along with bgToolbar. Every screen
                // that passes its check is recolored, not just the first.
                if (ActivityCreateDebt.bgToolbar != null) {
                    ActivityCreateDebt.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateDebt.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateDebt.idColor = items.get(position).id;
                }
                if (ActivityCreatePurse.bgToolbar != null) {
                    ActivityCreatePurse.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreatePurse.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreatePurse.idColor = items.get(position).id;
                }
                if (ActivityCreateExpense.bgToolbar != null) {
                    ActivityCreateExpense.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateExpense.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateExpense.idColor = items.get(position).id;
                }
                if (ActivityCreateProfit.bgToolbar != null) {
                    ActivityCreateProfit.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateProfit.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateProfit.idColor = items.get(position).id;
                }
                if (ActivityCreateTarget.bgToolbar != null) {
                    ActivityCreateTarget.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateTarget.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityCreateTarget.idColor = items.get(position).id;
                }

                // Edit screens follow the same rule; idColor keeps the id string, not the parsed
                // int.
                if (ActivityEditPurse.bgToolbar != null) {
                    ActivityEditPurse.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditPurse.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditPurse.idColor = items.get(position).id;
                }
                if (ActivityEditExpense.bgToolbar != null) {
                    ActivityEditExpense.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditExpense.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditExpense.idColor = items.get(position).id;
                }
                if (ActivityEditDebt.bgToolbar != null) {
                    ActivityEditDebt.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditDebt.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditDebt.idColor = items.get(position).id;
                }
                if (ActivityEditTarget.bgToolbar != null) {
                    ActivityEditTarget.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditTarget.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditTarget.idColor = items.get(position).id;
                }
                if (ActivityEditProfit.bgToolbar != null) {
                    ActivityEditProfit.bgToolbar.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditProfit.bgContent.setBackgroundColor(Integer.parseInt(items.get(position).id));
                    ActivityEditProfit.idColor = items.get(position).id;
                }

                // Runs after the clear, so it sets the tapped position to true and rebinds that
                // row; position is the value captured when this row was bound.
                toggleSelection(position);
            }
        });
    }

    /**
     * Counts every entry; an empty list shows no swatches.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Flips one position. A selected key is deleted rather than set to false, so the array holds
     * only true entries; then only that row is rebound.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Rebinds every row, because any of them may have been selected.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

}
