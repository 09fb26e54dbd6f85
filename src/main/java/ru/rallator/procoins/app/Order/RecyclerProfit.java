/*
 * Shows the user's active profit categories as a horizontal, draggable row. The list is read once
 * from tb_category in onViewCreated and handed to a RecyclerListAdapter. An ItemTouchHelper built
 * on SimpleItemTouchHelperCallbackCategory sends drags on that list to the same adapter, and
 * onStartDrag lets the adapter begin a drag through that helper. Categories past the user's profit
 * count are built with the divider colour and a false flag. onNoteListChanged appends the ids of a
 * changed list to the class-wide idItem.
 */
package ru.rallator.procoins.app.Order;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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

public class RecyclerProfit extends Fragment implements OnStartDragListener, OnCustomerListChangedListener
{
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static, so every instance of this fragment shares it; it only grows by appending, and
     * nothing here clears it.
     */
    static List<String> idItem = new ArrayList<>();

    /**
     * Counts the rows getItems keeps; it is not reset there, so a second call on the same instance
     * continues from the earlier total.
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
        // The fragment itself is passed both as the second and as the fourth argument.
        RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), this, items, this);

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallbackCategory(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // mItemTouchHelper stays null until this line, so onStartDrag only works after the view
        // has been created.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private List<Data> getItems()
    {
        List<Data> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

        // Columns by index: 0 id, 1 name, 2 color, 3 icon, 4 type, 5 multicurrency; rows come
        // sorted by position, then by name.
        Cursor cursor = db.rawQuery("select id, name, color, icon, type, multicurrency from tb_category where login = ? and status = 1 and type = ? ORDER BY position ASC, name ASC",
                new String[]{User.getInstance(getContext()).getUser().getId(), "profit"});

        if(cursor.moveToFirst())
        {
            do
            {
                // Rows with multicurrency = 1 are left out and do not advance count.
                if(cursor.getInt(5) != 1)
                {
                    // With a profit count of 0 every kept row gets its stored colour and true.
                    // getIdentifier looks up the icon name among this package's drawables and
                    // gives 0 when nothing matches.
                    if(User.getInstance(getContext()).getCountProfit() == 0)
                        items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), true));
                    else
                    {
                        // Example with a count of 3: the rows kept at count 0, 1 and 2 get their
                        // own colour and true, and the fourth and later rows get color_divider and
                        // false.
                        if(count >= User.getInstance(getContext()).getCountProfit())
                            items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), ContextCompat.getColor(getContext(), R.color.color_divider), false));
                        else
                            items.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), true));
                    }

                    count++;
                }
            }
            while (cursor.moveToNext());
        }

        // Closed after the loop, whether or not any row was read.
        cursor.close();

        return items;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Passes the holder to the helper made in onViewCreated, which then follows the finger as
        // a drag.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onNoteListChanged(ArrayList<Data> dataList) {
        // Ids go in the list's order after whatever idItem already holds, so two calls with the
        // same list store each id twice.
        for(Data item: dataList)
            idItem.add(item.getId());
    }
}
