/*
 * Edits an existing debt category, the one HomeScreen.GetParamCategory returns for
 * HomeScreen.getID. onCreate fills the name, phone, icon, currency spinner and color list from
 * that category, and paints the toolbar, content and status bar in its color. A contact can be
 * picked to fill the name and phone once the contacts permission is granted. Saving checks the
 * name and calls HomeScreen.updateBD, while deleting asks through a dialog which of two delete
 * routines to run. Both paths post a message to HomeScreen.h and finish the activity. The public
 * static fields hold the currency, the color and a few views; onDestroy clears those views.
 */
package ru.rallator.procoins.app.Edit;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Create.ItemColor.AdapterColor;
import ru.rallator.procoins.app.Create.ItemColor.AdapterSpinnerItemsCurrency;
import ru.rallator.procoins.app.Create.ItemColor.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.InfoTransaction.Debt.ActivityInfoTransactionDebt;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Currency.ActivityCurrency;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityEditDebt extends AppCompatActivity {

    /**
     * Starts as the category's currency and is replaced by each spinner selection; updateCategory
     * saves whatever value it holds at that moment.
     */
    public static String currency;
    /**
     * The color as decimal text, parsed back with Integer.parseInt for the backgrounds and passed
     * to updateBD as text.
     */
    public static String idColor;
    /**
     * These views are nulled in onDestroy, so the static fields do not keep a finished activity's
     * views reachable.
     */
    public static FrameLayout bgToolbar;
    public static LinearLayout bgContent;
    public static ImageView iv_icon;

    private AdapterColor adapterColor;
    private ItemCategory categoryInfo;
    /**
     * Built at the end of onCreate and shown by the delete button, which can only be tapped after
     * onCreate returns.
     */
    private android.support.v7.app.AlertDialog.Builder ad;
    private EditText etName;
    private EditText etPhone;
    /**
     * These request codes tell the contact-picker result and the permission result apart.
     */
    private static final int CONTACT_PICK_RESULT = 111;
    private static final int REQUEST_CONTACTS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_debt);

        // Screens at least 600dp wide on their smallest side are locked to landscape, and all
        // others to portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_edit_debt));
        assert actionBar != null;
        // The default title is hidden, and the toolbar_title view shows the text set above
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bgToolbar = (FrameLayout) findViewById(R.id.bg_toolbar);
        bgContent = (LinearLayout) findViewById(R.id.bg);

        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_color);
        rvColor.setHasFixedSize(true);
        LinearLayoutManager llmColor = new LinearLayoutManager(getApplication());
        llmColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColor.setLayoutManager(llmColor);

        ArrayList<Data> mData = new ArrayList<>();

        // One Data is added per entry of the color_category array, built from the color int and
        // its decimal text, for example -16777216 and "-16777216".
        int[] array_color = getApplication().getResources().getIntArray(R.array.color_category);

        for (int i = 0; i <= array_color.length - 1; i++) {
            mData.add(new Data((array_color[i]), "" + array_color[i]));
        }

        adapterColor = new AdapterColor(mData, this);
        rvColor.setAdapter(adapterColor);

        ImageView ivContacts = (ImageView) findViewById(R.id.tv_contacts);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.et_phone);
        AppCompatSpinner spinnerPeriod = (AppCompatSpinner) findViewById(R.id.spinner_currency);

        // categoryInfo supplies every initial value below, and its id and name are used again when
        // saving and deleting.
        categoryInfo = HomeScreen.GetParamCategory(ActivityEditDebt.this, HomeScreen.getID);

        // The color goes from int to text and back: a value such as -65536 becomes "-65536", and
        // parseInt returns -65536, so negative ARGB values survive the round trip.
        idColor = "" + categoryInfo.color;

        bgToolbar.setBackgroundColor(Integer.parseInt(idColor));
        bgContent.setBackgroundColor(Integer.parseInt(idColor));

        // setStatusBarColor exists only from API 21, and the system-bar flag is needed for that
        // color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Integer.parseInt(idColor));
        }

        currency = categoryInfo.currency;

        List<String> arrCurrency = ActivityWelcom.getCurrency();

        AdapterSpinnerItemsCurrency adapterSpinnerCurrency = new AdapterSpinnerItemsCurrency((this), R.layout.item_spinner_currency, arrCurrency, 0);
        adapterSpinnerCurrency.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerPeriod.setAdapter(adapterSpinnerCurrency);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Reads the currency code from the tv_name view inside the spinner, so currency
                // follows the shown item's text.
                TextView tvName = (TextView) parent.findViewById(R.id.tv_name);
                currency = tvName.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the entry equal to the category's currency, which also fires the listener above;
        // if several entries matched, the last one would win.
        for (int i = 0; i < arrCurrency.size(); i++) {
            if (arrCurrency.get(i).equals(categoryInfo.currency)) {
                spinnerPeriod.setSelection(i, true);
            }
        }

        // Maps the stored icon name to a mipmap resource id in the app package; getIdentifier
        // returns 0 for an unknown name.
        iv_icon.setImageResource(getApplication().getResources().getIdentifier(categoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
        etName.setText(categoryInfo.name);
        etPhone.setText(categoryInfo.phone);

        // updateCategory reads HomeScreen.imageId, so seeding it with the current icon keeps that
        // icon unless it is replaced before saving.
        HomeScreen.imageId = categoryInfo.icon;

        FloatingActionButton ic_Delete = (FloatingActionButton) findViewById(R.id.ic_delete);
        FloatingActionButton ic_Write = (FloatingActionButton) findViewById(R.id.ic_write);

        // One listener serves every button and tells them apart by view id.
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tv_contacts:
                        askForContactPermission();

                        break;
                    case R.id.ic_delete:
                        ad.show();
                        break;
                    case R.id.ic_write:

                        // All whitespace is stripped before the emptiness test, so a name made
                        // only of spaces is rejected.
                        if (etName.getText().toString().replaceAll("\\s", "").equals("")) {
                            etName.setError(etName.getText().toString() + getResources().getString(R.string.is_not_a_valid_category_name));
                            etName.setHelper(getResources().getString(R.string.error));
                        } else {

                            int write_false = HomeScreen.WriteBDtoArray(getApplication(), etName.getText().toString(), "debt");

                            // The debt's own row counts only while its name is kept: then a result
                            // above 1 blocks saving with the category_false message, else above 0.
                            if (write_false > (etName.getText().toString().equals(categoryInfo.name) ? 1 : 0)) {

                                Toast.makeText(getApplication(), getResources().getText(R.string.activity_edit_debt_category_false), Toast.LENGTH_SHORT).show();

                            } else {
                                etName.setError(null);
                                etName.setHelper(null);

                                // Disabling the button blocks a second save while the activity
                                // finishes.
                                findViewById(R.id.ic_write).setEnabled(false);

                                // The finally block makes the activity finish and sends the arg1 =
                                // 3 message to HomeScreen.h even if updateCategory throws; the
                                // exception still propagates afterwards.
                                try {

                                    updateCategory(0);

                                } finally {
                                    finish();
                                    Message msg = HomeScreen.h.obtainMessage(0, 3, 0);
                                    HomeScreen.h.sendMessage(msg);
                                }
                            }
                        }
                        break;
                    case R.id.iv_icon:
                        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                        // required; the extras mark the request as "debt" and "edit".
                        Intent myIntent = new Intent(getApplication(), ActivityIcons.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myIntent.putExtra("activity", "debt");
                        myIntent.putExtra("type", "edit");
                        getApplication().startActivity(myIntent);
                        break;
                    case R.id.tv_currency:
                        Intent intent = new Intent(getApplication(), ActivityCurrency.class);
                        HomeScreen.getCurrencyIs = "editDebt";
                        startActivity(intent);

                        break;
                }
            }
        };
        ivContacts.setOnClickListener(oclBtn);
        ic_Delete.setOnClickListener(oclBtn);
        ic_Write.setOnClickListener(oclBtn);
        iv_icon.setOnClickListener(oclBtn);

        // The dialog offers two outcomes. Positive runs DeleteCategoryAll and posts arg1 = -1;
        // negative runs DeleteCategory and posts arg1 = 3. Both then finish the activity.
        ad = new android.support.v7.app.AlertDialog.Builder(this);
        ad.setTitle(getResources().getString(R.string.removal));
        ad.setMessage(getResources().getString(R.string.removal_transaction));
        ad.setPositiveButton(getResources().getString(R.string.removal_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                VoidActivityEdit.DeleteCategoryAll(categoryInfo.id);
                Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                HomeScreen.h.sendMessage(msg);
                finish();
            }
        });

        ad.setNegativeButton(getResources().getString(R.string.removal_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                VoidActivityEdit.DeleteCategory(categoryInfo.id);
                Message msg = HomeScreen.h.obtainMessage(0, 3, 0);
                HomeScreen.h.sendMessage(msg);
                finish();
            }
        });
        ad.setCancelable(true);
        // Cancelling only closes the dialog, and nothing is deleted.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Before API 23 permissions are granted at install, so the picker opens at once. From API 23 a
     * granted permission also opens it directly. Otherwise a rationale dialog is shown first when
     * the system asks for one, and the request is made when that dialog is dismissed; if no
     * rationale is needed, the request is made directly. The answer comes back in
     * onRequestPermissionsResult.
     */
    public void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getText(R.string.title_activity_contact_title));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage(getResources().getText(R.string.title_activity_contact_text));
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        // Activity.requestPermissions needs API 23, and this branch is only
                        // reached on API 23 or later.
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                }
            } else {
                getContact();
            }
        } else {
            getContact();
        }
    }

    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back to onActivityResult under CONTACT_PICK_RESULT.
        startActivityForResult(intent, CONTACT_PICK_RESULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS: {
                // An empty grantResults array means the request was interrupted, and it is treated
                // as a denial here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                } else {
                    Toast.makeText(this, "No permission for contacts", Toast.LENGTH_LONG).show();
                }
            }
            // The REQUEST_CONTACTS case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * The amount is passed straight to updateBD, and the only caller in this class passes 0.
     */
    private void updateCategory(double amount) {
        HomeScreen.updateBD(getApplication(), categoryInfo.id, etName.getText().toString(), HomeScreen.imageId, "debt", amount, currency, "0", idColor, "0", etPhone.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTACT_PICK_RESULT:
                    // get the Uri
                    Uri contactData = data.getData();
                    // Queries the picked contact's URI for its id, display name and phone flag.
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c != null && c.moveToNext()) {
                        String mContactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        String mContactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // mContactPhone stays empty; it is replaced by a number only when the
                        // HAS_PHONE_NUMBER flag is "1".
                        String mHasPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                        String mContactPhone = "";

                        if (mHasPhone.equalsIgnoreCase("1")) {
                            // Looks up the contact's phone rows by CONTACT_ID. The loop keeps the
                            // last number, so a contact with three numbers fills in the third.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + mContactId, null, null);
                            while (phones != null && phones.moveToNext()) {
                                mContactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            assert phones != null;
                            phones.close();
                        }

                        // Both fields are overwritten, so the name check on save then compares the
                        // contact's name with the category's stored name.
                        etPhone.setText(mContactPhone);
                        etName.setText(mContactName);
                    }
                    // The cursor is also closed here when it held no row.
                    if (c != null) {
                        c.close();
                    }
                    break;
            }
        } else {
            Log.d("CONTACTS", "ERROR");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bgToolbar = null;
        bgContent = null;
        iv_icon = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the debt info screen instead of the previous screen, the same as the
        // toolbar home button below.
        Intent intent = new Intent(getApplication(), ActivityInfoTransactionDebt.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            // The toolbar up arrow is handled the same way as the back key.
            case android.R.id.home:
                Intent intent = new Intent(getApplication(), ActivityInfoTransactionDebt.class);
                startActivity(intent);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
