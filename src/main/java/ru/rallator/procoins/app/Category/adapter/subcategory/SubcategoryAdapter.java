/*
 * Shows subcategory names in a RecyclerView whose rows can be reordered by dragging and deleted
 * after a confirmation dialog. Pressing down on a row's handle asks the drag listener to start a
 * drag. onItemMove then reorders the backing list one step at a time and passes the new order to
 * the list-change listener. A confirmed deletion removes the row and records the item's id and
 * name, with type NULL, in the static PagerBottomSubcategory.listDel list that is shared outside
 * this adapter.
 */
package ru.rallator.procoins.app.Category.adapter.subcategory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;

import ru.rallator.procoins.app.Category.TouchHelper.OnCustomerListChangedListenerSubcategory;
import ru.rallator.procoins.app.Category.pager.PagerBottomSubcategory;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.R;

public class SubcategoryAdapter  extends RecyclerView.Adapter<SubcategoryViewHolder> implements ItemTouchHelperAdapter {

    private ArrayList<SubcategoryItem> items;

    private OnCustomerListChangedListenerSubcategory mListChangedListener;
    private OnStartDragListener mDragStartListener;

    private Context context;

    public SubcategoryAdapter(Context context, ArrayList<SubcategoryItem> items,
                              OnCustomerListChangedListenerSubcategory listChangedListener,
                              OnStartDragListener dragStartListener) {
        this.context = context;
        this.items = items;
        this.mListChangedListener = listChangedListener;
        this.mDragStartListener = dragStartListener;
    }

    @Override
    public SubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_subcategory_new, parent, false);
        return new SubcategoryViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final SubcategoryViewHolder holder, final int position) {
        holder.getName().setText(items.get(position).name);

        // The click reads getAdapterPosition() when it happens, not the position used at bind
        // time, because moves or removals after binding can shift the row.
        holder.getDel().setOnClickListener(v -> buttonDelete(holder.getAdapterPosition()));

        // Only ACTION_DOWN starts a drag. Returning false leaves the event unconsumed, so other
        // touch handling still receives it.
        holder.getTouch().setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, SubcategoryItem item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Shows a confirmation dialog for deleting the row at position. Confirming deletes the item.
     * Cancelling, or dismissing the dialog, calls notifyItemChanged so the row is rebound and
     * redrawn as before.
     */
    private void buttonDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
        builder.setTitle(context.getResources().getText(R.string.info_subcategory_title));
        builder.setMessage(context.getResources().getString(R.string.activity_podtext));

        // The item is copied into the delete list before it is removed, because after removal
        // items.get(position) would return a different item.
        builder.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {
            //Добавляем в список на удаление
            PagerBottomSubcategory.listDel.add(new SubcategoryItem(items.get(position).id, items.get(position).name, SubcategoryItem.type.NULL));

            items.remove(position);
            notifyItemRemoved(position);
        });

        builder.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, which) -> {
            notifyItemChanged(position);
            dialog.cancel();
        });

        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> {
            notifyItemChanged(position);
            dialog.cancel();
        });
        // show() creates and displays the dialog, and the buttons exist only after that, so the
        // button styling has to come after this call.
        final AlertDialog alert = builder.show();

        final Button okBT = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button noBT = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

        okBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        noBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));

        okBT.setTextColor(context.getResources().getColor(R.color.red));
        noBT.setTextColor(context.getResources().getColor(R.color.textB));
        Window window = alert.getWindow();
        // Copies the activity's system UI visibility flags onto the dialog window so both use the
        // same system bars. The context must be an Activity, or the cast throws
        // ClassCastException.
        window.getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Moves an item by swapping neighbours one step at a time, which shifts every item in between.
     * Example: moving from 1 to 3 in [A,B,C,D] swaps 1 with 2, then 2 with 3, giving [A,C,D,B]. It
     * always returns true.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        mListChangedListener.onNoteListChanged(items);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the delete button, a dismiss removes the item with no dialog and adds nothing to
        // the delete list.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
