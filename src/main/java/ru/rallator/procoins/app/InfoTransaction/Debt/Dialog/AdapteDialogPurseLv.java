/*
 * Fills a RecyclerView dialog with wallet categories read from tb_category. With smsDebt set it
 * loads a single category by id; otherwise it loads every purse of the current user whose status
 * is not "0". The constructor resolves icon resources, loads the rows, may append an add tile, and
 * presets HomeScreen.selectItemDialog. Rows at or past the purse limit from get_COUNT_PURSE are
 * shown faded and disabled. Selection is tracked in two places, the static
 * AdapterItemInfoDebt.mSelectedItem index and the local selectedItems set, and onBindViewHolder
 * reflects both on the check mark.
 */
package ru.rallator.procoins.app.InfoTransaction.Debt.Dialog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.FragmentHome.Item.Data2;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.Debt.AdapterItemInfoDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapteDialogPurseLv extends RecyclerView.Adapter<AdapteDialogPurseLv.SimpleViewHolder> {

    private List<Data2> mData;
    private final Context mContext;
    boolean showAdd;
    private String thisActivity, idCategory;
    private boolean smsDebt;

    SQLiteDatabase db;
    /**
     * Holds true for toggled positions; positions absent from it read as not selected.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Number of category rows loaded. While loading it also equals the list size, so each addItem
     * at count appends; the add tile does not increase it.
     */
    int count;
    int add;

    /**
     * Resolves resources by name in the app package. getIdentifier returns 0 when a name is not
     * found.
     */
    public void SettingItem() {
        Resources r = mContext.getResources();
        add = r.getIdentifier("plus_white", "mipmap", "ru.rallator.procoins.app");
        k = r.getIdentifier("wallet", "drawable", "ru.rallator.procoins.app");
        bg_add = mContext.getResources().getDrawable(R.drawable.shape_add);
    }

    int k;
    Drawable bg_add;

    /**
     * Flips one position and rebinds only that row, so its check mark follows the new state.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void updateList(List<Data2> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Inserts at the given index, shifting later items; notifyItemInserted keeps the RecyclerView
     * in step with the list.
     */
    public void addItem(int position, Data2 data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    public AdapteDialogPurseLv(Context context, boolean show_add, String activity, String id, boolean smsDebt) {
        this.mContext = context;
        this.mData = new ArrayList<>();
        this.count = 0;
        this.showAdd = show_add;
        this.thisActivity = activity;
        this.idCategory = id;
        this.smsDebt = smsDebt;
        // SettingItem must run first, because the add tile built while loading uses the add icon
        // id.
        SettingItem();
        WriteBDtoArray(show_add, smsDebt);
        // The first entry is preselected. With no matching rows and no add tile, the
        // preselection is cleared.
        HomeScreen.selectItemDialog = mData.isEmpty() ? "" : mData.get(0).id;
        this.selectedItems = new SparseBooleanArray();
    }

    int bg;

    private void WriteBDtoArray(boolean show_add, boolean smsDebt) {
        db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        ActivityWelcom.fBalance = 0;
        ActivityWelcom.fExpense = 0;

        Cursor c;
        // With smsDebt the query matches one category by id, whatever its type or status. Columns
        // come back as 0 id, 1 name, 2 color and 3 icon, which are the indexes read below.
        if (smsDebt) {
            String[] selectionArgs = {
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    idCategory
            };
            c = db.rawQuery("select id, name, color, icon from tb_category where login = ? and id = ?", selectionArgs);
        }
        else {
            String[] selectionArgs = {
                    ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                    "purse",
                    "0"
            };
            c = db.rawQuery("select id, name, color, icon from tb_category where login = ? and type = ? and status != ?", selectionArgs);
        }
        try {
            if (c.moveToFirst()) {
                do {
                    bg = c.getInt(3);
                    // Three branches give the same enabled entry with the row's own color:
                    // activity "sms", no purse limit (0), or an index below the limit. Only rows
                    // at or past the limit get flat_color0 and enable false. For example, with a
                    // limit of 2 and three rows, indexes 0 and 1 are enabled and index 2 is
                    // disabled.
                    if(thisActivity.equals("sms")){
                        // The icon column holds a mipmap name, which is turned into a resource id
                        // here.
                        addItem(count, new Data2(c.getString(0), c.getString(1),
                                mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"),
                                c.getInt(2), true));
                    } else if (ActivityWelcom.app.get_COUNT_PURSE() == 0) {
                        addItem(count, new Data2(c.getString(0), c.getString(1),
                                mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"),
                                c.getInt(2), true));
                    } else if (count >= ActivityWelcom.app.get_COUNT_PURSE()) {
                        addItem(count,
                                new Data2(c.getString(0), c.getString(1),
                                        mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"),
                                        mContext.getResources().getColor(R.color.flat_color0), false));

                    } else {
                        addItem(count, new Data2(c.getString(0), c.getString(1),
                                mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"),
                                c.getInt(2), true));
                    }
                    count++;
                } while (c.moveToNext());
            }
        } finally {
            // The cursor is closed even if building an entry throws.
            c.close();
        }

        //show add icon
        if (show_add) {
            // The add tile appears when there is no limit or fewer rows than the limit. With a
            // limit of 2, one row puts it at index 1, while two rows leave it out. It has empty id
            // and text and enable false.
            if (ActivityWelcom.app.get_COUNT_PURSE() == 0) {
                addItem(count, new Data2("", "", add, mContext.getResources().getColor(R.color.flat_color0), false));
            } else if (count < ActivityWelcom.app.get_COUNT_PURSE()) {
                addItem(count, new Data2("", "", add, mContext.getResources().getColor(R.color.flat_color0), false));
            }
        }

        // mData is already the list that was filled, so this call only triggers a full redraw.
        updateList(mData);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_dialog, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        holder.id.setText(mData.get(position).id);
        holder.title.setText(mData.get(position).text);
        holder.iv.setImageResource(mData.get(position).icon);

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mData.get(position).bg, mData.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        holder.iv.setBackgroundDrawable(gradient);

        // Disabled entries, meaning rows past the limit and the add tile, are faded to 30%. Alpha
        // is set back to 1 for enabled entries because holders are recycled.
        holder.iv.setEnabled(mData.get(position).enable);
        if (!mData.get(position).enable) {
            holder.iv.setAlpha(0.3f);
        } else {holder.iv.setAlpha(1f);}

        // The position stored in the static mSelectedItem gets the selected, pressed and focusable
        // state. selectCategory is updated to this entry's id only when it is already non-null, so
        // a null value leaves it untouched.
        if (position == AdapterItemInfoDebt.mSelectedItem) {
            holder.ivCheck.setSelected(true);
            holder.ivCheck.setPressed(true);
            holder.ivCheck.setFocusable(true);
            if (AdapterItemInfoDebt.selectCategory != null) AdapterItemInfoDebt.selectCategory = mData.get(position).id;
        } else {
            holder.ivCheck.setSelected(false);
            holder.ivCheck.setPressed(false);
            holder.ivCheck.setFocusable(false);
        }
        // Overrides the selected state set above with the selectedItems value, so the selected
        // look follows toggleSelection while pressed and focusable follow mSelectedItem.
        holder.ivCheck.setSelected(selectedItems.get(position, false));
    }

    @Override
    public int getItemCount() {
        // Includes the add tile when it is present.
        return mData.size();
    }

    /**
     * Looks up the four views once per holder so that binding does not search the layout again.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView id;
        public final TextView title;
        public final ImageView iv;
        public final ImageView ivCheck;

        public SimpleViewHolder(View view) {
            super(view);

            id = (TextView) view.findViewById(R.id.tv_id);
            title = (TextView) view.findViewById(R.id.title);
            iv = (ImageView) view.findViewById(R.id.imageView);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        }
    }
}
