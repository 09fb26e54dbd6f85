package ru.rallator.procoins.app.Sms;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterPush;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.NotificationReadSms.NLService;
import ru.rallator.procoins.app.Sms.SmsList.ActivitySmsList;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Adapter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListPush;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Push.FragmentPush;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Sms.FragmentSms;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push tab of ActivitySmsList, fed by the app's notification listener NLService. */
@RunWith(RobolectricTestRunner.class)
public class PushTabTest {
    private Application app;
    private ActivitySmsList activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestData.localUser(app);
        activity = Robolectric.buildActivity(ActivitySmsList.class).setup().get();
    }

    private void openPushTab() {
        TabLayout tabs = activity.findViewById(R.id.tabLayoutCategoryManager);
        tabs.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<String> messages() {
        List<String> out = new ArrayList<>();
        RecyclerView list = FragmentPush.getInstance().getView().findViewById(R.id.rv_list);
        for (sms s : ((Adapter) list.getAdapter()).getItems())
            if (s instanceof ItemListPush) out.add(((ItemListPush) s).getMessage());
        return out;
    }

    @Test
    public void withoutNotificationAccessTheTabOffersTheSettingsScreen() {
        openPushTab();
        TextView label = FragmentPush.getInstance().getView().findViewById(R.id.tv_label);
        assertEquals(app.getString(R.string.sms_settings7), label.getText().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_push_access));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationsOfOtherAppsAreListedOnceAccessIsGranted() {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        Notification bank = new Notification.Builder(app, "c").setContentText("Покупка 150.00р *1234").build();
        shadowOf(service).addActiveNotification("ru.bank.app", 1, bank);
        openPushTab();
        service.onListenerConnected();
        assertTrue(TestData.await(() -> messages().equals(Arrays.asList("Покупка 150.00р *1234"))));
    }

    @Test
    public void theSmsTabOpenedAfterThePushTabShowsTheSmsList() {
        openPushTab();
        ((TabLayout) activity.findViewById(R.id.tabLayoutCategoryManager)).getTabAt(0).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(FragmentSms.getInstance().isHidden());
        assertTrue(FragmentPush.getInstance().isHidden());
    }

    @Test
    public void searchingWithThePurseFieldListsAnIgnoredNotification() {
        ContentValues ignore = new ContentValues(); // the bank's adverts are ignored
        ignore.put("id", 1); ignore.put("login", 1); ignore.put("id_category", "0"); ignore.put("from_name", "ru.bank.app");
        ignore.put("name_card", "Реклама"); ignore.put("text", ""); ignore.put("status", 1);
        DBHelper.getInstance(app).getWritableDatabase().insert("tb_sms_template", null, ignore);
        FilterPush.getInstance(app).setPurse(true);
        FilterPush.getInstance(app).setMessage(true);
        FilterPush.getInstance(app).setText("вклад");
        NLService service = Robolectric.buildService(NLService.class).create().get();
        shadowOf(service).addActiveNotification("ru.bank.app", 1, new Notification.Builder(app, "c").setContentText("Реклама: вклад 8%").build());
        openPushTab();
        service.onListenerConnected();
        assertTrue(TestData.await(() -> messages().equals(Arrays.asList("Реклама: вклад 8%"))));
    }
}
