/*
 * Shows a list of subcategories whose rows can be reordered by dragging a handle and deleted after
 * a confirmation dialog. Touching a row's handle asks the drag listener to start the drag. Each
 * move then reorders the list in place and passes it to the change listener. A confirmed delete
 * also records the removed item in PagerContextSubcategory.listDel, keeping its id and name.
 */
package ru.rallator.procoins.app.Category.ItemSubcategory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import ru.rallator.procoins.app.Category.pager.PagerContextSubcategory;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.R;

public class AdapterSubcategory extends RecyclerView.Adapter<ViewHolderItem>
        implements ItemTouchHelperAdapter{
    private Context context;
    private ArrayList<ItemSubcategory> items;

    private final OnCustomerListChangedListenerSubcategory mListChangedListener;
    private final OnStartDragListener mDragStartListener;

    public AdapterSubcategory(Context context, ArrayList<ItemSubcategory> data,
                              OnCustomerListChangedListenerSubcategory listener,
                              OnStartDragListener dragListener) {
        this.context = context;
        this.items = data;
        mListChangedListener = listener;
        mDragStartListener = dragListener;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_subcategory_new, parent, false);
        ViewHolderItem viewHolder = new ViewHolderItem(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem holder, final int position) {
        holder.getName().setText(items.get(position).name);
        final AdapterSubcategory adapter = this;

        // The position is read when the button is tapped, not when the row is bound, so a row
        // shifted by earlier moves or deletes still deletes the right item.
        holder.getDel().setOnClickListener(view -> adapter.buttonDelete(holder.getAdapterPosition()));

        // Only ACTION_DOWN starts a drag, so dragging begins as soon as the handle is touched.
        // Returning false leaves the event to other handlers.
        holder.getTouch().setOnTouchListener((view, event) -> {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    adapter.mDragStartListener.onStartDrag(holder);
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

    public void addItem(int position, ItemSubcategory model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Nothing is removed until the positive button is pressed. The removed item is then copied
     * into the shared listDel with type NULL before it leaves the list.
     */
    private void buttonDelete(final int pos) {
        final AdapterSubcategory adapter = this;
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
        alert.setTitle(context.getResources().getText(R.string.info_subcategory_title));
        alert.setMessage(context.getResources().getString(R.string.activity_podtext));
        alert.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button),
                (d, w) -> {
            PagerContextSubcategory.listDel.add(
                    new ItemSubcategory(adapter.items.get(pos).id, adapter.items.get(pos).name,
                            ItemSubcategory.type.NULL));
            adapter.items.remove(pos);
            adapter.notifyItemRemoved(pos);
        });
        alert.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel),
                (d, which) -> {
            // Declining or dismissing the dialog rebinds the row at pos, redrawing it from the
            // unchanged list.
            adapter.notifyItemChanged(pos);
            d.cancel();
        });
        alert.setCancelable(true);
        alert.setOnCancelListener((d) -> {
            adapter.notifyItemChanged(pos);
            d.cancel();
        });

        // The buttons are styled after show(), because getButton only returns them once the dialog
        // exists.
        AlertDialog dialog = alert.show();
        Button positive_button = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative_button = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimens_14sp));
        negative_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimens_14sp));
        positive_button.setTextColor(context.getResources().getColor(R.color.red));
        negative_button.setTextColor(context.getResources().getColor(R.color.textB));
        // The dialog window copies the activity's system UI visibility flags, so the dialog keeps
        // the same bar state. The cast requires the context to be an Activity.
        Window w = dialog.getWindow();
        w.getDecorView().setSystemUiVisibility(((Activity) context)
                .getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps, so every item between the two positions shifts by one.
        // For example, moving index 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), giving
        // [A,C,D,B].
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
        // The listener gets the live list after every move, so it sees each intermediate order
        // during a drag.
        mListChangedListener.onNoteListChanged(items);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }
}
