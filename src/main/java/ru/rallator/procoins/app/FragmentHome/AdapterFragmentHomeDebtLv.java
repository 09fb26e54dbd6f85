/*
 * Builds the home screen's list of debt cards and turns drags between cards into debt
 * transactions. On construction, WriteBDtoArray reads every active debt category of the current
 * account from SQLite and nets its transactions into a balance held in cents. It adds one card per
 * debt, then an optional trailing "add" or premium card, and onBindViewHolder copies each card's
 * values into its views. Each SimpleViewHolder starts a drag from its card and hands the dragged
 * card's id, type and view to the next listener through static fields on HomeScreen. A drop on the
 * same card opens the debt's details; a drop on a card of another type either opens the full
 * transaction screen or, when quick transactions are on, a dialog that saves the transaction
 * locally, may send it to the server, and signals HomeScreen through its handler.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.FragmentHome.Item.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.Debt.ActivityInfoTransactionDebt;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Transaction.Debt.ActivityTransactionDebt;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Adapter over a list of Data cards that is filled once in the constructor. Later changes come
 * only through updateList and addItem. Both calls must run on the main thread, because they notify
 * the RecyclerView directly.
 */
public class AdapterFragmentHomeDebtLv extends RecyclerView.Adapter<AdapterFragmentHomeDebtLv.SimpleViewHolder> {

    /**
     * The drop handlers cast this context to Activity to hide the keyboard and to check
     * isFinishing, so the adapter must be created with an Activity, not an application context.
     */
    private final Context mContext;
    private List<Data> mData;
    /**
     * When false, cards get no touch listener and so cannot start a drag, and WriteBDtoArray adds
     * no trailing add or premium card.
     */
    private boolean showAdd;
    /**
     * Set by each quick-transaction drop to debt_profit, purse or debt_purse, then read later by
     * the Create button's listener. It therefore holds the type of the most recent drop into this
     * adapter.
     */
    private String typeTransaction = "";
    /**
     * Counts the debt rows added so far. It doubles as the insertion index for addItem, so the
     * trailing add or premium card lands right after the last debt.
     */
    private int count;
    /**
     * Resource ids resolved by name in SettingItem; getIdentifier returns 0 when no mipmap with
     * that name exists.
     */
    private int add;
    private int add_buy;
    /**
     * The quick-transaction dialog of the latest drop. Its Create and calculator listeners cancel
     * it through this field, so a newer drop replaces the reference.
     */
    private Dialog dialog;
    /**
     * Overwritten for every debt row in WriteBDtoArray, so after loading it holds the colour of
     * the last row read, or 0 when there are no debts.
     */
    private int bg_true;


    /**
     * Order matters here: SettingItem must run before WriteBDtoArray, because the trailing add and
     * premium cards use the icon ids it resolves.
     */
    public AdapterFragmentHomeDebtLv(Context context, boolean show_add){
        this.mContext = context;
        this.mData = new ArrayList<Data>();
        count = 0;
        showAdd = show_add;
        SettingItem();
        WriteBDtoArray(show_add);
    }


    /**
     * Looks the plus and buy icons up by resource name in the app package instead of through R, so
     * renaming either mipmap silently yields id 0.
     */
    private void SettingItem(){
        Resources r = mContext.getResources();
        add = r.getIdentifier("ic_plus_white", "mipmap", "ru.rallator.procoins.app");
        add_buy = r.getIdentifier("ic_buy_icon", "mipmap", "ru.rallator.procoins.app");
    }

    /**
     * Opens its own DBHelper, separate from the shared helper used elsewhere in this class, reads
     * the currency column of the tb_category row whose id equals name, and closes both cursor and
     * helper before returning. If no row matches, the result is the empty string.
     */
    public static String getCurrency(Context context, String name){
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String result = "";
        String selection = "id = ?";
        String[] selectionArgs_ = new String[] {name};
        // The id is bound as a query argument rather than concatenated into the SQL text.
        Cursor c = db.rawQuery("select currency from tb_category where " +selection, selectionArgs_);
        if (c.moveToFirst()) {
            result = c.getString(0);
        }
        c.close();
        dbHelper.close();
        return result;
    }

    //Извлекаем параметры категории по ID
    public ItemCategory GetParamCategory(String id) {
        // Stays null when no category has this id; callers receive null in that case.
        ItemCategory param = null;
        //Открываем бд для чтения
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String selection = "id = ?";
        String[] selectionArgs = new String[] {id};
        // Selecting all columns (null projection) is why every index below is looked up by name;
        // getColumnIndex returns -1 for a column that does not exist.
        Cursor cursor_category = db.query("tb_category", null, selection, selectionArgs, null, null, null);
        if(cursor_category.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int idColIndex = cursor_category.getColumnIndex("id");
            int typeColIndex = cursor_category.getColumnIndex("type");
            int iconColIndex = cursor_category.getColumnIndex("icon");
            int valueColIndex = cursor_category.getColumnIndex("value");
            int currencyColIndex = cursor_category.getColumnIndex("currency");
            int multicurrencyColIndex = cursor_category.getColumnIndex("multicurrency");
            int statusColIndex = cursor_category.getColumnIndex("status");
            int nameColIndex = cursor_category.getColumnIndex("name");
            int colorColIndex = cursor_category.getColumnIndex("color");
            int color_falseColIndex = cursor_category.getColumnIndex("color_false");
            int phoneColIndex = cursor_category.getColumnIndex("phone");
            int orderColIndex = cursor_category.getColumnIndex("position");
            int data_upColIndex = cursor_category.getColumnIndex("data_up");
            // The finally block closes the cursor even if the ItemCategory constructor or a getter
            // throws; the else branch closes it when there was no row.
            try {
                param = new ItemCategory(
                        cursor_category.getString(idColIndex),
                        cursor_category.getString(typeColIndex),
                        cursor_category.getString(iconColIndex),
                        cursor_category.getDouble(valueColIndex),
                        cursor_category.getString(currencyColIndex),
                        cursor_category.getInt(multicurrencyColIndex),
                        cursor_category.getString(statusColIndex),
                        cursor_category.getString(nameColIndex),
                        cursor_category.getInt(colorColIndex),
                        cursor_category.getString(color_falseColIndex),
                        cursor_category.getString(phoneColIndex),
                        cursor_category.getString(orderColIndex),
                        cursor_category.getString(data_upColIndex)
                );
            } finally {
                cursor_category.close();
            }
        }else{cursor_category.close();}
        return param;
    }


    /**
     * Replaces the list reference, not its contents, and redraws every card, because
     * notifyDataSetChanged gives the RecyclerView no finer change information.
     */
    public void updateList(List<Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The position must be between 0 and the current size, or List.add throws. notifyItemInserted
     * lets the RecyclerView animate just this one insertion.
     */
    public void addItem(int position, Data data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }



    /**
     * Reads every debt category of the logged-in account whose status is not "0", in position
     * order. For each one it computes a balance in cents and appends a card. When show_add is set
     * it ends with an add card or a premium card. All money values are multiplied by 100 here and
     * divided back only for display.
     */
    private void WriteBDtoArray(boolean show_add){

        //Открываем бд для чтения
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        //заносим все долги в лист
        String selection = "login = ? and type = ? and status != ?";
        // Binds account id, the literal type debt and the excluded status "0"; the account id is
        // turned into a string by concatenating it with "".
        String[] selectionArgs = new String[] {
                ActivityWelcom.app.get_USER_ACCOUNT_ID()+"",
                "debt",
                "0"
        };
        // The selected columns are read back by index: 0 id, 1 name, 2 icon, 3 color, 4 value, 5
        // currency, 6 type.
        Cursor c = db.rawQuery("select id, name, icon, color, value, currency, type from tb_category where " + selection + " ORDER BY position ASC", selectionArgs);
        if (c.moveToFirst()) {
            try {
                do {
                    // Both accumulators restart at zero for each debt; sum collects direct
                    // transfers and childValue collects child debt transactions.
                    double sum = 0;
                    double childValue = 0;
                    //получаем сумму в валюте
                    String[] selectionArgs_transaction = new String[] {
                            ActivityWelcom.app.get_USER_ACCOUNT_ID()+"",
                            c.getString(0),
                            "",
                            "0",
                            "1899-01-01",
                            new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())+"",
                            "1"
                    };
                    // Money that arrived into this debt, read in the transaction's value_currency
                    // column. An aggregate query always returns exactly one row. When nothing
                    // matches, SUM is NULL, which getDouble reads as 0.
                    Cursor cv = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and (child = ? or child = ?) and " +
                            "data BETWEEN ? and ? and status = ?", selectionArgs_transaction);
                    if (cv.moveToFirst()) {
                        sum = sum + (cv.getDouble(0)*100);
                    }
                    cv.close();
                    //получаем сумму в валюту категории
                    Cursor ct = db.rawQuery("select sum(value) from tb_transaction where login = ? and fromcategory = ? and (child = ? or child = ?) and " +
                            "data BETWEEN ? and ? and status = ?", selectionArgs_transaction);
                    if (ct.moveToFirst()) {
                        sum = sum - (ct.getDouble(0)*100);
                    }
                    ct.close();

                    // These child queries match on category and type only, with no account filter.
                    // The type pattern is matched with LIKE, so any type containing
                    // debt_child_purse counts.
                    String[] selectionArgs_debt = new String[] {
                            c.getString(0),
                            "%debt_child_purse%",
                            "1899-01-01",
                            new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())+"",
                            "1"
                    };
                    Cursor cd = db.rawQuery("select sum(value) from tb_transaction where category = ? and type LIKE ? and " +
                            "data BETWEEN ? and ? and status = ?", selectionArgs_debt);
                    if (cd.moveToFirst()) {
                        // SUM yields a single row, so this loop body runs once; the amount is
                        // subtracted, making childValue negative for child purse transactions.
                        do{
                            childValue = childValue - (cd.getDouble(0)*100);
                        }while(cd.moveToNext());
                    }
                    cd.close();

                    String[] selectionArgs_debt_profit = new String[] {
                            c.getString(0),
                            "%debt_child_profit%",
                            "1899-01-01",
                            new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())+"",
                            "1"
                    };
                    // Child profit transactions that name this debt as fromcategory add their
                    // value_currency to childValue, offsetting the child purse amounts.
                    Cursor cdp = db.rawQuery("select sum(value_currency) from tb_transaction where fromcategory = ? and type LIKE ? and " +
                            "data BETWEEN ? and ? and status = ?", selectionArgs_debt_profit);
                    if (cdp.moveToFirst()) {
                        do{
                            childValue = childValue + (cdp.getDouble(0)*100);
                        }while(cdp.moveToNext());
                    }
                    cdp.close();


                    bg_true = c.getInt(3);

                    // Balance in cents = stored value + transfers in - transfers out - childValue.
                    // Example: value 50, in 20, out 5, child purse 10, child profit 4 gives
                    // childValue -600 and 5000 + 600 + 1500 = 7100, shown as 71.0.
                    double selectValue = (c.getDouble(4)*100) + ((-1*childValue) + sum);
                    // Converts the cent total to the cents text the card shows; when that text is
                    // "0", onBindViewHolder leaves the cents view empty.
                    String mProgress = ActivityWelcom.voids.getCentValue(selectValue);
                    // With COUNT_PURSE equal to 0, every debt card keeps its own colour and stays
                    // enabled, whatever COUNT_DEBT is.
                    if (ActivityWelcom.app.get_COUNT_PURSE()==0){
                        // The price text is the balance scaled by ReductionInNumbers, either with
                        // decimals when DEC_SHOW is "1" or rounded to whole units with Math.round
                        // otherwise. priceP carries the raw balance as plain text, which the drop
                        // handler parses back into a double.
                        addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? selectValue/100 : Math.round(selectValue/100)),
                                selectValue/100 + "", mProgress,
                                "",
                                c.getString(5), 0,
                                mContext.getResources().getIdentifier(c.getString(2), "mipmap", "ru.rallator.procoins.app"), c.getInt(3), 0, true));
                    }else{
                        // Debts at index COUNT_DEBT or later, counted from 0 in position order,
                        // are shown greyed out in flat_color0 with enable false. For example, with
                        // COUNT_DEBT 2 the third debt and beyond are greyed out.
                        if (count>=ActivityWelcom.app.get_COUNT_DEBT()){
                            // Negative and non-negative balances build the same Data here, so the
                            // sign does not change how a card beyond the limit looks.
                            if(selectValue < 0){
                                addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                        ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? selectValue/100 : Math.round(selectValue/100)),
                                        selectValue / 100 + "",
                                        mProgress,
                                        "",
                                        c.getString(5), 0,
                                        mContext.getResources().getIdentifier(c.getString(2), "mipmap", "ru.rallator.procoins.app"),
                                        mContext.getResources().getColor(R.color.flat_color0), 0, false));
                            }else{
                                addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                        ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? selectValue/100 : Math.round(selectValue/100)),
                                        selectValue / 100 + "",
                                        mProgress,
                                        "",
                                        c.getString(5), 0,
                                        mContext.getResources().getIdentifier(c.getString(2), "mipmap", "ru.rallator.procoins.app"),
                                        mContext.getResources().getColor(R.color.flat_color0), 0, false));
                            }
                        }else {
                            // Debts below the COUNT_DEBT limit keep their category colour from
                            // column 3 and stay enabled.
                            addItem(count, new Data(c.getString(0), c.getString(6), c.getString(1),
                                    ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? selectValue/100 : Math.round(selectValue/100)),
                                    selectValue / 100 + "", mProgress,
                                    "",
                                    c.getString(5), 0,
                                    mContext.getResources().getIdentifier(c.getString(2), "mipmap", "ru.rallator.procoins.app"), c.getInt(3), 0, true));
                        }
                    }
                    // Incremented only after the card is inserted, so count ends equal to the
                    // number of debt cards and serves as the index for the trailing card.
                    count++;
                } while (c.moveToNext());
            }finally {
                // The finally block closes the outer cursor even if an inner query or addItem
                // throws part way through the loop.
                c.close();
            }
        }else{c.close();}

        //Добавление элемента добавить
        if (show_add){
            // A COUNT_DEBT of 0 always gets the plus card; otherwise the plus card appears only
            // while fewer debts than COUNT_DEBT were loaded, and the premium card replaces it once
            // the limit is reached.
            if (ActivityWelcom.app.get_COUNT_DEBT()==0){
                // The plus card has an empty title, which is what makes both the touch and drag
                // listeners ignore it.
                addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, this.mContext.getResources().getColor(R.color.flat_color0), 0, false));
            }else {
                if (count < ActivityWelcom.app.get_COUNT_DEBT()) {
                    addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, this.mContext.getResources().getColor(R.color.flat_color0), 0, false));
                } else{
                    // The id $#buy marks the premium card; a drop on itself opens ActivityShop
                    // instead of the debt details. Its title is the premium text, so unlike the
                    // plus card it can be dragged.
                    addItem(count, new Data("$#buy", "", "", this.mContext.getResources().getText(R.string.fragment_home_premium).toString(), "", "", "", "",
                            0, add_buy, this.mContext.getResources().getColor(R.color.listview_purse_expense_bg), 100, false));
                }
            }
        }
        // Passes the same list it has just filled, so the only effect is a full redraw after the
        // per-item insert notifications.
        updateList(this.mData);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(this.mContext).inflate(R.layout.item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // The id and type are written into views of their own, because the touch and drag
        // listeners read them back from these views instead of from mData.
        holder.id.setText(this.mData.get(position).id);
        holder.tv_type.setText(this.mData.get(position).type);
        holder.title.setText(this.mData.get(position).text);

        holder.price.setText(this.mData.get(position).price);
        holder.priceP.setText(this.mData.get(position).priceP);
        // The cents view is blanked when the cent text is exactly "0", so whole amounts show
        // without a fractional part.
        if (!this.mData.get(position).priceCent.equals("0")) {
            holder.priceCent.setText(this.mData.get(position).priceCent);
        } else {
            holder.priceCent.setText("");
        }
        holder.budget.setText(this.mData.get(position).budget);
        // The budget text is set but always hidden in this list.
        holder.budget.setVisibility(View.GONE);
        // getCurrencyChar returns markup that Html.fromHtml turns into the displayed currency
        // sign.
        holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(this.mData.get(position).currency)));
        holder.iv.setImageResource(this.mData.get(position).icon);
        // Two equal colours make the gradient a solid fill. The 200px corner radius rounds the
        // icon background into a pill or circle for icons up to about 400px across.
        int[] colors = {  this.mData.get(position).bg, this.mData.get(position).bg};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        // setBackgroundDrawable is the older form of setBackground and still accepts any Drawable.
        holder.iv.setBackgroundDrawable(gradient);
        //для кнопки добавить
        holder.iv.setEnabled( this.mData.get(position).enable);
        //прогресс бар
        holder.mProgress.setProgress(this.mData.get(position).progress);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }


    /**
     * Holds the card's views and wires its touch and drag behaviour once, when the holder is
     * created, not on every bind. The listeners therefore read the current id, type and title from
     * the views at event time, and a recycled holder acts for whichever card it is showing.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        final TextView id;
        final TextView tv_type;
        final TextView title;

        final TextView price;
        final TextView priceP;
        final TextView priceCent;
        public final ImageView iv;
        final TextView budget;
        FrameLayout llCoin;
        final TextView currency;
        ProgressBar mProgress;
        /**
         * One intent per holder, reused across drops; each putExtra replaces any earlier value
         * under the same key, and it is sent with FLAG_ACTIVITY_NEW_TASK.
         */
        Intent myIntent = new Intent(mContext, ActivityTransactionDebt.class);

        public SimpleViewHolder(View view) {
            super(view);
            this.id = (TextView) view.findViewById(R.id.tv_id);
            this.tv_type = (TextView) view.findViewById(R.id.tv_type);
            this.title = (TextView) view.findViewById(R.id.title);
            this.price = (TextView) view.findViewById(R.id.tvPrice);
            this.priceP = (TextView) view.findViewById(R.id.tv_sum);
            this.priceCent = (TextView) view.findViewById(R.id.tvPriceCent);
            this.iv = (ImageView) view.findViewById(R.id.imageView);
            this.budget = (TextView) view.findViewById(R.id.tv_budget);
            this.llCoin = (FrameLayout) view.findViewById(R.id.ll_coin);
            this.currency = (TextView) view.findViewById(R.id.tv_currency);
            this.mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);


            //РЕДАКТИРУЕМ КАРТОЧКУ СЧЕТА
            if (showAdd) {
                this.llCoin.setOnTouchListener(new FrameLayout.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean evenrResult = false;

                        // These statics are written on every touch event, even for the plus card,
                        // before the title check. They tell the drag listeners of any card which
                        // card the drag came from.
                        HomeScreen.fNameOne = "" + SimpleViewHolder.this.id.getText();
                        HomeScreen.typeOne = "" + SimpleViewHolder.this.tv_type.getText();
                        HomeScreen.touchView = v;


                        //запоминаем цвет
                        int[] colors = {  AdapterFragmentHomeDebtLv.this.bg_true, AdapterFragmentHomeDebtLv.this.bg_true};
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                        gradient.setShape(GradientDrawable.RECTANGLE);
                        gradient.setCornerRadius(200);

                        // The plus card has an empty title, so it returns false and never starts a
                        // drag or click.
                        if (!("" + SimpleViewHolder.this.title.getText()).equals("")) {

                            switch (event.getAction()) {
                                // Returning true on ACTION_DOWN is required for the view to keep
                                // receiving the MOVE and UP events of this gesture.
                                case MotionEvent.ACTION_DOWN:
                                    evenrResult = true;

                                    break;
                                case MotionEvent.ACTION_UP:

                                    //ВЫПОЛНЯЕМ КЛИК
                                    v.performClick();

                                    evenrResult = true;
                                    break;
                                // The dragged view itself is passed as local state, and the
                                // ClipData is empty, because drop targets identify the source
                                // through HomeScreen.touchView and fNameOne rather than through
                                // the clip.
                                case MotionEvent.ACTION_MOVE:
                                    // Состояние
                                    final ClipData state = ClipData.newPlainText("", "");
                                    // Данные о тени
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                                    // Старт перетаскивания
                                    v.startDrag(state, shadowBuilder, v, 0);


                                    evenrResult = true;

                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    evenrResult = true;
                                    break;
                            }


                        } else {
                            evenrResult = false;
                        }

                        return evenrResult;
                    }
                });
            }


            //ПЕРЕНОС В НАПРАВЛЕНИИ ЭЛЕМЕНТ
            this.llCoin.setOnDragListener(new FrameLayout.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    boolean evenrResult = false;
                    // A card with an empty title, the plus card, refuses every drag event and so
                    // never accepts a drop.
                    if (!("" + title.getText()).equals("")) {
                        // Reference equality with the view saved at touch time tells whether the
                        // drag is over the card it started from.
                        if (HomeScreen.touchView == v) {
                            switch (event.getAction()) {

                                // Returning true for DRAG_STARTED is what registers this view to
                                // receive the later ENTERED, EXITED, DROP and ENDED events of the
                                // drag.
                                case DragEvent.ACTION_DRAG_STARTED:
                                    evenrResult = true;
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    // Elevation exists only from API 21, so older devices get no
                                    // lift effect while a card is hovered.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(10);
                                    }
                                    evenrResult = true;
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }
                                    evenrResult = true;
                                    break;
                                case DragEvent.ACTION_DROP:
                                    // Dropping the premium card back on itself opens the shop
                                    // rather than debt details.
                                    if(id.getText().toString().equals("$#buy")){
                                        Intent intent = new Intent(mContext ,ActivityShop.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }else {
                                        HomeScreen.fExpenseLabel = mContext.getResources().getString(R.string.activity_transaction_info_str1);
                                        HomeScreen.fIncomeLabel = mContext.getResources().getString(R.string.activity_transaction_info_str4);
                                        HomeScreen.getID = id.getText().toString();
                                        HomeScreen.selectGroup = "debt";
                                        HomeScreen.selectIconItem = title.getText().toString();
                                        HomeScreen.selectName = title.getText().toString();
                                        // priceP holds the balance as plain text set in
                                        // WriteBDtoArray; empty text becomes 0 before parsing.
                                        HomeScreen.selectValue = priceP.getText().toString().equals("") ? 0 : Double.parseDouble(priceP.getText().toString());

                                        // The info screen reads its target from the HomeScreen
                                        // statics set just above, so they must be assigned before
                                        // the activity starts.
                                        Intent in = new Intent(mContext, ActivityInfoTransactionDebt.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(in);
                                    }

                                    evenrResult = true;
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        v.setElevation(0);
                                    }

                                    evenrResult = true;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            //перетаскивание на другую карточку
                            if (!HomeScreen.typeOne.equals(tv_type.getText().toString())) {
                                switch (event.getAction()) {
                                    case DragEvent.ACTION_DRAG_STARTED:
                                        evenrResult = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_ENTERED:
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            v.setElevation(10);
                                        }
                                        evenrResult = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_EXITED:
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            v.setElevation(0);
                                        }
                                        evenrResult = true;
                                        break;
                                    case DragEvent.ACTION_DROP:

                                        // touchView is cleared here, so until the next touch no
                                        // card matches the self-drop branch.
                                        HomeScreen.selectType = "create";
                                        HomeScreen.getTransactionType = "create";
                                        HomeScreen.touchView = null;
                                        //Определяем как именно будет создана транзакция - в меню или сразу
                                        if (ActivityWelcom.app.get_SPEED_TRANSACTION().equals("1")) {
                                            dialog = new Dialog(mContext, R.style.StyledDialog);
                                            dialog.setContentView(R.layout.dialog_speed_transaction);

                                            final EditText etCurrency = (EditText) dialog.findViewById(R.id.et_currency);//Исходящая валюта
                                            final EditText etCurrencyTo = (EditText) dialog.findViewById(R.id.et_currency_to);//Входяшая валюта
                                            final TextView tvFromCurrency = (TextView) dialog.findViewById(R.id.tv_from_currency);//Предоставляет информацию о валюте исходящей
                                            final TextView tvType = (TextView) dialog.findViewById(R.id.tv_type);
                                            final TextView tvFromcategory = (TextView) dialog.findViewById(R.id.tv_fromcategory);
                                            final TextView tvCategory = (TextView) dialog.findViewById(R.id.tv_category);

                                            final TextView tvInCurrency = (TextView) dialog.findViewById(R.id.tv_in_currency);
                                            final TextView tvCalc = (TextView) dialog.findViewById(R.id.tv_calc);
                                            final TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
                                            final ImageView ivTrans = (ImageView) dialog.findViewById(R.id.iv_trans);
                                            final ImageView ivCategory = (ImageView) dialog.findViewById(R.id.iv_category);
                                            final ImageView ivFromcategory = (ImageView) dialog.findViewById(R.id.iv_fromcategory);
                                            final FrameLayout llCurrency = (FrameLayout) dialog.findViewById(R.id.ll_currency);


                                            dialog.findViewById(R.id.spinner_subcategory).setVisibility(View.GONE);


                                            // The source is the card first touched, recorded in
                                            // fNameOne, and the target is this card. Both are read
                                            // fresh from tb_category, and the branches below use
                                            // their types and currencies.
                                            final ItemCategory fromcategoryInfo = GetParamCategory(HomeScreen.fNameOne);
                                            final ItemCategory categoryInfo = GetParamCategory(id.getText().toString());

                                            //Определяем тип транзакции
                                            if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) & fromcategoryInfo.type.equals("debt")) {//если выбрали счет на который дали в долг
                                                typeTransaction = "debt_profit";
                                                tvType.setText(mContext.getResources().getString(R.string.activity_info_transaction_dialog_debt3));
                                            }else if (categoryInfo.type.equals("expense") & fromcategoryInfo.type.equals("debt")) {
                                                typeTransaction = "purse";
                                                tvType.setText(mContext.getResources().getString(R.string.expense));
                                            } else if (categoryInfo.type.equals("debt") & (fromcategoryInfo.type.equals("purse") | fromcategoryInfo.type.equals("purse_done"))) {//если выбрали счет с которого взяли в долг
                                                typeTransaction = "debt_purse";
                                                tvType.setText(mContext.getResources().getString(R.string.activity_info_transaction_dialog_debt2));

                                            } else {
                                                // No quick type for this pair (e.g. income to debt):
                                                // the full screen opens, as without the quick dialog.
                                                myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                                myIntent.putExtra("fname_two", id.getText() + "");
                                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                mContext.startActivity(myIntent);
                                                evenrResult = true;
                                                // This break leaves the drop switch with the result
                                                // true, so the dialog built above is never shown for
                                                // this pair.
                                                break;
                                            }

                                            tvFromCurrency.setText(fromcategoryInfo.currency);
                                            tvInCurrency.setText(categoryInfo.currency);
                                            tvCategory.setText(categoryInfo.name);
                                            tvFromcategory.setText(fromcategoryInfo.name);
                                            ///Логотип категории
                                            ivCategory.setImageResource(mContext.getResources().getIdentifier(categoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                            int[] colors = {  categoryInfo.color,  categoryInfo.color};
                                            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                                            gradient.setShape(GradientDrawable.RECTANGLE);
                                            gradient.setCornerRadius(200);
                                            ivCategory.setBackgroundDrawable(gradient);
                                            ///Логотип категории ИЗ
                                            ivFromcategory.setImageResource(mContext.getResources().getIdentifier(fromcategoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                            int[] colors2 = {  fromcategoryInfo.color,  fromcategoryInfo.color};
                                            GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors2);
                                            gradient2.setShape(GradientDrawable.RECTANGLE);
                                            gradient2.setCornerRadius(200);
                                            ivFromcategory.setBackgroundDrawable(gradient2);


                                            //Если валюты совпадают то меняем размер текста и убираем поле второй валюты
                                            if (categoryInfo.currency.equals(fromcategoryInfo.currency)) {
                                                etCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.et_size1));
                                                llCurrency.setVisibility(View.GONE);
                                                ivTrans.setVisibility(View.GONE);
                                            }


                                            etCurrency.setFilters(new InputFilter[]{new InputFilterValue(10,2)});
                                            etCurrencyTo.setFilters(new InputFilter[]{new InputFilterValue(10,2)});


                                            // Each edit of the source amount recomputes the target
                                            // amount, so etCurrencyTo always holds the converted
                                            // figure that Create later saves.
                                            etCurrency.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                }
                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                                    // An empty field or a lone "." counts as 0; any
                                                    // other text is parsed as a double.
                                                    double value = (etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".")) ? 0 : Double.parseDouble("" + etCurrency.getText().toString());
                                                    // TranslateCurrency converts between the two
                                                    // currencies. String.format uses the default locale,
                                                    // which may write a decimal comma, so commas are
                                                    // replaced with dots to keep the text parseable. For
                                                    // example 12,50 becomes 12.50.
                                                    String strValue = String.format("%.2f", HomeScreen.TranslateCurrency(categoryInfo.currency, fromcategoryInfo.currency, value, -1, -1)).replaceAll(",", ".");

                                                    //в тексте расчитываем валюту и пишем в текст
                                                    etCurrencyTo.setText(strValue);
                                                }
                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                }
                                            });

                                            //Событие - Создать транзакцию
                                            tvCreate.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                                    //Проверяем сумму
                                                    if (etCurrency.getText().toString().length() > 0 & !etCurrency.getText().toString().equals(".")) {
                                                        if (Double.parseDouble(etCurrency.getText().toString()) > 0) {

                                                            dialog.cancel();

                                                            // Date and time are taken separately; the date fills
                                                            // two of the insert's date arguments.
                                                            String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                                                            String timeNow = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                                                            String timeStamp = ActivityWelcom.TimeStamp();


                                                            //Сохраняем транзакцию в бд
                                                            ActivityWelcom.SQLC.InsertTransactionBD(timeStamp, ActivityWelcom.app.get_USER_ACCOUNT_ID(), typeTransaction, categoryInfo.id,
                                                                    fromcategoryInfo.id, "", etCurrency.getText().toString(), etCurrencyTo.getText().toString(), fromcategoryInfo.currency, "",
                                                                    "1", "0", "", "", dateNow, timeNow, dateNow, "0", "");

                                                            //СИНХРОНИЗАЦИЯ ТРАНЗАКЦИИ
                                                            //если аккаунт не локальный, есть интернет и включена синхронизация, то синхронизируем
                                                            if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                                                ActivityWelcom.SC.createTransactionServer("transaction.insert",
                                                                        timeStamp,
                                                                        typeTransaction,
                                                                        categoryInfo.id,
                                                                        fromcategoryInfo.id,
                                                                        "",
                                                                        etCurrency.getText().toString(),
                                                                        etCurrencyTo.getText().toString(),
                                                                        fromcategoryInfo.currency,
                                                                        "",
                                                                        "1",
                                                                        "0",
                                                                        "",
                                                                        "",
                                                                        dateNow,
                                                                        timeNow,
                                                                        dateNow,
                                                                        "0");
                                                            }

                                                            // Tells HomeScreen through its handler, with what 0
                                                            // and arg1 -1, that a transaction was created so it
                                                            // can update; it runs whether or not the server call
                                                            // was made.
                                                            Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                                            HomeScreen.h.sendMessage(msg);
                                                        } else {
                                                            //ВЫВОДИМ СООБЩЕНИЕ ЧТО НЕОБХОДИМО УКАЗАТЬ СУММУ
                                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                                        }
                                                    } else {
                                                        //ВЫВОДИМ СООБЩЕНИЕ ЧТО НЕОБХОДИМО УКАЗАТЬ СУММУ
                                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                                    }


                                                }
                                            });

                                            //Событие - Дэргаем калькулятор
                                            tvCalc.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                                    // The calculator button gives up the quick dialog
                                                    // and opens the full screen with the amounts typed
                                                    // so far.
                                                    dialog.cancel();

                                                    myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                                    myIntent.putExtra("fname_two", id.getText() + "");
                                                    if (!(etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals("."))) {
                                                        // A typed amount is passed as the text of the parsed
                                                        // double, while an empty one is passed as the double
                                                        // 0.0, so the extra's type differs by case.
                                                        myIntent.putExtra("fValue", "" + Double.parseDouble(etCurrency.getText().toString()));
                                                    }else{
                                                        myIntent.putExtra("fValue", 0.0);
                                                    }
                                                    if (!(etCurrencyTo.getText().toString().equals("") | etCurrencyTo.getText().toString().equals("."))) {
                                                        myIntent.putExtra("fValueCurrency", "" + Double.parseDouble(etCurrencyTo.getText().toString()));
                                                    }else{
                                                        myIntent.putExtra("fValueCurrency", 0.0);
                                                    }
                                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mContext.startActivity(myIntent);
                                                }
                                            });


                                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    // This dialog is the listener's parameter, not the
                                                    // field, so it cancels the dialog that fired the
                                                    // event.
                                                    dialog.cancel();
                                                }
                                            });

                                            // Showing a dialog for an activity that is finishing
                                            // would fail, so the dialog and the forced keyboard
                                            // appear only while it is still running.
                                            if (!((Activity) mContext).isFinishing()) {
                                                dialog.show();
                                                etCurrency.requestFocus();
                                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                            }
                                        } else {
                                            // Without quick transactions the full screen opens
                                            // with both category ids and no amounts.
                                            myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                            myIntent.putExtra("fname_two", id.getText() + "");
                                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(myIntent);
                                        }

                                        evenrResult = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_ENDED:

                                        if (Build.VERSION.SDK_INT >= 21) {
                                            v.setElevation(0);
                                        }

                                        evenrResult = true;
                                        break;
                                    default:
                                        break;
                                }
                            } else {//если элемент перемещается в тот же тип что и есть
                                // Returning false for a same-type drag means this card takes no
                                // part in it and gets no further events for it.
                                evenrResult = false;
                            }
                        }
                    } else {
                        // Cards with an empty title return false to every drag event, so the plus
                        // card never takes a drop.
                        evenrResult = false;
                    }

                    return evenrResult;
                }
            });
        }
    }
}
