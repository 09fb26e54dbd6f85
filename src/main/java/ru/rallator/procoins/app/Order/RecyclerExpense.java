/*
 * Shows the current user's expense categories in a five-column drag-to-reorder grid and reports
 * the new order to the hosting activity through a static id list. onViewCreated builds the items
 * with getItems, wraps them in RecyclerListAdapter and attaches an ItemTouchHelper. Drags begin
 * through onStartDrag, and each reorder arrives in onNoteListChanged, which appends ids to idItem.
 * The order activities' SaveAndClose later reads idItem and writes each id's index as its
 * position.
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

public class RecyclerExpense extends Fragment implements OnStartDragListener, OnCustomerListChangedListener {
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static and package-visible so the order activities can read it after this fragment's view is
     * gone; every instance shares it, and it starts empty.
     */
    static List<String> idItem = new ArrayList<>();
    /**
     * Counts kept rows across getItems calls on this instance, because it is not reset at the
     * start of getItems.
     */
    private int count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view is a bare RecyclerView built from the container's context, so
        // the fragment must be added into a container view.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Data> nts = getItems();
        RecyclerListAdapter recyclerListAdapter = new RecyclerListAdapter(getActivity(), RecyclerExpense.this, nts, this);
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerListAdapter);
        // Five columns per row, so items fill left to right and then wrap downward.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));

        SimpleItemTouchHelperCallbackCategory callback = new SimpleItemTouchHelperCallbackCategory(recyclerListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Reads the current login's expense categories with status 1, ordered by position and then
     * name, and skips rows whose multicurrency column is 1. When getCountExpense is 0, every kept
     * row gets lock true and its own color. Otherwise the first getCountExpense kept rows get lock
     * true and their color, and later rows get lock false and color_divider. For example, with a
     * limit of 3 and five kept rows, rows four and five get lock false and the divider color.
     */
    private List<Data> getItems() {
        List<Data> model = new ArrayList<>();
        SQLiteDatabase db_sqlite = DBHelper.getInstance(getContext()).getReadableDatabase();
        Cursor cursor = db_sqlite.rawQuery("select id, name, color, icon, type, multicurrency from tb_category where login = ? and status = 1 and type = ? ORDER BY position ASC, name ASC", new String[]{User.getInstance(getContext()).getUser().getId(), "expense"});
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(5) != 1) {
                    if (User.getInstance(getContext()).getCountExpense() == 0) {
                        boolean lock = true;
                        model.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), lock));
                    } else {
                        if (count >= User.getInstance(getContext()).getCountExpense()) {
                            boolean lock = false;
                            model.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), getResources().getColor(R.color.color_divider), lock));
                        } else {
                            boolean lock = true;
                            model.add(new Data(cursor.getString(0), cursor.getString(4), cursor.getString(1), 0.0, "", getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app"), cursor.getInt(2), lock));
                        }
                    }
                    // Incremented only for kept rows, so skipped multicurrency rows do not count
                    // toward the limit.
                    count++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Appends every id of the reported order to the shared static list without clearing it first,
     * so the list grows with each reported change.
     */
    @Override
    public void onNoteListChanged(ArrayList<Data> newNotes) {
        for(Data dataCard: newNotes){
            idItem.add(dataCard.getId());
        }
    }
}
