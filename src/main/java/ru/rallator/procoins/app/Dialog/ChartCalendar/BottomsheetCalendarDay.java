/*
 * Bottom-sheet month calendar that marks the days on which the current user has profit or expense
 * transactions, limited by the selected category filter. On open it loads today's month. The
 * previous and next handlers reload the marks for the month being shown. Tapping a day sends that
 * date, formatted for the database, to the listener and dismisses the sheet. Each load runs two
 * queries through getDayTransaction, one per transaction type.
 */
package ru.rallator.procoins.app.Dialog.ChartCalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Components.Calendar.CalendarView;
import ru.rallator.procoins.app.Dialog.FilterChart.Filter;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class BottomsheetCalendarDay extends BottomSheetDialog
  implements ru.rallator.procoins.app.Classes.Activity {
  
  private String filter;
  private OnSelectCalendarItemListener onSelectCalendarItemListener;
  
  public BottomsheetCalendarDay(Context context, OnSelectCalendarItemListener listener) {
    super(context);
    this.onSelectCalendarItemListener = listener;
    // The category list is turned into an SQL list string once here and reused by every later
    // query.
    this.filter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude()).convertToStringCategory();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    View view = View.inflate(getContext(), R.layout.bottomsheet_activity_chart, null);
    setContentView(view);
    
    if (getWindow() != null) {
      getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      getWindow().setGravity(Gravity.BOTTOM);
    }
  
    // The year-month key is matched as a substring of the stored date column, so every day of the
    // current month is found.
    HashSet<java.util.Date> countPurse = getDayTransaction("purse", MyApplication.getYear(MyApplication.get_TODAY()) + "-" + MyApplication.getMonth(MyApplication.get_TODAY()));
    HashSet<java.util.Date> countProfit = getDayTransaction("profit", MyApplication.getYear(MyApplication.get_TODAY()) + "-" + MyApplication.getMonth(MyApplication.get_TODAY()));
  
    CalendarView cal = view.findViewById(R.id.robotoCalendarPicker);
    // Profit days come first and expense days second, the same order used by the month-change
    // handlers below.
    cal.updateCalendar(countProfit, countPurse);
  
    cal.setEventHandler(date -> {
      // The same formatter parses T.data in getDayTransaction, so the string passed on has the
      // stored date form.
      String inputText = DateManager.getDateFormatDBLocal().format(date);
      onSelectCalendarItemListener.onSelectDialogDay(inputText);
      this.dismiss();
    });
  
    // The preview and next handlers do the same work. Each formats the shown month as zero-padded
    // year-month and replaces both marker sets.
    cal.setPreviewHandler(date -> {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
      String inputText = sdf.format(date);
      HashSet<java.util.Date> purse = getDayTransaction("purse", inputText);
      HashSet<java.util.Date> profit = getDayTransaction("profit", inputText);
      cal.updateCalendar(profit, purse);
    });
  
    cal.setNextHandler(date -> {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
      String inputText = sdf.format(date);
      HashSet<java.util.Date> purse = getDayTransaction("purse", inputText);
      HashSet<java.util.Date> profit = getDayTransaction("profit", inputText);
      cal.updateCalendar(profit, purse);
    });
    
  }
  
  /**
   * Returns the distinct transaction dates of one type whose date contains the given key. For
   * "purse" the category filter applies to T.category, and for any other type to T.fromcategory.
   * The exclude flag switches IN to NOT IN. An empty selection list drops the category clause.
   * Both joined categories must have show_in_report set, the transaction status must be 1, and the
   * login must be the current user.
   */
  private HashSet<java.util.Date> getDayTransaction(String type, String date) {
  
    HashSet<java.util.Date> hs = new HashSet<>();
  
    SQLiteDatabase database = DBHelper.getInstance(getContext()).getReadableDatabase();
    String not = MyApplication.isExclude() ? "NOT IN" : "IN";
    String where = type.equals("purse") ? "T.category" : "T.fromcategory";
    String filter = MyApplication.get_SELECT_CATEGORIES_LIST().size() == 0 ? "" : "AND " + where + " " + not + " (" + this.filter + ")";
    
    // The login, type and LIKE pattern are bound as parameters. For example, the key for a month
    // becomes a pattern such as "%yyyy-MM%", which matches every day stored in that month.
    Cursor c = database.rawQuery("SELECT T.data FROM " +
      "tb_transaction AS T, tb_category AS CC, tb_category AS CF " +
      "WHERE CC.id = T.category AND CF.id = T.fromcategory AND T.login = ? AND T.type = ? AND T.status = 1 AND CF.show_in_report != 0 AND CC.show_in_report != 0 " + filter + " AND T.data LIKE ? GROUP BY T.data ORDER BY T.data DESC",
      new String[]{User.getInstance(getContext()).getUser().getId(), type, "%" + date + "%"});
  
    // An empty cursor skips the loop and returns an empty set. GROUP BY already removes repeated
    // date strings, and the HashSet merges any that parse to the same Date.
    if (c.moveToFirst()) {
      java.util.Date d = null;
      do {
        SimpleDateFormat sdf = DateManager.getDateFormatDBLocal();
        try {
          d = sdf.parse(c.getString(0));
        } catch (ParseException ignored) {
        
        } finally {
          hs.add(d);
        }
      } while (c.moveToNext());
    }
    
    // The cursor is closed on every path that reaches here, including when it has no rows.
    c.close();
    
    return hs;
  }
  
  @Override
  public void show() {
    super.show();
    getOwnerActivity().getWindow().getDecorView().setSystemUiVisibility(8);
  }
  
  @Override
  public void cancel() {
    // Notifies the listener and restores immersive mode on the owner activity before the base
    // class cancels.
    onSelectCalendarItemListener.onClose();
    MyApplication.enableImmersiveMode(getOwnerActivity());
    super.cancel();
  }
  
  @Override
  public void dismiss() {
    onSelectCalendarItemListener.onClose();
    super.dismiss();
  }
  
}
