/*
 * Builds the list rows for the notification screen from captured notifications and from stored
 * notification records, and sends the rows to a listener on the main thread. At construction and
 * on reset it loads, for the current user, the sender rules (tb_sms_template) and the category
 * phrases (tb_sms_parse) into memory. Each loadData call maps every input through generateItem or
 * generateItemTemplate on the io scheduler. Those methods match rules against the message text,
 * apply the FilterPush type and search text, and return a rejected placeholder or a full row.
 * Category and subcategory lookups are cached in maps shared by both paths; disposables are held
 * until onDestroy.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.MoneyParseConverter;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.DialogPushSettings;
import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterPush;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.NotificationReadSms.NLService;
import ru.rallator.procoins.app.Sms.NotificationReadSms.NotificationItem;
import ru.rallator.procoins.app.Sms.NotificationReadSms.NotificationItemTemplate;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.Filter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemFilter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemIgnore;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListPush;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListPushTemplate;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemMenu;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;
import ru.rallator.procoins.app.Sms.SmsList.Units.NotificationsTemplate;

/**
 * Holds per-user rule tables and lookup caches, so one instance should be created after the user
 * is known and rebuilt through resetModel when rules change.
 */
public class Model {

    /**
     * Category phrase rules in table order; generateItem scans them in this order, so earlier rows
     * are tried first.
     */
    private List<ItemTextParseCS> itemsPhrases = new ArrayList<>();
    /**
     * Cache filled lazily by generateItem and generateItemTemplate; only categories whose STATUS
     * is non-zero are stored, so others are looked up again each time. resetModel does not clear
     * it.
     */
    private Map<Long, ItemCategory> itemCategories = new HashMap<>(); // Категории по ID

    /**
     * Subcategory names keyed by ID, cached on first lookup whatever the result; also kept across
     * resetModel.
     */
    private Map<Long, String> itemSubcategories = new HashMap<>(); // Название подкатегории
    // Параметры для проверки на блокировку от адреса
    private Map<String, Map<String, String[]>> arrayAddress = new HashMap<>();
    /**
     * Both maps are keyed by from_name, which is compared with the notification package string,
     * then by name_card, the text searched for in the message; each value is {id_category, text,
     * id}. Rows with id_category "0" land here, all others in arrayAddress.
     */
    private Map<String, Map<String, String[]>> arrayAddressIgnore = new HashMap<>();

    /**
     * Reflects only whether the last loadData input was empty, not whether any row survived the
     * filters.
     */
    private boolean emptyList = true;
    private Context context;
    private MoneyParseConverter moneyParseConverter;

    /**
     * Collects both loadData subscriptions so onDestroy can cancel work still running.
     */
    private CompositeDisposable compositeDisposable;

    Model(Context context){
        this.context = context;

        moneyParseConverter = new MoneyParseConverter();
        compositeDisposable = new CompositeDisposable();
        // Must run after context is set, because it reads the current user's rules through
        // DBHelper and User.
        generateTemplate(); // Генерация шаблонов
    }

    // Загрузка данных
    public void loadData(GetItemsListener getItemsListener, final List<NotificationItem> notifications){
        // Set on the calling thread before the background work starts, so isEmptyList is valid
        // right after this call.
        emptyList = notifications.size() == 0;
        // The filter text is read inside the callable, on the io thread, when the work runs; the
        // finished list is delivered on the main thread. A failure is only logged, and the
        // listener is not called.
        Disposable disposable = Observable.fromCallable(() -> getItems(notifications, FilterPush.getInstance(context).getText()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getItemsListener::onComplete, throwable -> Log.d("loadData", "fail"));
        // The disposable is kept so that clearing the container in onDestroy stops delivery to a
        // destroyed view.
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as the other overload, but each stored record is matched through its saved
     * template and parse IDs instead of by text search.
     */
    public void loadData(GetItemsListener getItemsListener, final NotificationsTemplate notifications){
        emptyList = notifications.getNotifications().size() == 0;
        Disposable disposable = Observable.fromCallable(() -> getItemsTemplate(notifications))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getItemsListener::onComplete, throwable -> Log.d("loadData", "fail"));
        compositeDisposable.add(disposable);
    }

    /**
     * Switches the listener component off and then on again; DONT_KILL_APP keeps the app process
     * alive during both changes.
     */
    public void restartNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, NLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, NLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    // Пересоздать шаблоны
    public void resetModel(){
        // The rule maps are emptied first because generateTemplate only adds entries, so without
        // this step deleted rules would stay active.
        arrayAddress.clear();
        arrayAddressIgnore.clear();
        itemsPhrases.clear();

        generateTemplate();
    }

    public boolean isEmptyList() {
        return emptyList;
    }

    /**
     * The chip row is built from the current FilterPush state at the time of the call.
     */
    public void addFilterItem(AddFilterCallback filterItem){
        // Добавляем фильтр в список
        filterItem.addFilter(new ItemFilter(getItemFilter()));
    }

    // Элементы списка для уведомлений из шаблонов
    private List<sms> getItemsTemplate(final NotificationsTemplate notifications){
        // Rows rejected by generateItemTemplate are built with a null handler class; the check
        // below drops them, so the returned list may be shorter than the input.
        List<sms> list = new ArrayList<>();

        ItemListPushTemplate itemNotificationsTemplate;
        for(ItemNotification itemNotification : notifications.getNotifications()){
            // Sender, app name, message and time come from the stored record; the other text
            // fields are passed as empty strings.
            itemNotificationsTemplate = generateItemTemplate(new NotificationItemTemplate(itemNotification,
                    itemNotification.getPackage(), Voids.getAppNameFromPackage(context, itemNotification.getPackage()),
                    "", itemNotification.getMessage(),
                    "", "", Voids.stringToDate(itemNotification.getDate()).getTime(), ""),
                    FilterPush.getInstance(context).getText(), itemNotification);

            if(itemNotificationsTemplate.getaClass() == null){
                continue;
            }

            list.add(itemNotificationsTemplate);
        }

        return list;
    }

    /**
     * Loads rules in two passes: first the distinct sender names with status 1, then, for each
     * sender, its rows split into ignore and category maps. Later rows with the same name_card
     * overwrite earlier ones.
     */
    private void generateTemplate(){
        // Шаблоны для отображение стоимости
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // GROUP BY from_name gives one outer row per sender, so each sender's inner maps are built
        // once.
        Cursor cursor = db.rawQuery("select from_name from tb_sms_template where login = ? " +
                "and status = 1 GROUP BY from_name", new String[]{User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                Map<String, String[]> arraySum = new HashMap<>();
                Map<String, String[]> arrayIgnore = new HashMap<>();

                // Inner query per sender; the cursor is closed after each pass so it is not left
                // open while the outer loop continues.
                Cursor cursor2 = db.rawQuery("select id_category, name_card, text, id from " +
                        "tb_sms_template where login = ? and status = 1 and from_name = ?", new String[]{User.getInstance(context).getUser().getId(),
                        cursor.getString(0)});
                if (cursor2.moveToFirst()) {
                    do {
                        // Фильтры для игнорирования
                        if (cursor2.getString(0).equals("0")) {
                            // id_category "0" marks an ignore rule; the stored value keeps the
                            // text and the rule id, and generateItem reads index 2 as the template
                            // id.
                            arrayIgnore.put(cursor2.getString(1),
                                    new String[]{cursor2.getString(0), cursor2.getString(2),
                                            cursor2.getString(3)});
                        } else {
                            // Имеем категорию, которую потом можно отфильтровать
                            arraySum.put(cursor2.getString(1),
                                    new String[]{cursor2.getString(0), cursor2.getString(2),
                                            cursor2.getString(3)}); // Сохраняем текст
                        }
                    } while (cursor2.moveToNext());
                }

                cursor2.close();

                // Empty maps are not stored, so a sender that has only ignore rules has no entry
                // in arrayAddress, and that null entry skips the category and parse checks later.
                if (arraySum.size() != 0) {
                    arrayAddress.put(cursor.getString(0), arraySum);
                }
                if (arrayIgnore.size() != 0) {
                    arrayAddressIgnore.put(cursor.getString(0), arrayIgnore);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Фразы для определения категории и подкатегории
        cursor = db.rawQuery("select id_category, text_category, id_subcategory, text_subcategory, id from tb_sms_parse where " +
                "login = ? and status = 1", new String[]{User.getInstance(context).getUser().getId()});
        if (cursor.moveToFirst()) {
            do {
                // The constructor order is id, category id, subcategory id, category text,
                // subcategory text, which is why the cursor columns are passed as 4, 0, 2, 1, 3.
                itemsPhrases.add(new ItemTextParseCS(cursor.getString(4),
                        cursor.getString(0), cursor.getString(2),
                        cursor.getString(1), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    // Получить структуру item
    private List<sms> getItems(final List<NotificationItem> notifications, final String query){
        // Null entries and rows rejected by generateItem are skipped, so input order is kept but
        // the list can be shorter.
        List<sms> list = new ArrayList<>();

        ItemListPush itemNotifications;
        for(NotificationItem notification : notifications){
            if(notification == null) continue;

            itemNotifications = generateItem(notification, query);

            // Rejected rows from generateItem are built with null in place of the menu list, and
            // accepted rows always get a menu, so this check separates them.
            if(itemNotifications.getChildList() == null){
                continue;
            }

            list.add(itemNotifications);
        }

        return list;
    }

    /**
     * Works in four steps: it finds an ignore or category rule for the sender, matches category
     * phrases and checks tb_sms_read, applies the FilterPush type and then the search text, and
     * finally parses the amount. Any failed filter returns a placeholder row with null class and
     * null menu, which getItems drops.
     */
    private ItemListPush generateItem(NotificationItem notification, String query){
        // Стоимость покупки
        String strSum = "";
        boolean isIgnore = false, isParse = false;
        ItemCategory parseCategory = null;
        ItemCategories purseCategory = null; // Категория из кошелька
        ItemTextParseCS parsePhrase = null;
        String parseCategoryId = "";
        String parseSubcategoryName = "", parseSubcategoryId = "", parserId = "";
        String purseId = "", purseName = "", purseNameCard = "";

        // Ищем есть ли текст, которые могут интересовать
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemMenu> menuList = new ArrayList<>();
        // Every accepted row gets the same single menu entry.
        menuList.add(new ItemMenu(1, 1));

        // Ignore rules are checked first; a match sets isIgnore, and that skips all category and
        // phrase matching below.
        if(arrayAddressIgnore.get(notification.getPackage().toString()) != null){
            List<String> listIgnore = new ArrayList<>(arrayAddressIgnore.get(notification.getPackage().toString()).keySet());
            // There is no break here, so if several ignore texts occur in the message, the last
            // one in HashMap iteration order decides purseId and purseNameCard.
            for (String anAListIgnore : listIgnore) { // Проверка на фильтры, которые не учитываются
                if (notification.getMessage().contains(anAListIgnore)) {
                    // Index 2 is the template row id saved by generateTemplate.
                    purseId = arrayAddressIgnore.get(notification.getPackage().toString()).get(anAListIgnore)[2];
                    purseCategory = new ItemIgnore(anAListIgnore);
                    purseNameCard = anAListIgnore;
                    isIgnore = true;
                }
            }
        }

        // Phrase matching and the tb_sms_read check happen only inside this block, so an ignored
        // message or a sender with no category rules always has isParse false and no parsed
        // category.
        if(!isIgnore && arrayAddress.get(notification.getPackage().toString()) != null){
            List<String> aList = new ArrayList<>(arrayAddress.get(notification.getPackage().toString()).keySet());
            for (String anAList : aList) {
                if (notification.getMessage().contains(anAList)) {
                    // Index 0 is the category id, index 1 the template text later handed to
                    // parseMoneyValue, and index 2 the template id.
                    String kindId = arrayAddress.get(notification.getPackage().toString()).get(anAList)[0];
                    purseName = arrayAddress.get(notification.getPackage().toString()).get(anAList)[1]; // Текст шаблона
                    purseId = arrayAddress.get(notification.getPackage().toString()).get(anAList)[2]; // ID шаблона

                    // Falls back to MyApplication.GetParamCategory on a cache miss; the result is
                    // used even when STATUS is 0, but it is cached only when STATUS is non-zero.
                    if (itemCategories.get(Long.valueOf(kindId)) == null) {
                        ItemCategory kindCategory = MyApplication.GetParamCategory(context, kindId);
                        purseCategory = kindCategory;

                        if (kindCategory.STATUS != 0) {
                            itemCategories.put(Long.valueOf(kindId), kindCategory);
                        }
                    } else {
                        purseCategory = itemCategories.get(Long.valueOf(kindId));
                    }

                    purseNameCard = anAList;
                    // The first contained name_card wins, and HashMap order decides which key that
                    // is when several match.
                    break;
                }
            }

            // Ищем текст категории
            for (ItemTextParseCS phrase : itemsPhrases) {
                // A later phrase whose category text also matches replaces the earlier category,
                // until the break below fires.
                if (notification.getMessage().contains(phrase.getTextCategory())) {
                    parsePhrase = new ItemTextParseCS(phrase.getId(), phrase.getIdCategory(),
                            "", phrase.getTextCategory(), "");
                    parseCategoryId = phrase.getIdCategory();
                    parserId = phrase.getId();

                    if (itemCategories.get(Long.valueOf(parseCategoryId)) == null) {
                        parseCategory = MyApplication.GetParamCategory(context, parseCategoryId);
                        if (parseCategory.STATUS != 0) {
                            itemCategories.put(Long.valueOf(parseCategoryId), parseCategory);
                        }
                    } else {
                        parseCategory = itemCategories.get(Long.valueOf(parseCategoryId));
                    }
                }

                // A subcategory is taken only when the same phrase's category text and non-empty
                // subcategory text both occur; for example, a message containing both "shop" and
                // "food" matches the phrase ("shop", "food").
                if (notification.getMessage().contains(phrase.getTextCategory()) & !TextUtils.isEmpty(phrase.getTextSubcategory()) &&
                        notification.getMessage().contains(phrase.getTextSubcategory())) {
                    parseSubcategoryId = phrase.getIdSubcategory();
                    parserId = phrase.getId();

                    if (itemSubcategories.get(Long.valueOf(parseSubcategoryId)) == null) {
                        parseSubcategoryName = MyApplication.getSubcategory(context, parseSubcategoryId);
                        itemSubcategories.put(Long.valueOf(parseSubcategoryId), parseSubcategoryName);
                    } else {
                        parseSubcategoryName = itemSubcategories.get(Long.valueOf(parseSubcategoryId));
                    }

                    parsePhrase = phrase;
                }

                // The scan stops only once both a category and a subcategory are set; with only a
                // category found it goes on, so the last matching phrase's category stays.
                if (!TextUtils.isEmpty(parseCategoryId) & !TextUtils.isEmpty(parseSubcategoryId)) {
                    break;
                }
            }

            // Выполняем проверки для парсинга
            Cursor cursor = db.rawQuery("select id from tb_sms_read where login = ? and id = ?",
                    new String[]{User.getInstance(context).getUser().getId(),
                            notification.getId()});

            // A message counts as parsed when tb_sms_read already has a row for this user and
            // notification ID.
            isParse = cursor.moveToFirst(); // Смогли обработать
            cursor.close();
        }

        // Функция хранения игнорированных значений
        if(FilterPush.getInstance(context).getType() == FilterPush.Type.IGNORE){
            // IGNORE view: anything without a category, or with a real category rather than an
            // ignore rule, is rejected here.
            if(purseCategory == null){
                return new ItemListPush(null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "", "", false, null,
                        null);
            }else {
                if (purseCategory.getType() != ItemCategories.Type.Ignore) {
                    return new ItemListPush(null, "", "", "", "", "",
                            0, "", "", null, null, "", "", "",
                            "", false, null, null);
                }
            }
        }

        // Функция обработки данных
        if(FilterPush.getInstance(context).getType() == FilterPush.Type.PARSE){
            // PARSE keeps only parsed messages that are not ignored, and NOT_PARSE keeps only
            // unparsed ones that are not ignored; ALL passes through this block unchanged.
            if (!isParse || isIgnore) {
                return new ItemListPush(null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "",
                        "", false, null, null);
            }
        }else if(FilterPush.getInstance(context).getType() == FilterPush.Type.NOT_PARSE){
            if (isParse || isIgnore) {
                return new ItemListPush(null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "",
                        "", false, null, null);
            }
        }else if(FilterPush.getInstance(context).getType() == FilterPush.Type.IGNORE){
            // In the IGNORE view the isIgnore flag is also required.
            if(!isIgnore){
                return new ItemListPush(null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "",
                        "", false, null, null);
            }
        }

        if (!TextUtils.isEmpty(query)) {
            String strDataFilter = "";

            // Builds the searchable text from the fields switched on in FilterPush: the purse name
            // (skipped for ignore rules), the category, the subcategory, the app name and the
            // message, joined with spaces.
            if(FilterPush.getInstance(context).isPurse() & purseCategory != null & !(purseCategory instanceof ItemIgnore))
                strDataFilter = ((ItemCategory) purseCategory).NAME;

            if(FilterPush.getInstance(context).isCategory() & parseCategory != null)
                strDataFilter += " " + parseCategory.NAME;

            if(FilterPush.getInstance(context).isSubcategory() & !TextUtils.isEmpty(parseSubcategoryName))
                strDataFilter += " " + parseSubcategoryName;

            if(FilterPush.getInstance(context).isAddress() & !TextUtils.isEmpty(notification.getAppName()))
                strDataFilter += " " + notification.getAppName();

            if (FilterPush.getInstance(context).isMessage() & !TextUtils.isEmpty(notification.getMessage()))
                strDataFilter += " " + notification.getMessage();

            // If every enabled field is empty, nothing can match, so the row is rejected.
            if (TextUtils.isEmpty(strDataFilter)) {
                return new ItemListPush(null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "",
                        "", false, null, null);
            }else{
                boolean isFinded = true;

                // Terms are split on commas without trimming, so "cafe, taxi" searches for "cafe"
                // and " taxi"; the row is kept if containsIgnoreCase reports any single term
                // present.
                String[] arrFilter = query.split(",");
                for (String tmp : arrFilter) {
                    if(MyApplication.containsIgnoreCase(strDataFilter, tmp)){
                        isFinded = false;
                    }
                }
                // isFinded stays true only when no term matched, and that leads to rejection.
                if (isFinded) {
                    return new ItemListPush(null, "", "", "", "", "",
                            0, "", "", null, null, "", "", "",
                            "", false, null, null);
                }
            }
        }

        // Размер и стоимость
        if(purseCategory != null){
            // Если является списком игнорирования
            if(purseCategory.getType() == ItemCategories.Type.Ignore){
                strSum = "";
            }else {
                // The amount is parsed from the message using the template text of the matched
                // rule; ignore rules and unmatched messages get an empty sum.
                strSum = MoneyParseConverter.Companion.parseMoneyValue(notification.getMessage(),
                        purseName);
            }
        }else{
            strSum = "";
        }

        // On accepted rows DialogPushSettings is the handler class, and a non-null menu list tells
        // getItems to keep the row.
        return new ItemListPush(
                DialogPushSettings.class, // Класс, который обрабатывает клики на детальном представлении
                strSum, notification.getId(), // ID, который в будущем нам пригодится для идентификации
                notification.getPackage().toString(), notification.getAppName().toString(),
                notification.getMessage(), notification.getTime(),
                parserId, // Парси ID
                purseId, // Шаблон ID
                purseCategory, parseCategory, parseSubcategoryId, parseSubcategoryName,
                purseNameCard, purseName, isParse, parsePhrase, menuList);
    }

    /**
     * Handles a stored record: rules are read by the IDs saved on the record instead of by
     * matching sender and text. The parsed flag is always true, and only the IGNORE type and the
     * search text can reject the row.
     */
    private ItemListPushTemplate generateItemTemplate(NotificationItemTemplate notification, String query, ItemNotification itemNotification){
        // Стоимость покупки
        String strSum = "";

        // Поиск шаблона
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<ItemMenu> menuList = new ArrayList<>();
        menuList.add(new ItemMenu(1, 1));

        // Находим шаблон
        Cursor cursor = db.rawQuery("select id, id_category, text, name_card from tb_sms_template where login = ? and id = ?",
                new String[]{User.getInstance(context).getUser().getId(), itemNotification.getIdSmsTemplate()});
        // If no template row matches the stored ID, templateCategory stays null and the sum and
        // purse fields stay empty.
        ItemCategories templateCategory = null;
        String purseName = "", purseId = "", purseNameCard = "";
        if(cursor.moveToFirst()){
            // id_category "0" again marks an ignore rule; here the card name comes straight from
            // the row, and purseName stays empty.
            if(cursor.getString(1).equals("0")){
                purseId = cursor.getString(0);
                templateCategory = new ItemIgnore(cursor.getString(3));
                purseNameCard = cursor.getString(3);
            }else {
                String kindId = cursor.getString(1);
                purseName = cursor.getString(2);
                purseId = cursor.getString(0);

                // Same cache rule as generateItem: a category is stored only when STATUS is
                // non-zero. The cast holds because GetParamCategory returns an ItemCategory.
                if (itemCategories.get(Long.valueOf(kindId)) == null) {
                    templateCategory = MyApplication.GetParamCategory(context, kindId);

                    if (((ItemCategory)templateCategory).STATUS != 0) {
                        itemCategories.put(Long.valueOf(kindId), ((ItemCategory)templateCategory));
                    }
                } else {
                    templateCategory = itemCategories.get(Long.valueOf(kindId));
                }

                purseNameCard = cursor.getString(3);
            }
        }
        cursor.close();

        ItemCategory parseCategory = null;
        String parseCategoryId = "", parseSubcategoryName = "", parseSubcategoryId = "", parserId = "";
        ItemTextParseCS parserItem = null;
        // The parse rule is looked up by the stored ID, but it is applied only if its category
        // text still occurs in the message.
        cursor = db.rawQuery("select id, id_category, id_subcategory, text_category, text_subcategory from tb_sms_parse where login = ? and id = ?",
                new String[]{User.getInstance(context).getUser().getId(), itemNotification.getIdSmsParse()});
        if(cursor.moveToFirst()){
            if(notification.getMessage().contains(cursor.getString(3))) {
                parserItem = new ItemTextParseCS(cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4));

                parseCategoryId = cursor.getString(1);
                parserId = cursor.getString(0);
                parseSubcategoryId = cursor.getString(2);

                if (itemCategories.get(Long.valueOf(parseCategoryId)) == null) {
                    parseCategory = MyApplication.GetParamCategory(context, parseCategoryId);
                    if (parseCategory.STATUS != 0) {
                        itemCategories.put(Long.valueOf(parseCategoryId), parseCategory);
                    }
                } else {
                    parseCategory = itemCategories.get(Long.valueOf(parseCategoryId));
                }

                // The subcategory is resolved from the rule without checking that its text occurs
                // in the message, unlike generateItem.
                if (itemSubcategories.get(Long.valueOf(parseSubcategoryId)) == null) {
                    parseSubcategoryName = MyApplication.getSubcategory(context, parseSubcategoryId);
                    itemSubcategories.put(Long.valueOf(parseSubcategoryId), parseSubcategoryName);
                } else {
                    parseSubcategoryName = itemSubcategories.get(Long.valueOf(parseSubcategoryId));
                }
            }
        }
        cursor.close();

        // Функция хранения игнорированных значений
        if(FilterPush.getInstance(context).getType() == FilterPush.Type.IGNORE){
            // In the IGNORE view, a missing template or a non-ignore template rejects the row, as
            // in generateItem.
            if(templateCategory == null){
                return new ItemListPushTemplate(null, null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "", "", false, null,
                        null);
            }else {
                if (templateCategory.getType() != ItemCategories.Type.Ignore) {
                    return new ItemListPushTemplate(null, null, "", "", "", "", "",
                            0, "", "", null, null, "", "", "",
                            "", false, null, null);
                }
            }
        }

        // Same search as generateItem: enabled fields joined with spaces, comma-split terms, and
        // rejection when no term matches.
        if (!TextUtils.isEmpty(query)) {
            String strDataFilter = "";

            if(FilterPush.getInstance(context).isPurse() & templateCategory != null & !(templateCategory instanceof ItemIgnore))
                strDataFilter = ((ItemCategory) templateCategory).NAME;

            if(FilterPush.getInstance(context).isCategory() & parseCategory != null)
                strDataFilter += " " + parseCategory.NAME;

            if(FilterPush.getInstance(context).isSubcategory() & !TextUtils.isEmpty(parseSubcategoryName))
                strDataFilter += " " + parseSubcategoryName;

            if(FilterPush.getInstance(context).isAddress() & !TextUtils.isEmpty(notification.getAppName()))
                strDataFilter += " " + notification.getAppName();

            if (FilterPush.getInstance(context).isMessage() & !TextUtils.isEmpty(notification.getMessage()))
                strDataFilter += " " + notification.getMessage();

            if (TextUtils.isEmpty(strDataFilter)) {
                return new ItemListPushTemplate(null, null, "", "", "", "", "",
                        0, "", "", null, null, "", "", "",
                        "", false, null, null);
            }else{
                boolean isFinded = true;

                String[] arrFilter = query.split(",");
                for (String tmp : arrFilter) {
                    if(MyApplication.containsIgnoreCase(strDataFilter, tmp)){
                        isFinded = false;
                    }
                }
                if (isFinded) {
                    return new ItemListPushTemplate(null, null, "", "", "", "", "",
                            0, "", "", null, null, "", "", "",
                            "", false, null, null);
                }
            }
        }

        // Размер и стоимость
        if(templateCategory != null){
            // Если является списком игнорирования
            if(templateCategory.getType() == ItemCategories.Type.Ignore){
                strSum = "";
            }else {
                // The sum comes from the stored template text; ignore templates and missing
                // templates give an empty sum.
                strSum = MoneyParseConverter.Companion.parseMoneyValue(notification.getMessage(),
                        purseName);
            }
        }else{
            strSum = "";
        }

        // The record itself goes first, then the handler class; the isParse argument is fixed to
        // true for stored records.
        return new ItemListPushTemplate(
                itemNotification,
                DialogPushSettings.class, // Класс, который обрабатывает клики на детальном представлении
                strSum,
                notification.getId(), // ID, который в будущем нам пригодится для идентификации
                notification.getAppName().toString(),
                notification.getPackage().toString(),
                notification.getMessage(),
                notification.getTime(),
                parserId, // Шаблон ID парсинг
                purseId, // ID шаблона
                templateCategory, parseCategory, parseSubcategoryId, parseSubcategoryName,
                purseNameCard, purseName, true, parserItem, menuList);
    }

    // Добавляем фильтры для item (поиск)
    private List<Filter> getItemFilter(){
        // Chips come in a fixed order: the type label (only IGNORE and ALL have one), enabled
        // search fields, the object shown, then one chip per comma-separated search term.
        List<Filter> arrFilter = new ArrayList<>();
        switch (FilterPush.getInstance(context).getType()){
            case IGNORE:
                arrFilter.add(new Filter(context.getResources().getString(R.string.sms_ignore1),
                        ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
            case ALL:
                arrFilter.add(new Filter(context.getResources().getString(R.string.all),
                        ContextCompat.getColor(context, R.color.flat_new_c6)));
                break;
        }
        // Field chips share one colour, so their order here sets their order on screen.
        if(FilterPush.getInstance(context).isAddress())
            arrFilter.add(new Filter(context.getResources().getString(R.string.sms_filter_6),
                    ContextCompat.getColor(context, R.color.flat_new_e6)));

        if(FilterPush.getInstance(context).isCategory())
            arrFilter.add(new Filter(context.getResources().getString(R.string.sms_list_activity6),
                    ContextCompat.getColor(context, R.color.flat_new_e6)));

        if(FilterPush.getInstance(context).isMessage())
            arrFilter.add(new Filter(context.getResources().getString(R.string.sms_list_filter2),
                    ContextCompat.getColor(context, R.color.flat_new_e6)));

        if(FilterPush.getInstance(context).isPurse())
            arrFilter.add(new Filter(context.getResources().getString(R.string.purse),
                    ContextCompat.getColor(context, R.color.flat_new_e6)));

        if(FilterPush.getInstance(context).isSubcategory())
            arrFilter.add(new Filter(context.getResources().getString(R.string.sms_list_activity5),
                    ContextCompat.getColor(context, R.color.flat_new_e6)));

        // Показано
        switch (FilterPush.getInstance(context).getObject()){
            case NOTIFICATIONS:
                arrFilter.add(new Filter(context.getResources().getString(R.string.removal_settings_12),
                        ContextCompat.getColor(context, R.color.flat_new_h6)));
                break;
            case TEMPLATES:
                arrFilter.add(new Filter(context.getResources().getString(R.string.template_label),
                        ContextCompat.getColor(context, R.color.flat_new_h6)));
                break;
        }

        // An empty filter text still adds one chip with an empty label, because splitting an empty
        // string gives a single empty element.
        for(String tmp : FilterPush.getInstance(context).getText().split(",")){
            arrFilter.add(new Filter(tmp,
                    ContextCompat.getColor(context, R.color.flat_new_b6)));
        }

        return arrFilter;
    }

    /**
     * Receives the finished rows on the main thread; it is not called when loading fails.
     */
    interface GetItemsListener{
        void onComplete(List<sms> notifications);
    }

    /**
     * Callback for the chip row built by addFilterItem.
     */
    interface AddFilterCallback {
        void addFilter(ItemFilter itemFilter);
    }

    /**
     * Clearing disposes pending loads while keeping the container usable, so loadData can still be
     * called afterwards.
     */
    public void onDestroy() {
        compositeDisposable.clear();
    }

    /**
     * Broadcasts a "list" command with the given position; the broadcast is not restricted to any
     * package or permission.
     */
    public void runBroadcast(int position){
        Intent i2 = new Intent( "ru.rallator.procoins.app.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        i2.putExtra("command","list");
        i2.putExtra("position", position);
        context.sendBroadcast(i2);
    }
}
