/*
 * Builds the pages of the chart filter dialog from the local SQLite database and the tag manager.
 * getFilterPagers picks by TYPE which pages to assemble: a tags page, category pages grouped by
 * category kind, and for some types a subcategory page for one category. getCategoryList chooses a
 * type IN list, an extra condition and an ordering per TYPE, sorts the rows into buckets of a
 * LinkedHashMap, and emits one ItemPager per non-empty bucket. Both queries are limited to the
 * current user's login and to rows with status 1.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class Utils {
    /**
     * Loads the active subcategories of one category for the current user, ordered by position and
     * then name; icon and color come from the parent category through the LEFT JOIN. It always
     * returns a pager, even with no rows, so the null check in addPager never drops it.
     */
    private static ItemPager getSubcategoryList(Context context, String category) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemFilter> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("select S.id, S.name, C.icon, C.color from tb_subcategory AS S " +
                        "LEFT JOIN tb_category AS C on S.category = C.id " +
                        "where S.login = ? and S.status = 1 and S.category = ? " +
                        "ORDER BY S.position ASC, S.name ASC",
                new String[]{User.getInstance(context).getUser().getId(), category});
        if (cursor.moveToFirst()) {
            do {
                // The select lists icon before color, so index 3 (color) comes before index 2
                // (icon) here to match the ItemFilter argument order of id, name, color, icon.
                ItemFilter item = new ItemFilter(cursor.getString(0), cursor.getString(1), cursor.getInt(3), cursor.getString(2));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new ItemPager(FilterText.Type.Subcategory, items);
    }

    private static List<ItemPager> getCategoryList(Context context, TYPE e) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemPager> pagers = new ArrayList<>();
        // Insertion order of this map, not the SQL ORDER BY, sets the order of the returned pages:
        // purse, expense, debt, profit, target. A profit row sorted first by SQL still ends up on
        // a page after the purse, expense and debt pages.
        Map<String, List<ItemFilter>> items = new LinkedHashMap<String, List<ItemFilter>>() {{
            put("purse", new ArrayList<ItemFilter>());
            put("expense", new ArrayList<ItemFilter>());
            put("debt", new ArrayList<ItemFilter>());
            put("profit", new ArrayList<ItemFilter>());
            put("target", new ArrayList<ItemFilter>());
        }};
        String in = "";
        String type_saving = "";
        // This ordering is used by PURSE, PROFIT_SAVING, PROFIT and BALANCE, which do not replace
        // it. It ranks profit, purse, expense, debt, target, and each _done variant shares the
        // rank of its base type. Unlisted types fall to ELSE and sort by their own name; since
        // letters sort after the digit strings, they come last. Within a rank, rows sort by
        // position and then name.
        String order = "ORDER BY CASE WHEN type = 'profit' THEN '1'" +
                "WHEN type = 'purse' THEN '2'" +
                "WHEN type = 'purse_done' THEN '2'" +
                "WHEN type = 'expense' THEN '3'" +
                "WHEN type = 'debt' THEN '4'" +
                "WHEN type = 'target' THEN '5'" +
                "WHEN type = 'target_done' THEN '5'" +
                "ELSE type END ASC, position ASC, name ASC";
        switch (e) {
            case SAVING:
                in = "'purse','purse_done'";
                // Only SAVING narrows purses to the saving_account subtype, so it yields at most
                // the purse page.
                type_saving = "AND subtype = 'saving_account'";
                order = "ORDER BY CASE " +
                        "WHEN type = 'purse' THEN '1'" +
                        "WHEN type = 'purse_done' THEN '2'" +
                        "ELSE type END ASC, position ASC, name ASC";
                break;
            case PURSE_SAVING:
                in = "'purse','purse_done','expense','debt','target','target_done'";
                order = "ORDER BY CASE " +
                        "WHEN type = 'profit' THEN '1'" +
                        "WHEN type = 'expense' THEN '2'" +
                        "WHEN type = 'purse' THEN '3'" +
                        "WHEN type = 'purse_done' THEN '3'" +
                        "WHEN type = 'debt' THEN '4'" +
                        "WHEN type = 'target' THEN '5'" +
                        "WHEN type = 'target_done' THEN '5'" +
                        "ELSE type END ASC, position ASC, name ASC";
                break;
            case PURSE:
                in = "'expense','debt','target','target_done'";
                break;
            case PROFIT_SAVING:
                in = "'purse','purse_done','profit','target','target_done','debt'";
                break;
            case PROFIT:
                in = "'profit','target','target_done','debt'";
                break;
            case BALANCE:
                in = "'purse'";
                break;
            // EXPENSE and TAGS have no case of their own and land here, which clears all three
            // strings.
            default:
                in = "";
                type_saving = "";
                order = "";
                break;
        }
        // in, type_saving and order are concatenated into the SQL text and come only from the
        // constants above; only the login is a bound parameter. Categories with multicurrency set
        // are excluded for every TYPE.
        Cursor cursor = db.rawQuery("SELECT id, name, color, icon, type " +
                        "FROM tb_category " +
                        "WHERE login = ? AND status = 1 AND type IN (" + in + ") " + type_saving + " AND multicurrency = 0 " +
                        order,
                new String[]{User.getInstance(context).getUser().getId()});
        // an unknown type keeps the group of the previous row
        String key = "";
        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(4);
                // Folds each _done variant into its base bucket; for example, a target_done row
                // goes to the "target" page.
                switch (type) {
                    case "debt_done":
                    case "debt":
                        key = "debt";
                        break;
                    case "profit":
                        key = "profit";
                        break;
                    case "target_done":
                    case "target":
                        key = "target";
                        break;
                    case "expense":
                        key = "expense";
                        break;
                    case "purse_done":
                    case "purse":
                        key = "purse";
                        break;
                }
                // Unlike the subcategory query, this select lists color (2) before icon (3), so
                // the indices follow the column order.
                ItemFilter item = new ItemFilter(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3));
                items.get(key).add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Empty buckets are skipped so no empty page is shown; BALANCE selects only 'purse' and so
        // returns at most one page.
        for (String next : items.keySet()) {
            if (items.get(next).isEmpty()) {
                continue;
            }
            addPager(pagers, items.get(next), next);
        }
        return pagers;
    }

    /**
     * Maps a bucket key to its FilterText.Type and adds a page holding a fresh ArrayList copy of
     * the bucket. A key not listed in the switch adds nothing.
     */
    private static void addPager(List<ItemPager> items, List<ItemFilter> list, String s) {
        switch (s) {
            case "expense":
                items.add(new ItemPager(FilterText.Type.Expense, new ArrayList<>(list)));
                break;
            case "purse_done":
            case "purse":
                items.add(new ItemPager(FilterText.Type.Purse, new ArrayList<>(list)));
                break;
            case "target_done":
            case "target":
                items.add(new ItemPager(FilterText.Type.Target, new ArrayList<>(list)));
                break;
            case "debt":
                items.add(new ItemPager(FilterText.Type.Debt, new ArrayList<>(list)));
                break;
            case "profit":
                items.add(new ItemPager(FilterText.Type.Profit, new ArrayList<>(list)));
                break;
        }
    }

    /**
     * Null-tolerant add, needed because getPagerTags returns null when the user has no tags.
     */
    private static void addPager(List<ItemPager> items, ItemPager item) {
        if (item == null) {
            return;
        }
        items.add(item);
    }

    /**
     * Builds one entry per tag, taking each color from TagsManager and using the fixed icon name
     * "ic_tags". It returns null instead of an empty page, so callers leave out the tags page.
     */
    private static ItemPager getPagerTags(Context context) {
        List<ItemFilter> items = new ArrayList<>();
        for (ItemTags item : TagsManager.getInstance(context).getItemTags()) {
            ItemFilter i = new ItemFilter(item.getID(), item.getNAME(), TagsManager.getInstance(context).getTagsColorMap(item.getID()), "ic_tags");
            items.add(i);
        }
        if (items.size() == 0) {
            return null;
        }
        return new ItemPager(FilterText.Type.Tags, new ArrayList<>(items));
    }

    /**
     * Page order is the tags page (when any tags exist), then the category pages, then for TAGS
     * and EXPENSE a subcategory page for the given category id. SAVING has no case in this switch,
     * so it returns an empty list.
     */
    public static List<ItemPager> getFilterPagers(Context context, TYPE e, String subcategory) {
        List<ItemPager> pagers = new ArrayList<>();
        switch (e) {
            case PURSE:
            case PURSE_SAVING:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case PROFIT:
            case PROFIT_SAVING:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case BALANCE:
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case TAGS:
                addPager(pagers, getPagerTags(context));
                addPager(pagers, getSubcategoryList(context, subcategory));
                break;
            case EXPENSE:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(getCategoryList(context, e));
                addPager(pagers, getSubcategoryList(context, subcategory));
                break;
        }
        return pagers;
    }

    /**
     * Same assembly as the overload above, except that it never adds a subcategory page and it
     * does handle SAVING.
     */
    public static List<ItemPager> getFilterPagers(Context context, TYPE e) {
        List<ItemPager> pagers = new ArrayList<>();
        switch (e) {
            case PURSE:
            case SAVING:
            case PURSE_SAVING:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case PROFIT:
            case PROFIT_SAVING:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case BALANCE:
                pagers.addAll(Utils.getCategoryList(context, e));
                break;
            case TAGS:
                addPager(pagers, getPagerTags(context));
                break;
            case EXPENSE:
                addPager(pagers, Utils.getPagerTags(context));
                pagers.addAll(getCategoryList(context, e));
                break;
        }
        return pagers;
    }

    /**
     * Chooses both which pages getFilterPagers builds and which category types getCategoryList
     * queries.
     */
    public enum TYPE {
        PURSE, SAVING, PURSE_SAVING, PROFIT_SAVING, PROFIT, EXPENSE, BALANCE, TAGS
    }
}
