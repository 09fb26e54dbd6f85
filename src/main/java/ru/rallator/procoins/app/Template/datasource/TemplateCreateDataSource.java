/*
 * Loads and saves the data behind the template-creation screen: category and subcategory spinner
 * lists, an existing template with its transaction and tags, and a new transaction written
 * together with its template. Every method does its work synchronously on the calling thread and
 * hands the result to a listener before returning. Category lists interleave ItemSection headers
 * with ItemSpinner entries and come back through DataCallback together with the index the spinner
 * should preselect. Type labels are loaded once in the constructor and reused by getTypeName, and
 * every query is scoped to the current user's id from User.
 */
package ru.rallator.procoins.app.Template.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Template.Adapter.ItemSection;
import ru.rallator.procoins.app.Template.Adapter.ItemSpinner;
import ru.rallator.procoins.app.Template.Adapter.item;

public class TemplateCreateDataSource {

    private Context context;

    private String purse;
    private String expense;
    private String debt;
    private String profit;
    private String target;

    public TemplateCreateDataSource(Context context) {
        this.context = context;
        getResourcesString();
    }

    public void getTransaction(CompleteGetTransactionListener completeGetTemplateListener, String id) {
        completeGetTemplateListener.onComplete(MyApplication.getTransaction(context, id));
    }

    public void getTags(CompleteGetTagsListener completeGetTagsListener, String uid) {
        completeGetTagsListener.onComplete(SQLiteClasses.selectTagsLinkId(context, uid));
    }


    /**
     * Matches only an active (status = 1) template owned by the current user, and requests just
     * the listed fields.
     */
    public void getTemplate(CompleteGetTemplateListener completeGetTemplateListener, String id) {
        completeGetTemplateListener.onComplete(
                (ItemTemplate) new Template().getElement(context, new Template.Field[]{Template.Field.id,
                                Template.Field.login, Template.Field.name, Template.Field.uid_transaction, Template.Field.position},
                        "login = ? AND status = 1 AND id = ?", new String[]{User.getInstance(context).getUser().getId(), id}, 0));
    }

    /**
     * The first entry is a placeholder with an empty id, so index 0 means no subcategory is
     * chosen; every entry reuses the parent category's icon and color.
     */
    public void getSubcategoryItems(CompleteGetCategoryListListener completeGetCategoryListListener, String category,
                                    String subcategory, String icon, int color) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        int position = 0;
        List<item> objects = new ArrayList<>();

        objects.add(new ItemSpinner("",
                context.getResources().getString(R.string.activity_transaction_create_sub)
                , "", icon, "", color));
        // основная часть
        Cursor c = db.rawQuery("SELECT id, name FROM tb_subcategory WHERE " +
                "login = ? AND status = 1 AND category = ? " +
                "ORDER BY position ASC, name ASC", new String[]{User.getInstance(context).getUser().getId(), category});

        if (c.moveToFirst()) {
            // Counting starts at 1 to step over the placeholder, so i is the list index of the row
            // being added; if the wanted subcategory is the third row returned, position becomes
            // 3.
            int i = 1;
            do {
                // An empty or null subcategory leaves position at 0, which selects the
                // placeholder.
                if (!TextUtils.isEmpty(subcategory))
                    if (c.getString(0).equals(subcategory))
                        position = i;
                objects.add(new ItemSpinner(c.getString(0), c.getString(1),
                        "", icon, "", color));
                i++;
            } while (c.moveToNext());
        }
        c.close();
        // The cursor is closed before the listener runs, so the callback receives only the
        // finished list.
        completeGetCategoryListListener.onComplete(new DataCallback(objects, position));
    }

    /**
     * FROMCATEGORY lists source categories, while CATEGORY lists the destinations allowed for
     * fromCategory; for CATEGORY, fromCategory must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public void getCategoryItems(CompleteGetCategoryListListener completeGetCategoryListListener, Type type,
                                 String category, String fromCategory) {

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String query = "", ty_c = "";
        // selectPosition starts at 1: the first entry after the first header when the wanted category is
        // absent.
        int selectPosition = 0, position = 0;
        List<item> objects = new ArrayList<>();

        switch (type) {
            case FROMCATEGORY:
                selectPosition = 1;
                ty_c = "type IN ('profit','purse','purse_done','target_done','target','debt') ";
                // The CASE maps types to the text keys '1' to '5', putting purse next to
                // purse_done and target next to target_done so each group gets a single header;
                // types outside the mapping sort by their own name, after the digit keys.
                query = "SELECT id, name, icon, color, type, currency FROM tb_category " +
                        "WHERE login = ? AND status = 1 AND " + ty_c +
                        "ORDER BY " +
                        "CASE WHEN type = 'profit' THEN '1'" +
                        "WHEN type = 'purse' THEN '2'" +
                        "WHEN type = 'purse_done' THEN '2'" +
                        "WHEN type = 'expense' THEN '3'" +
                        "WHEN type = 'debt' THEN '4'" +
                        "WHEN type = 'target' THEN '5'" +
                        "WHEN type = 'target_done' THEN '5'" +
                        "ELSE type END " +
                        "ASC, position ASC, name ASC";
                break;
            case CATEGORY:
                selectPosition = 1;

                int type_model = -1;
                switch (fromCategory) {
                    case "purse":
                        type_model = 0;
                        break;
                    case "purse_done":
                        type_model = 1;
                        break;
                    case "profit":
                        type_model = 2;
                        break;
                    case "debt":
                        type_model = 3;
                        break;
                    case "target":
                        type_model = 4;
                        break;
                    case "target_done":
                        type_model = 5;
                        break;
                }

                // A purse or purse_done source allows debt, expense, target and purse
                // destinations, while profit, debt and target sources allow purses only.
                if (type_model == 0 || type_model == 1)
                    ty_c = "'debt','expense','target','target_done','purse','purse_done'";
                else if (type_model == 2 || type_model == 3 || type_model == 4 || type_model == 5)
                    ty_c = "'purse','purse_done'";

                // Uses the same grouping order as the FROMCATEGORY query, so headers come out in
                // the same sequence.
                query = "SELECT id, name, icon, color, type, currency FROM tb_category WHERE login = ? AND status = 1 AND " +
                        "type IN (" + ty_c + ") ORDER BY " +
                        "CASE WHEN type = 'profit' THEN '1'" +
                        "WHEN type = 'purse' THEN '2'" +
                        "WHEN type = 'purse_done' THEN '2'" +
                        "WHEN type = 'expense' THEN '3'" +
                        "WHEN type = 'debt' THEN '4'" +
                        "WHEN type = 'target' THEN '5'" +
                        "WHEN type = 'target_done' THEN '5'" +
                        "ELSE type END " +
                        "ASC, position ASC, name ASC";
                break;
        }

        Cursor c = db.rawQuery(query, new String[]{User.getInstance(context).getUser().getId()});

        if (c.moveToFirst()) {
            // ty_u holds the key of the current header group; no listed type contains "0", so the
            // first row always opens a header when getTypeName knows its type.
            String ty_u = "0";
            int count = 0;
            do {
                // Matching by contains lets purse_done fall under the purse header: rows purse,
                // purse_done, target give a purse header with two entries, then a target header
                // with one.
                if (!c.getString(4).contains(ty_u)) {
                    String[] typeName = getTypeName(c.getString(4));
                    if (typeName != null) {
                        ty_u = typeName[0];
                        objects.add(new ItemSection(typeName[1]));
                        // position is always the index the next element will take in objects, so
                        // it advances for headers and added entries but not for skipped rows.
                        position++;
                        // count restarts at each header, so the access limit applies per type
                        // group, with purse and purse_done sharing one count.
                        count = 0;
                    }
                }
                // The preselected category is added even past the limit; with a header at index 0
                // and the match as its first entry, selectPosition becomes 1.
                if (!TextUtils.isEmpty(category) && c.getString(0).equals(category)) {
                    selectPosition = position;
                } else if ((User.getInstance().isStatus() == Account.Status.LOCAL || User.getInstance().isStatus() == Account.Status.FINISHED) &&
                        count >= getCountCategoryAccess(c.getString(4))) {
                    // limited accounts only see a fixed number of categories per type
                    continue;
                }
                objects.add(new ItemSpinner(c.getString(0), c.getString(1), c.getString(4), c.getString(2),
                        c.getString(5), c.getInt(3)));
                count = count + 1;
                position++;
            } while (c.moveToNext());
        }
        c.close();
        completeGetCategoryListListener.onComplete(new DataCallback(objects, selectPosition));
    }

    /**
     * Limits come from User per type, and done variants share their base type's limit; any other
     * type gets 0, so a limited account sees only a preselected match of that type.
     */
    private int getCountCategoryAccess(String type) {
        switch (type) {
            case "profit":
                return User.getInstance(context).getCountProfit();
            case "expense":
                return User.getInstance(context).getCountExpense();
            case "target":
            case "target_done":
                return User.getInstance(context).getCountTarget();
            case "purse":
            case "purse_done":
                return User.getInstance(context).getCountPurse();
            case "debt":
                return User.getInstance(context).getCountDebt();
            default:
                return 0;
        }
    }

    /**
     * Inserts the transaction before the template that refers to it through TRANSACTION_ID; the
     * listener fires after both insert calls return.
     */
    public void writeTemplate(CompleteWriteListener completeWriteListener,
                              ItemTemplate template, ItemTransaction transaction) {

        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), transaction.getID(),
                User.getInstance(context).getUser().getId(), transaction.getTYPE(), transaction.getCATEGORY(), transaction.getFROMCATEGORY(),
                transaction.getSUBCATEGORY(), String.valueOf(transaction.getVALUE()),
                String.valueOf(transaction.getVALUE_CURRENCY()), transaction.getCURRENCY(), transaction.getDESCRIPTION(),
                3, 0, "", "", transaction.getDATA(),
                transaction.getTIME(), "", "0",
                "0");

        SQLiteClasses.InsertTemplateBD(context, template.ID, User.getInstance(context).getUser().getId(),
                template.NAME, template.TRANSACTION_ID, "1", template.getPosition(), "");

        completeWriteListener.onComplete();
    }

    /**
     * Each orphaned active template, matched by id, is updated to status 0 with an empty data_up.
     */
    public boolean isDuplicateNameTemplate(String name) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        boolean bool = false;

        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("data_up", "");

        // deactivate active templates whose transaction no longer exists
        Cursor c = db.rawQuery("SELECT TM.id, (" +
                "   SELECT count(TM2.id)" +
                "    FROM tb_template AS TM2, tb_transaction AS T" +
                "    WHERE TM2.id = TM.id AND T.uid = TM2.uid_transaction" +
                ") FROM tb_template AS TM WHERE TM.status = 1", null);

        if (c.moveToFirst()) {
            do {
                // The subquery counts the tb_transaction rows whose uid equals the template's
                // uid_transaction, so a template with no such row counts 0 and gets updated.
                if (c.getInt(1) <= 0) {
                    db.update("tb_template", cv, "id = ?", new String[]{c.getString(0)});
                }
            } while (c.moveToNext());
        }
        c.close();

        return bool;
    }

    private void getResourcesString() {
        purse = context.getResources().getString(R.string.purse);
        expense = context.getResources().getString(R.string.activity_lenta_toolbar3);
        debt = context.getResources().getString(R.string.debt_label);
        profit = context.getResources().getString(R.string.activity_lenta_toolbar2);
        target = context.getResources().getString(R.string.removal_category_target);
    }

    /**
     * Checks substrings in a fixed order, so done variants resolve to their base key; returns null
     * for other types, and the caller then adds no header and keeps the previous group.
     */
    private String[] getTypeName(String type) {
        if (type.contains("purse")) {
            return new String[]{"purse", purse};
        } else if (type.contains("expense")) {
            return new String[]{"expense", expense};
        } else if (type.contains("debt")) {
            return new String[]{"debt", debt};
        } else if (type.contains("profit")) {
            return new String[]{"profit", profit};
        } else if (type.contains("target")) {
            return new String[]{"target", target};
        } else return null;
    }

    public interface CompleteGetTemplateListener {
        void onComplete(ItemTemplate itemTemplate);
    }

    public interface CompleteGetTransactionListener {
        void onComplete(ItemTransaction itemTransaction);
    }

    public interface CompleteGetCategoryListListener {
        public void onComplete(DataCallback data);
    }

    public interface CompleteWriteListener {
        void onComplete();
    }

    public interface CompleteGetTagsListener {
        void onComplete(String[] tags);
    }

    /**
     * Non-static inner class holding the built list and the index to preselect; its constructor is
     * package-private, so only code in this package creates instances.
     */
    public class DataCallback {
        private int m_Position;
        private List<item> m_List;

        DataCallback(List<item> list, int position) {
            this.m_List = list;
            this.m_Position = position;
        }

        public int getPosition() {
            return m_Position;
        }

        public List<item> getItems() {
            return m_List;
        }
    }

    /**
     * Has no SUBCATEGORY constant, because subcategory lists are built by getSubcategoryItems.
     */
    public enum Type {
        FROMCATEGORY, CATEGORY
    }
}
