/*
 * Shows and edits app preferences kept in the shared Settings instance: onCreate reads each value
 * into switches, check boxes and a stepped slider, then attaches listeners that write every change
 * straight back. The two dual-layout switches exclude each other, and changes to them or to the
 * four check boxes are also posted to FragmentHomeScreen.h when that handler is set. The slider
 * maps its positions onto the values array, draws its thumb as a bitmap showing the chosen value,
 * and saves through run1 on the UI thread after a short background wait. Tapping a row container
 * toggles its switch too.
 */
package ru.rallator.procoins.app.Settings.OtherSettings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Components.SeekBarCustom;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.OtherSettings.presenter.OtherSettingView;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class ActivityOtherSettings extends ProCoinsAppCompatActivity implements OtherSettingView {
    /**
     * Inflated once in onCreate and reused by getThumb as the template drawn into each thumb
     * bitmap, so getThumb must not run before it is set.
     */
    private View thumbView;
    /**
     * run1 reads this at save time, so the position saved is the one the slider holds when the
     * wait ends.
     */
    private SeekBarCustom sbTouch;
    /**
     * Obtained when the activity is constructed, before onCreate; the listeners fetch the instance
     * again instead of using this field.
     */
    private Settings settings = Settings.Companion.getInstance(this);
    /**
     * Background wait timer for saving the slider; non-null while a wait is running, and both
     * reads and writes happen while synchronized on the activity.
     */
    private Thread touchHoldThread;
    /**
     * Count of 100 ms ticks since the slider last moved; reset to 0 by each move and when a wait
     * finishes.
     */
    private int timePb = 0;
    /**
     * Touch values indexed by slider position; the slider range 0..6 comes from this array's
     * length, so adding an entry widens it.
     */
    private int[] values = new int[]{0, 10, 50, 100, 150, 200, 300};
    /**
     * Posted to the UI thread when the wait ends; converts the current position to its value, e.g.
     * position 3 stores 100.
     */
    private Runnable run1 = () -> {
        Settings.Companion.getInstance(this).setTouchLong(values[sbTouch.getProgress()]);
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_settings);
        Toolbar db_toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvType = (TextView) findViewById(2131297024);
        setSupportActionBar(db_toolbar);
        ActionBar actionBar = getSupportActionBar();

        tvType.setText(getResources().getString(R.string.other_settings5));
        // The default title is hidden so only tvType's text shows in the toolbar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        AppCompatCheckBox cbBalance = (AppCompatCheckBox) findViewById(R.id.cb_balance);
        AppCompatCheckBox cbExpense = (AppCompatCheckBox) findViewById(R.id.cb_expense);
        AppCompatCheckBox cbProfit = (AppCompatCheckBox) findViewById(R.id.cb_profit);
        AppCompatCheckBox cbBudget = (AppCompatCheckBox) findViewById(R.id.cb_budget);

        SwitchCompat swSms = (SwitchCompat) findViewById(R.id.sw_sms);
        SwitchCompat swNavigation = (SwitchCompat) findViewById(R.id.sw_navigation);
        SwitchCompat swDoublePurse = (SwitchCompat) findViewById(R.id.sw_double_purse);
        SwitchCompat swDoubleExpense = (SwitchCompat) findViewById(R.id.sw_double_expense);
        SwitchCompat swTimeOperation = (SwitchCompat) findViewById(R.id.sw_time_operation);
        sbTouch = (SeekBarCustom) findViewById(R.id.sb_touch);

        // Inflated without a parent because it is never attached to the window, only drawn into
        // bitmaps.
        thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);

        FrameLayout itemSms = (FrameLayout) findViewById(R.id.item_sms);
        FrameLayout itemNavigation = (FrameLayout) findViewById(R.id.item_navigation);
        FrameLayout itemDoublePurse = (FrameLayout) findViewById(R.id.item_double_purse);
        FrameLayout itemDoubleExpense = (FrameLayout) findViewById(R.id.item_double_expense);
        LinearLayout itemTimeOperation = (LinearLayout) findViewById(R.id.item_time_operation);
        LinearLayout itemTouch = (LinearLayout) findViewById(R.id.item_touch);

        // States are loaded before any listener is attached, so filling them in writes nothing
        // back to Settings and posts no messages.
        swDoublePurse.setChecked(settings.isDoublePurse());
        swNavigation.setChecked(settings.isNavigationButtonHide());
        swSms.setChecked(settings.isCopySmsText());
        swDoubleExpense.setChecked(settings.isDoubleExpense());
        swTimeOperation.setChecked(settings.isVisibleTime());
        // A max of values.length - 1 keeps every progress a valid index into values.
        sbTouch.setMax(values.length - 1);
        // An unlisted stored value such as 75 puts the slider at position 0, while the thumb below
        // still shows 75.
        sbTouch.setProgress(posValue(settings.isTouchLong()));
        sbTouch.setThumb(getThumb(settings.isTouchLong()));

        // The touch-delay row is hidden when the device brand contains the checked name, compared
        // in lower case.
        if (Build.BRAND.toLowerCase().contains("Meizu".toLowerCase())) {
            itemTouch.setVisibility(View.GONE);
        }

        cbBalance.setChecked(settings.isBalanceValueShow());
        cbExpense.setChecked(settings.isExpenseValueShow());
        cbProfit.setChecked(settings.isProfitValueShow());
        cbBudget.setChecked(settings.isBudgetValueShow());
        // The budget box appears only while the budget setting is on.
        cbBudget.setVisibility(settings.isBudget() ? View.VISIBLE:View.GONE);
        // Both dual-layout rows appear only when either screen dimension exceeds 2000 pixels, e.g.
        // 1080x2340 shows them and 1080x1920 hides them.
        itemDoublePurse.setVisibility(getResources().getDisplayMetrics().heightPixels > 2000 || getResources().getDisplayMetrics().widthPixels > 2000
                ? View.VISIBLE : View.GONE);
        itemDoubleExpense.setVisibility(getResources().getDisplayMetrics().heightPixels > 2000 || getResources().getDisplayMetrics().widthPixels > 2000
                ? View.VISIBLE : View.GONE);

        swNavigation.setOnCheckedChangeListener((compoundButton, b) -> {
            Settings.Companion.getInstance(this).setNavigationButtonHide(b);
        });

        // Turning this on forces the other dual-layout option off in Settings and on its switch;
        // if that switch was on, its own listener then fires with false, saves false again and
        // posts one more home message.
        swDoublePurse.setOnCheckedChangeListener((compoundButton, b) -> {
            Settings.Companion.getInstance(this).setDoublePurse(b);
            if (b) {
                Settings.Companion.getInstance(this).setDoubleExpense(false);
                swDoubleExpense.setChecked(false);
            }

            if (FragmentHomeScreen.h != null) {
                // Sends what 2 with arg1 -1 and arg2 1; the null check skips sending when no home
                // handler is set.
                Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg);
            }
        });

        // Same as the handler above with the two options swapped.
        swDoubleExpense.setOnCheckedChangeListener((compoundButton, b) -> {
            Settings.Companion.getInstance(this).setDoubleExpense(b);
            if (b) {
                Settings.Companion.getInstance(this).setDoublePurse(false);
                swDoublePurse.setChecked(false);
            }

            if (FragmentHomeScreen.h != null) {
                Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg);
            }
        });

        swSms.setOnCheckedChangeListener((compoundButton, b) -> {
            Settings.Companion.getInstance(this).setCopySmsText(b);
        });

        swTimeOperation.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            Settings.Companion.getInstance(this).setVisibleTime(isChecked);
        });

        // One listener serves all four boxes and dispatches on the view id; each case saves its
        // flag and then sends empty message 11 to the home handler when present.
        CompoundButton.OnCheckedChangeListener cbListener = (compoundButton, b) -> {
            switch (compoundButton.getId()) {
                case R.id.cb_balance:
                    Settings.Companion.getInstance(this).setBalanceValueShow(b);
                    if (FragmentHomeScreen.h != null) {
                        FragmentHomeScreen.h.sendEmptyMessage(11);
                    }
                    break;
                case R.id.cb_expense:
                    Settings.Companion.getInstance(this).setExpenseValueShow(b);
                    if (FragmentHomeScreen.h != null) {
                        FragmentHomeScreen.h.sendEmptyMessage(11);
                    }
                    break;
                case R.id.cb_profit:
                    Settings.Companion.getInstance(this).setProfitValueShow(b);
                    if (FragmentHomeScreen.h != null) {
                        FragmentHomeScreen.h.sendEmptyMessage(11);
                    }
                    break;
                case R.id.cb_budget:
                    Settings.Companion.getInstance(this).setBudgetValueShow(b);
                    if (FragmentHomeScreen.h != null) {
                        FragmentHomeScreen.h.sendEmptyMessage(11);
                    }
                    break;
            }
        };

        // Attached after setProgress above, so loading the initial position starts no timer and
        // saves nothing.
        sbTouch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb is redrawn at once on every change; only the save is deferred.
                seekBar.setThumb(getThumb(values[progress]));
                // Saves the value only once the slider has rested for about 300 ms
                synchronized (ActivityOtherSettings.this) {
                // The first move starts the timer; moves during a running wait only zero timePb,
                // restarting the countdown so one save covers a whole drag.
                if (touchHoldThread == null) {
                    touchHoldThread = new Thread(() -> {
                        try {
                            boolean again;
                            do {
                                TimeUnit.MILLISECONDS.sleep(100);
                                synchronized (ActivityOtherSettings.this) {
                                    timePb++;
                                    // Ticks 1 and 2 keep waiting and tick 3 ends it; the slot is
                                    // cleared under the same lock, so a move right after starts a
                                    // fresh timer instead of zeroing a finished one.
                                    again = timePb <= 2;
                                    if (!again) {
                                        touchHoldThread = null;
                                        timePb = 0;
                                    }
                                }
                            } while (again);
                            // Settings are written from the UI thread rather than from this
                            // worker.
                            runOnUiThread(run1);
                        } catch (InterruptedException e) {
                        }
                    });
                    touchHoldThread.start();
                } else {
                    timePb = 0;
                }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cbBalance.setOnCheckedChangeListener(cbListener);
        cbExpense.setOnCheckedChangeListener(cbListener);
        cbProfit.setOnCheckedChangeListener(cbListener);
        cbBudget.setOnCheckedChangeListener(cbListener);

        // setChecked also fires the switch's own listener, so each tapped setting is written twice
        // with the same value, and the dual-layout rows post their home message twice.
        View.OnClickListener clickListener = view1 -> {
            switch (view1.getId()) {
                case R.id.item_sms:
                    swSms.setChecked(!swSms.isChecked());
                    Settings.Companion.getInstance(this).setCopySmsText(swSms.isChecked());

                    break;
                case R.id.item_navigation:
                    swNavigation.setChecked(!swNavigation.isChecked());
                    Settings.Companion.getInstance(this).setNavigationButtonHide(swNavigation.isChecked());

                    break;
                case R.id.item_double_purse:
                    swDoublePurse.setChecked(!swDoublePurse.isChecked());
                    Settings.Companion.getInstance(this).setDoublePurse(swDoublePurse.isChecked());
                    if (swDoublePurse.isChecked()) {
                        swDoubleExpense.setChecked(false);
                        Settings.Companion.getInstance(this).setDoubleExpense(false);
                    }

                    if (FragmentHomeScreen.h != null) {
                        Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                        FragmentHomeScreen.h.sendMessage(msg);
                    }
                    break;

                case R.id.item_double_expense:
                    swDoubleExpense.setChecked(!swDoubleExpense.isChecked());
                    Settings.Companion.getInstance(this).setDoubleExpense(swDoubleExpense.isChecked());
                    if (swDoubleExpense.isChecked()) {
                        swDoublePurse.setChecked(false);
                        Settings.Companion.getInstance(this).setDoublePurse(false);
                    }

                    if (FragmentHomeScreen.h != null) {
                        Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                        FragmentHomeScreen.h.sendMessage(msg);
                    }
                    break;

                case R.id.item_time_operation:
                    swTimeOperation.setChecked(!swTimeOperation.isChecked());
                    Settings.Companion.getInstance(this).setVisibleTime(swTimeOperation.isChecked());
                    break;
            }
        };

        itemSms.setOnClickListener(clickListener);
        itemNavigation.setOnClickListener(clickListener);
        itemDoublePurse.setOnClickListener(clickListener);
        itemDoubleExpense.setOnClickListener(clickListener);
        itemTimeOperation.setOnClickListener(clickListener);

    }

    /**
     * Linear search for the slider position holding value i; the first match wins, and 0 is
     * returned when nothing matches.
     */
    private int posValue(int i) {
        for (int j = 0; j < values.length; j++) {
            if (values[j] == i) {
                return j;
            }
        }
        return 0;
    }

    /**
     * Renders the thumb layout with the given number as text into a new ARGB_8888 bitmap, so each
     * call allocates a fresh bitmap sized to the measured layout.
     */
    private Drawable getThumb(int progress) {
        TextView tvProgress = (TextView) thumbView.findViewById(R.id.tvProgress);
        tvProgress.setText(String.valueOf(progress));
        ((TextView)thumbView.findViewById(R.id.tvProgress)).setTextSize(10);
        // Measuring and then laying out must both happen before draw, since a view never attached
        // to a window has no size until laid out.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow enabled in onCreate simply finishes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                // Other items go to the superclass, which decides whether they are handled.
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

}
