/*
 * Runs a form that creates a "target" category with a name, a value, an icon, a colour, a date and
 * an optional list of subcategories. Subcategories are kept in memory: the add dialog appends to
 * them and a swipe removes them. The icon comes from ActivityIcons and is read back through
 * HomeScreen.imageId. The colour comes from the public static fields, which other classes can
 * reach while this screen is alive. The write button validates the inputs in a fixed order,
 * inserts the category and one row per subcategory through ActivityWelcom.SQLC, may mirror the
 * category to the server, signals ActivityTargets.h if it is set, and finishes.
 */
package ru.rallator.procoins.app.Create;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Create.ItemColor.AdapterColor;
import ru.rallator.procoins.app.Create.ItemSubcategory.AdapterSubcategory;
import ru.rallator.procoins.app.Create.ItemSubcategory.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Currency.ActivityCurrency;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityCreateTarget extends AppCompatActivity {

    /**
     * Used as the type for the duplicate-name check, both inserts, the server call and the icon
     * picker extra.
     */
    private String ACTIVITY_TYPE = "target";

    private Intent intent;
    /**
     * Static, so one set is shared by every instance; each onCreate overwrites them and onDestroy
     * clears them only for its own views.
     */
    public static LinearLayout bgToolbar, bgContent;
    public static ImageView iv_icon;
    /**
     * Holds the colour int as a decimal string, parsed back with Integer.parseInt whenever it is
     * applied. Opaque ARGB colours are negative ints, and parseInt accepts the sign.
     */
    public static String idColor;
    /**
     * Stays empty until a date is picked; empty blocks saving, otherwise it holds year-month-day
     * with zero-padded month and day.
     */
    private String date = "";

    /**
     * In-memory subcategory list that the adapter renders; it is written to the database only on
     * save.
     */
    List<Data> itemsSubcategory;
    AdapterSubcategory adapterSubcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_target);

        if(this.getResources().getConfiguration().smallestScreenWidthDp >= 600){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_create_target));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        FloatingActionButton ic_Write = (FloatingActionButton) findViewById(R.id.ic_write);
        final EditText et_name = (EditText) findViewById(R.id.etName);
        final EditText et_value = (EditText) findViewById(R.id.etValue);
        final TextView tvDate = (TextView) findViewById(R.id.tv_date);
        final TextView tvAdd = (TextView) findViewById(R.id.tv_add);
        RecyclerView rvSubcategory = (RecyclerView) findViewById(R.id.rv_subcategory);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // The default colour is applied below before the user picks any other.
        idColor = getResources().getColor(R.color.flat_color11) + "";
        bgToolbar = (LinearLayout) findViewById(R.id.bg_toolbar);
        bgContent = (LinearLayout) findViewById(R.id.bg);

        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_color);

        rvColor.setHasFixedSize(true);
        rvSubcategory.setHasFixedSize(true);

        LinearLayoutManager llmColor = new LinearLayoutManager(this.getApplication());
        llmColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColor.setLayoutManager(llmColor);

        LinearLayoutManager llmSubcategory = new LinearLayoutManager(this.getApplication());
        llmSubcategory.setOrientation(LinearLayoutManager.VERTICAL);
        rvSubcategory.setLayoutManager(llmSubcategory);

        // The toolbar, content and status bar all use the same colour so the screen is tinted as
        // one.
        bgToolbar.setBackgroundColor(Integer.parseInt(idColor));
        bgContent.setBackgroundColor(Integer.parseInt(idColor));
        // setStatusBarColor exists only from API 21, and it needs the system-bar-background flag
        // to take effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Integer.parseInt(idColor));
        }

        itemsSubcategory  = new ArrayList<>();

        adapterSubcategory = new AdapterSubcategory(itemsSubcategory);
        rvSubcategory.setAdapter(adapterSubcategory);


        ArrayList<ru.rallator.procoins.app.Create.ItemColor.Data> mData  = new ArrayList<>();
        // One colour entry per value of color_category, each holding the int and its decimal
        // string.
        int[] array_color = this.getApplication().getResources().getIntArray(R.array.color_category);
        for (int i = 0; i <= array_color.length - 1; i++) {
            mData.add(new ru.rallator.procoins.app.Create.ItemColor.Data(array_color[i], "" + array_color[i]));
        }

        final AdapterColor adapterColor = new AdapterColor(mData, this);
        rvColor.setAdapter(adapterColor);

        et_value.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});

        tvDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
                                String year = "" + i;
                                // The picker's month is zero-based, so it is shifted by one.
                                // Single digits are padded, so month index 0 and day 5 become "01"
                                // and "05".
                                String month = "" + (i1 + 1);
                                String day = "" + i2;

                                if (day.length() == 1) {
                                    day = "0" + day;
                                }
                                if (month.length() == 1) {
                                    month = "0" + month;
                                }
                                date = year + "-" + month + "-" + day;
                                tvDate.setText(date);

                            }

                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(true);
                dpd.vibrate(true);
                // Closes the picker when the activity pauses.
                dpd.dismissOnPause(true);
                dpd.setAccentColor(Color.parseColor("#767A86"));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Drag directions are 0, so rows cannot be dragged; a swipe left or right deletes the row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects every move, since reordering is not offered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                    //Remove swiped item from list and notify the RecyclerView
                    itemsSubcategory.remove(viewHolder.getAdapterPosition());
                    adapterSubcategory.notifyItemRemoved(viewHolder.getAdapterPosition());
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvSubcategory);

        //Клик
        View.OnClickListener oclBtn = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_add:
                        final Dialog dialog = new Dialog(ActivityCreateTarget.this);
                        dialog.setContentView(R.layout.dialog_edit_subcategory);
                        // Stretches the subcategory dialog to fill the screen.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.setTitle(getResources().getText(R.string.fragment_transaction_subcategory_name) + "               ");
                        dialog.negativeAction(getResources().getText(R.string.removal_transaction_dialog_cancel));
                        dialog.positiveAction(getResources().getText(R.string.removal_transaction_dialog_ok));
                        final android.widget.EditText etName = (android.widget.EditText) dialog.findViewById(R.id.et_name);

                        dialog.positiveActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blank or whitespace-only names show an error on the field and
                                // keep the dialog open.
                                if (!etName.getText().toString().replaceAll("\\s", "").equals("")) {
                                    try {
                                        itemsSubcategory.add(new Data((etName.getText()).toString(), true));
                                    } finally {
                                        // The new item was appended, so the inserted position is
                                        // the last index. The finally block dismisses the dialog
                                        // even if the add throws.
                                        adapterSubcategory.notifyItemInserted(adapterSubcategory.getItemCount() - 1);
                                        dialog.dismiss();
                                    }
                                } else {
                                    etName.setError(getResources().getText(R.string.fragment_transaction_subcategory_et_name));
                                }
                            }
                        });

                        // Showing a dialog for a finishing activity can fail with a window token
                        // error, so it is shown only while the activity is live. The soft keyboard
                        // is then forced open for the name field.
                        if (!ActivityCreateTarget.this.isFinishing()) {
                            dialog.show();
                            etName.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }

                        // Registered after show(), which still works because the listener is only
                        // looked up when the button is clicked.
                        dialog.negativeActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        break;
                    case R.id.tv_currency:
                        intent = new Intent(getApplication(), ActivityCurrency.class);
                        HomeScreen.getCurrencyIs = "createTarget";
                        startActivity(intent);
                        break;
                    case R.id.ic_write:
                        // Validation runs in order: non-blank name, then a name not already used
                        // for this type (a count above 0 from WriteBDtoArray), then a non-empty
                        // value, then a chosen icon, then a chosen date. Each failure leaves the
                        // form open. The value check does not strip whitespace, unlike the name
                        // check.
                        if (!et_name.getText().toString().replaceAll("\\s", "").equals("")) {
                            int count = HomeScreen.WriteBDtoArray(getApplication(), et_name.getText().toString(), ACTIVITY_TYPE);
                            if (count > 0) {
                                et_name.setError(et_name.getText().toString() + getResources().getString(R.string.already_exists));
                                et_name.setHelper(getResources().getString(R.string.error));
                            } else {
                                et_name.setError(null);
                                et_name.setHelper(null);
                                if (et_value.getText().toString().equals("")) {
                                    et_value.setError(et_value.getText().toString() + getResources().getString(R.string.enter_value));
                                    et_value.setHelper(getResources().getString(R.string.error));
                                } else {
                                    et_value.setError(null);
                                    et_value.setHelper(null);
                                    if (HomeScreen.imageId.equals("")) {
                                        Toast.makeText(getApplication(), getResources().getString(R.string.select_an_icon), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (date.equals("")) {
                                            Toast.makeText(getApplication(), getResources().getString(R.string.select_an_date), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The write button is disabled before the inserts so a
                                            // second tap cannot save twice.
                                            findViewById(R.id.ic_write).setEnabled(false);

                                            String ID = ActivityWelcom.TimeStamp();

                                            ActivityWelcom.SQLC.InsertCategoryBD(ID, ActivityWelcom.app.get_USER_ACCOUNT_ID(), ACTIVITY_TYPE, HomeScreen.imageId, et_value.getText().toString(), ActivityWelcom.app.get_USER_CURRENCY(), "0", "1", et_name.getText().toString(), idColor, "0", date, "0", "");

                                            for (int i = 0; i < itemsSubcategory.size(); i++) {
                                                // Each subcategory ID replaces the category ID's
                                                // trailing digits with the index. For index 0 the
                                                // last character becomes "0"; for index 12 the last
                                                // two become "12". Each row also stores the category
                                                // ID.
                                                ActivityWelcom.SQLC.InsertSubcategoryBD(ID.substring(0, ID.length() - (i + "").length()) + i, ActivityWelcom.app.get_USER_ACCOUNT_ID(), itemsSubcategory.get(i).name, "1", ID, "");
                                            }

                                            // Non-short-circuit &, so all four conditions are
                                            // evaluated every time; the category is mirrored to
                                            // the server only when all four hold.
                                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                                ActivityWelcom.SC.createCategoryServer("category.insert", ID, ACTIVITY_TYPE, HomeScreen.imageId, et_value.getText().toString(), ActivityWelcom.app.get_USER_CURRENCY(), "0", "1", et_name.getText().toString(), "0", idColor, date, "0");
                                            }

                                            // The message goes only when the handler exists.
                                            if (ActivityTargets.h != null) {
                                                ActivityTargets.h.sendEmptyMessage(0);
                                            }
                                            finish();
                                            // finish() does not stop this method, so the shared
                                            // icon ID is still reset and the next create screen
                                            // starts without an icon.
                                            HomeScreen.imageId = "";
                                        }
                                    }
                                }
                            }
                        } else {
                            et_name.setError(et_name.getText().toString() + getResources().getString(R.string.is_not_a_valid_category_name));
                            et_name.setHelper(getResources().getString(R.string.error));
                        }
                        break;
                    case R.id.iv_icon:
                        intent = new Intent(getApplication(), ActivityIcons.class);
                        intent.putExtra("activity", ACTIVITY_TYPE);
                        intent.putExtra("type", "create");
                        startActivity(intent);
                        break;
                }
            }
        };

        // Sets "0" as et_value's default text through the shared voids helper.
        ActivityWelcom.voids.editTextMaterialDefaultText(et_value, "0");
        iv_icon.setOnClickListener(oclBtn);
        tvAdd.setOnClickListener(oclBtn);
        ic_Write.setOnClickListener(oclBtn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only if they still point at this instance's view. A newer
        // instance that already replaced them keeps its own references.
        if (iv_icon != null && iv_icon == findViewById(R.id.iv_icon)) {
            bgToolbar = null;
            bgContent = null;
            iv_icon = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen; nothing is saved and HomeScreen.imageId is left as it is.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_profit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnVal = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                // Any other item goes to the superclass, and its result is returned.
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }
}
