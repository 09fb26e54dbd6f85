/*
 * Shows the period transactions as a RecyclerView list in which day separators (ItemInfoSeperator)
 * and transaction rows (ItemInfo) are mixed, and picks the holder and layout from each element's
 * runtime type. Each transaction row has swipe buttons: preview opens ActivityPreview, edit fills
 * shared static fields on HomeScreen, opens ActivityEditTransaction and finishes the current
 * activity, and delete asks for confirmation first. A confirmed delete clears the transaction's
 * period and marks its job with status 0 in the local SQLite database. When the account is not
 * local and the internet checks pass, GetToTheServer then posts the deletion and writes the
 * server's DATA_UP back into tb_job. The adapter changes the list it was given in place, so the
 * caller sees every insert and removal.
 */
package ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.EditTransaction.ActivityEditTransaction;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to start activities and, in the edit handler, cast to Activity so it can be finished,
     * so it must be an Activity whenever that button is used.
     */
    private Context context;
    /**
     * This is the caller's list itself, not a copy: delete, addItem and addItems change it in
     * place, and indexes in it are the adapter positions.
     */
    private final List<item> arrayList;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;

    public AdapterItemInfoNew(Context mContext, List<item> mItems) {
        this.arrayList = mItems;
        this.context = mContext;
    }

    //ItemCount()  - возвращает количество объектов для RecyclerView, соответственно работе со списком имен.
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Every element must be an ItemInfoSeperator or an ItemInfo; any other type gets -1, which
     * neither switch below handles.
     */
    @Override
    public int getItemViewType(int position) {

        // выбор позиции представления
        return arrayList.get(position) instanceof ItemInfoSeperator ? SEPERATOR :
                arrayList.get(position) instanceof ItemInfo ? ITEM : -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {

            case SEPERATOR:
                // Separator rows use their own layout; attachToRoot is false so that the
                // RecyclerView adds the view itself.
                View v1 = inflater.inflate(R.layout.item_listview_item_info_seperator, viewGroup, false);
                viewHolder = new ViewHolderSeperator(v1);


                break;

            case ITEM:
                View v2 = inflater.inflate(R.layout.item_listview_period, viewGroup, false);
                viewHolder = new ViewHolderItem(v2);
                break;
        }
        return viewHolder;
    }


    //также он связывает данные из списка по позиции в RecyclerView с созданным для этого списка View.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Switches on the holder's view type rather than on the item, so the cast below matches
        // the holder created for this position.
        switch (viewHolder.getItemViewType()) {

            case SEPERATOR:

                ViewHolderSeperator vh1 = (ViewHolderSeperator) viewHolder;
                configureViewHolder1(vh1, position);

                break;

            case ITEM:

                ViewHolderItem vh2 = (ViewHolderItem) viewHolder;
                configureViewHolder2(vh2, position);

                break;

        }
    }


    private void configureViewHolder1(ViewHolderSeperator vhSeperator, int position) {
        // The cast holds because getItemViewType returned SEPERATOR for this position.
        final ItemInfoSeperator itemSeperator = (ItemInfoSeperator) arrayList.get(position);

        if (itemSeperator != null) {
            // Only the title is filled here; the holder's second text view keeps whatever the
            // layout gives it.
            vhSeperator.getTitle().setText(itemSeperator.getTitle());
        }

    }

    private void configureViewHolder2(final ViewHolderItem vhItem, final int position) {

        // The cast is guaranteed by the ITEM view type.
        final ItemInfo item = (ItemInfo) arrayList.get(position);

        if (item != null) {
            // Holders are reused for other positions, so the swipe layout is closed first;
            // otherwise a row that was swiped open would show its buttons on the new item.
            vhItem.getSwipeLyout().close();

            // The click handlers read the row's uid, title and value from the holder's text views
            // at click time, after the text assignments at the end of this method have run, not
            // from item.
            vhItem.getButtonPreview().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(context, ActivityPreview.class);
                    // The uid is passed as the CharSequence taken from the ID text view.
                    myIntent.putExtra("item_id", vhItem.getID().getText());
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
            });
            vhItem.getButtonEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(context, ActivityEditTransaction.class);
                    // fname_one comes from the shared static HomeScreen.fNameOne; the other extras
                    // are this row's title and value text.
                    myIntent.putExtra("fname_one", "" + HomeScreen.fNameOne);
                    myIntent.putExtra("fname_two", "" + vhItem.getTitle().getText());
                    // These static HomeScreen fields pass state to the next screen outside the
                    // intent: the transaction uid and the edit and info mode flags.
                    HomeScreen.getIDTransaction = "" + vhItem.getID().getText();
                    myIntent.putExtra("fFrom", "periodTransaction");
                    myIntent.putExtra("fValue", "" + vhItem.getValue().getText());
                    HomeScreen.selectType = "edit";
                    HomeScreen.getChart = "info";
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);

                    // Set after startActivity. The current activity is then finished, which needs
                    // context to be an Activity, or the cast throws ClassCastException.
                    HomeScreen.getTransactionType = "edit";
                    HomeScreen.touchView = null;
                    ((Activity) context).finish();
                }
            });

            //------------------------------------------------------------------------------------------------------------
            // Удаление элемента
            //------------------------------------------------------------------------------------------------------------

            vhItem.getButtonDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirmation dialog; nothing changes unless the positive button is pressed.
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    ad.setTitle(context.getResources().getText(R.string.activity_chart_category_dialog_title)); // заголовок
                    ad.setMessage(context.getResources().getText(R.string.activity_chart_category_dialog_message)); // сообщение
                    ad.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Удаляем запись
                            String[] ag = {vhItem.getID().getText().toString()};
                            // The uid from the row's text view is the selection argument for both
                            // updates below and for the server request.
                            SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // Снимаем периодичность с транзакции
                            db.beginTransactionNonExclusive();
                            // Clears period and data_up on the transaction row so it is no longer
                            // periodic. It is committed in its own transaction, so it stays even
                            // if the job update below fails.
                            try {
                                cv.clear();
                                cv.put("period", "");
                                cv.put("data_up", "");
                                db.update("tb_transaction", cv, "uid = ?", ag);
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                            // Помечаем задание как удалённое
                            db.beginTransactionNonExclusive();
                            // Marks the job with the same uid as status 0 and clears its data_up;
                            // on success, GetToTheServer later writes the server's DATA_UP back
                            // into this column.
                            try {
                                cv.clear();
                                cv.put("status", "0");
                                cv.put("data_up", "");
                                db.update("tb_job", cv, "uid = ?", ag);
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                            // The server is told only when the account is not local (the string
                            // "false") and both the stored internet status and the live Internet()
                            // check are true; otherwise only the local changes are made.
                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false")
                                    & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()) {
                                // Posts tag job.delete, then reads the "job" array from the reply
                                // to update tb_job by the same uid.
                                GetToTheServer("job.delete", "job", "tb_job", "uid = ?", ag, vhItem.getID().getText().toString());
                            }
                            try {
                                // indexOf finds the bound item by equals. ItemInfo does not
                                // override equals, so this matches this very object; -1, when it
                                // is already gone, skips the removal.
                                int index = arrayList.indexOf(item);
                                if (index >= 0) {
                                    arrayList.remove(index);
                                    // The day separator above the row stays in the list even if
                                    // this was its last transaction.
                                    notifyItemRemoved(index);
                                }
                            } finally {
                                // Runs even if the removal throws, and rebinds all visible rows
                                // after the animated removal was requested.
                                notifyDataSetChanged();
                            }

                        }
                    });
                    ad.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                    // A back press cancels the dialog and leaves the data unchanged.
                    ad.setCancelable(true);
                    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                }
            });

            // The text fields are set after the listeners, and the ID view's text is what the
            // listeners later read as the uid.
            vhItem.getTitle().setText(item.name);
            // price is shown as given; no formatting happens here.
            vhItem.getValue().setText(item.price);
            vhItem.getDetail().setText(item.detail);
            vhItem.getDateDay().setText(item.date);
            vhItem.getID().setText(item.id);
            vhItem.getMetka().setText(item.description);
            vhItem.getCategory().setText(item.fromcategory);

            // устанавливаем изображение подкатегорий
            vhItem.getIcon().setImageResource(item.icon);
            // Both gradient colours are the same, which gives a solid fill. The 200f corner radius
            // is in pixels, so a square icon up to 400 px across is drawn as a circle.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bg, item.bg});
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setCornerRadius(200f);
            vhItem.getIcon().setBackgroundDrawable(gradient);

            // устанавливаем изображение категорий
            vhItem.getIconFromcategory().setImageResource(item.iconFromcategory);
            // Same solid rounded background for the category icon, using the category colour.
            GradientDrawable gradientFromcategory = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.bgFromcategory, item.bgFromcategory});
            gradientFromcategory.setShape(GradientDrawable.RECTANGLE);
            gradientFromcategory.setCornerRadius(200f);
            vhItem.getIconFromcategory().setBackgroundDrawable(gradientFromcategory);
        }

    }

    //------------------------------------------------------------------------------------------------------------
    // Отправка удаления на сервер
    //------------------------------------------------------------------------------------------------------------

    public void GetToTheServer(final String tag, final String json, final String table, final String where, final String[] value, final String id) {
        // Tag used to cancel the request
        String tag_string_req = "req_register";
        // POSTs to AppConfig.URL_REGISTER through the app-wide Volley queue; Volley runs the
        // listener below on the main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE________", response);
                        try {
                            // Keeps only the text from the first '{' to the last '}', so text
                            // around the JSON is ignored; for example, ok{"error":false} followed
                            // by a newline becomes {"error":false}. With no '{', indexOf gives -1
                            // and substring throws StringIndexOutOfBoundsException, which is
                            // caught below.
                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            // Проверяем на ошибки в объекте JSON
                            boolean error = jObj.getBoolean("error");

                            // When error is true, nothing is written locally.
                            if (!error) {
                                try {
                                    // Извлекаем объекты JSON
                                    JSONArray jArray = jObj.getJSONArray(json);

                                    // Заставляет БД обновить
                                    for (int i = 0; i < jArray.length(); i++) {

                                        // Every element updates the same rows (table, where and
                                        // value), so with two elements whose DATA_UP are a and b,
                                        // the row ends with b; an empty array changes nothing.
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
                            // Ошибка парсинга JSON данных
                            e.printStackTrace();
                        } catch (StringIndexOutOfBoundsException e) {
                            // В ответе нет объекта JSON
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // Network failures are ignored: the local delete stays, and data_up stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley calls this when it builds the request body, so the session values are read
            // then, not when GetToTheServer was called.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", tag);
                // The row uid tells the server which job the job.delete tag applies to.
                params.put("id", id);
                params.put("session_id", ActivityWelcom.app.get_SSID());
                params.put("session_pc", ActivityWelcom.app.get_SSPC());
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Appends to the end of the shared list and asks for a full rebind.
     */
    public void addItems(List<item> model) {
        arrayList.addAll(model);
        notifyDataSetChanged();
    }

    /**
     * position must be from 0 to the list size, or List.add throws IndexOutOfBoundsException;
     * notifyItemInserted then shifts the later rows down by one.
     */
    public void addItem(int position, item model) {
        arrayList.add(position, model);
        notifyItemInserted(position);
    }
}
