/*
 * Exports the signed-in user's records to a timestamped CSV on external storage as an Android
 * loader. The constructor stores the user id and the folder flag and starts loading at once.
 * loadInBackground then runs backup on the loader's worker thread and hands back the file path, or
 * null, as the loader result. backup queries eleven tables in a fixed sequence with the same
 * single user-id argument and streams each row through one CSVWriter, closing it before the path
 * is returned.
 */
package ru.rallator.procoins.app.Units.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Components.CSV.CSVWriter;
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
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Job;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;

/**
 * Резервное копирование
 */

public class BackUpLoader extends AsyncTaskLoader<String> {

    /**
     * Bound to the single ? in every table query; for the job table it is matched against the
     * email column rather than login.
     */
    private String userID;
    /**
     * Chooses the target folder: true writes under ProCoins/AutoBackUp, false directly under
     * ProCoins.
     */
    private boolean backup;

    public BackUpLoader(Context context, String userID, boolean backup) {
        super(context);
        this.backup = backup;
        this.userID = userID;
        // forceLoad starts the background work immediately, so constructing the loader is enough
        // to produce a backup and no separate start call is needed.
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        // Runs on the loader's worker thread and passes the constructor's fields through
        // unchanged.
        return backup(userID, backup);
    }

    /**
     * Writes the user's records into one CSV. Each table begins with a one-cell marker row
     * ("category", "subcategory", ...), followed by one row per record in a fixed column order. A
     * restore reading this file depends on both the table order and the column order. Returns the
     * file's path, or null if creating or writing it failed.
     */
    public String backup(String userID, boolean backup){

        // exportDirectory names the external storage root itself, so the exists/mkdirs check below
        // covers only that root and not the ProCoins folders.
        File sd = Environment.getExternalStorageDirectory();
        File exportDirectory = new File(sd.getAbsolutePath(), "");
        String path = sd.getAbsolutePath();

        if (!exportDirectory.exists())
            exportDirectory.mkdirs();

        // With an external root of /R, backup true gives /R/ProCoins/AutoBackUp and backup false
        // gives /R/ProCoins.
        path += File.separator + (backup ? "ProCoins" + File.separator + "AutoBackUp" : "ProCoins");

        File file = new File(path);
        // mkdirs creates ProCoins and AutoBackUp together when needed; its result is not checked,
        // so a folder that could not be made shows up as an IOException from createNewFile.
        file.mkdirs();

        // The name embeds the current time to the second as ProCoins_dd-MM-yyyy HH-mm-ss.csv,
        // using dashes instead of slashes and colons; two backups started in the same second get
        // the same name.
        File outPut = new File(path, "ProCoins" + "_" +
                new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").
                        format(Calendar.getInstance().getTime()) + ".csv");

        // From here path holds the full file path, which is what a successful call returns.
        path = outPut.getPath();

        try {
            // If a file with this name already exists, createNewFile returns false, which is not
            // checked; the FileWriter below then overwrites that file.
            outPut.createNewFile();


            // The writer is closed in the inner finally whether or not a table write throws, so
            // the handle is released before the outer catch deletes the file.
            CSVWriter csvWrite = new CSVWriter(new FileWriter(outPut));
            try {


            // BEGIN Category


            String[] where = new String[] {
                    userID
            };

            // Select
            List<ItemCategory> list = new Category().select(getContext(), new Category.Field[] { Category.Field.ALL }, "login = ? AND status = 1", where);
            // Marker rows are written even when a query returns no rows, so every section header
            // appears in the file in this order.
            csvWrite.writeNext(new String[]{"category"});
            for (ItemCategory item : list) {

                // Fourteen columns per category; NAME has line breaks replaced by a space (a \r\n
                // pair becomes one space) so a record stays on one line, and an empty or null
                // SUBTYPE is written as an empty cell.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.TYPE,
                        item.ICON,
                        String.valueOf(item.VALUE),
                        item.CURRENCY,
                        String.valueOf(item.STATUS),
                        item.NAME.replaceAll("\n|\r\n"," "),
                        String.valueOf(item.COLOR),
                        item.COLOR_FALSE,
                        item.PHONE,
                        String.valueOf(item.POSITION),
                        String.valueOf(item.SHOW_IN_REPORT),
                        TextUtils.isEmpty(item.SUBTYPE) ? "" : item.SUBTYPE,
                        String.valueOf(item.VALUE_LIMIT)
                });
            }
            // END Category



            // BEGIN Subcategory

            // Select
            List<ItemSubcategory> list2 = new Subcategory().select(getContext(), new Subcategory.Field[] { Subcategory.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"subcategory"});
            for (ItemSubcategory item : list2) {

                // CATEGORY_ID refers to the ID of a category row written in the section above.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.NAME,
                        String.valueOf(item.STATUS),
                        item.CATEGORY_ID,
                        String.valueOf(item.POSITION)
                });
            }
            // END Subcategory



            // BEGIN Transaction

            // Select
            List<ItemTransaction> list3 = new Transaction().select(getContext(), new Transaction.Field[] { Transaction.Field.ALL }, "login = ? AND status != 0 ORDER BY data ASC", where);
            // Unlike the other tables, transactions are selected with status != 0, so every
            // nonzero status is exported, and the ORDER BY in the selection writes them oldest
            // first by data.
            csvWrite.writeNext(new String[]{"transaction"});
            for (ItemTransaction item : list3) {

                // Eighteen columns per transaction; only DESCRIPTION has its line breaks flattened
                // to spaces.
                csvWrite.writeNext(new String[]{
                        item.getID(),
                        item.getTYPE(),
                        item.getCATEGORY(),
                        item.getFROMCATEGORY(),
                        item.getSUBCATEGORY(),
                        String.valueOf(item.getVALUE()),
                        String.valueOf(item.getVALUE_CURRENCY()),
                        item.getCURRENCY(),
                        item.getDESCRIPTION().replaceAll("\n|\r\n"," "),
                        String.valueOf(item.getSTATUS()),
                        String.valueOf(item.getPERIOD()),
                        item.getITERATION(),
                        item.getIMAGE_URI(),
                        item.getDATA(),
                        item.getTIME(),
                        item.getDATA2(),
                        item.getCHILD(),
                        item.getID_SPLIT()
                });
            }
            // END Transaction



            // BEGIN Job

            // Select
            List<ItemJob> list4 = new Job().select(getContext(), new Job.Field[] { Job.Field.ALL }, "email = ? AND status = 1", where);
            // Jobs are keyed by the email column but receive the same userID argument as the
            // login-based queries.
            csvWrite.writeNext(new String[]{"job"});
            for (ItemJob item : list4) {

                // TRANSACTION_ID refers to an ID from the transaction section.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.TRANSACTION_ID,
                        item.DATA,
                        String.valueOf(item.STATUS),
                        item.DAY_OF_WEEK
                });
            }
            // END Job



            // BEGIN Template

            // Select
            List<ItemTemplate> list5 = new Template().select(getContext(), new Template.Field[] { Template.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"template"});
            for (ItemTemplate item : list5) {

                // Only NAME is flattened; TRANSACTION_ID points back to a transaction row.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.NAME.replaceAll("\n|\r\n"," "),
                        item.TRANSACTION_ID,
                        String.valueOf(item.STATUS),
                        String.valueOf(item.POSITION)
                });
            }
            // END Template



            // BEGIN Percent

            // Select
            List<ItemPercent> list6 = new Percent().select(getContext(), new Percent.Field[] { Percent.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"percent"});
            for (ItemPercent item : list6) {

                // PERCENT and PERIOD are numbers written in their String.valueOf form.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.TRANSACTION_ID,
                        String.valueOf(item.PERCENT),
                        String.valueOf(item.PERIOD),
                        String.valueOf(item.STATUS)
                });
            }
            // END Percent



            // BEGIN Budget

            // Select
            List<ItemBudget> list7 = new Budget().select(getContext(), new Budget.Field[] { Budget.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"budget"});
            for (ItemBudget item : list7) {

                // ID_CATEGORY refers to an ID from the category section.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.ID_CATEGORY,
                        String.valueOf(item.VALUE),
                        item.DATE,
                        String.valueOf(item.STATUS)
                });
            }
            // END Budget



            // BEGIN SmsParse

            // Select
            List<ItemSmsParse> list8 = new SmsParse().select(getContext(), new SmsParse.Field[] { SmsParse.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"sms_parse"});
            for (ItemSmsParse item : list8) {

                // Seven columns; the two free-text match fields are flattened so each rule fits on
                // one CSV line.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.ID_CATEGORY,
                        item.ID_SUBCATEGORY,
                        item.TEXT_CATEGORY.replaceAll("\n|\r\n"," "),
                        item.TEXT_SUBCATEGORY.replaceAll("\n|\r\n"," "),
                        String.valueOf(item.STATUS),
                        item.TYPE
                });
            }
            // END SmsParse



            // BEGIN SmsTemplate

            // Select
            List<ItemSmsTemplate> list9 = new SmsTemplate().select(getContext(), new SmsTemplate.Field[] { SmsTemplate.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"sms_template"});
            for (ItemSmsTemplate item : list9) {

                // FROM_NAME, NAME_CARD and TEXT are each flattened to a single line before
                // writing.
                csvWrite.writeNext(new String[]{
                        item.ID,
                        item.ID_CATEGORY,
                        item.FROM_NAME.replaceAll("\n|\r\n"," "),
                        item.NAME_CARD.replaceAll("\n|\r\n"," "),
                        item.TEXT.replaceAll("\n|\r\n"," "),
                        String.valueOf(item.STATUS)
                });
            }
            // END SmsTemplate



            // BEGIN ItemTags

            // Select
            List<ItemTags> list10 = new Tags().select(getContext(), new Tags.Field[] { Tags.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"tags"});
            for (ItemTags item : list10) {

                // Three columns per tag: id, flattened name and status.
                csvWrite.writeNext(new String[]{
                        item.getID(),
                        item.getNAME().replaceAll("\n|\r\n"," "),
                        String.valueOf(item.getSTATUS())
                });
            }
            // END ItemTags


            // BEGIN ItemTagsLink

            // Select
            List<ItemTagsLink> list11 = new TagsLink().select(getContext(), new TagsLink.Field[] { TagsLink.Field.ALL }, "login = ? AND status = 1", where);
            csvWrite.writeNext(new String[]{"tags_link"});
            for (ItemTagsLink item : list11) {

                // Each link row pairs an operation id with a tag id; both ids go through the same
                // line-break flattening as the text fields.
                csvWrite.writeNext(new String[]{
                        item.getID(),
                        item.getID_OPERATION().replaceAll("\n|\r\n"," "),
                        item.getID_TAG().replaceAll("\n|\r\n"," "),
                        String.valueOf(item.getSTATUS())
                });
            }
            // END ItemTagsLink



            } finally {
                // Closing flushes buffered rows; an IOException raised here is also caught below,
                // so the file is removed and null returned.
                csvWrite.close();
            }


        } catch(IOException e){
            // A failed backup leaves no partial file behind and returns null instead of its path.
            e.printStackTrace();
            // The result of delete is ignored, so a file that cannot be removed stays on disk
            // while the caller still receives null.
            outPut.delete();
            path = null;
        }


        return path;
    }


}
