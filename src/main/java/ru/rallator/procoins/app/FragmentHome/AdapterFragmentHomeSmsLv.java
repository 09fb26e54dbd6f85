/*
 * Loads the current account's SMS transactions from tb_transaction into a list of DataSms items
 * and binds each one to an item_sms row. The constructor runs the query on the calling thread, and
 * for each transaction getCategory runs a second query to find the category's color and currency.
 * Selection is a SparseBooleanArray keyed by adapter position. That is why the drag and swipe
 * callbacks (onItemMove, onItemDismiss) change mData and the selection keys together, so each
 * highlight stays on the same transaction.
 */
package ru.rallator.procoins.app.FragmentHome;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.FragmentHome.Item.DataSms;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Lists the current account's transactions of type "sms", either all of them whose category
 * exists or one category's.
 * Rows can be dragged to reorder or swiped away. Selected positions are tracked for highlighting.
 */
public class AdapterFragmentHomeSmsLv extends RecyclerView.Adapter<AdapterFragmentHomeSmsLv.SimpleViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Backing list for the adapter. updateList stores the caller's list reference without copying
     * it, so later changes to that list show up here.
     */
    private List<DataSms> mData;
    /**
     * Keys are adapter positions. setSelection deletes an entry instead of storing false, so only
     * selected positions are present.
     */
    private SparseBooleanArray selectedItems;
    /**
     * When null, rows from every category are listed. Otherwise only this category's rows are
     * listed, and it supplies the currency and color for all of them.
     */
    private ItemCategory category;
    private Context mContext;

    /**
     * Collections.swap exchanges just the two given positions. The selection flags are swapped the
     * same way. Example: if position 2 is selected and 3 is not, afterwards 3 is selected and 2 is
     * not.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        // The from flag is read first because the next call overwrites it.
        boolean fromSelected = selectedItems.get(fromPosition, false);
        setSelection(fromPosition, selectedItems.get(toPosition, false));
        setSelection(toPosition, fromSelected);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the row and rebuilds the selection map. Keys below the removed position stay, the
     * removed key is dropped, and higher keys move down by one. Example: selected {1, 4, 5} with
     * position 4 dismissed becomes {1, 4}. The finally block refreshes the whole list even if the
     * removal throws, and the exception still propagates.
     */
    @Override
    public void onItemDismiss(int position) {
        try {
            mData.remove(position);
            // A fresh array is filled because changing keys in place while iterating would reorder
            // the entries being read.
            SparseBooleanArray shifted = new SparseBooleanArray();
            for (int i = 0; i < selectedItems.size(); i++) {
                int key = selectedItems.keyAt(i);
                if (key < position) shifted.put(key, selectedItems.valueAt(i));
                else if (key > position) shifted.put(key - 1, selectedItems.valueAt(i));
            }
            selectedItems = shifted;
            notifyItemRemoved(position);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws every row, since the new list may differ in any position.
     */
    public void updateList(List<DataSms> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The position must be between 0 and the list size, otherwise List.add throws.
     */
    public void addItem(int position, DataSms data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * mData and selectedItems must exist before WriteBDtoArray, because it adds items through
     * addItem.
     */
    public AdapterFragmentHomeSmsLv(Context int_mContext, ItemCategory int_category) {
        mContext = int_mContext;
        mData = new ArrayList<>();
        category = int_category;
        selectedItems = new SparseBooleanArray();

        WriteBDtoArray();
    }

    /**
     * Columns come back as 0 uid, 1 value, 2 data, 3 fromcategory, 4 time. Rows with status "0"
     * are excluded. The rows are added at positions 0, 1, 2 and so on, so the list keeps the
     * cursor's order.
     */
    private void WriteBDtoArray() {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        Cursor c;

        if(category == null) {
            String[] arg = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "sms", "0"};

            c = db.rawQuery("select uid, value, data, fromcategory, time from tb_transaction where login = ? and type = ? and status != ?", arg);
        } else {
            String[] arg = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), category.id, "sms", "0"};

            c = db.rawQuery("select uid, value, data, fromcategory, time from tb_transaction where login = ? and fromcategory = ? and type = ? and status != ?", arg);
        }

        int count = 0;
        if (c.moveToFirst()) {
            do {
                // This query runs for every row, even when a filter category is set and its result
                // goes unused.
                ItemCategory category2 = getCategory(c.getString(3));
                // With no category, a row whose own category has no row for this account has no
                // currency or color to show, so it is left out.
                if (category == null && category2 == null) continue;
                // The value is scaled to cents before formatting. Example: 12.34 becomes 1234.0.
                String price = ActivityWelcom.voids.getCentValue(c.getDouble(1) * 100);

                // The data column goes into date, the reduced value into price, the raw value
                // string into priceP and the cent string into priceCent. Currency and color come
                // from the filter category if there is one, otherwise from the row's own category.
                addItem(count, new DataSms(c.getString(0), c.getString(3), c.getString(2), ActivityWelcom.ReductionInNumbers(c.getDouble(1)), c.getString(1), price, category == null ? category2.currency : category.currency, c.getString(4), category == null ? category2.color : category.color));
                count++;
            } while (c.moveToNext());
        }
        c.close();

        // Passes the same list, so the only effect is a full refresh.
        updateList(mData);
    }

    /**
     * Returns null when this account has no category with the given id. Only currency (column 1)
     * and the integer color (column 0) are filled in. Every other constructor argument is blank or
     * zero.
     */
    public ItemCategory getCategory(String id) {
        ItemCategory out = null;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] arg = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), id};
        Cursor c = db.rawQuery("select color, currency from tb_category where login = ? and id = ?", arg);
        if (c.moveToFirst()) {

            out = new ItemCategory("","","",0, c.getString(1), 0, "", "", c.getInt(0), "","","","");
        }
        c.close();
        return out;
    }

    /**
     * Finds every child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        final TextView id;
        final TextView idCategory;
        final TextView title;
        final TextView date;
        final TextView price;
        final TextView priceP;
        final TextView priceCent;
        final TextView currency;
        final ImageView iv;
        final ImageView ivSelect;
        final TextView time;


        public SimpleViewHolder(View view) {
            super(view);

            id = (TextView) view.findViewById(R.id.tv_id);
            idCategory = (TextView) view.findViewById(R.id.tv_id_category);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.tvPrice);
            priceP = (TextView) view.findViewById(R.id.tv_sum);
            priceCent = (TextView) view.findViewById(R.id.tvPriceCent);
            iv = (ImageView) view.findViewById(R.id.imageView);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            currency = (TextView) view.findViewById(R.id.tv_currency);
            date = (TextView) view.findViewById(R.id.tv_date);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    @Override
    public AdapterFragmentHomeSmsLv.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the parent's layout params while
        // leaving attachment to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sms, parent, false);
        AdapterFragmentHomeSmsLv.SimpleViewHolder viewHolder = new AdapterFragmentHomeSmsLv.SimpleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterFragmentHomeSmsLv.SimpleViewHolder holder, final int position) {
        holder.date.setText(mData.get(position).date);
        holder.id.setText(mData.get(position).id);
        holder.idCategory.setText(mData.get(position).idCategory);
        // The title is the day of the stored date followed by its month name.
        holder.title.setText(ActivityWelcom.getDay(mData.get(position).date) + " " + HomeScreen.RenameMonthToString(ActivityWelcom.getMonth(mData.get(position).date), mContext));
        holder.price.setText(mData.get(position).price);
        holder.priceP.setText(mData.get(position).priceP);
        if(!mData.get(position).priceCent.equals("0"))holder.priceCent.setText(mData.get(position).priceCent);
        else holder.priceCent.setText("");
        holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
        holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_message));


        // Both gradient stops are the row's color, so the drawable is a solid fill. The 200-pixel
        // corner radius rounds the icon's background fully at small sizes.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                mData.get(position).bg, mData.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);

        holder.iv.setBackgroundDrawable(gradient);

        holder.time.setText(mData.get(position).time);

        // The selected state comes from the row's position, so it follows whatever onItemMove and
        // onItemDismiss did to the keys.
        holder.ivSelect.setSelected(selectedItems.get(position, false));
    }

    /**
     * Flips one position and rebinds only that row.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Sends no change notice of its own. The calling code notifies the list.
     */
    private void setSelection(int pos, boolean selected) {
        if (selected) {
            selectedItems.put(pos, true);
        } else {
            selectedItems.delete(pos);
        }
    }

    public void clearSelections() {
        // Any row might have been highlighted, so every row is redrawn.
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
