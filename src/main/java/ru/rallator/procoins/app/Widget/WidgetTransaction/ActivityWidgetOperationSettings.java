/*
 * Configuration screen for a transaction widget, where the user picks a transparency level for
 * that single widget. onCreate reads the widget id, presets a cancel result and loads the saved
 * level into a seek bar. The button saves the level under a per-widget key, broadcasts an update
 * to the widget provider for just that id, returns success and closes.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityWidgetOperationSettings extends ProCoinsAppCompatActivity {

    private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Intent resultValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetID = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // если не удалось получить ID
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            //выходим из активити.
            finish();
        }

        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // The cancel result is set first, so leaving the screen any way other than the button
        // reports failure to the widget host, which then drops the newly placed widget.
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.activity_widget_operation_settings);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        final AppCompatSeekBar sb = findViewById(R.id.sb_transpareant);

        // The key includes the widget id, so each widget keeps its own level, e.g. widget 7 uses a
        // key ending in 7; 100 is used when nothing has been saved yet.
        sb.setProgress(sp.getInt("widget_operation_transparent" + widgetID, 100));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp1.edit();
            editor.putInt("widget_operation_transparent"+widgetID, sb.getProgress());
            editor.apply();

            // An explicit update broadcast to MyProvider carrying only this widget id makes it
            // redraw with the new level before the result is returned.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, MyProvider.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetID });
            sendBroadcast(intent);
            setResult(RESULT_OK, resultValue);

            finish();
        });
    }
}
