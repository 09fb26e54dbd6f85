/*
 * Runs a form that creates an SMS template: the user taps a purse in a horizontal list and fills
 * in sender address, card name and message text. The write button checks these four inputs and
 * stores the template locally through ActivityWelcom.SQLC. It may also send a copy to the server
 * through ActivityWelcom.SC, then appends the template to the shared ActivitySmsParser.adapter and
 * closes the screen. The click handlers rely on the static ActivityWelcom members and
 * ActivitySmsParser.adapter already being set. The touch listener writes selectCategory, and the
 * write handler reads it.
 */
package ru.rallator.procoins.app.Create;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.EditText;

import ru.rallator.procoins.app.Components.RecyclerItemClickListener;
import ru.rallator.procoins.app.InfoTransaction.Debt.Dialog.AdapteDialogPurseLv;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.SmsParser.ActivitySmsParser;
import ru.rallator.procoins.app.SmsParser.Item.ItemInfo;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityCreateSMSParser extends AppCompatActivity {

    /**
     * Position of the last accepted tap in the purse list; only the touch listener sets it.
     */
    public int mSelectedItem;
    /**
     * Text of the tapped item's tv_id view; it stays empty until a purse is picked, and an empty
     * value blocks saving.
     */
    public String selectCategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_smsparser);

        // A smallest width of 600dp or more is treated as a large screen and locked to landscape;
        // for example, 360 falls to the portrait branch.
        if(this.getResources().getConfiguration().smallestScreenWidthDp >= 600){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_create_smsparser));
        // The title is shown through the custom toolbar_title view, so the action bar's own title
        // is hidden to avoid showing it twice.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        RecyclerView rvPurse = (RecyclerView) findViewById(R.id.rv_purse);
        final FloatingActionButton fbWrite = (FloatingActionButton) findViewById(R.id.ic_write);
        final EditText etFromAdress = (EditText) findViewById(R.id.et_adress);
        final EditText etNameCard = (EditText) findViewById(R.id.etName);
        final EditText etText = (EditText) findViewById(R.id.etValue);

        rvPurse.setHasFixedSize(true);

        // Final so the touch listener below can reset and set its highlight.
        final AdapteDialogPurseLv adapter_category = new AdapteDialogPurseLv(this, false, "sms", "" ,false);
        LinearLayoutManager llmProfit = new LinearLayoutManager(this);
        llmProfit.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPurse.setLayoutManager(llmProfit);
        rvPurse.setAdapter(adapter_category);


        rvPurse.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                TextView id = (TextView) view.findViewById(R.id.tv_id);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    // Taps on a row whose image view is disabled are ignored, so the previous
                    // selection and selectCategory stay as they were.
                    if (imageView.isEnabled()) {
                        // Clearing before toggling keeps at most one row highlighted; the full
                        // data-set refresh redraws the old row without its highlight.
                        adapter_category.clearSelections();
                        adapter_category.toggleSelection(position);
                        selectCategory = id.getText().toString();
                        mSelectedItem = position;
                        adapter_category.notifyDataSetChanged();
                    }
            }
        }));

        fbWrite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All whitespace is stripped only for the emptiness test, so "   " counts as
                // empty, while the saved values keep their raw text. Checks run in the order
                // address, name, text, purse, and only the first failure's toast is shown.
                if (!etFromAdress.getText().toString().replaceAll("\\s", "").equals("")) {
                    if (!etNameCard.getText().toString().replaceAll("\\s", "").equals("")) {
                        if (!etText.getText().toString().replaceAll("\\s", "").equals("")) {
                            if (!selectCategory.equals("")) {
                                // Disabling the button before the insert stops a second tap from
                                // storing a duplicate; it is never re-enabled because the activity
                                // finishes.
                                fbWrite.setEnabled(false);
                                // The same timestamp ID keys the local row, the server copy and
                                // the list item.
                                String ID = ActivityWelcom.TimeStamp();

                                ActivityWelcom.SQLC.InsertSMSTemplate(ID, ActivityWelcom.app.get_USER_ACCOUNT_ID(), selectCategory, etFromAdress.getText().toString(), etNameCard.getText().toString(), etText.getText().toString(), "1", "");

                                // Non-short-circuit & evaluates all four conditions, including the
                                // Internet() call, every time. The server copy is sent only when
                                // the account is not local, the status flag and Internet() are
                                // true, and sync is "1".
                                if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                    ActivityWelcom.SC.createSMSTemplateServer("sms_template.insert", ID, selectCategory, etFromAdress.getText().toString(), etNameCard.getText().toString(), etText.getText().toString(), "1");
                                }
                                try {
                                    // The item goes at the current count, so it lands at the end
                                    // of the list, and that same number is passed as its last
                                    // field.
                                    ActivitySmsParser.adapter.addItem(ActivitySmsParser.adapter.getItemCount(), new ItemInfo(ID, selectCategory, etFromAdress.getText().toString(), etNameCard.getText().toString(), etText.getText().toString(), ActivitySmsParser.adapter.getItemCount()));
                                } finally {
                                    // In a finally block so the list is refreshed even if addItem
                                    // throws.
                                    ActivitySmsParser.adapter.notifyDataSetChanged();
                                }
                                finish();
                            } else {
                                Toast.makeText(ActivityCreateSMSParser.this, getResources().getString(R.string.activity_sms_parser_create1), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ActivityCreateSMSParser.this, getResources().getString(R.string.activity_sms_parser_create2), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ActivityCreateSMSParser.this, getResources().getString(R.string.activity_sms_parser_create3), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityCreateSMSParser.this, getResources().getString(R.string.activity_sms_parser_create4), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

        @Override
        public void onBackPressed() {
            // Back only closes the screen; nothing is saved.
            finish();
        }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_sms_parser, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_order:
                // Shows the dialog_sms_parse_ins layout with no buttons wired; it closes only when
                // cancelled.
                final Dialog dialog = new Dialog(this, R.style.StyledDialog);
                dialog.setContentView(R.layout.dialog_sms_parse_ins);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the item as handled; the default branch returns the superclass's answer
        // instead.
        return true;
    }
}
