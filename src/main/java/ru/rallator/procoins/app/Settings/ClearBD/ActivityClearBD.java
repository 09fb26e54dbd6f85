/*
 * Settings screen that offers three levels of reset and applies the chosen one after a
 * confirmation dialog. Option one sets status to "0" and clears data_up in every tb_transaction
 * row. Option two does the same in six tables and then calls InsertSynchronizationBD with an empty
 * string. Option three also calls HomeScreen.AddCategory and HomeScreen.AddItemsToBD for the
 * current account and currency. Rows are updated, not deleted, and each option ends with its own
 * toast and a message to HomeScreen.h.
 */
package ru.rallator.procoins.app.Settings.ClearBD;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityClearBD extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_clear_bd);

        // Devices whose smallest width is at least 600dp are locked to landscape, and smaller ones
        // to portrait; a 599dp device is therefore portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is shown in the toolbar's own TextView, so the action bar's built-in title is
        // hidden below to avoid showing it twice.
        final TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_clear_bd));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        // Shows the up arrow; its clicks arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        final FrameLayout complete = (FrameLayout)findViewById(R.id.complete);

        // Each listener below checks one button and unchecks the other two, which keeps at most
        // one option selected after any click.
        final AppCompatRadioButton ivRb1 = (AppCompatRadioButton)findViewById(R.id.rb1);
        final AppCompatRadioButton ivRb2 = (AppCompatRadioButton)findViewById(R.id.rb2);
        final AppCompatRadioButton ivRb3 = (AppCompatRadioButton)findViewById(R.id.rb3);

        LinearLayout item1 = (LinearLayout)findViewById(R.id.item1);
        LinearLayout item2 = (LinearLayout)findViewById(R.id.item2);
        LinearLayout item3 = (LinearLayout)findViewById(R.id.item3);

        ivRb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(true);
                ivRb2.setChecked(false);
                ivRb3.setChecked(false);
            }
        });

        ivRb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(false);
                ivRb2.setChecked(true);
                ivRb3.setChecked(false);
            }
        });

        ivRb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(false);
                ivRb2.setChecked(false);
                ivRb3.setChecked(true);
            }
        });

        // Tapping a whole row selects the same option as tapping its radio button.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(true);
                ivRb2.setChecked(false);
                ivRb3.setChecked(false);
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(false);
                ivRb2.setChecked(true);
                ivRb3.setChecked(false);
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRb1.setChecked(false);
                ivRb2.setChecked(false);
                ivRb3.setChecked(true);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes until the positive button is pressed; the negative button, back
                // and tapping outside only close the dialog.
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(ActivityClearBD.this);
                ad.setTitle(getResources().getText(R.string.activity_settings_clear_bd));  // заголовок
                ad.setMessage(getResources().getText(R.string.activity_settings_clear_bd_message)); // сообщение
                ad.setPositiveButton(getResources().getText(R.string.activity_settings_clear_bd_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        // A new helper is made for each confirmation and closed at the end of this
                        // handler.
                        DBHelper dbHelper = new DBHelper(getApplication());
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // One ContentValues object is reused; each step clears it before putting
                        // status and data_up again.
                        ContentValues cv = new ContentValues();

                        // The checked button decides which block runs; if none is checked, the
                        // database is opened and closed with no change.
                        if(ivRb1.isChecked()) {
                            try {
                                // Starts an IMMEDIATE transaction, which lets other connections
                                // keep reading while the update runs.
                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    // A null where clause makes this update every row of
                                    // tb_transaction.
                                    database.update("tb_transaction", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }
                            } finally {
                                // The toast and the message run even if the update throws; the
                                // exception still leaves the handler afterwards.
                                Toast.makeText(ActivityClearBD.this.getApplication(), getResources().getText(R.string.activity_settings_clear_bd_false), Toast.LENGTH_SHORT).show();
                                // Signals HomeScreen through its static handler h with what 0,
                                // arg1 -1 and arg2 0; all three options send this same message.
                                Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                HomeScreen.h.sendMessage(msg);
                            }
                        }
                        // Option two starts with the same tb_transaction reset as option one, then
                        // applies it to five more tables.
                        if(ivRb2.isChecked()) {
                            try {
                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_transaction", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                // Each table gets its own transaction, so if a later table fails,
                                // the tables already reset stay reset.
                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_category", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                // tb_subcategory, tb_job, tb_template and tb_percent follow, each
                                // in the same way.
                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_subcategory", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_job", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_template", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_percent", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                // Runs only after all six tables are reset, with this activity as
                                // context and an empty string as its second argument.
                                ActivityWelcom.SQLC.InsertSynchronizationBD(ActivityClearBD.this, "");
                            } finally {
                                // Shows a different toast string from options one and three.
                                Toast.makeText(ActivityClearBD.this.getApplication(), getResources().getText(R.string.activity_settings_clear_bd_false2), Toast.LENGTH_SHORT).show();
                                Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                HomeScreen.h.sendMessage(msg);
                            }
                        }
                        // Option three repeats every step of option two in the same order, then
                        // adds data back for the current account.
                        if(ivRb3.isChecked()) {
                            try {
                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_transaction", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_category", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_subcategory", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_job", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_template", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                database.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    database.update("tb_percent", cv, null, null);
                                    database.setTransactionSuccessful();
                                } finally {
                                    database.endTransaction();
                                }

                                // Runs before the two HomeScreen calls below, as in option two.
                                ActivityWelcom.SQLC.InsertSynchronizationBD(ActivityClearBD.this, "");

                                // The account id and currency are read from ActivityWelcom.app;
                                // AddCategory runs before AddItemsToBD.
                                HomeScreen.AddCategory(ActivityClearBD.this.getApplication(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), ActivityWelcom.app.get_USER_CURRENCY());
                                HomeScreen.AddItemsToBD(ActivityClearBD.this.getApplication(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), ActivityWelcom.app.get_USER_CURRENCY());
                            } finally {
                                Toast.makeText(ActivityClearBD.this.getApplication(), getResources().getText(R.string.activity_settings_clear_bd_false3), Toast.LENGTH_SHORT).show();
                                Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                HomeScreen.h.sendMessage(msg);
                            }
                        }
                        // Reached only when no block above threw an exception.
                        dbHelper.close();
                    }
                });
                ad.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                // Tapping outside the dialog or pressing back cancels it, the same as the negative
                // button.
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back closes this screen directly, without any extra handling.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the options menu be created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen just as back does; every other item goes to
            // the superclass.
            case android.R.id.home: {
                finish();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

}
