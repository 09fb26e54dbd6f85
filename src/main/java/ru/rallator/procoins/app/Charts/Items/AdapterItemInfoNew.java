/*
 * Shows transaction entries in a RecyclerView, one inflated row per Item, and wires each row's
 * preview, edit and delete controls. Binding fills the row's views from its Item and attaches
 * click handlers that start other screens. For delete, the handler flags the transaction and its
 * child rows as removed in local SQLite tables. When online, it also sends delete requests, and
 * their replies write a server stamp back into those tables. Static fields and handlers on
 * HomeScreen and ActivityProfit are written or messaged along the way, and the caller's list is
 * changed in place by the add, remove, move and animateTo helpers, each followed by the matching
 * RecyclerView notification.
 */
package ru.rallator.procoins.app.Charts.Items;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.ActivityProfit;
import ru.rallator.procoins.app.EditTransaction.ActivityEditTransaction;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type shared by getItemViewType, onCreateViewHolder and onBindViewHolder; 0 is the only
     * type this adapter inflates.
     */
    private final int ITEM = 0;
    /**
     * The caller's list itself, not a copy: every mutation here changes it, and every position
     * used here indexes into it.
     */
    private ArrayList<Item> items;
    /**
     * Used to start activities, read resources and build dialogs; the edit handler casts it to
     * Activity, so it must be one whenever that button is used.
     */
    private Context context;
    /**
     * Label of the hosting screen, sent to the edit screen as fFrom and stored in
     * HomeScreen.getChart.
     */
    String thisActivity = "";

    public AdapterItemInfoNew(Context mContext, ArrayList<Item> items, String activity) {

        this.items = items;
        this.context = mContext;
        this.thisActivity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any non-null element passes instanceof, so this gives ITEM; a null element gives -1, for
        // which onCreateViewHolder returns null.
        if (items.get(position) instanceof Item) {
            return ITEM;
        } else return -1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {


            case ITEM:
                // attachToRoot is false because RecyclerView attaches the row itself.
                View v = inflater.inflate(R.layout.item_listview_charts, viewGroup, false);
                viewHolder = new ViewHolderItem(v);

                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {

            case ITEM:
                ViewHolderItem vh1 = (ViewHolderItem) viewHolder;

                configureViewHolder1(vh1, position);
                break;


        }
    }

    /**
     * The listeners capture the Item rather than the position, so preview and edit still act on
     * the right entry after rows above it move.
     */
    private void configureViewHolder1(final ViewHolderItem vhItem, final int position) {
        // The delete dialog below looks up the item's current index when confirmed and removes
        // that row.
        final Item item = items.get(position);

        // A null entry sets nothing, so a recycled row keeps the texts and listeners of whatever
        // it showed before.
        if (item != null) {


            vhItem.getButtonPreview().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(context, ActivityPreview.class);

                    myIntent.putExtra("item_id", item.id);
                    // Starting an activity from a context that may not be an Activity requires the
                    // new-task flag.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
            });


            vhItem.getButtonEdit().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Category, name, amount and source screen go as extras, while the transaction
                    // id, the edit mode and the chart source go into HomeScreen static fields set
                    // before the launch.
                    Intent myIntent = new Intent(context, ActivityEditTransaction.class);

                    myIntent.putExtra("fname_one", item.fromcategory);
                    myIntent.putExtra("fname_two", item.name);
                    HomeScreen.getIDTransaction = item.id;
                    myIntent.putExtra("fValue", item.price);
                    myIntent.putExtra("fFrom", thisActivity);
                    HomeScreen.selectType = "edit";
                    HomeScreen.getChart = thisActivity;

                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);

                    HomeScreen.getTransactionType = "edit";
                    HomeScreen.touchView = null;

                    ((Activity) context).finish();
                }
            });


            vhItem.getButtonDelete().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion runs only from the positive button; the negative button and back
                    // both just cancel the dialog.
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    ad.setTitle(context.getResources().getText(R.string.activity_chart_category_dialog_title));
                    ad.setMessage(context.getResources().getText(R.string.activity_chart_category_dialog_message));

                    ad.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // The same id fills both placeholders, so the query picks the row
                            // whose uid is the id plus every row whose child column holds it.
                            final String[] selectionArgs = {
                                    item.id, item.id
                            };

                            SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // Each matched uid is marked deleted by setting status "0" and
                            // clearing data_up: tb_transaction and tb_job match on uid, tb_percent
                            // on id_transaction, tb_template on uid_transaction.
                            Cursor c1 = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selectionArgs);
                            if (c1.moveToFirst()) {
                                do {
                                    final String[] selectionArgs2 = {
                                            c1.getString(0)
                                    };
                                    // Each table gets its own non-exclusive transaction, so a
                                    // failure in one table rolls back only that update and leaves
                                    // earlier tables committed.
                                    db.beginTransactionNonExclusive();
                                    try {
                                        // cv is reused for all four updates; clear drops the
                                        // previous values before each put.
                                        cv.clear();
                                        cv.put("status", "0");
                                        cv.put("data_up", "");
                                        db.update("tb_transaction", cv, "uid = ?", selectionArgs2);
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }

                                    db.beginTransactionNonExclusive();
                                    try {
                                        cv.clear();
                                        cv.put("status", "0");
                                        cv.put("data_up", "");
                                        db.update("tb_job", cv, "uid = ?", selectionArgs2);
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }

                                    db.beginTransactionNonExclusive();
                                    try {
                                        cv.clear();
                                        cv.put("status", "0");
                                        cv.put("data_up", "");
                                        db.update("tb_percent", cv, "id_transaction = ?", selectionArgs2);
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }

                                    db.beginTransactionNonExclusive();
                                    try {
                                        cv.clear();
                                        cv.put("status", "0");
                                        cv.put("data_up", "");
                                        db.update("tb_template", cv, "uid_transaction = ?", selectionArgs2);
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }
                                } while (c1.moveToNext());
                            }
                            c1.close();

                            // Server deletion is tried only when the account is not local and both
                            // the stored internet flag and the live check are true; otherwise only
                            // the local flags change.
                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() == true & ActivityWelcom.app.Internet() == true) {

                                // The query is rerun because c1 is closed; it yields the same
                                // uids, since the updates above changed only status and data_up.
                                Cursor c = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selectionArgs);
                                if (c.moveToFirst()) {
                                    do {
                                        final String[] selectionArgs2 = {
                                                c.getString(0)
                                        };

                                        // Four requests per uid, one per table; each reply writes
                                        // its stamp into data_up of the matching rows of that
                                        // table.
                                        GetToTheServer("transaction.delete", "transaction", "tb_transaction", "uid = ?", selectionArgs2, c.getString(0));
                                        GetToTheServer("job.delete", "job", "tb_job", "uid = ?", selectionArgs2, c.getString(0));
                                        GetToTheServer("percent.delete", "percent", "tb_percent", "id_transaction = ?", selectionArgs2, c.getString(0));
                                        GetToTheServer("template.delete", "template", "tb_template", "uid_transaction = ?", selectionArgs2, c.getString(0));
                                    } while (c.moveToNext());
                                }
                                c.close();
                            }


                            // indexOf compares by reference because Item does not override equals;
                            // -1 means the row is already gone and nothing is removed.
                            int currentPosition = items.indexOf(item);
                            if (currentPosition >= 0) {
                                removeItem(currentPosition);
                            }

                            // The profit screen's handler is checked for null, but HomeScreen.h is
                            // used unchecked, so it must be set before a delete is confirmed.
                            if (ActivityProfit.h != null) {
                                ActivityProfit.h.sendEmptyMessage(0);
                            }

                            // Sends what = 0, arg1 = -1, arg2 = 0.
                            Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                            HomeScreen.h.sendMessage(msg);
                        }
                    });


                    ad.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });


                    ad.setCancelable(true);
                    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    });

                    ad.show();


                }
            });

            // The type picks the label: the two debt child types, the two debt types and transfer
            // each get a fixed string, and anything else shows item.detail.
            if (vhItem.getDetail() != null) {
                if (item.type.equals("debt_child_profit") | item.type.equals("debt_child_purse")) {
                    vhItem.getDetail().setText((context.getResources().getString(R.string.activity_info_transaction_dialog_debt)));
                } else if (item.type.equals("debt_profit") | item.type.equals("debt_purse")) {
                    vhItem.getDetail().setText((context.getResources().getString(R.string.debt_label)));
                } else if (item.type.equals("transfer")) {
                    vhItem.getDetail().setText((context.getResources().getText(R.string.transfer)));
                } else {
                    vhItem.getDetail().setText(item.detail);
                }
            }

            // Falls back to the "other" label only when the view is still empty and item.detail is
            // empty; for a transfer the fixed label is non-empty, so it stays.
            if (vhItem.getDetail().getText().toString().equals("") && item.detail.equals(""))
                vhItem.getDetail().setText((context.getResources().getText(R.string.drawer_item_other)));

            vhItem.getTitle().setText(item.name);
            vhItem.getValue().setText(item.price);
            // Day and month are cut from item.date by ActivityWelcom helpers, and the month is
            // then passed through HomeScreen.RenameDateChart for display.
            vhItem.getDateDay().setText(ActivityWelcom.getDay(item.date));
            vhItem.getDateMonth().setText(HomeScreen.RenameDateChart(context, ActivityWelcom.getMonth(item.date)));
            vhItem.getId().setText(item.id);
            vhItem.getMetka().setText(item.description);
            vhItem.getCategory().setText(item.fromcategory);

            vhItem.getIcon().setImageResource(item.icon);
            // Both gradient stops are the same color, giving a solid fill, and a 200 px corner
            // radius rounds a small icon's background into a circle or pill.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bg, item.bg});
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setCornerRadius(200);
            vhItem.getIcon().setBackgroundDrawable(gradient);

            // Same rounded solid background for the category icon, using its own color.
            vhItem.getIconFromcategory().setImageResource(item.iconFromcategory);
            GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bgFromcategory, item.bgFromcategory});
            gradient1.setShape(GradientDrawable.RECTANGLE);
            gradient1.setCornerRadius(200);
            vhItem.getIconFromcategory().setBackgroundDrawable(gradient1);

        }
    }

    /**
     * Sends one POST to AppConfig.URL_REGISTER with the tag, the record id and the app's session
     * values, queued under "req_register". If the reply parses and error is false, each element of
     * the array under key json writes its DATA_UP into data_up of the rows in table matched by
     * where and value. Every element updates those same rows, so the last element's value is the
     * one that stays.
     */
    public void GetToTheServer(final String tag, final String json, final String table, final String where, final String[] value, final String id) {

        // Tag used to cancel the request
        String tag_string_req = "req_register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE________", response);


                try {
                    // Trimming drops any text around the JSON object; with no "{" in the reply,
                    // indexOf gives -1 and substring throws StringIndexOutOfBoundsException,
                    // caught below.
                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    boolean error = jObj.getBoolean("error");

                    // On a server error the rows keep the empty data_up set before the request.
                    if (error) {
                        String errorMsg = jObj.getString("error_msg");

                    } else {
                        JSONArray jArray = null; // Данные
                        try {
                            jArray = jObj.getJSONArray(json);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);

                                SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("data_up", json_data.getString("DATA_UP"));
                                    db.update(table, cv, where, value);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("log_taggggg", "Error parsing data " + e.toString());
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            // Volley reads these parameters when it builds the request body, so the session values
            // are taken at send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", tag);
                params.put("id", id);
                params.put("session_id", ActivityWelcom.app.get_SSID());
                params.put("session_pc", ActivityWelcom.app.get_SSPC());

                return params;
            }

        };

        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Empties the shared list and redraws every row; a null list is left alone.
     */
    public void clearData() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removing and notifying at the same index lets the row animate out; position must be from 0
     * to size - 1.
     */
    public Item removeItem(int position) {

        final Item model = items.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * position may be from 0 to size, where size appends.
     */
    public void addItem(int position, Item model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Appends to the end, then redraws everything instead of notifying just the added range.
     */
    public void addItems(ArrayList<Item> model) {
        items.addAll(model);
        notifyDataSetChanged();
    }

    /**
     * Remove then insert matches notifyItemMoved: for [A, B, C], moving 0 to 2 gives [B, C, A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Item model = items.remove(fromPosition);
        items.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Walks from the end so each removal cannot shift indices still to be visited; contains
     * compares by reference.
     */
    private void applyAndAnimateRemovals(List<Item> newModels) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final Item model = items.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each missing model at its index in newModels, walking forward so inserts follow the
     * new list's order.
     */
    private void applyAndAnimateAdditions(List<Item> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Item model = newModels.get(i);
            if (!items.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks the new list from its end, moving each present model from its current index to its
     * index in newModels when the two differ.
     */
    private void applyAndAnimateMovedItems(List<Item> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Item model = newModels.get(toPosition);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removals run first so additions and moves work on the surviving items, and moves run last,
     * once every new model is in the list.
     */
    public void animateTo(List<Item> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }
}
