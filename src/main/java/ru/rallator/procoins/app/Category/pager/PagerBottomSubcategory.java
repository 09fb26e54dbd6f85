/*
 * Fragment that edits the subcategories of one category. On view creation it loads the current
 * user's active subcategories for that category from tb_subcategory, shows them in a RecyclerView
 * that supports dragging through ItemTouchHelper, and lets the user add names through a dialog.
 * New entries go into the static itemsSubcategory with an empty id and type ADD, while loaded rows
 * get their database id and type NULL. When the adapter reports a changed order through
 * onNoteListChanged, the names are copied in order into a static list that getSortingSubcategory
 * exposes. The static fields are shared with any other code that reads them.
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

import ru.rallator.procoins.app.Category.TouchHelper.OnCustomerListChangedListenerSubcategory;
import ru.rallator.procoins.app.Category.TouchHelper.SubcategoryTouchHelperCallback;
import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryAdapter;
import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryItem;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class PagerBottomSubcategory extends Fragment implements OnCustomerListChangedListenerSubcategory, OnStartDragListener {
    /**
     * Static, so it is reachable from other classes; each onCreateView replaces it with a freshly
     * loaded list.
     */
    public static ArrayList<SubcategoryItem> itemsSubcategory = new ArrayList<>();
    public static List<SubcategoryItem> listDel = new ArrayList<>();
    /**
     * Holds the names in their last reported order; empty until onNoteListChanged first runs.
     */
    private static List<String> nameItem = new ArrayList<>();

    /**
     * Number of rows loaded in the last GetSubcategory call; names added through the dialog do not
     * change it.
     */
    public static int countSubcategory = 0;

    private ItemTouchHelper mItemTouchHelper;
    private SubcategoryAdapter subcategoryAdapter;

    private String id;

    public PagerBottomSubcategory() {}

    /**
     * The category id is set straight on the field and the arguments bundle stays empty, so after
     * recreation id comes only from the saved state.
     */
    public static PagerBottomSubcategory newInstance(String category) {
        PagerBottomSubcategory pagerBottomSubcategory = new PagerBottomSubcategory();
        Bundle args = new Bundle();
        pagerBottomSubcategory.id = category;
        pagerBottomSubcategory.setArguments(args);
        return pagerBottomSubcategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pager_category_list, container, false);
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        }

        RecyclerView mRecyclerView = rootView.findViewById(R.id.list);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // With no id there is no query and the list starts empty.
        itemsSubcategory = id != null ? GetSubcategory(id) : new ArrayList<>();

        // This fragment serves both as the listener for list changes and as the starter of drags.
        subcategoryAdapter = new SubcategoryAdapter(getContext(), itemsSubcategory, this, this);
        mRecyclerView.setAdapter(subcategoryAdapter);

        ItemTouchHelper.Callback callback = new SubcategoryTouchHelperCallback(getContext(), subcategoryAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The empty label is hidden only when rows were loaded; otherwise it keeps its layout
        // state until the first add.
        if (subcategoryAdapter.getItemCount() > 0) {
            rootView.findViewById(R.id.empty).setVisibility(View.GONE);
        }

        ((FloatingActionButton) rootView.findViewById(R.id.add)).setOnClickListener(v -> {
            ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            final Dialog dialog = new Dialog(getContext(), R.style.StyledDialogFull);
            dialog.setContentView(R.layout.dialog_subcategory);
            Button btn_accept = dialog.findViewById(R.id.btn_accept);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            final AutoCompleteTextView et_name = dialog.findViewById(R.id.et_name);
            tv_title.setText(getResources().getText(R.string.fragment_transaction_subcategory_name));

            btn_accept.setOnClickListener(view -> addSubcategoryToList(dialog, et_name, rootView));

            et_name.setOnEditorActionListener((v1, actionId, event) -> {
                // Either the Enter key or the IME Done action submits; returning false leaves the
                // event to default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    addSubcategoryToList(dialog, et_name, rootView);
                }
                return false;
            });

            // A successful add also closes the dialog with cancel(), so this listener hides the
            // keyboard on every close path that goes through cancel().
            dialog.setOnCancelListener(dialogInterface -> {
                View vFocus = dialog.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (vFocus != null) {
                    imm.hideSoftInputFromWindow(vFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // Asks for the keyboard to show as soon as the dialog window appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            // The dialog takes the activity's system UI visibility flags, set after show() like in
            // the other pager.
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity)getContext()).getWindow().getDecorView().getSystemUiVisibility());
            et_name.requestFocus();
            btn_cancel.setOnClickListener(v12 -> dialog.cancel());
        });

        return rootView;
    }

    private void addSubcategoryToList(Dialog dialog, EditText et_name, View rootView) {
        // All whitespace is stripped before the empty check, so input like "  \t" counts as empty
        // and only shows a toast.
        if (TextUtils.isEmpty(et_name.getText().toString().replaceAll("\\s", ""))) {
            MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_et_name), "");
        }else if (getDuplicatSubcategory(et_name.getText().toString())) {
            MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_error), "");
        } else {
            // The empty id and the ADD type set a typed name apart from rows loaded from the
            // database.
            itemsSubcategory.add(new SubcategoryItem("", et_name.getText().toString(), SubcategoryItem.type.ADD));
            // The item was appended at the end, so its position is count minus 1; this holds
            // because the adapter was built on this same list.
            subcategoryAdapter.notifyItemInserted(subcategoryAdapter.getItemCount() - 1);
            rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            dialog.cancel();
        }
    }

    /**
     * Linear scan that compares names exactly with equals over the items currently in the list.
     */
    private boolean getDuplicatSubcategory(String Name) {
        for (SubcategoryItem item : itemsSubcategory) {
            if (Name.equals(item.name))
                return true;
        }
        return false;
    }

    private ArrayList<SubcategoryItem> GetSubcategory(String category) {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
        ArrayList<SubcategoryItem> subcategory = new ArrayList<>();

        // Both values are bound as parameters: the current user's id and the category. Only rows
        // with status 1 are returned, sorted by position and then by name.
        Cursor cursor = db.rawQuery(
                "SELECT id, name " +
                        "FROM tb_subcategory " +
                        "WHERE login = ? " +
                        "and status = 1 " +
                        "and category = ? " +
                        "order by position asc, name asc"
                , new String[]{User.getInstance(getContext()).getUser().getId(), category});

        // On an empty result moveToFirst returns false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                subcategory.add(new SubcategoryItem(cursor.getString(0), cursor.getString(1), SubcategoryItem.type.NULL));
            } while(cursor.moveToNext());
        }
        cursor.close();

        countSubcategory = subcategory.size();
        return subcategory;
    }

    /**
     * Returns the static list itself, so callers see later reorders.
     */
    public static List<String> getSortingSubcategory() {
        return nameItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("id", id);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNoteListChanged(ArrayList<SubcategoryItem> itemsSubcategory) {
        nameItem.clear();
        for (SubcategoryItem item: itemsSubcategory) {
            nameItem.add(item.name);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
