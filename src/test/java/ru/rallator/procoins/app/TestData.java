package ru.rallator.procoins.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;

/** Test data: a local user (as the onboarding's "Local" start writes it), categories, SMS rules, PDUs. */
public class TestData {
    /** Drops the app's process-wide singletons, which Robolectric keeps from one test to the next. */
    public static void reset() {
        ru.rallator.procoins.app.operation.Fixture.reset();
        for (String f : new String[]{"Modules.Access.Access access", "Sms.SmsList.MVP.Sms.FragmentSms fragmentSms",
                "Sms.SmsList.MVP.Push.FragmentPush fragmentPush"}) {
            ru.rallator.procoins.app.operation.Fixture.clear("ru.rallator.procoins.app." + f.split(" ")[0], f.split(" ")[1]);
        }
    }

    /** The SMS and push list filters, kept in process-wide holders, back to the stored (cleared) settings. */
    public static void resetFilters(Context ctx) {
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", 0).edit().clear().commit();
        for (Class<?> unit : new Class<?>[]{ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterSms.class,
                ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterPush.class}) {
            try {
                unit.getMethod("getInstance", Context.class).invoke(null, ctx);
                java.lang.reflect.Method read = unit.getDeclaredMethod("getFilterSms", Context.class);
                read.setAccessible(true);
                Object holder = Class.forName(unit.getName() + "$FilterHolder").getField("HOLDER_INSTANCE").get(null);
                java.lang.reflect.Field filter = holder.getClass().getDeclaredField("filter");
                filter.setAccessible(true);
                filter.set(holder, read.invoke(null, ctx));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void localUser(Context ctx) {
        reset();
        resetFilters(ctx);
        SQLiteClasses.InsertAccountBD(ctx, "1", "User", "", "User", MyApplication.get_TODAY(), true, 0, "", "");
    }

    public static void category(Context ctx, String id, String type, String name) {
        SQLiteClasses.InsertCategoryBD(ctx, id, type, "", "ic_4", 0, 0, "RUB", 1, 1, name, 0, "", "", 1);
    }

    /** A bank template (sender, card text, amount marker) for a purse, and a phrase for a category. */
    public static void rules(Context ctx, String purse, String category) {
        SQLiteDatabase db = DBHelper.getInstance(ctx).getWritableDatabase();
        ContentValues t = new ContentValues();
        t.put("id", 1); t.put("login", 1); t.put("id_category", purse); t.put("from_name", "900");
        t.put("name_card", "*1234"); t.put("text", "р"); t.put("status", 1);
        db.insert("tb_sms_template", null, t);
        ContentValues p = new ContentValues();
        p.put("id", 2); p.put("login", 1); p.put("id_category", category); p.put("id_subcategory", 0);
        p.put("text_category", "Покупка"); p.put("text_subcategory", ""); p.put("status", 1);
        db.insert("tb_sms_parse", null, p);
    }

    /** Runs the main looper until done() holds or 10 s pass (Rx, AsyncTask and loaders post to it). */
    public static boolean await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Lays the list out and taps the row at the position (the app's lists listen to touches, not clicks). */
    public static android.view.View tap(android.support.v7.widget.RecyclerView list, int position) {
        int w = android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY);
        int h = android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY);
        list.measure(w, h);
        list.layout(0, 0, 480, 4000);
        android.view.View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return child;
    }

    /** Rows of a query, each row's columns joined with "|". */
    public static java.util.List<String> rows(Context ctx, String sql) {
        java.util.List<String> out = new java.util.ArrayList<>();
        try (android.database.Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
                out.add(b.toString());
            }
        }
        return out;
    }

    /** Operations as "type|to|from|value|date", by date. */
    public static java.util.List<String> operations(Context ctx) {
        return rows(ctx, "select T.type, CC.name, CF.name, T.value, T.data from tb_transaction T, tb_category CC, tb_category CF "
                + "where CC.id = T.category and CF.id = T.fromcategory and T.status = 1 order by T.data, T.type");
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender, text in UCS-2. */
    public static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0); o.write(0x04); o.write(from.length()); o.write(0x81);
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2)
            o.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
        o.write(0); o.write(0x08);
        o.write(new byte[]{0x52, 0x10, 0x51, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] ud = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        o.write(ud.length); o.write(ud, 0, ud.length);
        return o.toByteArray();
    }
}
