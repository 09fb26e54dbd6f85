/*
 * Shows the animated splash screen and decides which screen opens next. onCreate attaches
 * SplashPresenter, reads widget extras, starts CurrencyCbr's async task and sends a missing
 * account to onboarding. Otherwise it starts at once, or, for a non-local account with internet,
 * logs in through an RxJava call whose result or error arrives on the main thread. handleResponse
 * stores the session values, picks an unlimited, limited or finished account type, saves user data
 * and ends in startApp. handleError also ends in startApp. startApp opens the main or password
 * screen and finishes this activity, while the presenter animates the views through the SplashView
 * setters between onResume and onPause.
 */
package ru.rallator.procoins.app.Welcom.splashscreen;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.Currency.CurrencyCbr;
import ru.rallator.procoins.app.API.JSON.JSON_LOGIN;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Item.Login;
import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Dialog.PasswordReload.DialogPasswordReload;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.Session;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserFinished;
import ru.rallator.procoins.app.Items.User.UserLimited;
import ru.rallator.procoins.app.Items.User.UserUnimited;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;
import ru.rallator.procoins.app.Shop.BuyClasses;
import ru.rallator.procoins.app.Units.Job;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.Welcom.splashscreen.presenter.SplashPresenter;
import ru.rallator.procoins.app.Welcom.splashscreen.presenter.SplashView;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivityWelcom extends ProCoinsAppCompatActivity implements Settings, SplashView {

    /**
     * Static reference to the live splash handler, so a message with what equal to 1 sent through
     * it runs startApp on this activity.
     */
    public static Handler h;
    private Handler handler;
    private SplashPresenter presenter;

    private ImageView logo;
    private View impulse;
    private View planet1;
    private View planet2;

    /**
     * Widget extras copied in initIntent and forwarded by startApp; absent string extras turn
     * these into null, which TextUtils.isEmpty treats as empty.
     */
    private String widgetGetMain = "", widgetGetCategory = "", widgetGetFromcategory = "";
    private double widgetGetValue = 0;

    /**
     * Holds the login subscription so onDestroy can dispose it and a late response does not reach
     * a destroyed activity.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        presenter = new SplashPresenter();
        // The view is attached before the views are looked up, but animation only starts in
        // onResume, by which time initView has filled the fields.
        presenter.attachView(this);

        initFullScreen();

        initView();
        initIntent();

        CurrencyCbr currencyCbr = new CurrencyCbr(this);
        // Runs in the background and is started before the account check, so it also happens on
        // the path that goes to onboarding.
        currencyCbr.runAsyncTask();

        if(User.getInstance(this) == null){
            // запускаем приветственное окно
            startActivity(new Intent(getApplication(), ActivityOnBoarding.class));
            // Finishing here removes the splash from the back stack; the early return means the
            // handler below is never created on this path.
            finish();
            return;
        }

        // Old notifications are cleaned up only when an account exists.
        SQLiteClasses.deleteNotificationOverOneMonth(this);

        // если аккаунт не локальный и есть интернет, авторизуемся на сервере
        if ((User.getInstance(this).isStatus() != Account.Status.LOCAL) && MyApplication.get_INTERNET_STATUS(this))
            SendRequestToTheServer(User.getInstance(this).getUser().getEmail(), User.getInstance(this).getUser().getPassword());
        else {
            // Local account or no internet: the app starts at once without a server login.
            startApp();
        }

        // Обрабатываем сообщение о запуске приложения
        h = handler = new Handler() {
            // A message whose what value is 1 starts the app; any other value is ignored.
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    startApp();
                }
            }
        };
    }

    @Override
    public void setScaleLogo(float v) {
        logo.setScaleX(v);
        logo.setScaleY(v);
    }

    @Override
    public void setScaleImpulse(float v) {
        impulse.setScaleX(v);
        impulse.setScaleY(v);
    }

    @Override
    public void setAlphaImpulse(float v) {
        impulse.setAlpha(v);
    }

    @Override
    public void setAnglePlanet1(int v) {
        // Circular constraint positioning: changing circleAngle moves the planet around its anchor
        // view, and setLayoutParams is needed for the new angle to take effect.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)planet1.getLayoutParams();
        params.circleAngle = v;
        planet1.setLayoutParams(params);
        // Rotation is set to the same angle so the planet image turns with its position on the
        // orbit.
        planet1.setRotation(v);
    }

    @Override
    public void setAnglePlanet2(int v) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)planet2.getLayoutParams();
        params.circleAngle = v;
        planet2.setLayoutParams(params);
        planet2.setRotation(v);
    }

    private void initFullScreen() {
        // The status bar colour API exists only from Lollipop on, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    private void initView(){
        logo = findViewById(R.id.logo);
        impulse = findViewById(R.id.impulse);
        planet1 = findViewById(R.id.planet_1);
        planet2 = findViewById(R.id.planet_2);
    }

    private void initIntent() {
        // Если запустили приложение при помощи виджета, то получаем категорию
        widgetGetFromcategory = getIntent().getStringExtra("fromcategory");
        widgetGetCategory = getIntent().getStringExtra("category");
        // A missing "value" extra gives 0.
        widgetGetValue = getIntent().getDoubleExtra("value", 0);
        widgetGetMain = getIntent().getStringExtra("main");
    }

    // увеличиваем счетчик запуска приложения
    private void incrementStartApp(){
        // Reads the run count from default shared preferences, 0 when the key is missing, and
        // passes count + 1 to InsertPersonalBD; for example a stored 4 is written back as 5.
        int count = PreferenceManager.getDefaultSharedPreferences(this).getInt("count_app_run", 0);
        SQLiteClasses.InsertPersonalBD(this, "count_app_run", count + 1);
    }

    // Запуск приложения
    private void startApp(){
        incrementStartApp();
        // Обновляем даты бюджета
        Job.runUpdateBudgetPeriod(this);
        Intent intent;
        // если установлен пароль, сначала открываем экран ввода пароля
        if (TextUtils.isEmpty(MyApplication.get_ACCOUNT_PASSWORD())) {
            intent = new Intent(getApplication(), ActivityMain.class);
        } else {
            intent = new Intent(getApplication(), ActivitySettingsPassword.class);
            intent.putExtra("activity", "welcom");
        }
        // Если запустили приложение при помощи виджета, то передаем категорию в главное меню
        if (!TextUtils.isEmpty(widgetGetCategory)){
            intent.putExtra("category", widgetGetCategory).putExtra("fromcategory", widgetGetFromcategory)
                    .putExtra("value", widgetGetValue).putExtra("main", widgetGetMain);
        }
        startActivity(intent);
        // The splash is finished after every start so Back from the next screen does not return to
        // it.
        finish();
    }

    // блок обработки авторизации аккаунта====================================================================
    private void handleResponse(JSON_LOGIN response) {
        if (response.error) {
            // обработка ошибок
            if (response.error_msg.contains("666") | response.error_msg.contains("999")) {
                DialogPasswordReload dialog = new DialogPasswordReload(this, User.getInstance(this).getUser().getEmail());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Copies the activity's system UI visibility flags onto the dialog's window so
                // showing it does not change the full-screen look.
                dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            } else
            if (response.error_msg.contains("403")) {
                // A 403 clears the session id in both places, sets the error flag and starts the
                // app, returning before the toast below.
                MyApplication.setSSIDnull(true);
                User.getInstance(this).getSession().setSSIDnull(true);
                MyApplication.set_ERROR_404(true);
                startApp();
                return;
            } else {
                // Any other error clears the session id, starts the app and then still shows the
                // error text as a toast.
                MyApplication.setSSIDnull(true);
                User.getInstance(this).getSession().setSSIDnull(true);
                startApp();
            }
            MyApplication.ToastShow(this, response.error_msg, "");
            return;
        }
        // Session values from the response are stored in MyApplication before the account objects
        // are built from the same response.
        MyApplication.setSTOCK(response.id_stock);
        MyApplication.setREFFERALS(response.refferals_id);
        MyApplication.set_SSID(response.ssid);
        MyApplication.set_SSPC(response.sspc);

        // The account keeps the locally stored email and password; only the id, activity data and
        // profile come from the server.
        ItemUser itemUser = new ItemUser(response.user.ID, // ЛОГИН/ИД
                User.getInstance(this).getUser().getEmail(), // ЭЛ АДРЕС
                User.getInstance(this).getUser().getPassword(), // ПАРОЛЬ
                MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false),
                response.user.ACTIVE_ID,

                false,
                new ItemUserData(response.user_data.NAME, //ИМЯ
                        response.user_data.SURNAME, //ФАМИЛИЯ
                        response.user_data.SEX, //ПОЛ
                        MyApplication.getDate(Long.valueOf(response.user_data.BIRTHDAY), false), //ДЕНЬ РОЖДЕНИЯ
                        getUserIcon(),
                        response.user_data.REF_CODE //РЕФЕРАЛЬНЫЙ КОД
                )
        );

        if (response.user.RESET_SYNC == 1) MyApplication.RESET_SYNC(this);

        // Day difference between the device date and the server's current date; 0 or a difference
        // of one day either way counts as matching.
        double datePrivot = DateManager.amountDays(MyApplication.get_TODAY(), MyApplication.DateToString(response.date_now, "yyyy-MM-dd"));
        if (datePrivot == 0 | datePrivot == 1 | datePrivot == -1) {
            // проверка текущей даты с сервером, если в пределах дня, то пропускаем, если нет, то выводим сообщение
            int today = MyApplication.getDateInt(MyApplication.get_TODAY()) ; //current date
            int paymentdate = MyApplication.getDateInt(MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false)) ; //payment date
            // A non-zero ACTIVE_ID counts as a payment.
            boolean paid = response.user.ACTIVE_ID != 0;
            // A paid account whose formatted expiry date contains "0000" becomes UserUnimited; a
            // paid one whose expiry date integer is not below today's becomes UserLimited;
            // anything else becomes UserFinished.
            if (MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false).contains("0000") & paid) //если есть оплата, но она не ограничена по времени
                User.setAccount(new UserUnimited(itemUser, new Session(response.sspc, response.ssid, false)));
            else if (response.user.ACTIVE_ID != 0 & (today <= paymentdate)) //если есть оплата, но она ограничена по времени
                User.setAccount( new UserLimited(itemUser, new Session(response.sspc, response.ssid, false), false));
            else //если оплаты нет
                User.setAccount( new UserFinished(itemUser, new Session(response.sspc, response.ssid, false), false));
        } else { //если дата сущ-но отлетает
            // When the device date is off by more than a day, the user is warned and a limited
            // account cannot be granted: a paid account without a "0000" expiry date becomes
            // UserFinished.
            MyApplication.ToastShow(this, getResources().getString(R.string.activity_welcome_date), "");
            boolean paid = response.user.ACTIVE_ID !=0;
            if (MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false ).contains("0000") & paid) //если есть оплата, но она не ограничена по времени
                User.setAccount(new UserUnimited(itemUser,new Session(response.sspc, response.ssid, false)));
            else
                User.setAccount(new UserFinished(itemUser, new Session(response.sspc, response.ssid, false), false));
        }

        // сохраняем изменения в аккаунт
        if (!TextUtils.isEmpty(response.user.ID)) {
            // Account and profile rows are saved and settings applied only when the response
            // carries a non-empty user id.
            SQLiteClasses.InsertAccountBD(this,
                    response.user.ID,
                    User.getInstance(this).getUser().getEmail(),
                    User.getInstance(this).getUser().getPassword(),
                    User.getInstance(this).getUser().getEmail(), "",
                    false,
                    response.user.ACTIVE_ID, "",
                    MyApplication.getDate(Long.valueOf(response.user.ACTIVE_TOTIME), false));

            // обновляем данные пользователя
            UpdateUserDataBD(User.getInstance(this).getUser().getId(),
                    response.user_data.NAME,
                    response.user_data.SURNAME,
                    response.user_data.SEX,
                    MyApplication.getDate(Long.valueOf(response.user_data.BIRTHDAY), false),
                    response.user_data.REF_CODE);
            // если нужно загрузить настройки
            if (response.settings != null)
                MyApplication.updateSettingsApp(this, response.settings, response.settings_data_up, false);
        }

        // выгрузка неотправленных платежей
        BuyClasses buyClasses = new BuyClasses(this);
        // Pending cash payments are posted after the new account and session are set, just before
        // startApp.
        buyClasses.postCashPay();
        // старт приложения
        startApp();
    }
    /**
     * Reached on any network or parse failure, including the 10 second timeout; the session id is
     * cleared and the app starts offline-style.
     */
    private void handleError(Throwable error) {
        User.getInstance(this).getSession().setSSIDnull(true);
        MyApplication.setSSIDnull(true);
        startApp();
    }
    // отправка запроса авторизации на сервер
    private void SendRequestToTheServer(String login, String password){
        API methods = Api.getInstance();
        Login l;

        // App settings are sent as JSON only when the stored data-up value is empty; otherwise the
        // settings field of the request is null.
        if (TextUtils.isEmpty(ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(this).getDataUp())){
            l = new Login("user.login", login, password, User.getInstance(this).getSession().getSSPC(), new Gson().toJson(MyApplication.getSettingsApp(this)));
        } else{
            l = new Login("user.login", login, password, User.getInstance(this).getSession().getSSPC(), null);
        }
        // The timeout replaces a slow response with an error so handleError runs; the request runs
        // on the io scheduler and both handlers run on the main thread.
        disposable = Api.getInstance().Login(l)
                .timeout(10, TimeUnit.SECONDS, Observable.error(new RuntimeException()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, this::handleError);
    }

    @Override
    protected void onResume() {
        // Animation starts before super.onResume and stops in onPause, so it runs only while the
        // splash is in the foreground.
        presenter.startAnimation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        presenter.stopAnimation();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (disposable != null)
            disposable.dispose();
        // A splash started before this one was destroyed keeps its own handler.
        if (h == handler) h = null;
    }

    private void UpdateUserDataBD(String login, String name, String surname, String sex, String date, String refferal_code){
        // Profile data is saved only when both name and surname are present.
        if(surname == null | name == null) return;

        SQLiteClasses.InsertAccountDataBD(this,
                login,
                surname,
                name, sex,
                date, "",
                "",
                refferal_code);
    }
    private String getUserIcon(){
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        // Looks up the current user's icon by login id; an empty result set leaves the icon as an
        // empty string.
        Cursor cursor = db.rawQuery("select icon from tb_account_data where login = ?", new String[] {User.getInstance(this).getUser().getId()});
        String icon = "";
        if (cursor.moveToFirst())
            icon = cursor.getString(0);
        // The cursor is closed before returning, whether or not a row was found.
        cursor.close();
        return icon;
    }
}
