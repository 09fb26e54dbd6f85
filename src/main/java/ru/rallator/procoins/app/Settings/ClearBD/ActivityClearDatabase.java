/*
 * Wipes the app's SQLite data in one of three ways: all data, all data followed by restoring
 * default categories, or a chosen subset of six data groups. onCreate builds a two-level list of
 * Item groups holding Child rows, hands it to the Adapter, and wires the accept button. That
 * button reads the adapter's selected group and children, describes them in a confirmation dialog,
 * and on confirm calls one of the three clear methods. Each clear method handles each table in one
 * of two ways, based on the account status, then posts an updateAll MainEvent through
 * DatabaseChangeEvent.
 */
package ru.rallator.procoins.app.Settings.ClearBD;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.LinearLayoutManagerFix;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ClearBD.Adapter.Adapter;
import ru.rallator.procoins.app.Settings.ClearBD.Adapter.Child;
import ru.rallator.procoins.app.Settings.ClearBD.Adapter.Item;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

/**
 * The comment block below lists the six groups offered for selective clearing. They appear in the
 * same order as the Child rows added in onCreate and the Table constants.
 */
public class ActivityClearDatabase extends ProCoinsAppCompatActivity {
    /*
     операции
     шаблоны
     шаблоны (смс)
     шаблоны (уведомления)
     повторы
     теги
    */

    private List<Item> items;

    /**
     * Builds the toolbar and the selection list, and attaches the confirm flow to the accept
     * button. The items field is filled here and must exist before any clear method runs, since
     * clearSelectedTable resolves the selected children through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_clear_database);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView)findViewById(R.id.app_bar_name);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_clear_bd));

        // The built-in title is hidden because the text is shown in the custom app_bar_name view
        // set above. Home-as-up sends the home id handled in onOptionsItemSelected.
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        RecyclerView mList = (RecyclerView)findViewById(R.id.rv_list);
        Button mAccept = (Button)findViewById(R.id.btn_accept);

        LinearLayoutManagerFix mLayoutManager = new LinearLayoutManagerFix(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mList.setLayoutManager(mLayoutManager);
        // Group positions in this list are the parent indices the adapter reports. Position 0
        // clears everything, 1 clears everything and restores categories, and 2 is the selective
        // group. The first two groups get empty child lists, so only group 2 offers checkboxes.
        items = new ArrayList<>();

        List<Child> datas = new ArrayList<>();
        items.add(new Item(getResources().getString(R.string.settings_delete2), new ArrayList<>()));
        items.add(new Item(getResources().getString(R.string.settings_delete3), new ArrayList<>()));
        // The order of these six children fixes their child index (0 to 5). The message switch in
        // the click handler relies on this index to pick labels, so reordering here means
        // reordering those cases too.
        datas.add(new Child(getResources().getString(R.string.title_activity_activity_lenta), Table.OPERATION));
        datas.add(new Child(getResources().getString(R.string.settings_clear1), Table.TEMPLATE));
        datas.add(new Child(getResources().getString(R.string.settings_clear2), Table.TEMPLATE_SMS));
        datas.add(new Child(getResources().getString(R.string.clean_sms_notification), Table.TEMPLATE_NOTIFICATION));
        datas.add(new Child(getResources().getString(R.string.title_activity_activity_info_transaction_period), Table.REPEAT));
        datas.add(new Child(getResources().getString(R.string.tags), Table.TAGS));
        items.add(new Item(getResources().getString(R.string.settings_clear3), datas));

        Adapter adapter = new Adapter(this, items);
        mList.setAdapter(adapter);

        mAccept.setOnClickListener(view->{

            // The selected group decides both the dialog text and, later, which clear method runs.
            // For any value other than 0, 1 or 2, the title and message stay empty and the confirm
            // switch below matches no case.
            int parent = adapter.getSelectedParent();
            String title2 = "";
            String message = "";

            switch (parent){
                case 0:
                    title2 = getResources().getString(R.string.activity_settings_clear2);
                    message = getResources().getString(R.string.clear_bd_message2);
                    break;
                case 1:
                    title2 = getResources().getString(R.string.activity_settings_clear3);
                    message = getResources().getString(R.string.clear_bd_message3);
                    break;
                case 2:
                    // With the selective group chosen but no child ticked, a toast is shown and
                    // the handler returns before any dialog is built.
                    if(adapter.getSelectedChild().size() == 0){
                        MyApplication.ToastShow(this,getResources().getString(R.string.settings_clear6),"");
                        return;
                    }
                    // Builds one line per selected child from each entry's second element, the
                    // child index. For example, ticking children 0 and 5 gives a newline, the
                    // group title, a newline, then "- " plus the feed label and ";", a newline,
                    // and "- " plus the tags label and ".". The last entry ends with a period and
                    // no trailing newline.
                    StringBuilder builder = new StringBuilder();
                    builder.append("\n").append(getResources().getString(R.string.settings_clear3)).append("\n");
                    for (int i = 0; i < adapter.getSelectedChild().size(); i++){
                        builder.append("- ");
                        int[] selectedChild = adapter.getSelectedChild().get(i);
                        switch (selectedChild[1]){
                            case 0:
                                builder.append(getResources().getString(R.string.title_activity_activity_lenta));
                                break;
                            case 1:
                                builder.append(getResources().getString(R.string.settings_clear1));
                                break;
                            case 2:
                                builder.append(getResources().getString(R.string.settings_clear2));
                                break;
                            case 3:
                                builder.append(getResources().getString(R.string.clean_sms_notification));
                                break;
                            case 4:
                                builder.append(getResources().getString(R.string.title_activity_activity_info_transaction_period));
                                break;
                            case 5:
                                builder.append(getResources().getString(R.string.tags));
                                break;
                        }
                        // The separator depends on position: ";" for every entry but the last,
                        // which gets ".".
                        builder.append(i < adapter.getSelectedChild().size() - 1 ? ";" : ".");
                        if(i != adapter.getSelectedChild().size() - 1){
                            builder.append("\n");
                        }
                    }
                    title2 = getResources().getString(R.string.settings_clear5);
                    message = builder.toString();
                    break;
            }

            AlertDialog.Builder builder2 = new AlertDialog.Builder(ActivityClearDatabase.this, R.style.StyledDialogLarge);
            builder2
                    .setTitle(title2)
                    .setMessage(message)
                    .setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, id) -> {
                        // The selection is read again at click time rather than reusing the parent
                        // value captured above. A change made while the dialog is open would
                        // therefore be honoured.
                        switch (adapter.getSelectedParent()){
                            case 0:
                                clearAllData();
                                break;
                            case 1:
                                clearAllDataAndAddCategory();
                                break;
                            case 2:
                                clearSelectedTable(adapter.getSelectedChild());
                                break;
                        }
                    })
                    .setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel),
                            (dialog, id1) ->
                                    dialog.cancel())
                    .setCancelable(true)
                    .setOnCancelListener(DialogInterface::cancel);
            // The positive and negative buttons only exist once show() has built the dialog, so
            // getButton is called after it to restyle them. Before that call the buttons would be
            // null.
            AlertDialog alert11 = builder2.show();

            Button buttonbackground = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            Button buttonbackground1 = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonbackground.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
            buttonbackground1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
            buttonbackground.setTextColor(getResources().getColor(R.color.red));
            buttonbackground1.setTextColor(getResources().getColor(R.color.textB));

            // Copies the activity's system UI visibility flags onto the dialog window, so showing
            // the dialog does not change how the system bars are displayed.
            View decorView = alert11.getWindow().getDecorView();
            decorView.setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

        });

    }

    /**
     * Clears only the ticked groups. Each entry is a pair: the group position in items and the
     * child index within that group. The Child's Table value, not the index, decides the SQL that
     * runs.
     */
    private void clearSelectedTable(List<int[]> childs){
        SQLiteDatabase db = DBHelper.getInstance(ActivityClearDatabase.this).getWritableDatabase();
        // The shared values set status to "0" and data_up to empty. For a non-LOCAL account, rows
        // with status 1 are updated in place with these values; for a LOCAL account, the rows are
        // deleted instead.
        ContentValues cv = new ContentValues();

        try {
            cv.put("status", "0");
            cv.put("data_up", "");
            // No explicit transaction is opened, so each update or delete commits on its own. An
            // exception partway through leaves the earlier tables already changed, and the finally
            // block still runs before the exception propagates.
            for(int[] selectedChild : childs) {
                Child child = items.get(selectedChild[0]).getChildList().get(selectedChild[1]);
                switch (child.getTable()) {
                    case OPERATION:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_transaction", cv, "status = 1", null);
                        } else {
                            db.delete("tb_transaction", null, null);
                        }
                        break;
                    case REPEAT:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_job", cv, "status = 1", null);
                        } else {
                            db.delete("tb_job", null, null);
                        }
                        break;
                    case TEMPLATE:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_template", cv, "status = 1", null);
                        } else {
                            db.delete("tb_template", null, null);
                        }
                        break;
                    // sms_parse rows are limited to type 'sms' in both branches. The template
                    // table is handled without a type filter. Read, pending and sms notification
                    // rows are deleted whatever the account status.
                    case TEMPLATE_SMS:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_sms_template", cv, "status = 1", null);
                            db.update("tb_sms_parse", cv, "status = 1 and type = 'sms'", null);
                        } else {
                            db.delete("tb_sms_template", null, null);
                            db.delete("tb_sms_parse", "type = 'sms'", null);
                        }
                        db.delete("tb_sms_read", null, null);
                        db.delete("tb_sms_pending", null, null);
                        db.delete("tb_notifications", "type = 'sms'", null);
                        break;
                    // Mirrors the SMS case with type 'push'. Only push notification rows are
                    // deleted, and read and pending rows are left alone.
                    case TEMPLATE_NOTIFICATION:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_sms_template", cv, "status = 1", null);
                            db.update("tb_sms_parse", cv, "status = 1 and type = 'push'", null);
                        } else {
                            db.delete("tb_sms_template", null, null);
                            db.delete("tb_sms_parse", "type = 'push'", null);
                        }
                        db.delete("tb_notifications", "type = 'push'", null);
                        break;
                    case TAGS:
                        if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                            db.update("tb_tags", cv, "status = 1", null);
                            db.update("tb_tags_link", cv, "status = 1", null);
                        } else {
                            db.delete("tb_tags", null, null);
                            db.delete("tb_tags_link", null, null);
                        }
                        // Clears the TagsManager instance directly, in addition to the refresh
                        // done in the finally block.
                        TagsManager.getInstance(ActivityClearDatabase.this).clear();
                        break;
                }
            }
        }
        finally {
            // Runs even if a database call throws. Tags are reloaded and an updateAll event is
            // posted through DatabaseChangeEvent to its listeners.
            TagsManager.getInstance(ActivityClearDatabase.this).refresh();

            MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
            DatabaseChangeEvent.getInstance().onChange(event.build());

        }


    }

    /**
     * Same wipe as clearAllData, followed by rebuilding the category data. Photos, read and
     * pending rows, and all notifications are deleted outright before the status-dependent branch,
     * regardless of account type.
     */
    private void clearAllDataAndAddCategory(){
        SQLiteDatabase db = DBHelper.getInstance(ActivityClearDatabase.this).getWritableDatabase();
        ContentValues cv = new ContentValues();

        try {
            db.delete("tb_photo", null, null);

            db.delete("tb_sms_read", null, null);
            db.delete("tb_sms_pending", null, null);
            db.delete("tb_notifications", null, null);

            cv.put("status", "0");
            cv.put("data_up", "");

            // The same table list is handled in both branches. Non-LOCAL accounts get status 0 and
            // an empty data_up on rows with status 1; LOCAL accounts lose every row.
            if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                db.update("tb_transaction", cv, "status = 1", null);

                db.update("tb_category", cv, "status = 1", null);
                db.update("tb_subcategory", cv, "status = 1", null);
                db.update("tb_job", cv, "status = 1", null);
                db.update("tb_template", cv, "status = 1", null);
                db.update("tb_percent", cv, "status = 1", null);

                db.update("tb_sms_template", cv, "status = 1", null);
                db.update("tb_sms_parse", cv, "status = 1", null);

                db.update("tb_budget", cv, "status = 1", null);

                db.update("tb_template", cv, "status = 1", null);

                db.update("tb_tags", cv, "status = 1", null);
                db.update("tb_tags_link", cv, "status = 1", null);
            } else {
                db.delete("tb_transaction", null, null);
                db.delete("tb_category", null, null);
                db.delete("tb_subcategory", null, null);
                db.delete("tb_job", null, null);
                db.delete("tb_template", null, null);
                db.delete("tb_percent", null, null);

                db.delete("tb_sms_template", null, null);
                db.delete("tb_sms_parse", null, null);

                db.delete("tb_budget", null, null);

                db.delete("tb_template", null, null);

                db.delete("tb_tags", null, null);
                db.delete("tb_tags_link", null, null);
            }
            // Tags are refreshed only after both tag tables have been reset, so the tag data is
            // reloaded from the cleared tables.
            TagsManager.getInstance(ActivityClearDatabase.this).refresh();

            // Inserts the category set from Voids.getItemsCategory for the current user's id and
            // the local currency string. AddItemsToBD then runs with the currency from Settings.
            // Both calls sit inside the try block, so a failure here still reaches the finally
            // block.
            SQLiteClasses.InsertCategoryAllBD(ActivityClearDatabase.this, Voids.getItemsCategory(ActivityClearDatabase.this, User.getInstance(ActivityClearDatabase.this).getUser().getId(), getResources().getString(R.string.currency_local)), false);
            MyApplication.AddItemsToBD(getApplication(), Settings.Companion.getInstance(ActivityClearDatabase.this).getCurrency());

        } finally {
            // The success toast and the updateAll event sit in finally, so they are shown and sent
            // even when a step above throws.
            MyApplication.ToastShow(this,getResources().getString(R.string.activity_settings_clear_bd_false3),"");

            MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
            DatabaseChangeEvent.getInstance().onChange(event.build());
        }

    }

    /**
     * Wipes user data without re-creating categories. The order matches
     * clearAllDataAndAddCategory. Both values in cv are set before the first update, even though
     * data_up is added after the unconditional deletes.
     */
    private void clearAllData(){
        SQLiteDatabase db = DBHelper.getInstance(ActivityClearDatabase.this).getWritableDatabase();
        ContentValues cv = new ContentValues();

        try {
            cv.put("status", "0");

            db.delete("tb_photo", null, null);

            db.delete("tb_sms_read", null, null);
            db.delete("tb_sms_pending", null, null);

            db.delete("tb_notifications", null, null);

            cv.put("data_up", "");

            // Non-LOCAL accounts keep their rows, with status and data_up reset. LOCAL accounts
            // have the tables emptied.
            if (User.getInstance(ActivityClearDatabase.this).isStatus() != Account.Status.LOCAL) {
                db.update("tb_transaction", cv, "status = 1", null);

                db.update("tb_category", cv, "status = 1", null);
                db.update("tb_subcategory", cv, "status = 1", null);
                db.update("tb_job", cv, "status = 1", null);
                db.update("tb_template", cv, "status = 1", null);
                db.update("tb_percent", cv, "status = 1", null);

                db.update("tb_sms_template", cv, "status = 1", null);
                db.update("tb_sms_parse", cv, "status = 1", null);

                db.update("tb_budget", cv, "status = 1", null);

                db.update("tb_template", cv, "status = 1", null);

                db.update("tb_tags", cv, "status = 1", null);
                db.update("tb_tags_link", cv, "status = 1", null);
            } else {
                db.delete("tb_transaction", null, null);
                db.delete("tb_category", null, null);
                db.delete("tb_subcategory", null, null);
                db.delete("tb_job", null, null);
                db.delete("tb_template", null, null);
                db.delete("tb_percent", null, null);
                db.delete("tb_photo", null, null);

                db.delete("tb_sms_template", null, null);
                db.delete("tb_sms_parse", null, null);

                db.delete("tb_budget", null, null);

                db.delete("tb_template", null, null);

                db.delete("tb_tags", null, null);
                db.delete("tb_tags_link", null, null);
            }
            TagsManager.getInstance(ActivityClearDatabase.this).refresh();

        } finally {
            // As in the other clear methods, the toast and the updateAll event run even if a
            // database step fails.
            MyApplication.ToastShow(this,getResources().getString(R.string.activity_settings_clear_bd_false2),"");

            MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
            DatabaseChangeEvent.getInstance().onChange(event.build());
        }
    }

    /**
     * No menu items are inflated; returning true still lets the menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in onCreate and closes the screen. Any other
        // item falls through to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each selectable Child carries one of these constants, and clearSelectedTable maps each
     * constant to its database tables. The constant order matches the child order in onCreate.
     */
    public enum Table {
        OPERATION,
        TEMPLATE,
        TEMPLATE_SMS,
        TEMPLATE_NOTIFICATION,
        REPEAT,
        TAGS;
    }
}
