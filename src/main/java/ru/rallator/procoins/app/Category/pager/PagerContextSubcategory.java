/*
 * Fragment page for editing one category's subcategories: it loads them from the local database,
 * lets the user drag them into a new order, delete them, and add new ones from a dialog. Its state
 * lives in static fields shared with other classes. itemsSubcategory is the list shown, listDel
 * collects confirmed deletions, nameItem holds the names in dragged order, and countSubcategory
 * holds the number loaded. A reorder flows from AdapterSubcategory.onItemMove into
 * onNoteListChanged. A touch on a row's handle comes back here through onStartDrag to the
 * ItemTouchHelper.
 */
package ru.rallator.procoins.app.Category.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ItemSubcategory.AdapterSubcategory;
import ru.rallator.procoins.app.Category.ItemSubcategory.ItemSubcategory;
import ru.rallator.procoins.app.Category.TouchHelper.OnCustomerListChangedListenerSubcategory;
import ru.rallator.procoins.app.Category.TouchHelper.SubcategoryTouchHelperCallback;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class PagerContextSubcategory extends Fragment implements OnCustomerListChangedListenerSubcategory,
        OnStartDragListener{
    private AdapterSubcategory adapterSubcategory;
    /**
     * Replaced by a new list on every onCreateView and handed to the adapter, so new items must go
     * into this list for the adapter to show them.
     */
    public static ArrayList<ItemSubcategory> itemsSubcategory = new ArrayList<>();
    public static List<ItemSubcategory> listDel = new ArrayList();
    /**
     * Row names in the order produced by the last drag. It is static, so it outlives this fragment
     * and is only rebuilt when a row moves.
     */
    private static List<String> nameItem = new ArrayList<>();
    /**
     * Category id passed to newInstance. It survives recreation through onSaveInstanceState and is
     * read back in onCreateView.
     */
    private String id;
    private ItemTouchHelper mItemTouchHelper;
    public static int countSubcategory = 0;

    public static PagerContextSubcategory newInstance(int num, String mId) {
        PagerContextSubcategory pf = new PagerContextSubcategory();
        Bundle args = new Bundle();
        args.putInt("num", num);
        pf.id = mId;
        pf.setArguments(args);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.pager_category_subcategory, container, false);
        // A recreated fragment no longer has the field set by newInstance, so the id is taken from
        // the saved state.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        }

        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_subcategory);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // Without an id the page starts empty and skips the database query.
        itemsSubcategory = id != null ? GetSubcategory(id) : new ArrayList<>();
        adapterSubcategory = new AdapterSubcategory(getContext(), itemsSubcategory,
                this, this);
        recyclerView.setAdapter(adapterSubcategory);

        // The helper must be attached before any drag starts, because onStartDrag uses
        // mItemTouchHelper.
        ItemTouchHelper.Callback callback = new SubcategoryTouchHelperCallback(getContext(), adapterSubcategory);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // The empty-list label stays visible only when no subcategories were loaded.
        if (adapterSubcategory.getItemCount() > 0){
            TextView noSubcategory = (TextView) v.findViewById(R.id.tv_label);
            noSubcategory.setVisibility(View.GONE);
        }

        {
            final PagerContextSubcategory f = this;
            FloatingActionButton add = (FloatingActionButton) v.findViewById(R.id.fab_add);
            // ADJUST_NOTHING keeps the keyboard from moving the activity's layout while the dialog
            // is open.
            add.setOnClickListener(view -> {
                ((Activity) f.getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                final Dialog dialog = new Dialog(f.getContext(), R.style.StyledDialogFull);
                dialog.setContentView(R.layout.dialog_subcategory);
                final Button accept = (Button) dialog.findViewById(R.id.btn_accept);
                final Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                final TextView title = (TextView) dialog.findViewById(R.id.tv_title);
                final AutoCompleteTextView subcategory = (AutoCompleteTextView) dialog.findViewById(R.id.et_name);
                title.setText(f.getResources().getText(R.string.fragment_transaction_subcategory_name));

                accept.setOnClickListener(v1 -> {
                    f.addSubcategoryToList(dialog, subcategory, v);
                });

                // Accepts either a hardware Enter key-down or the IME Done action. Requiring
                // ACTION_DOWN, or no event at all, keeps one press from adding the name twice.
                // Returning false lets normal handling go on.
                subcategory.setOnEditorActionListener((v12, actionId, event) -> {
                    if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE
                                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
                        f.addSubcategoryToList(dialog, subcategory, v);
                    }
                    return false;
                });

                dialog.setOnCancelListener(d -> {
                    // Hides the keyboard using the window token of whichever view has focus in the
                    // dialog.
                    InputMethodManager imm = (InputMethodManager) f.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                });

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();

                android.view.Window w = dialog.getWindow();
                // The activity's system UI flags are copied after show(), so the dialog's bars
                // stay in the same state as the activity's.
                w.getDecorView().setSystemUiVisibility(((Activity) f.getContext())
                        .getWindow().getDecorView().getSystemUiVisibility());
                subcategory.requestFocus();

                cancel.setOnClickListener(view1 -> dialog.cancel());
            });
        }

        return v;
    }

    private void addSubcategoryToList(Dialog dialog, EditText subcategory, View v) {
        // The stripped text is used only for the emptiness test, so "  " is rejected. The
        // duplicate check and the stored name use the text exactly as typed, so "Food " and "Food"
        // count as different names.
        String Name = subcategory.getText().toString().replaceAll("\\s","");
        if (TextUtils.isEmpty(Name)) {
            MyApplication.ToastShow(getContext(), getResources().getString(
                    R.string.fragment_transaction_subcategory_et_name), "");
            return;
        } else if (getDuplicatSubcategory(subcategory.getText().toString())) {
            MyApplication.ToastShow(getContext(), getResources().getString(
                    R.string.fragment_transaction_subcategory_error), "");
            return;
        }
        // A new item has an empty id and type ADD, which tells it apart from rows loaded from the
        // database with type NULL.
        itemsSubcategory.add(new ItemSubcategory("", subcategory.getText().toString(), ItemSubcategory.type.ADD));
        // the new item was appended, so it sits at the last position
        adapterSubcategory.notifyItemInserted(adapterSubcategory.getItemCount() - 1);
        TextView noSubcategory = (TextView) v.findViewById(R.id.tv_label);
        noSubcategory.setVisibility(View.GONE);
        // cancel() also runs the dialog's cancel listener, which hides the keyboard.
        dialog.cancel();
    }

    /**
     * Exact, case-sensitive name match against the current list, including items added in this
     * session.
     */
    private boolean getDuplicatSubcategory(String str){
        for (ItemSubcategory item : itemsSubcategory){
            if (str.equals(item.name)){
                return true;
            }
        }
        return false;
    }

    private ArrayList<ItemSubcategory> GetSubcategory(String category){
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
        ArrayList<ItemSubcategory> list = new ArrayList<>();
        // Selects rows with status 1 for the signed-in user and this category, ordered by stored
        // position and then by name. Both values are bound through the placeholders.
        Cursor cursor = db.rawQuery("SELECT id, name FROM tb_subcategory WHERE login = ? and status = 1 and category = ? order by position asc, name asc",
                new String[]{User.getInstance(getContext()).getUser().getId(), category});
        // moveToFirst returns false on an empty result, so no row is read and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                list.add(new ItemSubcategory(cursor.getString(0), cursor.getString(1),
                        ItemSubcategory.type.NULL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Records how many subcategories were loaded, before any adds or deletes.
        countSubcategory = list.size();
        return list;
    }

    public static List<String> getSortingSubcategory(){
        return nameItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("id", id);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNoteListChanged(ArrayList<ItemSubcategory> result) {
        // The names are rebuilt from scratch each time, so they match the list order after the
        // latest move.
        nameItem.clear();
        for (ItemSubcategory item : result){
            nameItem.add(item.name);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from a row's drag handle through the adapter. It hands the holder to the
        // ItemTouchHelper so the drag begins without a long press.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
