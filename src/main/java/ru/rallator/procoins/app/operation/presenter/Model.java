/*
 * Saves money operations and reads the data that the operation-entry screen needs, all through the
 * shared SQLite database. The main path is saveOperation: for each item it either writes the
 * transaction directly or, for a debt repayment, spreads the amount over open debts in
 * toRepayDebtOperation. For a single item it may also write repeat-job and percent rows in
 * saveJob. Tags and photos are written last and the result goes to a SaveOperationResponse
 * callback. The read methods fill category spinners, split into sections whose titles the
 * constructor loads once, and load existing operations for editing. updateUI builds the MainEvent
 * that tells which lists to redraw.
 */
package ru.rallator.procoins.app.operation.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.OperationManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.callback.CategoryCallback;
import ru.rallator.procoins.app.operation.model.category.Category;
import ru.rallator.procoins.app.operation.model.category.ItemSection;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;
import ru.rallator.procoins.app.operation.model.pager.Percent;
import ru.rallator.procoins.app.operation.model.pager.Repeat;
import ru.rallator.procoins.app.operation.model.pager.Top;
import ru.rallator.procoins.app.operation.model.saved.OperationSaved;
import ru.rallator.procoins.app.operation.model.subcategory.ItemAdd;
import ru.rallator.procoins.app.operation.pager.PagerTop;
import ru.rallator.procoins.app.operation.utils.CalcManager;

public class Model {

    /**
     * Used for database access, resources, settings and the audio service for the whole life of
     * this object.
     */
    private Context context;
    /**
     * Section titles for the category lists, in the current language. getResourcesApp fills them
     * once, and getTypeName pairs each one with its type key.
     */
    private String purse, expense, debt, profit, target;

    public Model(Context context) {
        this.context = context;
        // Must run before getFromcategoryList or getCategoryList, since the section headers they
        // add read these fields.
        getResourcesApp();
    }

    /**
     * Воспроизведение звука
     */
    private void playSound(SoundPool soundPool) {
        // Nothing plays while the sound setting is off. The method then just returns.
        if (Settings.Companion.getInstance(context).isSound()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            // Scales to 30% of the current system-stream level. For example, level 6 of a maximum
            // of 15 gives 6 / 15 * 0.3 = 0.12 on both channels.
            float volume = actualVolume / maxVolume * 0.3f;
            // Plays the sample with ID 1 in the pool once (loop 0), at normal rate and priority 1.
            soundPool.play(1, volume, volume, 1, 0, 1f);
        }
    }

    /**
     * Сохранить операцию
     *
     * @param operationSave  - список операции
     * @param arrayListPhoto - список фоток
     * @param isEdit         - операция отредактирована
     * @param isDebt         - возврат долга
     * @param soundPool      - объект для воспроизведения звука
     * @param callback       - возвращаем результат
     */
    public void saveOperation(List<OperationSaved> operationSave, String[] arrayListPhoto, boolean isEdit, boolean isDebt, boolean separateTransaction, SoundPool soundPool, SaveOperationResponse callback) {
        // One helper instance is shared by every insert in this call.
        DBHelper dbHelper = DBHelper.getInstance(context);
        // These sets collect each distinct category ID the saved items touch. They go to the
        // callback so only those categories need refreshing.
        Set<String> distinctOperationsFromCategories = new HashSet<>();
        Set<String> distinctOperationsCategories = new HashSet<>();

        // More than one item takes the batch (split) path and exactly one takes the single path.
        // The list must not be empty, because the single path reads get(0).
        if (operationSave.size() > 1) {
            //Сохраняем пачкой (не все I)
            //Дополнительно сохраняем только первую фотографию
            boolean isFutureDay = DateManager.futureDay(operationSave.get(0).getDate());
            // Unlike the sets, these lists keep one type entry per item, in order and with
            // duplicates.
            List<String> operationsFromCategoriesType = new ArrayList<>();
            List<String> operationsCategoriesType = new ArrayList<>();
            // Counts items from 1 so each item gets its own tag-ID seed. Item k passes k + 100,
            // and saveTagsLink increments before each tag, so the first item's tags use seeds 102,
            // 103 and so on.
            int positionParent = 0;
            for (OperationSaved item : operationSave) {
                positionParent++;

                // The description is stored once per item, so after a batch the last item's
                // description is the one stored last.
                MyApplication.putDescriptionSharedpreferences(item.getDescription());
                //Формируем или возвращаем долг
                if (isDebt && (item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt"))) {
                    // Period is forced to 0 with empty option and weekday. Because this branch
                    // only runs when a side is a debt, the iteration start date is always the
                    // item's date.
                    toRepayDebtOperation(context, dbHelper, item.getId(), User.getInstance(context).getUser().getId(), item.getTypeOperation(), item.getCategory(),
                            item.getFromcategory(), item.getSubcategory(), item.getValueFrom(), item.getValueTo(), item.getCurrencyTo(), item.getDescription(),
                            item.getStatus(), 0, "", "", item.getDate(), item.getTime(),
                            item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt") ?
                                    item.getDate() : "", item.getChild(), item.getSplit());
                } else {
                    //Создаем операцию обычным образом
                    SQLiteClasses.InsertTransactionBD(dbHelper, item.getId(), User.getInstance(context).getUser().getId(), item.getTypeOperation(), item.getCategory(),
                            item.getFromcategory(), item.getSubcategory(), String.valueOf(item.getValueFrom()), String.valueOf(item.getValueTo()),
                            item.getCurrencyTo(), item.getDescription(), item.getStatus(), 0, "", "",
                            item.getDate(), item.getTime(), item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt") ?
                                    item.getDate() : "", item.getChild(), item.getSplit());
                }

                // Replaces the tag links of each item under its own ID.
                saveTagsLink(item.getTags(), item.getId(), positionParent + 100);

                // Category IDs are recorded whichever branch saved the item.
                distinctOperationsFromCategories.add(item.getFromcategory());
                distinctOperationsCategories.add(item.getCategory());
                operationsFromCategoriesType.add(item.getFromcategoryType());
                operationsCategoriesType.add(item.getCategoryType());
            }
            // Photos in a batch are attached to the split ID of the first item, not to any one
            // transaction. So all items are assumed to share that split ID.
            savePhoto(arrayListPhoto, operationSave.get(0).getSplit());
            // Reports the whole batch at once. The future-day flag comes from the first item's
            // date only.
            callback.onSaveOperations(isDebt, isFutureDay, operationsFromCategoriesType, operationsCategoriesType, distinctOperationsFromCategories, distinctOperationsCategories);
        } else {
            //Сохраняем I операцию
            OperationSaved item = operationSave.get(0);
            // Single path: only this one item is read.
            MyApplication.putDescriptionSharedpreferences(item.getDescription());
            //Формируем или возвращаем долг
            if ((isDebt || separateTransaction) && (item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt")) && item.getPeriod() == 0) {
                // A debt goes through the repayment split only when it does not repeat (period 0),
                // and either isDebt or separateTransaction is set. A repeating debt takes the
                // normal insert, so saveJob can write its percent and job rows.
                toRepayDebtOperation(context, dbHelper, item.getId(), User.getInstance(context).getUser().getId(), item.getTypeOperation(), item.getCategory(),
                        item.getFromcategory(), item.getSubcategory(), item.getValueFrom(), item.getValueTo(), item.getCurrencyTo(), item.getDescription(),
                        item.getStatus(), 0, "", "", item.getDate(), item.getTime(),
                        item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt") ?
                                item.getDate() : "", item.getChild(), item.getSplit());

            } else {
                //Создаем операцию обычным образом
                SQLiteClasses.InsertTransactionBD(dbHelper, item.getId(), User.getInstance(context).getUser().getId(), item.getTypeOperation(),
                        item.getCategory(), item.getFromcategory(), item.getSubcategory(), String.valueOf(item.getValueFrom()), String.valueOf(item.getValueTo()),
                        item.getCurrencyTo(), item.getDescription(), item.getStatus(), isEdit ? item.getPeriod() : 0, item.getIteration(), "",
                        item.getDate(), item.getTime(), item.getFromcategoryType().contains("debt") || item.getCategoryType().contains("debt") ?
                                item.getDate() : "", item.getChild(), item.getSplit());

                //Сохраняем job
                saveJob(item, arrayListPhoto, isEdit);
            }

            // Seed 100 means the first tag gets seed 101.
            saveTagsLink(item.getTags(), item.getId(), 100);
            // Runs after saveJob. For a new repeating operation saveJob has already attached the
            // photos to the template ID, and this attaches them to the operation itself as well.
            savePhoto(arrayListPhoto, item.getId());

            distinctOperationsFromCategories.add(item.getFromcategory());
            distinctOperationsCategories.add(item.getCategory());
            // The second flag is true for edits and also for any repeating operation (period not
            // 0), even a new one.
            callback.onSaveOperation(isDebt, isEdit || item.getPeriod() != 0, DateManager.futureDay(item.getDate()),
                    item.getFromcategoryType(), item.getCategoryType(), distinctOperationsFromCategories, distinctOperationsCategories);
        }

        // Sound plays after either path, once the callback has returned.
        playSound(soundPool);
    }

    /**
     * Сохраняем список изображений
     *
     * @param arrayFoto  - список изображений
     * @param idOperator - iD транзакции
     */
    private void savePhoto(String[] arrayFoto, String idOperator) {
        // Deleting first makes saving replace the old set. An empty array therefore clears the
        // operation's photos. A null array would throw at length, so callers pass an empty array
        // when there are no photos.
        removePhoto(idOperator);
        if (arrayFoto.length == 0) {
            return;
        }

        for (String photo : arrayFoto) {
            // One row per path, each tied to the current user and the given operation or split ID.
            SQLiteClasses.InsertPhotoBD(context, User.getInstance(context).getUser().getId(), photo, idOperator, "1");
        }
    }


    /**
     * Сохраняем Job
     *
     * @param operationSave  - операция
     * @param arrayListPhoto - масив фоток
     * @param isEdit         - редактирование
     */
    private void saveJob(OperationSaved operationSave, String[] arrayListPhoto, boolean isEdit) {
        //Если сохраняем долг с опцией работы и он ввыбран в качесвте вторичной операции
        if (operationSave.getTypeOperation().contains("debt")) {
            // Debts never use the plan rule, so the job date is always the next occurrence after
            // the operation date.
            String dataTransaction = getPeriodTransaction(operationSave.getPeriod(), operationSave.getDate(), false);

            // Made even when no child row is written. In that case it only ends up in the percent
            // and job rows.
            String IDSecond = MyApplication.TimeStamp(2);
            // A repeating debt gets a child row that holds the interest as a negative amount.
            if (operationSave.getPeriod() != 0) { //Создаем вторую транзакцию если эта операция является долгом с опцией
                // The interest is a percentage of the principal. For example, valueFrom 10000 at
                // percent 5 gives 10000 / 100 * 5 = 500, stored below as -500.
                double valueFrom = operationSave.getValueFrom() / 100 * operationSave.getPercent();
                double valueTo = operationSave.getValueTo() / 100 * operationSave.getPercent();
                // For "debt_profit" the child keeps that type and the from-category, with category
                // "0". Any other debt type becomes "debt_child_purse" with from-category "0" and
                // the original category. Either way child points at the original operation ID.
                SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), IDSecond, User.getInstance(context).getUser().getId(), operationSave.getTypeOperation().equals("debt_profit") ? operationSave.getTypeOperation() : "debt_child_purse",
                        operationSave.getTypeOperation().equals("debt_profit") ? operationSave.getFromcategory() : "0", operationSave.getTypeOperation().equals("debt_profit") ? "0" : operationSave.getCategory(), "",
                        String.valueOf(-valueFrom), String.valueOf(-valueTo), operationSave.getCurrencyTo(), "", 1, operationSave.getPeriod(), "", "",
                        operationSave.getDate(), operationSave.getTime(), "", operationSave.getId(), "");
            }

            //Добавляем процент
            removeOldJobPercent(operationSave.getId());
            // Runs after old interest jobs are removed. Without an existing percent ID, the new
            // row's ID is the operation ID and it links to IDSecond. Otherwise it keeps the
            // existing ID and links to the operation. The last flag is 1 only for repeating debts.
            SQLiteClasses.InsertPercentBD(context, TextUtils.isEmpty(operationSave.getPercentID()) ? operationSave.getId() : operationSave.getPercentID(), TextUtils.isEmpty(operationSave.getPercentID()) ? IDSecond : operationSave.getId(), operationSave.getPercent(), String.valueOf(operationSave.getPeriod()),
                    operationSave.getPeriod() == 0 ? 0 : 1);

            // On edit the job points at the operation itself, otherwise at IDSecond. An existing
            // job ID is reused so that row is rewritten rather than a new one added.
            SQLiteClasses.InsertJobBD(context, TextUtils.isEmpty(operationSave.getJobID()) ? operationSave.getId() : operationSave.getJobID(), User.getInstance(context).getUser().getId(), isEdit ? operationSave.getId() : IDSecond, dataTransaction, "", operationSave.getPeriod() == 0 ? 0 : 1, "");
        } else {
            //Получаем дату транзакции
            String dataTransaction = getPeriodTransaction(operationSave.getPeriod(), operationSave.getDate(), operationSave.getStatus() == OperationManager.Status.REPEAT.getStatus());
            // Seed 100 gives the template transaction its own ID, separate from the operation's.
            String ID = MyApplication.TimeStamp(100);

            //Если новый long и period !=0, то отправляем копию в шаблон
            //Если это редактируемый long и period !=0, то ничего не делаем в шаблоне
            //Если period = 0, то пока об шаблоне не заботимся

            if (!isEdit && operationSave.getPeriod() != 0) {
                // Only new repeating operations get this template copy, stored with REPEAT status
                // and empty child and split.
                SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), ID, User.getInstance(context).getUser().getId(), operationSave.getTypeOperation(), operationSave.getCategory(),
                        operationSave.getFromcategory(), operationSave.getSubcategory(), String.valueOf(operationSave.getValueFrom()), String.valueOf(operationSave.getValueTo()),
                        operationSave.getCurrencyTo(), operationSave.getDescription(), OperationManager.Status.REPEAT.getStatus(), operationSave.getPeriod(), "", "",
                        operationSave.getDate(), operationSave.getTime(), "", "", "");
            }

            //Фото и теги привязываем к шаблону (новая операция) или к самой операции (редактирование)
            savePhoto(arrayListPhoto, !isEdit ? ID : operationSave.getId());
            // Seed 50 gives the template's tags seeds 51, 52 and so on. On edit the tags go to the
            // operation ID, so the later call in saveOperation replaces them with seed 100.
            saveTagsLink(operationSave.getTags(), !isEdit ? ID : operationSave.getId(), 50);

            // The job follows the template for new operations and the operation itself on edit.
            // The flag is 1 only when the operation repeats.
            SQLiteClasses.InsertJobBD(context, TextUtils.isEmpty(operationSave.getJobID()) ? operationSave.getId() : operationSave.getJobID(), User.getInstance(context).getUser().getId(), isEdit ? operationSave.getId() : ID, dataTransaction, operationSave.getDayOfWeek(),
                    operationSave.getPeriod() == 0 ? 0 : 1, "");
        }
    }

    /**
     * Сохраняем теги
     *
     * @param arrayTagName - список тегов
     * @param idOperator   - ID операции к которой прикрепляем теги
     */
    private void saveTagsLink(String[] arrayTagName, String idOperator, int position) {
        // Old links for this operation are always removed first, so a null tag array just clears
        // the tags.
        SQLiteClasses.RemoveTagsLinkBD(context, User.getInstance(context).getUser().getId(), idOperator);
        if (arrayTagName != null) {
            List<ItemTagsLink> listTagsLink = new ArrayList<>();
            for (String item : arrayTagName) {
                // Increments before use. A start value of 100 with tags A and B gives IDs from
                // TimeStamp(101) and TimeStamp(102).
                position++;
                listTagsLink.add(new ItemTagsLink(MyApplication.TimeStamp(position), User.getInstance(context).getUser().getId(), idOperator, item, 1, ""));
            }
            // All new links are written in one call after the list is built.
            SQLiteClasses.InsertTagsLinkAllBD(context, listTagsLink);
        }
    }

    /**
     * Узнаем новую дату транзакции в модели повторения/мониторинга
     *
     * @param period   - тип повторения
     * @param dateLast - последняя дата долга
     * @return String
     */
    private String getPeriodTransaction(int period, String dateLast, boolean isPlan) {
        // Stays empty for period 0 and for any code outside 1 to 4.
        String period_date = "";

        // Rebuilds the date from its year, month and day parts. The month is reduced by one
        // because Calendar months start at 0, so a stored month 3 becomes index 2.
        Calendar calendar = new GregorianCalendar(Integer.valueOf(MyApplication.getYear(dateLast)), Integer.valueOf(MyApplication.getMonth(dateLast)) - 1, Integer.valueOf(MyApplication.getDay(dateLast)));
        // A planned operation keeps the same day, only reformatted to the database pattern.
        if (isPlan) {
            return DateManager.getDateFormatDBLocal().format(calendar.getTime());
        }

        switch (period) {
            case 0: //Не повторяется
                //Не должны сюда попадать
                period_date = "";
                break;
            case 1: //Повтор каждый день
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                period_date = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
            case 2: //Повтор каждую неделю
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                period_date = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
            case 3://Повтор каждый месяц
                // Calendar clamps the day, so day 31 plus one month lands on the last day of a
                // shorter month.
                calendar.add(Calendar.MONTH, 1);
                period_date = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
            case 4://Повтор каждый год
                // A leap day plus one year lands on the 28th, because Calendar clamps the day.
                calendar.add(Calendar.YEAR, 1);
                period_date = DateManager.getDateFormatDBLocal().format(calendar.getTime());
                break;
        }

        return period_date;
    }

    /**
     * Проверяем не зависли ли данные касатльно валют или сумм при вводе операции
     *
     * @param pagerBottomList - текущий список вводимых операций
     * @return в случае ошибки -> номер операции и тип ошибки, при успехе -> -1
     */
    public ConfirmOperationRequest confirmAddOperations(List<Object> pagerBottomList) {
        // Counts only entries that passed the checks, so an error position is an index among
        // non-empty entries. For entries [empty, bad], the result is position 0, not 1.
        int totalCount = 0;
        // Unchecked cast: each element must be a PagerTop, or the loop throws ClassCastException.
        for (PagerTop item : (List<PagerTop>) (List<?>) pagerBottomList) {
            // Entries with no amount or the text "0" are skipped and do not count.
            if (TextUtils.isEmpty(item.getCalcManager().getValue()) || item.getCalcManager().getValue().equals("0"))
                continue;

            // Moving money from a category to the same category is rejected first.
            if (item.getSelectCategory().getId().equals(item.getSelectFromcategory().getId())) {
                return new ConfirmOperationRequest(totalCount, ConfirmOperationRequest.ErrorConfirm.CATEGORY_EQUAL);
            } else if (item.getCalcManager().getValueEqual(CalcManager.Type.from) < 0 || item.getCalcManager().getValueEqual(CalcManager.Type.to) < 0) {
                // A negative computed amount on either side is the other failure. It is checked
                // only when the categories differ.
                return new ConfirmOperationRequest(totalCount, ConfirmOperationRequest.ErrorConfirm.VALUE_INVALID);
            }
            totalCount++;
        }

        // Success, including a list with no filled entries, is reported as -1 with NONE.
        return new ConfirmOperationRequest(-1, ConfirmOperationRequest.ErrorConfirm.NONE);
    }

    /**
     * Получаем список категорий расхода
     *
     * @param selectID - выбранный ID категории
     * @return - элементы для Spinner
     */
    CategoryCallback getFromcategoryList(String selectID) {

        // Builds a sectioned list (header, items, header, items) for the "from" spinner, along
        // with the index to preselect.
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Category> result = new ArrayList<>();
        // Default selection 1 is the first item after the first header. It is used when selectID
        // is empty or not found.
        int position = 1;
        // "0" appears in no type name, so the first row always opens a section.
        String type = "0";
        // Counts the items kept in the current section, so the per-type limit can be checked.
        int iteration = 0;

        String[] args = new String[]{User.getInstance(context).getUser().getId(), selectID};

        // Takes active categories plus the selected one even if inactive, and leaves out the
        // credit subtype. Rows are grouped by the CASE rank, then by position and name, so each
        // section's rows arrive together.
        Cursor cursor = database.rawQuery("SELECT id, name, icon, color, type, currency, subtype FROM tb_category WHERE login = ? AND (status = 1 OR id = ?) AND type IN ('profit','purse','purse_done','target_done','target','debt') AND subtype != 'credit' " +
                "ORDER BY CASE WHEN type = 'purse' THEN '1'" +
                "WHEN type = 'purse_done' THEN '1'" +
                "WHEN type = 'profit' THEN '2'" +
                "WHEN type = 'expense' THEN '3'" +
                "WHEN type = 'debt' THEN '4'" +
                "WHEN type = 'target' THEN '5'" +
                "WHEN type = 'target_done' THEN '5'" +
                "ELSE type END ASC, position ASC, name ASC", args);

        if (cursor.moveToFirst()) {
            do {
                // A new header starts only when the row's type does not contain the current key.
                // "purse_done" therefore stays under the purse header and "target_done" under
                // target.
                if (!cursor.getString(4).contains(type)) {
                    String[] t = getTypeName(cursor.getString(4));
                    if (t != null) {
                        type = t[0];
                        iteration = 0;
                        // The key and counter change only when getTypeName knows the type. Unknown
                        // types stay in the current section.
                        result.add(new ItemSection(t[1]));
                    }
                }
                if (!TextUtils.isEmpty(selectID) && cursor.getString(0).equals(selectID)) {
                    // The selected row is always kept, even past the limit. Its index is the list
                    // size just before it is added: after one header, the first item gets 1.
                    position = result.size();
                } else if ((User.getInstance().isStatus() == Account.Status.LOCAL || User.getInstance().isStatus() == Account.Status.FINISHED) && iteration >= getCountCategoryAccess(cursor.getString(4))) {
                    // For LOCAL or FINISHED accounts, rows past the per-type limit are dropped.
                    // Dropped rows do not advance the counter.
                    continue;
                }

                // Arguments are id, name, type, subtype, icon, currency, then the color as an int.
                result.add(new ItemSpinner(cursor.getString(0), cursor.getString(1), cursor.getString(4), cursor.getString(6), cursor.getString(2), cursor.getString(5), cursor.getInt(3)));

                // The count includes the selected row, so it uses up one slot of the limit.
                iteration++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new CategoryCallback(result, position);
    }


    /**
     * Получаем количестов доступных категорий у пользователся
     *
     * @param type - тип категории
     * @return int - максимально доступно категорий
     */
    private int getCountCategoryAccess(String type) {
        // Maps both plain and "_done" variants to the same limit. Expense also has a limit, though
        // neither query returns expense rows.
        switch (type) {
            case "debt":
                return User.getInstance(context).getCountDebt();
            case "expense":
                return User.getInstance(context).getCountExpense();
            case "purse_done":
            case "purse":
                return User.getInstance(context).getCountPurse();
            case "profit":
                return User.getInstance(context).getCountProfit();
            case "target_done":
            case "target":
                return User.getInstance(context).getCountTarget();
        }
        // Any other type gets limit 0, so limited accounts see none of its rows except the
        // selected one.
        return 0;
    }

    /**
     * Получаем список категорий
     *
     * @param selectFromcategoryId - из какой категории будет прибыль воспринятая как расход (для оперраций прибыли с расходом)
     * @param category             - тип категории
     * @return - возвращаем список подходящих категорий
     */
    CategoryCallback getCategoryList(String selectFromcategoryId, String category) {
        // Lists the categories that can be the other side of an operation whose from-category has
        // the given type.
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        List<Category> result = new ArrayList<>();
        // Stays -1 for any type not in the switch below, and then the type list stays empty.
        int numberCategory = -1;
        String type = "0";
        int position = 1, iteration = 0;

        String[] args = {
                User.getInstance(context).getUser().getId(),
                selectFromcategoryId,
        };

        // Only these fixed literals are put into the SQL. The user ID and the selected ID are
        // bound as arguments.
        String a = "";
        switch (category) {
            case "purse":
                numberCategory = 0;
                break;
            case "purse_done":
                numberCategory = 1;
                break;
            case "profit":
                numberCategory = 2;
                break;
            case "debt":
                numberCategory = 3;
                break;
            case "target":
                numberCategory = 4;
                break;
            case "target_done":
                numberCategory = 5;
                break;
        }

        // Profit, debt and target sources can only go to purses. A purse source can go to debts,
        // expenses, targets or other purses.
        switch (numberCategory) {
            case 2:
            case 3:
            case 4:
            case 5:
                a = "'purse','purse_done'";
                break;
            case 1:
            case 0:
                a = "'debt','expense','target','target_done','purse','purse_done'";
                break;
        }
        // Same filters as the from-list, without the credit exclusion. Here profit ranks first,
        // then purses.
        Cursor cursor = database.rawQuery("SELECT id, name, icon, color, type, currency, subtype FROM tb_category WHERE login = ? AND (status = 1 OR id = ?) AND type IN (" + a + ") " +
                "ORDER BY CASE WHEN type = 'profit' THEN '1'" +
                "WHEN type = 'purse' THEN '2'" +
                "WHEN type = 'purse_done' THEN '2'" +
                "WHEN type = 'expense' THEN '3'" +
                "WHEN type = 'debt' THEN '4'" +
                "WHEN type = 'target' THEN '5'" +
                "WHEN type = 'target_done' THEN '5'" +
                "ELSE type END ASC, position ASC, name ASC", args);

        if (cursor.moveToFirst()) {
            do {
                // Sections start and end by the same containment rule as the from-list.
                if (!cursor.getString(4).contains(type)) {
                    String[] t = getTypeName(cursor.getString(4));
                    if (t != null) {
                        type = t[0];
                        iteration = 0;
                        result.add(new ItemSection(t[1]));
                    }
                }
                if (!TextUtils.isEmpty(selectFromcategoryId) && cursor.getString(0).equals(selectFromcategoryId)) {
                    // The selected category keeps its place and sets the preselected index even
                    // past the account limit.
                    position = result.size();
                } else if ((User.getInstance().isStatus() == Account.Status.LOCAL || User.getInstance().isStatus() == Account.Status.FINISHED) && iteration >= getCountCategoryAccess(cursor.getString(4))) {
                    // Limited accounts skip rows past the per-type limit without counting them.
                    continue;
                }
                result.add(new ItemSpinner(cursor.getString(0), cursor.getString(1), cursor.getString(4), cursor.getString(6), cursor.getString(2), cursor.getString(5), cursor.getInt(3)));

                // Counts only rows that were added.
                iteration++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new CategoryCallback(result, position);
    }

    /**
     * Получаем данные для обновления процетов по операции
     *
     * @param operation_id - ID долга
     * @return Percent
     */
    public Percent getOperationPercent(String operation_id) {
        // Default when no row matches: a fresh ID with period 0 and percent 0, so the caller
        // always gets an object.
        Percent result = new Percent(MyApplication.TimeStamp(""), 0, 0);
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();

        // Joins percent rows to the active transaction they belong to, for the current user.
        Cursor cursor = database.rawQuery("select P.percent, P.period, P.id from tb_transaction AS T, tb_percent as P where P.id_transaction = T.uid and T.login = ? and T.status = 1 and T.uid = ?", new String[]{User.getInstance(context).getUser().getId(), operation_id});
        if (cursor.moveToFirst()) {
            // The column order is reversed in the constructor: id, then period, then percent.
            result = new Percent(cursor.getString(2), cursor.getInt(1), cursor.getDouble(0));
        }
        cursor.close();

        return result;
    }

    /**
     * Удаляем фотки
     *
     * @param idOperator - для операции
     */
    private void removePhoto(String idOperator) {
        String[] args = new String[]{idOperator};
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        // Deletes by the ID alone. The user is not checked here.
        database.delete("tb_photo", "id_name = ?", args);
    }

    /**
     * Удаляем job
     *
     * @param idOperator - для операции
     */
    private void removeOldJobPercent(String idOperator) {
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        // Finds the active negative children of the operation that still have an active job, which
        // is the kind of row saveJob writes for interest. The job of each one is then removed.
        Cursor job = database.rawQuery("select T.uid from tb_transaction AS T, tb_job AS J where T.login = ? and T.status = 1 and T.child = ? and T.value < 0 and J.uid = T.uid and J.status = 1", new String[]{User.getInstance(context).getUser().getId(), idOperator});
        if (job.moveToFirst()) {
            do {
                // Each matching job is removed through SQLiteClasses, one call per row.
                SQLiteClasses.removeJob(context, job.getString(0));
            } while (job.moveToNext());
        }
        job.close();
    }


    /**
     * Получаем данные для обновления повтора по операции
     *
     * @param operation_id - ID операции
     * @return Repeat
     */
    public Repeat getOperationRepeat(String operation_id) {
        // Default when no active job matches: a fresh ID, period 0 and an empty weekday.
        Repeat result = new Repeat(MyApplication.TimeStamp(""), 0, "");
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        // Reads the period from the transaction and the weekday and job ID from its active job.
        Cursor cursor = database.rawQuery("select T.period, J.day_of_week, J.id from tb_transaction AS T, tb_job as J where J.uid = T.uid and T.login = ? and J.status = 1 and T.uid = ?", new String[]{User.getInstance(context).getUser().getId(), operation_id});
        if (cursor.moveToFirst()) {
            // Columns are reordered as job id, period, weekday.
            result = new Repeat(cursor.getString(2), cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();

        return result;
    }

    /**
     * Получаем данные для обновления операции
     *
     * @param operation_id - ID операции
     * @param category     - категория воспринятая как расход
     * @return Top
     */
    public Top getOperationPager(String operation_id, String category) {
        Top result = new Top();
        // By default the category type comes from the from-category. A non-empty category other
        // than "0" switches the join to the target category.
        String a = "C.id = T.fromcategory";
        if (!TextUtils.isEmpty(category) && !category.equals("0")) {
            a = "C.id = T.category";
        }

        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();

        String[] args = {User.getInstance(context).getUser().getId(), operation_id};
        // Any non-zero status is accepted, unlike the split query below, which needs status 1.
        Cursor cursor = database.rawQuery("select T.uid, T.category, T.fromcategory, T.subcategory, C.type, T.description, T.value, T.value_currency, T.data, T.time, T.iteration, T.child, T.status from tb_transaction AS T, tb_category AS C where " + a + " and T.login = ? and T.uid = ? and T.status != 0", args);
        if (cursor.moveToFirst()) {
            // Only the first row is used. With no row the empty Top from above is returned.
            result = new Top(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getDouble(6),
                    cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                    cursor.getString(10), cursor.getString(11), cursor.getInt(12));
        }
        cursor.close();

        return result;
    }

    /**
     * Получаем данные для разделения операции
     *
     * @param splitID      - ID родительской операции
     * @param category_id  - ID операции
     * @param category     - тип категорипи
     * @return [ArrayList]
     */
    public List<Top> getOperationPagers(String splitID, String category_id, String category) {
        List<Top> result = new ArrayList<>();
        // Without a split ID the result is a one-element list, which may hold the empty default
        // Top.
        if (TextUtils.isEmpty(splitID)) {
            result.add(getOperationPager(category_id, category));
        } else {
            SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
            // Takes every active part of the split for this user. The type always comes from the
            // target category here.
            Cursor cursor = database.rawQuery("select T.uid, T.category, T.fromcategory, T.subcategory, C.type, T.description, T.value, T.value_currency, T.data, T.time, T.iteration, T.child from tb_transaction AS T, tb_category AS C where C.id = T.category and T.login = ? and T.status = 1 and T.id_split = ?", new String[]{User.getInstance(context).getUser().getId(), splitID});

            if (cursor.moveToFirst()) {
                do {
                    // Status is passed as 1, because the query only returns active rows.
                    result.add(new Top(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getDouble(6),
                            cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11), 1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }


    /**
     * Получаем спсиок доступных подкатегорий для категории
     *
     * @param category_id - ID категории
     * @return [List]
     */
    private List<ItemSubcategory> getSubcategoryList(String category_id) {
        // The ORDER BY is part of the selection string, so the list is sorted by position, then
        // name.
        return new Subcategory().select(context, new Subcategory.Field[]{Subcategory.Field.ALL},
                "login = ? and status = 1 and category = ? ORDER BY position ASC, name ASC", new String[]{User.getInstance(context).getUser().getId(), category_id});
    }


    /**
     * Получаем тип категории
     *
     * @param type - тип категории из БД
     * @return String[] - ключ типа и его название
     */
    private String[] getTypeName(String type) {
        // Checks run in order and the first match wins. "purse_done" gives the purse pair and
        // "target_done" the target pair.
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
        }

        // Null means the caller keeps the current section and adds no header.
        return null;
    }


    /**
     * Получаем строковые переменные в зависимости от языка
     */
    private void getResourcesApp() {
        // Filled once, so a language change while this object lives is not picked up.
        purse = context.getResources().getString(R.string.purse);
        expense = context.getResources().getString(R.string.activity_lenta_toolbar3);
        debt = context.getResources().getString(R.string.debt_label);
        profit = context.getResources().getString(R.string.activity_lenta_toolbar2);
        target = context.getResources().getString(R.string.removal_category_target);
    }


    /**
     * Добавляем подкатегорию
     *
     * @param category_id - ID категории
     * @param name        - имя подкатегории
     * @param result      - результат в виде результаты сохранения в БД
     */
    void addSubcategory(String name, String category_id, final SubcategorySaveComplete result) {
        // The ID is a timestamp, and the new subcategory gets status 1 and position 100.
        String ID = MyApplication.TimeStamp("");
        SQLiteClasses.InsertSubcategoryBD(context, ID, category_id, 1, name, 100);
        // The callback runs at once, on the same thread, after the insert call returns.
        result.complete(ID);
    }


    /**
     * Существует ли элемент с таким же именем
     *
     * @param category_id - ID категории
     * @param name        - имя подкатегории
     * @return boolean
     */
    boolean isSubcategoryDuplicate(String category_id, String name) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        // The name must match exactly, only active rows count, and the user is not checked.
        Cursor cursor = database.rawQuery("select id from tb_subcategory where name = ? and status = 1 and category = ?", new String[]{name, category_id});
        // True when at least one row exists.
        boolean result = cursor.moveToFirst();
        cursor.close();

        return result;
    }


    /**
     * Обновляем список операций в вкладках
     *
     * @param isSmsTable     - нужно ли обновить таблицу со смс
     * @param isRepeatTable  - нужно ли обновить таблицу с повтором
     * @param isPlaned       - нужно ли обновить таблицу с запланированными операциями
     * @param typeFrom       - тип сатегории от
     * @param typeObject     - тип категории
     * @param listRefresh    - масив для обновления в виджете
     * @param listRefresh1   - масив для обновления в виджете
     * @param listRefreshID  - масив для обновления в виджете
     * @param listRefreshID1 - масив для обновления в виджете
     * @param posTop         - позиция в списке последней видимой записи в таблице операций
     * @param posCenter      - позиция в списке последней видимой записи в таблице операций
     * @param posBottom      - позиция в списке последней видимой записи в таблице операций
     * @param lastCount      - позиция в списке последней видимой записи в таблице операций
     * @param isEdit         - операция отредактирована
     */
    public void updateUI(boolean isSmsTable, boolean isRepeatTable, boolean isPlaned, String typeFrom, String typeObject, Set<String> listRefresh, Set<String> listRefresh1, Set<String> listRefreshID, Set<String> listRefreshID1, int posTop, int posCenter, int posBottom, int lastCount, boolean isEdit) {

        MainEvent.Builder mainEventBuilder = MainEvent.newBuilder();
        // Carries the list scroll state so the receiving screen can restore its position.
        mainEventBuilder.firstVisibleView(posTop).parent(posCenter).child(posBottom).listSize(lastCount);
        mainEventBuilder.edit(isEdit);
        mainEventBuilder.updateSmsOperation(isSmsTable);
        mainEventBuilder.updateRepeatOperation(isRepeatTable);
        mainEventBuilder.updatePlanedOperation(isPlaned);

        // Adds into the caller's sets, so those sets are changed after this call.
        listRefresh1.addAll(listRefreshID1);
        listRefresh.addAll(listRefreshID);

        // Chooses which tabs to refresh from the two types. Combinations not listed, such as an
        // expense source, refresh no category tab, but the event is still posted with the table
        // flags.
        if (typeFrom.equals("profit")) {
            mainEventBuilder.updatePurse(true, listRefresh1).updateProfit(true, listRefresh);
        } else if (typeFrom.contains("purse") && typeObject.contains("purse")) {
            // A transfer between purses refreshes just the purse tab, with both sets merged.
            listRefresh1.addAll(listRefresh);
            mainEventBuilder.updatePurse(true, listRefresh1);
        } else if (typeFrom.contains("purse") && typeObject.equals("expense")) {
            mainEventBuilder.updateExpense(true, listRefresh1).updatePurse(true, listRefresh);
        } else if (typeFrom.contains("purse") && typeObject.contains("debt")) {
            mainEventBuilder.updateDebt(true, listRefresh1).updatePurse(true, listRefresh);
        } else if (typeFrom.contains("debt") && typeObject.contains("purse")) {
            mainEventBuilder.updateDebt(true, listRefresh).updatePurse(true, listRefresh1);
        } else if (typeFrom.contains("purse") && typeObject.contains("target")) {
            mainEventBuilder.updateTarget(true, listRefresh1).updatePurse(true, listRefresh);
        } else if (typeFrom.contains("target") && typeObject.contains("purse")) {
            mainEventBuilder.updateTarget(true, listRefresh).updatePurse(true, listRefresh1);
        }

        // The event is posted once, after all flags and sets are set.
        DatabaseChangeEvent.getInstance().onChange(mainEventBuilder.build());
    }

    /**
     * Вносим долг тем из оставшихся свободных денег
     *
     * @param context            - context приложения
     * @param dbHelper           - текущее подключение к БД
     * @param uid                - id оригинального долга
     * @param login              - логин пользвоателя
     * @param typeOperation      - тип операции
     * @param category           - из какой категории
     * @param fromcategory       - в какую категорию
     * @param subcategory        - в какую подкатегорию
     * @param valueFrom          - сумма от
     * @param valueTo            - сумма до
     * @param valueCurrency      - валюта
     * @param description        - описание
     * @param status             - статус операции
     * @param period             - повтор операции
     * @param optionValue        - дополнительный параметр
     * @param day_of_week        - день недели
     * @param data               - дата операции
     * @param time               - время операции
     * @param data_start_iterate - дата начала повтора
     * @param child              - дочерняя операция
     */
    private void toRepayDebtOperation(Context context, DBHelper dbHelper, String uid, String login, String typeOperation, String category, String fromcategory, String subcategory,
                                      double valueFrom, double valueTo, String valueCurrency, String description, int status, int period, String optionValue, String day_of_week,
                                      String data, String time, String data_start_iterate, String child, String split) {
        List<ItemTransaction> list = new ArrayList<>();
        // The amount still to place. Each debt it goes to reduces it.
        double lastSumTemp = valueFrom;
        // The first piece keeps the original operation ID. Later pieces get new IDs.
        String uid_child = uid;
        // "debt_purse" pieces become "debt_child_purse" and any other type becomes
        // "debt_child_profit".
        String typeOperationNew = typeOperation.equals("debt_purse") ? "debt_child_purse" : "debt_child_profit";
        // The debt sits on the category side for "debt_purse" and on the from-category side
        // otherwise.
        String debtCategoryId = typeOperation.equals("debt_purse") ? category : fromcategory;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Picks this user's open root debts (child 0, not closed, active) on the debt side, dated
        // up to today. No ORDER BY is given.
        Cursor cursor = database.rawQuery("SELECT T.value_currency, T.uid FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND " + (typeOperation.equals("debt_purse") ? "T.fromcategory = ?" : "T.category = ?")
                + " AND T.iteration != 'close' AND T.child = 0 AND T.data BETWEEN ? AND ?", new String[]{User.getInstance(context).getUser().getId(), String.valueOf(debtCategoryId), "2000-01-01", MyApplication.get_TODAY()});
        if (cursor.moveToFirst()) {
            do {
                double sumCategory = cursor.getDouble(0);
                double sumSum = 0;
                // Adds up the active children of this debt up to today, then negates the total.
                Cursor cursorSum = database.rawQuery("SELECT sum(T.value) FROM tb_transaction AS T WHERE T.child = ? AND T.status = 1 AND T.data BETWEEN ? AND ? ORDER BY T.data ASC, T.time ASC", new String[]{cursor.getString(1), "2000-01-01", MyApplication.get_TODAY()});
                if (cursorSum.moveToFirst()) {
                    sumSum = cursorSum.getDouble(0) * -1;
                }
                cursorSum.close();
                // What is still open on this debt. For example, 1000 with children summing to 400
                // gives 1000 + (-400) = 600.
                double sum_month_overall = sumCategory + sumSum;
                if (sum_month_overall != 0) {
                    // A piece never goes above what is left. Paying 800 against that debt gives a
                    // piece of 600.
                    double sum = Math.min(sum_month_overall, lastSumTemp);
                    // The target amount is scaled by the same from/to ratio. With from 800 and to
                    // 400, a 600 piece gets 600 / (800 / 400) = 300. The piece's child is the
                    // debt's UID.
                    list.add(new ItemTransaction(login, typeOperationNew, category, fromcategory, subcategory, sum, sum / (valueFrom / valueTo), valueCurrency,
                            description, status, period, optionValue, day_of_week, data, time, data_start_iterate, cursor.getString(1), "", uid_child, split));

                    // 800 - 1000 + 400 leaves 200 for the next debt.
                    lastSumTemp = lastSumTemp - sumCategory - sumSum;
                    // scalb(x, 2) is x * 4, so this only tests whether anything is left. Nothing
                    // left means no more debts are touched.
                    if (Math.scalb(lastSumTemp, 2) <= 0) {
                        break;
                    }
                    // The next piece gets an ID seeded by the cursor position. Debts with nothing
                    // open do not change it.
                    uid_child = MyApplication.TimeStamp(cursor.getPosition());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Any remainder is saved as an ordinary operation of the original type under the given
        // child, with its target amount scaled by the same ratio.
        if (Math.scalb(lastSumTemp, 2) > 0) {
            list.add(new ItemTransaction(login, typeOperation, category, fromcategory, subcategory, lastSumTemp, lastSumTemp / (valueFrom / valueTo), valueCurrency,
                    description, status, period, optionValue, day_of_week, data, time, data_start_iterate, child, "", uid_child, split));
        }

        // Every piece is written in one call.
        SQLiteClasses.InsertTransactionAllBD(context, list);
    }

    /**
     * Lets customizeViewTag hand the drawable to any view setter.
     */
    interface ViewPaint {
        void paint(Drawable drawable);
    }

    private void customizeViewTag(ViewPaint callback, int color) {
        // Two identical colors make the gradient a solid fill.
        GradientDrawable bgShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        bgShape.setShape(GradientDrawable.RECTANGLE);
        // A 200-pixel radius rounds short chips into pill shapes.
        bgShape.setCornerRadius(200);
        callback.paint(bgShape);
    }

    /**
     * Формируем список подкатегорий в зависимости от выбранной категории
     *
     * @param baseView   - где разместить поля
     * @param categoryId - id выбранной категории
     * @param selectId   - id выбранной подкатегории
     */
    void paintSubcategory(final ViewConfirm baseView, String categoryId, String selectId) {
        // Builds one clickable chip per subcategory of the category, with the chosen one
        // highlighted.
        List<ItemSubcategory> arrayList = getSubcategoryList(categoryId);
        List<ru.rallator.procoins.app.operation.model.subcategory.Subcategory> result = new ArrayList<>();

        // The "create" item goes first, so it always shows before the subcategories.
        result.add(new ItemAdd(context.getResources().getString(R.string.activity_account_create_local_tv_create)));

        for (ItemSubcategory item : arrayList) {
            result.add(new ru.rallator.procoins.app.operation.model.subcategory.Item(item.ID, item.NAME));
        }

        for (ru.rallator.procoins.app.operation.model.subcategory.Subcategory item_subcategory : result) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, not dp.
            layoutParams.setMargins(8, 0, 8, 0);
            TextView v = new TextView(context);
            v.setText(item_subcategory.getName());
            v.setTag(item_subcategory.getId());
            v.setSingleLine();
            v.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
            v.setPadding(28, 16, 28, 20);
            // Measuring with unspecified specs works out the chip's natural size before it is
            // added.
            v.measure(0, 0);

            // The selected chip is white on blue. Others use the colors their item type supplies.
            if (item_subcategory.getId().equals(selectId)) {
                v.setTextColor(context.getResources().getColor(R.color.white));
                customizeViewTag(v::setBackgroundDrawable, context.getResources().getColor(R.color.blue));
            } else {
                v.setTextColor(context.getResources().getColor(item_subcategory.getTextColor()));
                customizeViewTag(v::setBackgroundDrawable, context.getResources().getColor(item_subcategory.getBackgroundColor()));
            }

            // The click passes back the chip's tag, which is the item's ID.
            v.setOnClickListener(v1 -> baseView.onClickItem(v1.getTag().toString()));

            baseView.addView(v, layoutParams);
        }
    }

    /**
     * Results of saveOperation: onSaveOperation for a single item and onSaveOperations for a
     * batch.
     */
    public interface SaveOperationResponse {
        void onSaveOperation(boolean isDebt, boolean isEdit, boolean isFutureDay, String typeFrom, String typeObject, Set<String> listRefresh, Set<String> listRefresh1);

        void onSaveOperations(boolean isDebt, boolean isFutureDay, List<String> operationsFromCategoriesType, List<String> operationsCategoriesType, Set<String> distinctOperationsFromCategories, Set<String> distinctOperationsCategories);
    }

    /**
     * The view side of paintSubcategory, which receives the chips and their clicks.
     */
    public interface ViewConfirm {
        void onClickItem(String itemTag);

        void addView(View v, ViewGroup.LayoutParams layoutParams);
    }

    public interface SubcategorySaveComplete {
        void complete(String id);
    }

    /**
     * Result of confirmAddOperations. Position is -1 with NONE on success, otherwise the index
     * among non-empty entries.
     */
    public static class ConfirmOperationRequest {
        private int position;
        private ErrorConfirm errorConfirm;

        ConfirmOperationRequest(int position, ErrorConfirm errorConfirm) {
            this.position = position;
            this.errorConfirm = errorConfirm;
        }

        public int getPosition() {
            return position;
        }

        public ErrorConfirm getErrorConfirm() {
            return errorConfirm;
        }

        /**
         * VALUE_INVALID means a negative amount. CATEGORY_EQUAL means the same category on both
         * sides.
         */
        public enum ErrorConfirm {
            NONE,
            VALUE_INVALID,
            CATEGORY_EQUAL
        }
    }
}
