/*
 * Builds the screen for creating a purse category with a name, starting value, currency, colour
 * and icon, and saves it to the local database. The balance switch decides the stored type:
 * "purse_done" when checked and "purse" otherwise. That same choice drives the duplicate check,
 * the local insert and the optional server insert. Currency goes from the spinner into the static
 * currency field, colour comes from the shared static idColor, and the icon from
 * HomeScreen.imageId. After saving, the handlers of the home, profit and targets screens are
 * messaged so they can reload, and the screen closes.
 */
package ru.rallator.procoins.app.Create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.ActivityProfit;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Create.ItemColor.AdapterColor;
import ru.rallator.procoins.app.Create.ItemColor.AdapterSpinnerItemsCurrency;
import ru.rallator.procoins.app.Create.ItemColor.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Currency.ActivityCurrency;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityCreatePurse extends AppCompatActivity {
    /**
     * Type stored when the balance switch is off; the next field is the type stored when it is on.
     */
    private String ACTIVITY_TYPE = "purse";
    private String ACTIVITY_TYPE_NO_BALANCE = "purse_done";
    /**
     * Static, so these fields refer to whichever instance ran onCreate last; onDestroy clears them
     * only for its own instance. idColor is a colour int kept as a decimal string.
     */
    public static String idColor;
    public static LinearLayout bgToolbar, bgContent, itemBalance;
    /**
     * Starts as "RUB" and is replaced by the user's default currency or the spinner choice. Being
     * static, it keeps the last value from an earlier screen if neither applies.
     */
    public static String currency = "RUB";
    private Intent intent;

    public static ImageView iv_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_purse);

        // A smallest width of 600dp or more locks the screen to landscape; anything narrower locks
        // it to portrait.
        float dpWidth = getResources().getConfiguration().smallestScreenWidthDp;
        if (dpWidth >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        final ActionBar actionBar = getSupportActionBar();

        title.setText(
                getResources().getString(R.string.title_activity_activity_create_purse));

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        FloatingActionButton ic_Write = (FloatingActionButton) findViewById(R.id.ic_write);

        final EditText et_name = (EditText) findViewById(R.id.etName);
        final EditText et_value = (EditText) findViewById(R.id.etValue);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        AppCompatSpinner spinnerCurrency = (AppCompatSpinner) findViewById(R.id.spinner_currency);


        // Default colour, applied to the toolbar, content and status bar further down.
        idColor = getResources().getColor(R.color.flat_color11) + "";

        bgToolbar = (LinearLayout) findViewById(R.id.bg_toolbar);
        bgContent = (LinearLayout) findViewById(R.id.bg);

        // Tapping this whole row flips the balance switch through the ll_balance case of the click
        // listener.
        itemBalance = (LinearLayout) findViewById(R.id.ll_balance);

        // инициализируем Switch
        final SwitchCompat swBalance = (SwitchCompat) findViewById(R.id.sw_balance);

        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_color);

        // для оптимизации
        rvColor.setHasFixedSize(true);

        LinearLayoutManager llmColor = new LinearLayoutManager(getApplication());
        llmColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColor.setLayoutManager(llmColor);


        List<String> arrCurrency = ActivityWelcom.getCurrency();

        // The value starts at "0", so the empty-value check on save only fires if the user clears
        // the field.
        et_value.setText("0");

        AdapterSpinnerItemsCurrency adapterSpinnerCurrency = new AdapterSpinnerItemsCurrency(this, R.layout.item_spinner_currency, arrCurrency, 0);

        adapterSpinnerCurrency.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerCurrency.setAdapter(adapterSpinnerCurrency);

        // выбор валюты по умолчанию
        for (int i = 0; i < arrCurrency.size(); i++) {
            // Selects the spinner row equal to the user's currency and copies it into currency; if
            // no row matches, both keep their earlier state.
            if (arrCurrency.get(i).equals(ActivityWelcom.app.get_USER_CURRENCY())) {
                spinnerCurrency.setSelection(i, true);
                currency = ActivityWelcom.app.get_USER_CURRENCY();
            }
        }

        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                // Reads the code from the row shown inside the spinner, so currency matches the
                // visible text.
                TextView tvName = (TextView) parent.findViewById(R.id.tv_name);

                currency = tvName.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // parseInt accepts the signed decimal form, e.g. "-16777216" for opaque black.
        bgToolbar.setBackgroundColor(Integer.parseInt(idColor));
        bgContent.setBackgroundColor(Integer.parseInt(idColor));

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Integer.parseInt(idColor));
        }

        // Данные для списка Color
        final ArrayList<Data> mData = new ArrayList<>();
        int[] array_color = getApplication().getResources().getIntArray(R.array.color_category);
        // Each palette entry carries its colour int plus the matching decimal string.
        for (int i = 0; i <= array_color.length - 1; i++) {

            mData.add(new Data(array_color[i], "" + array_color[i]));
        }

        // Инициализируем адаптер Color
        AdapterColor adapterColor = new AdapterColor(mData, this);
        // Устанавливаем для списка адаптер Color
        rvColor.setAdapter(adapterColor);


        View.OnClickListener oclBtn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ic_write:
                        // Names made only of whitespace, such as "  ", are rejected with the
                        // invalid-name error in the else branch.
                        if (!et_name.getText().toString().replaceAll("\\s", "").equals("")) {
                            int error = 0;
                            // The duplicate check runs against the type the switch selects, so the
                            // same name can be checked under "purse_done" or "purse".
                            if (swBalance.isChecked()) {
                                error = HomeScreen.WriteBDtoArray(getApplication(), et_name.getText().toString(), ACTIVITY_TYPE_NO_BALANCE);
                            } else {
                                error = HomeScreen.WriteBDtoArray(getApplication(), et_name.getText().toString(), ACTIVITY_TYPE);
                            }
                            // A positive result is treated as a duplicate name; break leaves the
                            // screen open.
                            if (error > 0) {
                                et_name.setError(et_name.getText().toString() + getResources().getString(R.string.already_exists));
                                et_name.setHelper(getResources().getString(R.string.error));
                                break;
                            } else {
                                et_name.setError(null);
                                et_name.setHelper(null);
                            }

                            // Only an empty string is refused here.
                            if (et_value.getText().toString().equals("")) {
                                et_value.setError(et_value.getText().toString() + getResources().getString(R.string.enter_value));
                                et_value.setHelper(getResources().getString(R.string.error));
                                break;
                            } else {
                                et_value.setError(null);
                                et_value.setHelper(null);
                            }

                            // An icon is required before anything is written.
                            if (HomeScreen.imageId.equals("")) {
                                Toast.makeText(getApplication(), getResources().getString(R.string.select_an_icon), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Disabled before the inserts, so another tap cannot save the purse
                            // twice.
                            findViewById(R.id.ic_write).setEnabled(false);

                            String description = "0";

                            // Both branches store the typed value and the chosen currency and
                            // differ only in the type string.
                            if (swBalance.isChecked()) {
                                ActivityWelcom.SQLC.InsertCategoryBD(ActivityWelcom.TimeStamp(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), ACTIVITY_TYPE_NO_BALANCE, HomeScreen.imageId,
                                        et_value.getText().toString(), currency, description, "1", et_name.getText().toString(), idColor, "", "", "0", "");
                            } else {
                                ActivityWelcom.SQLC.InsertCategoryBD(ActivityWelcom.TimeStamp(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), ACTIVITY_TYPE, HomeScreen.imageId,
                                        et_value.getText().toString(), currency, description, "1", et_name.getText().toString(), idColor, "", "", "0", "");
                            }

                            // Sends to the server only for a non-local account with the internet
                            // flag on, a live connection check passing and synchronization "1".
                            // Each of the four calls runs because of the single &.
                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                ActivityWelcom.SC.createCategoryServer("category.insert", ActivityWelcom.TimeStamp(), (swBalance.isChecked() ? ACTIVITY_TYPE_NO_BALANCE : ACTIVITY_TYPE), HomeScreen.imageId,
                                        et_value.getText().toString(), currency, description, "1", et_name.getText().toString(), "0", idColor, "0", "0");
                            }

                            // Message what=0, arg1=1, arg2=0 for the home screen's handler.
                            Message msg = HomeScreen.h.obtainMessage(0, 1, 0);
                            HomeScreen.h.sendMessage(msg);

                            // The profit and targets handlers are static and may be null when
                            // those screens are not open, so each is checked before sending.
                            if (ActivityProfit.h != null)
                                ActivityProfit.h.sendEmptyMessage(0);

                            if (ActivityTargets.h != null)
                                ActivityTargets.h.sendEmptyMessage(0);

                            finish();
                            // Reset after finish so the next create screen starts without an icon.
                            HomeScreen.imageId = "";
                        } else {
                            et_name.setError(et_name.getText().toString() + getResources().getString(R.string.is_not_a_valid_category_name));
                            et_name.setHelper(getResources().getString(R.string.error));
                        }
                        break;

                    case R.id.ll_balance:
                        // Lets a tap anywhere on the balance row toggle the switch.
                        swBalance.setChecked(!swBalance.isChecked());
                        break;
                    case R.id.iv_icon:
                        // The extras tell the icon screen it serves a purse being created.
                        intent = new Intent(getApplication(), ActivityIcons.class);
                        intent.putExtra("activity", ACTIVITY_TYPE);
                        intent.putExtra("type", "create");
                        startActivity(intent);
                        break;
                    case R.id.tv_currency:
                        intent = new Intent(getApplication(), ActivityCurrency.class);
                        // Tells the currency screen which caller opened it.
                        HomeScreen.getCurrencyIs = "createPurse";
                        startActivity(intent);

                        break;

                }

            }
        };

        // Limits what can be typed into the value field; the 10 and 2 are passed straight to
        // InputFilterValue.
        et_value.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});
        ActivityWelcom.voids.editTextMaterialDefaultText(et_value, "0");

        // Clicks from the icon, the save button and the balance row all go through oclBtn.
        iv_icon.setOnClickListener(oclBtn);
        ic_Write.setOnClickListener(oclBtn);
        itemBalance.setOnClickListener(oclBtn);
    }


    @Override
    protected void onDestroy() {
        // Only clear the views if they still belong to this instance.
        if (iv_icon == findViewById(R.id.iv_icon)) {
            // A newer instance may already have put its own views in these statics, which the
            // identity check guards against. Nulling them releases this instance's views once it
            // is gone.
            bgToolbar = null;
            bgContent = null;
            itemBalance = null;
            iv_icon = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without saving.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_profit, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up arrow closes the screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
