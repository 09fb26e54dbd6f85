package ru.rallator.procoins.app.Order;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTemplateTest {
    private void template(Application app, String id, String name, int position, String uid) {
        ContentValues t = new ContentValues();
        t.put("uid", uid); t.put("login", "1"); t.put("type", "purse"); t.put("category", "e1"); t.put("fromcategory", "p1");
        t.put("value", 3); t.put("value_currency", 3); t.put("currency", "RUB"); t.put("status", 3); t.put("subcategory", "");
        t.put("data", "2019-01-01"); t.put("time", "09:00:00");
        Fixture.db(app).insert("tb_transaction", null, t);
        ContentValues m = new ContentValues();
        m.put("id", id); m.put("login", "1"); m.put("name", name); m.put("uid_transaction", uid); m.put("status", 1); m.put("position", position);
        Fixture.db(app).insert("tb_template", null, m);
    }

    @Test
    public void reorderedTemplatesKeepTheirPositionsAndLeadTheShortcuts() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        template(app, "21", "Bus", 0, "2100000000000");
        template(app, "22", "Coffee", 1, "2200000000000");
        ActivityOrderTemplate a = Robolectric.buildActivity(ActivityOrderTemplate.class).setup().get();
        RecyclerListAdapterTemplate adapter = (RecyclerListAdapterTemplate) ((RecyclerView) a.findViewById(R.id.lvCurrency)).getAdapter();
        adapter.onItemMove(0, 1);
        shadowOf(a).clickMenuItem(R.id.menu_check);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", Fixture.one(app, "select position from tb_template where id = '22'"));
        assertEquals("1", Fixture.one(app, "select position from tb_template where id = '21'"));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        java.util.List<android.content.pm.ShortcutInfo> list = new java.util.ArrayList<>(shortcuts.getDynamicShortcuts());
        list.sort((x, y) -> x.getRank() - y.getRank());
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (android.content.pm.ShortcutInfo info : list)
            if (!info.getId().equals("1")) labels.add(info.getShortLabel().toString());
        assertEquals(java.util.Arrays.asList("Coffee", "Bus"), labels);
    }
}
