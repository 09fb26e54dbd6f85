/*
 * Dialog that either adds a subcategory to one parent row of the expandable category list or edits
 * an existing one, depending on the id given to the constructor. onCreate fills the title and name
 * field and, for a new entry, creates the id. Accept, Enter or Done then calls addSubcategory.
 * That method rejects blank names and names already active in the same category, writes the row
 * through SQLiteClasses, updates the adapter's child list at countChild with the matching
 * notifications, and closes the dialog.
 */
package ru.rallator.procoins.app.Dialog.CategoryManagerRedo;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ru.rallator.procoins.app.CategoryManager.ExpandableRV.Adapter;
import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class DialogAdd extends Dialog {

    private Adapter adapter;
    private int positionParent;
    private String categoryId;
    private String subcategoryId;
    private int countChild;
    private boolean edit;

    public DialogAdd(Context context, Adapter adapter, int positionParent, String categoryId, int countChild, String subcategoryId) {
        super(context);
        this.adapter = adapter;
        this.positionParent = positionParent;
        this.categoryId = categoryId;
        this.countChild = countChild;
        this.subcategoryId = subcategoryId;
        // Edit mode is on only when an id is given and it is not "999". An empty or null id, or
        // "999", opens the dialog for a new subcategory; isEmpty is checked first, so a null id
        // never reaches equals.
        this.edit = !TextUtils.isEmpty(subcategoryId) && !subcategoryId.equals("999");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_subcategory_add, null);
        setContentView(view);
        if(getWindow()!=null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView btnAccept = (TextView) view.findViewById(R.id.btn_accept);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final EditText etName = (EditText) view.findViewById(R.id.et_name);
        if (edit) {
            tvTitle.setText(getContext().getResources().getText(R.string.dialog_speed_transaction_subcategory1));
            etName.setText(MyApplication.getSubcategory(getContext(),subcategoryId));
        } else {
            tvTitle.setText(getContext().getResources().getText(R.string.fragment_transaction_subcategory_name));
            // A new id is generated once here and stored in the field, so both the Accept button
            // and the keyboard handler save under the same id.
            subcategoryId = MyApplication.TimeStamp("");
        }
        etName.requestFocus();
        // Saves on a hardware Enter key event or on the IME Done action. Returning false leaves
        // the event to the default handling as well.
        etName.setOnEditorActionListener((view2, keyCode, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                addSubcategory(positionParent, countChild, etName.getText().toString(), categoryId, subcategoryId);
            }
            return false;
        });
        btnAccept.setOnClickListener(v -> addSubcategory(positionParent, countChild, etName.getText().toString(), categoryId, subcategoryId));
        btnCancel.setOnClickListener(v -> cancel());
    }

    /**
     * countChild is the child position in the parent row: in edit mode that child is replaced,
     * otherwise the new child is inserted there. Both modes use the same InsertSubcategoryBD call;
     * only the in-memory list update differs.
     */
    private void addSubcategory(int positionParent, int countChild, String name, String category, String selectedSubcategory) {
        // Whitespace is stripped only for the emptiness test, so "  " is rejected while " Food "
        // is saved and compared as typed.
        if (TextUtils.isEmpty(name.replaceAll("\\s", ""))) {
            MyApplication.ToastShow(getContext(), getContext().getResources().getString(R.string.fragment_transaction_subcategory_et_name), "");
            return;
        } else if (getDuplicate(name, category)) {
            MyApplication.ToastShow(getContext(), getContext().getResources().getString(R.string.fragment_transaction_subcategory_error), "");
            return;
        }
        SQLiteClasses.InsertSubcategoryBD(getContext(), selectedSubcategory, name, 1, category, 100);
        if (edit) {
            adapter.getItems().get(positionParent).editChild(countChild, new ItemChild(selectedSubcategory, name));
            adapter.notifyChildChanged(positionParent, countChild);
        } else {
            adapter.getItems().get(positionParent).addChild(countChild, new ItemChild(selectedSubcategory, name));
            adapter.notifyChildInserted(positionParent, countChild);
        }
        // The parent is refreshed after the child change in both modes, then the dialog closes. On
        // a validation failure the dialog stays open.
        adapter.notifyParentChanged(positionParent);
        cancel();
    }

    /**
     * True when an active (status 1) subcategory with exactly this name exists under the category.
     * The cursor is closed before returning.
     */
    private boolean getDuplicate(String name, String category) {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from tb_subcategory where category = ? and status = 1 and name = ? limit 1", new String[]{category, name});
        boolean duplicate = cursor.moveToFirst();
        cursor.close();
        return duplicate;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
