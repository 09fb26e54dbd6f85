/*
 * Shows the user's active target categories, open and done, in a five-column vertical grid whose
 * cells can be dragged into a new order. onViewCreated loads the rows from tb_category once, wraps
 * them in a RecyclerListAdapterTargets, and attaches an ItemTouchHelper on
 * SimpleItemTouchHelperCallbackCategory so drags reach that adapter. onStartDrag begins a drag
 * through the same helper. Rows past the user's purse count are greyed with the divider colour and
 * a false flag, and onNoteListChanged appends changed ids to the static idItem.
 */
package ru.rallator.procoins.app.Order;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListener;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Order.Helper.SimpleItemTouchHelperCallbackCategory;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

public class RecyclerTargets extends Fragment implements OnStartDragListener, OnCustomerListChangedListener
{
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Held by the class, not the instance, so all target fragments add to the same list and
     * nothing here empties it.
     */
    static List<String> idItem = new ArrayList<>();

    /**
     * Number of rows kept so far; getItems never resets it, so a later call starts from the
     * previous total.
     */
    private int count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Data> items = getItems();
        // The fragment is passed twice, as the second and fourth argument of the targets adapter.
        RecyclerListAdapterTargets adapter = new RecyclerListAdapterTargets(getActivity(), this, items, this);

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Five equal columns that fill row by row and scroll vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallbackCategory(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Until this line mItemTouchHelper is null, so onStartDrag must wait until the view
        // exists.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private List<Data> getItems()
    {
        List<Data> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        // Target and target_done rows, sorted by position only; columns are 0 id, 1 name, 2 color,
        // 3 icon, 4 type, 5 multicurrency.
        Cursor cursor = db.rawQuery("select id, name, color, icon, type, multicurrency from tb_category where login = ? and status = 1 and type IN ('target','target_done') ORDER BY position ASC",
                new String[]{User.getInstance(getContext()).getUser().getId()});

        if(cursor.moveToFirst())
        {
            do
            {
                // Rows with multicurrency = 1 are skipped and do not move count.
                if(cursor.getInt(5) != 1)
                {
                    // The limit read here is the purse count; at 0, every kept row keeps its own
                    // colour and true. Icon names become drawable ids of this package, or 0 when
                    // none matches.
                    if(User.getInstance(getContext()).getCountPurse() == 0)
                        items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), true));
                    else
                    {
                        // With a limit of 5, the rows kept at count 0 to 4 stay coloured with
                        // true, and the sixth row onward takes color_divider and false.
                        if(count >= User.getInstance(getContext()).getCountPurse())
                            items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), getResources().getColor(R.color.color_divider), false));
                        else
                            items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), true));
                    }

                    count++;
                }
            }
            while (cursor.moveToNext());
        }

        // Released after the last row, even when the result was empty.
        cursor.close();

        return items;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Delegates to the helper attached in onViewCreated, which takes over the holder as a
        // drag.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onNoteListChanged(ArrayList<Data> dataList) {
        // Adds every id of the list, in order, to the end of the shared idItem, keeping any ids
        // already there.
        for(Data item: dataList)
            idItem.add(item.getId());
    }
}
