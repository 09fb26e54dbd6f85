package ru.rallator.procoins.app.Settings;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserLocal;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;

import static org.robolectric.Shadows.shadowOf;

/** A local account with the default rates, as onboarding and account creation leave them; a tap on a list row. */
public final class SettingsTestSupport {

    public static Application localAccount() {
        Application app = RuntimeEnvironment.getApplication();
        ru.rallator.procoins.app.TestData.reset();
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(app);
        SQLiteClasses.InsertAccountBD(app, "1", "User", "", "User", MyApplication.get_TODAY(), true, 0, "", "");
        User.setAccount(new UserLocal(new ItemUser("1", "User", "", "", 0, true,
                new ItemUserData("", "", "", "", "", "")), true));
        MyApplication.AddItemsToBD(app, "RUB");
        return app;
    }

    /** Taps the row at the position the way a finger does, for the lists' RecyclerItemClickListener. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
