/*
 * Shows a mixed list of section separators and transaction rows in a RecyclerView, each kind with
 * its own layout and ViewHolder. getItemViewType chooses the kind from each element's runtime
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * and fills it. A row's delete button asks for confirmation, then updates that row in the
 * tb_transaction table to status "0" with an empty data_up and takes it out of the list. animateTo
 * brings the held list in line with a new one in three ordered passes, sending a fine-grained
 * change notice for each step.
 */
package ru.rallator.procoins.app.SmsParser.SmsTransaction.Item;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * These two values are the view types shared by getItemViewType, onCreateViewHolder and
     * onBindViewHolder, so the three switches must keep using the same pair.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;
    /**
     * Holds the caller's list itself, not a copy, so addItems, animateTo and delete all change the
     * caller's list too.
     */
    private List<item> arrayList;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterItemInfoNew(Context context, List<item> mItems) {
        arrayList = mItems;
        this.context = context;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // Depending on the position (seperator/item), inflate different layouts
    @Override
    public int getItemViewType(int position) {

        // Separators are matched before rows, and the result decides which holder class is later
        // cast in onBindViewHolder.
        if (arrayList.get(position) instanceof ItemInfoSeperator) {
            return SEPERATOR;
        } else if (arrayList.get(position) instanceof ItemInfo) {
            return ITEM;
        }

        return -1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {

            case SEPERATOR:
                // attachToRoot is false because RecyclerView attaches the inflated view itself;
                // the parent is passed only so the layout params resolve.
                View v1 = inflater.inflate(R.layout.item_listview_item_info_seperator, viewGroup, false);
                vh = new ViewHolderSeperator(v1);
                break;

            case ITEM:
                View v2 = inflater.inflate(R.layout.item_listview_item_info, viewGroup, false);
                vh = new ViewHolderItem(v2);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Switches on the type the holder was created with, so each cast below always matches the
        // holder's real class.
        switch (viewHolder.getItemViewType()) {

            case SEPERATOR:
                ViewHolderSeperator vh1 = (ViewHolderSeperator) viewHolder;
                configureViewHolder1(vh1, position);
                break;

            case ITEM:
                ViewHolderItem vh2 = (ViewHolderItem) viewHolder;
                configureViewHolder2(vh2, position);
                break;
        }
    }

    // replace the view for day
    private void configureViewHolder1(ViewHolderSeperator vhSeperator, final int position) {
        // This cast holds only because getItemViewType returned SEPERATOR for this same position.
        final ItemInfoSeperator itemSeperator = (ItemInfoSeperator) arrayList.get(position);
        if (itemSeperator != null) {
            vhSeperator.getTitle().setText(itemSeperator.getTitle());
            vhSeperator.getValue().setText(itemSeperator.getValue());
        }
    }

    // replace the view for item
    private void configureViewHolder2(ViewHolderItem vhItem, final int position) {

        final ItemInfo item = (ItemInfo) arrayList.get(position);

        // Holders are recycled, so the swipe layout, hidden blocks and click listener are set
        // again on every bind rather than left from a previous row.
        vhItem.getSwipeLyout().close(true);

        vhItem.getDetail().setText(item.detail);

        vhItem.getIterationLL().setVisibility(View.GONE);

        vhItem.getTitle().setText(item.name);
        vhItem.getValue().setText(item.price);
        vhItem.getDate().setText(item.date);
        vhItem.getNameID().setText(item.idName);

        // ivIcon is a drawable resource id, and bg is a color used for both gradient stops, which
        // gives a solid fill; the large corner radius rounds the icon background.
        vhItem.getIcon().setImageResource(item.ivIcon);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bg, item.bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200f);
        vhItem.getIcon().setBackgroundDrawable(gradient);

        // The listener captures the item object, not the bound position, so it still names the
        // right row after other rows shift.
        vhItem.getButtonDelete().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder ad = new AlertDialog.Builder(context);
                ad.setTitle(context.getResources().getText(R.string.activity_chart_category_dialog_title));
                ad.setMessage(context.getResources().getText(R.string.activity_chart_category_dialog_message));
                ad.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        // The delete goes through the app-wide database helper held on
                        // ActivityWelcom.
                        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

                        ContentValues cv = new ContentValues();

                        String userId = item.id;

                        // The update runs in a transaction. setTransactionSuccessful must come
                        // before endTransaction to commit, and if update throws, the finally block
                        // ends the transaction without it, which rolls it back.
                        db.beginTransactionNonExclusive();
                        try
                        {
                            cv.clear();
                            cv.put("status", "0");
                            cv.put("data_up", "");
                            // This is a soft delete keyed on uid = item.id. If no row matches,
                            // zero rows change, and the item still leaves the list below.
                            db.update("tb_transaction", cv, "uid = ?", new String[]{userId});

                            db.setTransactionSuccessful();
                        }
                        finally
                        {
                            db.endTransaction();
                        }
                        try
                        {
                            // Looks up the item's current position in the list. notifyDataSetChanged runs
                            // even if the removal throws, and it rebinds every row so later rows
                            // get listeners with their shifted positions.
                            int current = arrayList.indexOf(item);
                            if (current >= 0)
                            {
                                arrayList.remove(current);
                                notifyItemRemoved(current);
                            }
                        }
                        finally
                        {
                            notifyDataSetChanged();
                        }
                    }
                });
                // The negative button and the cancel listener both just cancel, so backing out
                // leaves the database and the list untouched.
                ad.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        // Only delete is offered here; edit and preview are hidden on every bind.
        vhItem.getButtonEdit().setVisibility(View.GONE);
        vhItem.getButtonPreview().setVisibility(View.GONE);

    }

    /**
     * Appends to the end and refreshes every row, with no per-item animation.
     */
    public void addItems(List<item> model)
    {
        arrayList.addAll(model);
        notifyDataSetChanged();
    }

    /**
     * The order matters. After removals, arrayList holds only items also found in models, and
     * additions then insert each missing item at its index in models. Moves then fix the order.
     * Example: [A,B,C] to [C,A]: B is removed, giving [A,C]; nothing is added; A moves from 0 to
     * 1, giving [C,A]. contains and indexOf compare with equals, and ItemInfo defines none, so
     * rows match only by identity.
     */
    public void animateTo(List<item> models)
    {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<item> newModels)
    {
        // Walking from the end means removing index i never shifts an index still to be visited.
        for (int i = arrayList.size() - 1; i >= 0; i--) // идем в обратную сторону, чтобы плавно (красиво) удалить
        {
            final item model = arrayList.get(i);
            if (!newModels.contains(model)) // ищем модель в списке в соответсвии с которым работает адаптер
            {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<item> newModels)
    {
        for (int i = 0, count = newModels.size(); i < count; i++) // добавляем с начала в конец, так красивее добавляется
        {
            final item model = newModels.get(i);
            if (!arrayList.contains(model))
            {
                // By step i, every model before i is already in arrayList, so its size is at least
                // i and this insert index is always in range.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<item> newModels)
    {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) // так красивее добавляется
        {
            final item model = newModels.get(toPosition);
            // indexOf is a linear scan, so this pass costs time proportional to the square of the
            // list size.
            final int fromPosition = arrayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition)
            {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private item removeItem(int position)
    {
        // The list is changed before the notice is sent, so the adapter's count already matches
        // what RecyclerView expects.
        final item model = arrayList.remove(position);
        notifyItemRemoved(position);

        return model;
    }

    public void addItem(int position, item model)
    {
        arrayList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition)
    {
        // Remove-then-insert at toPosition matches what RecyclerView's notifyItemMoved assumes
        // about the move.
        final item model = arrayList.remove(fromPosition);
        arrayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
