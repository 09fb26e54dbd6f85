/*
 * Shows one Page's rows in a RecyclerView with a search box that filters them. newInstance packs
 * the rows and the activity value into the arguments, and onCreate restores them into mList.
 * filter copies the matching subset into items and installs a fresh Adapter over it. When activity
 * is 14, tapping a currency row flips its rate column in tb_exchangerate and passes its code to
 * MyApplication.set_SELECT_CURRENCY. It then posts message 3 to ActivityCategory.updateHandler if
 * one is set and finishes the host activity.
 */
package ru.rallator.procoins.app.Currency.Pager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Currency.Adapter.Adapter;
import ru.rallator.procoins.app.Currency.Adapter.ItemHeader;
import ru.rallator.procoins.app.Currency.Adapter.item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class Fragment extends android.support.v4.app.Fragment {
      /**
       * Rows currently shown; the adapter and the click handler both index into this list, so it
       * must be rebuilt together with the adapter.
       */
      private List<item> items = new ArrayList<>();
      /**
       * Full, unfiltered rows restored from the arguments; filter only reads it.
       */
      private List<item> mList = new ArrayList<>();

      private RecyclerView rvList;
      private TextView tvLabel;
      private int activity;

      /**
       * activity and a copy of the page's rows go in the arguments Bundle, so a fragment the system
       * recreates gets them back in onCreate.
       */
      public static Fragment newInstance(Page page, int activity) {
            Fragment myFragment = new Fragment();

            Bundle args = new Bundle();

            args.putInt("activity", activity);

            // The ArrayList copy gives the Bundle a Serializable list, and its elements must be
            // serializable too.
            args.putSerializable("items", new ArrayList<>(page.getItems()));
            myFragment.setArguments(args);
            return myFragment;
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = getArguments().getInt("activity");
            // Unchecked cast of whatever newInstance stored under "items".
            mList = (List<item>) getArguments().getSerializable("items");
            // Refreshes the host's menu and opts in, so this fragment's onCreateOptionsMenu adds
            // the search item.
            getActivity().supportInvalidateOptionsMenu();
            setHasOptionsMenu(true);
      }

      @Override
      public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_currency, container, false);

            rvList = v.findViewById(R.id.rv_list);
            tvLabel = v.findViewById(R.id.tv_label);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setHasFixedSize(true);
            rvList.setLayoutManager(linearLayoutManager);

            // Shows every row; this must run after rvList and tvLabel are assigned, because filter
            // uses both.
            filter("");

            if (this.activity == 14) {
                  rvList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {

                        // Separator rows, whose isSection is 0, ignore taps.
                        if (items.get(position).isSection() == 0) {
                              return;
                        }

                        ItemHeader currency = (ItemHeader) items.get(position);
                        SQLiteDatabase db = DBHelper.getInstance(getContext()).getWritableDatabase();
                        String selection = "name = ?";
                        String[] selectionArgs = new String[]{currency.getChr()};
                        ContentValues values = new ContentValues();
                        // Toggles the flag: a row read as true is written as 0 and one read as
                        // false as 1, matched by its code through a bound parameter.
                        values.put("rate", (currency.getRate() ? 0 : 1));
                        db.update("tb_exchangerate", values, selection, selectionArgs);

                        // Removes this code from MyApplication.itemsCurrency before the new
                        // selection is set.
                        MyApplication.itemsCurrency.remove(currency.getChr());

                        MyApplication.set_SELECT_CURRENCY(currency.getChr());
                        if (ActivityCategory.updateHandler != null) {
                              ActivityCategory.updateHandler.sendEmptyMessage(3);
                        }
                        // Closes the host activity after the database write and the notification.
                        getActivity().finish();
                  }));
            }
            return v;
      }

      /**
       * With text, every non-ItemHeader item is kept, and an ItemHeader is kept only if its
       * lowercased search string contains the lowercased text.
       */
      public void filter(String text) {
            items.clear();

            // Null or empty text restores the full list.
            if (TextUtils.isEmpty(text)) {
                  items.addAll(mList);
            } else {

                  for (item currency : mList) {
                        if (currency.isSection() == 1) {
                              if (((ItemHeader) currency).getStringSearch().toLowerCase().contains(text.toLowerCase())) {
                                    items.add(currency);
                              }
                        } else {
                              items.add(currency);
                        }
                  }
            }
            // A single separator left means no currency matched, so the list is emptied and the
            // empty label shows instead.
            if (items.size() == 1 && items.get(0).isSection() == 0) {
                  items.clear();
            }

            // Two separators left means both groups lost all rows; for example, a search for "zzz"
            // leaves [separator, separator], which is cleared, so the adapter count is 0 and
            // tvLabel becomes visible.
            if (items.size() == 2 && items.get(0).isSection() == 0 && items.get(1).isSection() == 0) {
                  items.clear();
            }

            // A new Adapter is built on every call rather than updating the old one.
            Adapter adapter = new Adapter(getContext(), items, activity);
            rvList.setAdapter(adapter);
            tvLabel.setText(getResources().getString(R.string.activity_lenta_search));
            tvLabel.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
      }

      @Override
      public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
      }

      @Override
      public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_currency_list, menu);

            super.onCreateOptionsMenu(menu, inflater);

            MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) myActionMenuItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                  @Override
                  public boolean onQueryTextSubmit(String s) {
                        filter(s);
                        // Returning false leaves the SearchView's own submit handling in place.
                        return false;
                  }

                  @Override
                  public boolean onQueryTextChange(String s) {
                        // Typing does not filter and only submit does, except that clearing the
                        // text restores the full list at once.
                        if (TextUtils.isEmpty(s)) {
                              filter(s);
                        }
                        return false;
                  }
            });
      }
}
