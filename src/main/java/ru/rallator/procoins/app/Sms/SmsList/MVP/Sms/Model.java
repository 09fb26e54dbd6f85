/*
 * Loads SMS inbox messages and app notifications on a background thread. It matches each one
 * against the current user's saved sender templates and parse rules from the local database, and
 * hands filtered item lists back to a caller on the main thread. Inbox messages are read once into
 * itemSms, then paged through by loadMore in windows of countLoad, with parseStart and parseEnd
 * keeping the position between calls. getItems and generateItemTemplate share caches of templates,
 * parse rules, categories and subcategory names, which clearData resets together with the paging
 * window. Filtering decisions read FilterSms.getInstance(context), and every subscription goes
 * into one CompositeDisposable that onDestroy clears.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Sms;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rallator.procoins.app.Classes.MoneyParseConverter;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.DialogSmsSettings;
import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterSms;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.NotificationReadSms.NotificationItemTemplate;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.Filter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemFilter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemSms;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemIgnore;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSms;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSmsTemplate;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemMenu;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;
import ru.rallator.procoins.app.Sms.SmsList.Units.NotificationsTemplate;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Model {
    /**
     * Page size: loadMore stops once it has gathered at least this many items, and each pass moves
     * the window over this many raw messages.
     */
    public static final int countLoad = 15;
    private Context context;
    private List<ItemSms> itemSms = new ArrayList<>();
    /**
     * Static, so the same flag is shared by every Model instance. loadMore sets it true when the
     * window has run past the end of itemSms, and successMore and successTemplate set it false
     * before delivering.
     */
    static boolean loading = false;
    /**
     * Parse rules from tb_sms_parse. getItems appends rows on each call, and only clearData
     * empties this list.
     */
    private List<ItemTextParseCS> itemsPhrases = new ArrayList<>();
    /**
     * Category lookups keyed by category id. Only categories whose STATUS is not 0 are stored, so
     * others are fetched again on every match. clearData does not clear this map.
     */
    private Map<Long, ItemCategory> itemCategories = new HashMap<>();
    private Map<Long, String> itemSubcategories = new HashMap<>();
    /**
     * Sender address mapped to (card name mapped to {id_category, text, id}) for templates with a
     * real category. getItems fills it only for senders that have such rows, and entries persist
     * until clearData.
     */
    private Map<String, Map<String, String[]>> arrayAddress = new HashMap<>();
    /**
     * Same layout as arrayAddress, but it holds only the templates whose id_category is "0"; a
     * text match here marks a message as ignored.
     */
    private Map<String, Map<String, String[]>> arrayAddressIgnore = new HashMap<>();
    /**
     * Half-open window [parseStart, parseEnd) over itemSms for the next loadMore pass.
     */
    private int parseStart = 0, parseEnd = countLoad;
    private MoneyParseConverter moneyParseConverter;
    private CompositeDisposable compositeDisposable;

    public Model(Context context) {
        this.context = context;
        moneyParseConverter = new MoneyParseConverter();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Resets paging and the per-session caches, so the next loadItems re-queries the inbox,
     * because getSms only queries when itemSms is empty. itemCategories is kept.
     */
    public void clearData() {
        Model.loading = false;
        parseStart = 0;
        parseEnd = countLoad;
        itemSms.clear();
        itemsPhrases.clear();
        itemSubcategories.clear();
        arrayAddressIgnore.clear();
        arrayAddress.clear();
    }

    /**
     * Reads the inbox via getSms on the io scheduler and continues in success on the main thread.
     * On error only a log entry is written and the callback is never called.
     */
    public void loadItems(final LoadItemsCallback callback, final int firstTimeLoad, final int notificationsSize) {
        final Observable<List<ItemSms>> observable = Observable.fromCallable(() -> Model.this.getSms(context));
        final Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemSms -> success(callback, itemSms, firstTimeLoad, notificationsSize), throwable -> Log.e("SmsParse", throwable.getMessage(), throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Template variant: converts the given notifications off the main thread and delivers them
     * through successTemplate with the firstTime value passed unchanged as the callback's second
     * argument.
     */
    public void loadItems(final LoadItemsCallback callback, NotificationsTemplate itemSms,
                   final int firstTime) {
        Observable<List<sms>> observable = Observable.fromCallable(() -> Model.this.getItemsTemplate(itemSms));
        final Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemsTemplate -> successTemplate(callback, itemsTemplate, firstTime), throwable -> Log.e("SmsParse", throwable.getMessage(), throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * The message is kept in itemSms even when the filter rejects it, so it still takes part in
     * later paging. getItems also reloads the template and rule caches for this single message.
     */
    public void addItemSms(final PostSmsCallback callback, final ItemSms itemSms) {
        this.itemSms.add(itemSms);
        List<ItemSms> list = new ArrayList<>();
        list.add(itemSms);
        // A message that does not pass the current filter yields an empty list from getItems
        // and is not posted.
        List<sms> posted = getItems(list, FilterSms.getInstance(context).getText());
        if (!posted.isEmpty()) callback.onPost(posted.get(0));
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect paging in loadMore.
     */
    public List<ItemSms> getItemSms() {
        return itemSms;
    }

    /**
     * Decides whether to load a first page of inbox items or answer at once with an empty list.
     */
    private void success(final LoadItemsCallback callback, List<ItemSms> items,
                         final int firstTimeLoad, final int notificationsSize) {
        // When itemSms was already filled, getSms returned that same list, so the field is only
        // replaced on a fresh load.
        if (itemSms.size() == 0) itemSms = items;

        if (itemSms.size() == 0) {
            callback.onLoad(new ArrayList<>(), firstTimeLoad);
            return;
        }

        // Loads a page when notificationsSize is 0 or at least countLoad, and itemSms holds more
        // messages than that. Example: notificationsSize 5 gives 5 < 15 and 5 != 0, so the else
        // branch sends an empty list. notificationsSize 0 with 30 messages loads a page.
        if (!(notificationsSize < countLoad && notificationsSize != 0)
                & itemSms.size() > notificationsSize) {
            // Observable.just receives an already computed value, so loadMore runs here on the
            // calling main thread; subscribeOn does not move that work.
            Observable<List<sms>> observable = Observable.just(loadMore());
            final Disposable disposable = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(smsItems -> successMore(callback, smsItems, firstTimeLoad), throwable -> Log.d("success", "fail"));
            compositeDisposable.add(disposable);
        } else callback.onLoad(new ArrayList<>(), firstTimeLoad);
    }

    /**
     * Clears the shared loading flag before handing the converted notifications to the callback.
     */
    private void successTemplate(final LoadItemsCallback callback, List<sms> items, final int type) {
        loading = false;
        callback.onLoad(items, type);
    }

    /**
     * Converts each notification into a list item, dropping those that generateItemTemplate
     * rejects. A null or empty notification list gives an empty result.
     */
    private List<sms> getItemsTemplate(NotificationsTemplate items) {
        List<sms> itemsTemplate = new ArrayList<>();

        if (items.getNotifications() == null) return itemsTemplate;
        if (items.getNotifications().size() == 0) return itemsTemplate;

        for (ItemNotification notification : items.getNotifications()) {
            // The notification's package is passed in two positions and its date string is
            // converted to epoch milliseconds. The current search text is read once per
            // notification.
            ItemListSmsTemplate itemListSms = generateItemTemplate(
                    new NotificationItemTemplate(notification,
                            notification.getPackage(),
                            notification.getPackage(),
                            "",
                            notification.getMessage(),
                            "",
                            "",
                            Voids.stringToDate(notification.getDate()).getTime(),
                            ""),
                    FilterSms.getInstance(context).getText(),
                    notification);
            // When generateItemTemplate rejects a notification, it returns an item built with null
            // where an accepted item has DialogSmsSettings.class, and such items are skipped here.
            if (itemListSms.getaClass() == null) continue;
            itemsTemplate.add(itemListSms);
        }
        return itemsTemplate;
    }

    /**
     * CompositeDisposable.clear cancels pending loads but leaves the container usable for later
     * loadItems calls.
     */
    public void onDestroy() {
        compositeDisposable.clear();
    }

    /**
     * A null list is ignored without touching the loading flag or calling back.
     */
    private void successMore(final LoadItemsCallback callback, List<sms> itemsTemplate,
                             final int type) {
        if (itemsTemplate == null) return;
        loading = false;
        callback.onLoad(itemsTemplate, type);
    }

    /**
     * Collects at least countLoad filtered items, unless the messages run out first, by walking
     * itemSms in windows of countLoad. It needs context to be an Activity because of the cast
     * below.
     */
    private List<sms> loadMore() {
        // Activity.runOnUiThread runs the block at once when called on the main thread, as success
        // does, so the list is filled before it is returned.
        final List<sms> itemsTemplate = new ArrayList<>();
        ((Activity) context).runOnUiThread(() -> {
            do {
                List<ItemSms> itemSmsSublist;

                // Clamps the window to the list end so subList never goes past it.
                if (parseEnd > itemSms.size()) {
                    parseEnd = itemSms.size();
                }

                // A start past the clamped end means every message has been read: the flag is set
                // and the page may be empty. A start equal to the end gives an empty sublist
                // instead, and the next call reaches this branch.
                if (parseStart > parseEnd) {
                    loading = true;
                    break;
                }

                // subList is a view of itemSms, so itemSms must not change while getItems reads
                // it.
                itemSmsSublist = itemSms.subList(parseStart, parseEnd);
                itemsTemplate.addAll(getItems(itemSmsSublist,
                        FilterSms.getInstance(context).getText()));

                // Example with 40 messages: 0–15 then 15–30, after which the end of 45 passes 40
                // and the loop stops. The next call clamps 45 to 40 and reads 30–40. The call
                // after that finds start 45 > 40 and sets loading.
                parseStart += countLoad;
                parseEnd += countLoad;

            } while (!(parseEnd > itemSms.size()) && itemsTemplate.size() < countLoad);
        });
        return itemsTemplate;
    }

    /**
     * Runs on the io thread. It returns the cached list when one exists, otherwise it queries the
     * inbox for messages received since the start of the chosen period.
     */
    private List<ItemSms> getSms(Context context) {
        if (itemSms.size() != 0) return itemSms;

        final List<ItemSms> itemSmsPrivate = new ArrayList<>();
        // Any period not listed in the switch keeps today's date string as the lower bound.
        String today = MyApplication.get_TODAY();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Voids.stringToDate(MyApplication.get_TODAY()));
        // Example: with WEEK, the bound moves back 7 days, and the local midnight of that day is
        // used as the lower limit.
        switch (FilterSms.getInstance(context).getPeriod()) {
            case TODAY:
                today = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
            case WEEK:
                calendar.add(Calendar.DATE, -7);
                today = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;

            case MONTH:
                calendar.add(Calendar.MONTH, -1);
                today = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;

            case YEAR:
                calendar.add(Calendar.YEAR, -1);
                today = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
        }

        // The pattern has no time zone, so the date is read as local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(today + "T00:00:00");
            try {
                Uri uri = Uri.parse("content://sms/inbox");
                // The SMS provider stores date in epoch milliseconds, so the midnight time is
                // compared directly.
                Cursor cursor = context.getContentResolver().query(uri, null, "date >= " + date.getTime(), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        itemSmsPrivate.add(new ItemSms(cursor.getString(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("address")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getString(cursor.getColumnIndex("body"))));
                    } while (cursor.moveToNext());
                }
                if (cursor != null) cursor.close();
            } catch (SecurityException e) {
                // Without SMS read permission a toast is shown and the list stays empty. A
                // ParseException below also yields an empty list, silently.
                MyApplication.ToastShow(context, "Permission not granted", "");
            }
        } catch (ParseException e) {
        }

        return itemSmsPrivate;
    }

    /**
     * Turns raw messages into list items. It first reloads the user's active templates and parse
     * rules, then for each message finds its ignore or template match, its category and
     * subcategory, its read state, and applies the type and text filters.
     */
    private List<sms> getItems(final List<ItemSms> smsItem, final String text) {
        SQLiteDatabase database;
        Cursor cursor, cursor2, cursor3;
        List<sms> itemListSms = new ArrayList<>();

        database = DBHelper.getInstance(context).getReadableDatabase();

        ItemSms smsItemPrivate;
        boolean read;
        List<ItemMenu> menu = new ArrayList<>();

        // The same single-entry menu list is shared by every item built in this call.
        menu.add(new ItemMenu(1, 1));

        // One row per distinct sender that has active templates for the logged-in user.
        cursor = database.rawQuery("select from_name from tb_sms_template where login = ? and status = 1 GROUP BY from_name", new String[]{User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                Map<String, String[]> phrases = new HashMap<>();
                Map<String, String[]> phrasesIgnore = new HashMap<>();
                cursor2 = database.rawQuery("select id_category, name_card, text, id from tb_sms_template where login = ? and status = 1 and from_name = ?", new String[]{User.getInstance(context).getUser().getId(), cursor.getString(0)});
                if (cursor2.moveToFirst()) {
                    do {
                        // Rows with id_category "0" go to the ignore map. A card name that repeats
                        // for one sender keeps only the last row read.
                        if (cursor2.getString(0).equals("0")) {
                            phrasesIgnore.put(cursor2.getString(1), new String[]{cursor2.getString(0), cursor2.getString(2), cursor2.getString(3)});
                        } else
                            phrases.put(cursor2.getString(1), new String[]{cursor2.getString(0), cursor2.getString(2), cursor2.getString(3)});
                    } while (cursor2.moveToNext());
                }
                cursor2.close();

                // Only senders with at least one entry are added. Senders already present from
                // earlier calls are overwritten, not removed.
                if (phrases.size() != 0) arrayAddress.put(cursor.getString(0), phrases);

                if (phrasesIgnore.size() != 0) arrayAddressIgnore.put(cursor.getString(0), phrasesIgnore);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Column order differs from the constructor order: the id is taken from column 4 and the
        // subcategory id from column 2.
        cursor3 = database.rawQuery("select id_category, text_category, id_subcategory, text_subcategory, id from tb_sms_parse where login = ? and status = 1", new String[]{User.getInstance(context).getUser().getId()});
        if (cursor3.moveToFirst()) {
            do
                itemsPhrases.add(new ItemTextParseCS(cursor3.getString(4),
                        cursor3.getString(0), cursor3.getString(2), cursor3.getString(1), cursor3.getString(3)));
            while (cursor3.moveToNext());
        }
        cursor3.close();

        for (int index = 0; index < smsItem.size(); index++) {
            smsItemPrivate = smsItem.get(index);

            ItemTextParseCS itemTextParseCS = null;
            ItemCategory paramCategory = null;
            ItemCategories category = null;
            Cursor cursorRead;
            String textParse = "", idCategory = "", idSubcategory = "",
                    text_category = "", text_category4 = "", text_category5 = "",
                    text_subCategory5 = "";
            int mark = 0;

            // Every ignore key contained in the message body is applied without a break, so with
            // several matches the last one in HashMap order wins. mark 1 then skips template and
            // rule matching.
            if (arrayAddressIgnore.get(smsItemPrivate.getAddress()) != null) {
                Set<String> set = arrayAddressIgnore.get(smsItemPrivate.getAddress()).keySet();
                List<String> listOfKeys = new ArrayList<>(set);
                for (String key : listOfKeys) {
                    if (smsItemPrivate.getMessage().contains(key)) {
                        text_category = key;
                        text_category4 = arrayAddressIgnore.get(smsItemPrivate.getAddress()).get(key)[2];
                        mark = 1;
                        category = new ItemIgnore(text_category);
                    }
                }
            }

            // Parse rules and the read state are checked only for senders with real-category
            // templates. Other messages count as unread below.
            if (mark == 0 && arrayAddress.get(smsItemPrivate.getAddress()) != null) {
                Set<String> set = arrayAddress.get(smsItemPrivate.getAddress()).keySet();
                List<String> keysList = new ArrayList<>(set);
                for (String key : keysList) {
                    if (smsItemPrivate.getMessage().contains(key)) {
                        text_category = key;
                        idCategory = arrayAddress.get(smsItemPrivate.getAddress()).get(key)[0];
                        text_category5 = arrayAddress.get(smsItemPrivate.getAddress()).get(key)[1];
                        text_category4 = arrayAddress.get(smsItemPrivate.getAddress()).get(key)[2];

                        // The category is looked up from the first contained card name.
                        // text_category5 is the template text later used to parse the amount, and
                        // text_category4 is the template id.
                        if (itemCategories.get(Long.valueOf(idCategory)) == null) {
                            category = MyApplication.GetParamCategory(context, idCategory);
                            ItemCategory itemCategory = (ItemCategory) category;
                            if (itemCategory.STATUS != 0)
                                itemCategories.put(Long.valueOf(idCategory), itemCategory);
                        } else category = itemCategories.get(Long.valueOf(idCategory));
                        break;
                    }
                }

                // Clears the template's category id so the break test below counts only parse-rule
                // matches.
                idCategory = "";
                // A later rule whose category text is contained overwrites an earlier match. A
                // rule with an empty category text matches every body, since contains("") is true.
                for (ItemTextParseCS itemp : itemsPhrases) {
                    if (smsItemPrivate.getMessage().contains(itemp.getTextCategory())) {
                        itemTextParseCS = new ItemTextParseCS(itemp.getId(), itemp.getIdCategory(), "", itemp.getTextCategory(), "");
                        idCategory = itemp.getIdCategory();
                        textParse = itemp.getId();
                        // The same cache rule as for templates: only categories with non-zero
                        // STATUS are stored.
                        if (itemCategories.get(Long.valueOf(idCategory)) == null) {
                            paramCategory = MyApplication.GetParamCategory(context, idCategory);
                            if (paramCategory.STATUS != 0)
                                itemCategories.put(Long.valueOf(idCategory), paramCategory);
                        } else paramCategory = itemCategories.get(Long.valueOf(idCategory));
                    }
                    // A subcategory needs both its category text and its own non-empty text in the
                    // body. The full rule then replaces the category-only copy made above.
                    if ((smsItemPrivate.getMessage().contains(itemp.getTextCategory())
                            & !TextUtils.isEmpty(itemp.getTextSubcategory())) && smsItemPrivate.getMessage().contains(itemp.getTextSubcategory())) {
                        idSubcategory = itemp.getIdSubcategory();
                        textParse = itemp.getId();
                        if (itemSubcategories.get(Long.valueOf(idSubcategory)) == null) {
                            text_subCategory5 = MyApplication.getSubcategory(context, idSubcategory);
                            itemSubcategories.put(Long.valueOf(idSubcategory), text_subCategory5);
                        } else text_subCategory5 = itemSubcategories.get(Long.valueOf(idSubcategory));
                        itemTextParseCS = itemp;
                    }
                    // Stops at the first rule that leaves both a category id and a subcategory id
                    // set. Otherwise the last matches stand.
                    if (!TextUtils.isEmpty(idCategory) & !TextUtils.isEmpty(idSubcategory)) break;
                }

                // A message counts as read when tb_sms_read holds its id for the current user.
                cursorRead = database.rawQuery("select id from tb_sms_read where login = ? and id = ?", new String[]{User.getInstance(context).getUser().getId(), smsItemPrivate.getId()});
                read = cursorRead.moveToFirst();
                cursorRead.close();
            } else {
                // With read false here, a PARSE filter drops these messages and NOT_PARSE keeps
                // them unless they matched an ignore key. IGNORE keeps only ignored ones, and any
                // other type keeps all.
                read = false;
            }

            // Skip messages that do not match the selected filter type
            if ((FilterSms.getInstance(context).getType() == FilterSms.Type.PARSE) ? !read || mark != 0 : ((FilterSms.getInstance(context).getType() == FilterSms.Type.NOT_PARSE) ? (read || mark != 0) : (FilterSms.getInstance(context).getType() == FilterSms.Type.IGNORE && mark == 0)))
                continue;

            // The text filter builds one search string from the fields enabled in FilterSms and
            // keeps the message if any comma-separated term occurs in it, ignoring case.
            if (!TextUtils.isEmpty(text)) {
                String search = "";

                // The purse name comes from a real template category and is left out for ignored
                // messages.
                if ((FilterSms.getInstance(context).isPurse() & (category != null & !(category instanceof ItemIgnore))))
                    search += ((ItemCategory) category).NAME;

                if ((FilterSms.getInstance(context).isCategory() & paramCategory != null))
                    search = search + " " + paramCategory.NAME;

                if ((FilterSms.getInstance(context).isSubcategory() & !TextUtils.isEmpty(text_subCategory5)))
                    search = search + " " + text_subCategory5;

                if ((FilterSms.getInstance(context).isAddress() & !TextUtils.isEmpty(smsItemPrivate.getAddress())))
                    search = search + " " + smsItemPrivate.getAddress();

                if ((FilterSms.getInstance(context).isMessage() & !TextUtils.isEmpty(smsItemPrivate.getMessage())))
                    search = search + " " + smsItemPrivate.getMessage();

                // When no enabled field has a value, the message is dropped while search text is
                // set.
                if (TextUtils.isEmpty(search)) continue;

                // Terms are used exactly as split, so "taxi, cafe" searches for " cafe" with its
                // leading space. Example: text "taxi,cafe" against a search containing "Cafe"
                // matches the second term, so show turns false and the message is kept.
                String[] smsItemText = text.split(",");
                boolean show = true;
                for (String aSmsItemText : smsItemText) {
                    if (MyApplication.containsIgnoreCase(search, aSmsItemText)) show = false;
                }
                if (show) continue;
            }

            String a = "";
            // The amount is parsed only for real template categories, using the template text.
            // Otherwise it stays "".
            if (category != null && category.getType() != ItemCategories.Type.Ignore)
                a = MoneyParseConverter.Companion.parseMoneyValue(smsItemPrivate.getMessage(), text_category5);

            itemListSms.add(new ItemListSms(
                    DialogSmsSettings.class,
                    a,
                    smsItemPrivate.getId(),
                    smsItemPrivate.getAddress(),
                    smsItemPrivate.getMessage(),
                    smsItemPrivate.getDate(),
                    textParse,
                    text_category4,
                    category,
                    paramCategory,
                    idSubcategory,
                    text_subCategory5,
                    text_category,
                    text_category5,
                    read, itemTextParseCS,
                    menu));
        }
        return itemListSms;
    }

    /**
     * Builds a list item for one notification from the template and parse rule ids already stored
     * on it, instead of searching by text as getItems does. A rejected notification gets an item
     * built from null and empty values.
     */
    private ItemListSmsTemplate generateItemTemplate(NotificationItemTemplate smsItemPrivate, String text, final ItemNotification itemNotification) {
        List<ItemMenu> menu = new ArrayList<>();
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();

        menu.add(new ItemMenu(1, 1));

        ItemTextParseCS itemTextParseCS = null;
        ItemCategory paramCategory = null;
        ItemCategories category = null;
        String textParse = "", idCategory = "", idSubcategory = "",
                text_category = "", text_category4 = "", text_category5 = "",
                text_subCategory5 = "";
        Cursor cursor, cursor2;

        // Looks up the single template saved on the notification. When it is missing, category
        // stays null and no amount is parsed.
        cursor = database.rawQuery("select id, id_category, text, name_card from tb_sms_template where login = ? and id = ?"
                , new String[]{User.getInstance(context).getUser().getId(),
                        itemNotification.getIdSmsTemplate()});
        if (cursor.moveToFirst()) {
            // Category "0" marks an ignore template, named by its card name. The template id goes
            // into text_category4 in both branches.
            if (cursor.getString(1).equals("0")) {
                text_category4 = cursor.getString(0);
                text_category = cursor.getString(3);
                text_category5 = "";
                category = new ItemIgnore(cursor.getString(3));
            } else {
                idCategory = cursor.getString(1);
                text_category5 = cursor.getString(2);
                text_category4 = cursor.getString(0);

                // Category lookup with the same STATUS-based cache rule as in getItems.
                if (itemCategories.get(Long.valueOf(idCategory)) == null) {
                    category = MyApplication.GetParamCategory(context, idCategory);
                    ItemCategory itemCategory = (ItemCategory) category;
                    if (itemCategory.STATUS != 0)
                        itemCategories.put(Long.valueOf(idCategory), itemCategory);
                } else category = itemCategories.get(Long.valueOf(idCategory));

                text_category = cursor.getString(3);
            }
        }
        cursor.close();

        cursor2 = database.rawQuery("select id, id_category, id_subcategory, text_category, text_subcategory from tb_sms_parse where login = ? and id = ?", new String[]{User.getInstance(context).getUser().getId(), itemNotification.getIdSmsParse()});
        // The saved parse rule is applied only if the body still contains its category text. Its
        // subcategory is then taken without checking the body for it.
        if (cursor2.moveToFirst() && smsItemPrivate.getMessage().contains(cursor2.getString(3))) {
            itemTextParseCS = new ItemTextParseCS(cursor2.getString(0), cursor2.getString(1), cursor2.getString(2), cursor2.getString(3), cursor2.getString(4));
            idCategory = cursor2.getString(1);
            textParse = cursor2.getString(0);
            idSubcategory = cursor2.getString(2);

            if (itemCategories.get(Long.valueOf(idCategory)) == null) {
                paramCategory = MyApplication.GetParamCategory(context, idCategory);
                if (paramCategory.STATUS != 0)
                    itemCategories.put(Long.valueOf(idCategory), paramCategory);
            } else paramCategory = itemCategories.get(Long.valueOf(idCategory));

            // The subcategory name is cached whatever value getSubcategory returns.
            if (itemSubcategories.get(Long.valueOf(idSubcategory)) == null) {
                text_subCategory5 = MyApplication.getSubcategory(context, idSubcategory);
                itemSubcategories.put(Long.valueOf(idSubcategory), text_subCategory5);
            } else text_subCategory5 = itemSubcategories.get(Long.valueOf(idSubcategory));
        }
        cursor2.close();

        // Of the filter types, only IGNORE is checked here: it rejects notifications without an
        // ignore template. Read state plays no part, and the item is always built as read.
        if (FilterSms.getInstance(context).getType() == FilterSms.Type.IGNORE) {
            if (category == null) return new ItemListSmsTemplate(null,
                    null, "", "", "", "", 0, "", "", null,
                    null, "", "", "", "", false, null, null);
            else if (category.getType() != ItemCategories.Type.Ignore) return new ItemListSmsTemplate(null,
                    null, "", "", "", "", 0, "", "", null,
                    null, "", "", "", "", false, null, null);
        }

        // Same search rules as in getItems, except that the address field is the notification's
        // app name.
        if (!TextUtils.isEmpty(text)) {
            String search = "";
            if ((FilterSms.getInstance(context).isPurse() & (category != null & !(category instanceof ItemIgnore))))
                search += ((ItemCategory) category).NAME;

            if ((FilterSms.getInstance(context).isCategory() & paramCategory != null))
                search = search + " " + paramCategory.NAME;

            if ((FilterSms.getInstance(context).isSubcategory() & !TextUtils.isEmpty(text_subCategory5)))
                search = search + " " + text_subCategory5;

            if ((FilterSms.getInstance(context).isAddress() & !TextUtils.isEmpty(smsItemPrivate.getAppName())))
                search = search + " " + smsItemPrivate.getAppName();

            if ((FilterSms.getInstance(context).isMessage() & !TextUtils.isEmpty(smsItemPrivate.getMessage())))
                search = search + " " + smsItemPrivate.getMessage();

            // No searchable field is enabled or filled, so the notification is rejected.
            if (TextUtils.isEmpty(search)) {
                return new ItemListSmsTemplate(null,
                        null, "", "", "", "", 0, "", "", null,
                        null, "", "", "", "", false, null, null);
            }

            String[] smsItemText = text.split(",");
            boolean show = true;
            for (String aSmsItemText : smsItemText) {
                if (MyApplication.containsIgnoreCase(search, aSmsItemText)) show = false;
            }

            // No term occurred in the search string, so the notification is rejected.
            if (show) return new ItemListSmsTemplate(null,
                    null, "", "", "", "", 0, "", "", null,
                    null, "", "", "", "", false, null, null);
        }

        String a = "";
        if (category != null && category.getType() != ItemCategories.Type.Ignore)
            a = MoneyParseConverter.Companion.parseMoneyValue(smsItemPrivate.getMessage(), text_category5);
        // The package, as a string, serves as the address, and the notification's time serves as
        // the date.
        return new ItemListSmsTemplate(
                itemNotification,
                DialogSmsSettings.class,
                a,
                smsItemPrivate.getId(),
                smsItemPrivate.getPackage().toString(),
                smsItemPrivate.getMessage(),
                smsItemPrivate.getTime(),
                textParse,
                text_category4,
                category,
                paramCategory,
                idSubcategory,
                text_subCategory5,
                text_category,
                text_category5,
                true,
                itemTextParseCS,
                menu);
    }

    /**
     * Sends the caller one filter item describing the current FilterSms settings.
     */
    public void addFilterItem(final AddFilterCallback callback) {
        callback.addFilter(new ItemFilter(getItemFilter()));
    }

    /**
     * Builds the chips in a fixed order, each group with its own colour: type, period, each
     * enabled search field, object, then one chip per comma-separated search term.
     */
    private List<Filter> getItemFilter() {
        List<Filter> filter = new ArrayList<>();

        switch (FilterSms.getInstance(context).getType()) {
            case PARSE:
                filter.add(new Filter(context.getResources().getString(R.string.sms_filter_1), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            case NOT_PARSE:
                filter.add(new Filter(context.getResources().getString(R.string.sms_filter_2), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            case ALL:
                filter.add(new Filter(context.getResources().getString(R.string.all), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            case IGNORE:
                filter.add(new Filter(context.getResources().getString(R.string.sms_ignore1), ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            default:
                break;
        }

        switch (FilterSms.getInstance(context).getPeriod()) {
            case TODAY:
                filter.add(new Filter(context.getResources().getString(R.string.activity_info_transaction_now), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            case WEEK:
                filter.add(new Filter(context.getResources().getString(R.string.activity_budget1), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            case MONTH:
                filter.add(new Filter(context.getResources().getString(R.string.statistics_month), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            case YEAR:
                filter.add(new Filter(context.getResources().getString(R.string.statistics_year), ContextCompat.getColor(context, R.color.flat_new_g6)));
                break;
            default:
                break;
        }

        // One chip per enabled search field, in this order: address, category, message, purse,
        // subcategory.
        if (FilterSms.getInstance(context).isAddress()) filter.add(new Filter(context.getResources().getString(R.string.sms_filter_6), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (FilterSms.getInstance(context).isCategory()) filter.add(new Filter(context.getResources().getString(R.string.sms_list_activity6), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (FilterSms.getInstance(context).isMessage()) filter.add(new Filter(context.getResources().getString(R.string.sms_list_filter2), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (FilterSms.getInstance(context).isPurse()) filter.add(new Filter(context.getResources().getString(R.string.purse), ContextCompat.getColor(context, R.color.flat_new_e6)));
        if (FilterSms.getInstance(context).isSubcategory()) filter.add(new Filter(context.getResources().getString(R.string.sms_list_activity5), ContextCompat.getColor(context, R.color.flat_new_e6)));

        switch (FilterSms.getInstance(context).getObject()) {
            case SMS:
                filter.add(new Filter(context.getResources().getString(R.string.sms_tab1), ContextCompat.getColor(context, R.color.flat_new_h6)));
                break;
            case TEMPLATES:
                filter.add(new Filter(context.getResources().getString(R.string.template_label), ContextCompat.getColor(context, R.color.flat_new_h6)));
                break;
            default:
                break;
        }

        // An empty search text still splits into one empty term, giving one chip with an empty
        // label.
        String[] search = FilterSms.getInstance(context).getText().split(",");
        for (String s : search) filter.add(new Filter(s, ContextCompat.getColor(context, R.color.flat_new_b6)));

        return filter;
    }

    /**
     * Receives the filter item built by addFilterItem.
     */
    interface AddFilterCallback {
        void addFilter(ItemFilter filter);
    }

    /**
     * Receives a page of items along with the int value that the load was started with.
     */
    interface LoadItemsCallback {
        void onLoad(List<sms> items, int value);
    }

    /**
     * Receives the single item from addItemSms when it passes the current filter.
     */
    interface PostSmsCallback {
        void onPost(sms item);
    }
}
