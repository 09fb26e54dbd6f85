/*
 * Backs a two-level expandable list. Each group is an ItemInfo header drawn with its name, ids,
 * count and a round colored icon, and its children are the ItemInfoChild rows stored under that
 * header in the map. Each child row has a delete control that asks for confirmation first. On
 * confirm it marks the matching tb_subcategory row with status "0" and an empty data_up, may post
 * a subcategory.delete request, and drops the child from the in-memory list. GetToTheServer sends
 * that request and later writes the server's DATA_UP back into the local row, so the local mark
 * always comes before the server stamp.
 */
package ru.rallator.procoins.app.InfoSubcategory.Item;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SwipeLayout;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemInfo extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Gives the group order; every header here must also be a key of _listDataChild, because
     * getChild and getChildrenCount call get on the map result directly and a missing key yields
     * null and then a NullPointerException.
     */
    private ArrayList<ItemInfo> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<ItemInfo, ArrayList<ItemInfoChild>> _listDataChild;

    public AdapterItemInfo(Context context, ArrayList<ItemInfo> listDataHeader,
                                 HashMap<ItemInfo, ArrayList<ItemInfoChild>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the header at groupPosition and uses it as the map key; ItemInfo does not
        // override equals or hashCode, so the key must be the very same object held in the header
        // list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false; after a removal
        // the ids of later children shift down by one.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ItemInfoChild childText = (ItemInfoChild) getChild(groupPosition, childPosition);

        // Recycled rows skip inflation, but the views are looked up and the delete listener is
        // attached again on every bind, so a reused row never keeps the previous child's handler.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_listview_subcategory_child, null);
        }

        final TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
        TextView textData = (TextView) convertView.findViewById(R.id.text_data);

        final SwipeLayout swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);

        // setOnClickListener replaces any earlier listener on the reused row; the id is read from
        // tv_id only when the dialog is confirmed, so it belongs to whichever child the row shows
        // at that moment.
        convertView.findViewById(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(_context);
                ad.setTitle(_context.getResources().getText(R.string.info_subcategory_title));
                ad.setMessage(_context.getResources().getText(R.string.info_subcategory_message));
                ad.setPositiveButton(_context.getResources().getText((R.string.info_subcategory_button)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // The id comes from the hidden text view rather than from
                                // childText, and the same array serves as the where argument for
                                // both the local update and the server request.
                                String[] selectionArgs = {tv_id.getText().toString()};
                                // Write in DB
                                final SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                final ContentValues cv = new ContentValues();
                                // The row is kept and only flagged: status becomes "0" and data_up
                                // is emptied. endTransaction commits only because
                                // setTransactionSuccessful ran first; an exception in update rolls
                                // the change back.
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    db.update("tb_subcategory", cv, "id = ?", selectionArgs);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }

                                //Change data in Server.
                                if ((ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")
                                        & ActivityWelcom.app.get_INTERNET_STATUS())
                                        & (ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")))
                                {GetToTheServer("subcategory.delete", "subcategory", "tb_subcategory", "id = ?", selectionArgs, tv_id.getText().toString());}

                                // Reached whether or not the server request was queued, which
                                // needs a non-local account, both internet checks true and
                                // synchronization "1". The request is asynchronous, so the child
                                // leaves the list before any reply arrives.
                                ArrayList<ItemInfoChild> child = _listDataChild.get(_listDataHeader.get(groupPosition));
                                // Removes by index using the childPosition this row was bound
                                // with; notifyDataSetChanged then redraws the group counts and
                                // rows.
                                child.remove(childPosition);

                                notifyDataSetChanged();
                                swipe.close(true, true);
                            }
                        });
                ad.setNegativeButton(_context.getResources().getText(R.string.removal_transaction_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                // Both the cancel button and a back press just dismiss the dialog, leaving the
                // database and the list untouched.
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                ad.show();
            }
        });

        // Setting tv_id here is what the delete handler later reads as this child's id.
        tv_id.setText(childText.id);
        textData.setText(childText.name);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemInfo headerTitle = (ItemInfo) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_listview_subcategory, null);
        }

        TextView tv_item = (TextView) convertView.findViewById(R.id.text_data);
        final TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
        TextView tvNameID = (TextView) convertView.findViewById(R.id.tv_name_id);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);

        tv_item.setText(headerTitle.name);
        tv_id.setText(headerTitle.id);
        tvNameID.setText(headerTitle.idName);
        // Concatenating with "" turns count into text; passing the int directly would make setText
        // treat it as a string resource id.
        tvCount.setText("" + headerTitle.count);
        ivIcon.setImageResource(headerTitle.ivIcon);

        // Both gradient stops use bg, giving a solid fill. The 200 px corner radius rounds the
        // icon background into a circle or pill.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{headerTitle.bg, headerTitle.bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        ivIcon.setBackgroundDrawable(gradient);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Queues a POST to AppConfig.URL_REGISTER carrying tag, id and the two session values, then
     * returns at once. json names the array to read from the reply. table, where and value pick
     * the local row whose data_up is overwritten when Volley later delivers the response.
     */
    public void GetToTheServer(final String tag, final String json, final String table,
                               final String where, final String[] value, final String id){
        String tag_string_req = "req_register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE________", response);
                try {
                    // Only the span from the first { to the last } is parsed, so text around the
                    // JSON is ignored: "ok{"error":false}\n" parses as {"error":false}. A reply
                    // with no braces is logged and dropped.
                    int start = response.indexOf("{");
                    int end = response.lastIndexOf("}");
                    if (start < 0 || end < start) {
                        Log.e("log_taggggg", "No JSON object in response");
                        return;
                    }
                    JSONObject jObj = new JSONObject(response.substring(start, end + 1));
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        try {
                            // Every array element updates the same row, because where and value do
                            // not change per element; with two elements the second DATA_UP is what
                            // remains. A missing array or DATA_UP key ends the loop in the inner
                            // catch, keeping rows already written.
                            JSONArray jArray = jObj.getJSONArray(json);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);
                                // Each element gets its own transaction, so updates from earlier
                                // elements stay committed if a later element fails.
                                final SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                final ContentValues cv = new ContentValues();
                                db.beginTransactionNonExclusive();

                                try {
                                    //transactions
                                    cv.clear();
                                    cv.put("data_up", json_data.getString("DATA_UP"));
                                    db.update(table, cv, where, value);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        } catch (JSONException e1) {
                            Log.e("log_taggggg", "Error parsing data " + e1.toString());
                        }
                    } else {
                        jObj.getString("error_msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {}
        }) {

            // Volley calls this when it builds the request body, so the session values are read at
            // send time rather than when GetToTheServer was called.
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

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    };
}
