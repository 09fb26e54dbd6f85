package ru.rallator.procoins.app.Settings.ClearBD;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.SettingsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Clear data: the chosen groups are deleted, the rest stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class ActivityClearDatabaseTest {

    @Test
    public void chosenGroupIsDeletedAndTheRestKept() {
        Application app = SettingsTestSupport.localAccount();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("name", "trip");
        row.put("status", 1);
        db.insert("tb_tags", null, row);
        row.clear();
        row.put("type", "expense");
        row.put("status", 1);
        db.insert("tb_transaction", null, row);

        ActivityClearDatabase screen = Robolectric.buildActivity(ActivityClearDatabase.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1200, 2000);
        // The "chosen groups" parent is followed by its six children; the last one is tags.
        ((CheckBox) list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.cb)).setChecked(true);
        screen.findViewById(R.id.btn_accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tb_tags"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "tb_transaction"));
    }

    @Test
    public void wipeWithDefaultCategoriesDeletesTheTags() {
        Application app = SettingsTestSupport.localAccount();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("name", "trip");
        row.put("status", 1);
        db.insert("tb_tags", null, row);

        ActivityClearDatabase screen = Robolectric.buildActivity(ActivityClearDatabase.class).setup().visible().get();
        ((RecyclerView) screen.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tb_tags"));
    }
}
