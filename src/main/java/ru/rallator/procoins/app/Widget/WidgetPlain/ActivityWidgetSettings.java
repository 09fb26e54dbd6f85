/*
 * Configures a home-screen widget when it is added. It reads the widget id from the launching
 * intent and answers RESULT_CANCELED up front, so leaving the screen any other way cancels the
 * widget. Pressing the floating button saves four display options to the default shared
 * preferences, asks MyProvider to redraw that widget and answers RESULT_OK. The same preference
 * keys are written whatever the widget id.
 */
package ru.rallator.procoins.app.Widget.WidgetPlain;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

public class ActivityWidgetSettings extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id under EXTRA_APPWIDGET_ID.
     */
    private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Intent resultValue;
    public SQLiteClasses SQLC;
    static final String WIDGET_PREF = "widget_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // если неправильно получили ID конфигурируемого виджета, выходим
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // формируем intent ответа
        resultValue = new Intent();
        // The widget host expects the id back in the result, so the same intent carries it for
        // both the cancel and the OK answer.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // отрицательный ответ
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.activity_widget_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SQLC = new SQLiteClasses();

        LinearLayout swDecView = (LinearLayout) findViewById(R.id.ll_round);
        final SwitchCompat swDec = (SwitchCompat) findViewById(R.id.sw_dec_show);

        swDecView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the switch, so a tap anywhere on it flips the setting.
                swDec.setChecked(!swDec.isChecked());
            }
        });


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The checkbox states are read only when the button is pressed, not as they change.
               final AppCompatCheckBox cbBalance = (AppCompatCheckBox) findViewById(R.id.cb_balance);
               final AppCompatCheckBox cbPurse = (AppCompatCheckBox) findViewById(R.id.cb_purse);
               final AppCompatCheckBox cbBudget = (AppCompatCheckBox) findViewById(R.id.cb_budget);

                SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ActivityWidgetSettings.this);

                SharedPreferences.Editor ed = sPref.edit();
                ed.putBoolean("widget_balance", cbBalance.isChecked());
                ed.putBoolean("widget_purse", cbPurse.isChecked());
                ed.putBoolean("widget_budget", cbBudget.isChecked());
                ed.putBoolean("widget_dec", swDec.isChecked());
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values when the widget is redrawn below.
                ed.apply();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ActivityWidgetSettings.this);

                // The widget is redrawn before the OK answer so it appears with the chosen
                // options.
                MyProvider.updateWidget(ActivityWidgetSettings.this, appWidgetManager,
                        widgetID);


                // положительный ответ
                setResult(RESULT_OK, resultValue);
                finish();

            }
        });
    }
}
