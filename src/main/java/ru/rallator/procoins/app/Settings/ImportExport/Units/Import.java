/*
 * Base for the import formats. It runs a subclass's run on a background AsyncTask and relays stage
 * updates to the caller. It also supplies helpers that check fields and append model objects to
 * lists, plus cleanData, which empties or resets tables before writing. A subclass fills lists
 * with the input*ToArray helpers while reading and then writes them itself, since those helpers
 * never touch the database. Progress goes from run through an UpdateListener to publishProgress
 * and reaches ImportListener.done on the main thread.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Units;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;

@SuppressWarnings("ALL")
abstract public class Import {
    /**
     * Used by cleanData for the database, by the helpers for the current user's id, and by
     * subclasses for their inserts.
     */
    Context context;

    Import(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the work runs on a background thread and results come back through
     * listener. cleanBD reaches run unchanged as its clear flag.
     */
    public void runAsync(InputStreamReader inputReader, boolean cleanBD,
                         Import.ImportListener listener) {
        new AsyncRun(inputReader, cleanBD, listener).execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncRun extends AsyncTask<Void, Object, Void> {

        InputStreamReader is;
        ImportListener listener;
        boolean clean;


        AsyncRun(InputStreamReader is, boolean cleanBD,
                 ImportListener listener) {
            this.is = is;
            this.listener = listener;
            this.clean=cleanBD;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // values is the (Tables, Status) pair passed to publishProgress in doInBackground; the
            // casts depend on that order.
            listener.done((Tables) values[0], (Import.Status) values[1]);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Progress passes through publishProgress arguments, so onProgressUpdate receives
            // each stage as it was reported.
            run(is, clean, listener, (tables, status) -> publishProgress(tables, status));
            return null;
        }
    }

    /**
     * Called by subclasses after reading, when the caller asked to clear. The first four tables
     * are emptied for every account. The others are deleted only for a LOCAL account; otherwise
     * each row is kept, with status set to "0" and data_up emptied.
     */
    void cleanData() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        //очищтаем таблицу платежей и транзакций перед импортом
        db.delete("tb_photo", null, null);
        db.delete("tb_sms_read", null, null);
        db.delete("tb_sms_pending", null, null);
        db.delete("tb_notifications", null, null);

        // Account status decides between removing the rows and rewriting two columns in each of
        // them.
        if (User.getInstance(context).isStatus() == Account.Status.LOCAL) {
            db.delete("tb_category", null, null);
            db.delete("tb_subcategory", null, null);
            db.delete("tb_transaction", null, null);
            db.delete("tb_job", null, null);
            db.delete("tb_percent", null, null);
            db.delete("tb_template", null, null);
            db.delete("tb_sms_template", null, null);
            db.delete("tb_sms_parse", null, null);
            db.delete("tb_budget", null, null);
        } else {
            // A null where clause makes each update below apply to every row of its table.
            ContentValues cv = new ContentValues();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_category", cv, null, null);
            db.update("tb_subcategory", cv, null, null);
            db.update("tb_transaction", cv, null, null);
            db.update("tb_job", cv, null, null);
            db.update("tb_percent", cv, null, null);
            db.update("tb_template", cv, null, null);
            db.update("tb_sms_template", cv, null, null);
            db.update("tb_sms_parse", cv, null, null);
            db.update("tb_budget", cv, null, null);
        }
    }

    /**
     * Appends an ItemCategory only when id, type, currency and name are all non-empty; if any is
     * missing, the entry is dropped without error. An empty id_category becomes b3, and empty note
     * and img become "". The constructor gets count before name, unlike this method's parameter
     * order, and 99 in a fixed position.
     */
    @SuppressWarnings("SameParameterValue")
    void inputCategoryToArray(List<ItemCategory> categoryItems,
                              String id, String id_user, String type,
                              String type_category, String id_category,
                              double total, double total_base,
                              String currency, int sync, String name, int color,
                              String note, String img, int count, int show_hide, String data_sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(type))
            return;
        if (TextUtils.isEmpty(currency))
            return;
        if (TextUtils.isEmpty(name))
            return;

        if (TextUtils.isEmpty(id_category))
            id_category = "b3";

        if (TextUtils.isEmpty(String.valueOf(sync)))
            sync = 0;

        if (TextUtils.isEmpty(note))
            note = "";

        if (TextUtils.isEmpty(img))
            img = "";

        ItemCategory item = new ItemCategory(id, id_user, type,
                type_category, id_category,
                total, total_base, currency, sync,
                count, name, color,
                note, img, 99,
                show_hide, data_sync);

        categoryItems.add(item);
    }

    /**
     * Returns the id stored for value, creating one on first use from the TimeStamp number minus
     * 50000 plus i and recording it in ids. Example: with a timestamp of 1000000 and i of 6, a new
     * name gets 950006, and asking again for that name returns 950006 whatever i is. Distinct ids
     * rely on the caller passing a fresh i, because two new names with the same i in the same
     * timestamp get equal ids.
     */
    static Long getCategoryID(Map<String, Long> ids, String value, int i) {
        Long val;
        if (ids.get(value) == null) {
            Long id = Long.parseLong(MyApplication.TimeStamp("")) - 50000;
            val = id + i;
            ids.put(value, val);
        } else {
            val = ids.get(value);
        }
        return val;
    }

    /**
     * Appends an ItemSubcategory only when id, id_category and name are non-empty; an empty
     * data_sync becomes "".
     */
    @SuppressWarnings("SameParameterValue")
    void inputSubcategoryToArray(List<ItemSubcategory> subcategoryItems,
                                 String id, String id_user, String id_category, int sync,
                                 String name, int show_hide, String data_sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(id_category))
            return;
        if (TextUtils.isEmpty(name))
            return;

        if (TextUtils.isEmpty(String.valueOf(sync)))
            sync = 0;

        if (TextUtils.isEmpty(data_sync))
            data_sync = "";

        ItemSubcategory item = new ItemSubcategory(id, id_user, id_category, sync, name,
                show_hide, data_sync);

        subcategoryItems.add(item);
    }

    /**
     * The row is dropped unless type, id_category, id_from_category, currency, dt and idRecord are
     * non-empty, id_subcategory and note are non-null, and sync is nonzero. The checks use |, so all
     * of them are evaluated.
     */
    @SuppressWarnings("SameParameterValue")
    void inputTransactionToArray(List<ItemTransaction> transactionItems,
                                 String id_user, String type, String id_category,
                                 String id_from_category, String id_subcategory,
                                 double total, double total_base,
                                 String currency, String note,
                                 int sync, int period, String iteration,
                                 String image_uri, String dt, String tm, String data2,
                                 String child, String data_up, String idRecord, String id_split) {

        if (TextUtils.isEmpty(type)
                | TextUtils.isEmpty(id_category)
                | TextUtils.isEmpty(id_from_category)
                | id_subcategory == null
                | TextUtils.isEmpty(String.valueOf(total))
                | TextUtils.isEmpty(String.valueOf(total_base))
                | TextUtils.isEmpty(currency)
                | note == null
                | TextUtils.isEmpty(dt)
                | TextUtils.isEmpty(dt)
                | TextUtils.isEmpty(idRecord)
                | sync == 0)
            return;

        if (TextUtils.isEmpty(String.valueOf(note)))
            note = "";

        if (TextUtils.isEmpty(image_uri))
            image_uri = "";

        if (TextUtils.isEmpty(iteration))
            iteration = "";

        // Defaults: time "12:00:00", child "0", id_split "0".
        if (TextUtils.isEmpty(tm))
            tm = "12:00:00";

        if (TextUtils.isEmpty(data2))
            data2 = "";

        if (TextUtils.isEmpty(child))
            child = "0";


        if (TextUtils.isEmpty(data_up))
            data_up = "";

        if (TextUtils.isEmpty(id_split))
            id_split = "0";

        // Removes whitespace anywhere in the strings, after the defaults have been applied. An
        // empty time has already become "12:00:00", but a whitespace-only date or time passed the
        // empty checks and ends up as an empty string here.
        dt = dt.replaceAll("\\s", "");
        tm = tm.replaceAll("\\s", "");

        ItemTransaction item = new ItemTransaction(id_user, type,
                id_category, id_from_category, id_subcategory,
                total, total_base, currency, note,
                sync, period, iteration,
                image_uri, dt, tm, data2,
                child, data_up, idRecord, id_split);

        transactionItems.add(item);
    }

    /**
     * Takes its own Context for the user lookup, which hides the field. The job is dropped when
     * code, text or title is empty or sync is 0; note is passed on unchecked.
     */
    @SuppressWarnings("SameParameterValue")
    void inputJobToArray(Context context, List<ItemJob> jobItems, String code,
                         String text, String title, String note, int sync) {

        if (TextUtils.isEmpty(code))
            return;
        if (TextUtils.isEmpty(text))
            return;
        if (TextUtils.isEmpty(title))
            return;
        if (sync == 0)
            return;

        ItemJob item = new ItemJob(code, text, User.getInstance(context).getUser().getId(), title,
                note, sync, "");

        jobItems.add(item);
    }

    /**
     * Requires id, link and a nonzero sync; name is not checked. The constructor's remaining
     * arguments are fixed to empty text and zeros.
     */
    @SuppressWarnings("SameParameterValue")
    void inputTemplateToArray(Context context, List<ItemTemplate> templateItems, String id, String name,
                              String link, int sync, int position) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(link))
            return;
        if (sync == 0)
            return;

        ItemTemplate item =
                new ItemTemplate(id, User.getInstance(context).getUser().getId(), name, link,
                        sync, position, "", 0,
                        0);

        templateItems.add(item);
    }

    /**
     * Requires id, text, link and a nonzero sync; coef is passed through unchecked, 0 included.
     */
    @SuppressWarnings("SameParameterValue")
    void inputPercentToArray(Context context, List<ItemPercent> percentItems, String id,
                             String text, double coef, String link,
                             int sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(text))
            return;
        if (TextUtils.isEmpty(link))
            return;
        if (sync == 0)
            return;

        ItemPercent item =
                new ItemPercent(id, User.getInstance(context).getUser().getId(),
                        text, coef, link, sync, "");

        percentItems.add(item);
    }

    /**
     * Every text field and a nonzero sync must be present, or the template is dropped.
     */
    @SuppressWarnings("SameParameterValue")
    void inputSmsTemplateToArray(Context context, List<ItemSmsTemplate> smsTemplateItems,
                                 String id, String text, String link,
                                 String sender, String regex, int sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(text))
            return;
        if (TextUtils.isEmpty(link))
            return;
        if (TextUtils.isEmpty(sender))
            return;
        if (TextUtils.isEmpty(regex))
            return;
        if (sync == 0)
            return;

        ItemSmsTemplate item =
                new ItemSmsTemplate(id, User.getInstance(context).getUser().getId(), text, link,
                        sender, regex, sync, "");

        smsTemplateItems.add(item);
    }

    /**
     * Only id, sender, regex and sync are checked; text, title and link may be empty.
     */
    @SuppressWarnings("SameParameterValue")
    void inputSmsParseToArray(Context context, List<ItemSmsParse> smsParseItems, String id,
                              String text, String sender, String title,
                              String regex, String link, int sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(sender))
            return;
        if (TextUtils.isEmpty(regex))
            return;
        if (sync == 0)
            return;

        ItemSmsParse item =
                new ItemSmsParse(id, User.getInstance(context).getUser().getId(), text, sender, title,
                        regex, link, sync, "");

        smsParseItems.add(item);
    }

    /**
     * Requires id, name, link and a nonzero sync; sum is not checked.
     */
    void inputBudgetToArray(Context context, List<ItemBudget> budgetItems, String id,
                            String name, double sum, String link,
                            int sync) {
        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(name))
            return;
        if (TextUtils.isEmpty(link))
            return;
        if (sync == 0)
            return;

        ItemBudget item =
                new ItemBudget(id, User.getInstance(context).getUser().getId(), name, sum, link,
                        sync, "");

        budgetItems.add(item);
    }

    /**
     * Requires id, text and a nonzero sync; the user id is read from the current User at call
     * time.
     */
    @SuppressWarnings("SameParameterValue")
    void inputTagsToArray(Context context, List<ItemTags> tagsItems, String id, String text,
                          int sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(text))
            return;
        if (sync == 0)
            return;

        ItemTags item =
                new ItemTags(id, User.getInstance(context).getUser().getId(), text,
                        sync, "");

        tagsItems.add(item);
    }

    /**
     * Requires id, tag, transaction and a nonzero sync.
     */
    @SuppressWarnings("SameParameterValue")
    void inputTagsLinkToArray(Context context, List<ItemTagsLink> tagsLinkItems, String id,
                              String tag, String transaction, int sync) {

        if (TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(tag))
            return;
        if (TextUtils.isEmpty(transaction))
            return;
        if (sync == 0)
            return;

        ItemTagsLink item =
                new ItemTagsLink(id, User.getInstance(context).getUser().getId(), tag, transaction,
                        sync, "");

        tagsLinkItems.add(item);
    }

    /**
     * Called from AsyncRun.doInBackground, so it runs off the main thread. Stages reported through
     * updateListener reach ImportListener.done, and listener stays available for error.
     */
    abstract void run(InputStreamReader inputStream, boolean cleanBD,
                      ImportListener listener, UpdateListener updateListener);

    /**
     * Stage names carried by progress updates; in the shown run, Done and Error are sent as
     * stages, each paired with Status.Done.
     */
    public enum Tables {
        Category, Subcategory, Transaction, Template, SmsParse, SmsTemplate, Tags, Done, Error
    }

    public enum Status {
        Active, Done, Error
    }

    /**
     * done receives every reported stage through onProgressUpdate, while error is called directly
     * by run on the thread that executes it.
     */
    public interface ImportListener {
        enum TypeError {AppUnselected, FileUnselected, FileNotFormat}

        void done(Tables tables, Status status);

        void error(ImportListener.TypeError type);
    }

    /**
     * Channel from run to AsyncRun; each call becomes one publishProgress.
     */
    interface UpdateListener {
        void update(Tables tables, Status status);
    }
}
