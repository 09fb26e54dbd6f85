package ru.rallator.procoins.app.Sms;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.AdapterSpinner;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.DialogSmsSettings;
import ru.rallator.procoins.app.Dialog.FilterSms.DialogSmsFilter;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.ActivitySmsList;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Adapter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemIgnore;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSms;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSmsTemplate;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemMenu;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Sms.FragmentSms;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SMS tab of ActivitySmsList: inbox list, teaching the parser, filter and ignore. */
@RunWith(RobolectricTestRunner.class)
public class SmsListTest {
    private static final String BUY = "Покупка 150.00р *1234 Магазин";
    private Application app;
    private ActivitySmsList activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        TestData.localUser(app);
        TestData.category(app, "10", "purse", "Card");
        TestData.category(app, "20", "expense", "Food");
        Inbox.rows.clear();
        Inbox.add("1", "900", BUY);
        Inbox.add("2", "MTS", "Баланс 12р");
        Robolectric.setupContentProvider(Inbox.class, "sms");
        activity = Robolectric.buildActivity(ActivitySmsList.class).setup().get();
    }

    private RecyclerView list() {
        return FragmentSms.getInstance().getView().findViewById(R.id.rv_list);
    }

    private List<ItemListSms> rows() {
        List<ItemListSms> out = new ArrayList<>();
        RecyclerView.Adapter a = list().getAdapter();
        if (a != null) for (sms s : ((Adapter) a).getItems()) if (s instanceof ItemListSms) out.add((ItemListSms) s);
        return out;
    }

    private List<String> senders() {
        List<String> out = new ArrayList<>();
        for (ItemListSms s : rows()) out.add(s.getAdress());
        return out;
    }

    /** Opens the settings of the row of the given sender, as its menu's settings button does. */
    private DialogSmsSettings openSettings(String sender) {
        List<sms> items = ((Adapter) list().getAdapter()).getItems();
        int position = -1;
        for (int i = 0; i < items.size(); i++)
            if (items.get(i) instanceof ItemListSms && sender.equals(((ItemListSms) items.get(i)).getAdress())) position = i;
        ((Adapter) list().getAdapter()).expandParent(position);
        list().measure(0, 0);
        list().layout(0, 0, 480, 4000);
        list().findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.btn_settings).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogSmsSettings.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DialogSmsSettings.class, started).setup().get();
    }

    private static ItemListSms message(String id, ItemCategories purse) {
        return new ItemListSms(DialogSmsSettings.class, "", id, "900", BUY, System.currentTimeMillis(), "", "", purse, null, "", "", "", "р", false, null, Arrays.asList(new ItemMenu(1, 1)));
    }

    private static void select(Spinner spinner, String id) {
        AdapterSpinner adapter = (AdapterSpinner) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItems().get(i) instanceof Item && id.equals(((Item) adapter.getItems().get(i)).id)) spinner.setSelection(i);
    }

    @Test
    public void inboxIsListedAndTeachingTheParserMakesTheSameMessageRecognised() throws Exception {
        assertTrue(TestData.await(() -> senders().containsAll(Arrays.asList("900", "MTS"))));
        assertNull(rows().get(senders().indexOf("900")).getItemPurse());

        DialogSmsSettings dialog = openSettings("900");
        assertTrue(TestData.await(() -> ((Spinner) dialog.findViewById(R.id.spinner_fromcategory)).getAdapter() != null));
        select(dialog.findViewById(R.id.spinner_fromcategory), "10");
        assertTrue(TestData.await(() -> ((Spinner) dialog.findViewById(R.id.spinner_category)).getAdapter() != null
                && ((Spinner) dialog.findViewById(R.id.spinner_category)).getAdapter().getCount() > 1));
        select(dialog.findViewById(R.id.spinner_category), "20");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the user marks the amount, the card and the category word in the message
        ((EditText) dialog.findViewById(R.id.et_value)).setText("150.00");
        ((EditText) dialog.findViewById(R.id.et_fromcategory)).setText("*1234");
        ((EditText) dialog.findViewById(R.id.et_category)).setText("Покупка");
        dialog.findViewById(R.id.tv_complete).performClick();

        assertEquals(Arrays.asList("10|900|*1234"), TestData.rows(app, "select id_category, from_name, name_card from tb_sms_template"));
        assertEquals(Arrays.asList("20|Покупка"), TestData.rows(app, "select id_category, text_category from tb_sms_parse"));
        assertTrue(TestData.await(() -> rows().size() == 2 && rows().get(senders().indexOf("900")).getItemPurse() != null));

        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{TestData.pdu("900", BUY)}));
        TestData.await(() -> !TestData.operations(app).isEmpty());
        assertEquals(Arrays.asList("purse|Food|Card|150|" + ru.rallator.procoins.app.MyApplication.get_TODAY()), TestData.operations(app));
    }

    @Test
    public void filterNarrowsTheListAndIgnoringASenderHidesIt() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        activity.findViewById(R.id.fb_filter).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        DialogSmsFilter filter = Robolectric.buildActivity(DialogSmsFilter.class, started).setup().get();
        ((EditText) filter.findViewById(R.id.et_search)).setText("Магазин");
        filter.findViewById(R.id.tv_message).performClick();
        filter.findViewById(R.id.tv_not_parse).performClick();
        filter.findViewById(R.id.tv_complete).performClick();
        assertTrue(TestData.await(() -> senders().equals(Arrays.asList("900"))));

        DialogSmsSettings dialog = openSettings("900");
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_ignore)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_ignore)).setText("Магазин");
        dialog.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("0|900"), TestData.rows(app, "select id_category, from_name from tb_sms_template"));
        assertTrue(TestData.await(() -> senders().isEmpty()));
    }

    @Test
    public void anIncomingSmsShowsInTheOpenList() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        Inbox.add("3", "777", "Покупка 80.00р");
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{TestData.pdu("777", "Покупка 80.00р")}));
        assertTrue(TestData.await(() -> senders().contains("777")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void longPressOnTheMenuOfAnOpenMessageSelectsTheMessage() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        Adapter adapter = (Adapter) list().getAdapter();
        int row = adapter.getItems().indexOf(rows().get(senders().indexOf("900")));
        adapter.expandParent(row); // its menu opens under it, as a tap on the card does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View menu = list().findViewHolderForAdapterPosition(row + 1).itemView;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, menu.getX() + 5, menu.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(row), adapter.getSelectedItemIdList());
    }

    @Test
    public void menuOfAMessageWithTemplateTextButNoPurseOffersNoRecognitionAndAnIgnoredOneAfterItOffersDelete() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        Adapter adapter = (Adapter) list().getAdapter();
        list().setItemAnimator(null);
        adapter.getItems().add(0, new ItemListSms(DialogSmsSettings.class, "", "3", "900", BUY, 0, "", "", null, null, "", "", "", "*1234", false, null, Arrays.asList(new ItemMenu(1, 1))));
        adapter.getItems().add(1, new ItemListSms(DialogSmsSettings.class, "", "4", "900", BUY, 0, "", "", new ItemIgnore("*1234"), null, "", "", "*1234", "", false, null, Arrays.asList(new ItemMenu(1, 1))));
        adapter.notifyParentRangeInserted(0, 2);
        for (int parent = 0; parent < 2; parent++) {
            adapter.collapseAllParents();
            adapter.expandParent(parent);
            shadowOf(Looper.getMainLooper()).idle();
            list().measure(0, 0);
            list().layout(0, 0, 480, 4000);
            assertEquals(parent == 1, list().findViewHolderForAdapterPosition(parent + 1).itemView.findViewById(R.id.btn_read).isEnabled());
        }
    }

    @Test
    public void undoTakesBackOnlyTheLastRecognisedBatch() throws Exception {
        TestData.rules(app, "10", "20");
        Inbox.add("3", "900", "Покупка 80.00р *1234");
        app.sendBroadcast(new Intent(FragmentSms.TagAction).putExtra("command", "update"));
        assertTrue(TestData.await(() -> rows().size() == 3 && rows().get(0).getItemPurse() != null));
        for (String body : Arrays.asList(BUY, "Покупка 80.00р *1234")) {
            Thread.sleep(1000); // operation ids are stamped to the second
            Adapter adapter = (Adapter) list().getAdapter();
            for (ItemListSms row : rows()) if (row.getMessage().equals(body)) adapter.getSelectedItemIdList().add(adapter.getItems().indexOf(row));
            FragmentSms.getInstance().recognitionSmsList();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(body.equals(BUY) ? 5 : 1)); // the first batch's snackbar goes
        }
        assertEquals(2, TestData.operations(app).size());
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Arrays.asList("purse|Food|Card|150|" + ru.rallator.procoins.app.MyApplication.get_TODAY()), TestData.operations(app));
    }

    @Test
    public void aDeniedSmsReadIsAskedForAgain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.READ_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void recognisingAMessageFromAProfitCategoryWithoutATargetMarksItRead() {
        TestData.category(app, "30", "profit", "Salary");
        assertTrue(TestData.await(() -> senders().size() == 2));
        Adapter adapter = (Adapter) list().getAdapter();
        ItemListSms row = message("3", MyApplication.GetParamCategory(app, "30"));
        adapter.getItems().add(0, row);
        adapter.notifyParentInserted(0);
        adapter.expandParent(0);
        shadowOf(Looper.getMainLooper()).idle();
        list().measure(0, 0);
        list().layout(0, 0, 480, 4000);
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_read).performClick();
        assertTrue(row.isRead());
    }

    @Test
    public void clearItemAddItemAndSetDataChangeTheRowCount() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        Adapter adapter = (Adapter) list().getAdapter();
        adapter.clearItem();
        assertEquals(0, adapter.getItemCount());
        adapter.addItem(message("3", null));
        assertEquals(1, adapter.getItemCount());
        adapter.setData(new ArrayList<>(Arrays.asList(message("4", null), message("5", null))));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aMessageCardReusedFromATemplateCardShowsItsDateAndReadMarker() {
        assertTrue(TestData.await(() -> senders().size() == 2));
        Adapter adapter = (Adapter) list().getAdapter();
        list().setItemAnimator(null);
        int row = adapter.getItems().indexOf(rows().get(0));
        adapter.getItems().set(row, new ItemListSmsTemplate(null, DialogSmsSettings.class, "", "3", "900", BUY, 0, "", "", null, null, "", "", "", "р", false, null, Arrays.asList(new ItemMenu(1, 1))));
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) adapter.getItems().set(row, message("4", null));
            adapter.notifyParentChanged(row);
            shadowOf(Looper.getMainLooper()).idle();
            list().measure(0, 0);
            list().layout(0, 0, 480, 4000);
        }
        View card = list().findViewHolderForAdapterPosition(row).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_read).getVisibility());
    }
}
