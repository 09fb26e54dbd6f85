/*
 * Builds the screen for creating an income ("profit") category with a name, colour, icon and a
 * list of subcategories, and writes them to the local database on save. onCreate wires everything
 * up. The colour list and the window bars share the static idColor. The subcategory list is backed
 * by itemsSubcategory, which the add dialog appends to and a swipe removes from. One click
 * listener dispatches by view id. Saving checks that the name is non-blank and not already taken
 * and that an icon is set, then inserts the category before its subcategories, optionally sends
 * the category to the server, refreshes the profit list and closes.
 */
package ru.rallator.procoins.app.Create;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.ActivityProfit;
import ru.rallator.procoins.app.Create.ItemColor.AdapterColor;
import ru.rallator.procoins.app.Create.ItemSubcategory.AdapterSubcategory;
import ru.rallator.procoins.app.Create.ItemSubcategory.Data;
import ru.rallator.procoins.app.FragmentHome.AdapterFragmentHomeProfitLv;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityCreateProfit extends AppCompatActivity {
    /**
     * Category type string used for the duplicate-name check, the local insert, the server insert
     * and the "activity" extra sent to the icon picker.
     */
    private String ACTIVITY_TYPE = "profit";
    /**
     * Static, so these fields are overwritten by every onCreate and refer to the most recently
     * created instance. idColor holds a colour int as a decimal string and is turned back into an
     * int with Integer.parseInt; for example, opaque black 0xFF000000 is stored as "-16777216".
     */
    public static String idColor;
    public static LinearLayout bgToolbar, bgContent;
    public static ImageView iv_icon;
    /**
     * Kept only in memory until save; the list index of each entry is folded into its subcategory
     * id.
     */
    List<Data> itemsSubcategory;
    AdapterSubcategory adapterSubcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_profit);

        // A smallest width of 600dp or more locks the screen to landscape; anything narrower, such
        // as 360dp, locks it to portrait.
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

        bgToolbar = (LinearLayout) findViewById(R.id.bg_toolbar);
        bgContent = (LinearLayout) findViewById(R.id.bg);
        TextView tvAdd = (TextView) findViewById(R.id.tv_add);

        // Default colour until another one is picked; it is applied to the toolbar, content and
        // status bar below.
        idColor = getResources().getColor(R.color.flat_color12) + "";

        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_color);
        RecyclerView rvSubcategory = (RecyclerView) findViewById(R.id.rv_subcategory);

        // для оптимизации
        rvColor.setHasFixedSize(true);
        rvSubcategory.setHasFixedSize(true);
        LinearLayoutManager llmColor = new LinearLayoutManager(getApplication());
        llmColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvColor.setLayoutManager(llmColor);
        LinearLayoutManager llmSubcategory = new LinearLayoutManager(getApplication());
        llmSubcategory.setOrientation(LinearLayoutManager.VERTICAL);
        rvSubcategory.setLayoutManager(llmSubcategory);

        bgToolbar.setBackgroundColor(Integer.parseInt(idColor));
        bgContent.setBackgroundColor(Integer.parseInt(idColor));

        // setStatusBarColor exists from API 21, and the window only paints that colour once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Integer.parseInt(idColor));
        }
        // добываем данные для списка subcategory

        itemsSubcategory = new ArrayList<>();

        // The adapter is built on the same list object, so adds and removes on itemsSubcategory
        // show after the matching notify call.
        adapterSubcategory = new AdapterSubcategory(itemsSubcategory);
        rvSubcategory.setAdapter(adapterSubcategory);

        // Данные для списка Color
        final ArrayList<ru.rallator.procoins.app.Create.ItemColor.Data> mData = new ArrayList<>();
        // Each palette entry becomes an item holding the colour int and its decimal string, the
        // same string form idColor uses.
        int[] array_color = getApplication().getResources().getIntArray(R.array.color_category);
        for (int i = 0; i <= array_color.length - 1; i++) {

            mData.add(new ru.rallator.procoins.app.Create.ItemColor.Data(array_color[i], "" + array_color[i]));
        }

        // Инициализируем адаптер Color
        AdapterColor adapterColor = new AdapterColor(mData, this);
        // Устанавливаем для списка адаптер Color
        rvColor.setAdapter(adapterColor);

        FloatingActionButton ic_Write = (FloatingActionButton) findViewById(R.id.ic_write);

        final EditText et_name = (EditText) findViewById(R.id.etName);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        // Drag flags are 0 and onMove returns false, so rows cannot be reordered; a left or right
        // swipe deletes a row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Removes the subcategory only from the pending list; nothing has been written to
                // the database yet.
                itemsSubcategory.remove(viewHolder.getAdapterPosition());
                adapterSubcategory.notifyItemRemoved(viewHolder.getAdapterPosition());
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvSubcategory);

        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.ic_write:
                        // Whitespace is stripped before the test, so a name like "   " is rejected
                        // and sent to the else branch below.
                        if (!et_name.getText().toString().replaceAll("\\s", "").equals("")) {
                            // A positive result is treated as a name that already exists; break
                            // leaves the screen open with the error shown.
                            int error = HomeScreen.WriteBDtoArray(getApplication(), et_name.getText().toString(), ACTIVITY_TYPE);
                            if (error > 0) {
                                et_name.setError(et_name.getText().toString() + getResources().getString(R.string.already_exists));
                                et_name.setHelper(getResources().getString(R.string.error));
                                break;
                            } else {
                                et_name.setError(null);
                                et_name.setHelper(null);
                            }

                            // An icon is required; with HomeScreen.imageId still empty the save
                            // stops with a toast.
                            if (HomeScreen.imageId.equals("")) {
                                Toast.makeText(getApplication(), getResources().getString(R.string.select_an_icon), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Disabled before any insert, so a second tap cannot write the
                            // category again while this save runs.
                            findViewById(R.id.ic_write).setEnabled(false);

                            String category_id = ActivityWelcom.TimeStamp();

                            // Profit categories pass "0" and "" in the slots where a purse passes
                            // its starting value and currency.
                            ActivityWelcom.SQLC.InsertCategoryBD(category_id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), ACTIVITY_TYPE, HomeScreen.imageId,
                                    "0", "", "0", "1", et_name.getText().toString(), idColor, "", "0", "100", "");

                            for (int i = 0; i < itemsSubcategory.size(); i++) {
                                // Replaces the last digits of the category id with the index. With
                                // category_id "1234567895", i=0 gives "1234567890", i=3 gives
                                // "1234567893" and i=12 gives "1234567812".
                                String new_subcategory_id = category_id.substring(0, (category_id.length() - (i + "").length())) + i;
                                ActivityWelcom.SQLC.InsertSubcategoryBD(new_subcategory_id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), itemsSubcategory.get(i).name, "1", category_id, "");
                            }

                            // Pushes to the server only for a non-local account with the stored
                            // internet flag on, a live connection check passing and
                            // synchronization set to "1"; the single & evaluates all four calls.
                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                ActivityWelcom.SC.createCategoryServer("category.insert", category_id, ACTIVITY_TYPE, HomeScreen.imageId,
                                        "0", "", "0", "1", et_name.getText().toString(), "0", idColor, "0", "0");
                            }

                            // Setting a fresh adapter on the profit list makes it rebuild and show
                            // the new category.
                            ActivityProfit.rvProfit.setAdapter(new AdapterFragmentHomeProfitLv(getApplication(), true));
                            finish();
                            // Cleared so the next create screen starts with no icon chosen.
                            HomeScreen.imageId = "";
                        } else {
                            et_name.setError(et_name.getText().toString() + getResources().getString(R.string.is_not_a_valid_category_name));
                            et_name.setHelper(getResources().getString(R.string.error));
                        }
                        break;

                    case R.id.tv_add:
                        // Opens a full-screen dialog (-1, -1 is MATCH_PARENT for width and height)
                        // where one subcategory name is entered.
                        final Dialog dialog = new Dialog(ActivityCreateProfit.this);
                        dialog.setContentView(R.layout.dialog_edit_subcategory);
                        dialog.getWindow().setLayout(-1, -1);

                        dialog.setTitle(getResources().getText(R.string.fragment_transaction_subcategory_name) + "               ");
                        dialog.negativeAction(getResources().getText(R.string.removal_transaction_dialog_cancel));
                        dialog.positiveAction(getResources().getText(R.string.removal_transaction_dialog_ok));
                        final android.widget.EditText etName = (android.widget.EditText) dialog.findViewById(R.id.et_name);

                        dialog.positiveActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same blank-name rule as the category name; a rejected entry
                                // keeps the dialog open with an error on the field.
                                if (!etName.getText().toString().replaceAll("\\s", "").equals("")) {
                                    try {
                                        itemsSubcategory.add(new Data(etName.getText().toString(), true));
                                    } finally {
                                        // getItemCount() - 1 is the index of the entry just
                                        // appended. The finally block notifies and dismisses even
                                        // if the add throws.
                                        adapterSubcategory.notifyItemInserted(adapterSubcategory.getItemCount() - 1);
                                        dialog.dismiss();
                                    }
                                } else {
                                    etName.setError(getResources().getText(R.string.fragment_transaction_subcategory_et_name));
                                }
                            }
                        });

                        // Showing a dialog on a finishing activity is skipped. Focus is moved to
                        // the field first so the forced keyboard types into it.
                        if (!isFinishing()) {
                            dialog.show();
                            etName.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }

                        // Attached after show(); it is only consulted when Cancel is tapped, so
                        // the order does not matter.
                        dialog.negativeActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;

                    case R.id.iv_icon:
                        // The extras tell the icon screen it serves a profit category being
                        // created.
                        intent = new Intent(getApplication(), ActivityIcons.class);
                        intent.putExtra("activity", ACTIVITY_TYPE);
                        intent.putExtra("type", "create");
                        startActivity(intent);
                        break;

                }
            }
        };

        iv_icon.setOnClickListener(oclBtn);
        tvAdd.setOnClickListener(oclBtn);
        ic_Write.setOnClickListener(oclBtn);
    }


    @Override
    public void onBackPressed() {
        // Closes the screen without saving anything.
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

        // The toolbar's up arrow closes the screen like back; other items fall through to the
        // default handling.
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
