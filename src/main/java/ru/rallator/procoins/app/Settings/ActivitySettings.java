/*
 * Builds the settings screen from two lists: a horizontal row of on/off switches and a vertical
 * list of value rows, both filled in onCreate from the stored settings singleton and the account
 * data. Touches on either list are routed by position to toggles, picker dialogs or other screens.
 * Most changes are written back to the settings singleton, sometimes also to the personal
 * database, and are broadcast through DatabaseChangeEvent or the static handlers of other screens.
 * The field minus records whether the budget-date row is present and, when it is not, shifts every
 * later settings row up by one. The static Handler h lets other code ask this screen to refresh
 * the profile, the currency row or the password switch, and onDestroy releases it.
 */
package ru.rallator.procoins.app.Settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Account.ActivityAccountSettings;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Currency.ActivityCurrencyList;
import ru.rallator.procoins.app.Items.Settings.ThemeInterface;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.About.ActivityAbout;
import ru.rallator.procoins.app.Settings.AdapterCheck.AdapterBudget;
import ru.rallator.procoins.app.Settings.AdapterCheck.AdapterCheck;
import ru.rallator.procoins.app.Settings.AdapterCheck.AdapterListSettings;
import ru.rallator.procoins.app.Settings.AdapterCheck.ItemCheck;
import ru.rallator.procoins.app.Settings.AdapterCheck.ItemSettings;
import ru.rallator.procoins.app.Settings.AdapterCheck.ItemSocial;
import ru.rallator.procoins.app.Settings.AdapterCheck.items;
import ru.rallator.procoins.app.Settings.ClearBD.ActivityClearDatabase;
import ru.rallator.procoins.app.Settings.ImportExport.ActivityImportExport;
import ru.rallator.procoins.app.Settings.Language.AdapterRvLanguage;
import ru.rallator.procoins.app.Settings.Language.ItemLang;
import ru.rallator.procoins.app.Settings.OtherSettings.ActivityOtherSettings;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;
import ru.rallator.procoins.app.Settings.theme.SettingThemeAdapter;
import ru.rallator.procoins.app.Settings.theme.SettingThemeItem;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.ActivityMain;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

/**
 * Also acts as the listener for the notification-time picker opened from the settings list, and
 * receives the chosen time in onTimeSet.
 */
public class ActivitySettings extends ProCoinsAppCompatActivity implements TimePickerDialog.OnTimeSetListener, Settings {
    //constants
    private static final int THEME = 0;
    /**
     * THEME through OTHER are row positions in the settings list as built in onCreate with the
     * budget-date row present, and rows after BUDGET_DATE are reached by subtracting minus.
     * CURRENCY and PASSWORD are positions in the switch row instead, so values repeat across the
     * two lists: 5 is both PASSWORD and ALARM_TIME.
     */
    private static final int LANGUAGE = 1;
    private static final int CURRENCY = 4;
    private static final int PASSWORD = 5;
    private static final int CURRENCY_LIST = 6;
    private static final int CLEAR = 7;
    private static final int IMPORT = 8;
    private static final int OTHER_SETTINGS = 9;
    private static final int LIKE = 10;
    private static final int POLICY = 11;
    private static final int TERMS = 12;
    private static final int OTHER = 13;
    private static final int ALARM_TIME = 5;

    //back up
    private static final int SYNC = 3;

    //settings
    private static final int BUDGET = 0;
    /**
     * BUDGET, SOUND, ALARM, SMS and DEC are switch-row positions that, together with SYNC,
     * CURRENCY and PASSWORD, cover 0 to 7 in the order of the arrayCheck.add calls. VALUTA,
     * BUDGET_PERIOD and BUDGET_DATE are settings-list positions.
     */
    private static final int SMS = 7;
    private static final int VALUTA = 2;
    private static final int DEC = 6;
    private static final int ALARM = 2;
    private static final int SOUND = 1;
    private static final int BUDGET_DATE = 4;
    private static final int BUDGET_PERIOD = 3;
    //other
    public static Handler h;
    //counter
    private int minus = 0;
    //data
    private List<ItemCheck> arrayCheck = new ArrayList<>();
    /**
     * Holds ItemSettings rows plus one trailing ItemSocial entry. Its indexes are settings-list
     * positions, so any insert or remove of the budget-date row must be paired with an update of
     * minus.
     */
    private List<items> arraySettings = new ArrayList<>();
    /**
     * Both adapters are notified by index after each in-place change to their backing lists.
     */
    private AdapterCheck adapterCheck;
    private AdapterListSettings adapterListSettings;
    //profile
    private FrameLayout itemProfile;
    /**
     * drawable and mBitmap keep the last profile picture built by SetImageProfile or
     * SetStatusProfile.
     */
    private RoundedBitmapDrawable drawable;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvStatus;
    private Bitmap mBitmap;
    private ImageView ivOut;
    /**
     * The handler created by this instance; onDestroy compares it with the static h so that only
     * this instance's own reference is cleared.
     */
    private Handler ownHandler;

    /**
     * Wires the toolbar, fills both lists from the current settings, shows the profile, then
     * attaches the touch listeners and publishes the handler. The listeners index into arrayCheck
     * and arraySettings, so both lists must be filled before any click can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        tvTitle.setText(getResources().getString(R.string.title_activity_activity_settings));
        // The title is shown in the layout's own TextView, so the action bar's built-in title is
        // hidden and only the up arrow is kept.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //profile
        itemProfile = findViewById(R.id.item_profile);
        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_status);
        ivIcon = findViewById(R.id.iv_icon);
        ivOut = findViewById(R.id.iv_out);
        RecyclerView rv_check = (RecyclerView) findViewById(R.id.rv_check);
        RecyclerView rv_settings = (RecyclerView) findViewById(R.id.rv_settings);

        // The switches scroll horizontally and the settings rows vertically.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_check.setLayoutManager(llm);
        rv_check.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        rv_settings.setLayoutManager(llm2);

        // Each switch item gets its position constant, its current stored state, an optional
        // subtitle, a label, an icon and the text shown in the toast when it is toggled. The add
        // order must match the constants because clicks read arrayCheck by position.
        arrayCheck.add(new ItemCheck(BUDGET, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isBudget(), "", getResources().getString(R.string.settings_name_budget), R.drawable.ic_budget, getResources().getString(R.string.activity_settings22)));
        arrayCheck.add(new ItemCheck(SOUND, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isSound(), "", getResources().getString(R.string.removal_settings_11), R.drawable.ic_sound, getResources().getString(R.string.removal_settings_toast_on1)));
        arrayCheck.add(new ItemCheck(ALARM, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isNotification(), "", getResources().getString(R.string.removal_settings_12), R.drawable.ic_alarm, getResources().getString(R.string.removal_settings_toast_on2)));
        // The last synchronization date is shown under the switch with every space replaced by a
        // line break.
        arrayCheck.add(new ItemCheck(SYNC, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isSynchronization(), MyApplication.get_SYNCHRONIZATION_date().replaceAll(" ", "\n"), getResources().getString(R.string.removal_settings_13), R.drawable.ic_sync, getResources().getString(R.string.removal_settings_toast_on3)));
        arrayCheck.add(new ItemCheck(CURRENCY, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isCurrencyUpdate(), "", getResources().getString(R.string.removal_settings_14), R.drawable.ic_currency, getResources().getString(R.string.removal_settings_toast_on4)));
        // The password switch has no stored flag of its own; it reads as on whenever an account
        // password is set.
        arrayCheck.add(new ItemCheck(PASSWORD, !TextUtils.isEmpty(MyApplication.get_ACCOUNT_PASSWORD()), "", getResources().getString(R.string.removal_settings_15), R.drawable.ic_pass, getResources().getString(R.string.removal_settings_toast_on5)));
        arrayCheck.add(new ItemCheck(DEC, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isRound(), "", getResources().getString(R.string.removal_settings_16), R.drawable.ic_round, getResources().getString(R.string.removal_settings_toast_on6)));
        arrayCheck.add(new ItemCheck(SMS, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isSmsParse(), "", getResources().getString(R.string.settings_switch_sms), R.drawable.ic_sms, getResources().getString(R.string.settings_switch_sms) + ":"));
        adapterCheck = new AdapterCheck(ActivitySettings.this, arrayCheck);
        rv_check.setAdapter(adapterCheck);
        //settings list
        arraySettings.add(new ItemSettings(THEME, getResources().getString(R.string.activity_settings_theme), getThemeString()));
        // The order of these adds defines the settings-list positions that the constants above and
        // the click handler rely on.
        arraySettings.add(new ItemSettings(LANGUAGE, getResources().getString(R.string.activity_set1), getLanguageString()));
        arraySettings.add(new ItemSettings(VALUTA, getResources().getString(R.string.activity_settings_currency), ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getCurrency()));
        arraySettings.add(new ItemSettings(BUDGET_PERIOD, getResources().getString(R.string.settings_list_13), getPeriodString()));
        // The budget-date row is added only for a repeating period, meaning any code other than 0.
        // Its value shows the stored date reordered as day-month-year, and minus becomes 0 when
        // the row exists or 1 when it does not.
        if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetPeriod() != 0) {
            arraySettings.add(new ItemSettings(BUDGET_DATE, getResources().getString(R.string.activity_settings23), MyApplication.getDay(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()) + "-" + MyApplication.getMonth(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()) + "-" + MyApplication.getYear(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate())));
            minus = 0;
        } else
            minus = 1;
        // When the budget-date row is missing, this row lands at position 4 instead of 5, which is
        // why other code addresses it as ALARM_TIME - minus.
        arraySettings.add(new ItemSettings(ALARM_TIME, getResources().getString(R.string.settings_item7_title), ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getNotificationTime()));
        arraySettings.add(new ItemSettings(CURRENCY_LIST, getResources().getString(R.string.settings_item11_title), ""));
        arraySettings.add(new ItemSettings(CLEAR, getResources().getString(R.string.settings_item8_title), ""));
        arraySettings.add(new ItemSettings(IMPORT, getResources().getString(R.string.title_activity_activity_import), ""));
        arraySettings.add(new ItemSettings(OTHER_SETTINGS, getResources().getString(R.string.other_settings5), ""));
        arraySettings.add(new ItemSettings(LIKE, getResources().getString(R.string.settings_item15_title), ""));
        arraySettings.add(new ItemSettings(POLICY, getResources().getString(R.string.settings_item12_title), ""));
        arraySettings.add(new ItemSettings(TERMS, getResources().getString(R.string.settings_item13_title), ""));
        arraySettings.add(new ItemSettings(OTHER, getResources().getString(R.string.settings_item16_title), ""));
        // The final non-setting entry. No branch of the list click handler matches its position,
        // with minus at either 0 or 1.
        arraySettings.add(new ItemSocial(0));
        adapterListSettings = new AdapterListSettings(ActivitySettings.this, arraySettings);
        rv_settings.setAdapter(adapterListSettings);

        //profile
        SetImageProfile();
        // Runs after SetImageProfile so that a custom icon file, when one is set, replaces the
        // placeholder chosen from the sex field. It also fills in the name and the status text.
        SetStatusProfile();

        //check
        rv_check.addOnItemTouchListener(new RecyclerItemClickListener(ActivitySettings.this, (view, position) -> {
            // A new builder is created for each click. Only the budget, rounding and SMS branches
            // publish an event from it.
            MainEvent.Builder builder = MainEvent.newBuilder();
            // This skips the budget and password switches. Both manage their own state in their
            // cases.
            if (position != BUDGET & position != PASSWORD) {
                // The item is flipped first, so the store calls in the switch below save the new
                // state. For example, a sound switch that was on becomes off, and setSound(false)
                // is written.
                arrayCheck.get(position).setEnabled(!arrayCheck.get(position).getEnabled());
                adapterCheck.notifyItemChanged(position);
                MyApplication.ToastShow(ActivitySettings.this, arrayCheck.get(position).getToastText(), arrayCheck.get(position).getEnabled() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
            }
            switch (position) {
                case BUDGET:
                    // With no repeating period, the budget cannot be switched on directly. The
                    // period dialog opens instead, and it turns the budget on if a period is
                    // picked.
                    if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetPeriod() == 0) {
                        VoidBudgetPeriod(true);
                    } else {
                        // The setting is written with the negated old state before the item is
                        // flipped, so both end up equal. Expense and profit views are then told to
                        // refresh.
                        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudget(!arrayCheck.get(position).getEnabled());
                        arrayCheck.get(position).setEnabled(!arrayCheck.get(position).getEnabled());
                        adapterCheck.notifyItemChanged(position);
                        MyApplication.ToastShow(ActivitySettings.this, arrayCheck.get(position).getToastText(), arrayCheck.get(position).getEnabled() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
                        builder.updateExpense(true).updateProfit(true).build();
                        DatabaseChangeEvent.getInstance().onChange(builder.build());
                    }
                    break;
                case SOUND:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setSound(((arrayCheck.get(position).getEnabled())));
                    break;
                case ALARM:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setNotification(((arrayCheck.get(position).getEnabled())));
                    break;
                case SYNC:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setSynchronization(((arrayCheck.get(position).getEnabled())));
                    // Sends message 4 to the main screen, but only when that screen has registered
                    // its handler.
                    if(ActivityMain.h != null)
                        ActivityMain.h.sendEmptyMessage(4);
                    break;
                case CURRENCY:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setCurrencyUpdate(((arrayCheck.get(position).getEnabled())));
                    break;
                case PASSWORD:
                    // Only opens the password screen. The switch itself changes later, through
                    // messages 0 and 3 on this screen's handler.
                    VoidPassword(true);
                    break;
                case DEC:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setRound(((arrayCheck.get(position).getEnabled())));
                    // The rounding change is published with reload set to false.
                    builder.reload(false);
                    DatabaseChangeEvent.getInstance().onChange(builder.build());
                    break;
                case SMS:
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setSmsParse(((arrayCheck.get(position).getEnabled())));
                    // Listeners are told to refresh SMS-based operations.
                    builder.updateSmsOperation(true);
                    DatabaseChangeEvent.getInstance().onChange(builder.build());
            }
        }));
        //string settings
        rv_settings.addOnItemTouchListener(new RecyclerItemClickListener(ActivitySettings.this, (view, position) -> {
            // An ActivityNotFoundException from any intent started below, such as a store page
            // with no app to handle it, is swallowed so the screen stays open.
            try {
                if (position == THEME) {
                    showDialogTheme();
                } else if (position == LANGUAGE) {
                    VoidLanguage();
                } else if (position == VALUTA) {
                    VoidCurrency();
                } else if (position == BUDGET_PERIOD) {
                    VoidBudgetPeriod(false);
                } else if (position == BUDGET_DATE & minus == 0) {
                    VoidBudgetDate();
                } else if (position == ALARM_TIME - minus) {
                    Calendar calendar = Calendar.getInstance();
                    // The picker starts at the current time in 24-hour mode, and the choice
                    // arrives in onTimeSet.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(ActivitySettings.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    tpd.setThemeDark(true);
                    tpd.vibrate(true);
                    tpd.dismissOnPause(true);
                    tpd.setAccentColor(Color.parseColor("#767A86"));
                    // Cancelling is only logged; the stored time stays unchanged.
                    tpd.setOnCancelListener(dialog -> Log.d("TimePicker", "Dialog was cancelled"));
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                } else if (position == CURRENCY_LIST - minus) {
                    startActivity(new Intent(getApplication(), ActivityCurrencyList.class));
                } else if (position == CLEAR - minus) {
                    // Clearing the database goes through VoidPassword(false), which routes through
                    // the password screen when a password is set.
                    VoidPassword(false);
                } else if (position == IMPORT - minus) {
                    startActivity(new Intent(ActivitySettings.this, ActivityImportExport.class));
                } else if (position == LIKE - minus) {
                    // Opens this app's store page through a market URI.
                    Intent intent_s = new Intent(Intent.ACTION_VIEW);
                    intent_s.setData(Uri.parse("market://details?id=ru.rallator.procoins.app"));
                    startActivity(intent_s);
                } else if (position == POLICY - minus) {
                    // The privacy and terms rows open web pages through Voids.openBrowser.
                    Voids.openBrowser(ActivitySettings.this, "http://www.finance-app.example/ru/privacy/");
                } else if (position == TERMS - minus) {
                    Voids.openBrowser(ActivitySettings.this, "http://www.finance-app.example/ru/terms/");
                } else if (position == OTHER - minus) {
                    Intent intent = new Intent(ActivitySettings.this, ActivityAbout.class);
                    startActivity(intent);
                } else if (position == OTHER_SETTINGS - minus){
                    Intent other_settings_intent = new Intent(this, ActivityOtherSettings.class);
                    startActivity(other_settings_intent);
                }
            } catch (ActivityNotFoundException anfe) {
                // no application can handle the intent
            }
        }));
        //profile
        itemProfile.setOnClickListener(v -> {
            // Tapping the profile block opens the account settings screen.
            Intent intent = new Intent(ActivitySettings.this, ActivityAccountSettings.class);
            startActivity(intent);
        });

        // The exit icon hands off to SQLiteClasses.VoidExitProfit.
        ivOut.setOnClickListener(view -> SQLiteClasses.VoidExitProfit(ActivitySettings.this));
        // Publishes this instance's handler through the static h so other code can post refresh
        // requests. Code 2 refreshes the profile, 1 the currency row, and 0 and 3 set the password
        // switch on and off; any other code is ignored.
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        tvName.setText(MyApplication.get_USER_NAME());
                        // A custom icon path is used only when it is non-null and non-empty.
                        // Otherwise the avatar falls back by sex code: "0" shows the male icon,
                        // "1" the female icon, and anything else the default icon.
                        boolean t = User.getInstance(ActivitySettings.this).getUser().getUserData().getIcon() != null;
                        if (!TextUtils.isEmpty(User.getInstance(ActivitySettings.this).getUser().getUserData().getIcon()) & t) {
                            Bitmap bitmap = BitmapFactory.decodeFile(User.getInstance(ActivitySettings.this).getUser().getUserData().getIcon());
                            RoundedBitmapDrawable drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, bitmap, "#5E6472");
                            ivIcon.setImageDrawable(drawable);
                        } else if (User.getInstance(ActivitySettings.this).getUser().getUserData().getSex().equals("0")) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                            RoundedBitmapDrawable drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, bitmap, "#5E6472");
                            ivIcon.setImageDrawable(drawable);
                        } else if (User.getInstance(ActivitySettings.this).getUser().getUserData().getSex().equals("1")) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                            RoundedBitmapDrawable drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, bitmap, "#5E6472");
                            ivIcon.setImageDrawable(drawable);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
                            RoundedBitmapDrawable drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, bitmap, "#5E6472");
                            ivIcon.setImageDrawable(drawable);
                        }
                        break;
                    // Reloads the currency row from the settings after a currency pick.
                    case 1:
                        ((ItemSettings) arraySettings.get(VALUTA)).setValue(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getCurrency());
                        adapterListSettings.notifyItemChanged(VALUTA);
                        break;
                    // 3 turns the password switch off and 0 turns it on, each with the matching
                    // toast. The click handler never flips this switch, so these two messages are
                    // the only way it changes after onCreate.
                    case 3:
                        arrayCheck.get(PASSWORD).setEnabled(false);
                        adapterCheck.notifyItemChanged(PASSWORD);
                        MyApplication.ToastShow(ActivitySettings.this, arrayCheck.get(PASSWORD).getToastText(), arrayCheck.get(PASSWORD).getEnabled() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
                        break;
                    case 0:
                        arrayCheck.get(PASSWORD).setEnabled(true);
                        adapterCheck.notifyItemChanged(PASSWORD);
                        MyApplication.ToastShow(ActivitySettings.this, arrayCheck.get(PASSWORD).getToastText(), arrayCheck.get(PASSWORD).getEnabled() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
                        break;
                }
            }
        };
    }

    /**
     * Dialog to pick the budget period. The list position is stored as the period code: 0 no
     * repeating period, 1 one week, 2 one month, 3 three months, 4 one year. This order must match
     * getPeriodString. is_switch is true when the dialog is opened from the budget switch; then
     * picking a period other than 0 also turns the budget on.
     */
    private void VoidBudgetPeriod(final boolean is_switch) {
        // Reuses the same list-dialog layout as the language, currency and theme pickers.
        final Dialog dialog = new Dialog(ActivitySettings.this, R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_lang);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RecyclerView rv_lang = dialog.findViewById(R.id.rv_lang);
        LinearLayoutManager llm = new LinearLayoutManager(dialog.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lang.setLayoutManager(llm);

        tv_title.setText(getResources().getString(R.string.settings_list_13_title));
        final List<String> item_backup = new ArrayList<>();
        item_backup.add(getResources().getString(R.string.statistics_month0));
        item_backup.add(getResources().getString(R.string.activity_budget1));
        item_backup.add(getResources().getString(R.string.statistics_month));
        item_backup.add(getResources().getString(R.string.statistics_month4));
        item_backup.add(getResources().getString(R.string.statistics_year));
        AdapterBudget adapterBudget = new AdapterBudget(ActivitySettings.this, item_backup, false);
        rv_lang.setAdapter(adapterBudget);
        // A click stores the period, updates the period row, then adjusts the budget-date row, the
        // start date and the budget switch before closing the dialog.
        rv_lang.addOnItemTouchListener(new RecyclerItemClickListener(dialog.getContext(), (view, position) -> {
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetPeriod(position);
            ((ItemSettings) arraySettings.get(BUDGET_PERIOD)).setValue(item_backup.get(position));
            adapterListSettings.notifyItemChanged(BUDGET_PERIOD);
            Calendar c = Calendar.getInstance();
            // Choosing no period sets the start date to 1 January of the current year and removes
            // the date row if it is present, shifting every later row up by one.
            if (position == 0) {
                if (minus == 0) {
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetDateStart(MyApplication.getYear(MyApplication.get_TODAY()) + "-01-01");
                    arraySettings.remove(BUDGET_DATE);
                    adapterListSettings.notifyItemRemoved(BUDGET_DATE);
                    minus = 1;
                }
            } else {
                // For a repeating period, the start date is recomputed by walking from the stored
                // budget date.
                c.setTime(Voids.stringToDate(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()));
                String date = DateManager.getDateFormatDBLocal().format(c.getTime());
                boolean b = true;
                // move the budget date by whole periods until the period that contains today is found
                do {
                    // Dates are compared as integers built from the year, month and day text.
                    // Example: monthly period, budget date the 15th of January, today the 10th of
                    // March. The 15ths of January and February are not after today, so the date
                    // moves forward twice to the 15th of March, which is after today. The calendar
                    // then steps back one month, and the 15th of February becomes the start.
                    if (Integer.valueOf(MyApplication.getYear(date) + MyApplication.getMonth(date) + MyApplication.getDay(date)) > Integer.valueOf(MyApplication.getYear(MyApplication.get_TODAY()) + MyApplication.getMonth(MyApplication.get_TODAY()) + MyApplication.getDay(MyApplication.get_TODAY()))) {
                        switch (position) {
                            case 1:
                                // Adding WEEK_OF_MONTH moves the date by whole weeks, crossing
                                // month borders as needed.
                                c.add(Calendar.WEEK_OF_MONTH, -1);
                                break;
                            case 2:
                                c.add(Calendar.MONTH, -1);
                                break;
                            case 3:
                                c.add(Calendar.MONTH, -3);
                                break;
                            case 4:
                                c.add(Calendar.YEAR, -1);
                                break;
                        }
                        // Stores the date one period before the first date found after today, then
                        // ends the loop. A budget date equal to today therefore gives today
                        // itself.
                        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetDateStart(DateManager.getDateFormatDBLocal().format(c.getTime()));
                        b = false;
                    } else {
                        // The date is still on or before today, so it advances one period and the
                        // test runs again.
                        switch (position) {
                            case 1:
                                c.add(Calendar.WEEK_OF_MONTH, 1);
                                break;
                            case 2:
                                c.add(Calendar.MONTH, 1);
                                break;
                            case 3:
                                c.add(Calendar.MONTH, 3);
                                break;
                            case 4:
                                c.add(Calendar.YEAR, 1);
                                break;
                        }
                        date = DateManager.getDateFormatDBLocal().format(c.getTime());
                    }
                } while (b);
                // When the date row was missing, it is inserted back at its slot, and minus
                // returns to 0 so later rows regain their full positions.
                if (minus == 1) {
                    arraySettings.add(BUDGET_DATE, new ItemSettings(BUDGET_DATE, getResources().getString(R.string.activity_settings23), MyApplication.getDay(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()) + "-" + MyApplication.getMonth(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()) + "-" + MyApplication.getYear(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate())));
                    adapterListSettings.notifyItemInserted(BUDGET_DATE);
                    minus = 0;
                }
            }


            // Choosing no period while the budget is on turns the budget off, updating both the
            // switch item and the setting and showing a toast.
            if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).isBudget() & position == 0) {
                MyApplication.ToastShow(ActivitySettings.this, getResources().getString(R.string.settings_toast_budget), "");
                arrayCheck.get(BUDGET).setEnabled(false);
                adapterCheck.notifyItemChanged(BUDGET);
                ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudget(false);
            }
            // When the dialog was opened from the switch and a repeating period was picked, the
            // budget is switched on.
            if(is_switch && position != 0){
                arrayCheck.get(BUDGET).setEnabled(true);
                adapterCheck.notifyItemChanged(BUDGET);
                MyApplication.ToastShow(ActivitySettings.this, arrayCheck.get(BUDGET).getToastText(), getResources().getString(R.string.on));
                ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudget(true);
            }
            // Expense and profit views refresh after every pick.
            DatabaseChangeEvent.getInstance().onChange(MainEvent.newBuilder().updateExpense(true).updateProfit(true).build());
            dialog.cancel();

        }));

        dialog.setOnCancelListener(dialog1 -> dialog.cancel());
        dialog.show();
        // Copies the activity's system UI visibility flags onto the dialog window after show, so
        // the dialog keeps the same bar visibility as the screen behind it.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Shows the currency choices returned by MyApplication.getCurrencyRate. The last entry opens
     * the full currency list instead of being chosen.
     */
    private void VoidCurrency() {
        final Dialog dialog = new Dialog(ActivitySettings.this, R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_lang);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RecyclerView rv_lang = dialog.findViewById(R.id.rv_lang);
        LinearLayoutManager llm = new LinearLayoutManager(dialog.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lang.setLayoutManager(llm);
        tv_title.setText(getResources().getString(R.string.settings_currency_choose));
        final List<String> item_currency = MyApplication.getCurrencyRate(ActivitySettings.this);
        AdapterBudget adapterBudget = new AdapterBudget(ActivitySettings.this, item_currency, true);
        rv_lang.setAdapter(adapterBudget);
        rv_lang.addOnItemTouchListener(new RecyclerItemClickListener(dialog.getContext(), (view, position) -> {
            if (position == item_currency.size() - 1)
                startActivity(new Intent(ActivitySettings.this, ActivityCurrencyList.class));
            else {
                // Persists the code to the personal database and the settings singleton. It then
                // asks this screen (message 1) and the home screen (message 5) to refresh, and
                // publishes an updateAll event without reload.
                SQLiteClasses.InsertPersonalBD(ActivitySettings.this, "currency", item_currency.get(position));
                ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setCurrency(item_currency.get(position));
                if (h != null) {
                    h.sendEmptyMessage(1);
                }
                if (FragmentHomeScreen.h != null)
                    FragmentHomeScreen.h.sendEmptyMessage(5);
                MainEvent.Builder builder = MainEvent.newBuilder().reload(false).updateAll(true);
                DatabaseChangeEvent.getInstance().onChange(builder.build());
            }
            // The dialog closes in both branches, including after opening the currency list.
            dialog.dismiss();
        }));

        dialog.setOnCancelListener(dialog1 -> dialog.cancel());
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Date picker for the budget date, preset to the stored date. The chosen day is stored as
     * year-month-day, shown as day-month-year, and the budget start date is recomputed from it.
     */
    private void VoidBudgetDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(Voids.stringToDate(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()));
        DatePickerDialog tpd = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            String year_s = String.valueOf(year);
            // monthOfYear is zero-based. Adding 1 and padding to two digits turns March 5 into
            // "03" and "05".
            String month_s = String.valueOf(monthOfYear + 1);
            String day_s = String.valueOf((dayOfMonth));
            if (day_s.length() == 1) {
                day_s = "0" + day_s;
            }
            if (month_s.length() == 1) {
                month_s = "0" + month_s;
            }
            // Only days 1 to 28 are accepted. Days 29 to 31 show a toast and return before
            // anything is saved or the home screen is notified.
            if (day_s.equals("29") | day_s.equals("30") | day_s.equals("31")) {
                MyApplication.ToastShow(ActivitySettings.this, getResources().getString(R.string.setting_period_date), "");
                return;
            } else {
                ((ItemSettings) arraySettings.get(BUDGET_DATE)).setValue(day_s + "-" + month_s + "-" + year_s);
                // This row is present here because the picker is only opened while minus is 0.
                adapterListSettings.notifyItemChanged(BUDGET_DATE);
                SQLiteClasses.InsertPersonalBD(ActivitySettings.this, "settings_budget_date", year_s + "-" + month_s + "-" + day_s);
                ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetDate(year_s + "-" + month_s + "-" + day_s);
                Calendar c1 = Calendar.getInstance();
                if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetPeriod() == 0) {
                    // Without a repeating period, the start date is set to a fixed early constant
                    // instead of being walked.
                    ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetDateStart("1990-01-01");
                } else {
                    // The same walk as in VoidBudgetPeriod, but driven by the stored period code
                    // instead of a dialog position.
                    c1.setTime(Voids.stringToDate(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetDate()));
                    String date = DateManager.getDateFormatDBLocal().format(c1.getTime());
                    boolean b = true;
                    // move the budget date by whole periods until the period that contains today is found
                    do {
                        if (Integer.valueOf(MyApplication.getYear(date) + MyApplication.getMonth(date) + MyApplication.getDay(date)) > Integer.valueOf(MyApplication.getYear(MyApplication.get_TODAY()) + MyApplication.getMonth(MyApplication.get_TODAY()) + MyApplication.getDay(MyApplication.get_TODAY()))) {
                            switch (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetPeriod()) {
                                case 1:
                                    c1.add(Calendar.WEEK_OF_MONTH, -1);
                                    break;
                                case 2:
                                    c1.add(Calendar.MONTH, -1);
                                    break;
                                case 3:
                                    c1.add(Calendar.MONTH, -3);
                                    break;
                                case 4:
                                    c1.add(Calendar.YEAR, -1);
                                    break;
                            }
                            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setBudgetDateStart(DateManager.getDateFormatDBLocal().format(c1.getTime()));
                            b = false;
                        } else {

                            switch (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getBudgetPeriod()) {
                                case 1:
                                    c1.add(Calendar.WEEK_OF_MONTH, 1);
                                    break;
                                case 2:
                                    c1.add(Calendar.MONTH, 1);
                                    break;
                                case 3:
                                    c1.add(Calendar.MONTH, 3);
                                    break;
                                case 4:
                                    c1.add(Calendar.YEAR, 1);
                                    break;
                            }
                            date = DateManager.getDateFormatDBLocal().format(c1.getTime());
                        }
                    } while (b);
                }
            }
            if (FragmentHomeScreen.h != null) {
                // After a valid pick, the home screen is sent what 2 with arg1 -1 and arg2 1.
                Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                FragmentHomeScreen.h.sendMessage(msg);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Same dark styling and accent as the time picker; it closes itself if the activity
        // pauses.
        tpd.setThemeDark(true);
        tpd.vibrate(true);
        tpd.dismissOnPause(true);
        tpd.setAccentColor(Color.parseColor("#767A86"));
        tpd.show(getFragmentManager(), "Datepickerdialog");

    }

    /**
     * Language picker. Names and codes come from two resource arrays paired by index, so
     * item_lang_chr needs at least as many entries as item_lang.
     */
    private void VoidLanguage() {
        final Dialog dialog = new Dialog(ActivitySettings.this, R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_lang);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RecyclerView rv_lang = dialog.findViewById(R.id.rv_lang);
        LinearLayoutManager llm = new LinearLayoutManager(dialog.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lang.setLayoutManager(llm);
        tv_title.setText(getResources().getString(R.string.activity_lang1));
        String[] item_lang = getResources().getStringArray(R.array.item_lang);
        String[] item_lang_r = getResources().getStringArray(R.array.item_lang_chr);
        final List<ItemLang> itemLangList = new ArrayList<>();
        for (int i = 0; i < item_lang.length; i++) {
            ItemLang item = new ItemLang(item_lang[i], item_lang_r[i]);
            itemLangList.add(item);
        }
        AdapterRvLanguage adapterBudget = new AdapterRvLanguage(itemLangList);
        rv_lang.setAdapter(adapterBudget);
        rv_lang.addOnItemTouchListener(new RecyclerItemClickListener(dialog.getContext(), (view, position) -> {
            // Stores the chosen code and shows a toast, while the row shows the chosen display
            // name.
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setLanguage(itemLangList.get(position).chr);
            MyApplication.ToastShow(ActivitySettings.this, getResources().getString(R.string.activity_lang), "");
            ((ItemSettings) arraySettings.get(LANGUAGE)).setValue(itemLangList.get(position).name);
            adapterListSettings.notifyItemChanged(LANGUAGE);
            dialog.cancel();
        }));

        dialog.setOnCancelListener(dialog1 -> dialog.cancel());
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Theme picker. A pick saves the theme id, applies the matching night mode and restarts this
     * screen.
     */
    private void showDialogTheme() {
        final Dialog dialog = new Dialog(ActivitySettings.this, R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_lang);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RecyclerView rv_lang = dialog.findViewById(R.id.rv_lang);
        LinearLayoutManager llm = new LinearLayoutManager(dialog.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lang.setLayoutManager(llm);
        tv_title.setText(getResources().getString(R.string.activity_settings_theme));
        final List<SettingThemeItem> settingThemeItemList = new ArrayList<>();
        // One entry per ThemeInterface value in enum order, so a list position equals the enum's
        // ordinal.
        for(ThemeInterface themeInterfaces : ThemeInterface.values()){
            SettingThemeItem settingThemeItem = new SettingThemeItem(themeInterfaces.getNameRes(), themeInterfaces.getId());
            settingThemeItemList.add(settingThemeItem);
        }
        SettingThemeAdapter adapterBudget = new SettingThemeAdapter(settingThemeItemList);
        rv_lang.setAdapter(adapterBudget);
        rv_lang.addOnItemTouchListener(new RecyclerItemClickListener(dialog.getContext(), (view, position) -> {
            // The stored value is the theme id, not the list position.
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setTheme(settingThemeItemList.get(position).getId());
            // Theme ids map to night modes: SYSTEM to MODE_NIGHT_FOLLOW_SYSTEM, DARK to YES, LIGHT to NO.
            // Any other id leaves the mode unchanged.
            if (settingThemeItemList.get(position).getId() == ThemeInterface.SYSTEM.getId())
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            else if (settingThemeItemList.get(position).getId() == ThemeInterface.DARK.getId())
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            else if (settingThemeItemList.get(position).getId() == ThemeInterface.LIGHT.getId())
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            ((ItemSettings) arraySettings.get(THEME)).setValue(getResources().getString(settingThemeItemList.get(position).getNameRes()));
            adapterListSettings.notifyItemChanged(THEME);
            dialog.cancel();

            // RESULT_OK is set before finish so the caller receives it. The activity then restarts
            // itself with its own intent so it is rebuilt under the new night mode.
            setResult(RESULT_OK);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }));

        dialog.setOnCancelListener(DialogInterface::cancel);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Routes both the password switch (true) and the clear-database row (false). With no password
     * set, the switch opens the password screen marked "settings" and clearing opens
     * ActivityClearDatabase directly. With a password set, both open the password screen, marked
     * "pass" or "clear".
     */
    private void VoidPassword(boolean is_pass_and_clear) {
        if (TextUtils.isEmpty(MyApplication.get_ACCOUNT_PASSWORD())) {
            if (is_pass_and_clear) {
                Intent intent = new Intent(getApplication(), ActivitySettingsPassword.class);
                intent.putExtra("activity", "settings");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplication(), ActivityClearDatabase.class);
                startActivity(intent);
            }
        } else {
            if (is_pass_and_clear) {
                Intent intent = new Intent(getApplication(), ActivitySettingsPassword.class);
                intent.putExtra("activity", "pass");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplication(), ActivitySettingsPassword.class);
                intent.putExtra("activity", "clear");
                startActivity(intent);
            }
        }
    }

    private void SetStatusProfile() {
        Account current = User.getInstance(ActivitySettings.this);
        // With no user, nothing is changed.
        if(current.getUser() == null)
            return;

        // Without user data, only a local account gets status text; any other status leaves the
        // views untouched.
        if(current.getUser().getUserData() == null && current.isStatus() != Account.Status.LOCAL)
            return;
        if(current.getUser().getUserData() == null && current.isStatus() == Account.Status.LOCAL) {
            tvStatus.setText(getResources().getText(R.string.draweble_left_status));
            return;
        }
        // The display name is "surname name". When both parts are empty, the trimmed text is blank
        // and the email is shown instead.
        String name = User.getInstance(ActivitySettings.this).getUser().getUserData().getSurname() + " " + User.getInstance(ActivitySettings.this).getUser().getUserData().getName();
        tvName.setText(TextUtils.isEmpty(name.trim()) ? User.getInstance(ActivitySettings.this).getUser().getEmail() : name);

        // A non-empty icon path replaces the placeholder set by SetImageProfile with the decoded
        // file.
        if (!TextUtils.isEmpty(User.getInstance(ActivitySettings.this).getUser().getUserData().getIcon())) {
            mBitmap = BitmapFactory.decodeFile(User.getInstance(ActivitySettings.this).getUser().getUserData().getIcon());
            drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, mBitmap, "#5E6472");
            ivIcon.setImageDrawable(drawable);
        }

        // Unlimited, limited, local and finished each get their own status text, and the limited
        // text adds the formatted buy_to date. Any other status leaves the text as it was.
        if (current.isStatus() == Account.Status.UNLIMITED)
            tvStatus.setText(getResources().getString(R.string.title_activity_activity_shop99));
        else if (current.isStatus() == Account.Status.LIMITED)
            tvStatus.setText(getResources().getText(R.string.activity_homescreen_drawer_left_subscription) + " " + MyApplication.GetDateName(ActivitySettings.this, User.getInstance(ActivitySettings.this).getUser().getBuy_to(), new int[]{1, 1, 1}, true, false));
        else if (current.isStatus() == Account.Status.LOCAL)
            tvStatus.setText(getResources().getText(R.string.draweble_left_status));
        else if (current.isStatus() == Account.Status.FINISHED)
            tvStatus.setText(getResources().getText(R.string.draweble_left_status_subscription));
    }

    /**
     * Sets a placeholder avatar by sex code: "0" male, "1" female, anything else or missing user
     * data the default icon.
     */
    private void SetImageProfile() {
        if (User.getInstance(ActivitySettings.this).getUser().getUserData() != null) {
            if (User.getInstance(ActivitySettings.this).getUser().getUserData().getSex().equals("0")) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, mBitmap, "#5E6472");
                ivIcon.setImageDrawable(drawable);
            } else if (User.getInstance(ActivitySettings.this).getUser().getUserData().getSex().equals("1")) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, mBitmap, "#5E6472");
                ivIcon.setImageDrawable(drawable);
            } else {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, mBitmap, "#5E6472");
                ivIcon.setImageDrawable(drawable);
            }
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
            drawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivitySettings.this, mBitmap, "#5E6472");
            ivIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Looks up the stored theme id with ThemeInterface.findById and returns that theme's display
     * name.
     */
    private String getThemeString(){
        ThemeInterface themeInterface;
            themeInterface = ThemeInterface.Companion.findById(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getTheme());
        return getResources().getString(themeInterface.getNameRes());
    }

    /**
     * Maps the stored language code to a display name from item_lang. A value equal to the
     * activity_sett_lang string yields "default". RU (in any case), EN, UK, BE, PL and ZH map to
     * indexes 1 to 6, and anything else maps to index 0, so the array order must follow this
     * mapping.
     */
    private String getLanguageString(){
        String[] itemLang = getResources().getStringArray(R.array.item_lang);
        if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals(getResources().getString(R.string.activity_sett_lang)))
            return "default";
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equalsIgnoreCase("RU"))
            return itemLang[1];
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals("EN"))
            return itemLang[2];
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals("UK"))
            return itemLang[3];
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals("BE"))
            return itemLang[4];
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals("PL"))
            return itemLang[5];
        else if(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getLanguage().equals("ZH"))
            return itemLang[6];
        else
            return itemLang[0];
    }

    /**
     * Label for the stored period code, using the same strings in the same order as the period
     * dialog; an unknown code yields an empty string.
     */
    private String getPeriodString(){
        String value = "";
        switch (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getBudgetPeriod()) {
            case 0:
                value = getResources().getString(R.string.statistics_month0);
                break;
            case 1:
                value = getResources().getString(R.string.activity_budget1);
                break;
            case 2:
                value = getResources().getString(R.string.statistics_month);
                break;
            case 3:
                value = getResources().getString(R.string.statistics_month4);
                break;
            case 4:
                value = getResources().getString(R.string.statistics_year);
                break;
        }
        return value;

    }

    @Override
    protected void onDestroy() {
        // Clears the static h only when it still holds this instance's handler. After a theme
        // restart, the new instance may already have replaced it.
        if (h == ownHandler)
            h = null;
        // Drops any pending messages so none reach this destroyed screen.
        if (ownHandler != null)
            ownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Inflates the menu resource; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow simply finishes this screen.
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the notification time from the picker opened in the settings list; the seconds
     * value is not used.
     */
    @Override
    public void onTimeSet(TimePickerDialog tpd, int hourOfDay, int minute, int second) {
        String hour, min;
        // Pads hours and minutes to two digits, so 7:05 becomes "07:05".
        if (hourOfDay < 10)
            hour = "0" + hourOfDay;
        else
            hour = hourOfDay + "";
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = minute + "";
        }
        String getTime = hour + ":" + min;
        ((ItemSettings) arraySettings.get(ALARM_TIME - minus)).setValue(getTime);
        // The row index subtracts minus because the budget-date row may be absent.
        adapterListSettings.notifyItemChanged(ALARM_TIME - minus);
        // Saves the time to the personal database and the settings singleton, then calls
        // startedPlanned and startedBackUp with the newly stored time.
        SQLiteClasses.InsertPersonalBD(ActivitySettings.this, "settings_notification_time", getTime);
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).setNotificationTime(getTime);
        ru.rallator.procoins.app.Other.Services.Voids.startedPlanned(ActivitySettings.this, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getNotificationTime());
        ru.rallator.procoins.app.Other.Services.Voids.startedBackUp(ActivitySettings.this, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(ActivitySettings.this).getNotificationTime());
    }

}
