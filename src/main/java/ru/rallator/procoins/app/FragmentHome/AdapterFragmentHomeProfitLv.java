/*
 * Builds the home screen's row of income ("profit") category tiles for a RecyclerView. The
 * constructor resolves two icon ids and then calls WriteBDtoArray. That method reads the current
 * account's profit categories from SQLite, sums each category's transactions up to today in the
 * user's currency, and appends one Data per category, followed by an "add" or "buy" tile when
 * show_add is set. get_COUNT_PROFIT sets a limit: 0 enables every tile, otherwise categories at
 * index limit or beyond get the flat_color0 background and are disabled. Each holder attaches drag
 * listeners that, on drop, write the selection into HomeScreen static fields and open the
 * transaction info screen or the shop.
 */
package ru.rallator.procoins.app.FragmentHome;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.FragmentHome.Item.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Data rows live in mData; count tracks the next insert position while the list is being built.
 */
public class AdapterFragmentHomeProfitLv extends RecyclerView.Adapter<AdapterFragmentHomeProfitLv.SimpleViewHolder> {

    private final Context mContext;
    private List<Data> mData;
    private int count, add, add_buy;
    private boolean showAdd;

    /**
     * getIdentifier returns 0 when no mipmap of that name exists in the package.
     */
    private void SettingItem() {
        Resources res = mContext.getResources();
        add = res.getIdentifier("ic_plus_white", "mipmap", "ru.rallator.procoins.app");
        add_buy = res.getIdentifier("ic_buy_icon", "mipmap", "ru.rallator.procoins.app");
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void updateList(List<Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the current size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(final int position, final Data data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * SettingItem must run before WriteBDtoArray, because the tiles built there use the add and
     * add_buy ids.
     */
    public AdapterFragmentHomeProfitLv(Context context, boolean show_add) {
        mContext = context;
        mData = new ArrayList<>();
        count = 0;
        showAdd = show_add;
        SettingItem();
        WriteBDtoArray(show_add);
    }

    /**
     * Loads all tiles in one pass; count starts at 0 from the constructor and ends equal to the
     * number of category tiles.
     */
    private void WriteBDtoArray(boolean show_add) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        double balance = 0;
        // Both ActivityWelcom totals are reset to zero before the list is loaded.
        ActivityWelcom.fBalance = balance;
        ActivityWelcom.fExpense = 0;

        // Selects the account's profit categories, leaving out those whose status is "0".
        Cursor c = db.rawQuery("select id, name, color, icon, type from tb_category where login = ? and type = ? and status != ?",
                new String [] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "profit", "0"});

        if (c.moveToFirst()) {
            try {
                do {
                    double sum2 = 0;

                    // Sums each category's transactions from "1899-01-01" through today; BETWEEN
                    // is inclusive and yyyy-MM-dd strings sort in date order. Rows are grouped by
                    // their category column so each group can be converted from its own currency.
                    Cursor c1 = db.rawQuery("select sum(value), category from tb_transaction where login = ? and fromcategory = ? and data BETWEEN ? and ? and status = ? GROUP BY category",
                            new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0), "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
                    if (c1.moveToFirst()) {
                        do {
                            // Each group sum is converted into the user's currency before it is
                            // added, so groups of 100 and 50 in different currencies add their
                            // converted amounts.
                            sum2 = sum2 + HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), HomeScreen.GetParamCategory(mContext, c1.getString(1)).currency, c1.getDouble(0), -1, -1);
                        } while (c1.moveToNext());
                    }
                    c1.close();

                    // The limit picks the style: 0 means no limit, so every tile is coloured and
                    // enabled. With a limit of 3, indexes 0 to 2 stay enabled and index 3 onward
                    // is drawn with flat_color0 and disabled.
                    if (ActivityWelcom.app.get_COUNT_PROFIT() == 0) {
                        // When DEC_SHOW is "1" the decimals are kept; otherwise the sum is
                        // rounded, so 12.6 becomes 13 before ReductionInNumbers formats it.
                        addItem(count, new Data(c.getString(0), c.getString(4), c.getString(1), ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? sum2 : Math.round(sum2)), ""+sum2, "", "", ActivityWelcom.app.get_USER_CURRENCY(), 0, mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"), c.getInt(2), 0, true));
                    } else if (count >= ActivityWelcom.app.get_COUNT_PROFIT()) {
                        addItem(count, new Data(c.getString(0), c.getString(4), c.getString(1), ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? sum2 : Math.round(sum2)), ""+sum2, "", "", ActivityWelcom.app.get_USER_CURRENCY(), 0, mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"), mContext.getResources().getColor(R.color.flat_color0), 0, false));
                    } else {
                        addItem(count, new Data(c.getString(0), c.getString(4), c.getString(1), ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1")) ? sum2 : Math.round(sum2)), ""+sum2, "", "", ActivityWelcom.app.get_USER_CURRENCY(), 0, mContext.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"), c.getInt(2), 0, true));
                    }

                    // count is both the insert position and the index compared against the limit.
                    count = count + 1;
                } while (c.moveToNext());
            } finally {
                // The finally block closes the category cursor even if building a tile throws.
                c.close();
            }
        } else c.close();

        // Below the limit, or with no limit, a plus tile is appended. Once the limit is reached, a
        // tile whose id is "$#buy" and whose progress is 100 is appended instead.
        if (show_add) {
            if (ActivityWelcom.app.get_COUNT_PROFIT() == 0) {
                addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
            } else if (count < ActivityWelcom.app.get_COUNT_PROFIT()) {
                addItem(count, new Data("", "", "", "", "", "", "", "", 0, add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
            } else
                addItem(count, new Data("$#buy", "", "", "", "", "", "", "", 0, add_buy, mContext.getResources().getColor(R.color.listview_purse_expense_bg), 100, false));
        }

        // Refreshes the whole view after the per-item inserts.
        updateList(mData);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every row uses the same layout, and viewType is ignored.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
            return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        holder.id.setText(mData.get(position).id);
        holder.type.setText(mData.get(position).type);
        holder.title.setText(mData.get(position).text);
        holder.price.setText(mData.get(position).price);
        holder.priceP.setText(mData.get(position).priceP);
        holder.priceCent.setText(mData.get(position).priceCent);
        // The budget text is bound but the view is always hidden in this list.
        holder.budget.setText(mData.get(position).budget); holder.budget.setVisibility(View.GONE);
        // getCurrencyChar's result is parsed as HTML before it is shown.
        holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
        holder.iv.setImageResource(mData.get(position).icon);

        // The same colour at both ends gives a solid fill; a corner radius of 200 rounds any icon
        // view up to 400px square into a circle or pill.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mData.get(position).bg, mData.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200f);
        holder.iv.setBackgroundDrawable(gradient);

        // Tiles past the limit are disabled here.
        holder.iv.setEnabled(mData.get(position).enable);
        // Only the buy tile is built with a progress of 100; all other tiles get 0.
        holder.mProgress.setProgress(mData.get(position).progress);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * An inner (non-static) class, so it can read the adapter's showAdd and mContext.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        final TextView id, title, price, priceP, priceCent, budget, currency, type;
        public final ImageView iv;
        FrameLayout llCoin;
        ProgressBar mProgress;

        public SimpleViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.tv_id);
            type = (TextView) view.findViewById(R.id.tv_type);
            title = (TextView) view.findViewById(R.id.title);
            llCoin = (FrameLayout) view.findViewById(R.id.ll_coin);
            price = (TextView) view.findViewById(R.id.tvPrice);
            priceP = (TextView) view.findViewById(R.id.tv_sum);
            priceCent = (TextView) view.findViewById(R.id.tvPriceCent);
            iv = (ImageView) view.findViewById(R.id.imageView);
            budget = (TextView) view.findViewById(R.id.tv_budget);
            currency = (TextView)view.findViewById(R.id.tv_currency);
            mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);

            // Dragging can only start when the adapter was built with showAdd; the drag listener
            // below is attached either way.
            if (showAdd) {
                llCoin.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The id and touched view are stored before the title check, so onDrag can
                        // compare against HomeScreen.touchView.
                        HomeScreen.fNameOne = "" + id.getText();
                        HomeScreen.typeOne = "";
                        HomeScreen.touchView = v;
                        // Placeholder tiles are built with empty text, so for them the touch is
                        // not consumed.
                        if (!(""+title.getText()).equals("")) {
                            switch (event.getAction()) {
                                // Consuming ACTION_DOWN is needed for the view to receive the
                                // later MOVE and UP events.
                                case MotionEvent.ACTION_DOWN:
                                    HomeScreen.getType = "profit";
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    ClipData data = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                                    // Each MOVE event calls startDrag, passing the touched view as
                                    // the local state.
                                    v.startDrag(data, shadowBuilder, v, 0);
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    // Releasing without a drag is turned into a normal click.
                                    v.performClick();
                                    return true;
                                default:
                                    return false;
                            }
                        } else return false;
                    }
                });
            }

            llCoin.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Only the view that started the drag reacts to drag events
                    if (!(""+title.getText()).equals("") && HomeScreen.touchView == v) {
                        int action = event.getAction();
                        switch (action) {
                            // Returning true on start is what lets this view receive the later
                            // drag events.
                            case DragEvent.ACTION_DRAG_STARTED:
                                return true;
                            case DragEvent.ACTION_DRAG_EXITED:
                                // Elevation needs API 21 or higher; older devices get no lift
                                // effect on hover.
                                if (Build.VERSION.SDK_INT >= 21) v.setElevation(0);
                                return true;
                            case DragEvent.ACTION_DRAG_ENTERED:
                                if (Build.VERSION.SDK_INT >= 21) v.setElevation(10);
                                return true;
                            case DragEvent.ACTION_DROP:
                                // The "$#buy" id marks the tile that opens the shop instead of the
                                // info screen.
                                if (id.getText().toString().equals("$#buy")) {
                                    Intent intent = new Intent(mContext, ActivityShop.class);
                                    // NEW_TASK is required when mContext is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent in = new Intent(mContext, ActivityInfoTransaction.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The selection is written into HomeScreen static fields
                                    // before the info activity is started.
                                    HomeScreen.fExpenseLabel = mContext.getResources().getString(R.string.activity_transaction_info_str2);
                                    HomeScreen.fIncomeLabel = mContext.getResources().getString(R.string.activity_transaction_info_str1);
                                    HomeScreen.getID = id.getText().toString();
                                    HomeScreen.selectGroup = "profit";
                                    HomeScreen.selectIconItem = title.getText().toString();
                                    HomeScreen.selectName = title.getText().toString();
                                    // An empty sum gives 0; any other text must parse as a double,
                                    // or parseDouble throws NumberFormatException.
                                    HomeScreen.selectValue = priceP.getText().toString().equals("") ? 0 : Double.parseDouble(priceP.getText().toString());
                                    HomeScreen.getType = "profit";
                                    mContext.startActivity(in);
                                }
                                return true;
                            case DragEvent.ACTION_DRAG_ENDED:
                                // Clears any hover elevation when the drag finishes, whether or
                                // not it was dropped here.
                                if (Build.VERSION.SDK_INT >= 21) v.setElevation(0);
                                return true;
                            default:
                                return false;
                        }
                    } else return false;
                }
            });
        }

    }
}
