/*
 * Loads the signed-in user's active transactions for a date range from the local SQLite database
 * and hands them, grouped, to an attached LentaView. initList runs getOperations on an IO thread,
 * passes the raw rows through FilterList.groupList and delivers the grouped list to view.setList
 * on the main thread. getOperations turns the filter code into one of three WHERE clauses and
 * converts each amount into the chosen currency inside the SQL. It then joins each row's tags,
 * icon and photo flag into an ItemOperation. attachView must be called before a load finishes,
 * because the result is passed to view without a null check.
 */
package ru.rallator.procoins.app.Lenta.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Lenta.AdapterList.ItemOperation;
import ru.rallator.procoins.app.Lenta.utils.FilterList;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class LentaPresenter {

  private Context context;
  private LentaView view;

  public LentaPresenter(Context context) {
    this.context = context;
  }

  public void attachView(LentaView view) {
    this.view = view;
  }

  /**
   * filterOperation picks both the SQL filter and the grouping, and groupType is used only by
   * FilterList. Each call starts an independent load, so two quick calls may finish in either
   * order, and the last one to finish sets the list.
   */
  public void initList(long idCategory, String date1, String date2, String current_currency, int filterOperation, int groupType) {
    Observable.fromCallable(() -> getOperations(filterOperation, date1, date2, idCategory, current_currency))
        .flatMap(list -> Observable.just(new FilterList().groupList(list, groupType, filterOperation, current_currency)))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(items -> {
          view.setList(items);
        });
  }

  /**
   * Codes 1 to 3 filter by operation type, and any other non-zero code filters by mIdCategory.
   * Code 0 returns every operation in the range. Rows come back newest first, by date and then
   * time.
   */
  private List<ItemOperation> getOperations(int filterOperation, String mDate1, String mDate2, Long mIdCategory, String current_currency) {

    SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
    List<ItemOperation> list = new ArrayList<>();

    String type = "";
    long idCategory = 0L;
    switch (filterOperation) {
      case 0:
        break;
      case 1:
        type = "profit";
        break;
      case 2:
        type = "purse";
        break;
      case 3:
        type = "transfer";
        break;
      // If mIdCategory is 0 here, the query falls through to the plain date-range filter below.
      default:
        idCategory = mIdCategory;
        break;
    }

    String whereType;
    if (TextUtils.isEmpty(type)) {
      whereType = "(T.category = ? or T.fromcategory = ?)";
    } else {
      // LIKE with the % wrapping also matches longer type names, so code 2 ("purse") also returns
      // 'debt_purse' and 'debt_child_purse' rows.
      whereType = "T.type LIKE ?";
    }

    // Converts through the two stored rates. For example, a value_currency of 100 with a
    // transaction-currency rate of 2 and a target rate of 4 gives 100 * (2 / 4) = 50.
    String valueExchange = "T.value_currency * ((select EX2.value from tb_exchangerate AS EX2 where EX2.name = T.currency)" +
        " / (select EX1.value from tb_exchangerate AS EX1 where EX1.name = ?))";

    // Uses the amount as stored when one of the joined categories is already in the target
    // currency, and uses the rate conversion otherwise.
    String sql_value = "CASE" +
        " WHEN CC.currency = ? THEN T.value_currency" +
        " WHEN CF.currency = ? THEN T.value" +
        " ELSE (" + valueExchange + ") END ";

    String where;
    String[] whereArgs;
    // The category branch binds the same id twice, once for category and once for fromcategory.
    if (TextUtils.isEmpty(type) & idCategory != 0) {
      whereArgs = new String[]{mDate1, mDate2, String.valueOf(idCategory), String.valueOf(idCategory)};
      where = "where T.login = ? and T.status = 1 and T.category != 0 and T.fromcategory != 0 and T.data BETWEEN ? AND ? and " + whereType + " ";
    }
    //если выбран фильтр по типу операции
    else if (idCategory == 0 & !TextUtils.isEmpty(type)) {
      whereArgs = new String[]{mDate1, mDate2, "%" + type + "%"};
      where = "where T.login = ? and T.status = 1 and T.category != 0 and T.fromcategory != 0 and T.data BETWEEN ? AND ? and " + whereType + " ";
    }
    //если обычный фильтр, напрмер все операции
    else {
      whereArgs = new String[]{mDate1, mDate2};
      where = "where T.login = ? and T.status = 1 and T.category != 0 and T.fromcategory != 0 and T.data BETWEEN ? AND ? ";
    }

    // the three currency placeholders of the value column and the login come before the where
    // arguments
    String[] queryArgs = new String[whereArgs.length + 4];
    // All three currency placeholders get the same target code. Index 3 is T.login, the first
    // placeholder of the WHERE clause.
    queryArgs[0] = queryArgs[1] = queryArgs[2] = String.valueOf(current_currency);
    queryArgs[3] = User.getInstance(context).getUser().getId();
    System.arraycopy(whereArgs, 0, queryArgs, 4, whereArgs.length);

    // The trailing numbers give the column index that the getters below rely on. Adding or moving
    // a select column means shifting every later index.
    Cursor cursor_events = db.rawQuery("select " +
        "T.uid, " +//0
        "T.type, " +//1
        "S.name, " +//2
        "T.description, " +//3
        "T.data, " +//4
        sql_value + ", " +//5
        "T.child, " +//6
        "CC.id, " +//7
        "CC.name, " +//8
        "CC.icon, " +//9
        "CC.color, " +//10
        "CF.id, " +//11
        "CF.name, " +//12
        "CF.icon, " +//13
        "CF.color, " +//14
        "CASE WHEN T.type IN ('purse','debt_child_purse','debt_purse') THEN -1 ELSE 1 END " +//15
        " from tb_transaction AS T " +
        "LEFT JOIN tb_category AS CC on T.category = CC.id " +
        "LEFT JOIN tb_category AS CF on T.fromcategory = CF.id " +
        "LEFT JOIN tb_subcategory AS S on T.subcategory = S.id " +
        "" + where + "order by T.data desc, T.time desc", queryArgs);

    if (cursor_events.moveToFirst()) {

      do {

        String[] tags = SQLiteClasses.selectTagsLinkId(context, cursor_events.getString(0));

        String codeCategory;
        String nameCategory;
        String iconCategory;
        int colorCategory;

        // When the to-category id reads 0, the row's name, icon and colour come from the
        // from-category columns (11 to 14) instead.
        if (cursor_events.getLong(7) == 0L) {
          codeCategory = cursor_events.getString(11);
          nameCategory = cursor_events.getString(12);
          iconCategory = cursor_events.getString(13);
          colorCategory = cursor_events.getInt(14);
        } else {
          codeCategory = cursor_events.getString(7);
          nameCategory = cursor_events.getString(8);
          iconCategory = cursor_events.getString(9);
          colorCategory = cursor_events.getInt(10);
        }

        int idImg = 0;

        int multiplier = cursor_events.getInt(15);

        if (!TextUtils.isEmpty(iconCategory)) {
          // getIdentifier returns 0 when no drawable has that name, so idImg is 0 both for an
          // empty icon name and for an unknown one.
          idImg = context.getResources().getIdentifier(iconCategory, "drawable", "ru.rallator.procoins.app");
        }

        boolean isPhoto = SQLiteClasses.isPhotoOperation(context, cursor_events.getString(0));

        // Column 12 (the from-category name) is passed as its own argument next to the chosen
        // category name. Column 15 becomes a boolean that is true for the purse and debt-purse
        // types.
        ItemOperation item = new ItemOperation(context, cursor_events.getString(0), codeCategory, nameCategory,
            cursor_events.getString(2), tags, cursor_events.getString(12),
            cursor_events.getString(3), cursor_events.getString(4),
            cursor_events.getDouble(5), multiplier < 0, current_currency, cursor_events.getString(1),
            idImg, colorCategory,
            cursor_events.getString(6), isPhoto
        );

        list.add(item);

      } while (cursor_events.moveToNext());
    }

    // The cursor is closed whether or not any rows were read.
    cursor_events.close();

    return list;
  }

}
