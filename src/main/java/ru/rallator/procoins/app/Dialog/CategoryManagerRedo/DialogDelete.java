/*
 * Confirmation dialog that soft-deletes the categories and subcategories currently selected in the
 * adapter. onCreate lists the selected names and hides the checkbox of the shared layout. Accept
 * calls delete, which walks the selection inside one database transaction. Whole categories go to
 * updateCategory and single children to updateSubcategory; both set status to 0 and clear data_up
 * on the current user's active rows instead of removing them. Afterwards the listener receives
 * SUCCESSFUL with the selection, and the dialog closes.
 */
package ru.rallator.procoins.app.Dialog.CategoryManagerRedo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.Adapter;
import ru.rallator.procoins.app.CategoryManager.ExpandableRV.ItemParent;
import ru.rallator.procoins.app.CategoryManager.Listener.OnSelectedItemListener;
import ru.rallator.procoins.app.CategoryManager.Pager.FragmentPager;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class DialogDelete extends Dialog {
    /**
     * The type is not used in any query; it is only passed back to the listener.
     */
    private ActivityCategoryManager.Type type;
    private Adapter adapter;
    private OnSelectedItemListener mListener;

    public DialogDelete(Context context, ActivityCategoryManager.Type type, Adapter adapter, OnSelectedItemListener mListener) {
        super(context);
        this.type = type;
        this.adapter = adapter;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_redo, null);
        setContentView(view);
        if(getWindow()!=null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_accept = (TextView) view.findViewById(R.id.btn_accept);
        CheckBox cb_delete_category = (CheckBox) view.findViewById(R.id.cb_delete_category);
        cb_delete_category.setVisibility(View.GONE);
        // Each selection is a pair {parent index, child index}, with -1 as the child index when a
        // whole category is selected. Both indexes point into the adapter's current item list.
        final List<ItemParent> items = adapter.getItems();
        final List<int[]> selectedItems = adapter.getSelectedItems();
        tv_title.setText(getContext().getResources().getString(R.string.category_manager3));

        // Builds the text as the heading, then the names joined by ", ". For example, selections
        // {0,-1} and {2,1}, with parents A and C and C's second child x, give "A, C (x)".
        StringBuilder builder = new StringBuilder();
        builder.append(getContext().getResources().getString(R.string.category_manager6)).append("\n\n");
        for (int i = 0; i < selectedItems.size(); i++) {
            builder.append(items.get(selectedItems.get(i)[0]).getName());
            if (selectedItems.get(i)[1] != -1) {
                builder.append(" (").append(items.get(selectedItems.get(i)[0]).getChildList().get(selectedItems.get(i)[1]).getName()).append(")");
            }
            if (i != selectedItems.size() - 1) {
                builder.append(", ");
            }
        }
        tv_message.setText(builder.toString());
        btn_accept.setOnClickListener(v -> delete(type, selectedItems, items,mListener));
        btn_cancel.setOnClickListener(v -> cancel());
    }

    /**
     * All updates run in one transaction, so a failure part-way leaves none of them applied. The
     * listener call and cancel() sit in finally, so they run even when an update throws; the
     * exception still propagates after them.
     */
    private void delete(ActivityCategoryManager.Type type, List<int[]> selectedItems, List<ItemParent> items, OnSelectedItemListener mListener) {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            for (int[] i : selectedItems) {
                if (i[1] == -1) {
                    updateCategory(db, items.get(i[0]).getId());
                } else {
                    updateSubcategory(db, items.get(i[0]).getChildList().get(i[1]).getId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            mListener.onSelectedItemListener(FragmentPager.Void.SUCCESSFUL,adapter.getSelectedItems(),type);
            cancel();
        }
    }

    /**
     * Удаляем категорию, то есть проставляем статус 0 и сбрасываем data_up
     * у операций с этой категорией и у самой категории.
     * Так же отключаем связанные подкатегории
     *
     * @param category       категория
     */
    private void updateCategory(SQLiteDatabase db, String category) {
        // Transactions are matched in two passes, by fromcategory and by category, because the
        // category id can sit in either column. Only the current user's active rows are touched,
        // and every active subcategory of the category is disabled as well.
        ContentValues data = new ContentValues();
        String user = User.getInstance(getContext()).getUser().getId();
        data.put("status", 0);
        data.put("data_up", "");
        db.update("tb_transaction", data, "login = ? and status = 1 and fromcategory = ?", new String[]{user, category});
        // The ContentValues object is reused, so it is cleared before the next update to keep
        // earlier columns out of it.
        data.clear();

        data.put("status", 0);
        data.put("data_up", "");
        db.update("tb_transaction", data, "login = ? and status = 1 and category = ?", new String[]{user, category});
        data.clear();

        data.put("status", "0");
        data.put("data_up", "");
        db.update("tb_category", data, "login = ? and status = 1 and id = ?", new String[]{user, category});
        data.clear();

        data.put("status", "0");
        data.put("data_up", "");
        db.update("tb_subcategory", data, "login = ? and status = 1 and category = ?", new String[]{user, category});
    }

    /**
     * Удаляем подкатегорию, то есть проставляем статус 0 и сбрасываем data_up
     * у операций с этой подкатегорией и у самой подкатегории.
     *
     * @param subcategory       подкатегория
     */
    private void updateSubcategory(SQLiteDatabase db,String subcategory) {
        // Only transactions whose subcategory column holds this id are disabled; their category
        // column is left as it is.
        ContentValues data = new ContentValues();
        String user = User.getInstance(getContext()).getUser().getId();

        data.put("status", 0);
        data.put("data_up", "");
        db.update("tb_transaction", data, "login = ? and status = 1 and subcategory = ?", new String[]{user, subcategory});
        data.clear();

        data.put("status", "0");
        data.put("data_up", "");
        db.update("tb_subcategory", data, "login = ? and status = 1 and id = ?", new String[]{user, subcategory});
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
