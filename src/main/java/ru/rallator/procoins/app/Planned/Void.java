/*
 * Turns due recurring jobs into real transactions. PlayJob joins tb_job with its template row in
 * tb_transaction. For each job due on or before today that passes its weekday filter, it inserts a
 * copy dated at the due date, links the template's tags to it and advances the job by one day,
 * week, month or year through updateJob. When something was inserted, it starts
 * ServiceRepeatTransactionNotice with text listing each category and amount. GetNameTheCategory
 * both gates a job and names it in that text.
 */
package ru.rallator.procoins.app.Planned;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.Notification.ServiceRepeatTransactionNotice;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Void {

    /**
     * The query reruns until it returns no rows, or until a pass moves no job (an empty category
     * name leaves the job as it is). Each processed row moves its job
     * date forward by one period, so a job several periods overdue yields one transaction per
     * period across passes. The method returns true when at least one transaction was inserted.
     */
    public static boolean PlayJob(Context context, DBHelper dbHelper, String email) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursorJ;
        boolean isLoop = true;

        StringBuilder message = new StringBuilder();
        String deltaIn;
        String periodic_delta = "";
        // Counts inserts across all passes; it offsets each new uid and is sent as the notice
        // count.
        int i = 0;
        // One builder serves every amount, reset each time with the row's value and currency.
        DoubleValue.Builder builder = DoubleValue.newBuilder(context, 0.0);

        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        // The cut-off is the app's stored today, parsed once before the loop.
        calendar.setTime(Voids.stringToDate(MyApplication.get_TODAY()));

        do {
            String[] dataJobArgs = new String[3];

            dataJobArgs[0] = email;
            dataJobArgs[1] = DateManager.getDateFormatDBLocal().format(calendar.getTime());
            // Jobs whose date equals this literal are left out by the query.
            dataJobArgs[2] = "2000-01-01";


            cursorJ = database.rawQuery("select J.email, J.data, T.uid, T.type, " +
                    "T.category, T.fromcategory, T.subcategory, " +
                    "T.value, T.value_currency, T.currency, T.description, " +
                    "T.image_uri, T.child, J.uid, T.period, T.time, J.id, J.day_of_week " +
                    "from tb_job AS J, tb_transaction AS T " +
                    "where " +
                    "J.email = ? and " +
                    "J.status = 1 and " +
                    "T.period between 1 and 4 and " +
                    "J.uid = T.uid and " +
                    "J.data <= ? and " +
                    "J.data != ?", dataJobArgs);
            boolean moved = false;
            if (cursorJ.moveToFirst()) {
                do {


                    // The new uid is this timestamp plus i, so jobs due at the same date and time
                    // still get distinct uids. With deltaIn 1000, the third insert gets 1002.
                    deltaIn = MyApplication.TimeStamp(cursorJ.getString(1) + " " + cursorJ.getString(15));

                    String[] tags = SQLiteClasses.selectTagsLinkId(context, cursorJ.getString(2));

                    // GetNameTheCategory falls back to a resource string when the id has no row,
                    // so only a stored empty or null name skips the job. Such a job is not
                    // advanced, and a pass in which every row is skipped ends the outer loop.
                    if (!TextUtils.isEmpty(GetNameTheCategory(dbHelper, context, cursorJ.getString(4)))) {
                        if (cursorJ.getInt(14) >= 1 && cursorJ.getInt(14) <= 4) moved = true;

                        boolean retur = true;
                        // day_of_week holds comma-separated DayWeek names. When set, the job
                        // inserts only if its due date falls on one of them; otherwise it is still
                        // advanced without inserting.
                        if (!TextUtils.isEmpty(cursorJ.getString(17))) {
                            String values[] = cursorJ.getString(17).split(",");
                            retur = false;
                            for (String aValue : values) {
                                // valueOf throws IllegalArgumentException for a name outside the
                                // enum.
                                Constants.DayWeek dayWeek = Constants.DayWeek.valueOf(aValue);
                                Calendar calendar1 = Calendar.getInstance();
                                try {
                                    calendar1.setTime(DateManager.getDateFormatDBLocal().parse(cursorJ.getString(1)));
                                } catch (ParseException ignored) {
                                    // the current date is kept when the job date can't be parsed
                                }
                                int numberWeekDay = calendar1.get(Calendar.DAY_OF_WEEK);
                                if (DateManager.getInstance().getWeekNumber(dayWeek) == numberWeekDay)
                                    retur = true;
                            }
                        }

                        if (retur) {
                            // The query already limits the period to 1 through 4, so one case
                            // always matches.
                            switch (cursorJ.getInt(14)) {
                                case 1: //день
                                    periodic_delta = "expense_day";
                                    break;
                                case 2: //неделя
                                    periodic_delta = "expense_week";
                                    break;
                                case 3: //месяц
                                    periodic_delta = "expense_month";
                                    break;
                                case 4: //год
                                    periodic_delta = "expense_year";
                                    break;
                            }
                            // the tag links and the new transaction share the same uid
                            saveTagsLink(context, tags, String.valueOf(Long.valueOf(deltaIn) + i), 10);

                            // The job's due date and the template's time become the new
                            // transaction's date and time, so a late run still dates each copy at
                            // its own period.
                            SQLiteClasses.InsertTransactionBD(dbHelper,
                                    String.valueOf(Long.valueOf(deltaIn) + i), cursorJ.getString(0), //email
                                    cursorJ.getString(3), cursorJ.getString(4), cursorJ.getString(5), //type, category, fromcategory
                                    cursorJ.getString(6), cursorJ.getString(7), cursorJ.getString(8), cursorJ.getString(9), //subcategory, value, value_currency, currency
                                    cursorJ.getString(10), 1, 0, periodic_delta, cursorJ.getString(11),
                                    cursorJ.getString(1), cursorJ.getString(15), "", cursorJ.getString(12), "");
                            i++;
                            message.append("\n");
                            message.append(GetNameTheCategory(dbHelper, context, cursorJ.getString(4)));
                            message.append(": ");
                            message.append(builder.setDouble(cursorJ.getDouble(7)).setCurrency(cursorJ.getString(9)).build().getValueStringSeparator(true));

                            // Column 16 is J.id, matched by updateJob's id clause. Advancing it
                            // eventually moves the job past the cut-off.
                            updateJob(dbHelper, cursorJ.getString(1), cursorJ.getString(16), cursorJ.getInt(14));
                            result = true;

                        } else
                            updateJob(dbHelper, cursorJ.getString(1), cursorJ.getString(16), cursorJ.getInt(14));

                    }

                } while (cursorJ.moveToNext());
            } else
                isLoop = false;
            // Stops when nothing was due or nothing was advanced, since rerunning the query would
            // then return the same rows.
            if (!moved) isLoop = false;
            cursorJ.close();
        } while (isLoop);


        // The service is started only when at least one transaction was inserted.
        if (result) {
            Intent servise = new Intent(context, ServiceRepeatTransactionNotice.class)
                    .putExtra("message", message.toString())
                    .putExtra("count", i)
                    .setAction("repeat_transaction_notice")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 26 a service may not be started from the background (the reminder alarm),
            // so it is started in the foreground and calls startForeground.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(servise);
            } else context.startService(servise);
        }

        return result;
    }

    /**
     * Deletes existing links for the uid first, so rerunning for the same uid doesn't duplicate
     * them. IDfor is raised before each use: starting from 10, the links take ids from
     * TimeStamp(11), TimeStamp(12) and so on. Null tags leave only the deletion.
     */
    private static void saveTagsLink(Context context, String[] tags, String uid_transaction, int IDfor) {
        SQLiteClasses.RemoveTagsLinkBD(context, User.getInstance(context).getUser().getId(),
                uid_transaction);

        if (tags != null) {
            List<ItemTagsLink> itemTagsLinkList = new ArrayList<>();
            for (String itemTag : tags) {
                IDfor += 1;
                ItemTagsLink itemTagsLink =
                        new ItemTagsLink(MyApplication.TimeStamp(IDfor),
                                User.getInstance(context).getUser().getId(), uid_transaction,
                                itemTag, 1, "");
                itemTagsLinkList.add(itemTagsLink);
            }
            SQLiteClasses.InsertTagsLinkAllBD(context, itemTagsLinkList);
        }
    }

    /**
     * Returns the category name, or a fixed resource string when no category has that id.
     */
    private static String GetNameTheCategory(DBHelper dbHelper, Context context, String category) {

        String result;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select name from tb_category where id = ?", new String[]{category});
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        } else {
            result = context.getResources().getString(R.string.removal_transaction_debt_percent_it);
        }

        cursor.close();
        return result;
    }

    /**
     * Advances the job's date by one period; uid is matched against the id column.
     */
    private static void updateJob(DBHelper dbHelper, String data, String uid, int periodic) {


        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        // The month is reduced by one because Calendar months start at 0.
        Calendar calendar = new GregorianCalendar(Integer.valueOf(MyApplication.getYear(data)),
                Integer.valueOf(MyApplication.getMonth(data)) - 1,
                Integer.valueOf(MyApplication.getDay(data)));

        String whereClause = "id = ?";
        String[] whereArgs = new String[]{uid};


        // Calendar clamps month and year steps, so adding one month to the 31st lands on the last
        // day of a shorter month. A period outside 1 to 4 leaves the date unchanged.
        switch (periodic) {
            case 1:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 3:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 4:
                calendar.add(Calendar.YEAR, 1);
                break;
        }

        contentValues.put("data", DateManager.getDateFormatDBLocal().format(calendar.getTime()));
        // data_up is cleared on every advance.
        contentValues.put("data_up", "");
        database.update("tb_job", contentValues, whereClause, whereArgs);

    }

}
