/*
 * Screen for creating a debt category. The user enters a name and an optional phone (typed, or
 * filled from a picked contact), picks a color from a horizontal list and a currency from a
 * spinner, and chooses an icon on a separate screen. The chosen color and currency are kept in
 * public static fields, and the icon identifier is read from HomeScreen.imageId. On save, the
 * input is validated and a row is written to the local database, and under some conditions also
 * sent to the server. HomeScreen's handler is then messaged and the activity finishes. The contact
 * path runs askForContactPermission, then getContact, then onActivityResult, which fills the name
 * and phone fields.
 */
package ru.rallator.procoins.app.Create;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Create.ItemColor.AdapterColor;
import ru.rallator.procoins.app.Create.ItemColor.AdapterSpinnerItemsCurrency;
import ru.rallator.procoins.app.Create.ItemColor.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Currency.ActivityCurrency;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Класс - Создание долга или долга должен
 */
public class ActivityCreateDebt extends AppCompatActivity {

    /**
     * Category type sent with every local insert and server request made from this screen.
     */
    private String ACTIVITY_TYPE = "debt";
    private EditText et_name;
    private EditText etPhone;
    private Intent intent;
    /**
     * currency holds the displayed currency code and idColor holds a color int as its decimal
     * string. Both are static, so they are shared across instances and keep their values after the
     * activity is gone.
     */
    public static String currency, idColor;
    /**
     * Request code that ties the permission request to the branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 1;

    /**
     * Static references to the toolbar background, content background and icon views. They are
     * assigned in onCreate and can be reached from other classes.
     */
    public static FrameLayout bgToolbar;
    public static LinearLayout bgContent;
    public static ImageView iv_icon;

    //Константы для контактной книги
    private static final int CONTACT_PICK_RESULT = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_debt);

        //Запрет поворота экрана на моб устройствах
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) { // 7'' 10'' tablets
            // Orientation is locked in both branches, so rotating the device does not recreate the
            // activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // smaller device
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //БЛОК №1 - Кастомный Toolbar
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        // getSupportActionBar returns the toolbar set on the line before, which is why
        // setSupportActionBar must run first.
        ActionBar actionBar = getSupportActionBar();
        //Вывод заголовка экрана в Action Bar
        title.setText(getResources().getString(R.string.title_activity_activity_create_debt));
        //убираем title activity
        actionBar.setDisplayShowTitleEnabled(false);
        //включаем кнопку назад
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Кнопка выбора контакта
        ImageView ivContacts = (ImageView) findViewById(R.id.tv_contacts);

        //layout цвета экрана
        bgToolbar = (FrameLayout) findViewById(R.id.bg_toolbar);
        bgContent = (LinearLayout) findViewById(R.id.bg);

        //БЛОК №2 - RecyclerView[Цветта]
        //Определение начального цвета
        idColor = ""+getResources().getColor(R.color.flat_color11);
        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_color);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change. The
        // horizontal layout manager puts all color items in one scrolling row.
        rvColor.setHasFixedSize(true);
        LinearLayoutManager llmColor = new LinearLayoutManager(getApplication());
        llmColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColor.setLayoutManager(llmColor);

        //Задаем начальный цвет и окраске области контента
        bgToolbar.setBackgroundColor(Integer.parseInt(idColor));
        // Both backgrounds, and on API 21+ the status bar, start with the same color parsed back
        // from the decimal string. Opaque ARGB colors are negative ints, e.g. 0xFF000000 is stored
        // as "-16777216", which Integer.parseInt reads back unchanged.
        bgContent.setBackgroundColor(Integer.parseInt(idColor));

        //Окрашиваем statusBar только на версиях 5.0 и выше
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the status bar,
            // and setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Устанавливаем Цвет StatusBar из переменной колор
            window.setStatusBarColor(Integer.parseInt(idColor));
        }

        //Передаем цвета в Адаптер
        ArrayList<Data> mData = new ArrayList<>();

        // Each entry of the color_category array becomes a Data item holding the int and its
        // decimal string, the same string form idColor uses. An empty array gives an empty list.
        int array_color[] = getApplication().getResources().getIntArray(R.array.color_category);
        for (int i = 0; i<=array_color.length-1; i++){
            mData.add(new Data(array_color[i], ""+array_color[i]));
        }

        AdapterColor adapterColor = new AdapterColor(mData, ActivityCreateDebt.this);
        rvColor.setAdapter(adapterColor);

        //БЛОК №3 - Создание переменных

        FloatingActionButton ic_Write = (FloatingActionButton) findViewById(R.id.ic_write);
        et_name = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.et_phone);
        AppCompatSpinner spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_currency);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        // The currency list used by the spinner comes from ActivityWelcom; its order decides the
        // spinner positions.
        List<String> arrCurrency = ActivityWelcom.getCurrency();

        //Адаптер
        AdapterSpinnerItemsCurrency adapterSpinnerCurrency = new AdapterSpinnerItemsCurrency(ActivityCreateDebt.this, R.layout.item_spinner_currency, arrCurrency, 0);

        //Вывод в спинер
        adapterSpinnerCurrency.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerPeriod.setAdapter(adapterSpinnerCurrency);

        //Вывод в спинер текущей валюты пользователя
        for (int i = 0; i<arrCurrency.size();i++) {
            // Preselects the entry equal to the user's currency and copies it into currency. If
            // the list holds the same code twice, the last match wins. If nothing matches,
            // currency keeps its previous static value, which is null if it was never set.
            if (arrCurrency.get(i).equals(ActivityWelcom.app.get_USER_CURRENCY())) {
                spinnerPeriod.setSelection(i, true);
                currency = ActivityWelcom.app.get_USER_CURRENCY();
            }
        }

        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Reads the code from the tv_name text inside the spinner, i.e. what the selected
                // row shows, instead of looking up arrCurrency by position.
                TextView tvName = (TextView) parent.findViewById(R.id.tv_name);
                currency = tvName.getText().toString();
            }
            // No selection leaves currency as it was.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Обработчик нажатий
        OnClickListener oclBtn = new OnClickListener() {
            // One listener serves several views and branches on the clicked view's id.
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.tv_contacts:
                        // Goes through the permission check first; the contact picker opens only
                        // once READ_CONTACTS is available.
                        askForContactPermission();
                        break;

                    case R.id.iv_icon:
                        // Opens the icon screen with extras marking a debt category being created.
                        // The save branch below refuses to continue while HomeScreen.imageId is
                        // empty.
                        intent = new Intent(getApplication(), ActivityIcons.class );
                        intent.putExtra("activity", "debt"); //Передаем категорию долг
                        intent.putExtra("type", "create"); //Передаем тип - создание
                        startActivity(intent);
                        break;

                    case R.id.tv_currency:
                        intent = new Intent(getApplication(), ActivityCurrency.class);
                        HomeScreen.getCurrencyIs = "createDebt"; //Передаем категорию долг
                        startActivity(intent);
                        break;

                    case R.id.ic_write:
                        // Debt categories from this screen are always saved with multi-currency
                        // set to "0".
                        String multiCurrency = "0";

                        // All whitespace is stripped before the check, so a name made only of
                        // spaces, tabs or newlines counts as empty; e.g. "  " becomes "" and is
                        // rejected.
                        if (et_name.getText().toString().replaceAll("\\s", "").equals("")){
                            et_name.setError(et_name.getText().toString()+getResources().getString(R.string.is_not_a_valid_category_name));
                            et_name.setHelper(getResources().getString(R.string.error));
                        }else {
                            // A result above zero from WriteBDtoArray for this name and type
                            // "debt" is treated as an existing name and shown as an error.
                            if  ( HomeScreen.WriteBDtoArray(getApplication(), et_name.getText().toString(),"debt")>0){
                                et_name.setError(et_name.getText().toString()+getResources().getString(R.string.already_exists));
                                et_name.setHelper(getResources().getString(R.string.error));
                            }else{

                                // Earlier errors are cleared before the icon check, so a missing
                                // icon is reported only by the toast.
                                et_name.setError(null);
                                et_name.setHelper(null);

                                if (HomeScreen.imageId.equals("")){
                                    Toast.makeText(getApplication(), getResources().getString(R.string.select_an_icon) , Toast.LENGTH_SHORT).show();
                                }else {

                                    // The button is disabled before writing, so a second tap
                                    // cannot insert the same category again while the activity is
                                    // finishing.
                                    findViewById(R.id.ic_write).setEnabled(false); //Блокируем кнопку от нажатий

                                    //Запись локальная
                                    ActivityWelcom.SQLC.InsertCategoryBD(ActivityWelcom.TimeStamp(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), ACTIVITY_TYPE, HomeScreen.imageId, "0", currency, multiCurrency, "1", et_name.getText().toString(), idColor, "", etPhone.getText().toString(),"100", "");

                                    // The local insert above always happens. The server call
                                    // follows only if the account is not local, the internet flag
                                    // and Internet() are both true, and synchronization is "1".
                                    // The non-short-circuit & evaluates every operand, including
                                    // Internet().
                                    if ( (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")) & (ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()) & (ActivityWelcom.app.get_SYNCHRONIZATION().equals("1"))){
                                        //Запись удаленная в mySQL
                                        ActivityWelcom.SC.createCategoryServer("category.insert", ActivityWelcom.TimeStamp(), ACTIVITY_TYPE, HomeScreen.imageId, "0", currency, multiCurrency, "1", et_name.getText().toString(), "0", idColor, etPhone.getText().toString(),"0");
                                    }
                                    // Notifies HomeScreen through its handler with what 0 and arg1
                                    // 3 before this screen closes.
                                    Message msg = HomeScreen.h.obtainMessage(0,3,0);
                                    HomeScreen.h.sendMessage(msg);
                                    finish();
                                    // Resetting imageId makes the next create screen start with no
                                    // icon chosen.
                                    HomeScreen.imageId = ""; //сбрасываем иконку
                                }
                            }
                        }

                        break;

                }

            }
        };

        // присваиваем обработчик кнопкам
        ivContacts.setOnClickListener(oclBtn);
        iv_icon.setOnClickListener(oclBtn);
        ic_Write.setOnClickListener(oclBtn);

    }

    //БЛОК - Код для доступа к Контактной книге
    public void askForContactPermission() {
        // Runtime permission checks apply only from API 23. Older versions grant READ_CONTACTS at
        // install and go straight to the picker.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // After an earlier denial, a dialog explains the need, and the request is made
                // when the dialog is dismissed; otherwise the system request is shown directly.
                // Either way the answer arrives in onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Необходим доступ к контактам");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Пожалуйста, подтвердите доступ к контактам");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        // The annotation matches the API 23+ guard above, the level at which
                        // Activity.requestPermissions exists.
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                            {Manifest.permission.READ_CONTACTS}
                                    , REQUEST_CONTACTS);
                        }
                    });
                    builder.show();

                } else {
                    ActivityCompat
                            .requestPermissions(this,
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    REQUEST_CONTACTS);
                }
            } else {
                // Permission is already granted, so the picker opens at once.
                getContact();
            }
        } else {
            getContact();
        }

    }

    private void getContact() {
        // ACTION_PICK on the contacts URI returns the chosen contact's URI to onActivityResult
        // under CONTACT_PICK_RESULT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_PICK_RESULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only REQUEST_CONTACTS is handled; any other request code does nothing.
        switch (requestCode) {
            case REQUEST_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Granted: continue straight to the picker, as if permission had already been
                    // held.
                    getContact();
                } else {
                    Toast.makeText(this, "No permission for contacts",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results only log, and the name and phone fields stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTACT_PICK_RESULT:
                    Uri contactData = data.getData();
                    // A null projection returns every column of the picked contact, and moveToNext
                    // moves to its first row. If there is no row, the fields are left untouched.
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);

                    if (c.moveToNext()) {
                        String mContactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String mContactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        // The phone stays empty; it is replaced with a real number only when the
                        // has-number flag is "1".
                        String mHasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String mContactPhone = "";

                        // Only contacts flagged with a number get a second query over phone rows,
                        // filtered by CONTACT_ID.
                        if (mHasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + mContactId, null, null);
                            // Each phone row overwrites the previous one, so only the last number
                            // returned is kept; e.g. with two numbers, the second one fills the
                            // field.
                            while (phones.moveToNext()) {
                                mContactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }

                            // The phone cursor is closed before the fields are filled; the contact
                            // cursor is closed after the branch.
                            phones.close();
                        }
                        etPhone.setText(mContactPhone);
                        // The contact name replaces whatever was typed and goes through the same
                        // empty and duplicate checks on save.
                        et_name.setText(mContactName);
                    }
                    c.close();
                    break;
                default:
                    break;
            }
        } else {
            // Any non-OK result, for any request code, ends here.
            Log.d("CONTACTS", "ERROR");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without saving anything.
        finish();
    }

    //Меню Toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    //Определение нажатия на Item меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes
            // the screen the same way Back does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
