/*
 * Dialog that reassigns the transactions of all selected categories or subcategories to one target
 * pair and can also retire the old entries. onCreate shows the selection and the target as HTML,
 * and Accept passes the checkbox state to redo. redo runs in one database transaction and skips
 * selections identical to the target. For each remaining selection it works out whether all
 * children of its parent are selected and hands it to update. update rewrites category,
 * fromcategory and possibly subcategory columns of tb_transaction and, depending on type and the
 * checkbox, moves, recreates or deactivates subcategory and category rows.
 */
package ru.rallator.procoins.app.Dialog.CategoryManagerRedo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class DialogRedo extends Dialog {

    private ActivityCategoryManager.Type type;
    /**
     * Target pair {parent index, child index or -1} that the selected rows are moved to; it
     * indexes into items.
     */
    private int[] item;
    private List<ItemParent> items;
    private Adapter adapter;
    private OnSelectedItemListener mListener;
    /**
     * Selection list from the caller. countChildSelection and the cancel callback use it, while
     * onCreate and redo read adapter.getSelectedItems() instead.
     */
    private List<int[]> selectedItems;

    public DialogRedo(Context context, ActivityCategoryManager.Type type, int[] item, List<ItemParent> items, Adapter adapter,OnSelectedItemListener mListener, List<int[]> selectedItems) {
        super(context);
        this.type = type;
        this.item = item;
        this.items = items;
        this.adapter = adapter;
        this.mListener = mListener;
        this.selectedItems = selectedItems;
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
        final CheckBox cb_delete_category = (CheckBox) view.findViewById(R.id.cb_delete_category);
        tv_title.setText(getContext().getResources().getString(R.string.category_manager3));
        StringBuilder builder = new StringBuilder();
        // The message is HTML: a bold heading, the selected names as "Parent (Child)" joined by ",
        // ", then a second bold heading and the target name, all rendered by Html.fromHtml.
        builder.append("<b>" + getContext().getResources().getString(R.string.category_manager4) + "</b>").append("<br>");
        for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
            builder.append(items.get(adapter.getSelectedItems().get(i)[0]).getName());
            if (adapter.getSelectedItems().get(i)[1] != -1) {
                builder.append(" (").append(items.get(adapter.getSelectedItems().get(i)[0]).getChildList().get(adapter.getSelectedItems().get(i)[1]).getName()).append(")");
            }
            if (i != adapter.getSelectedItems().size() - 1) {
                builder.append(", ");
            }
        }
        builder.append("<br><br>")
                .append("<b>" + getContext().getResources().getString(R.string.category_manager5) + "</b>")
                .append("<br>")
                .append(items.get(item[0]).getName())
                .append(item[1] == -1 ? "" : " (" + items.get(item[0]).getChildList().get(item[1]).getName() + ")");
        tv_message.setText(Html.fromHtml(builder.toString()));
        // The checkbox state is read only at the moment Accept is pressed.
        btn_accept.setOnClickListener(v -> redo(cb_delete_category.isChecked(), type, item, items, adapter,mListener));
        btn_cancel.setOnClickListener(v -> cancel());
    }

    /**
     * Переделываем (проставляем всем дату изменения но не меняем статус)
     * категорию и подкатегорию в транзакциях
     *
     * @param type    тип транзакции
     * @param item    будущая связка категория/подкатегория
     * @param items   первоначальный лист по которому проходимся
     * @param mListener уведомляем об успешном завершении
     */
    private void redo(boolean deleteCategory, ActivityCategoryManager.Type type, int[] item, List<ItemParent> items, Adapter adapter, OnSelectedItemListener mListener) {
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getWritableDatabase();
        String newId = items.get(item[0]).getId();
        db.beginTransaction();
        try {
            boolean updateCategory;
            // When the target names a child, newIds holds that subcategory id and every selection
            // is moved to the pair. Otherwise the target is a whole category, and the handling
            // depends on type.
            if (item[1] != -1) {
                String newIds = items.get(item[0]).getChildList().get(item[1]).getId();
                for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                    int countChild = countChildSelection(adapter.getSelectedItems().get(i)[0]);
                    String oldId = items.get(adapter.getSelectedItems().get(i)[0]).getId();
                    String oldIds = adapter.getSelectedItems().get(i)[1] != -1 ?
                            items.get(adapter.getSelectedItems().get(i)[0]).getChildList().get(adapter.getSelectedItems().get(i)[1]).getId() : "";
                    // Skips the selection that is the target itself. Example: target {1,2} with
                    // ids c1/s2; selection {1,2} has the same ids and is skipped, while {0,-1}
                    // gives oldIds "" and is moved to c1/s2.
                    if (newId.equals(oldId) & newIds.equals(oldIds)) continue;
                    // The value passed to update as deleteAll is true when the number of selected
                    // children under this parent equals the parent's getValue().
                    updateCategory = countChild == items.get(adapter.getSelectedItems().get(i)[0]).getValue();
                    update(db, deleteCategory, type, newId, newIds, oldId, oldIds, i, updateCategory);
                }
            } else {
                for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                    String oldId = items.get(adapter.getSelectedItems().get(i)[0]).getId();
                    int countChild = countChildSelection(adapter.getSelectedItems().get(i)[0]);
                    // A type not listed in this switch leaves the selection untouched.
                    switch (type) {
                        case PROFIT:
                        case TARGET:
                        case EXPENSE:
                            String oldIds = adapter.getSelectedItems().get(i)[1] != -1 ?
                                    items.get(adapter.getSelectedItems().get(i)[0]).getChildList().get(adapter.getSelectedItems().get(i)[1]).getId() : "";
                            // Only the target parent itself is skipped here. A selected child of
                            // the target category still goes through update, with an empty new
                            // subcategory.
                            if (newId.equals(oldId) & "".equals(oldIds)) continue;
                            updateCategory = countChild == items.get(adapter.getSelectedItems().get(i)[0]).getValue();
                            update(db, deleteCategory, type, newId, "", oldId, oldIds, i, updateCategory);
                            break;
                        case PURSE:
                        case DEBT:
                            // Purse and debt rows carry no subcategory, so only the category ids
                            // are compared and passed.
                            if (newId.equals(oldId)) continue;
                            updateCategory = countChild == items.get(adapter.getSelectedItems().get(i)[0]).getValue();
                            update(db, deleteCategory, type, newId, "", oldId, "", i, updateCategory);
                            break;
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The SUCCESSFUL callback and cancel() run in finally even when an update throws. The
            // overridden cancel() then also sends SELECT_UPDATE, so a successful run reports twice
            // in that order.
            db.endTransaction();
            mListener.onSelectedItemListener(FragmentPager.Void.SUCCESSFUL,adapter.getSelectedItems(),type);
            cancel();
        }
    }

    /**
     * @param type          тип транзакции
     * @param newId         будущая категория
     * @param newIds        будущая подкатегория
     * @param oldId         старая категория
     * @param oldIds        старая подкатегория
     * @param deleteCategory     нужно ли удалять старую подкатегорию/категорию
     */
    private void update(SQLiteDatabase db, boolean deleteCategory, ActivityCategoryManager.Type type, String newId, String newIds, String oldId, String oldIds, int position, boolean deleteAll) {
        ContentValues data = new ContentValues();
        switch (type) {
            case PROFIT:
            case TARGET:
            case EXPENSE:
                // An empty newIds means the target is a whole category. Matching transactions get
                // the new category but keep their subcategory value, and the old subcategory row
                // itself is moved under the new category.
                if (TextUtils.isEmpty(newIds)) {
                    String user = User.getInstance(getContext()).getUser().getId();
                    // A subcategory of "0" is queried as an empty string, so oldIds "0" matches
                    // transactions with an empty subcategory column. The same args serve all three
                    // updates below.
                    String[] args = {user, oldId, oldIds.equals("0") ? "" : oldIds};
                    // Two passes because the category id may be in fromcategory or in category;
                    // each pass rewrites only its own column.
                    data.put("fromcategory", newId);
                    data.put("data_up", "");
                    db.update("tb_transaction", data, "login = ? and status = 1 and fromcategory = ? and subcategory = ?", args);
                    data.clear();
                    data.put("category", newId);
                    data.put("data_up", "");
                    db.update("tb_transaction", data, "login = ? and status = 1 and category = ? and subcategory = ?", args);
                    data.clear();
                    data.put("category", newId);
                    data.put("data_up", "");
                    db.update("tb_subcategory", data, "login = ? and category = ? and id = ?", args);
                    if(!deleteCategory) {
                        // With the box unchecked and an old subcategory given, a new subcategory
                        // with the old name is created under the old category.
                        if (!TextUtils.isEmpty(oldIds)) {
                            // The new id comes from TimeStamp with the selection's loop index. The
                            // name is read by the old id inside the same transaction.
                            SQLiteClasses.InsertSubcategoryBD(getContext(),MyApplication.TimeStamp(position),MyApplication.getSubcategory(getContext(),oldIds),1,oldId,99);
                        }
                    } else {
                        // The old category itself is set to status 0 only when the box is checked
                        // and deleteAll is true.
                        if(deleteAll) {
                            user = User.getInstance(getContext()).getUser().getId();
                            String[] args2 = {user, oldId};
                            data.clear();
                            data.put("status", "0");
                            data.put("data_up", "");
                            db.update("tb_category", data, "login = ? and status = 1 and id = ?", args2);
                        }
                    }
                } else {
                    String user = User.getInstance(getContext()).getUser().getId();
                    String[] args = {user, oldId, oldIds.equals("0") ? "" : oldIds};
                    data.put("fromcategory", newId);
                    // Here transactions receive both the new category and the new subcategory,
                    // with "0" stored as an empty string.
                    data.put("subcategory", newIds.equals("0") ? "" : newIds);
                    data.put("data_up", "");
                    db.update("tb_transaction", data, "login = ? and status = 1 and fromcategory = ? and subcategory = ?", args);
                    data.clear();
                    data.put("category", newId);
                    data.put("subcategory", newIds.equals("0") ? "" : newIds);
                    data.put("data_up", "");
                    db.update("tb_transaction", data, "login = ? and status = 1 and category = ? and subcategory = ?", args);
                    // With the box unchecked, the old subcategory and category stay active.
                    if (!deleteCategory) return;
                    // The comparison uses the raw oldIds, while the query uses the mapped value in
                    // args.
                    if (!oldIds.equals(newIds)) {
                        data.clear();
                        data.put("status", "0");
                        data.put("data_up", "");
                        db.update("tb_subcategory", data, "login = ? and category = ? and id = ?", args);
                    }
                    if(deleteAll) {
                        user = User.getInstance(getContext()).getUser().getId();
                        String[] args2 = {user, oldId};
                        data.clear();
                        data.put("status", "0");
                        data.put("data_up", "");
                        db.update("tb_category", data, "login = ? and status = 1 and id = ?", args2);
                    }
                }
                break;
            case PURSE:
            case DEBT:
                // Purse and debt move every active transaction of the old category, whatever its
                // subcategory. newIds, oldIds and deleteAll are not used here.
                String user = User.getInstance(getContext()).getUser().getId();
                String[] args = {user, oldId};
                data.put("fromcategory", newId);
                data.put("data_up", "");
                db.update("tb_transaction", data, "login = ? and status = 1 and fromcategory = ?", args);
                data.clear();
                data.put("category", newId);
                data.put("data_up", "");
                db.update("tb_transaction", data, "login = ? and status = 1 and category = ?", args);
                // The old category is retired only when the box is checked and it differs from the
                // target.
                if (!deleteCategory) return;
                if(oldId.equals(newId)) return;
                data.clear();
                data.put("status", "0");
                data.put("data_up", "");
                db.update("tb_category", data, "login = ? and status = 1 and id = ?", args);
                break;
        }
    }

    /**
     * Counts entries in the selectedItems field that name a child of parent pos. For example,
     * {2,-1},{2,0},{2,3},{1,0} give 2 for pos 2, because the whole-parent entry is not counted.
     */
    private int countChildSelection(int pos) {
        int count = 0;
        for (int[] i : selectedItems) {
            boolean parent = i[0] == pos;
            boolean child = i[1] != -1;
            if (parent & child) count++;
        }
        return count;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
        mListener.onSelectedItemListener(FragmentPager.Void.SELECT_UPDATE,selectedItems,type);
    }
}
