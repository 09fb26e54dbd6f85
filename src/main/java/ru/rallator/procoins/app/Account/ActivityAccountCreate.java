/*
 * Runs the sign-up screen: an email, a password and, on Russian locales, a ticked agreement are
 * needed before a register request is sent. A click first rejects emails already in tb_account,
 * empty passwords and a missing internet connection, then disables the buttons and sends the
 * request on an IO thread, handling the reply on the main thread. The Activity extra, kept across
 * recreation, picks the path: empty builds a fresh account and opens ActivitySecondStart, while
 * non-empty moves the existing local data to the new UID and opens ActivityWelcom. A static
 * handler lets other code tick or clear the agreement box.
 */
package ru.rallator.procoins.app.Account;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_REG;
import ru.rallator.procoins.app.API.RESTapi.Item.Registration;
import ru.rallator.procoins.app.Account.Authorization.ActivityAuthorization;
import ru.rallator.procoins.app.Account.Authorization.GAuthHelper;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Session;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserLimited;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.Welcom.SecondStart.ActivitySecondStart;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * Класс Регистрация
 */


public class ActivityAccountCreate extends ProCoinsAppCompatActivity {
    /**
     * Static, so other screens can tick or clear the agreement box. It points at the handler of
     * the most recently created instance while that instance is alive.
     */
    public static Handler h;
    /**
     * Handler made by this instance, kept apart from the static h so onDestroy can tell whether h
     * still points at it.
     */
    private Handler ownHandler;

    /**
     * Request code checked in onRequestPermissionsResult to rerun the Google account lookup.
     */
    private final int REQUEST_CONTACTS = 1;
    /**
     * One builder is reused for every account picker; each use sets the title and items again
     * before create.
     */
    private AlertDialog.Builder builder;
    private TextView tvLink;
    private EditText etEmail, etPassword;
    private ProgressBar pbSync;
    private LinearLayout llTerms;
    private AppCompatCheckBox cbLink;
    private CardView btnGoogle;
    private Button btnRegistration;


    private GAuthHelper googleAuthHelper;

    /**
     * True while the password shows as plain text; the eye icon flips it together with the field's
     * transformation.
     */
    private boolean passShow = false;
    /**
     * Caller name from the Activity extra. Empty means a fresh sign-up; non-empty chooses the
     * local-account path and makes back simply finish, and the value shop also hides the sign-in
     * button.
     */
    private String getActivityBack = "";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_create);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        toolbar_title.setText("");
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        // After recreation the caller is read from saved state instead of the intent, so the
        // chosen path survives rotation.
        if (savedInstanceState != null)
            getActivityBack = savedInstanceState.getString("Activity");
        else {
            Intent intent = getIntent();
            getActivityBack = intent.getStringExtra("Activity");
        }
        // A missing extra or key gives null, which is turned into an empty string here, so later
        // equals and isEmpty calls never get null.
        getActivityBack = !TextUtils.isEmpty(getActivityBack) ? getActivityBack : "";

        googleAuthHelper = new GAuthHelper(ActivityAccountCreate.this);
        etEmail = (EditText) findViewById(R.id.et_login);
        etPassword = (EditText) findViewById(R.id.et_password);

        ImageView iv_show_pass = (ImageView) findViewById(R.id.iv_show_pass);
        ImageView iv_del_mail = (ImageView) findViewById(R.id.iv_del_mail);
        pbSync = (ProgressBar) findViewById(R.id.pb_synch);
        btnGoogle = (CardView) findViewById(R.id.btn_google);
        CardView btnLogin = (CardView) findViewById(R.id.btn_sign_in);
        btnRegistration = (Button) findViewById(R.id.btnRegistration);
        tvLink = (TextView) findViewById(R.id.tv_link);
        cbLink = (AppCompatCheckBox) findViewById(R.id.cb_term);
        llTerms = (LinearLayout) findViewById(R.id.ll_terms);


        // Runs after the view lookups it depends on and before the checkbox listener is attached,
        // so its own setChecked calls do not go through that listener.
        TermsSettings();

        String[] accountNames = googleAuthHelper.getAccNames();
        // Pre-fills the email with the first device account; with no accounts the field is left
        // untouched.
        if (accountNames.length != 0) { etEmail.setText(accountNames[0]); }

        builder = new AlertDialog.Builder(this);

        // Coming from the shop hides sign-in, so only registration is offered there.
        btnLogin.setVisibility(getActivityBack.equals("shop") ? View.GONE : View.VISIBLE);
        // Checks run in order: email already stored locally, empty password, no internet; each
        // failure returns with the buttons still enabled. When all pass, a non-empty caller sends
        // the reply to handleResponseRegLocal, which attaches existing local data to the new
        // account, and an empty one sends it to handleResponse.
        btnRegistration.setOnClickListener(view -> {

            // An email already present in tb_account is refused before any network call.
            if (GetAccountUser(etEmail.getText().toString())) {
                etEmail.setError(getResources().getString(R.string.activity_account_create_user_true)); }
            else {
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    etPassword.setError(getResources().getString(R.string.incorrect_password));
                }
                else {
                    //Проверяем интернет
                    if (!MyApplication.Internet(ActivityAccountCreate.this)) {
                        MyApplication.ToastShow(ActivityAccountCreate.this, getResources().getString(R.string.activity_authorization_no_internet_1),"");
                        return;
                    }
                    //Если все ок то переходим
                    pbSync.setVisibility(View.VISIBLE);
                    pbSync.setEnabled(true);
                    // Both buttons are disabled so a second request cannot start while one is
                    // pending; every error branch and handleError turn them back on, while the
                    // success paths leave the screen.
                    btnRegistration.setEnabled(false);
                    btnGoogle.setEnabled(false);
                    //Если ошибок нет, пишем данные в БД
                    if (!TextUtils.isEmpty(getActivityBack)) { RegistrationLocalAccount(etEmail.getText().toString(), etPassword.getText().toString()); }
                    else { RegistrationAccount(etEmail.getText().toString(), etPassword.getText().toString()); }
                }
            }
        });
        // Keeps the registration button in step with the agreement box; unticking it disables
        // registration even when the other checks would pass.
        cbLink.setOnCheckedChangeListener((compoundButton, b) -> btnRegistration.setEnabled(cbLink.isChecked()));
        btnGoogle.setOnClickListener(v -> showGoogleAccounts());
        // Opens sign-in and finishes this screen, removing it from the back stack.
        btnLogin.setOnClickListener(view -> {
            startActivity( new Intent(ActivityAccountCreate.this, ActivityAuthorization.class));
            finish();
        });
        iv_del_mail.setOnClickListener(view -> etEmail.setText(""));
        etEmail.setOnLongClickListener(v -> false);
        tvLink.setOnClickListener(v -> Voids.openBrowser(ActivityAccountCreate.this, "http://www.finance-app.example/ru/agreement/"));
        iv_show_pass.setOnClickListener(view -> {
            if (passShow) {
                // Setting the transformation to null shows plain text; a new
                // PasswordTransformationMethod masks it again, and the icon's selected state
                // follows passShow.
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                iv_show_pass.setSelected(false);
                passShow = false;
            } else {
                etPassword.setTransformationMethod(null);
                passShow = true;
                iv_show_pass.setSelected(true);
            }});
        // Long clicks are turned off, so no long-press action is offered on the password field.
        etPassword.setLongClickable(false);

        //Управление галкой соглашения извне: 1 - ставим, 0 - снимаем
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // setChecked fires the box's change listener when the state changes, so a message
                // also enables or disables the registration button; other what values do nothing.
                switch (msg.what) {
                    case 1:
                        cbLink.setChecked(true);
                        break;
                    case 0:
                        cbLink.setChecked(false);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this instance's pending messages, then resets h only if no newer instance has
        // replaced it, so a later screen's handler is kept. The replacement Handler has no
        // handleMessage override, so later messages to h are ignored.
        ownHandler.removeCallbacksAndMessages(null);
        if (h == ownHandler) { h = new Handler(); }
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState always stores the already normalised value, so the restored string
        // keeps the same path choice as before.
        getActivityBack = savedInstanceState.getString("Activity");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Activity", getActivityBack);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onBackPressed() {
        // Same rule as the toolbar up action: with a caller just close, without one return to
        // onboarding.
        if (!TextUtils.isEmpty(getActivityBack)) {
            finish();
        } else {
            startActivity(new Intent(getApplication(), ActivityOnBoarding.class));
            finish();
        }
    }


    private void TermsSettings() {
        // getLanguage gives the bare language code, so any Russian regional variant, such as ru-RU
        // or ru-BY, takes the first branch.
        if (getResources().getConfiguration().locale.getLanguage().equals("ru")) {
            //Для русского языка
            tvLink.setText(Html.fromHtml("<u>" + getResources().getString(R.string.account_create_link2) + "</u>"));
            llTerms.setVisibility(View.VISIBLE);
            cbLink.setChecked(false);
            btnRegistration.setEnabled(false);
        } else {
            //Для других языков галка ставится сама
            llTerms.setVisibility(View.GONE);
            cbLink.setChecked(true);
            btnRegistration.setEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Same rule as onBackPressed; returning true marks the up action as handled.
                if (TextUtils.isEmpty(getActivityBack)) {
                    startActivity(new Intent(getApplication(), ActivityOnBoarding.class));
                    finish();
                } else {
                    finish();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Получаем аккаунты Google
     */

    private void showGoogleAccounts() {
        // The picker opens only when Access reports isGoogleAccounts true; otherwise the click
        // does nothing.
        if (Access.getInstance(this, 1).isGoogleAccounts()) {
            GetAccountGoogle(etEmail);
        }
    }
    private void GetAccountGoogle(final EditText mEmailView) {
        // The picker is offered only when the default shared preferences hold no token or an empty
        // one.
        if (PreferenceManager.getDefaultSharedPreferences(this).
                getString("token", "").length() == 0) {

            String[] accountNames = googleAuthHelper.getAccNames();
            // With no accounts a toast is shown instead of an empty dialog; choosing an item
            // copies that account name into the email field.
            if (accountNames.length == 0) {
                MyApplication.ToastShow(ActivityAccountCreate.this, getResources().getString(R.string.select_a_google_account_not_found), "");
            } else {

                        builder.setTitle(getResources().getString(R.string.select_a_google_account));
                        builder.setItems(accountNames, (dialog, which) -> {
                            mEmailView.setText(accountNames[which]);
                        }).create().show();
                }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for REQUEST_CONTACTS retries the lookup whatever grantResults hold; other
        // request codes are ignored.
        switch (requestCode) {
            case REQUEST_CONTACTS: {
                GetAccountGoogle(etEmail);
            }
        }
    }


    /**
     * РЕГИСТРАЦИЯ
     */


    @SuppressLint("CheckResult")
    private void RegistrationAccount(String _email, String _password){
        // The password is encoded once by PasswordEncrypt and passed twice to Registration, along
        // with the device language, so the raw password is not sent. The request runs on an IO
        // thread and its callbacks on the main thread, so the handlers may touch views.
        final String PasswordEncrypt = MyApplication.PasswordEncrypt(_password);

        Api.getInstance().Registration(new Registration("user.register", _email, PasswordEncrypt, PasswordEncrypt, getResources().getConfiguration().locale.getLanguage(), "false"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponse, this::handleError);
    }
    /**
     * Sends the same request as RegistrationAccount; only the success handler differs.
     */
    @SuppressLint("CheckResult")
    private void RegistrationLocalAccount(String _email, String _password){
        final String PasswordEncrypt = MyApplication.PasswordEncrypt(_password);

        Api.getInstance().Registration(new Registration("user.register", _email, PasswordEncrypt, PasswordEncrypt, getResources().getConfiguration().locale.getLanguage(), "false"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponseRegLocal, this::handleError);
    }

    private void handleResponse(JSON_REG response) {
        Log.d("API REQUEST: USER_REG", "GOOD | ERROR = " + response.error);

        if(!response.error){
            // startedPlanned and startedBackUp below both receive the notification time read from
            // Settings.
            MyApplication.putEmailSharedpreferences(googleAuthHelper.getAccNames(), etEmail.getText().toString());
            ru.rallator.procoins.app.Other.Services.Voids.startedPlanned(this, Settings.Companion.getInstance(this).getNotificationTime());
            ru.rallator.procoins.app.Other.Services.Voids.startedBackUp(this, Settings.Companion.getInstance(this).getNotificationTime());

            // Session ids are stored globally here and also handed to CreateAccount, which builds
            // a Session from them.
            MyApplication.set_SSID(response.ssid);
            MyApplication.set_SSPC(response.sspc);

            MyApplication.AddItemsToBD(getApplication(), getResources().getString(R.string.currency_local));

            CreateAccount(response.user.UID, etEmail.getText().toString(), MyApplication.PasswordEncrypt(etPassword.getText().toString()), response.pay_totime, response.ssid, response.sspc);
        } else {
            //Ошибка входа
            if (response.error_msg.contains("403"))  MyApplication.ToastShow(this, getResources().getString(R.string.login_error_api4) + " " + getResources().getString(R.string.login_error_api1), "");
            else if (response.error_msg.contains("111")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server1), "");
            else if (response.error_msg.contains("222")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server2), "");
            else if (response.error_msg.contains("333")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server3), "");
            else if (response.error_msg.contains("444")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server4), "");

            // The toasts above match codes by substring in order, so a message containing both 403
            // and 111 shows only the 403 toast; with none of them no toast appears, yet the form
            // is re-enabled either way.
            pbSync.setVisibility(View.GONE);
            pbSync.setEnabled(false);
            btnRegistration.setEnabled(true);
            btnGoogle.setEnabled(true);
        }
    }

    private void handleResponseRegLocal(JSON_REG response) {
        // Fetched before the error check but used only on success, to empty tb_account.
        final SQLiteDatabase db = DBHelper.getInstance(ActivityAccountCreate.this).getWritableDatabase();

        Log.d("API REQUEST: USER_REG", "GOOD | ERROR = " + response.error);

        if(!response.error){
            // test is 0 when pay_totime is null or empty and 2 otherwise; for example, an empty
            // string gives 0.
            int test = (TextUtils.isEmpty(response.pay_totime)) ? 0 : 2;

            MyApplication.putEmailSharedpreferences(googleAuthHelper.getAccNames(), etEmail.getText().toString());
            MyApplication.set_SSID(response.ssid);
            MyApplication.set_SSPC(response.sspc);


            // Order matters: rows of the data tables are relabelled with the new UID first, then
            // tb_account is emptied before the new account row is inserted, so no old account row
            // is left beside it.
            updateUIDData(response.user.UID);
            db.delete("tb_account", null, null);
            SQLiteClasses.InsertAccountBD(this, response.user.UID, etEmail.getText().toString(), MyApplication.PasswordEncrypt(etPassword.getText().toString()), etEmail.getText().toString(), DateManager.getFormatDateTimeSeconds().format(Calendar.getInstance().getTime()), false, test, "", response.pay_totime);

            MyApplication.SetAlarmService(this);
            ru.rallator.procoins.app.Other.Services.Voids.startedPlanned(this, Settings.Companion.getInstance(ActivityAccountCreate.this).getNotificationTime());
            ru.rallator.procoins.app.Other.Services.Voids.startedBackUp(this, Settings.Companion.getInstance(ActivityAccountCreate.this).getNotificationTime());
            User.setAccount(User.getUser(ActivityAccountCreate.this));

            // Unlike the fresh path, no default categories are inserted here and the flow goes to
            // ActivityWelcom, because the relabelled local data is kept.
            startActivity(new Intent(this, ActivityWelcom.class));
            finish();
        } else {
            //Ошибка входа
            if (response.error_msg.contains("403"))  MyApplication.ToastShow(this, getResources().getString(R.string.login_error_api4) + " " + getResources().getString(R.string.login_error_api1), "");
            else if (response.error_msg.contains("111")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server1), "");
            else if (response.error_msg.contains("222")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server2), "");
            else if (response.error_msg.contains("333")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server3), "");
            else if (response.error_msg.contains("444")) MyApplication.ToastShow(this, getResources().getString(R.string.error_server4), "");

            pbSync.setVisibility(View.GONE);
            pbSync.setEnabled(false);
            btnRegistration.setEnabled(true);
            btnGoogle.setEnabled(true);
        }
    }


    private void handleError(Throwable error) {
        // Any error from the request stream only logs and restores the form; no toast is shown, so
        // the user sees only the progress bar vanish.
        Log.d("API REQUEST: USER_REG", "FAILED");

        pbSync.setVisibility(View.GONE);
        pbSync.setEnabled(false);
        btnRegistration.setEnabled(true);
        btnGoogle.setEnabled(true);
    }




    private void CreateAccount(String UID, String email, String password, String pay_totime, String ssid, String sspc) {
        // Same rule as the local path: 0 for a null or empty pay_totime, 2 otherwise.
        int test = (TextUtils.isEmpty(pay_totime)) ? 0 : 2;
        SQLiteClasses.InsertAccountBD(ActivityAccountCreate.this, UID, email, password, email, DateManager.getFormatDateTimeSeconds().format(Calendar.getInstance().getTime()), false, test, "", pay_totime);
        // The current account is set here from User.getUser and then replaced below by a
        // UserLimited built from the reply's session ids; the later value is the one kept.
        User.setAccount(User.getUser(ActivityAccountCreate.this));

        SQLiteClasses.InsertCategoryAllBD(ActivityAccountCreate.this, Voids.getItemsCategory(ActivityAccountCreate.this, UID, getResources().getString(R.string.currency_local)), false);
        // Default categories for the new UID and the local currency are inserted before
        // RenameTypeVersion13 runs on the writable database.
        SQLiteClasses.RenameTypeVersion13(ActivityAccountCreate.this, DBHelper.getInstance(ActivityAccountCreate.this).getWritableDatabase());

        // Profile details start as six empty strings; only the credentials, pay_totime and test
        // come from the reply or the form.
        ItemUser user = new ItemUser(UID, email, password, pay_totime, test, false, new ItemUserData("","","","","",""));
        // Session takes sspc before ssid, the reverse of this method's parameter order.
        Session session = new Session(sspc, ssid, false);

        User.setAccount(new UserLimited(user, session, true));


        MyApplication.SetAlarmService(ActivityAccountCreate.this);

        // ActivitySecondStart gets the UID and local set to false; this screen then finishes.
        Intent intent = new Intent(this, ActivitySecondStart.class);
        intent.putExtra("UID", UID);
        intent.putExtra("local", false);
        startActivity(intent);
        finish();
    }




    /*
    ПРОВЕРКА ЛОГИНА
     */
    private boolean GetAccountUser(String email){
        boolean result;
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String Query = "SELECT email " +
                "FROM tb_account " +
                "WHERE email = ?";

        // The email is bound as a query argument, not joined into the SQL; moveToFirst is true
        // when at least one row matches exactly.
        Cursor cursor = db.rawQuery(Query, new String[] { email });
        result = cursor.moveToFirst();
        // The cursor is closed before returning, whether a row was found or not.
        cursor.close();
        return result;
    }

    private void updateUIDData(String UID) {
        // Every update passes null as the where clause, so all rows of each table get the new UID,
        // whatever login they held before.
        final SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("login", UID);
        db.update("tb_account_data", values, null, null);


        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_photo", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_transaction", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_category", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_subcategory", values, null, null);


        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_percent", values, null, null);


        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_template", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_sms_template", values, null, null);


        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_sms_parse", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_sms_read", values, null, null);

        values = new ContentValues();
        values.put("login", UID);
        db.update("tb_budget", values, null, null);


        values = new ContentValues();
        // tb_job keeps the owner in an email column, so the UID is written there instead of login.
        values.put("email", UID);
        db.update("tb_job", values, null, null);


    }


}
