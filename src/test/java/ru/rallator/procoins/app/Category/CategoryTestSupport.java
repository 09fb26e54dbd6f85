package ru.rallator.procoins.app.Category;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.Fixture;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a local account made from onboarding, screens, taps and database reads. */
public class CategoryTestSupport {

    /** The app's io, computation and main-thread work runs at once on the calling thread; resetRx() undoes it. */
    public static void synchronousRx() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    public static void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Onboarding's "local" button: the local user "1" with the default categories; the rate update's currencies. */
    public static void localAccount() {
        Fixture.reset();
        Activity a = Robolectric.buildActivity(ActivityOnBoarding.class).setup().get();
        a.findViewById(R.id.btn_local).performClick();
        idle();
        Fixture.db(a).execSQL("INSERT OR REPLACE INTO tb_exchangerate (name, value, rate) SELECT DISTINCT currency, 1, 1 FROM tb_category UNION SELECT 'USD', 0.01, 1");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String one(String sql, String... args) {
        Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static ActivityCategory openCategory(String type, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityCategory.class)
                .putExtra("type", type).putExtra("id", id).putExtra("edit", id != null);
        ActivityCategory a = Robolectric.buildActivity(ActivityCategory.class, i).setup().visible().get();
        idle();
        return a;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap on a list row, as RecyclerItemClickListener reads it. */
    public static void tapRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the icon page, picks the first icon of the picker and hands the result back. */
    public static void pickIcon(ActivityCategory a) {
        a.findViewById(R.id.iv_icon).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityIcons icons = Robolectric.buildActivity(ActivityIcons.class, started).setup().visible().get();
        idle();
        tapRow((RecyclerView) icons.findViewById(R.id.rv_icons), 0);
        shadowOf(a).receiveResult(started, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        idle();
    }
}
