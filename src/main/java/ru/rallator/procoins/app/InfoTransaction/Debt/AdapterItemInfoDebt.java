/*
 * Shows debts in an expandable list and acts on them. Each group row is one debt (ItemInfoDebt).
 * It shows the open amount, the total, its dates and a repayment progress bar, and its children
 * are the repayment transactions below it (ItemInfoDebtChild). Group rows open a repay dialog, a
 * preview screen, an edit screen, or a delete confirmation. Child rows offer a swipe delete.
 * Deletes mark rows in tb_transaction and related tables with status "0" and an empty data_up, and
 * repayments insert a new transaction through ActivityWelcom.SQLC. When the account is synced, the
 * matching server call is queued through GetToTheServer or ActivityWelcom.SC. After each change
 * the adapter posts message 0 to ActivityInfoTransactionDebt.h and HomeScreen.h so both screens
 * reload. The repay dialog's listeners share state through the fields declared before
 * getGroupView, and the dialog's OK action reads that state when it builds the transaction.
 */
package ru.rallator.procoins.app.InfoTransaction.Debt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rey.material.app.Dialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Components.RecyclerItemClickListener;
import ru.rallator.procoins.app.EditTransaction.Debt.ActivityEditTransactionDebt;
import ru.rallator.procoins.app.FragmentHome.AdapterFragmentHomeSmsLv;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.Debt.Dialog.AdapteDialogPurseLv;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfoDebt;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfoDebtChild;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.Other.SwipeLayout;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Feeds an ExpandableListView. Groups come from _listDataHeader, and each group's children are
 * found in _listDataChild by the group object itself. Both collections are the caller's own
 * references, so removing a child here also changes the caller's data.
 */
public class AdapterItemInfoDebt extends BaseExpandableListAdapter {

    private Context _context;
    private ArrayList<ItemInfoDebt> _listDataHeader; // header titles
    /**
     * getChild, getChildrenCount and the child delete all look up children by the header object.
     * Every header in _listDataHeader therefore needs a matching key here; otherwise get returns
     * null and the next call throws NullPointerException.
     */
    private HashMap<ItemInfoDebt, ArrayList<ItemInfoDebtChild>> _listDataChild;
    private String idCategory;
    /**
     * Together with idSms, records which SMS the user picked in the repay dialog. An empty string
     * means no SMS is chosen. In that case the OK action generates a fresh id with TimeStamp and
     * uses selectCategory instead.
     */
    private String idSmsCAtegory = "";
    private String idSms = "";			//id СМС сообщения

    public AdapterItemInfoDebt(Context context, ArrayList<ItemInfoDebt> listDataHeader,
                               HashMap<ItemInfoDebt, ArrayList<ItemInfoDebtChild>> listChildData, String idCategory) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.idCategory = idCategory;
    }

    /**
     * Looks up in two steps: first the header at groupPosition, then that header's child list,
     * then the entry at childPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Child ids are just positions. hasStableIds returns false, so the list does not expect an id
     * to follow a row after the data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one repayment row. It reuses convertView when the list hands one back. The delete
     * handler is attached again on every bind and replaces the previous one, so a recycled row
     * always deletes the entry it currently shows.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast holds only while the map's lists contain ItemInfoDebtChild objects.
        final ItemInfoDebtChild childText = (ItemInfoDebtChild) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_listview_item_info_child, null);
        }

        final TextView tv_price = (TextView) convertView.findViewById(R.id.position);
        final TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        // The delete handler reads the id from this view at click time rather than from childText.
        // The id written at the end of this method is therefore the one that gets deleted.
        final TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
        TextView textData = (TextView) convertView.findViewById(R.id.text_data);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);

        final SwipeLayout swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        View fl_delete = convertView.findViewById(R.id.fl_delete);
        fl_delete.setOnClickListener(new View.OnClickListener() {		//Удаление в swipe
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(_context);
                ad.setTitle(_context.getResources().getText(R.string.activity_chart_category_dialog_title));
                ad.setMessage(_context.getResources().getText(R.string.activity_chart_category_dialog_message));
                ad.setPositiveButton(_context.getResources().getText(R.string.activity_chart_category_dialog_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // The same id fills both placeholders. The query matches the row itself
                        // plus any transaction whose child column equals that id.
                        String[] selection = {tv_id.getText().toString(), tv_id.getText().toString()};		//Удаление списка
                        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                        final ContentValues cv = new ContentValues();
                        Cursor c = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selection);
                        if (c.moveToFirst()) {
                            do {
                                String[] selection_update = {c.getString(0)};
                                // Each update runs in its own short transaction. If one update
                                // throws, only that update is rolled back; the updates already
                                // committed in earlier iterations stay.
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    // A soft delete: the rows stay in the table with status "0",
                                    // and data_up is emptied.
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    db.update("tb_transaction", cv, "uid = ?", selection_update);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    // The tb_job and tb_template updates use the tapped row's id,
                                    // not the cursor's uid, so every loop pass writes the same
                                    // rows.
                                    db.update("tb_job", cv, "uid = ?",
                                            new String[]{tv_id.getText().toString()});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    db.update("tb_template", cv, "uid_transaction = ?",
                                            new String[]{tv_id.getText().toString()});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            } while (c.moveToNext());
                        }
                        c.close();
                        // Server sync runs only when all four checks pass: the account is not
                        // local ("false"), the internet flag is set, Internet() reports a
                        // connection, and synchronization is "1". The single & operators evaluate
                        // every check even after one fails.
                        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) { //Синхронизация
                            // Runs the same select again. The updates above changed only status
                            // and data_up, and the query does not filter on status, so the same
                            // uids come back.
                            Cursor childDeleteCursor = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selection);
                            if (childDeleteCursor.moveToFirst()) {
                                do {
                                    // Three requests are queued per uid. The server id is always
                                    // the cursor's uid, but the job and template responses later
                                    // write data_up into rows keyed by the tapped row's id.
                                    GetToTheServer("transaction.delete", "transaction", "tb_transaction", "uid = ?", new String[]{childDeleteCursor.getString(0)}, childDeleteCursor.getString(0));
                                    GetToTheServer("job.delete", "job", "tb_job", "uid = ?", new String[]{tv_id.getText().toString()}, childDeleteCursor.getString(0));
                                    GetToTheServer("template.delete", "template", "tb_template", "uid_transaction = ?", new String[]{tv_id.getText().toString()}, childDeleteCursor.getString(0));
                                } while (childDeleteCursor.moveToNext());
                            }
                            childDeleteCursor.close();
                        }
                        // Removes the entry by position from the caller's list, so
                        // getChildrenCount drops by one before notifyDataSetChanged redraws.
                        ArrayList child = _listDataChild.get(_listDataHeader.get(groupPosition));
                        child.remove(childPosition);
                        notifyDataSetChanged();
                        // Closes the swipe so the recycled row does not stay open showing its
                        // delete button.
                        swipe.close(true, true);
                        // The info screen's handler is checked for null here, but HomeScreen.h is
                        // used without a check.
                        if (ActivityInfoTransactionDebt.h != null) { //Отправляем запрос на обновление экрана информации
                            ActivityInfoTransactionDebt.h.sendEmptyMessage(0);
                        }
                        // Sends message what=0 with arg1=-1 and arg2=0 to the home screen.
                        Message msg = HomeScreen.h.obtainMessage(0, -1, 0);  //Обновляем главный экран
                        HomeScreen.h.sendMessage(msg);
                    }
                });
                ad.setNegativeButton(_context.getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                ad.show();
            }
        });
        // Chooses the sign display. A negative value keeps its own minus sign and takes
        // color_number_plus. Zero or a positive value gets a "+" prefix and color_number_minus.
        // For example, "-150" shows as "-150 " plus the currency, and "150" as "+150 " plus the
        // currency. A value that is not a number makes parseDouble throw.
        if (Double.parseDouble(childText.value) < 0) {
            tv_price.setTextColor(_context.getResources().getColor(R.color.color_number_plus));
            tv_price.setText(childText.value + " " + childText.currency);
        } else {
            tv_price.setTextColor(_context.getResources().getColor(R.color.color_number_minus));
            tv_price.setText("+" + childText.value + " " + childText.currency);
        }
        tv_date.setText(childText.date);
        tv_id.setText(childText.id);
        textData.setText(childText.name);
        ivIcon.setImageResource(childText.ivIcon);
        // Two equal colours make the gradient a flat fill. A corner radius of 200 px turns any
        // icon background of up to 400 px per side into a circle.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{childText.bg, childText.bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        ivIcon.setBackgroundDrawable(gradient);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same two-step lookup as getChild, so it also needs a matching key in
        // _listDataChild.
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
        // Group ids are positions as well; see hasStableIds.
        return groupPosition;
    }

    /**
     * These two fields are static and shared by every adapter instance. mSelectedItem is the purse
     * position highlighted in the repay dialog, and selectCategory is that purse's id. Both are
     * reset each time the dialog opens.
     */
    public static int mSelectedItem = 0;
    public static String selectCategory = "";
    /**
     * The date and time stored on the repayment. They are set to the current time when the dialog
     * opens, and picking an SMS replaces them with the SMS's own date and time.
     */
    String dateStr, timeStr;
    /**
     * fromCategory is the purse or category the money comes from; its currency is the conversion
     * target.
     */
    ItemCategory fromCategory; 	    //Валюта Того когота пришли деньги category
    /**
     * category is the current account (HomeScreen.getID); its currency is the conversion source in
     * the text watcher.
     */
    ItemCategory category; 	        //Валюта текущего счета
    /**
     * Binds one debt row and wires its four actions. It also works out the repaid share for the
     * progress bar from value (the total) and price (the open amount, whose sign selects the kind
     * of debt).
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ItemInfoDebt headerTitle = (ItemInfoDebt) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_listview_item_info_debt, null);
        }
        TextView tv_item = (TextView) convertView.findViewById(R.id.text_data);
        final TextView tv_price = (TextView) convertView.findViewById(R.id.position);
        final TextView tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
        TextView tvNameID = (TextView) convertView.findViewById(R.id.tv_name_id);
        TextView tvDate2 = (TextView) convertView.findViewById(R.id.tv_date2);
        final TextView tv50 = (TextView) convertView.findViewById(R.id.textView50);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        final ProgressBar pbPeriod = (ProgressBar) convertView.findViewById(R.id.pbPeriod);
        final TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        double progress;

        // Both branches use the absolute open amount: progress = 100 / value * (value - |price|).
        // For example, value 1000 and price -300 give 70. A price of 1200 on a 1000 total gives
        // -20, which is handled further down. A value of 0 makes the double division infinite or
        // NaN.
        if (headerTitle.price < 0)					//–Процент погашения–
            progress = (double) 100 / (double) headerTitle.value * (headerTitle.value - (headerTitle.price * -1));
        else
            progress = (double) 100 / (double) headerTitle.value * (headerTitle.value - headerTitle.price);

        View fl_extinguish = convertView.findViewById(R.id.fl_extinguish);
        // Builds a new repay dialog on every click. All of the dialog's listeners close over its
        // views, so no dialog state carries over between clicks except the adapter's own fields.
        fl_extinguish.setOnClickListener(new View.OnClickListener() {    //Погасить
            public void onClick(View v) {
                // Clears the static selection left by an earlier dialog before this one reads
                // HomeScreen.selectItemDialog.
                mSelectedItem = 0;
                selectCategory = "";
                final Dialog dialog = new Dialog(_context);
                dialog.setContentView(R.layout.dialog_transaction_debt);
                dialog.setTitle(_context.getResources().getText(R.string.activity_info_transaction_dialog_debt) + "                             ");
                dialog.negativeAction(_context.getResources().getText(R.string.removal_transaction_dialog_cancel));
                dialog.positiveAction(_context.getResources().getText(R.string.removal_transaction_dialog_ok));
                // Stretches the dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                final EditText etValue = (EditText) dialog.findViewById(R.id.et_currency);
                final EditText etValueCurrency = (EditText) dialog.findViewById(R.id.et_currency_to);
                final TextView tvFromCurrency = (TextView) dialog.findViewById(R.id.tv_from_currency);
                final TextView tvInCurrency = (TextView) dialog.findViewById(R.id.tv_in_currency);
                final ImageView ivTrans = (ImageView) dialog.findViewById(R.id.iv_trans);
                final LinearLayout llCurrency = (LinearLayout) dialog.findViewById(R.id.ll_currency);

                final LinearLayout llSms = (LinearLayout) dialog.findViewById(R.id.ll_sms);
                // Switches the layout on a message. Message 0 means both currencies match: it
                // hides the converted-amount row and the arrow. Message 1 shows them and uses the
                // smaller text size. The handler is built on the calling thread, so a message only
                // takes effect after the current click code returns.
                final Handler h = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.et_size3));
                                llCurrency.setVisibility(View.GONE);
                                ivTrans.setVisibility(View.GONE);
                                break;
                            case 1:
                                etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.et_size5));
                                etValueCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.et_size5));
                                llCurrency.setVisibility(View.VISIBLE);
                                ivTrans.setVisibility(View.VISIBLE);
                                break;

                        }
                    }
                };

                // One filter instance, built with digits = 10 and digits_after_zero = 2, is shared
                // by both amount fields.
                InputFilter[] filtersArray = new InputFilter[1];
                int digits = 10;
                int digits_after_zero = 2;
                filtersArray[0] = new InputFilterValue(digits, digits_after_zero);
                etValue.setFilters(filtersArray);
                etValueCurrency.setFilters(filtersArray);

                // The text watcher is not attached yet, so clearing the fields here does not
                // trigger a conversion.
                etValue.setText("");
                etValueCurrency.setText("");

                final RecyclerView rvCategory = (RecyclerView) dialog.findViewById(R.id.cardCategory);
                final RecyclerView rvSms = (RecyclerView) dialog.findViewById(R.id.rv_sms);
                rvCategory.setHasFixedSize(true);
                rvSms.setHasFixedSize(true);

                LinearLayoutManager llmCategory = new LinearLayoutManager(dialog.getContext());
                llmCategory.setOrientation(LinearLayoutManager.HORIZONTAL);
                LinearLayoutManager llmSms = new LinearLayoutManager(dialog.getContext());
                llmSms.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvCategory.setLayoutManager(llmCategory);
                rvSms.setLayoutManager(llmSms);

                // The purse list for this dialog. When it has items, the first one is highlighted,
                // but the id actually used still comes from HomeScreen.selectItemDialog.
                final AdapteDialogPurseLv adapter_category = new AdapteDialogPurseLv(dialog.getContext(), false, "debt", "", false);
                if (adapter_category.getItemCount() > 0) {
                    adapter_category.toggleSelection(0);
                }
                selectCategory = HomeScreen.selectItemDialog;
                fromCategory = HomeScreen.GetParamCategory(_context, selectCategory);    //Ищем Валюту отправителя
                // With no purse to repay from, the dialog does not open.
                if (fromCategory == null) return;
                // The current account's currency is shown as the incoming currency and feeds every
                // conversion in the text watcher.
                category = HomeScreen.GetParamCategory(_context, HomeScreen.getID);        //Валюта текущего счета

                // The SMS list. When it is empty the whole SMS block is hidden, so only a purse
                // can fund the repayment.
                final AdapterFragmentHomeSmsLv adapterFragmentHomeSmsLv = new AdapterFragmentHomeSmsLv(_context, null);
                rvSms.setAdapter(adapterFragmentHomeSmsLv);
                if (adapterFragmentHomeSmsLv.getItemCount() == 0)
                    llSms.setVisibility(View.GONE);      //Скрываем блок СМС сообщений

                rvCategory.setAdapter(adapter_category);

                tvInCurrency.setText(category.currency);
                tvFromCurrency.setText(fromCategory.currency);
                // Compares the two currency labels to decide between the single-amount layout (0)
                // and the conversion layout (1).
                if (tvInCurrency.getText().toString().equals(tvFromCurrency.getText().toString()))
                    h.sendEmptyMessage(0);
                else
                    h.sendEmptyMessage(1);

                // Uses the patterns yyyy-MM-dd and HH:mm:ss in the default time zone. The date and
                // time come from two separate Calendar reads.
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                timeStr = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                // Tapping an SMS copies its id, category, date, time and sum into the dialog state
                // and clears the purse highlight. It then converts the sum from the current
                // account's currency into the SMS category's currency.
                rvSms.addOnItemTouchListener(new RecyclerItemClickListener(_context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        TextView id = (TextView) view.findViewById(R.id.tv_id);
                        TextView idCategory = (TextView) view.findViewById(R.id.tv_id_category);
                        TextView price = (TextView) view.findViewById(R.id.tv_sum);
                        TextView date = (TextView) view.findViewById(R.id.tv_date);
                        TextView time = (TextView) view.findViewById(R.id.tv_time);
                        dateStr = date.getText().toString();
                        timeStr = time.getText().toString();
                        idSmsCAtegory = idCategory.getText().toString();
                        idSms = id.getText().toString();
                        // Setting etValue fires the watcher, which fills etValueCurrency using
                        // fromCategory. That result is then overwritten, first by the raw sum and
                        // finally by the conversion at the end of this listener.
                        etValue.setText(price.getText().toString());
                        etValueCurrency.setText(price.getText().toString());
                        adapterFragmentHomeSmsLv.clearSelections();
                        adapterFragmentHomeSmsLv.toggleSelection(position);
                        adapter_category.clearSelections();
                        String currency = getCurrency(_context,idCategory.getText().toString());
                        String currencyFrom = getCurrency(_context,HomeScreen.getID);
                        tvFromCurrency.setText(currency);
                        // Parses the SMS sum straight from the text, so a sum that is not a number
                        // makes parseDouble throw.
                        double getValue = HomeScreen.TranslateCurrency(currencyFrom, currency, Double.parseDouble(etValue.getText().toString()), -1, -1);
                        String strValue = String.format("%.2f", getValue);
                        // String.format uses the default locale, which can write a comma.
                        // Replacing it with a dot keeps the later parseDouble calls working, so
                        // "7,00" becomes "7.00".
                        etValueCurrency.setText(strValue.replaceAll(",","."));
                    }
                }));

                // Tapping a purse clears all highlights first. It re-highlights only when the
                // purse's icon is enabled, so tapping a disabled purse leaves nothing highlighted
                // and the previous choice stays in effect.
                rvCategory.addOnItemTouchListener(new RecyclerItemClickListener(_context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        TextView id = (TextView) view.findViewById(R.id.tv_id);
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        adapter_category.clearSelections();
                        if (imageView.isEnabled()) {
                            adapter_category.toggleSelection(position);
                            // A manual purse choice replaces any SMS choice. The SMS id and
                            // category and both amounts are dropped, so the OK action falls back
                            // to a generated id.
                            if (!idSmsCAtegory.equals("")) {
                                idSmsCAtegory = "";		//Удаляем выбранную категорию в Смс
                                idSms = "";
                                adapterFragmentHomeSmsLv.clearSelections();
                                etValue.setText("");
                                etValueCurrency.setText("");
                            }
                            selectCategory = id.getText().toString();
                            fromCategory = HomeScreen.GetParamCategory(_context, selectCategory);
                            tvFromCurrency.setText(fromCategory.currency);
                            // The position is remembered so the focus listener can restore the
                            // highlight after dropping an SMS choice.
                            mSelectedItem = position;
                            adapter_category.notifyDataSetChanged();
                            if (tvInCurrency.getText().toString().equals(tvFromCurrency.getText().toString()))
                                h.sendEmptyMessage(0);
                            else
                                h.sendEmptyMessage(1);
                        }
                    }
                }));

                // Runs on both gaining and losing focus. If an SMS is chosen, it drops the SMS,
                // highlights the purse at mSelectedItem again, and empties both amounts.
                etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!idSmsCAtegory.equals("")) {
                            idSmsCAtegory = "";		//Удаляем выбранную категорию в Смс
                            idSms = "";
                            adapterFragmentHomeSmsLv.clearSelections();
                            adapter_category.toggleSelection(mSelectedItem);
                            etValue.setText("");
                            etValueCurrency.setText("");
                        }
                    }
                });

                etValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Converts on each edit from category.currency to fromCategory.currency. An
                    // empty field or a lone "." counts as 0. The result is rounded to two
                    // decimals; for example, 7 gives "7.00".
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        double value;
                        if (etValue.getText().toString().equals("") | etValue.getText().toString().equals(".")) {
                            value = 0;
                        } else {
                            value = Double.parseDouble(etValue.getText().toString());
                        }
                        double getValue = HomeScreen.TranslateCurrency(category.currency, fromCategory.currency, value, -1, -1);
                        String strValue = String.format("%.2f", getValue);
                        etValueCurrency.setText(strValue.replaceAll(",","."));
                    }
                });

                // Saves the repayment when OK is tapped. The checks run in order: a source is
                // chosen, both amounts are non-empty and non-zero, and the amount is not negative.
                // Only then is the amount capped at the open debt and the transaction written.
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An SMS choice supplies both the transaction id and the category. Without
                        // one, a new TimeStamp id is used together with the picked purse.
                        String id_u = idSms;
                        String id_category_u = idSmsCAtegory;
                        if (idSms.equals("")) {
                            id_u = ActivityWelcom.TimeStamp();
                            id_category_u = selectCategory;
                        }
                        // Requires either an SMS or a purse choice. Otherwise a toast is shown and
                        // the dialog stays open.
                        if (idSms.equals("") && selectCategory.equals("")) {
                            Toast.makeText(_context, _context.getResources().getText(R.string.activity_info_transaction_dialog_debt_value_category), Toast.LENGTH_LONG).show();
                        } else {
                            // Because & binds tighter than &&, both parseDouble calls on the next
                            // line run only when send is true. Empty fields therefore never reach
                            // the parser.
                            boolean send = !etValueCurrency.getText().toString().equals("")
                                    & !etValue.getText().toString().equals("");
                            if (send && Double.parseDouble(etValueCurrency.getText().toString()) != 0 & Double.parseDouble(etValue.getText().toString()) != 0) {
                                // Rejects a leading minus sign, which the zero check above lets
                                // through.
                                if (etValue.getText().toString().substring(0, 1).equals("-")) {
                                    Toast.makeText(_context, _context.getResources().getText(R.string.activity_transaction_error1), Toast.LENGTH_LONG).show();
                                } else {
                                    // se turns the signed open amount into a positive one. For
                                    // example, price -300 gives se = -1 and a remaining amount of
                                    // 300.
                                    int se;
                                    if (headerTitle.price < 0)
                                        se = -1;
                                    else
                                        se = 1;
                                    boolean toast = false;
                                    String value;
                                    String value_currency;
                                    // The cap compares the entered amount (etValue) with the
                                    // remaining debt. If it is larger, value becomes the remaining
                                    // amount, value_currency its conversion, and the job is closed.
                                    // Example: 300 remaining and 500 entered stores "300.0" and
                                    // shows it in the toast.
                                    if (Double.parseDouble(etValue.getText().toString()) > headerTitle.price * se) {
                                        value = headerTitle.price * se + "";
                                        // The capped amount is converted into the currency shown
                                        // in tvFromCurrency. Its text is the raw double, not the
                                        // two-decimal string the watcher produces.
                                        value_currency = HomeScreen.TranslateCurrency(category.currency, tvFromCurrency.getText().toString(), headerTitle.price * se, -1, -1) + "";
                                        // Writes status "0" for this debt's id in tb_job, either
                                        // by updating the existing row or by inserting a new one.
                                        updateJob(headerTitle.id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), "0", "");
                                        toast = true;
                                    } else {
                                        // Round-tripping through parseDouble normalises the text,
                                        // so "50" is stored as "50.0".
                                        value = Double.parseDouble(etValue.getText().toString()) + "";
                                        value_currency = Double.parseDouble(etValueCurrency.getText().toString()) + "";
                                        // An amount equal to the remaining debt also closes the
                                        // job. For example, 300 entered against 300 remaining is
                                        // not capped but still sets status "0". The comparison is
                                        // exact double equality.
                                        if (Double.parseDouble(etValue.getText().toString()) == headerTitle.price * se)
                                            updateJob(headerTitle.id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), "0", "");
                                    }

							/* Транзакция нового расчетного счета с дельником */

                                    if (headerTitle.price > 0) { //Если счет является списком дебиторов
                                        // A positive open amount is saved as "debt_child_profit",
                                        // with the picked category placed before the current
                                        // account id. The negative branch swaps these two ids and
                                        // uses "debt_child_purse". Both branches pass
                                        // headerTitle.id as well.
                                        ActivityWelcom.SQLC.InsertTransactionBD(id_u, ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                                                "debt_child_profit", id_category_u, "" + HomeScreen.getID, "", value, value_currency,
                                                tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateStr, timeStr, "", headerTitle.id, "");
                                        // Uses the same four sync checks as the deletes before
                                        // sending the insert to the server.
                                        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()
                                                & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {

                                            ActivityWelcom.SC.createTransactionServer("transaction.insert", id_u, "debt_child_profit", id_category_u, "" + HomeScreen.getID,
                                                    "", value, value_currency, tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateStr, timeStr, "", headerTitle.id);
                                        }

                                    } else {
                                        ActivityWelcom.SQLC.InsertTransactionBD(id_u, ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                                                "debt_child_purse", "" + HomeScreen.getID, id_category_u, "", value, value_currency,
                                                tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateStr, timeStr, "", headerTitle.id, "");
                                        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()
                                                & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {

                                            ActivityWelcom.SC.createTransactionServer("transaction.insert", id_u, "debt_child_purse", "" + HomeScreen.getID, id_category_u,
                                                    "", value, value_currency, tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateStr, timeStr, "", headerTitle.id);
                                        }
                                    }

                                    // The toast appears only when the amount was capped. It shows
                                    // the stored remaining amount, for example "300.0".
                                    if (toast)
                                        Toast.makeText(_context, _context.getResources().getText(R.string.activity_info_transaction_dialog_debt_toast) + value, Toast.LENGTH_LONG).show();

                                    // Unlike the child delete, this calls the info screen's
                                    // handler without a null check before refreshing both screens.
                                    ActivityInfoTransactionDebt.h.sendEmptyMessage(0);
                                    Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                    HomeScreen.h.sendMessage(msg);
                                    dialog.dismiss();

                                }
                            } else
                                Toast.makeText(_context, _context.getResources().getText(R.string.activity_info_transaction_dialog_debt_value_null), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The dialog is shown only while the host activity is still running. The cast
                // requires _context to be an Activity, and the keyboard is then forced open for
                // the amount field.
                if (!((Activity) _context).isFinishing()) {
                    dialog.show();
                    etValue.requestFocus();
                    InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                // The cancel listener is attached after show, which still works because a tap can
                // only arrive later.
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Opens the preview screen with the text this row's id view currently shows.
        View fl_preview = convertView.findViewById(R.id.fl_preview);
        fl_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(_context, ActivityPreviewDebt.class);
                myIntent.putExtra("item_id", tv_id.getText());
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(myIntent);
            }
        });

        View fl_edit = convertView.findViewById(R.id.fl_edit);
        // Opens the edit screen. It first records the transaction id and the "edit" and "info"
        // modes in HomeScreen's static fields, then finishes the current activity, which again
        // requires _context to be an Activity. fValue carries the price view's text, which is the
        // paid-off label when the debt is fully repaid.
        fl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(_context, ActivityEditTransactionDebt.class);
                myIntent.putExtra("fname_one", "" + HomeScreen.fNameOne);
                myIntent.putExtra("fname_two", "" + tv_item.getText());
                HomeScreen.getIDTransaction = "" + tv_id.getText();
                myIntent.putExtra("fFrom", "infoTransactionDebt");
                myIntent.putExtra("fValue", "" + tv_price.getText());
                HomeScreen.selectType = "edit";
                HomeScreen.getChart = "info";
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(myIntent);
                HomeScreen.getTransactionType = "edit";
                HomeScreen.touchView = null;
                ((Activity) _context).finish();
            }
        });

        // Deletes the whole debt after confirmation. It marks the debt and every transaction whose
        // child column equals its id with status "0", along with their tb_job and tb_percent rows.
        // The local lists are left as they are; the screen reloads through the handler message.
        View fl_delete = convertView.findViewById(R.id.fl_delete);
        fl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(_context);
                ad.setTitle(_context.getResources().getText(R.string.activity_chart_category_dialog_title));
                ad.setMessage(_context.getResources().getText(R.string.activity_chart_category_dialog_message));
                ad.setPositiveButton(_context.getResources().getText(R.string.activity_chart_category_dialog_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        String[] selection = {tv_id.getText().toString(), tv_id.getText().toString()};		//Удаление списка
                        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                        final ContentValues cv = new ContentValues();
                        Cursor c = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selection);
                        if (c.moveToFirst()) {
                            do {
                                // Here every table is keyed by the cursor's uid. The job and
                                // percent rows of each child transaction are therefore marked too,
                                // unlike in the child delete.
                                String[] selection_update = {c.getString(0)};
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    db.update("tb_transaction", cv, "uid = ?", selection_update);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    db.update("tb_job", cv, "uid = ?", selection_update);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("status", "0");
                                    cv.put("data_up", "");
                                    // Percent rows are matched on id_transaction rather than uid.
                                    db.update("tb_percent", cv, "id_transaction = ?", selection_update);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            } while (c.moveToNext());
                        }
                        c.close();
                        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) { //Синхронизация
                            // Queries again to send one delete per uid for transactions, jobs and
                            // percents. Each response writes data_up back into the rows of the
                            // same uid.
                            Cursor childDeleteCursor = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", selection);
                            if (childDeleteCursor.moveToFirst()) {
                                do {
                                    String[] selection_update = {childDeleteCursor.getString(0)};
                                    GetToTheServer("transaction.delete", "transaction", "tb_transaction", "uid = ?", selection_update, childDeleteCursor.getString(0));
                                    GetToTheServer("job.delete", "job", "tb_job", "uid = ?", selection_update, childDeleteCursor.getString(0));
                                    GetToTheServer("percent.delete", "percent", "tb_percent", "id_transaction = ?", selection_update, childDeleteCursor.getString(0));
                                } while (childDeleteCursor.moveToNext());
                            }
                            childDeleteCursor.close();
                        }
                        // This handler is used without the null check that the child delete
                        // applies.
                        ActivityInfoTransactionDebt.h.sendEmptyMessage(0);
                        Message msg = HomeScreen.h.obtainMessage(0, -1, 0);  //Обновляем главный экран
                        HomeScreen.h.sendMessage(msg);
                    }
                });
                ad.setNegativeButton(_context.getResources().getText(R.string.removal_transaction_dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                ad.setCancelable(true);
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                ad.show();
            }
        });

        tv_item.setText(headerTitle.name);
        // Shows the signed open amount next to the total (tv_detail). Both use the same currency
        // label.
        tv_price.setText(headerTitle.price + " " + headerTitle.currency);
        tv_detail.setText(headerTitle.value + " " + headerTitle.currency);
        // Builds the date as day, then the month name from RenameDateChart, then the year.
        tv_date.setText(ActivityWelcom.getDay(headerTitle.date) + " " + HomeScreen.RenameDateChart(_context, ActivityWelcom.getMonth(headerTitle.date)) + " " + ActivityWelcom.getYear(headerTitle.date));
        tv_id.setText(headerTitle.id);
        tvNameID.setText(headerTitle.idName);
        // An empty second date leaves tvDate2's text unchanged.
        if (!headerTitle.date2.equals(""))
            tvDate2.setText(ActivityWelcom.getDay(headerTitle.date2) + " " + HomeScreen.RenameDateChart(_context, ActivityWelcom.getMonth(headerTitle.date2)) + " " + ActivityWelcom.getYear(headerTitle.date2));
        ivIcon.setImageResource(headerTitle.ivIcon);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{headerTitle.bg, headerTitle.bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        ivIcon.setBackgroundDrawable(gradient);

        /** Процент погашения **/
        pbPeriod.setProgress((int) Math.round(progress));
        // The sign of the open amount chooses the status label and its colour.
        if (headerTitle.price < 0) {
            tvStatus.setText(_context.getResources().getText(R.string.activity_transaction_info_str5));
            tvStatus.setTextColor(_context.getResources().getColor(R.color.chart_purse_line_color));
        } else {
            tvStatus.setText(_context.getResources().getText(R.string.activity_transaction_info_str6));
            tvStatus.setTextColor(_context.getResources().getColor(R.color.item_calc_is_color));
        }

        // ProgressBar clamps setProgress to its own range, so this reads back the clamped value. A
        // price of 0 gives exactly 100: the row then shows the paid-off label and a full-bar
        // drawable, and the repay button is disabled.
        if (pbPeriod.getProgress() == 100) {
            tv50.setText("");
            tv_price.setText(_context.getResources().getText(R.string.activity_transaction_info_str9));
            pbPeriod.setProgress(100);
            final Drawable draw = _context.getResources().getDrawable(R.drawable.progressbar_full);
            pbPeriod.setProgressDrawable(draw);
            fl_extinguish.setEnabled(false);
        }

        // A negative progress means the open amount exceeds the total. For example, -20 is shown
        // as 20 with the low-level drawable, because setProgress would otherwise clamp it to 0.
        if (Math.round(progress) < 0) {
            pbPeriod.setProgress((int) Math.round(progress) * -1);
            final Drawable draw = _context.getResources().getDrawable(R.drawable.progressbar_full_low);
            pbPeriod.setProgressDrawable(draw);
        }

        return convertView;
    }

    /**
     * Positions serve as ids (see getGroupId and getChildId), so they cannot be stable across data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reads the currency of one tb_category row by id and returns "" when no row matches. It opens
     * its own DBHelper and closes it before returning, instead of using the app-wide helper.
     */
    public static String getCurrency(Context context, String name) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String currency = "";
        String[] selection = {name};
        Cursor c = db.rawQuery("select currency from tb_category where id = ?", selection);
        if (c.moveToFirst()) {
            currency = c.getString(0);
        }
        c.close();
        dbHelper.close();
        return currency;
    }

    /**
     * Returns the uid of the last active (status "1") transaction whose child column equals id and
     * whose period is above 0. The loop keeps overwriting uid, so the last row read wins, and ""
     * comes back when nothing matches.
     */
    public static String GetJobItem(String id) {
        String uid = "";
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        Cursor c = db.rawQuery("select uid from tb_transaction where child = ? and period > ? and status = ?",
                new String[]{id, "0", "1"});
        if (c.moveToFirst()) {
            try {
                do {
                    uid = c.getString(0);
                } while (c.moveToNext());
            } finally {
                c.close();
            }
        } else {
            c.close();
        }
        return uid;
    }

    // Обновляет статус задачи долга или создаёт её, если записи нет
    private void updateJob(String uid, String email, String status, String data) {
        // Runs the existence check and the write inside one transaction on the app-wide helper. An
        // existing row only gets status and an empty data_up. A missing row is inserted through
        // SQLC.InsertJobBD with a fresh TimeStamp id and the given email, uid, data and status.
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        final ContentValues cv = new ContentValues();
        String[] select_job = {uid};
        db.beginTransaction();
        try {
            cv.put("status", status);
            cv.put("data_up", "");
            if (ActivityWelcom.GetDuplicateRow("tb_job", "uid = ?", select_job)) {
                db.update("tb_job", cv, "uid = ?", select_job);
            } else {
                cv.put("data", data);
                cv.put("email", email);
                cv.put("uid", uid);
                ActivityWelcom.SQLC.InsertJobBD(ActivityWelcom.TimeStamp(), email, uid, data, status, "");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Posts tag, id and both session values to AppConfig.URL_REGISTER through the app's Volley
     * queue. When the response says error is false, each element of the array named by json has
     * its DATA_UP written into table wherever the where clause and value match. Those rows are the
     * same for every element, so the last element's value is the one that stays.
     */
    public void GetToTheServer(final String tag, final String json, final String table, final String where, final String[] value, final String id) {
        // Every request is queued under the same tag, so cancelling by tag would affect all of
        // them together.
        String tag_string_req = "req_register";
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE________", response);
                try {
                    // Cuts the reply down to the span from the first "{" to the last "}" so text
                    // around the JSON is ignored. A reply with no "{" makes substring throw
                    // StringIndexOutOfBoundsException, which is caught further down.
                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        try {
                            JSONArray jArray = jObj.getJSONArray(json);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);
                                SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                final ContentValues cv = new ContentValues();
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    // A missing DATA_UP key throws JSONException. The inner catch
                                    // logs it, and the remaining array elements are skipped.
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
                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are dropped silently, so the local row keeps its empty data_up.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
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
}
