/*
 * Runs the email-and-password sign-in screen. It fills the email field from device account names
 * and saved addresses, checks the input, sends a login request through the REST API and, on
 * success, builds the user account, stores the returned data locally and opens the main screen.
 * The UI busy state is switched through a Handler using message codes 2, 1 and 0, so the click
 * checks and the request callbacks share one place that toggles the buttons and the progress bar.
 * A successful response goes from handleResponse to CreateSettingsAndDataApp, which ends by
 * starting ActivityMain even if a storage step throws. The pending request is held in
 * loginDisposable and cancelled in onDestroy.
 */
package ru.rallator.procoins.app.Account.Authorization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_LOGIN;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Item.Authorization;
import ru.rallator.procoins.app.Account.ActivityAccountCreate;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.Session;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserFinished;
import ru.rallator.procoins.app.Items.User.UserLimited;
import ru.rallator.procoins.app.Items.User.UserUnimited;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Sync.v1.FunctionServer;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

/*
Страница входа в приложение
 */

public class ActivityAuthorization extends ProCoinsAppCompatActivity implements Settings {

    private Button btnSignIn;
    private CardView btnGoogle;
    /**
     * Tracks whether the password is currently shown as plain text; the eye icon click flips it
     * together with the transformation method and the icon's selected state.
     */
    private boolean passShow = false;
    private AutoCompleteTextView etMail;
    private EditText etPassword;

    /**
     * Created in onCreate on the main thread, so its messages are handled there; code 2 means
     * busy, 1 means idle, and 0 means idle with a no-internet toast.
     */
    private Handler handler;
    private AlertDialog.Builder builder;
    private GAuthHelper googleAuthHelper;
    /**
     * Request code passed to Access when asking for account access; onRequestPermissionsResult
     * matches on it to reopen the account picker.
     */
    private int REQUEST_CONTACTS = 1;
    /**
     * Holds the login subscription so onDestroy can cancel it; it stays null until the first
     * request is sent.
     */
    private Disposable loginDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);

        //установка тулбара
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        tvTitle.setText("");

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Статус бар
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Get current window
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        //--------------------------------------------------------------------------------------------------------------

        // Инициализация кнопок и текствью
        btnSignIn = findViewById(R.id.btn_login);
        CardView cvCreate = findViewById(R.id.cv_create);
        btnGoogle = findViewById(R.id.btn_google);
        TextView tvResetPass = findViewById(R.id.tv_reset_pass);
        etMail = findViewById(R.id.et_login);
        etPassword = findViewById(R.id.et_password);
        ImageView ivShowPass = findViewById(R.id.iv_show_pass);
        ImageView ivDelMail = findViewById(R.id.iv_del_mail);
        ProgressBar pbSync = findViewById(R.id.pb_synch);
        // ---------------------------------------------------------------------------------------------------------------------------

        builder = new AlertDialog.Builder(ActivityAuthorization.this);
        // The helper is created before its account names are read for the prefill and for
        // getEmailSuggestions, which both depend on it.
        googleAuthHelper = new GAuthHelper(this);

        String[] accounts = googleAuthHelper.getAccNames();
        // Prefills the email with the first device account name; with no accounts the field is
        // left as the layout defines it.
        if (accounts.length != 0) etMail.setText(accounts[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_autotextview, getEmailSuggestions());
        // AutoCompleteTextView treats thresholds below 1 as 1, so suggestions appear once the
        // first character is typed.
        etMail.setThreshold(0);
        etMail.setAdapter(adapter);

        //Обработчик
        handler = new Handler()
        {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // Busy state: shows the progress bar and disables both sign-in buttons so
                        // a second request cannot be started while one is pending.
                        pbSync.setVisibility(View.VISIBLE);
                        pbSync.setEnabled(true);
                        btnGoogle.setEnabled(false);
                        btnSignIn.setEnabled(false);
                        break;
                    case 1:
                        // Idle state after a server error or a failed request; it only re-enables
                        // the controls, and any message has already been shown by the caller.
                        pbSync.setVisibility(View.GONE);
                        pbSync.setEnabled(false);
                        btnGoogle.setEnabled(true);
                        btnSignIn.setEnabled(true);
                        break;
                    case 0:
                        // Same as the idle state, but it also shows the no-internet toast.
                        pbSync.setVisibility(View.GONE);
                        pbSync.setEnabled(false);
                        btnGoogle.setEnabled(true);
                        btnSignIn.setEnabled(true);
                        MyApplication.ToastShow(ActivityAuthorization.this, getResources().getString(R.string.activity_authorization_no_internet), "");
                        break;
                }
            }
        };



        // ---------------------------------------------------------------------------------------------------------------------------

        // ---------------------------------------------------------------------------------------------------------------------------
        btnGoogle.setOnClickListener(v -> showListGoogleAccounts(etMail));

        ivDelMail.setOnClickListener(v -> etMail.setText(""));

        btnSignIn.setOnClickListener(v -> clickLogin(etPassword));

        cvCreate.setOnClickListener(v -> clickSignUp());

        tvResetPass.setOnClickListener(v -> Voids.openBrowser(ActivityAuthorization.this, "http://www.finance-app.example/ru/login.php"));

        // Setting a null transformation method shows the password as plain text; restoring a
        // PasswordTransformationMethod masks it again.
        ivShowPass.setOnClickListener(v -> {
            if (passShow) {
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                ivShowPass.setSelected(false);
                passShow = false;
            }else{
                etPassword.setTransformationMethod(null);
                passShow = true;
                ivShowPass.setSelected(true);
            }
        });
    }

    /**
     * Builds the suggestion list with device account names first and then the addresses saved
     * under the "email_list" preference. For example, 2 accounts and 3 saved addresses give a
     * 5-element array with the accounts at indexes 0–1 and the saved ones at 2–4. Duplicates are
     * not removed, and the saved entries follow the Set's iteration order.
     */
    private String[] getEmailSuggestions(){
        Set<String> selection = PreferenceManager.getDefaultSharedPreferences(this).getStringSet("email_list", null);
        String[] accountNames = googleAuthHelper.getAccNames();
        // A missing preference set counts as zero entries, so the result is then only the device
        // account names.
        int selectionCount = selection == null ? 0 : selection.size();
        String[] selectionArr = new String[selectionCount + accountNames.length];
        System.arraycopy(accountNames, 0, selectionArr, 0, accountNames.length);
        if (selection != null){
            String[] arr = selection.toArray(new String[selection.size()]);
            System.arraycopy(arr, 0, selectionArr, accountNames.length, arr.length);
        }
        return selectionArr;
    }

    //перейти к создание аккаунта
    // ---------------------------------------------------------------------------------------------------------------------------

    private void clickSignUp() {
        // The sign-in screen is closed, so leaving account creation does not return here.
        startActivity(new Intent(this, ActivityAccountCreate.class));
        finish();
    }

    //Кнопка войти
    // ---------------------------------------------------------------------------------------------------------------------------

    private void clickLogin(EditText etPassword) {

        //сброс ошибки логина
        etMail.setError(null);

        //Проверка на занятость логина
        if (GetAccountUser(etMail.getText().toString())) {
            // A login found locally by GetAccountUser blocks sign-in with an error on the email
            // field.
            etMail.setError(getResources().getString(R.string.user_already_exists));
            return;
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            etPassword.setError(getResources().getString(R.string.incorrect_password));
            return;
        }

        if (!MyApplication.Internet(ActivityAuthorization.this)) {
            MyApplication.ToastShow(ActivityAuthorization.this, getResources().getString(R.string.activity_authorization_no_internet_1), "");
            return;
        }

        // The busy message is posted before the request starts, so the buttons are disabled for
        // the whole request; handleResponse or handleError posts message 1 to undo it.
        handler.sendEmptyMessage(2);
        SendRequestToTheServer(etMail.getText().toString(), etPassword.getText().toString());

    }

    /**
     * Runs on the main thread. On an error flag it matches the message text against numeric codes
     * to pick a toast and returns to the idle state. Otherwise it stores the session values and
     * settings, builds an ItemUser, picks the account type from ACTIVE_ID and the expiry date, and
     * starts the local data import.
     */
    private void handleResponse(JSON_LOGIN response) {
        Log.d("AUTHORIZATION", "GOOD | ERROR = " + response.error);
        Log.d("AUTHORIZATION", "GOOD | MESSAGE = " + response.error_msg);
        if (response.error) {
            // Codes are tested with contains, in this order, so the first match wins; 666, 777 and
            // 999 share one message, and a text with no listed code shows no toast but still
            // re-enables the controls.
            if (response.error_msg.contains("403"))
                MyApplication.ToastShow(this, getResources().getString(R.string.login_error_api2) + " " + getResources().getString(R.string.login_error_api1),"");
            else if (response.error_msg.contains("444"))
                MyApplication.ToastShow(this, getResources().getString(R.string.activity_del_cate7),"");
            else if (response.error_msg.contains("555"))
                MyApplication.ToastShow(this, getResources().getString(R.string.error_server5),"");
            else if (response.error_msg.contains("666"))
                MyApplication.ToastShow(this, getResources().getString(R.string.error_server7),"");
            else if (response.error_msg.contains("777"))
                MyApplication.ToastShow(this, getResources().getString(R.string.error_server7),"");
            else if (response.error_msg.contains("888"))
                MyApplication.ToastShow(this, getResources().getString(R.string.error_server8),"");
            else if (response.error_msg.contains("999"))
                MyApplication.ToastShow(this, getResources().getString(R.string.error_server7),"");
            handler.sendEmptyMessage(1);
        } else {
            // Hands the login email and the device account names to MyApplication before any user
            // object is built from the response.
            MyApplication.putEmailSharedpreferences(googleAuthHelper.getAccNames(), response.user.EMAIL);
            //Заносим  ssid в настройки
            MyApplication.set_SSID(response.ssid);
            //заносим sspc в настройки
            MyApplication.set_SSPC(response.sspc);
            // Settings are applied here with the last flag false and again in
            // CreateSettingsAndDataApp with true.
            if (response.settings != null)
                MyApplication.updateSettingsApp(this, response.settings, response.settings_data_up, false);

            // The password stored in ItemUser is re-encrypted from the field's current text, and
            // both timestamps are parsed with Long.valueOf. A non-numeric value throws there, and
            // RxJava's lambda subscriber passes that exception on to handleError.
            ItemUser user = new ItemUser(response.user.ID, response.user.EMAIL, MyApplication.PasswordEncrypt(etPassword.getText().toString()), MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false), response.user.ACTIVE_ID, false, new ItemUserData(response.user_data.NAME, response.user_data.SURNAME, response.user_data.SEX, MyApplication.getDate(Long.valueOf(response.user_data.BIRTHDAY), false), "", response.user_data.REF_CODE));
            // Both dates are turned into ints so they can be compared directly. For example, with
            // today at 100, buy_to at 120 and ACTIVE_ID 3, a non-"0000" year gives UserLimited;
            // with today at 130 it gives UserFinished; and ACTIVE_ID 0 always gives UserFinished.
            int today = MyApplication.getDateInt(MyApplication.get_TODAY());
            int buyTo = MyApplication.getDateInt(user.getBuy_to());

            // год "0000" означает бессрочную подписку
            if (response.user.ACTIVE_ID != 0 & MyApplication.getYear(user.getBuy_to()).equals("0000"))
                User.setAccount(new UserUnimited(user, new Session(response.sspc, response.ssid, false)));
            else if ((today <= buyTo) & (response.user.ACTIVE_ID != 0))
                User.setAccount(new UserLimited(user, new Session(response.sspc, response.ssid, false), false));
            else
                User.setAccount(new UserFinished(user, new Session(response.sspc, response.ssid, false), false));

            //------------СОЗДАНИЕ АККАУНТА------------

            CreateSettingsAndDataApp(response);
        }

    }

    /**
     * Covers network failures and the 30-second timeout. Every failure shows the same no-internet
     * message and posts message 1 to restore the controls.
     */
    private void handleError(Throwable error){
        Log.d("AUTHORIZATION", "FAILED: " + error.getLocalizedMessage());
        Log.d("AUTHORIZATION", "MESSAGE: " + error.getMessage());
        MyApplication.ToastShow(ActivityAuthorization.this, getResources().getString(R.string.activity_authorization_no_internet), "");
        handler.sendEmptyMessage(1);
    }

    //Запрос на сервер на вход
    // ---------------------------------------------------------------------------------------------------------------------------
    @SuppressLint("CheckResult")
    private void SendRequestToTheServer(String email, String pass) {
        API api = Api.getInstance();
        Authorization authorization = new Authorization("user.login",
                email,
                MyApplication.PasswordEncrypt(pass),
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12",
                "2000-01-01 12:12:12");

        // If nothing arrives within 30 seconds, timeout switches to an error Observable, so the
        // user sees handleError's message instead of waiting without limit.
        loginDisposable = api.Authorization(authorization)
                .timeout(30, TimeUnit.SECONDS, Observable.error(new RuntimeException()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    handleResponse(response);
                }, throwable -> {
                    handleError(throwable);
                });

    }

    //Здесь происходит скачивание базы с сервера при включении
    // ---------------------------------------------------------------------------------------------------------------------------

    private void CreateSettingsAndDataApp(JSON_LOGIN JSON_login) {

        // The finally block makes the database rename and the move to ActivityMain happen even
        // when one of the inserts throws; that exception still propagates after the activity is
        // started and finished.
        try {


            // Only the login, password, subscription and buy-to values come from the User object;
            // the email is passed twice and the other fields are empty or false.
            SQLiteClasses.InsertAccountBD(this, User.getInstance(ActivityAuthorization.this).getUser().getId(), User.getInstance(ActivityAuthorization.this).getUser().getEmail(), User.getInstance(ActivityAuthorization.this).getUser().getPassword(), User.getInstance(ActivityAuthorization.this).getUser().getEmail(), "", false, User.getInstance(ActivityAuthorization.this).getUser().getSubscription(), "", User.getInstance(ActivityAuthorization.this).getUser().getBuy_to());
            //получаем JSON с настройками
            if (JSON_login.settings != null)
                MyApplication.updateSettingsApp(this, JSON_login.settings, JSON_login.settings_data_up, true);
            //получаем JSON с категориями
            FunctionServer.FunctionCreateCategoryBD(this, JSON_login.getCategory(), true);

            //Создаем транзакции
            FunctionServer.FunctionCreateTransactionBD(this, JSON_login.getTransaction());
            //Создаем подкатегории
            FunctionServer.FunctionCreateSubcategoryBD(this, JSON_login.getSubcategory());
            //Создаем цели
            FunctionServer.FunctionCreateJobBD(this, JSON_login.getJob());
            //Создаем проценты
            FunctionServer.FunctionCreatePercentBD(this, JSON_login.getPercent());
            //Создаем смс шаблоны для определения категории
            FunctionServer.FunctionCreateSmsTemplateBD(this, JSON_login.getSmsTemplate());
            //Создаем парсер
            FunctionServer.FunctionCreateSmsParseBD(this, JSON_login.getSmsParse());
            //Создаем шаблоны
            FunctionServer.FunctionCreateTemplateBD(this, JSON_login.getTemplate());
            //Создаем бюджет
            FunctionServer.FunctionCreateBudgetBD(this, JSON_login.getBudget());
            //Добавляем все теги
            FunctionServer.FunctionCreateTagsBD(this, JSON_login.getTags());
            //Создаем связи тегов
            FunctionServer.FunctionCreateTagsLinkBD(this, JSON_login.getTagsLink());
            //обновляем данные о пользователе
            UpdateUserDataBD(
                    User.getInstance(ActivityAuthorization.this).getUser().getId(),
                    User.getInstance(ActivityAuthorization.this).getUser().getUserData().getName(),
                    User.getInstance(ActivityAuthorization.this).getUser().getUserData().getSurname(),
                    User.getInstance(ActivityAuthorization.this).getUser().getUserData().getSex(),
                    User.getInstance(ActivityAuthorization.this).getUser().getUserData().getBirthday(),
                    User.getInstance(ActivityAuthorization.this).getUser().getUserData().getRefCode()
            );

        } finally {

            // Runs inside finally, after the import, on the shared writable database from
            // DBHelper.
            SQLiteClasses.RenameTypeVersion13(
                    ActivityAuthorization.this,
                    DBHelper.getInstance(ActivityAuthorization.this).getWritableDatabase()
            );

            // finish removes the sign-in screen, so Back from the main screen does not return
            // here.
            startActivity(new Intent(getApplication(), ActivityMain.class));
            finish();

        }

    }

    /**
     * Writes the profile row only when both the name and the surname are present; if either is
     * null it returns without writing. The surname is passed before the name in the SQLiteClasses
     * call.
     */
    private void UpdateUserDataBD(String id, String name, String second_name, String sex, String birthday, String refCode) {

        if (second_name == null | name == null)
            return;

        SQLiteClasses.InsertAccountDataBD(this, id, second_name, name, sex, birthday, "", "", refCode);

    }

    //проверяем, есть ли аккаунт с таким логином
    private boolean GetAccountUser(String email) {
        // The query uses a bound parameter, and moveToFirst is true when at least one row matches.
        // The cursor is closed before returning on both outcomes.
        SQLiteDatabase mDb = DBHelper.getInstance(this).getReadableDatabase();
        Cursor mCur = mDb.rawQuery("SELECT login FROM tb_account WHERE login = ?", new String[]{email});
        boolean isExist = mCur.moveToFirst();
        mCur.close();
        return isExist;
    }

    /**
     * When Access reports that account access is not available yet, this returns without action;
     * onRequestPermissionsResult then reopens the picker for REQUEST_CONTACTS.
     */
    private void showListGoogleAccounts(EditText mail) {
        if (!Access.getInstance(this, REQUEST_CONTACTS).isGoogleAccounts()) return;
        GetAccountGoogle(mail);
    }

    //список аккаунтов с устройства

    private void GetAccountGoogle(EditText mail) {

        // A non-empty stored "token" preference stops the picker; the default is an empty string,
        // so a missing key lets it continue.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "");
        if (token.length() != 0)
            return;

        final String[] items = googleAuthHelper.getAccNames();

        if (items.length == 0)
            MyApplication.ToastShow(this, getResources().getString(R.string.select_a_google_account_not_found), "");
        else {
            builder.setTitle(getResources().getString(R.string.select_a_google_account));
            // The chosen index selects from the same items array given to the dialog, and the
            // chosen name replaces the email field text.
            builder.setItems(items, (dialog, which) -> mail.setText(items[which])).create().show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reruns the picker for this request code without reading grantResults; the picker itself
        // decides what to show from the account names it can read.
        if (requestCode == REQUEST_CONTACTS)
            GetAccountGoogle(etMail);
    }


    //Кнопка назад на тулбаре
    // ---------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow and the system Back button both open the onboarding screen and
        // finish this one, instead of returning to whatever screen came before.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getApplication(), ActivityOnBoarding.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplication(), ActivityOnBoarding.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the login request so its callbacks cannot touch views or start screens
        // after this activity is destroyed; the null check covers screens where sign-in was never
        // pressed.
        if (loginDisposable != null) loginDisposable.dispose();
        super.onDestroy();
    }

}
