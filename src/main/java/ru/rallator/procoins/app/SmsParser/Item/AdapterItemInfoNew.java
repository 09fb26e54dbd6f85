/*
 * Binds a list of SMS parser entries to RecyclerView rows and keeps that list in step with the
 * view. Each row shows category, from, name and text. Its edit button opens ActivityEditSmsParser
 * with the item id. Its delete button asks in a dialog whether to call DeleteSmsTemplateAll or
 * DeleteSmsTemplate, and either answer then drops the item from the list. animateTo changes the
 * list into a new one through removals, additions and moves, and reports each step to the
 * RecyclerView so it can animate.
 */
package ru.rallator.procoins.app.SmsParser.Item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Edit.ActivityEditSmsParser;
import ru.rallator.procoins.app.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.R;

public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This is the caller's own list object, so every change made here also changes the caller's
     * list.
     */
    private List<ItemInfo> arrayList;

    public AdapterItemInfoNew(Context mContext, List<ItemInfo> mItems) {
        arrayList = mItems;
        context = mContext;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_item_sms_parser, viewGroup, false);

        RecyclerView.ViewHolder vh = new ViewHolderItem(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItem vhItem = (ViewHolderItem) viewHolder;
        configureViewHolder(vhItem, position);
    }

    private void configureViewHolder(final ViewHolderItem vhItem, final int positiongrid) {
        final ItemInfo item = arrayList.get(positiongrid);
        // A null entry leaves the text views untouched, so a recycled holder keeps the previous
        // row's text.
        if (item != null) {
            vhItem.getCategory().setText(item.category);
        }
        if (item != null) {
            vhItem.getFrom().setText(item.from);
        }
        if (item != null) {
            vhItem.getName().setText(item.name);
        }
        if (item != null) {
            vhItem.getText().setText(item.text);
        }
        //set setOnClickListener Button
        vhItem.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityEditSmsParser.class);
                intent.putExtra("id", item.id);
                context.startActivity(intent);
            }
        });
        vhItem.getDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(context);
                ad.setTitle(context.getResources().getString(R.string.removal)); // заголовок
                ad.setMessage(context.getResources().getString(R.string.removal_transaction)); // сообщение
                // Both answers delete and remove the row; "yes" calls DeleteSmsTemplateAll and
                // "no" calls DeleteSmsTemplate.
                ad.setPositiveButton(context.getResources().getString(R.string.removal_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        VoidActivityEdit.DeleteSmsTemplateAll(item.id);
                        // the bound position may be stale after earlier removals
                        int index = arrayList.indexOf(item);
                        // indexOf is -1 when the item has already left the list, so nothing is
                        // removed twice.
                        if (index >= 0) {
                            arrayList.remove(index);
                            notifyItemRemoved(index);
                        }

                        dialog.dismiss();
                    }
                });
                ad.setNegativeButton(context.getResources().getString(R.string.removal_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        VoidActivityEdit.DeleteSmsTemplate(item.id);
                        int index = arrayList.indexOf(item);
                        if (index >= 0) {
                            arrayList.remove(index);
                            notifyItemRemoved(index);
                        }

                        dialog.dismiss();
                    }
                });
                // Cancelling the dialog with back or an outside tap deletes nothing.
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                ad.show();
            }
        });
    }

    /**
     * Appends and redraws every row, without per-item animations.
     */
    public void addItems(List<ItemInfo> model) {
        arrayList.addAll(model);
        notifyDataSetChanged();
    }

    /**
     * The order matters. Example: old [A,B,C], new [C,D,A]. Removals drop B, giving [A,C];
     * additions insert D at 1, giving [A,D,C]; moves, walked from the end, move A from 0 to 2
     * ([D,C,A]) and then D from 0 to 1, ending at [C,D,A].
     */
    public void animateTo(List<ItemInfo> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ItemInfo> newModels) {
        // Walks backwards so that removing index i does not shift the indexes still to visit.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            final ItemInfo model = arrayList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ItemInfo> newModels) {
        // After removals every remaining item is in newModels, so the list holds at least i items
        // here and add(i) stays in range.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ItemInfo model = newModels.get(i);
            if (!arrayList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ItemInfo> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ItemInfo model = newModels.get(toPosition);
            final int fromPosition = arrayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Returns the removed model after the RecyclerView is told about its old position.
     */
    public ItemInfo removeItem(int position) {
        final ItemInfo model = arrayList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ItemInfo model) {
        arrayList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The list is changed before notifyItemMoved, so the view reads the new order.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ItemInfo model = arrayList.remove(fromPosition);
        arrayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
