/*
 * Holds the data logic for editing how one SMS or push item is parsed. It takes the item and its
 * list position from the IntentPutInfo singleton and works out a fallback card and amount from the
 * system SMS templates. It hands display values to the caller through InitListener. Saving goes
 * through write, writeIgnore or updateIgnore, which write to tb_sms_parse, tb_sms_template and the
 * notification table, then report the stored position through SaveParamsListener. Removal marks
 * rows with status 0 instead of dropping them. init must run before write, because write reads the
 * valueNotParse flag that init sets.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Classes.MoneyParseConverter;
import ru.rallator.procoins.app.Classes.SmsClassKt;
import ru.rallator.procoins.app.Classes.SmsTemplate;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.spinnerItem;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.IntentPutInfo;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader.CategoryLoaderCallback;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader.SubcategoryLoaderCallback;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Notification;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsRead;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemIgnore;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListPush;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSms;

public class Model {
    private Context context;
    private Item itemSms;
    /**
     * Two elements from getSystemTemplateSms: index 0 is the card text and index 1 the amount
     * text. Both are "" when no template matched.
     */
    private String[] templateSystem;
    /**
     * List position taken once at construction. Every onComplete callback reports this value, not
     * a value passed in later.
     */
    private int position;
    /**
     * Set only by init: true when the item's own text gives no amount. write then passes "" as the
     * template id, so a new timestamp id is made instead of reusing the item's template id.
     */
    private boolean valueNotParse;

    public Model(Context context) {
        this.context = context;
        this.itemSms = IntentPutInfo.getInstance().getItem();
        // Must follow the itemSms assignment, because getSystemTemplateSms reads itemSms.
        this.templateSystem = getSystemTemplateSms();
        this.position = IntentPutInfo.getInstance().getPosition();
    }

    public void init(InitListener listener){
        // The amount is first parsed with the item's own text. The system template amount is only
        // a fallback.
        String textCurrency = MoneyParseConverter.Companion.parseMoneyValue(itemSms.getMessage(), itemSms.getText());
        valueNotParse = TextUtils.isEmpty(textCurrency);
        textCurrency = TextUtils.isEmpty(textCurrency) ? templateSystem[1] : textCurrency;
        // TextUtils.isEmpty is true for null too, so this turns a null fallback into "" before it
        // reaches the listener.
        textCurrency = TextUtils.isEmpty(textCurrency) ? "" : textCurrency;

        String temp = itemSms.getAdress();
        String textPurse = TextUtils.isEmpty(itemSms.getTextPurse()) ? templateSystem[0] : itemSms.getTextPurse();
        String message = itemSms.getMessage();
        // Name of the ignore entry, or "" when the item has no purse or the purse is not an Ignore
        // entry.
        String ignore = itemSms.getItemPurse() != null && itemSms.getItemPurse().getType() == ItemCategories.Type.Ignore ? ((ItemIgnore) itemSms.getItemPurse()).getName() : "";

        // The ignore option is shown only for ItemListSms items, so push items never get it.
        boolean visibilityIgnore = itemSms instanceof ItemListSms;
        boolean flagIgnore = itemSms.getItemPurse() != null && itemSms.getItemPurse().getType() == ItemCategories.Type.Ignore;
        listener.listener(textCurrency, temp, textPurse, message, ignore, visibilityIgnore, flagIgnore);
    }


    /**
     * Push items are matched by package name and other items by address. The first template whose
     * amount text is non-empty and parses to a value other than -1 wins. For example, if the first
     * template finds no amount and the second finds "150.00", the result is {card found by the
     * second, "150.00"}. A parsed value of exactly -1 counts as no match.
     */
    private String[] getSystemTemplateSms() {
        String phone = itemSms instanceof ItemListPush ? ((ItemListPush) itemSms).getPackage() : itemSms.getAdress();
        double sumMoney;
        for (SmsTemplate.SMS template : SmsTemplate.getTemplate(phone)) {
            String text = MoneyParseConverter.Companion.parseMoneyValue(itemSms.getMessage(), template.getAfterText());
            String purse = SmsClassKt.parseCardInMessage(itemSms.getMessage(), template.getCard());
            sumMoney = !TextUtils.isEmpty(text) ? DoubleParse.Companion.parseDouble(text) : -1;
            if (sumMoney != -1) {
                return new String[]{purse, text};
            }
        }
        return new String[]{"", ""};
    }

    public String[] getTemplateSystem() {
        return templateSystem;
    }

    public Item getItemSms() {
        return itemSms;
    }

    /**
     * Broadcasts an intent whose action is the given packet, with command "update" and the
     * position, for any receiver registered on that action.
     */
    public void updateActivity(String packet, int position){
        Intent intent = new Intent(packet);
        intent.putExtra("command", "update");
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
    }

    public void write(SaveParamsListener listener, boolean edit, int countCheckBoxIndex, int checkBoxIndex, String idCategory, String text,
                      String textType, String textCategory, String idTemplate, String bodyText, String textSubcategory,
                      String phoneText, String cardText){
        // With no box checked nothing is stored, but the listener is still told the position.
        if (countCheckBoxIndex == 0) {
            if (listener != null) listener.onComplete(position);
            return;
        }
        if (edit) {
            // edit updates the existing rows. Otherwise WriteSmsParams looks up and reuses rows.
            // The subcategory slot takes textSubcategory when it is set or checkBoxIndex is 0, and
            // phoneText otherwise.
            updateSmsParams(cardText, itemSms.getMessage(), itemSms.getIdParse(), !valueNotParse ? itemSms.getIdTemplate() : "", idCategory,
                    text, textType, idTemplate, bodyText,
                    !TextUtils.isEmpty(textSubcategory) || checkBoxIndex == 0 ? textSubcategory : phoneText,
                    phoneText, SmsClassKt.parseCurrency(itemSms, textCategory));
        }else {
            WriteSmsParams(cardText, itemSms.getMessage(), itemSms.getIdParse(), !valueNotParse ? itemSms.getIdTemplate() : "", idCategory,
                    text, textType, idTemplate, bodyText,
                    !TextUtils.isEmpty(textSubcategory) || checkBoxIndex == 0 ? textSubcategory : phoneText,
                    phoneText, SmsClassKt.parseCurrency(itemSms, textCategory));
        }
        if (listener != null) listener.onComplete(position);
    }


    /**
     * The read mark for the item is removed first, on every path. countCheckBoxIndex 0 clears the
     * whole setup. Otherwise only the parts whose flags are 0 are removed.
     */
    public void delete(int countCheckBoxIndex, int checkBoxIndex, int check2) {
        new SmsRead().delete(context, itemSms.getId());
        if (countCheckBoxIndex == 0) {
            // Non-short-circuit & evaluates both operands. The body still runs only when the parse
            // item is non-null, which DeleteSmsSubcategory needs.
            if (itemSms.getItemParse() != null & check2 == 0)
                DeleteSmsSubcategory();

            if (itemSms.getItemParse() != null & checkBoxIndex == 0) {
                DeleteSmsCategory();
                deleteIgnore(itemSms.getIdTemplate(), itemSms.getItemParse().getId());
            }
            // Deactivates the item's template row and then removes its notifications, whatever
            // parse id they had.
            DeleteSmsFromcategory();
            SQLiteClasses.deleteNotification(context, itemSms.getIdTemplate(), "");
        } else {
            // Ignore entries have no parse row, so only the template and its notification are
            // cleared.
            if (itemSms.getItemPurse() != null && itemSms.getItemPurse().getType() == ItemCategories.Type.Ignore) {
                DeleteSmsFromcategory();
                deleteIgnore(itemSms.getIdTemplate(), "");
            }

            if (itemSms.getItemParse() != null & check2 == 0)
                DeleteSmsSubcategory();

            // Unlike the countCheckBoxIndex 0 path, the category is dropped only when check2 is
            // also 0.
            if (itemSms.getItemParse() != null & checkBoxIndex == 0 & check2 == 0) {
                DeleteSmsCategory();
                deleteIgnore(itemSms.getIdTemplate(), itemSms.getItemParse().getId());
            }
        }
    }

    /**
     * DeleteSmsFromcategory always targets the item's own template id, not the idTemplate
     * argument.
     */
    public void deleteIgnore(String idTemplate, String idParse){
        SQLiteClasses.deleteNotification(context, idTemplate, idParse);
        DeleteSmsFromcategory();
    }

    /**
     * The template id and the notification's template id each come from a separate TimeStamp call.
     * listener is called without a null check, so it must not be null here.
     */
    public void writeIgnore(SaveParamsListener listener, String idCategory, String idTemplate, String bodyText){
        writeSmsTemplateIgnore(false, idTemplate, bodyText);
        writeNotification(new ItemNotification("", idCategory, bodyText, itemSms.getMessage(), MyApplication.longToDate(itemSms.getDate(), true),
                MyApplication.TimeStamp(""), ""));
        listener.onComplete(position);
    }

    public void updateIgnore(SaveParamsListener listener, String idCategory, String idTemplate, String bodyText){
        // getItemPurse() is dereferenced, so the item must already have a purse. An Ignore item
        // keeps its template id, and any other item gets a fresh timestamp. writeSmsTemplateIgnore
        // makes the same choice.
        String idTemplateTemp = getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore ? getItemSms().getIdTemplate() : MyApplication.TimeStamp("");
        writeSmsTemplateIgnore(true, idTemplate, bodyText);
        updateNotification(new ItemNotification("", idCategory, bodyText, itemSms.getMessage(), MyApplication.longToDate(itemSms.getDate(), true),
                idTemplateTemp, ""));
        if (listener != null) listener.onComplete(position);
    }

    private void writeSmsTemplateIgnore(boolean edit, String idTemplate, String bodyText){
        String idTemplateTemp = !edit ? MyApplication.TimeStamp("")
                : getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore
                ? getItemSms().getIdTemplate() : MyApplication.TimeStamp("");

        // Ignore templates are stored with category "0", the fixed card "------" and status 1.
        new ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate().write(context, new ItemSmsTemplate(idTemplateTemp, User.getInstance(context).getUser().getId(), "0",
                bodyText, idTemplate, "------",
                1, ""));
    }

    private void updateNotification(ItemNotification item) {
        // Rebuilds the item with the SMS's own date, so any date set on the argument is discarded.
        new Notification().update(context, new ItemNotification(
                "",
                item.getType(),
                item.getPackage(),
                item.getMessage(),
                MyApplication.longToDate(itemSms.getDate(), true), item.getIdSmsTemplate(),
                item.getIdSmsParse()));
    }

    private void writeNotification(ItemNotification item) {
        // Unlike updateNotification, this keeps the date carried by the argument.
        new Notification().write(context, new ItemNotification(
                "",
                item.getType(),
                item.getPackage(),
                item.getMessage(),
                item.getDate(),
                item.getIdSmsTemplate(),
                item.getIdSmsParse()));
    }

    /**
     * Called from write in this order: card, message, parse id, template id, category id, text,
     * textType, idTemplate, bodyText, subcategory choice, phone, parsed currency.
     */
    private void updateSmsParams(String text, String message,
                                 String id, String idTemplateParam, String idCategory,
                                 String text2, String text3,
                                 String text4, String text5, String text6,
                                 String phone, String card){
        // An empty id means no parse row exists yet, so one is made under a new timestamp id. That
        // same emptiness later picks write over update for the notification.
        String idParse = TextUtils.isEmpty(id) ?
                MyApplication.TimeStamp("") : id;
        String idTemplate = TextUtils.isEmpty(idTemplateParam) ?
                MyApplication.TimeStamp("") : idTemplateParam;
        // Without category text no parse row or notification is touched, but the template row is
        // still updated.
        if (!TextUtils.isEmpty(text2)) {
            new SmsParse().write(context, new ItemSmsParse(idParse, User.getInstance(context).getUser().getId(), text, text2, text3, text6,
                    phone, 1, ""));
            if (TextUtils.isEmpty(id))
                writeNotification(new ItemNotification("", text, text4, message, MyApplication.longToDate(itemSms.getDate(), true),
                        idTemplate, idParse));
            else
                updateNotification(new ItemNotification("", text, text4, message, MyApplication.longToDate(itemSms.getDate(), true),
                        idTemplate, idParse));
        }
        new ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate().update(context, new ItemSmsTemplate(idTemplate, User.getInstance(context).getUser().getId(), idCategory, text4, text5, card,
                1, ""));


    }

    /**
     * Takes the same argument order as updateSmsParams. Unlike it, this method searches for an
     * active parse row to reuse before writing.
     */
    private void WriteSmsParams(String text, String message,
                                String id, String idTemplateParam, String idCategory,
                                String text2, String text3,
                                String text4, String text5, String text6,
                                String phone, String card){

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // id of an existing parse row for the same category text, if any
        String idParseTemp = "";
        String selection = null;
        String[] selectionArgs = null;

        // Runs only when text3 is empty, so it and the next lookup never both run. The found id is
        // kept only when the row's category differs from text2.
        if (!TextUtils.isEmpty(text2) & TextUtils.isEmpty(text3)) {
            // GROUP BY is part of the selection because the string is appended after WHERE. Only
            // the first returned row is read. Rows without a subcategory hold 0 there.
            selection = "login = ? AND status = 1 AND text_category = ? AND id_subcategory = 0 GROUP BY id_category";
            selectionArgs = new String[]{User.getInstance(context).getUser().getId(), text6};
            Cursor itemSmsParse = db.rawQuery("SELECT id_category, id FROM tb_sms_parse WHERE " + selection, selectionArgs);
            if (itemSmsParse.moveToFirst()) {
                if (!itemSmsParse.getString(0).equals(text2)) {
                    idParseTemp = itemSmsParse.getString(1);
                }
            }
            itemSmsParse.close();
        }

        // Matches rows on the phone value stored as text_subcategory. The id is kept only when the
        // row's subcategory differs from text3.
        if (!TextUtils.isEmpty(text3)) {
            selection = "login = ? AND status = 1 AND text_category = ? AND text_subcategory = ? GROUP BY id_category";
            selectionArgs = new String[]{User.getInstance(context).getUser().getId(), text6, phone};
            Cursor itemSmsParse = db.rawQuery("SELECT id_subcategory, id FROM tb_sms_parse WHERE " + selection, selectionArgs);
            if (itemSmsParse.moveToFirst()) {
                if (!itemSmsParse.getString(0).equals(text3)) {
                    idParseTemp = itemSmsParse.getString(1);
                }
            }
            itemSmsParse.close();
        }

        // An empty template id, for example after init found no amount, makes this save create a
        // new template row.
        String idTemplate = TextUtils.isEmpty(idTemplateParam) ?
                MyApplication.TimeStamp("") : idTemplateParam;
        if (!TextUtils.isEmpty(text2)) {


            // Reuse the existing parse row only when the item's subcategory presence matches
            // whether text3 is given, the item already has a category and text2 is set. In that
            // case the notification is updated, not added. Any other combination goes to the else
            // branch, which writes the parse row under the found id or a new one and adds a new
            // notification that points to it.
            if ((TextUtils.isEmpty(itemSms.getIdSubcategory()) & TextUtils.isEmpty(text3) & itemSms.getItemCategory() != null & !TextUtils.isEmpty(text2))
                    | (!TextUtils.isEmpty(itemSms.getIdSubcategory()) & !TextUtils.isEmpty(text3) & itemSms.getItemCategory() != null & !TextUtils.isEmpty(text2))) {
                idParseTemp = TextUtils.isEmpty(idParseTemp) ? id : idParseTemp;
                new SmsParse().write(context, new ItemSmsParse(idParseTemp, User.getInstance(context).getUser().getId(), text, text2, text3, text6,
                        phone, 1, ""));
                updateNotification(new ItemNotification("", text, text4, message, MyApplication.longToDate(itemSms.getDate(), true),
                        idTemplate, idParseTemp));
            } else {
                idParseTemp = TextUtils.isEmpty(idParseTemp) ? MyApplication.TimeStamp("") : idParseTemp;
                new SmsParse().write(context, new ItemSmsParse(idParseTemp, User.getInstance(context).getUser().getId(), text, text2, text3, text6,
                        phone, 1, ""));
                writeNotification(new ItemNotification("", text, text4, message, MyApplication.longToDate(itemSms.getDate(), true),
                        idTemplate, idParseTemp));
            }

        } else {
            // With no category text the notification is written with an empty parse id.
            writeNotification(new ItemNotification("", text, text4, message, MyApplication.longToDate(itemSms.getDate(), true),
                    idTemplate, ""));
        }


        // The template row is written on every path, after the parse row and the notification.
        new ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate().write(context, new ItemSmsTemplate(idTemplate, User.getInstance(context).getUser().getId(), idCategory, text4, text5, card,
                1, ""));
    }

    public void deleteRead() {
        new SmsRead().delete(context, itemSms.getId());
    }

    /**
     * Uses getItemParse().getId(), so callers must check the parse item is non-null. It resets the
     * subcategory to 0 and "", which matches the id_subcategory = 0 lookup in WriteSmsParams.
     */
    private void DeleteSmsSubcategory(){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("id_subcategory", 0);
        newValues.put("text_subcategory", "");
        newValues.put("data_up", "");
        String where = "login = ? and id = ?";
        String whereArgs[] = {User.getInstance(context).getUser().getId(), itemSms.getItemParse().getId()};
        db.update("tb_sms_parse", newValues, where, whereArgs);
    }

    /**
     * Sets status 0. WriteSmsParams looks up only status 1 rows, so a deactivated parse row is
     * never reused.
     */
    private void DeleteSmsCategory(){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("status", 0);
        newValues.put("data_up", "");
        String where = "login = ? and id = ?";
        String whereArgs[] = {User.getInstance(context).getUser().getId(), itemSms.getItemParse().getId()};
        db.update("tb_sms_parse", newValues, where, whereArgs);
    }

    /**
     * Deactivates the item's template row in tb_sms_template, keyed by login and template id.
     */
    private void DeleteSmsFromcategory(){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("status", 0);
        newValues.put("data_up", "");
        String where = "login = ? and id = ?";
        String whereArgs[] = {User.getInstance(context).getUser().getId(), itemSms.getIdTemplate()};
        db.update("tb_sms_template", newValues, where, whereArgs);
    }

    /**
     * Builds the loader callback with the item and listener. This method returns nothing, so
     * results can only arrive through the listener.
     */
    public void LoadDataFromcategory(LoadDataListener listener) {
        new CategoryLoaderCallback(context, itemSms, listener, 14);
    }

    public void LoadDataCategory(LoadDataListener listener) {
        new CategoryLoaderCallback(context, itemSms, listener, 15);
    }

    /**
     * loadColumn is passed through to the callback together with the category id and text.
     */
    public void LoadDataSubcategory(LoadDataListener listener, String idCategory, String text, int loadColumn) {
        new SubcategoryLoaderCallback(context, itemSms, idCategory, text, loadColumn, listener);
    }

    /**
     * Receives the position read at construction.
     */
    interface SaveParamsListener{
        void onComplete(int position);
    }

    /**
     * Arguments are positional. init passes, in order: amount text, address, card text, message,
     * ignore name, ignore visibility and the ignore flag.
     */
    interface InitListener{
        void listener(
                String cardText,
                String phoneText,
                String textText,
                String textPhone,
                String bodyText,
                boolean visibilityIgnore,
                boolean isIgnore
        );
    }

    /**
     * Called with the loaded spinner items and the column value the load was started with.
     */
    public interface LoadDataListener{
        void onCompleteLoad(List<spinnerItem> list, int loadColumn);
    }
}
