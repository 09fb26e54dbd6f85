/*
 * A ViewPager page that shows one kind of category (the Type given to newInstance) as an
 * expandable list of parent rows, each with child rows, and lets the user swipe a row to delete it
 * (left) or edit it (right). Swipes open dialogs or start ActivityCategory, and confirmed changes
 * are written to the SQLite tables through DBHelper or VoidActivityEdit. After a change, the
 * adapter is notified so rows are rebound or removed, and category deletions are announced through
 * DatabaseChangeEvent. The host activity switches the page between NORMAL, SELECTED and REDO modes
 * through the public listener methods, and swiping works only in NORMAL mode.
 */
package ru.rallator.procoins.app.CategoryManager.Pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.Adapter;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ViewHolderChild;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ViewHolderParent;
import ru.rallator.procoins.app.CategoryManager.Listener.OnSelectedItemListener;
import ru.rallator.procoins.app.Dialog.CategoryManagerRedo.DialogDelete;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.repository.HomeVoids;

public class FragmentPager extends Fragment {
    /**
     * Callback to the host activity, set in onAttach only when the host implements
     * OnSelectedItemListener; it is handed to the Adapter and DialogDelete and called directly by
     * backSelectedItemsListener.
     */
    private OnSelectedItemListener mListener;

    /**
     * Current interaction mode, shared with the swipe helper: getSwipeDirs, onSwiped and
     * onChildDraw all do nothing unless it is NORMAL, so selection and redo modes turn off
     * swiping.
     */
    private ActivityCategoryManager.Mode mode = ActivityCategoryManager.Mode.NORMAL;
    private Adapter adapter;
    /**
     * Parent rows shown by this page, set by newInstance and passed to the Adapter; getSwipeDirs
     * and editSubcategory read rows from this list by adapter position.
     */
    private List<ItemParent> items = new ArrayList<>();
    private ActivityCategoryManager.Type type;

    /**
     * Event codes sent to OnSelectedItemListener; within this class only SELECT_UPDATE is sent,
     * from backSelectedItemsListener.
     */
    public enum Void {
        SELECTED_FIRST,
        SELECT_UPDATE,
        CLEAR,
        SUCCESSFUL
    }

    public FragmentPager() {
    }

    /**
     * Creates the page and stores the type and item list directly on the instance; the arguments
     * Bundle is attached but stays empty, so these values live only in the fields.
     */
    public static FragmentPager newInstance(ActivityCategoryManager.Type type, List<ItemParent> items) {
        FragmentPager fragment = new FragmentPager();
        Bundle args = new Bundle();
        fragment.items = items;
        fragment.type = type;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both placeholder views are hidden at once, so only the list is shown whatever the item
        // count.
        View rootView = inflater.inflate(R.layout.pager_category_manager, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        View tvEmpty = rootView.findViewById(R.id.tv_no_data);
        View tvExpand = rootView.findViewById(R.id.tv_expand);
        tvEmpty.setVisibility(View.GONE);
        tvExpand.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // mListener is read here, and onAttach runs before onCreateView, so the adapter receives
        // the host listener if the host implements it.
        adapter = new Adapter(getContext(), items, type, mListener);
        recyclerView.setAdapter(adapter);

        //Swipe
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new AlertListTouchHelper());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return rootView;
    }

    /**
     * Handles a right swipe on a parent row: it rebinds the swiped row so it slides back, then
     * opens ActivityCategory in edit mode with the category id, the lowercased type name and a
     * value that onSwiped sets to the purse balance for PURSE and 0 otherwise.
     */
    private void buttonEditCategory(int position, final String type, final String id, final double sum) {
        adapter.notifyItemChanged(position);
        Intent intent = new Intent(getContext(), ActivityCategory.class);
        intent.putExtra("type", type);
        intent.putExtra("edit", true);
        intent.putExtra("id", id);
        intent.putExtra("value", sum);
        intent.putExtra("main", 23);
        getContext().startActivity(intent);
    }

    /**
     * Handles a right swipe on a child row by opening a rename dialog filled with the current name
     * and the cursor at its end; saving goes through editSubcategory, which checks the input and
     * keeps the dialog open on invalid input.
     */
    private void buttonEdit(int parent, int child, String text_subcategory, String id_subcategory, String idCategory) {
        final int parentPosition = parent;
        final int childPosition = child;
        final String old_text_subcategory = text_subcategory;
        final String id = id_subcategory;
        final String category = idCategory;
        final Dialog dialog = new Dialog(getContext(), R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_subcategory);
        Button btnAccept = dialog.findViewById(R.id.btn_accept);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        final AutoCompleteTextView etSubcategory = dialog.findViewById(R.id.et_name);
        tvTitle.setText(getResources().getText(R.string.dialog_speed_transaction_subcategory1));
        etSubcategory.setText(text_subcategory);
        // Placing the cursor after the last character lets the user keep typing at the end of the
        // name instead of at its start.
        etSubcategory.setSelection(text_subcategory.length());

        btnAccept.setOnClickListener(view -> {
            // The parent is notified as well as the child so the parent row is rebound together
            // with the renamed child.
            editSubcategory(parentPosition, childPosition, dialog, old_text_subcategory, etSubcategory.getText().toString(), id, category);
            adapter.notifyChildChanged(parentPosition, childPosition);
            adapter.notifyParentChanged(parentPosition);
        });

        etSubcategory.setOnEditorActionListener((v, id1, event) -> {
            // Because && binds tighter than ||, this runs on a hardware Enter key event or on the
            // IME Done action, whichever comes first; returning false leaves the event for further
            // default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || id1 == EditorInfo.IME_ACTION_DONE) {
                editSubcategory(parentPosition, childPosition, dialog, old_text_subcategory, etSubcategory.getText().toString(), id, category);
                adapter.notifyChildChanged(parentPosition, childPosition);
                adapter.notifyParentChanged(parentPosition);
            }
            return false;
        });

        dialog.setCancelable(true);
        // Cancelling (back, outside touch or the Cancel button) hides the soft keyboard if a view
        // still has focus and rebinds the child so the swiped row returns to place.
        dialog.setOnCancelListener(dialogInterface -> {
            View view = dialog.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            adapter.notifyChildChanged(parentPosition, childPosition);
        });
        // Keeps the soft keyboard open while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Copies the activity's system UI visibility flags to the dialog window after show(), so
        // the dialog uses the same system bar state as the screen behind it.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

        btnCancel.setOnClickListener(view -> dialog.cancel());
    }

    /**
     * Returns true when an active subcategory (status = 1) in the given category already has
     * exactly this name; moveToFirst is true only if the query returned at least one row. The
     * cursor is closed before returning.
     */
    private boolean getDublicate(String text, String id_category) {
        boolean ret;
        Cursor cursor;
        String query = "select id from tb_subcategory where category = ? and status = 1 AND name = ?";
        SQLiteDatabase database = DBHelper.getInstance(getContext()).getReadableDatabase();
        cursor = database.rawQuery(query, new String[]{id_category, text});
        ret = cursor.moveToFirst();
        cursor.close();
        return ret;
    }

    /**
     * Checks the new name and saves it. The order of checks matters: an unchanged name just closes
     * the dialog, a name that is empty or only whitespace shows a toast, and a name already used
     * in the category shows a different toast. In the last two cases the dialog stays open so the
     * user can fix the input. Only a name that passes all checks is written to tb_subcategory and
     * copied into the in-memory child.
     */
    private void editSubcategory(int parent, int child, final Dialog dialog, String old_text_subcategory,
                                 String new_text_subcategory, String id, String id_category) {
        final int parentPosition = parent;
        final int childPosition = child;
        // Rebinds the swiped child row first, so it is back in place whatever the outcome of the
        // checks below.
        adapter.notifyChildChanged(parentPosition, childPosition);
        if (old_text_subcategory.equals(new_text_subcategory)) {
            dialog.cancel();
            return;
        }
        // Removing every whitespace character before the empty test rejects input such as "   "
        // while still saving names like "a b" unchanged.
        if (TextUtils.isEmpty(new_text_subcategory.replaceAll("\\s", ""))) {
            MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_et_name), "");
            return;
        }
        if (getDublicate(new_text_subcategory, id_category)) {
            MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_error), "");
            return;
        }
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{id};
        SQLiteDatabase database = DBHelper.getInstance(getContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.clear();
        contentValues.put("name", new_text_subcategory);
        // data_up is cleared together with the new name, the same way the subcategory delete does
        // it.
        contentValues.put("data_up", "");
        database.update("tb_subcategory", contentValues, whereClause, whereArgs);
        // The in-memory child is updated so the notify calls made after this method returns show
        // the new name without reloading from the database.
        ItemParent parentItem = items.get(parentPosition);
        ItemChild childItem = parentItem.getChildList().get(childPosition);
        childItem.setName(new_text_subcategory);
        dialog.cancel();
    }

    /**
     * Shows the delete confirmation for a parent category. Title, message and label of the extra
     * button depend on type, which onSwiped gives as the lowercased Type name. The neutral button
     * runs DeleteCategory and the positive button runs DeleteCategoryAll. Either one removes the
     * row from the adapter and posts a MainEvent flagging the affected kind. Cancelling only
     * rebinds the row so it slides back.
     */
    private void buttonDeleteCategory(final String id, final String type, final int position) {
        String title = "", message = "", confirm = "";
        // One builder is shared by both confirm buttons; only one of them can run before the
        // dialog closes, so at most one set of flags is added.
        MainEvent.Builder mainEvent = MainEvent.newBuilder();
        // contains is used for purse and target so that variants such as "purse_done" get the same
        // texts; a type that matches no branch leaves all three strings empty.
        if (type.contains("purse")) {
            title = getResources().getString(R.string.purse_del);
            confirm = getResources().getString(R.string.activity_del_cate2);
            message = getResources().getString(R.string.removal_transaction1);
        } else if (type.equals("expense")) {
            title = getResources().getString(R.string.expense_del);
            confirm = getResources().getString(R.string.activity_del_cate3);
            message = getResources().getString(R.string.removal_transaction2);
        } else if (type.equals("debt")) {
            title = getResources().getString(R.string.debt_del);
            confirm = getResources().getString(R.string.activity_del_cate5);
            message = getResources().getString(R.string.removal_transaction1);
        } else if (type.equals("profit")) {
            title = getResources().getString(R.string.profit_del);
            confirm = getResources().getString(R.string.activity_del_cate4);
            message = getResources().getString(R.string.removal_transaction2);
        } else if (type.contains("target")) {
            title = getResources().getString(R.string.target_del);
            confirm = getResources().getString(R.string.activity_del_cate1);
            message = getResources().getString(R.string.removal_category_del);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.StyledDialogLarge);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(confirm, (dialogInterface, i) -> {
            VoidActivityEdit.DeleteCategory(getContext(), id);
            // The row is removed from the adapter's parent list and the adapter is told at the
            // same position, so the list shrinks without a full reload.
            adapter.getParentList().remove(position);
            adapter.notifyParentRemoved(position);
            // Only purse, purse_done, expense, debt and profit set a flag; for any other type,
            // target included, the event is still posted but with none of these flags set.
            switch (type) {
                case "purse":
                case "purse_done":
                    mainEvent.updatePurse(true);
                    break;
                case "expense":
                    mainEvent.updateExpense(true);
                    break;
                case "debt":
                    mainEvent.updateDebt(true);
                    break;
                case "profit":
                    mainEvent.updateProfit(true);
                    break;
            }
            DatabaseChangeEvent.getInstance().onChange(mainEvent.build());
            dialogInterface.cancel();
        });
        builder.setPositiveButton(getResources().getString(R.string.activity_chart_category_dialog_button), (dialogInterface, i) -> {
            VoidActivityEdit.DeleteCategoryAll(getContext(), id);
            adapter.getParentList().remove(position);
            adapter.notifyParentRemoved(position);
            switch (type) {
                case "purse":
                case "purse_done":
                    mainEvent.updatePurse(true);
                    break;
                case "expense":
                    mainEvent.updateExpense(true);
                    break;
                case "debt":
                    mainEvent.updateDebt(true);
                    break;
                case "profit":
                    mainEvent.updateProfit(true);
                    break;
            }
            DatabaseChangeEvent.getInstance().onChange(mainEvent.build());
            dialogInterface.cancel();
        });
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.removal_transaction_dialog_cancel), (dialog, id13) -> dialog.cancel());
        // Cancel, back and outside touch all come here; rebinding the row puts it back after the
        // swipe that opened the dialog.
        builder.setOnCancelListener(dialog -> adapter.notifyItemChanged(position));
        AlertDialog alertDialog = builder.show();
        // Button views are available only after show(), which is why the sizes and colours are set
        // on the shown dialog: the positive delete button is red and the neutral one orange.
        Button btnOne = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnTwo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnThree = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_12sp));
        btnOne.setTextColor(getResources().getColor(R.color.red));
        btnTwo.setTextColor(getResources().getColor(R.color.textB));
        btnThree.setTextColor(getResources().getColor(R.color.orange));
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Confirms and deletes one subcategory. Confirming marks the row inactive (status "0") in
     * tb_subcategory instead of deleting it, which also stops getDublicate from matching that
     * name. The child is then removed from the adapter, and the parent's value is set from the new
     * child count.
     */
    private void buttonDelete(String id_subcategory, int parent, int child) {
        final String id = id_subcategory;
        final int parentPosition = parent;
        final int childPosition = child;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.settings_sub_del));
        builder.setMessage(getResources().getString(R.string.activity_podtext));
        builder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, id1) -> {
            String whereClause = "id = ?";
            String[] whereArgs = new String[]{id};
            SQLiteDatabase database = DBHelper.getInstance(getContext()).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("status", "0");
            values.put("data_up", "");
            database.update("tb_subcategory", values, whereClause, whereArgs);
            ItemParent parentItem = adapter.getParentList().get(parentPosition);
            // The in-memory child is removed before notifyChildRemoved, so the adapter sees the
            // updated list when it reacts.
            parentItem.getChildList().remove(childPosition);
            adapter.notifyChildRemoved(parentPosition, childPosition);
            // The parent value becomes the remaining child count minus one; for example, a parent
            // with 4 children has 3 left after the removal, so its value is set to 2.
            adapter.getParentList().get(parentPosition).setValue(adapter.getParentList().get(parentPosition).getChildList().size() - 1);
            adapter.notifyParentChanged(parentPosition);
        });
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, id12) -> dialog.cancel());
        // Cancelling rebinds the swiped child so it slides back into the list.
        builder.setOnCancelListener(dialog -> adapter.notifyChildChanged(parentPosition, childPosition));
        AlertDialog alertDialog = builder.show();
        Button btnOne = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnTwo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnOne.setTextColor(getResources().getColor(R.color.red));
        btnTwo.setTextColor(getResources().getColor(R.color.textB));
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility());
    }

    //Swipe left to delete an item, swipe right to edit it.
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        /**
         * Icons drawn behind a swiped row: a delete icon on the right, an edit icon on the left,
         * and the ic_block icon on both sides for the child at position 1, which can't be swiped
         * to an action.
         */
        Drawable xMarkDel, xMarkEdit, xMarkNonLeft, xMarkNonRight;
        Drawable backgroundDel, backgroundEdit, backgroundNonLeft, backgroundNonRight;
        /**
         * Gap in pixels between an icon and the row edge, taken from dimens_16dp.
         */
        int xMarkMargin;
        /**
         * Set by init; onChildDraw calls init again if it is still false.
         */
        boolean initiated;

        AlertListTouchHelper() {
            // The constructor passes UP|DOWN as drag directions, but onMove returns false and
            // long-press drag is off, so only left and right swipes have any effect.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            init();
        }

        /**
         * Builds the backgrounds and icons once, so onChildDraw, which runs on every frame of a
         * swipe, only sets bounds and draws. Each icon is decoded, scaled to a square bitmap (80
         * px, 100 px for edit) and tinted white with SRC_ATOP, which keeps the icon's shape and
         * changes its colour. Backgrounds are grey for blocked rows, red for delete and orange for
         * edit.
         */
        private void init() {
            backgroundNonLeft = new ColorDrawable(ContextCompat.getColor(getContext(),
                    R.color.grey_light_pressed));
            backgroundNonRight = new ColorDrawable(ContextCompat.getColor(getContext(),
                    R.color.grey_light_pressed));
            backgroundDel = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.red));
            backgroundEdit = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.orange));
            xMarkNonRight = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_block), 80, 80, true));
            xMarkNonRight.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            xMarkNonLeft = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_block), 80, 80, true));
            xMarkNonLeft.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            xMarkDel = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
            xMarkDel.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            xMarkEdit = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_item), 100, 100, true));
            xMarkEdit.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) getResources().getDimension(R.dimen.dimens_16dp);
            initiated = true;
        }

        // not important, we don't want drag & drop
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * Turns swiping off, by returning 0, outside NORMAL mode and for any parent or child whose
         * id is "999"; otherwise returns the LEFT|RIGHT directions given to the constructor.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (mode != ActivityCategoryManager.Mode.NORMAL) return 0;

            if (viewHolder instanceof ViewHolderParent &&
                    (items.get(((ViewHolderParent) viewHolder).getParentAdapterPosition())).getId().equals("999")) {
                return 0;
            } else if (viewHolder instanceof ViewHolderChild &&
                    (items.get(((ViewHolderChild) viewHolder).getParentAdapterPosition())).
                            getChildList().get(((ViewHolderChild) viewHolder).getChildAdapterPosition()).getId().equals("999")) {
                return 0;
            }

            return super.getSwipeDirs(recyclerView, viewHolder);
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (mode != ActivityCategoryManager.Mode.NORMAL) return;

            switch (direction) {
                case ItemTouchHelper.LEFT:
                    if (viewHolder instanceof ViewHolderChild) {
                        ViewHolderChild item = (ViewHolderChild) viewHolder;
                        if (item.getChildAdapterPosition() == 1) {
                            adapter.notifyChildChanged(item.getParentAdapterPosition(), item.getChildAdapterPosition());
                            return;
                        }
                        buttonDelete(
                                (adapter.getParentList().get(item.getParentAdapterPosition())).getChildList().
                                        get(item.getChildAdapterPosition()).getId(),
                                item.getParentAdapterPosition(), item.getChildAdapterPosition());

                    } else {
                        ViewHolderParent item = (ViewHolderParent) viewHolder;
                        buttonDeleteCategory(
                                adapter.getParentList().get(item.getParentAdapterPosition()).getId(),
                                type.toString().toLowerCase(),
                                item.getParentAdapterPosition());
                    }
                    break;
                case ItemTouchHelper.RIGHT:
                    if (viewHolder instanceof ViewHolderChild) {
                        ViewHolderChild item = (ViewHolderChild) viewHolder;
                        if (item.getChildAdapterPosition() == 1) {
                            adapter.notifyChildChanged(item.getParentAdapterPosition(), item.getChildAdapterPosition());
                            return;
                        }
                        buttonEdit(item.getParentAdapterPosition(), item.getChildAdapterPosition(),
                                (adapter.getParentList().get(item.getParentAdapterPosition())).getChildList().
                                        get(item.getChildAdapterPosition()).getName(),
                                (adapter.getParentList().get(item.getParentAdapterPosition())).getChildList().
                                        get(item.getChildAdapterPosition()).getId(),
                                (adapter.getParentList().get(item.getParentAdapterPosition())).getId());
                    } else {
                        ViewHolderParent item = (ViewHolderParent) viewHolder;
                        buttonEditCategory(
                                item.getParentAdapterPosition(),
                                type.toString().toLowerCase(),
                                adapter.getParentList().get(item.getParentAdapterPosition()).getId(),
                                type == ActivityCategoryManager.Type.PURSE ? HomeVoids.getCategoryBalance(getContext(),
                                        adapter.getParentList().get(item.getParentAdapterPosition()).getId()) : 0);
                    }
                    break;
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (mode != ActivityCategoryManager.Mode.NORMAL) return;

            View itemView = viewHolder.itemView;

            int itemHeight = itemView.getBottom() - itemView.getTop();

            // A holder with no adapter position (-1, RecyclerView.NO_POSITION), for example one
            // being removed, is skipped.
            if (viewHolder.getAdapterPosition() == -1) {
                return;
            }

            if (!initiated) {
                init();
            }

            if (viewHolder instanceof ViewHolderChild) {
                ViewHolderChild current = (ViewHolderChild) viewHolder;
                // The child at position 1 gets grey backgrounds and the block icon on both sides,
                // matching onSwiped, which ignores swipes on it.
                if (current.getChildAdapterPosition() == 1) {
                    CardView cv = current.getCardView();
                    // Child backgrounds use the card view's height, not the whole item view, so
                    // they cover only the card; for example a card 200 px tall with an icon 80 px
                    // wide puts the icon top (200 - 80) / 2 = 60 px below the item top.
                    backgroundNonRight.setBounds(itemView.getRight() + (int) dX,
                            itemView.getTop(), itemView.getRight(), itemView.getTop() + cv.getHeight());
                    backgroundNonRight.draw(canvas);
                    backgroundNonLeft.setBounds(itemView.getLeft(), itemView.getTop(),
                            itemView.getLeft() + (int) dX, itemView.getTop() + cv.getHeight());
                    backgroundNonLeft.draw(canvas);
                    int xMarkLeft = itemView.getRight() - xMarkMargin
                            - xMarkNonRight.getIntrinsicWidth();
                    int xMarkTopRight = itemView.getTop() + (  ((cv.getBottom() - cv.getTop())
                            - xMarkNonRight.getIntrinsicWidth()) / 2);
                    int xMarkRight = itemView.getRight() - xMarkMargin;
                    int xMarkBottomRight = xMarkTopRight + xMarkNonRight.getIntrinsicWidth();
                    int xMarkLeftLeft = itemView.getLeft() + xMarkMargin;
                    int xMarkRightLeft = itemView.getLeft() + xMarkMargin +
                            xMarkNonLeft.getIntrinsicWidth();
                    int xMarkTopLeft = itemView.getTop() + (  ((cv.getBottom() - cv.getTop())
                            - xMarkNonLeft.getIntrinsicWidth()) / 2);
                    int xMarkBottomLeft = xMarkTopLeft + xMarkNonLeft.getIntrinsicWidth();
                    xMarkNonRight.setBounds(xMarkLeft, xMarkTopRight, xMarkRight, xMarkBottomRight);
                    xMarkNonLeft.setBounds(xMarkLeftLeft, xMarkTopLeft, xMarkRightLeft, xMarkBottomLeft);
                    if (dX < 0) xMarkNonRight.draw(canvas);
                    else xMarkNonLeft.draw(canvas);
                } else {
                    CardView cv = current.getCardView();
                    backgroundDel.setBounds(itemView.getRight() + (int) dX,
                            itemView.getTop(), itemView.getRight(), itemView.getTop() + cv.getHeight());
                    backgroundDel.draw(canvas);
                    backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(),
                            itemView.getLeft() + (int) dX, itemView.getTop() + cv.getHeight());
                    backgroundEdit.draw(canvas);
                    int xMarkLeft = itemView.getRight() - xMarkMargin
                            - xMarkDel.getIntrinsicWidth();
                    int xMarkTopRight = itemView.getTop() + (  ((cv.getBottom() - cv.getTop())
                            - xMarkDel.getIntrinsicWidth()) / 2);
                    int xMarkRight = itemView.getRight() - xMarkMargin;
                    int xMarkBottomRight = xMarkTopRight + xMarkDel.getIntrinsicWidth();
                    int xMarkLeftLeft = itemView.getLeft() + xMarkMargin;
                    int xMarkRightLeft = itemView.getLeft() + xMarkMargin +
                            xMarkEdit.getIntrinsicWidth();
                    int xMarkTopLeft = itemView.getTop() + (  ((cv.getBottom() - cv.getTop())
                            - xMarkEdit.getIntrinsicWidth()) / 2);
                    int xMarkBottomLeft = xMarkTopLeft + xMarkEdit.getIntrinsicWidth();
                    xMarkDel.setBounds(xMarkLeft, xMarkTopRight, xMarkRight, xMarkBottomRight);
                    xMarkEdit.setBounds(xMarkLeftLeft, xMarkTopLeft, xMarkRightLeft, xMarkBottomLeft);
                    if (dX < 0) xMarkDel.draw(canvas);
                    else xMarkEdit.draw(canvas);
                }
            } else {
                // Parent rows use the full item height for both the background and the centring of
                // the icons.
                backgroundDel.setBounds(itemView.getRight() + (int) dX,
                        itemView.getTop(), itemView.getRight(), itemView.getTop() + itemView.getHeight());
                backgroundDel.draw(canvas);
                backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + (int) dX, itemView.getTop() + itemView.getHeight());
                backgroundEdit.draw(canvas);
                int xMarkLeft = itemView.getRight() - xMarkMargin
                        - xMarkDel.getIntrinsicWidth();
                int xMarkTopRight = itemView.getTop() + (( (itemHeight - xMarkDel.getIntrinsicWidth()) / 2));
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkBottomRight = xMarkTopRight + xMarkDel.getIntrinsicWidth();
                int xMarkLeftLeft = itemView.getLeft() + xMarkMargin;
                int xMarkRightLeft = itemView.getLeft() + xMarkMargin +
                        xMarkEdit.getIntrinsicWidth();
                int xMarkTopLeft = itemView.getTop() + (( (itemHeight - xMarkEdit.getIntrinsicWidth()) / 2));
                int xMarkBottomLeft = xMarkTopLeft + xMarkEdit.getIntrinsicWidth();
                xMarkDel.setBounds(xMarkLeft, xMarkTopRight, xMarkRight, xMarkBottomRight);
                xMarkEdit.setBounds(xMarkLeftLeft, xMarkTopLeft, xMarkRightLeft, xMarkBottomLeft);
                if (dX < 0) xMarkDel.draw(canvas);
                else xMarkEdit.draw(canvas);
            }
        }
    }

    /**
     * Enters REDO mode, which also turns off swiping through the shared mode field; adapter must
     * already exist, since this method has no null check.
     */
    public void redoClickListener() {
        mode = ActivityCategoryManager.Mode.REDO;
        adapter.setMode(mode);
    }

    /**
     * Goes back to NORMAL mode, which turns swiping on again, after clearing the adapter's
     * selections; does nothing before the view and adapter exist.
     */
    public void clearSelectionItemsListener() {
        if (adapter == null) return;
        mode = ActivityCategoryManager.Mode.NORMAL;
        adapter.clearSelections(-1);
        adapter.setMode(mode);
    }

    /**
     * Opens DialogDelete with this page's type, adapter and listener, hides its title bar, and
     * copies the activity's system UI flags onto the shown dialog window.
     */
    public void deleteItemsListener() {
        if (adapter == null) return;
        Dialog dialog = new DialogDelete(getContext(), type, adapter, mListener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().getDecorView().
                setSystemUiVisibility(((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Switches to SELECTED mode and sends the current selection to the host with SELECT_UPDATE;
     * mListener must have been set in onAttach for this call to succeed.
     */
    public void backSelectedItemsListener() {
        if (adapter == null) return;
        mode = ActivityCategoryManager.Mode.SELECTED;
        adapter.setMode(mode);
        mListener.onSelectedItemListener(Void.SELECT_UPDATE, adapter.getSelectedItems(), type);
    }

    /**
     * Switches to SELECTED mode without notifying the host.
     */
    public void selectedItemsListener() {
        if (adapter == null) return;
        mode = ActivityCategoryManager.Mode.SELECTED;
        adapter.setMode(mode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectedItemListener) {
            mListener = (OnSelectedItemListener) context;
        }
    }
}
