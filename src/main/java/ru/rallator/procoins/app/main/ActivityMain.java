/*
 * Runs the app's main screen: it puts a home fragment in the content area and fills two drawers.
 * The left drawer shows the profile, the account status, menu items with counts and a sync item;
 * the right drawer lists templates. onCreate builds the static handler h, which maps small message
 * codes to redrawing the drawers, the avatar or the sync item, or to starting another sync; the
 * Synchronization completion callbacks also post to it. Sync progress is shared through the
 * countSync and time fields and MyApplication flags. Rx subscriptions collect in disposables, and
 * database change events arrive through change, which is registered in onCreate and removed in
 * onDestroy.
 */
package ru.rallator.procoins.app.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_LOGIN;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Item.Login;
import ru.rallator.procoins.app.Account.ActivityAccountCreate;
import ru.rallator.procoins.app.Account.ActivityAccountSettings;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Components.BadgeDrawerArrowDrawable;
import ru.rallator.procoins.app.Components.shortcuts.Shortcuts;
import ru.rallator.procoins.app.Dialog.DialogTerms.TermsUserSelection;
import ru.rallator.procoins.app.Dialog.Dialogs;
import ru.rallator.procoins.app.Dialog.Share.DialogShare;
import ru.rallator.procoins.app.Drawer.Left.AdapterLeft;
import ru.rallator.procoins.app.Drawer.Left.item;
import ru.rallator.procoins.app.Drawer.Right.FragmentPage.AdapterTemplate;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemsMenu;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Order.ActivityOrderHomeScreen;
import ru.rallator.procoins.app.Order.ActivityOrderTemplate;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Sync.v2.Synchronization;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Template.ActivityTemplateCreate;
import ru.rallator.procoins.app.Units.Job;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

/**
 * Main activity that also listens for database change events and reacts to them by refreshing the
 * left menu and the sync item.
 */
public class ActivityMain extends ProCoinsAppCompatActivity implements Settings, DatabaseChangeEvent.DatabaseChangeListener {
    /**
     * Static so other classes can post message codes to this activity. It is reassigned in each
     * onCreate, so messages reach the handler of the most recently created instance.
     */
    public static Handler h;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout mDrawerLayout;
    private RecyclerView lvLeft;
    private Drawable drawItemSync;
    private LinearLayout itemSync;
    private ImageView ivSortTemplate;
    private RecyclerView lvTemplate;
    private TextView tvNameSync, tvCountSync, tvSurname;
    private ImageView ivCircle;
    /**
     * countSync counts RunSync attempts in one retry chain and goes back to 0 when the chain ends.
     * time is raised by message 6 and picks the progress dots: 0 gives none, 1 gives ".", 2 gives
     * "..", and 3 or more gives "...".
     */
    private int countSync = 0, time = 0;
    /**
     * Holds the latest subscription made by drawableMenuLeft or restartLogin; every one of them is
     * also added to disposables.
     */
    private Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Armed by the first back press and cleared 2000 ms later by a delayed task, so two presses in
     * that window leave the app.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    public void change(MainEvent event) {
        // A full update redraws the left menu. Otherwise the menu is redrawn only when the repeat,
        // SMS or planned operation flags are set, because those are the three counts the menu
        // shows. The sync item is refreshed for every event, since any change can alter the number
        // of unsent rows.
        if (event.isUpdateAll()) {
            drawableMenuLeft();
            UpdateSyncIten();
        } else {
            if (event.isUpdateRepeatOperation() || event.isUpdateSmsOperation() || event.isUpdatePlanedOperation())
                drawableMenuLeft();
            UpdateSyncIten();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The key is this instance's toString(); onDestroy unsubscribes with the same key, so the
        // two calls must use the same value.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);

        // Воссоздаем ActionBar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar only returns a bar after setSupportActionBar above; the home-as-up
        // arrow is what the drawer toggle later draws into.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TagsManager.getInstance(this).refresh();
        new Shortcuts().init(this);

        FragmentHomeScreen fragmentHomeScreen = new FragmentHomeScreen();
        // Both extras are optional. When "category" is non-empty, the operation-create screen is
        // opened with both values at the end of onCreate.
        String category = getIntent().getStringExtra("category");
        String fromCategory = getIntent().getStringExtra("fromcategory");

        Job.runUpdateBudgetPeriod(this);
        // The background shown while a sync is running; RunSync and message 6 reuse this one
        // Drawable.
        drawItemSync = getResources().getDrawable(R.color.flat_color2);
        // Created on the main thread, so handleMessage runs on the UI thread and may touch views.
        // Codes: 1 rebuilds the template list, 2 the left menu, 3 the name and avatar, 4 the sync
        // item, 5 starts another sync, 6 advances the progress dots.
        h = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        drawableMenuRight(ActivityMain.this);
                        break;
                    case 2:
                        drawableMenuLeft();
                        break;
                    case 3:
                        tvSurname.setText(MyApplication.get_USER_NAME());
                        // The avatar uses the user's icon file when its path is non-empty.
                        // Otherwise the sex value picks a picture: "0" gives the male icon, "1"
                        // the female icon, and any other value the default profile icon.
                        if ((User.getInstance(ActivityMain.this).getUser().getUserData().getIcon() != null) & !TextUtils.isEmpty(User.getInstance(ActivityMain.this).getUser().getUserData().getIcon())) {
                            Bitmap bm = BitmapFactory.decodeFile(new File(User.getInstance(ActivityMain.this).getUser().getUserData().getIcon()).getAbsolutePath());
                            // Every avatar branch wraps its bitmap the same way, as a rounded
                            // drawable with a border colour.
                            RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivityMain.this, bm, "#5E6472");
                            ivCircle.setImageDrawable(roundedBitmapDrawable);
                        } else {
                            if (User.getInstance(ActivityMain.this).getUser().getUserData().getSex().equals("0")) {
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                                RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivityMain.this, bm, "#5E6472");
                                ivCircle.setImageDrawable(roundedBitmapDrawable);
                            } else if (User.getInstance(ActivityMain.this).getUser().getUserData().getSex().equals("1")) {
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                                RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivityMain.this, bm, "#5E6472");
                                ivCircle.setImageDrawable(roundedBitmapDrawable);
                            } else {
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
                                RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(ActivityMain.this, bm, "#5E6472");
                                ivCircle.setImageDrawable(roundedBitmapDrawable);
                            }
                        }
                        break;
                    case 4:
                        UpdateSyncIten();
                        break;
                    case 5:
                        RunSync();
                        break;
                    case 6:
                        time++;
                        itemSync.setBackgroundDrawable(drawItemSync);
                        tvCountSync.setVisibility(View.GONE);
                        // Example: after three messages time is 3, and so is every later value
                        // such as 5, so the label gets "..."; with time 1 it gets ".".
                        tvNameSync.setText(getResources().getString(R.string.menu_sync3) + (time == 0 ? "" : (time == 1 ? "." : (time == 2 ? ".." : "..."))));
                        break;
                }
            }
        };

        // When sync is enabled, a sync starts at launch with first argument 0 (RunSync passes 1).
        // Its callback refreshes the sync item through code 4 and resets the retry counter; this
        // start does not raise countSync.
        if (ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).isSynchronization()) {
            new Synchronization(this, 0, true, true,
                    MyApplication.getAccountSynchronization(this),
                    () -> {
                        h.sendEmptyMessage(4);
                        countSync = 0;
                    }).build();
        }
        // init binds the drawer views and creates toggle. The handler cases, drawableMenuLeft and
        // onPostCreate all use these.
        init();

        // The home fragment replaces whatever sits in the content container, so a recreated
        // activity does not stack a second copy.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.support.design.R.id.content, fragmentHomeScreen);
        fragmentTransaction.commit();

        // At most one dialog is shown, in this order: the terms dialog while the terms are not
        // accepted, then the 404 error dialog when its flag is set, then the rating dialog.
        if (!TermsUserSelection.getInstance(this).getUserSelection()) {
            Dialogs.dialogTerms(this);
        } else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            if (MyApplication.get_ERROR_404()) {
                Dialogs.dialogError404(this);
            } else {
                // The rating dialog needs a stored run count above 30 and no saved like: 31 runs
                // gives the dialog, 30 does not.
                boolean count = prefs.getInt("count_app_run", 0) > 30;
                boolean like = prefs.getBoolean("app_like", false);
                if (!like & count) {
                    Dialogs.dialogLike(this);
                }
            }
        }

        // Opening the create screen last lets it sit on top of the fully built main screen.
        if (!TextUtils.isEmpty(category)) {
            startActivity(ActivityOperationCreate.getInstance(this, fromCategory, category));
        }
        ru.rallator.procoins.app.Planned.Void.PlayJob(this, DBHelper.getInstance(this), User.getInstance(this).getUser().getId());
    }

    private void drawableMenuLeft() {
        // Badge choice, only for accounts that are not UNLIMITED: a pending stock gives a "%"
        // badge, else pending referrals give a badge with empty text. Otherwise the toggle gets a
        // plain arrow tinted white.
        if ((User.getInstance(this).stock()) & (User.getInstance(this).isStatus() != Account.Status.UNLIMITED)) {
            BadgeDrawerArrowDrawable d = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext());
            toggle.setDrawerArrowDrawable(d);
            d.setText("%");
        } else if ((User.getInstance(this).refferals()) & (User.getInstance(this).isStatus() != Account.Status.UNLIMITED)) {
            BadgeDrawerArrowDrawable d = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext());
            toggle.setDrawerArrowDrawable(d);
            d.setText("");
        } else {
            DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(this);
            drawerArrowDrawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            toggle.setDrawerArrowDrawable(drawerArrowDrawable);
        }
        // zip waits for all three counts, which are queried on the io scheduler, and delivers them
        // as one array on the main thread. Example: repeat 2, planned 0 and sms 5 become {2, 0,
        // 5}, passed to ItemsMenu.items in that order.
        disposable = Observable.zip(
                getOperationRepeat(),
                getOperationPlanned(),
                getSmsTransaction(),
                (repeat, planned, sms) -> new Integer[]{repeat, planned, sms})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        counts -> setItemsLeftMenu(ItemsMenu.items(this, counts[0], counts[1], counts[2], User.getInstance().isStatus() == Account.Status.UNLIMITED, User.getInstance().stock(), User.getInstance().refferals(), MyApplication.getSavingAccountUsed(this))),
                        throwable -> {
                            // If any of the three queries fails, the menu is still built, with
                            // every count set to 0.
                            Log.e(toString(), throwable.getMessage(), throwable);
                            setItemsLeftMenu(ItemsMenu.items(this, 0, 0, 0, User.getInstance().isStatus() == Account.Status.UNLIMITED, User.getInstance().stock(), User.getInstance().refferals(), MyApplication.getSavingAccountUsed(this)));
                        }
                );
        disposables.add(disposable);
    }

    private void setItemsLeftMenu(List<item> items) {
        // A new adapter is made on each redraw; it gets the drawer layout it belongs to.
        AdapterLeft drawerAdapter = new AdapterLeft(this, items, mDrawerLayout);
        lvLeft.setAdapter(drawerAdapter);
    }


    private void init() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Opening or closing the drawer invalidates the options menu, so the action bar items are
        // rebuilt for the new drawer state.
        toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, R.string.activity_lenta_toolbar1, R.string.activity_homescreen_drawer_left_subscription) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        toggle.setDrawerIndicatorEnabled(true);

        // The toggle listens to the drawer, so the hamburger icon animates with it and
        // onOptionsItemSelected can open it.
        mDrawerLayout.setDrawerListener(toggle);

        lvLeft = findViewById(R.id.lv_item_left);

        TextView tvEmail = findViewById(R.id.tv_email);
        tvSurname = findViewById(R.id.tv_surname);
        TextView tvShop = findViewById(R.id.tv_shop);
        tvNameSync = findViewById(R.id.tv_name_sync);
        tvCountSync = findViewById(R.id.tv_count_sync);
        ivCircle = findViewById(R.id.iv_circle);
        LinearLayout itemName = findViewById(R.id.item_name);
        ImageView ivShare = findViewById(R.id.iv_share);
        itemSync = findViewById(R.id.item_sync);
        Button btnRegister = findViewById(R.id.btn_register);
        // Binds the right drawer and fills it with templates before the left drawer is set up.
        initRightDrawable1();

        Bitmap bm = null;
        // A stock is flagged when the current stock value differs from the one already shown and
        // is not -1. Referrals are flagged when the current value differs from the shown one and
        // is not 0. Example: STOCK 5 and shown 3 gives true; STOCK -1 gives false.
        User.getInstance(this).setStock(MyApplication.getShowSTOCK() != MyApplication.getSTOCK() & MyApplication.getSTOCK() != -1);
        User.getInstance(this).setRefferals(MyApplication.getShowREFFERALS() != MyApplication.getREFFERALS() & MyApplication.getREFFERALS() != 0);
        tvEmail.setText(User.getInstance(this).getUser().getEmail());
        MyApplication.set_USER_NAME(Voids.getNameUser(this));
        tvSurname.setText(MyApplication.get_USER_NAME());

        // With no icon path, a bundled picture is chosen by sex. With a path, the file is decoded
        // and shown at once; the lines below rebuild the drawable from bm whichever branch ran.
        if (TextUtils.isEmpty(User.getInstance(this).getUser().getUserData().getIcon())) {
            if (User.getInstance(this).getUser().getUserData().getSex().equals("0")) {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
            } else if (User.getInstance(this).getUser().getUserData().getSex().equals("1")) {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
            }
        } else {
            bm = BitmapFactory.decodeFile(User.getInstance(this).getUser().getUserData().getIcon());
            if (bm != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, bm, "#5E6472");
                ivCircle.setImageDrawable(roundedBitmapDrawable);
            }
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lvLeft.setLayoutManager(mLayoutManager);

        // Sets the avatar built from bm; in the icon-file branch this replaces the drawable set
        // just above with one made from the same bitmap.
        RoundedBitmapDrawable roundedBitmapDrawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, bm, "#5E6472");
        ivCircle.setImageDrawable(roundedBitmapDrawable);

        // The status line and the register button depend on the account status. Only LOCAL
        // accounts see the register button. LIMITED accounts see the subscription end date from
        // getBuy_to followed by the day count from today to that date.
        if (User.getInstance(this).isStatus() == Account.Status.LOCAL) {
            tvShop.setText(getResources().getText(R.string.draweble_left_status));
            btnRegister.setVisibility(View.VISIBLE);
        } else if (User.getInstance(this).isStatus() == Account.Status.FINISHED) {
            tvShop.setText(getResources().getText(R.string.draweble_left_status_subscription));
            btnRegister.setVisibility(View.GONE);
        } else if (User.getInstance(this).isStatus() == Account.Status.UNLIMITED) {
            tvShop.setText(getResources().getString(R.string.title_activity_activity_shop99));
            btnRegister.setVisibility(View.GONE);
        } else if (User.getInstance(this).isStatus() == Account.Status.LIMITED) {
            String text = MyApplication.numberDaysBetweenDate(this, MyApplication.get_TODAY(), User.getInstance(this).getUser().getBuy_to());
            tvShop.setText(getResources().getText(R.string.activity_homescreen_drawer_left_subscription) + " " + MyApplication.GetDateName(this, User.getInstance(this).getUser().getBuy_to(), new int[]{1, 1, 1}, true, false) + " " + text);
            btnRegister.setVisibility(View.GONE);
        }
        drawableMenuLeft();

        try {
            // Opens account creation with the extra "Activity" set to "shop", started as a new
            // task.
            btnRegister.setOnClickListener(v -> {
                Intent accountCreate = new Intent(this, ActivityAccountCreate.class);
                accountCreate.putExtra("Activity", "shop");
                accountCreate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(accountCreate);
            });
        } catch (NullPointerException ex) {
        }

        ivCircle.setOnClickListener(v -> startActivity(new Intent(this, ActivityAccountSettings.class)));
        itemName.setOnClickListener(v -> startActivity(new Intent(this, ActivityAccountSettings.class)));
        // Designate Our ShareDialog
        ivShare.setOnClickListener(v -> {
            // The share text joins the referral strings with line breaks and places the user's
            // referral code right after one of them.
            String reff = getResources().getString(R.string.referrals_message1_0) + "\n" + getResources().getString(R.string.referrals_message1_4) + "\n" + getResources().getString(R.string.referrals_message1_5) + User.getInstance(this).getUser().getUserData().getRefCode() + "\n" + getResources().getString(R.string.referrals_message2_0) + "\n" + getResources().getString(R.string.referrals_message2_1);
            BottomSheetDialog dialog = new DialogShare(this, getResources().getString(R.string.referrals_theme), reff, null);
            dialog.setOwnerActivity(this);
            dialog.show();
        });

        // Taps are ignored while the full-sync flag is false, so a sync in progress is not started
        // twice. A missing session triggers a login retry, which itself syncs on success. Without
        // internet a toast is shown; otherwise a sync starts.
        itemSync.setOnClickListener(v -> {
            if (!MyApplication.get_SYNCHRONIZATION_FINISH_FULL())
                return;
            if (User.getInstance(this).getSession().isSSIDnull()) {
                restartLogin();
            } else if (!MyApplication.Internet(this)) {
                MyApplication.ToastShow(this, getResources().getString(R.string.activity_authorization_no_internet), "");
            } else {
                RunSync();
            }
        });
    }

    /**
     * Повторить авторизацию
     */

    private void restartLogin() {
        // The stored email, password and session SSPC are sent again.
        String email = User.getInstance(this).getUser().getEmail();
        String sPass = User.getInstance(this).getUser().getPassword();
        // The app settings go along as JSON only when the settings' data-up value is empty. A
        // reply slower than 10 seconds becomes an error, which handleError reports as a toast.
        disposable = Api.getInstance()
                .Login(new Login("user.login", email,
                        sPass, User.getInstance(this).getSession().getSSPC(), (TextUtils.isEmpty(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getDataUp()) ? new Gson().toJson(MyApplication.getSettingsApp(this)) : null)))
                .timeout(10, TimeUnit.SECONDS, Observable.error(new RuntimeException()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleResponse,
                        this::handleError
                );
        disposables.add(disposable);
    }

    /**
     * A server error shows error_msg and leaves the session as it was.
     */
    private void handleResponse(JSON_LOGIN json) {
        if (json.error) {
            MyApplication.ToastShow(this, json.error_msg, "");
        } else {
            // The new ssid is written to MyApplication and to the user session, and both null
            // flags are cleared, before the same checks as the sync tap run.
            MyApplication.set_SSID(json.ssid);
            MyApplication.setSSIDnull(false);
            User.getInstance(this).getSession().setSSID(json.ssid);
            User.getInstance(this).getSession().setSSIDnull(false);
            if (!MyApplication.get_SYNCHRONIZATION_FINISH_FULL())
                return;
            if (User.getInstance(this).getSession().isSSIDnull()) {
                MyApplication.ToastShow(this, getResources().getString(R.string.session_offline_messgae), "");
            } else if (!MyApplication.Internet(this)) {
                MyApplication.ToastShow(this, getResources().getString(R.string.activity_authorization_no_internet), "");
            } else {
                RunSync();
            }
        }
    }

    private void handleError(Throwable throwable) {
        // Every failure, timeouts included, gives the same offline-session toast.
        MyApplication.ToastShow(this, getResources().getString(R.string.session_offline_messgae), "");
    }

    private void initRightDrawable() {
    }

    private void initRightDrawable1() {
        // Both views must be bound before drawableMenuRight, which sets the list's adapter and the
        // sort icon's visibility.
        lvTemplate = findViewById(R.id.lv_item);
        ivSortTemplate = findViewById(R.id.iv_sort);

        // The fixed size setting lets the list skip relayouts when only the adapter contents
        // change.
        lvTemplate.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lvTemplate.setLayoutManager(mLayoutManager);

        drawableMenuRight(this);

        ((FloatingActionButton) findViewById(R.id.fab_plus)).setOnClickListener(view -> startActivity(new Intent(this, ActivityTemplateCreate.class)));

        ivSortTemplate.setOnClickListener(view -> startActivity(new Intent(this, ActivityOrderTemplate.class)));
    }

    private void RunSync() {
        // Shows the busy look at once and clears the full-sync flag, so taps on the sync item
        // return early until the flag is set again.
        itemSync.setBackgroundDrawable(drawItemSync);
        tvCountSync.setVisibility(View.GONE);
        tvNameSync.setText(getResources().getString(R.string.menu_sync3) + (time == 0 ? "" : (time == 1 ? "." : (time == 2 ? ".." : "..."))));
        MyApplication.set_SYNCHRONIZATION_FINISH_FULL(false);
        String[] account = MyApplication.getAccountSynchronization(this);

        // The retry limit works like this: the first call makes countSync 1, and the callback runs
        // again while unsent rows remain and countSync is at most 3. Traced: runs 1, 2 and 3 each
        // retry, run 4 has countSync 4 and stops. So one chain makes at most four runs, then posts
        // code 4 and resets the counter.
        countSync++;
        new Synchronization(this, 1, true, true, account, () -> {
            if ((GetCountSync() != 0) & (countSync <= 3)) {
                // Goes through the handler instead of calling RunSync directly, so the next run
                // starts from the main thread's message queue.
                h.sendEmptyMessage(5);
            } else {
                h.sendEmptyMessage(4);
                countSync = 0;
            }
        }).build();
    }

    // Check count DATA_UP and Update Icon in Left Drawer
    private void UpdateSyncIten() {
        // The sync item is hidden for LOCAL accounts or when sync is disabled in the settings.
        if ((User.getInstance(this).isStatus() == Account.Status.LOCAL) | !ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).isSynchronization()) {
            itemSync.setVisibility(View.GONE);
        } else {
            itemSync.setVisibility(View.VISIBLE);
            // Without a session the item shows the offline label on a dark grey background and no
            // counter.
            if (User.getInstance(this).getSession().isSSIDnull()) {
                tvCountSync.setVisibility(View.GONE);
                tvNameSync.setText(getResources().getString(R.string.session_offline));
                itemSync.setBackgroundDrawable(getResources().getDrawable(R.color.grey_dark_pressed));
            } else {
                // Zero unsent rows gives a green item; otherwise it turns red with the count,
                // capped in text: 150 shows "99+", 42 shows "42".
                int count = GetCountSync();
                if (count == 0) {
                    tvCountSync.setVisibility(View.GONE);
                    tvCountSync.setText(String.valueOf(count));
                    tvNameSync.setText(getResources().getString(R.string.menu_sync1));
                    itemSync.setBackgroundDrawable(getResources().getDrawable(R.color.green));
                } else {
                    tvCountSync.setVisibility(View.VISIBLE);
                    tvCountSync.setText((count > 99 ? "99+" : String.valueOf(count)));
                    tvNameSync.setText(getResources().getString(R.string.menu_sync2));
                    itemSync.setBackgroundDrawable(getResources().getDrawable(R.color.red));
                }
            }
        }
    }

    // Считаем операции, которые нужно отправить на сервер
    private int GetCountSync() {
        // Adds up, over eleven tables, the rows for the current user whose data_up is empty.
        int count = 0;

        String[] chpu2 = {User.getInstance(this).getUser().getId()};
        count += new Category().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Budget().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Subcategory().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Transaction().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Template().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new SmsTemplate().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new SmsParse().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Percent().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new Tags().getCount(this, "login = ? and data_up = ''", chpu2);
        count += new TagsLink().getCount(this, "login = ? and data_up = ''", chpu2);
        // This table is matched on its email column, using the same user id value.
        count += new ru.rallator.procoins.app.Other.DB.Tables.Job().getCount(this, "email = ? and data_up = ''", chpu2);

        return count;
    }

    private Observable<Integer> getSmsTransaction() {
        // fromCallable delays the query until subscription, so with subscribeOn(io) in
        // drawableMenuLeft it runs off the main thread; the same holds for the two methods below.
        return Observable.fromCallable(() -> SQLiteClasses.getSmsTransaction());
    }

    private Observable<Integer> getOperationPlanned() {
        return Observable.fromCallable(() -> SQLiteClasses.getOperationPlanned());
    }

    private Observable<Integer> getOperationRepeat() {
        return Observable.fromCallable(() -> SQLiteClasses.getOperationRepeat());
    }

    /**
     * Воссоздаем боковое меню
     */
    private void drawableMenuRight(Context context) {
        // The template list is loaded through this activity, while the adapter receives the passed
        // context.
        ArrayList<ItemTemplate> items = SQLiteClasses.getTemplateList(this);
        AdapterTemplate drawerAdapterTemp = new AdapterTemplate(context, items);
        lvTemplate.setAdapter(drawerAdapterTemp);

        // With no templates, the sort icon is hidden and the empty-list text is shown; with any
        // template, the reverse.
        ivSortTemplate.setVisibility(drawerAdapterTemp.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_template).setVisibility(drawerAdapterTemp.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // Sync the toggle state after onRestoreInstanceState has occurred.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without this the drawer icon would not match the drawer's restored open or closed state.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its icon to the new configuration.
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        // The menu_home_screen resource supplies the ids handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Setting actions of ActionMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        if (toggle.onOptionsItemSelected(item)) {
            // The toggle consumes the home button press and opens or closes the drawer itself.
            return true;
        }

        switch (item.getItemId()) {
            case R.id.home_screen_order:
                Intent activityHomeScreen = new Intent(this, ActivityOrderHomeScreen.class);
                activityHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityHomeScreen);
                return true;
            case R.id.home_screen_profit_show:
                // The fragment's static handler is null until the fragment has set it, so the call
                // is guarded; codes 3 and 7 are simply forwarded to it.
                if (FragmentHomeScreen.h != null) {
                    FragmentHomeScreen.h.sendEmptyMessage(3);
                }
                return true;
            case R.id.home_screen_debt_show:
                if (FragmentHomeScreen.h != null) {
                    FragmentHomeScreen.h.sendEmptyMessage(7);
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Open drawers are closed first; the same press then goes on to the back stack or exit
        // logic below.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        //pop stack fragments if exist
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            // If either drawer still reports open, the press ends here. Otherwise the double-press
            // exit logic runs.
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END) | mDrawerLayout.isDrawerOpen(GravityCompat.START));
            else {
                if (doubleBackToExitPressedOnce) {
                    // On a second press within the window, the activity finishes and the process
                    // is ended.
                    finish();
                    System.exit(0);
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                MyApplication.ToastShow(this, getResources().getString(R.string.activity_homescreen_double_back), "");

                // The delayed task disarms the flag after 2000 ms, so a later single press only
                // shows the toast again.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every subscription made by this activity is released here.
        if (disposable != null)
            disposable.dispose();
        disposables.dispose();
        // Uses the same toString() key as the subscribe call in onCreate, so this instance stops
        // receiving change events.
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // When request 111 returns OK, the activity restarts itself with its current intent,
            // rebuilding both drawers and the fragment from scratch.
            if (requestCode == 111) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        }
    }
}
