package ru.rallator.procoins.app.Sms;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsTransaction.UndistributedActivity;
import ru.rallator.procoins.app.Sms.SmsTransaction.adapter.ItemInfo;
import ru.rallator.procoins.app.Sms.SmsTransaction.adapter.UndistributedAdapter;
import ru.rallator.procoins.app.TestData;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Undistributed: SMS operations that got no category. */
@RunWith(RobolectricTestRunner.class)
public class UndistributedTest {
    @Test
    public void smsOperationsWithoutCategoryAreListedAndAssigningOneMovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestData.localUser(app);
        TestData.category(app, "10", "purse", "Card");
        TestData.category(app, "20", "expense", "Food");
        DBHelper db = DBHelper.getInstance(app);
        SQLiteClasses.InsertTransactionBD(db, "40", "1", "sms", "0", "10", "", "150.5", "150.5", "RUB", "Покупка 150.50р", 1, 0, "", "", "2019-03-25", "10:30:00", "", "0", "0");
        SQLiteClasses.InsertTransactionBD(db, "41", "1", "sms", "0", "10", "", "20.0", "20.0", "RUB", "Покупка 20р", 1, 0, "", "", "2019-03-25", "11:00:00", "", "0", "0");
        SQLiteClasses.InsertTransactionBD(db, "42", "1", "purse", "20", "10", "", "7.0", "7.0", "RUB", "", 1, 0, "", "", "2019-03-25", "12:00:00", "", "0", "0");

        UndistributedActivity activity = Robolectric.buildActivity(UndistributedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_item_info);
        assertTrue(TestData.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        UndistributedAdapter adapter = (UndistributedAdapter) list.getAdapter();
        assertTrue(adapter.getItems().get(0).isSection());
        assertEquals("41", ((ItemInfo) adapter.getItems().get(1)).getId());
        assertTrue(((TextView) activity.findViewById(R.id.tv_sum)).getText().toString().contains("170"));

        TestData.tap(list, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOperationCreate.class.getName(), edit.getComponent().getClassName());
        assertEquals("41", edit.getStringExtra("operation_id"));

        // the edit screen saves the operation with a category and reports it
        SQLiteClasses.InsertTransactionBD(db, "41", "1", "purse", "20", "10", "", "20.0", "20.0", "RUB", "Покупка 20р", 1, 0, "", "", "2019-03-25", "11:00:00", "", "0", "0");
        DatabaseChangeEvent.getInstance().onChange(MainEvent.newBuilder().updateSmsOperation(true).build());
        assertTrue(TestData.await(() -> ((RecyclerView) activity.findViewById(R.id.lv_item_info)).getAdapter().getItemCount() == 2));
    }
}
