/*
 * Runs the second start-up screen, where the user picks a base currency and enters opening amounts
 * for two purse categories before everything is saved and the main screen opens. onCreate fills
 * the currency spinner from the exchange-rate table and loads the user's purse categories for the
 * chosen currency. It shows the categories at index 1 and 2 through AdapterList, which writes
 * typed amounts back into those same objects. The Next button, the Up arrow and the Back key all
 * end in singInLocal. It persists categoryList, stores the currency, starts the alarm, planned and
 * backup schedulers, and replaces this screen with ActivityMain.
 */
package ru.rallator.procoins.app.Welcom.SecondStart;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Services.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.SecondStart.Adapter.AdapterList;
import ru.rallator.procoins.app.Welcom.SecondStart.Adapter.AdapterSpinnerCurrency;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivitySecondStart extends ProCoinsAppCompatActivity implements Activity, Settings {

    /**
     * A subList view of categoryList elements 1 and 2, so its items are the same objects the
     * adapter edits and singInLocal saves.
     */
    private List<ItemCategory> purses;
    /**
     * User id handed in by the caller; "1" when absent or empty, and carried across recreation
     * through the instance-state bundle.
     */
    private String UID;

    private List<ItemCategory> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_start);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final AppCompatSpinner spinnerCurrency = findViewById(R.id.spinner_currency);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        final TextView btnNext = findViewById(R.id.btn_next);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        styleButton(btnNext);

        // A restored bundle takes priority over the launching intent; either way a missing or
        // empty UID falls back to "1".
        if (savedInstanceState != null) {
            UID = !TextUtils.isEmpty(savedInstanceState.getString("UID")) ? savedInstanceState.getString("UID") : "1";
        } else {
            UID = !TextUtils.isEmpty(getIntent().getStringExtra("UID")) ? getIntent().getStringExtra("UID") : "1";
        }

        final List<String[]> arrCurrency = GetCurrencyList();
        AdapterSpinnerCurrency adapterSpinnerCurrency = new AdapterSpinnerCurrency(this, R.layout.item_spinner_second_start, arrCurrency);
        adapterSpinnerCurrency.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerCurrency.setAdapter(adapterSpinnerCurrency);

        // Selects the entry whose code equals the saved currency setting, or the local currency
        // string when the setting is empty; if several match, the last one wins, and if none
        // match, the spinner keeps its default position.
        for (int i = 0, arrCurrencySize = arrCurrency.size(); i < arrCurrencySize; i++) {
            if (arrCurrency.get(i)[0].equals(!TextUtils.isEmpty(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getCurrency()) ? ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getCurrency() : getResources().getString(R.string.currency_local))) {
                spinnerCurrency.setSelection(i, true);
            }
        }
        // Reads the selected code back from the spinner, so arrCurrency must not be empty at this
        // point.
        categoryList = SQLiteClasses.getPurseCategory(this, UID, arrCurrency.get(spinnerCurrency.getSelectedItemPosition())[0]);
        // subList(1, 3) is a view backed by categoryList holding indexes 1 and 2; it needs at
        // least three categories, otherwise it throws IndexOutOfBoundsException.
        purses = categoryList.subList(1, 3);

        final AdapterList adapterList = new AdapterList(this, purses);
        recyclerView.setAdapter(adapterList);

        // Copies the two edited purses onto their slots in categoryList before saving; only slots
        // 1 and 2 receive this copy.
        btnNext.setOnClickListener(v -> {
            categoryList.get(1).setCategory(purses.get(0));
            categoryList.get(2).setCategory(purses.get(1));
            singInLocal(categoryList);
        });

        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every category, not just the two shown, takes the new currency code, so the
                // currency that singInLocal later stores from element 0 matches the choice.
                for (ItemCategory itemCategory : categoryList) {
                    itemCategory.CURRENCY = arrCurrency.get(spinnerCurrency.getSelectedItemPosition())[0];
                }
                // The purse items are the same objects as categoryList[1] and [2]; the
                // notifyItemChanged calls are what make the two rows redraw their currency symbol.
                purses.get(0).CURRENCY = arrCurrency.get(spinnerCurrency.getSelectedItemPosition())[0];
                adapterList.notifyItemChanged(0);
                purses.get(1).CURRENCY = arrCurrency.get(spinnerCurrency.getSelectedItemPosition())[0];
                adapterList.notifyItemChanged(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Стилизация кнопки
     *
     * @param view кнопка
     */
    private void styleButton(TextView view) {
        // Both gradient stops use the same green, which gives a flat fill; the corner radius is in
        // pixels.
        int fillColor = ContextCompat.getColor(this, R.color.green);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fillColor, fillColor});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8.0f);
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Загрузить коды валют
     *
     * @return код валюты, название
     */
    private List<String[]> GetCurrencyList() {
        // Builds [code, name] pairs by pairing each tb_exchangerate row whose name appears in the
        // currencyCharCode array with the entry at the same index of currencyName, so the two
        // arrays must be parallel. Rates with no matching code are dropped.
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        List<String[]> listCurrency = new ArrayList<>();
        String[] arrCurrencyCharCode = getResources().getStringArray(R.array.currencyCharCode);
        String[] arrCurrencyName = getResources().getStringArray(R.array.currencyName);

        String sqlSelectCurrency = "select name, value, rate, mark from tb_exchangerate";
        Cursor cCurrency = db.rawQuery(sqlSelectCurrency, null);
        if (cCurrency.moveToFirst()) {
            do {
                for (int i = 0; i < arrCurrencyCharCode.length; i++) {
                    if (arrCurrencyCharCode[i].equals((cCurrency.getString(0)))) {
                        listCurrency.add(new String[]{cCurrency.getString(0), arrCurrencyName[i]});
                    }
                }
            } while (cCurrency.moveToNext());
        }
        cCurrency.close();

        // Orders by display name ignoring case; only names that are equal ignoring case fall back
        // to case-sensitive order, e.g. "Euro" sorts before "euro" because 'E' (69) is below 'e'
        // (101).
        Collections.sort(listCurrency, (a1, a2) -> {
            int res = String.CASE_INSENSITIVE_ORDER.compare(a1[1], a2[1]);
            if (res == 0) {
                res = (a1[1].compareTo(a2[1]));
            }
            return res;
        });

        return listCurrency;
    }

    /**
     * Сохраняем категории пользователя и запускаем главный экран
     *
     * @param purses категории пользователя
     */
    private void singInLocal(List<ItemCategory> purses) {

        // Saves the given categories first; the parameter shadows the purses field, and every
        // caller passes the whole categoryList.
        SQLiteClasses.InsertCategoryAllBD(this, purses, false);
        // The base currency is read from element 0, which the spinner listener keeps equal to the
        // currency of all the others.
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).setCurrency(purses.get(0).CURRENCY);

        //Запускаем службу, которая проверить есть ли плановые игранзакции для шедулера
        MyApplication.SetAlarmService(this);
        //Запускам шедулер для запуска планировщика, когда активити закрыта
        Voids.startedPlanned(this, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getNotificationTime());
        //Запускаем планировщик для резервного копирования
        Voids.startedBackUp(this, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getNotificationTime());

        //Переименование старых объектов
        SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
        SQLiteClasses.RenameTypeVersion13(this, db);

        // Calling finish() after starting ActivityMain removes this screen from the back stack, so
        // Back in the main screen does not return here.
        startActivity(new Intent(getApplication(), ActivityMain.class));
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Unlike onCreate, this takes the saved value as is, with no "1" fallback.
        UID = savedInstanceState.getString("UID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("UID", UID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow saves and moves on like Next, but without the setCategory copy step.
            case android.R.id.home:
                singInLocal(categoryList);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back cannot simply close the screen; it always saves and opens
        // the main screen.
        singInLocal(categoryList);
    }
}
