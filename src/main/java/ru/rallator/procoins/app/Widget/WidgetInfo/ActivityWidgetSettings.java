/*
 * Configuration screen for one home-screen widget, keyed by the app-widget id from the launching
 * intent. Each per-widget preference key is a name with that id appended, and the saved values
 * fill the switches, checkboxes and seek bar. The saved category ids are loaded into arrayId
 * before getCategoryList runs, so the matching rows in the expandable list show as selected.
 * Tapping the FAB writes everything back, broadcasts an update to MyProvider for this id and
 * returns RESULT_OK.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV.Adapter;
import ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV.ItemChild;
import ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV.ItemHeader;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityWidgetSettings extends ProCoinsAppCompatActivity {

	private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	private DBHelper dbHelper;

	/**
	 * Category ids saved for this widget; getCategoryList reads this list to preselect rows, so it
	 * must be filled first.
	 */
	private ArrayList<String> arrayId = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DBHelper(this);

		// извлекаем ID конфигурируемого виджета
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// и проверяем его корректность
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// формируем intent ответа
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

		// отрицательный ответ
		setResult(RESULT_CANCELED, resultValue);

		setContentView(R.layout.activity_widget_settings);

		// Sets the Toolbar to act as the ActionBar for this Activity window.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		LinearLayout llRound = findViewById(R.id.ll_round);
		LinearLayout llHead = findViewById(R.id.ll_head);

		SwitchCompat swDecShow = findViewById(R.id.sw_dec_show);
		SwitchCompat swHead = findViewById(R.id.sw_head);
		RecyclerView mRecyclerView = findViewById(R.id.recycleView);
		AppCompatSeekBar sbTranspareant = findViewById(R.id.sb_transpareant);
		AppCompatCheckBox cbBalance = findViewById(R.id.cb_balance);
		AppCompatCheckBox cbPurse = findViewById(R.id.cb_purse);
		AppCompatCheckBox cbBudget = findViewById(R.id.cb_budget);
		AppCompatCheckBox cbProfit = findViewById(R.id.cb_profit);

		Collection<String> textArrayList;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Keys carry the widget id, for example "widget_balance42" for widget 42; a missing key
		// defaults to true, so a new widget starts with everything shown.
		boolean boolBalance = sp.getBoolean("widget_balance" + widgetID, true);
		boolean boolPurse = sp.getBoolean("widget_purse" + widgetID, true);
		boolean boolBudget = sp.getBoolean("widget_budget" + widgetID, true);
		boolean boolProfit = sp.getBoolean("widget_profit" + widgetID, true);

		boolean decShow = sp.getBoolean("widget_dec" + widgetID, true);
		boolean llHeadBool = sp.getBoolean("widget_head" + widgetID, true);
		// getStringSet returns null when nothing has been saved; an empty list then takes its
		// place, and no category starts out selected.
		textArrayList = sp.getStringSet("widget_array_id" + widgetID, null);
		if (textArrayList == null) {
			textArrayList = new ArrayList<>();
		}
		arrayId.addAll(textArrayList);
		// Transparency defaults to 100 when this widget has no saved value.
		int sbTranspInt = sp.getInt("widget_transparent" + widgetID, 100);

		swDecShow.setChecked(decShow);
		swHead.setChecked(llHeadBool);
		cbBalance.setChecked(boolBalance);
		cbBudget.setChecked(boolBudget);
		cbPurse.setChecked(boolPurse);
		cbProfit.setChecked(boolProfit);
		sbTranspareant.setProgress(sbTranspInt);

		final ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The list is sized to the display height minus 150 pixels.
		layoutParams.height = screenHeight - 150;
		mRecyclerView.setLayoutParams(layoutParams);

		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplication());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(mLayoutManager);
		List<ItemHeader> headers = new ArrayList<>();

		headers.add(new ItemHeader(getResources().getString(R.string.accounts)));
		headers.add(new ItemHeader(getResources().getString(R.string.expenses)));
		headers.add(new ItemHeader(getResources().getString(R.string.debts)));
		headers.add(new ItemHeader(getResources().getString(R.string.title_activity_activity_targets)));
		headers.add(new ItemHeader(getResources().getString(R.string.activity_lenta_toolbar2)));

		// Each header's index is passed as iID, so the children know their parent position; the
		// quoted type names are placed directly into the SQL IN clause.
		headers.get(0).setChildItemList(getCategoryList(0, "'purse','purse_done'"));
		headers.get(1).setChildItemList(getCategoryList(1, "'expense'")); // - категории расходов
		headers.get(2).setChildItemList(getCategoryList(2, "'debt'")); // - категории долгов
		headers.get(3).setChildItemList(getCategoryList(3, "'target','target_done'")); // - категории целей
		headers.get(4).setChildItemList(getCategoryList(4, "'profit'")); // - категории дохода

		List<ItemHeader> headers1 = new ArrayList<>();
		headers1.addAll(headers);

		Adapter adapter = new Adapter(this, headers1);

		mRecyclerView.setAdapter(adapter);

		// Tapping either row toggles its switch, so the whole row works as the switch's touch
		// target.
		llRound.setOnClickListener(v -> swDecShow.setChecked(!swDecShow.isChecked()));
		llHead.setOnClickListener(v -> swHead.setChecked(!swHead.isChecked()));

		/* SAVE PREFERENCE */
		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(v -> {
			// This local list hides the arrayId field and is rebuilt from the adapter's current
			// selections, so categories the user unchecked are dropped.
			List<String> arrayId = new ArrayList<>();
			// The loop walks every header's children and collects the id of each child whose
			// selection is true.
			for (int a = 0; a < adapter.getParentList().size(); a++) {
				for (int b = 0; b < adapter.getParentList().get(a).getChildList().size(); b++) {
					if (adapter.getParentList().get(a).getChildList().get(b).getSelection()) {
						arrayId.add(adapter.getParentList().get(a).getChildList().get(b).getmId());
					}
				}
			}
			// putStringSet takes a Set, and the HashSet also drops duplicate ids.
			Set<String> arrayId1 = new HashSet<>();
			arrayId1.addAll(arrayId);


			SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp1.edit();
			editor.putBoolean("widget_balance" + widgetID, cbBalance.isChecked());
			editor.putBoolean("widget_purse" + widgetID, cbPurse.isChecked());
			editor.putBoolean("widget_budget" + widgetID, cbBudget.isChecked());
			editor.putBoolean("widget_profit" + widgetID, cbProfit.isChecked());

			editor.putBoolean("widget_dec" + widgetID, swDecShow.isChecked());
			editor.putBoolean("widget_head" + widgetID, swHead.isChecked());

			editor.putInt("widget_transparent" + widgetID, sbTranspareant.getProgress());
			editor.putStringSet("widget_array_id" + widgetID, arrayId1);
			editor.apply();

			// An explicit ACTION_APPWIDGET_UPDATE to MyProvider, carrying only this widget's id,
			// makes it redraw with the new settings.
			Intent intent1 = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, ActivityWidgetSettings.this, MyProvider.class);

			int[] ids = new int[]{widgetID};
			intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			ActivityWidgetSettings.this.sendBroadcast(intent1);
			// resultValue still carries the widget id put into it in onCreate.
			setResult(RESULT_OK, resultValue);
			finish();
		});

	}

	/**
	 * Builds one header's children from active categories (status = 1) of the current account,
	 * filtered by the given type list. Each row becomes an ItemChild with header index iID, a
	 * running position starting at 0, its id and name, and a checked flag that is true when the id
	 * appears in arrayId. The arrayId scan is linear for each row. An empty result gives an empty
	 * list.
	 */
	private List<ItemChild> getCategoryList(int iID, String string) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ItemChild> arrayList3 = new ArrayList<>();

		Cursor cursor = db.rawQuery("select id, name from tb_category where login = ? and status = 1 and type IN(" + string + ")",
				new String[]{getUserId_2()});

		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				boolean checked = false;
				for (String s : arrayId) {
					if (cursor.getString(0).equals(s)) {
						checked = true;
					}
				}
				arrayList3.add(new ItemChild(iID, i, cursor.getString(0), cursor.getString(1), checked));
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();

		return arrayList3;
	}

	/**
	 * Returns the id from the first row of tb_account, or an empty string if the table has no
	 * rows.
	 */
	private String getUserId_2() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String id = "";
		Cursor cursor = db.rawQuery("select id from tb_account", null);
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;
	}
}
