/*
 * Loads currency rows from the local SQLite table tb_exchangerate on a background thread and
 * groups them into two pages, one for rows of type 0 and one for type 1. Each page queries rows by
 * their rate flag and keeps only codes listed in a string-array resource. Each kept row becomes an
 * ItemHeader, and the rows are sorted with a separator placed before each non-empty group. Loading
 * starts as soon as the loader is constructed.
 */
package ru.rallator.procoins.app.Currency.Loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Currency.Adapter.ItemHeader;
import ru.rallator.procoins.app.Currency.Adapter.ItemHeaderSeperator;
import ru.rallator.procoins.app.Currency.Adapter.item;
import ru.rallator.procoins.app.Currency.Pager.Page;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

/**
 * Загрузчик данных из БД
 */
public class DataLoader extends AsyncTaskLoader<List<Page>> {
      /**
       * Passed in by the caller; the value 14 skips the rate = 1 group entirely.
       */
      private int activity;
      /**
       * Currency code handed to MyApplication.TranslateCurrency for every row.
       */
      private String CURRENCY;

      public DataLoader(@NonNull Context context, String CURRENCY, int activity) {
            super(context);
            this.activity = activity;
            this.CURRENCY = CURRENCY;
            // Begins the background load at construction time instead of waiting for
            // onStartLoading.
            forceLoad();
      }

      @Nullable
      @Override
      public List<Page> loadInBackground() {
            return GetCurrencyList();
      }

      private List<Page> GetCurrencyList() {
            List<Page> pages = new ArrayList<>();
            // Result order is fixed: index 0 is type 0 with the general arrays, index 1 is type 1
            // with the crypto arrays.
            pages.add(getPageCrypto(getContext().getResources().getString(R.string.currency_general), R.array.currencyCharCode, R.array.currencyName, 0));
            pages.add(getPageCrypto(getContext().getString(R.string.currency_crypto), R.array.currencyCryptoCharCode, R.array.currencyCryptoName, 1));
            return pages;
      }

      private Page getPageCrypto(String title, int arrayCrypto, int arrayCryptoName, int type) {
            SQLiteDatabase db = DBHelper.getInstance(getContext()).getReadableDatabase();

            ItemHeaderSeperator header;
            item headedrItem;

            List<item> listPinCurrency = new ArrayList<>();
            List<item> listCurrency = new ArrayList<>();
            List<item> list = new ArrayList<>();
            List<item> listCurrencyFavorite = new ArrayList<>();
            List<item> listPinCurrencyFavorite = new ArrayList<>();

            // The two arrays are read as parallel: the name at index i belongs to the code at
            // index i, so the name array must be at least as long as the code array and in the
            // same order.
            String[] currencyCode = getContext().getResources().getStringArray(arrayCrypto);
            String[] currencyName = getContext().getResources().getStringArray(arrayCryptoName);
            String query;

            int i;
            Cursor c;

            // Rows with rate = 1 form the first group; when activity is 14 this group is skipped
            // and only rate = 0 rows are listed.
            if (activity != 14) {
                  query = "select name, value, rate, mark from tb_exchangerate where rate = 1 and type = " + type;
                  c = db.rawQuery(query, null);
                  if (c.moveToFirst()) {
                        // The separator is added whenever the query returns any row, even if none
                        // of those rows match a code in the array, so a group can end up as a lone
                        // separator.
                        header = new ItemHeaderSeperator(getContext().getResources().getString(R.string.settings_surrency1));
                        listPinCurrency.add(header);
                        do {
                              // Linear scan of the code array for each row; the first matching
                              // index wins, and rows whose name is not in the array are dropped.
                              for (i = 0; i < currencyCode.length; i++) {
                                    if (currencyCode[i].equals(c.getString(0))) {
                                          // Column 0 is the code, and columns 2 and 3 become the
                                          // two boolean flags, where non-zero means true; the
                                          // third argument is TranslateCurrency's result for this
                                          // code, CURRENCY and 1.0.
                                          headedrItem = new ItemHeader(
                                                  c.getString(0),
                                                  currencyName[i],
                                                  MyApplication.TranslateCurrency(getContext(), CURRENCY, c.getString(0), 1.0),
                                                  (c.getInt(2) != 0),
                                                  (c.getInt(3) != 0));
                                          listPinCurrencyFavorite.add(headedrItem);
                                          break;
                                    }
                              }

                        } while (c.moveToNext());
                  }
                  c.close();
            }

            // Same query and matching as above for rows with rate = 0; this runs for every
            // activity value.
            query = "select name, value, rate, mark from tb_exchangerate where rate = 0 and type = " + type;
            c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                  header = new ItemHeaderSeperator(getContext().getResources().getString(R.string.settings_surrenc2));
                  listCurrency.add(header);
                  do {
                        for (i = 0; i < currencyCode.length; i++) {
                              if (currencyCode[i].equals(c.getString(0))) {
                                    headedrItem = new ItemHeader(
                                            c.getString(0),
                                            currencyName[i],
                                            MyApplication.TranslateCurrency(getContext(), CURRENCY, c.getString(0), 1.0),
                                            (c.getInt(2) != 0),
                                            (c.getInt(3) != 0));
                                    listCurrencyFavorite.add(headedrItem);
                                    break;
                              }
                        }

                  } while (c.moveToNext());
            }
            c.close();

            // Ascending by name, case-insensitive, with a case-sensitive tie-break for names equal
            // apart from case: "BTC" sorts before "btc" because 'B' is 66 and 'b' is 98. Every
            // element was added as an ItemHeader, so the casts hold.
            Collections.sort(listCurrencyFavorite, (a, b) -> {
                  int i1 = String.CASE_INSENSITIVE_ORDER.compare(((ItemHeader) a).getName(), ((ItemHeader) b).getName());
                  if (i1 == 0) {
                        return (((ItemHeader) a).getName().compareTo(((ItemHeader) b).getName()));
                  }
                  return i1;
            });

            // Same comparison with a and b swapped, so the rate = 1 group is ordered descending,
            // for example "ETH" before "BTC".
            Collections.sort(listPinCurrencyFavorite, (a, b) -> {
                  int i1 = String.CASE_INSENSITIVE_ORDER.compare(((ItemHeader) b).getName(), ((ItemHeader) a).getName());
                  if (i1 == 0) {
                        return (((ItemHeader) b).getName().compareTo(((ItemHeader) a).getName()));
                  }
                  return i1;
            });

            // Final layout is the rate = 1 separator, its sorted rows, the rate = 0 separator,
            // then its sorted rows; a group whose query returned no rows contributes nothing, not
            // even a separator.
            list.addAll(listPinCurrency);
            list.addAll(listPinCurrencyFavorite);
            list.addAll(listCurrency);
            list.addAll(listCurrencyFavorite);
            return new Page(title, list);
      }
}
