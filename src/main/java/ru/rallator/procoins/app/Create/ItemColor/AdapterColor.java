/*
 * Lists color swatches in a RecyclerView using the item_color row layout, and spreads the chosen
 * color to the create and edit screens. Every Data entry supplies the swatch fill and a string id,
 * which is displayed and, on click, parsed as an int color. A click resets selection and paints
 * the status bar. It then paints the toolbar and content of each screen whose static toolbar view
 * is non-null and records the id there. After that it selects only the clicked position. The
 * selected positions live in a SparseBooleanArray that each bind consults.
 */
package ru.rallator.procoins.app.Create.ItemColor;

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
     * Stored by reference, not copied; changes made by the caller need a notify call before rows
     * reflect them.
     */
    private List<Data> items;
    /**
     * Keys are adapter positions; only true values are stored, and an absent key counts as
     * unselected.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Cast to Activity on click, so it has to be an Activity context.
     */
    private Context context;

    /**
     * Keeps the swatch and label views found once, when the row is created.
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
     * A null list fails here with IllegalArgumentException instead of later in getItemCount;
     * context may still be null.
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
     * The int argument goes unused because all rows share one layout; the parent is passed only
     * for layout params, and RecyclerView attaches the row.
     */
    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_color, viewGroup, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
        // The same id string is later parsed as the color applied to the screens.
        viewHolder.tvId.setText(items.get(position).id);
        // Two identical gradient colors give a flat fill, and the 200-pixel corner radius rounds
        // the shape.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { items.get(position).bg, items.get(position).bg });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(200);
        viewHolder.ivColor.setBackgroundDrawable(gradientDrawable);
        // Set on every bind because a recycled row may carry the selected state from another
        // position.
        viewHolder.ivColor.setSelected((selectedItems.get(position, false)));
        viewHolder.ivColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the selection before toggling guarantees a single selected swatch,
                // since the toggle then always adds.
                clearSelections();
                // The status bar color API needs API 21 and the system-bar-backgrounds flag.
                // parseInt fails with NumberFormatException unless id is a decimal int; for
                // example "-65536" becomes 0xFFFF0000, opaque red.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = ((Activity) context).getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Integer.parseInt(items.get(position).id));
                }

                // Each screen is updated only while its static toolbar is non-null, and its
                // content view is then assumed non-null too. Several screens can match, and all of
                // them are updated.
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

                // The same check applies to the edit screens; idColor receives the string id, not
                // the int.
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

                // Because the clear ran first, this always marks the bind-time position as
                // selected and rebinds it.
                toggleSelection(position);
            }
        });
    }

    /**
     * An empty list yields zero rows.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A selected position is removed from the array rather than stored as false; only the affected
     * row is notified.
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
     * Notifies the whole data set, since the previously selected row is not tracked separately.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

}
