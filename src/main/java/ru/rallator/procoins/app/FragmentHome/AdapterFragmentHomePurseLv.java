/*
 * Builds the home screen's list of purse accounts from the local SQLite database and turns
 * drag-and-drop between list cells into transactions. The constructor resolves two icon ids, then
 * WriteBDtoArray reads each purse, works out its balance from its transactions, and fills mData
 * through addItem. Along the way it rewrites the shared totals ActivityWelcom.fBalance, fExpense
 * and fBudget. onBindViewHolder copies each Data entry into its cell's views, and the listeners
 * set up in SimpleViewHolder later read those views back. A touch on a cell records it as the drag
 * source in static HomeScreen fields. A drop on that same cell opens the transaction info screen;
 * a drop on another cell opens the shop, a quick-entry dialog or the full transaction editor.
 */
package ru.rallator.procoins.app.FragmentHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.ActivityProfit;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.FragmentHome.Item.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Transaction.ActivityTransaction;
import ru.rallator.procoins.app.Transaction.Debt.ActivityTransactionDebt;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Acts as an ItemTouchHelperAdapter, so a touch helper can reorder or remove rows. Those changes
 * only touch the in-memory list and its notifications; nothing here writes the new order or a
 * removal back to the database.
 */
public class AdapterFragmentHomePurseLv extends RecyclerView.Adapter<AdapterFragmentHomePurseLv.SimpleViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    private List<Data> mData;
    /**
     * Counts the rows WriteBDtoArray has added. It is the insertion index for the next row and is
     * compared with the purse limit to decide whether a row is enabled.
     */
    private int count;
    /**
     * Overwritten with each purse's color while loading, so afterwards it holds the color of the
     * last purse row read; the touch and drag listeners read it when they build their gradients.
     */
    private int bg;
    private int add;
    private int add_buy;
    /**
     * Set each time the quick-entry dialog is built, from the pair of category types. The create
     * and calculator handlers of that dialog read it afterwards.
     */
    private String typeTransaction = "";
    /**
     * Kept as a field so the dialog's inner click handlers can cancel the dialog that is currently
     * shown.
     */
    private Dialog dialog;
    /**
     * Controls two things: whether a trailing add or buy cell is appended, and whether cells get a
     * touch listener that can start a drag.
     */
    private boolean showAdd;
    private boolean showValue;

    /**
     * All loading happens synchronously here. Every new adapter resets and recomputes the shared
     * ActivityWelcom totals, and it needs ActivityWelcom.app and its database helper to be ready.
     */
    public AdapterFragmentHomePurseLv(Context context, boolean show_add, boolean show_value) {
        this.mContext = context;
        this.mData = new ArrayList<>();
        this.count = 0;
        this.showAdd = show_add;
        this.showValue = show_value;
        // Must run before WriteBDtoArray, because the trailing cell built there uses the add and
        // add_buy resource ids.
        SettingItem();
        WriteBDtoArray(show_add);
    }

    private void SettingItem() {
        Resources r = mContext.getResources();
        // getIdentifier returns 0 when no mipmap with that name exists in the package, and the
        // cell would then be given resource id 0.
        add = r.getIdentifier("ic_plus_white", "mipmap", "ru.rallator.procoins.app");
        add_buy = r.getIdentifier("ic_buy_icon", "mipmap", "ru.rallator.procoins.app");
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two given positions and returns true to accept the move. The new order
        // lives in mData only, and the next reload from the database restores the stored order.
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The finally block rebinds every row with notifyDataSetChanged even when remove throws
        // for an index outside 0..size-1.
        try {
            mData.remove(position);
            notifyItemRemoved(position);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Static lookup that opens and closes its own DBHelper instead of using the shared one. The
     * argument is matched against the id column, and the method returns "" when no category has
     * that id.
     */
    public static String getCurrency(Context context, String name) {
        DBHelper DBH = new DBHelper(context);
        SQLiteDatabase db = DBH.getWritableDatabase();
        String currency = "";
        Cursor c = db.rawQuery("select currency from tb_category where id = ?"
                , new String[]{name});
        if (c.moveToFirst()) {
            currency = c.getString(0);
        }
        c.close();
        DBH.close();
        return currency;
    }

    /**
     * Reads every column of one tb_category row into an ItemCategory. It returns null when no row
     * matches. If several rows matched, the loop would keep overwriting param, so the last row
     * would win. It uses the shared helper from ActivityWelcom.app and closes only the cursor, not
     * the database.
     */
    public ItemCategory GetParamCategory(String id) {
        ItemCategory param = null;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        Cursor c = db.query("tb_category", null, "id = ?", new String[]{id}, null, null, null);
        try {
            if (c.moveToFirst()) {
                int idColIndex = c.getColumnIndex("id");
                int typeColIndex = c.getColumnIndex("type");
                int iconColIndex = c.getColumnIndex("icon");
                int valueColIndex = c.getColumnIndex("value");
                int currencyColIndex = c.getColumnIndex("currency");
                int multicurrencyColIndex = c.getColumnIndex("multicurrency");
                int statusColIndex = c.getColumnIndex("status");
                int nameColIndex = c.getColumnIndex("name");
                int colorColIndex = c.getColumnIndex("color");
                int color_falseColIndex = c.getColumnIndex("color_false");
                int phoneColIndex = c.getColumnIndex("phone");
                int orderColIndex = c.getColumnIndex("position");
                int data_upColIndex = c.getColumnIndex("data_up");
                do {
                    param = new ItemCategory(
                            c.getString(idColIndex),
                            c.getString(typeColIndex),
                            c.getString(iconColIndex),
                            c.getDouble(valueColIndex),
                            c.getString(currencyColIndex),
                            c.getInt(multicurrencyColIndex),
                            c.getString(statusColIndex),
                            c.getString(nameColIndex),
                            c.getInt(colorColIndex),
                            c.getString(color_falseColIndex),
                            c.getString(phoneColIndex),
                            c.getString(orderColIndex),
                            c.getString(data_upColIndex));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return param;
    }

    /**
     * Keeps the caller's list object itself, so later addItem calls change that same list. Every
     * row is then rebound.
     */
    public void updateList(List<Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and the current size inclusive, or List.add throws.
     */
    public void addItem(int position, Data data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * Fills mData with one row per purse, in stored position order. It then optionally adds a
     * trailing add or buy cell, and rebuilds ActivityWelcom.fBalance and fBudget. Balances are
     * handled in cents: the stored base value times 100, plus incoming transactions, minus
     * outgoing ones.
     */
    private void WriteBDtoArray(boolean show_add) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        // Both totals are reset here, but only fBalance is added to in this method. fExpense stays
        // 0 after every load.
        ActivityWelcom.fBalance = 0;
        ActivityWelcom.fExpense = 0;

        // Selects the current login's categories of type purse or purse_done whose status is not
        // "0". Column indexes used below: 0 id, 1 name, 2 value, 3 color, 4 currency, 5 icon, 6
        // type.
        Cursor c = db.rawQuery("select "
                + "id, name, value, color, currency, icon, type "
                + "from tb_category"
                + " where login = ? and (type = ? or type = ?) and status != ?"
                + " ORDER BY position ASC", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID() + "", "purse", "purse_done", "0"});

        try {
            if (c.moveToFirst()) {
                do {
                    double sum = 0, sum_double = 0;
                    // Bind values shared by both sum queries: login, this purse's id, a range from
                    // 1899-01-01 to today, and status "1". The dates are yyyy-MM-dd strings, so
                    // BETWEEN compares them in calendar order and skips rows dated after today.
                    String[] data = {ActivityWelcom.app.get_USER_ACCOUNT_ID() + "", c.getString(0), "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
                    // Outgoing transactions, summed per currency. sum subtracts the raw amounts in
                    // cents, while sum_double subtracts them after converting into the user's
                    // currency. Example: outgoing rows of 10.00 and 5.50 in one group give
                    // sum(value) 15.5, so sum falls by 1550.
                    Cursor c2 = db.rawQuery("select sum(value), currency from "
                            + "tb_transaction where login = ? and fromcategory = ? and data BETWEEN ? and ?" +
                            " and status = ? GROUP BY currency", data);
                    if (c2.moveToFirst()) {
                        do {
                            sum += c2.getDouble(0) * 100 * -1;
                            sum_double += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c2.getString(1), c2.getDouble(0), -1, -1) * 100 * -1;
                        } while (c2.moveToNext());
                    }
                    c2.close();

                    // Incoming transactions, summed per currency. sum adds sum(value_currency) in
                    // cents, and sum_double converts sum(value) from the group's currency. If that
                    // currency is empty, the purse's own currency is used instead. Example: one
                    // incoming row with value_currency 20.00 raises sum by 2000.
                    c2 = db.rawQuery("select sum(value), sum(value_currency), currency"
                            + " from tb_transaction where login = ? and category = ? and"
                            + " data BETWEEN ? and ? and status = ? GROUP BY currency", data);
                    if (c2.moveToFirst()) {
                        do {
                            sum += c2.getDouble(1) * 100 * 1;
                            sum_double += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), (c2.getString(2).equals("") ? c.getString(4) : c2.getString(2)), c2.getDouble(0), -1, -1) * 100 * 1;
                        } while (c2.moveToNext());
                    }
                    c2.close();

                    // Counts all status-"1" transactions of type "sms" from this purse, with no
                    // date limit. This count becomes the badge number shown on the cell.
                    String[] data2 = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0), "sms", "1"};
                    int count_sms = 0;
                    Cursor c3 = db.rawQuery("select count(id) from "
                            + "tb_transaction where login = ? and fromcategory = ? and type = ? and status = ?", data2);
                    if (c3.moveToFirst()) {
                        count_sms = c3.getInt(0);
                    }
                    c3.close();

                    bg = c.getInt(3);
                    // Worked example: base value 100.00 gives 10000 cents. With sum = -1550 + 2000
                    // = 450, value is 10450 cents. The cent text is derived from 10450, then value
                    // is divided back to 104.5 for display.
                    double value = (c.getDouble(2) * 100) + sum;
                    String value_cent = ActivityWelcom.voids.getCentValue(value);
                    value = value / 100;

                    // Only type "purse" counts towards the overall balance; purse_done rows are
                    // listed but left out. The base value is converted in cents and added to
                    // sum_double, so fBalance ends up in cents of the user's currency.
                    if (c.getString(6).equals("purse")) {
                        ActivityWelcom.fBalance += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c.getString(4), (c.getDouble(2) * 100), -1, -1) + sum_double;
                    }

                    // A purse limit of 0 means no limit: every row is enabled and keeps its own
                    // color. Otherwise rows whose index is at or past the limit are greyed with
                    // flat_color0 and disabled. Example with limit 3: rows 0 to 2 are enabled and
                    // row 3 onward are disabled. When DEC_SHOW is "1" the amount keeps its
                    // decimals; otherwise it is rounded first.
                    if (ActivityWelcom.app.get_COUNT_PURSE() == 0) {
                        addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                ActivityWelcom.ReductionInNumbers(ActivityWelcom.app.get_DEC_SHOW().equals("1") ? value : Math.round(value)),
                                value + "", value_cent, "", c.getString(4), count_sms,
                                mContext.getResources().getIdentifier(c.getString(5), "mipmap", "ru.rallator.procoins.app"),
                                c.getInt(3), 0, true));
                    } else if (count >= ActivityWelcom.app.get_COUNT_PURSE()) {
                        addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                ActivityWelcom.ReductionInNumbers(ActivityWelcom.app.get_DEC_SHOW().equals("1") ? value : Math.round(value)),
                                value + "", value_cent, "", c.getString(4), count_sms,
                                mContext.getResources().getIdentifier(c.getString(5), "mipmap", "ru.rallator.procoins.app"),
                                mContext.getResources().getColor(R.color.flat_color0), 0, false));
                    } else {
                        addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                ActivityWelcom.ReductionInNumbers(value), value + "", value_cent, "", c.getString(4), count_sms,
                                mContext.getResources().getIdentifier(c.getString(5), "mipmap", "ru.rallator.procoins.app"), c.getInt(3), 0, true));
                    }
                    // Incremented after each row, so it always equals the number of purse rows
                    // added and the next free index.
                    count++;
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        // Sums the values of the login's expense categories whose status is not "0", each
        // converted into the user's currency in cents. When the budget period setting is 1 the sum
        // is multiplied by 12. When there are no such rows, fBudget is left as it was, not reset.
        String[] data_budget = {ActivityWelcom.app.get_USER_ACCOUNT_ID() + "", "expense", "0"};
        double sum_budget = 0;
        Cursor c_budget = db.rawQuery("select value, currency"
                + " from tb_category where login = ? and type = ? and status != ?"
                , data_budget);
        if (c_budget.moveToFirst()) {
            try {
                do {
                    sum_budget += HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), c_budget.getString(1), c_budget.getDouble(0), -1, -1) * 100;

                } while (c_budget.moveToNext());
            } finally {
                // The cursor is closed on every path: in this finally block when rows exist, and
                // in the else branch below when the query is empty.
                c_budget.close();
            }
            if (ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD() == 1) {
                ActivityWelcom.fBudget = sum_budget * 12;
            } else
                ActivityWelcom.fBudget = sum_budget;
        } else c_budget.close();

        // Appends one trailing cell. A plus cell is used while the purse count is unlimited or
        // under the limit. Once the limit is reached, a premium cell with the sentinel id "$#buy"
        // and progress 100 is used instead, and a drop onto that id opens the shop.
        if (show_add) {
            if (ActivityWelcom.app.get_COUNT_PURSE() == 0) {
                addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
            } else if (count < ActivityWelcom.app.get_COUNT_PURSE()) {
                addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
            } else
                addItem(count, new Data("$#buy", "", "", mContext.getResources().getText(R.string.fragment_home_premium).toString(), "", "", "", "", 0, add_buy, mContext.getResources().getColor(R.color.listview_purse_expense_bg), 100, false));
        }

        // Passes the same list back in, so the only effect is a full notifyDataSetChanged after
        // all inserts.
        updateList(mData);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row, including the trailing cell, uses
        // R.layout.item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // The id, type, title and amount views are more than display: the touch and drag listeners
        // read the row's identity and value back from these views at event time, not from mData.
        holder.id.setText(mData.get(position).id);
        holder.type.setText(mData.get(position).type);
        holder.title.setText(mData.get(position).text);
        // showValue is fixed for the adapter's lifetime, so this method only hides these views and
        // never makes them visible again.
        if (!showValue) {
            holder.price.setVisibility(View.GONE);
            holder.priceP.setVisibility(View.GONE);
            holder.priceCent.setVisibility(View.GONE);
            holder.currency.setVisibility(View.GONE);
        }
        holder.price.setText(mData.get(position).price);
        holder.priceP.setText(mData.get(position).priceP);
        // A cent part of "0" is not written into the view; the view is cleared instead.
        if (!mData.get(position).priceCent.equals("0"))
            holder.priceCent.setText(mData.get(position).priceCent);
        else
            holder.priceCent.setText("");
        holder.budget.setText(mData.get(position).budget);
        holder.budget.setVisibility(View.GONE);
        // The currency symbol comes back as HTML and is rendered with Html.fromHtml, so entity
        // codes appear as characters.
        holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
        holder.iv.setImageResource(mData.get(position).icon);
        // A gradient whose two colors are the same is a solid fill. The corner radius of 200 px
        // turns the icon background into a circle or pill for any normal icon size.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{mData.get(position).bg, mData.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        holder.iv.setBackgroundDrawable(gradient);
        // Rows beyond the purse limit were built with enable false, so their icon is shown
        // disabled.
        holder.iv.setEnabled(mData.get(position).enable);
        holder.mProgress.setProgress(mData.get(position).progress);
        // The SMS badge only appears when at least one sms transaction was counted; at zero the
        // frame is hidden completely.
        if (mData.get(position).count_sms > 0) {
            holder.flSms.setVisibility(View.VISIBLE);
            holder.sms_count.setText(mData.get(position).count_sms+"");
        } else {
            holder.flSms.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Listeners are attached once, when the holder is created. Because they read id, title and
     * priceP from the views when an event fires, a recycled holder always acts on the row
     * currently bound to it.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        final TextView id;
        final TextView type;
        final TextView title;
        final TextView price;
        final TextView priceP;
        final TextView priceCent;
        public final ImageView iv;
        final TextView budget;
        final TextView currency;
        final TextView sms_count;
        final FrameLayout flSms;
        /**
         * myIntent and subcategory belong to the holder. subcategory is set by the dialog's
         * spinner and read by the create and calculator handlers, and nothing here clears it
         * between dialogs opened from the same holder.
         */
        FrameLayout llCoin;
        ProgressBar mProgress;
        Intent myIntent;
        String subcategory = "";

        public SimpleViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.tv_id);
            type = (TextView) view.findViewById(R.id.tv_type);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.tvPrice);
            priceP = (TextView) view.findViewById(R.id.tv_sum);
            priceCent = (TextView) view.findViewById(R.id.tvPriceCent);
            iv = (ImageView) view.findViewById(R.id.imageView);
            budget = (TextView) view.findViewById(R.id.tv_budget);
            currency = (TextView) view.findViewById(R.id.tv_currency);
            sms_count = (TextView) view.findViewById(R.id.tv_count_sms);
            flSms = (FrameLayout) view.findViewById(R.id.ff_sms);
            llCoin = (FrameLayout) view.findViewById(R.id.ll_coin);
            mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);

            // Only adapters built with showAdd let a cell start a drag. The drag listener below is
            // attached in every case, so cells in other lists can still accept drops.
            if (showAdd) {
                llCoin.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, final MotionEvent event) {
                        // Every touch event, whatever its action, records this cell as the drag
                        // source in shared static fields. touchView is later compared with the
                        // drop target to spot a drop back onto the same cell.
                        HomeScreen.fNameOne = id.getText() + "";
                        HomeScreen.typeOne = "";
                        HomeScreen.touchView = v;
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg, bg});
                        gradient.setShape(GradientDrawable.RECTANGLE);
                        gradient.setCornerRadius(200);
                        // Cells with an empty title ignore touches and return false, so the event
                        // is not consumed.
                        if (!title.getText().toString().equals("")) {
                            // DOWN and CANCEL are consumed so that later events keep arriving. UP
                            // is turned into a click, and the first MOVE starts a platform drag
                            // whose clip is an empty plain-text item and whose local state is the
                            // source view.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_CANCEL:
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    // Вызываем метод performClick() при отпускании нажатия кнопки.
                                    v.performClick();
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    String in = "";
                                    ClipData data = ClipData.newPlainText(in, in);
                                    // Создает тень нажатой
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                                    v.startDrag(data, shadowBuilder, v, 0);
                                    return true;
                            }
                            return false;
                        }
                        return false;
                    }
                });
            }
            // Every cell is a potential drop target. The numeric cases are DragEvent action
            // constants: 1 drag started, 3 drop, 4 drag ended, 5 entered, 6 exited. Elevation is
            // raised on entering and lowered on exiting or ending, and only on API 21 or later,
            // where setElevation exists.
            llCoin.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg, bg});
                    gradient.setShape(GradientDrawable.RECTANGLE);
                    gradient.setCornerRadius(200);
                    boolean result = false;
                    // A cell with an empty title returns false for every event. Returning false
                    // for the drag-started event tells the platform not to send it further events
                    // for that drag.
                    if (!title.getText().toString().equals("")) {
                        // This branch handles a drag that ends on the same cell it started from,
                        // which opens the info screen for this purse instead of creating a
                        // transaction.
                        if (HomeScreen.touchView == v) {
                            switch (event.getAction()) {
                                case 5:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(10);
                                    }
                                    break;
                                case 6:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }
                                    break;
                                case 3:
                                    result = true;
                                    // FLAG_ACTIVITY_NEW_TASK is set on each intent started from
                                    // mContext here. The info screen gets its selection through
                                    // static HomeScreen fields, not through intent extras.
                                    Intent in = new Intent(mContext, ActivityInfoTransaction.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    HomeScreen.fExpenseLabel = mContext.getResources().getString(R.string.activity_transaction_info_str2);
                                    HomeScreen.fIncomeLabel = mContext.getResources().getString(R.string.activity_transaction_info_str1);
                                    HomeScreen.selectGroup = "purse";
                                    HomeScreen.selectIconItem = title.getText().toString();
                                    HomeScreen.getID = id.getText().toString();
                                    HomeScreen.selectName = title.getText().toString();
                                    // An empty amount becomes 0. Any other text must parse as a
                                    // double, or parseDouble throws NumberFormatException.
                                    HomeScreen.selectValue = priceP.getText().toString().equals("") ? 0 : Double.parseDouble(priceP.getText().toString());
                                    HomeScreen.getType = "no_profit";
                                    mContext.startActivity(in);
                                    break;
                                case 1:
                                    result = true;
                                    break;
                                case 4:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }
                                    break;
                            }
                        } else {
                            switch (event.getAction()) {
                                case 5:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(10);
                                    }
                                    break;
                                case 6:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }
                                    break;
                                // A drop onto a different cell clears touchView, then picks one
                                // route. The "$#buy" id opens the shop. If SPEED_TRANSACTION is
                                // "1", the quick-entry dialog opens. Otherwise the full
                                // transaction editor opens.
                                case 3:
                                    HomeScreen.selectType = "create";
                                    HomeScreen.getTransactionType = "create";
                                    HomeScreen.touchView = null;
                                    result = true;
                                    if (id.getText().toString().equals("$#buy")) {
                                        Intent intent = new Intent(mContext, ActivityShop.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    } else if (ActivityWelcom.app.get_SPEED_TRANSACTION().equals("1")) {
                                        dialog = new Dialog(mContext, R.style.StyledDialog);
                                        dialog.setContentView(R.layout.dialog_speed_transaction);
                                        final EditText etCurrency = (EditText) dialog.findViewById(R.id.et_currency);
                                        final EditText etCurrencyTo = (EditText) dialog.findViewById(R.id.et_currency_to);
                                        final TextView tvFromCurrency = (TextView) dialog.findViewById(R.id.tv_from_currency);
                                        final TextView tvType = (TextView) dialog.findViewById(R.id.tv_type);
                                        final TextView tvFromcategory = (TextView) dialog.findViewById(R.id.tv_fromcategory);
                                        final TextView tvCategory = (TextView) dialog.findViewById(R.id.tv_category);
                                        final TextView tvInCurrency = (TextView) dialog.findViewById(R.id.tv_in_currency);
                                        final AppCompatSpinner spinnerSubcategory = (AppCompatSpinner) dialog.findViewById(R.id.spinner_subcategory);
                                        TextView tvCalc = (TextView) dialog.findViewById(R.id.tv_calc);
                                        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
                                        final ImageView ivTrans = (ImageView) dialog.findViewById(R.id.iv_trans);
                                        final ImageView ivCategory = (ImageView) dialog.findViewById(R.id.iv_category);
                                        final ImageView ivFromcategory = (ImageView) dialog.findViewById(R.id.iv_fromcategory);
                                        final FrameLayout llCurrency = (FrameLayout) dialog.findViewById(R.id.ll_currency);
                                        // The source category is the id recorded by the touch
                                        // listener, and the target is this cell's id. Both lookups
                                        // may return null when no row matches.
                                        final ItemCategory fromcategoryInfo = GetParamCategory(HomeScreen.fNameOne);
                                        final ItemCategory categoryInfo = GetParamCategory(id.getText().toString());
                                        // | and & here are non-short-circuit, so both sides are
                                        // always evaluated. The subcategory spinner is hidden when
                                        // either side is a debt or when both are purses. Otherwise
                                        // it lists subcategories of the source when the source is
                                        // a profit category, and of the target in all other cases.
                                        if (categoryInfo.type.equals("debt") | fromcategoryInfo.type.equals("debt")) {
                                            spinnerSubcategory.setVisibility(View.GONE);
                                        } else if (categoryInfo.type.equals("purse") & fromcategoryInfo.type.equals("purse")) {
                                            spinnerSubcategory.setVisibility(View.GONE); // Убрали subcategory
                                        } else {
                                            // A selection equal to the "none" string resource is
                                            // stored as an empty subcategory.
                                            String[] arr = ActivityWelcom.GetSubcategoryItem(mContext, fromcategoryInfo.type.equals("profit") ? fromcategoryInfo.id : (categoryInfo.id));
                                            ArrayAdapter<String> adapterSubcategory = new ArrayAdapter<>(mContext, R.layout.item_sub_dialog, arr);
                                            spinnerSubcategory.setAdapter(adapterSubcategory);
                                            spinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    String str = (String) parent.getItemAtPosition(position);
                                                    subcategory = str.equals(mContext.getResources().getString(R.string.removal_transaction_null)) ? "" : str;
                                                }

                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                        }
                                        // When the currencies match, or the source has none, the
                                        // converted-amount field and the arrow icon are hidden and
                                        // the main field is enlarged.
                                        if (categoryInfo.currency.equals(fromcategoryInfo.currency) |
                                                fromcategoryInfo.currency.equals("")) {
                                            etCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.et_size1));
                                            llCurrency.setVisibility(View.GONE);
                                            ivTrans.setVisibility(View.GONE);
                                        }

                                        // Maps the pair of types to the transaction type written
                                        // to the database. purse to purse or purse_done gives
                                        // transfer. purse or purse_done to expense or target gives
                                        // purse. profit or target to purse or purse_done gives
                                        // profit. purse or purse_done to debt gives debt_purse,
                                        // and debt to purse or purse_done gives debt_profit. Any
                                        // other pair sets neither field in this call.
                                        if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) & fromcategoryInfo.type.equals("purse")) {
                                            typeTransaction = "transfer";
                                            tvType.setText(mContext.getResources().getString(R.string.transfer));
                                        } else if (categoryInfo.type.equals("expense") &
                                                (fromcategoryInfo.type.equals("purse") | fromcategoryInfo.type.equals("purse_done"))) {
                                            typeTransaction = "purse";
                                            tvType.setText(mContext.getResources().getString(R.string.expense));
                                        } else if (categoryInfo.type.equals("target") &
                                                (fromcategoryInfo.type.equals("purse") | fromcategoryInfo.type.equals("purse_done"))) {
                                            typeTransaction = "purse";
                                            tvType.setText(mContext.getResources().getString(R.string.expense));
                                        } else if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) &
                                                fromcategoryInfo.type.equals("profit")) {
                                            typeTransaction = "profit";
                                            tvType.setText(mContext.getResources().getString(R.string.profit));
                                        } else if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) &
                                                fromcategoryInfo.type.equals("target")) {
                                            typeTransaction = "profit";
                                            tvType.setText(mContext.getResources().getString(R.string.profit));
                                        } else if (categoryInfo.type.equals("debt") &
                                                (fromcategoryInfo.type.equals("purse") | fromcategoryInfo.type.equals("purse_done"))) {
                                            typeTransaction = "debt_purse";
                                            tvType.setText(mContext.getResources().getString(R.string.activity_info_transaction_dialog_debt2));
                                        } else if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) &
                                                fromcategoryInfo.type.equals("debt")) {
                                            typeTransaction = "debt_profit";
                                            tvType.setText(mContext.getResources().getString(R.string.activity_info_transaction_dialog_debt3));
                                        }

                                        tvFromCurrency.setText(fromcategoryInfo.currency);
                                        tvInCurrency.setText(categoryInfo.currency);
                                        tvCategory.setText(categoryInfo.name);
                                        tvFromcategory.setText(fromcategoryInfo.name);
                                        ivCategory.setImageResource(mContext.getResources().getIdentifier(categoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                        GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{categoryInfo.color, categoryInfo.color});
                                        gradient2.setShape(GradientDrawable.RECTANGLE);
                                        gradient2.setCornerRadius(200);
                                        ivCategory.setBackgroundDrawable(gradient2);
                                        ivFromcategory.setImageResource(mContext.getResources().getIdentifier(fromcategoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                        GradientDrawable gradient3 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fromcategoryInfo.color, fromcategoryInfo.color});
                                        gradient3.setShape(GradientDrawable.RECTANGLE);
                                        gradient3.setCornerRadius(200);
                                        ivFromcategory.setBackgroundDrawable(gradient3);
                                        // Both amount fields get the same InputFilterValue filter,
                                        // so typed input is checked the same way in each.
                                        etCurrency.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});
                                        etCurrencyTo.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});
                                        etCurrency.addTextChangedListener(new TextWatcher() {
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            // Every edit of the source amount converts it into the
                                            // target currency and overwrites the second field.
                                            // Empty text or a lone "." counts as 0. String.format
                                            // uses the default locale, which may produce a comma,
                                            // so commas are replaced with dots and the text can be
                                            // parsed by Double.parseDouble later.
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                double value = (etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".")) ? 0 : Double.parseDouble(etCurrency.getText().toString());
                                                String val = String.format("%.2f", HomeScreen.TranslateCurrency(categoryInfo.currency, fromcategoryInfo.currency, value, -1, -1));
                                                etCurrencyTo.setText(val.replaceAll(",", "."));
                                            }

                                            public void afterTextChanged(Editable s) {
                                            }
                                        });
                                        tvCreate.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                // The amount must be non-empty, not just ".", and
                                                // greater than zero. Example: "0" and "." both show
                                                // the sum toast and leave the dialog open.
                                                Boolean passed = ((etCurrency.getText().toString().length() > 0) & !etCurrency.getText().toString().equals("."));
                                                if (passed) {
                                                    if (Double.parseDouble(etCurrency.getText().toString()) > 0) {
                                                        dialog.cancel();
                                                        // Выполняем запрос по созданию транзакции
                                                        String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                                                        String timeNow = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                                                        String date2 = "";
                                                        if (typeTransaction.equals("debt_profit")) {
                                                            date2 = dateNow;
                                                        }
                                                        // The transaction is always written locally first.
                                                        // It is also sent to the server only when the
                                                        // account is not local, the internet flag is set, a
                                                        // connection is available, and synchronization is
                                                        // "1".
                                                        ActivityWelcom.SQLC.InsertTransactionBD(ActivityWelcom.TimeStamp(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), typeTransaction, categoryInfo.id, fromcategoryInfo.id
                                                                , subcategory, etCurrency.getText().toString(), etCurrencyTo.getText().toString(), tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateNow, timeNow, date2, "0", "");
                                                        if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()) {
                                                            if (ActivityWelcom.app.get_SYNCHRONIZATION().equals("1"))
                                                                ActivityWelcom.SC.createTransactionServer("transaction.insert", ActivityWelcom.TimeStamp(), typeTransaction, categoryInfo.id, fromcategoryInfo.id
                                                                        , subcategory, etCurrency.getText().toString(), etCurrencyTo.getText().toString(), tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateNow, timeNow, date2, "0");
                                                        }
                                                        // The open screens are told to reload:
                                                        // ActivityProfit only when its handler exists, and
                                                        // HomeScreen always, with what 0 and arg1 -1.
                                                        if (ActivityProfit.h != null) ActivityProfit.h.sendEmptyMessage(0);
                                                        Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                                        HomeScreen.h.sendMessage(msg);
                                                    } else
                                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                                } else
                                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // Hands the partly filled form to the full editor: the
                                        // debt editor for debt_profit, the normal editor
                                        // otherwise. Empty text or "." is passed as 0.0, and the
                                        // source marker is cleared before the editor starts.
                                        tvCalc.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                dialog.cancel();
                                                myIntent = typeTransaction.equals("debt_profit") ? new Intent(mContext, ActivityTransactionDebt.class) : new Intent(mContext, ActivityTransaction.class);
                                                myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                                myIntent.putExtra("fname_two", id.getText() + "");

                                                myIntent.putExtra("fSubcategory", subcategory);
                                                if (etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals("."))
                                                    myIntent.putExtra("fValue", 0.0);
                                                else
                                                    myIntent.putExtra("fValue", Double.parseDouble(etCurrency.getText().toString()));
                                                if (etCurrencyTo.getText().toString().equals("") | etCurrencyTo.getText().toString().equals("."))
                                                    myIntent.putExtra("fValueCurrency", 0.0);
                                                else
                                                    myIntent.putExtra("fValueCurrency", Double.parseDouble(etCurrencyTo.getText().toString()));
                                                HomeScreen.fNameOne = "";
                                                HomeScreen.selectType = "create";
                                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HomeScreen.getTransactionType = "create";
                                                mContext.startActivity(myIntent);
                                                HomeScreen.touchView = null;
                                            }
                                        });
                                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.cancel();
                                            }
                                        });
                                        // Asks for the soft keyboard once the dialog window
                                        // exists, so the amount can be typed at once.
                                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialogInterface) {
                                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.showSoftInput(etCurrency, InputMethodManager.SHOW_IMPLICIT);
                                            }
                                        });
                                        // mContext must be an Activity here, or the cast throws.
                                        // The dialog is shown only while that activity is not
                                        // finishing, because showing a dialog on a finishing
                                        // activity's window fails.
                                        if (!((Activity) mContext).isFinishing()) {
                                            dialog.show();
                                            etCurrency.requestFocus();
                                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                        }
                                    } else {
                                        // Without the quick dialog, the full editor gets only the
                                        // two category ids. The debt editor is chosen only when
                                        // HomeScreen.typeOne equals "debt" at drop time, and the
                                        // touch listener above sets it to "".
                                        myIntent = HomeScreen.typeOne.equals("debt") ? new Intent(mContext, ActivityTransactionDebt.class) : new Intent(mContext, ActivityTransaction.class);
                                        myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                        myIntent.putExtra("fname_two", id.getText().toString());
                                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(myIntent);
                                    }
                                    break;
                                case 1:
                                    result = true;
                                    break;
                                case 4:
                                    result = true;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }
                                    break;
                            }
                        }
                    }
                    // Returns true for every action handled above. Actions not listed, including
                    // drag location updates, return false.
                    return result;
                }
            });
        }
    }
}
