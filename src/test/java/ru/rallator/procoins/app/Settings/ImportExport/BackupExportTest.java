package ru.rallator.procoins.app.Settings.ImportExport;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentExport;
import ru.rallator.procoins.app.Settings.ImportExport.Fragment.FragmentRecovery;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The import/export screen's tab titles, its export tab (full backup, analysis) and recovery tab. */
@RunWith(RobolectricTestRunner.class)
public class BackupExportTest {
    private Application app;
    /** The columns a backup keeps, per table. */
    private final String[] tables = {
            "id, type, subtype, icon, value, value_limit, currency, status, name, color, color_false, phone, position, show_in_report from tb_category",
            "id, name, status, category, position from tb_subcategory",
            "uid, type, category, fromcategory, subcategory, value, value_currency, currency, description, status, period, iteration, image_uri, data, time, data2, child, id_split from tb_transaction",
            "id, id_category, from_name, name_card, text, status from tb_sms_template",
            "id, type, id_category, id_subcategory, text_category, text_subcategory, status from tb_sms_parse"};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestData.localUser(app);
        TestData.category(app, "10", "purse", "Card");
        TestData.category(app, "20", "expense", "Food");
        SQLiteClasses.InsertSubcategoryBD(app, "30", "Cafe", 1, "20", 1);
        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(app), "40", "1", "purse", "20", "10", "30", "150.5", "150.5", "RUB", "lunch", 1, 0, "", "", "2019-03-25", "10:30:00", "", "0", "0");
        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(app), "41", "1", "purse", "20", "10", "", "20.0", "20.0", "RUB", "tea", 1, 0, "", "", "2019-03-26", "09:00:00", "", "0", "0");
        TestData.rules(app, "10", "20");
    }

    private <T extends Fragment> T tab(ActivityImportExport activity, int page, Class<T> type) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.container)).setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    private File[] csv(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles((d, n) -> n.endsWith(".csv"));
        return files == null ? new File[0] : files;
    }

    private String dump() {
        StringBuilder b = new StringBuilder();
        for (String t : tables) b.append(TestData.rows(app, "select " + t + " order by 1")).append('\n');
        return b.toString();
    }

    private FragmentExport export(int type, int period) {
        ActivityImportExport activity = Robolectric.buildActivity(ActivityImportExport.class).setup().get();
        FragmentExport export = tab(activity, 1, FragmentExport.class);
        ((Spinner) export.getView().findViewById(R.id.spinner_type)).setSelection(type);
        ((Spinner) export.getView().findViewById(R.id.spinner_date)).setSelection(period);
        export.getView().findViewById(R.id.btn_export).performClick();
        assertTrue(TestData.await(() -> export.getView().findViewById(R.id.btn_export).isEnabled()));
        return export;
    }

    @Test
    public void theThreeTabsShowTheirTitles() {
        ActivityImportExport activity = Robolectric.buildActivity(ActivityImportExport.class).setup().visible().get();
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        int[] titles = {R.string.import11, R.string.import10, R.string.import_export19};
        for (int i = 0; i < titles.length; i++) {
            java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
            strip.getChildAt(i).findViewsWithText(shown, activity.getString(titles[i]), android.view.View.FIND_VIEWS_WITH_TEXT);
            assertEquals(activity.getString(titles[i]), 1, shown.size());
        }
    }

    @Test
    public void fullBackupRestoredOnClearedDatabaseBringsBackTheSameRows() {
        String before = dump();
        export(0, 0);
        assertEquals(1, csv("ProCoins").length);
        for (String t : tables) DBHelper.getInstance(app).getWritableDatabase().delete(t.substring(t.indexOf(" from ") + 6), null, null);
        assertEquals("[]\n[]\n[]\n[]\n[]\n", dump());

        ActivityImportExport activity = Robolectric.buildActivity(ActivityImportExport.class).setup().get();
        FragmentRecovery recovery = tab(activity, 2, FragmentRecovery.class);
        android.support.v7.widget.RecyclerView list = recovery.getView().findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        TestData.tap(list, 0);
        assertEquals(0, ((ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery.Adapter) list.getAdapter()).getSelection());
        recovery.getView().findViewById(R.id.btn_recovery).performClick();
        String restored = app.getString(R.string.import_export18);
        assertTrue(TestData.await(() -> ((android.widget.TextView) recovery.getView().findViewById(R.id.tv_message)).getText().toString().contains(restored)));
        assertEquals(before, dump());
    }

    @Test
    public void recoveryListAppearsOnceStorageAccessIsGranted() {
        export(0, 0);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ru.rallator.procoins.app.operation.Fixture.clear("ru.rallator.procoins.app.Modules.Access.Access", "access");
        shadowOf(app).denyPermissions(storage);
        ActivityImportExport activity = Robolectric.buildActivity(ActivityImportExport.class).setup().get();
        android.support.v7.widget.RecyclerView list = tab(activity, 2, FragmentRecovery.class).getView().findViewById(R.id.rv_list);
        assertNull(list.getAdapter());
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(1100, storage, new int[]{0, 0});
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void fullBackupThatCannotCreateItsFileSaysSo() throws Exception {
        // a plain file where the backup folder belongs
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ProCoins").createNewFile());
        FragmentExport export = export(0, 0);
        assertTrue(((android.widget.TextView) export.getView().findViewById(R.id.tv_message)).getText().toString().endsWith("ERROR"));
    }

    @Test
    public void analysisExportThatFailsSaysSoAndLeavesNoPartialFile() {
        DBHelper.getInstance(app).getWritableDatabase().execSQL("update tb_transaction set description = null where uid = '41'");
        FragmentExport export = export(1, 5);
        assertEquals(0, csv("ProCoins/XLS").length);
        assertTrue(((android.widget.TextView) export.getView().findViewById(R.id.tv_message)).getText().toString().endsWith("ERROR"));
    }

    @Test
    public void analysisExportWritesThePeriodsOperationsWithHeader() throws Exception {
        export(1, 5);
        assertEquals(1, csv("ProCoins/XLS").length);
        List<String> lines = Files.readAllLines(csv("ProCoins/XLS")[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).endsWith("\"Date\",\"Time\",\"Type\",\"From\",\"To\",\"Subcategory\",\"ValueFrom\",\"ValueTo\",\"CurrencyFrom\",\"CurrencyTo\",\"Description\""));
        assertTrue(lines.get(1), lines.get(1).startsWith("\"2019-03-25\",\"10:30:00\","));
        assertTrue(lines.get(1), lines.get(1).contains("\"Card\",\"Food\",\"Cafe\",\"150.5\""));
        assertTrue(lines.get(2), lines.get(2).startsWith("\"2019-03-26\",\"09:00:00\","));
    }
}
