/*
 * Builds the list of expense-category rows for the home screen and makes each row a drop target
 * for a drag that starts elsewhere on that screen. The constructor reads the user's expense
 * categories from SQLite, sums each one's transactions for the budget period, fills the row data
 * and appends a trailing add or buy row. Dropping onto a row does one of three things: it opens
 * the shop, shows a quick-entry dialog that stores a transaction locally and may send it to the
 * server, or opens the full transaction screen. State is shared through static fields of
 * HomeScreen and ActivityWelcom; the drop handlers reset them and the constructor adds into them.
 */
package ru.rallator.procoins.app.FragmentHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.FragmentHome.Item.Data;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperViewHolder;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Transaction.ActivityTransaction;
import ru.rallator.procoins.app.Transaction.Debt.ActivityTransactionDebt;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * RecyclerView adapter whose rows are filled once, during construction, by WriteBDtoArray; after
 * that, updateList and addItem are the ways the row list changes.
 */
public class AdapterFragmentHomeExpenseLv extends RecyclerView.Adapter<AdapterFragmentHomeExpenseLv.SimpleViewHolder> {

    /**
     * Holds the most recently built quick-entry dialog. The create and calc click handlers cancel
     * it through this field rather than through a local, so it is shared by every row of the
     * adapter.
     */
    private Dialog dialog;
    private final Context mContext;
    /**
     * Mipmap resource id of the plus icon, resolved by SettingItem before WriteBDtoArray uses it
     * for the trailing add row; it is 0 if no resource of that name exists.
     */
    private int add;
    /**
     * Mipmap resource id of the buy icon, used for the trailing row shown when the category limit
     * is reached; resolved the same way as add.
     */
    private int add_buy;
    /**
     * Set to each category's color while WriteBDtoArray loops, so after construction it holds the
     * color of the last category read, or 0 when there are none.
     */
    private int bg;
    /**
     * Transaction type written by a drop. It is set to "purse" when the target is an expense and
     * the source is a purse, purse_done or debt category; for any other pair it keeps the value
     * from an earlier drop, starting from the empty string.
     */
    private String typeTransaction = "";
    /**
     * Number of category rows added so far. WriteBDtoArray uses it both as the insert position and
     * for comparison against the expense-category limit; the trailing add or buy row does not
     * increase it.
     */
    private int count;
    /**
     * Row models in display order, read by position in onBindViewHolder.
     */
    private List<Data> mData;

    /**
     * Holds one row's views and wires its drag listener; onItemSelected and onItemClear are the
     * ItemTouchHelperViewHolder callbacks that highlight the row background and restore it.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final TextView id;
        final TextView type;
        final TextView title;
        final TextView price;
        final TextView priceP;
        final TextView priceCent;
        /**
         * Cent text the row layout was inflated with, captured before any bind. Rows whose cents
         * are "0" are reset to it even after a recycled holder has shown other cents.
         */
        final CharSequence priceCentDefault;
        final TextView budget;
        final TextView currency;
        public final ImageView iv;
        ProgressBar mProgress;
        final FrameLayout handleView;
        /**
         * Subcategory chosen in the quick-entry spinner, with the placeholder entry stored as the
         * empty string; it goes both to the local insert and to the full transaction screen.
         */
        String subcategory = "";
        /**
         * Per-holder intent reused by the dialog's calc button. The plain drop branch replaces it
         * with a new intent, so calc then starts whichever activity class the last plain drop on
         * this row chose.
         */
        Intent myIntent = new Intent(mContext, ActivityTransaction.class);

        public SimpleViewHolder(final View view) {
            super(view);

            iv = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.title);
            type = (TextView) view.findViewById(R.id.tv_type);
            id = (TextView) view.findViewById(R.id.tv_id);
            price = (TextView) view.findViewById(R.id.tvPrice);
            priceP = (TextView) view.findViewById(R.id.tv_sum);
            priceCent = (TextView) view.findViewById(R.id.tvPriceCent);
            priceCentDefault = priceCent.getText();
            budget = (TextView) view.findViewById(R.id.tv_budget);
            currency = (TextView) view.findViewById(R.id.tv_currency);
            mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);
            handleView = (FrameLayout) view.findViewById(R.id.handle_view);
            view.findViewById(R.id.imageView);

            // DRAG
            view.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg, bg});
                    gradient.setShape(GradientDrawable.RECTANGLE);
                    gradient.setCornerRadius(200);
                    boolean result = false;

                    // Rows with empty title text, and the view the drag started from (held in
                    // HomeScreen.touchView), ignore every event and return false. Concatenating
                    // with "" turns the CharSequence into a String for the comparison.
                    if (!("" + title.getText()).equals("") && HomeScreen.touchView != v) {

                        final int action = event.getAction();

                        switch (action) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                // Returning true for DRAG_STARTED is what makes Android keep
                                // delivering the later events of this drag, including DROP, to
                                // this view.
                                result = true;
                                break;

                            case DragEvent.ACTION_DRAG_ENTERED:
                                // setElevation exists from API 21. The row is raised to 10 while
                                // the drag is over it and reset to 0 on exit or end.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    v.setElevation(10);
                                }
                                result = true;
                                break;

                            // Location updates change nothing and leave result false.
                            case DragEvent.ACTION_DRAG_LOCATION:
                                break;

                            case DragEvent.ACTION_DROP:
                                // Drag state in HomeScreen is reset to "create" with no touch view
                                // before branching, so each of the three outcomes starts from the
                                // same state.
                                HomeScreen.selectType = "create";
                                HomeScreen.getTransactionType = "create";
                                HomeScreen.touchView = null;

                                // The trailing buy row carries the id "$#buy"; dropping on it
                                // opens the shop instead of creating a transaction.
                                if (id.getText().toString().equals("$#buy")) {
                                    Intent i = new Intent(mContext, ActivityShop.class); // i open new activity
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run through a
                                    // plain Context; every activity started from this handler gets
                                    // the same flag.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(i);

                                } else if (ActivityWelcom.app.get_SPEED_TRANSACTION().equals("1")) {
                                    // Speed Transaction
                                    dialog = new Dialog(mContext, R.style.StyledDialog);
                                    // Quick entry is chosen when the app's SPEED_TRANSACTION
                                    // setting is "1". The dialog is rebuilt on every such drop and
                                    // stored in the shared dialog field.
                                    dialog.setContentView(R.layout.dialog_speed_transaction);

                                    final EditText etCurrency = (EditText) dialog.findViewById(R.id.et_currency);
                                    final EditText etCurrencyTo = (EditText) dialog.findViewById(R.id.et_currency_to);
                                    final TextView tvFromCurrency = (TextView) dialog.findViewById(R.id.tv_from_currency);
                                    final TextView tvType = (TextView) dialog.findViewById(R.id.tv_type);
                                    final TextView tvFromcategory = (TextView) dialog.findViewById(R.id.tv_fromcategory);
                                    final TextView tvCategory = (TextView) dialog.findViewById(R.id.tv_category);
                                    final AppCompatSpinner spinnerSubcategory = (AppCompatSpinner) dialog.findViewById(R.id.spinner_subcategory);

                                    final TextView tvInCurrency = (TextView) dialog.findViewById(R.id.tv_in_currency);
                                    final TextView tvCalc = (TextView) dialog.findViewById(R.id.tv_calc);
                                    final TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);

                                    final ImageView ivTrans = (ImageView) dialog.findViewById(R.id.iv_trans);
                                    final ImageView ivCategory = (ImageView) dialog.findViewById(R.id.iv_category);
                                    final ImageView ivFromcategory = (ImageView) dialog.findViewById(R.id.iv_fromcategory);
                                    final FrameLayout llCurrency = (FrameLayout) dialog.findViewById(R.id.ll_currency);

                                    // get category item
                                    final ItemCategory fromInfo = GetParamCategory(HomeScreen.fNameOne);
                                    // The source comes from HomeScreen.fNameOne and the target
                                    // from this row's hidden id text. Both must exist in
                                    // tb_category, because GetParamCategory returns null for an
                                    // unknown id and the fields below are read without a check.
                                    final ItemCategory toInfo = GetParamCategory(id.getText().toString());

                                    // set type transaction
                                    if (toInfo.type.equals("expense") & (fromInfo.type.equals("purse") | fromInfo.type.equals("purse_done"))) {
                                        typeTransaction = "purse";
                                        tvType.setText(mContext.getResources().getString(R.string.expense));
                                    } else if (toInfo.type.equals("expense") & fromInfo.type.equals("debt")) {
                                        typeTransaction = "purse";
                                        tvType.setText(mContext.getResources().getString(R.string.expense));
                                    }

                                    // Subcategory
                                    if (!fromInfo.type.equals("debt")) {
                                        // Subcategories are listed for the source when it is a
                                        // profit category, and for the target otherwise. A debt
                                        // source skips the spinner entirely.
                                        String arrCategory[] = ActivityWelcom.GetSubcategoryItem(mContext, (fromInfo.type.equals("profit") ? fromInfo.id : toInfo.id));
                                        ArrayAdapter<String> adapterSubcategory = new ArrayAdapter<String>(mContext, R.layout.item_sub_dialog, arrCategory);
                                        spinnerSubcategory.setAdapter(adapterSubcategory);
                                        spinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                                       long id) {
                                                String item = (String) parent.getItemAtPosition(position);
                                                // The placeholder entry means no subcategory and is
                                                // stored as the empty string.
                                                subcategory = (item.equals(mContext.getResources().getString(R.string.removal_transaction_null)) ? "" : item);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> arg0) {
                                            }
                                        });
                                    } else {
                                        // With the spinner hidden, the subcategory is cleared.
                                        subcategory = "";
                                        spinnerSubcategory.setVisibility(View.GONE);
                                    }

                                    tvFromCurrency.setText(fromInfo.currency);
                                    tvInCurrency.setText(toInfo.currency);
                                    tvCategory.setText(toInfo.name);
                                    tvFromcategory.setText(fromInfo.name);

                                    // Icons are looked up by name among the app's mipmaps. Each
                                    // gets a solid background in its category color, rounded by a
                                    // 200 px corner radius.
                                    ivCategory.setImageResource(mContext.getResources().getIdentifier(toInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                    GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{toInfo.color, toInfo.color});
                                    gradient1.setShape(GradientDrawable.RECTANGLE);
                                    gradient1.setCornerRadius(200);
                                    ivCategory.setBackgroundDrawable(gradient1);

                                    ivFromcategory.setImageResource(mContext.getResources().getIdentifier(fromInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                                    GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fromInfo.color, fromInfo.color});
                                    gradient2.setShape(GradientDrawable.RECTANGLE);
                                    gradient2.setCornerRadius(200);
                                    ivFromcategory.setBackgroundDrawable(gradient2);

                                    // When both sides use one currency, the converted-amount field
                                    // and the arrow icon are hidden, and the main field switches
                                    // to the larger text size et_size1.
                                    if (toInfo.currency.equals(fromInfo.currency)) {
                                        etCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.et_size1));
                                        llCurrency.setVisibility(View.GONE);
                                        ivTrans.setVisibility(View.GONE);
                                    }

                                    // Both amount fields get the same InputFilterValue(10, 2)
                                    // filter, which applies to every edit.
                                    etCurrency.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});
                                    etCurrencyTo.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});

                                    // CALCULATE
                                    etCurrency.addTextChangedListener(new TextWatcher() {

                                        public void afterTextChanged(Editable s) {
                                        }

                                        public void beforeTextChanged(CharSequence s, int start,
                                                                      int count, int after) {
                                        }

                                        public void onTextChanged(CharSequence s, int start,
                                                                  int before, int count) {

                                            // An empty field or a lone "." is treated as 0, so
                                            // Double.parseDouble never sees those two inputs while
                                            // the user is typing.
                                            double calc = ((etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".")) ? 0 : Double.parseDouble(etCurrency.getText().toString()));
                                            // String.format uses the default locale, so in a
                                            // comma-decimal locale 12.5 becomes "12,50". Replacing
                                            // commas gives "12.50", which the later
                                            // Double.parseDouble calls accept. The converted field
                                            // is rewritten on every change to the first field,
                                            // discarding any manual edit made to it.
                                            String st = String.format("%.2f", HomeScreen.TranslateCurrency(toInfo.currency, fromInfo.currency, calc, -1, -1));
                                            etCurrencyTo.setText(st.replaceAll(",", "."));
                                        }
                                    });

                                    tvCreate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((Activity) mContext).getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                            // An amount is accepted when it is non-empty, not a
                                            // lone "." and greater than zero. "0" or "0.00"
                                            // reaches the toast in the inner else; an empty field
                                            // or "." reaches the outer one.
                                            if (etCurrency.getText().toString().length() > 0 & !etCurrency.getText().toString().equals(".")) {
                                                if (Double.parseDouble(etCurrency.getText().toString()) > 0) {
                                                    dialog.cancel();
                                                    // get date
                                                    String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                                                    String timeNow = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                                                    String timeshtamp = ActivityWelcom.TimeStamp();

                                                    // insert transaction
                                                    ActivityWelcom.SQLC.InsertTransactionBD(timeshtamp, ActivityWelcom.app.get_USER_ACCOUNT_ID(), typeTransaction, toInfo.id, fromInfo.id, subcategory, etCurrency.getText().toString(), etCurrencyTo.getText().toString(), tvFromCurrency.getText().toString(), "", "1", "0", "", "", dateNow, timeNow, (fromInfo.type.equals("debt") ? dateNow : ""),
                                                            "0", "");

                                                    // sinc transaction
                                                    if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
                                                        ActivityWelcom.SC.createTransactionServer("transaction.insert", timeshtamp, typeTransaction,
                                                                toInfo.id,
                                                                fromInfo.id,
                                                                subcategory,
                                                                etCurrency.getText().toString(),
                                                                etCurrencyTo.getText().toString(),
                                                                tvFromCurrency.getText().toString(),
                                                                "",
                                                                "1",
                                                                "0",
                                                                "",
                                                                "",
                                                                dateNow,
                                                                timeNow,
                                                                (fromInfo.type.equals("debt") ? dateNow : ""),
                                                                "0");
                                                    }

                                                    // After the insert, a message with what 0 and arg1
                                                    // -1 goes to HomeScreen's handler, whether or not
                                                    // the server call ran.
                                                    Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                                    HomeScreen.h.sendMessage(msg);

                                                } else {
                                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    // Calc change
                                    tvCalc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((Activity) mContext).getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            // Calc moves the entry to the full transaction screen.
                                            // The dialog is cancelled, and the partial amounts
                                            // (empty or "." read as 0) travel as fValue and
                                            // fValueCurrency together with both category ids and
                                            // the subcategory.
                                            dialog.cancel();
                                            myIntent.putExtra("fname_one", "" + HomeScreen.fNameOne);
                                            myIntent.putExtra("fname_two", "" + id.getText());
                                            myIntent.putExtra("fSubcategory", subcategory);
                                            myIntent.putExtra("fValue", ((etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".")) ? 0 : Double.parseDouble(etCurrency.getText().toString())));
                                            myIntent.putExtra("fValueCurrency", ((etCurrencyTo.getText().toString().equals("") | etCurrencyTo.getText().toString().equals(".")) ? 0 : Double.parseDouble(etCurrencyTo.getText().toString())));
                                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(myIntent);

                                            HomeScreen.selectType = "create";
                                            HomeScreen.getTransactionType = "create";
                                            HomeScreen.touchView = null;
                                        }
                                    });

                                    // Отмена
                                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface e) {
                                            e.cancel();
                                        }
                                    });
                                    // Showing a dialog for an activity that is finishing fails on
                                    // its window, so the dialog, the focus request and the forced
                                    // keyboard are all skipped in that case. mContext must be an
                                    // Activity, as the casts here and in the click handlers
                                    // assume.
                                    if (!((Activity) mContext).isFinishing()) {
                                        dialog.show();
                                        etCurrency.requestFocus();
                                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    }

                                } else {
                                    // Without quick entry, the drop opens the full screen
                                    // directly. It picks the debt screen when HomeScreen.typeOne
                                    // is "debt" and the ordinary transaction screen otherwise,
                                    // passing the source and target ids.
                                    if (HomeScreen.typeOne.equals("debt")) {
                                        myIntent = new Intent(mContext, ActivityTransactionDebt.class);
                                    } else {
                                        myIntent = new Intent(mContext, ActivityTransaction.class);
                                    }
                                    myIntent.putExtra("fname_one", HomeScreen.fNameOne);
                                    myIntent.putExtra("fname_two", id.getText().toString());

                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(myIntent);
                                }
                                // DROP returns true in all three branches, reporting the drop as
                                // handled.
                                result = true;
                                break;

                            case DragEvent.ACTION_DRAG_ENDED:
                                if (Build.VERSION.SDK_INT >= 21) {
                                    v.setElevation(0);
                                }
                                result = true;
                                break;

                            case DragEvent.ACTION_DRAG_EXITED:
                                if (Build.VERSION.SDK_INT >= 21) {
                                    v.setElevation(0);
                                }
                                result = true;
                                break;

                            default:
                                break;
                        }
                    }
                    return result;
                }
            });
        }

        /**
         * Called when the row is picked up by the touch helper; light grey marks it.
         */
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        public void onItemClear() {
            // Color 0 is fully transparent, so this removes the highlight rather than restoring a
            // layout color.
            itemView.setBackgroundColor(0);
        }


    }

    /**
     * Construction does all the database work. fExpense is zeroed before WriteBDtoArray adds each
     * category's total into it, and SettingItem must run first because the trailing row uses add
     * and add_buy. show_add decides whether the trailing add or buy row appears.
     */
    public AdapterFragmentHomeExpenseLv(Context context, boolean show_add) {
        super();
        this.mContext = context;
        mData = new ArrayList<>();
        count = 0;
        ActivityWelcom.fExpense = 0;
        SettingItem();
        WriteBDtoArray(show_add);
    }

    private void SettingItem() {
        Resources r = mContext.getResources();
        // getIdentifier resolves the icon by name at run time and returns 0 when no such mipmap
        // exists in the package.
        add = r.getIdentifier("ic_plus_white", "mipmap", "ru.rallator.procoins.app");
        add_buy = r.getIdentifier("ic_buy_icon", "mipmap", "ru.rallator.procoins.app");
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without being attached; RecyclerView attaches them
        // itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new SimpleViewHolder(view);
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        // Every view is set on each bind, because holders are recycled and would otherwise keep
        // the previous row's values.
        holder.id.setText(mData.get(position).id);
        holder.type.setText(mData.get(position).type);
        holder.title.setText(mData.get(position).text);
        holder.price.setText(mData.get(position).price);
        holder.priceP.setText(mData.get(position).priceP);

        if (!mData.get(position).priceCent.equals("0")) {
            // A one-digit cent string gets a trailing zero, so "5" shows as "50". The value "0"
            // restores the cent text the row was inflated with.
            if (mData.get(position).priceCent.length() == 1) {
                holder.priceCent.setText(mData.get(position).priceCent + "0");
            } else {
                holder.priceCent.setText(mData.get(position).priceCent);
            }
        } else {
            holder.priceCent.setText(holder.priceCentDefault);
        }

        // A budget of "0" is shown blank.
        holder.budget.setText((mData.get(position).budget.equals("0") ? "" : mData.get(position).budget));
        // The currency symbol string is parsed as HTML, so entity-coded symbols display as
        // characters.
        holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
        holder.iv.setImageResource(mData.get(position).icon);

        // This is the same rounded solid background as in the dialog, colored from the row's bg;
        // for rows over the limit that is flat_color0.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{mData.get(position).bg, mData.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200);
        holder.iv.setBackgroundDrawable(gradient);

        // Given one value, the animator runs from the bar's current progress to the row's
        // percentage, waiting 500 ms and then easing out over 800 ms. A recycled holder therefore
        // animates from the previous row's value.
        ObjectAnimator animation = ObjectAnimator.ofInt(holder.mProgress, "progress", new int[]{mData.get(position).progress});
        animation.setDuration(800);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartDelay(500);
        animation.start();

        // Rows beyond the category limit, and the trailing add or buy row, are built with enable
        // false, which disables the icon.
        holder.iv.setEnabled(mData.get(position).enable);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Reads the tb_category row with the given id into an ItemCategory. If several rows match,
     * each overwrites info and the last one is returned; if none match, the result is null. The
     * cursor is closed on both paths, in a finally block when rows exist.
     */
    public ItemCategory GetParamCategory(String id) {
        ItemCategory info = null;
        SQLiteDatabase database = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] whereArgs = new String[]{id};
        Cursor c = database.query("tb_category", null, "id = ?", whereArgs, null, null, null);
        if (c.moveToFirst()) {
            // Column indices are looked up once before the loop. Every listed column must exist in
            // tb_category, because a missing one gives index -1 and the getter then fails.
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
            try {
                do {
                    info = new ItemCategory(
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
            } finally {
                c.close();
            }
        } else {
            c.close();
        }

        return info;
    }

    /**
     * Replaces the list reference and redraws every row. WriteBDtoArray calls it with mData itself
     * just to trigger that full refresh.
     */
    public void updateList(List<Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Inserts at position, which must lie between 0 and the current size, and notifies just that
     * insert.
     */
    public void addItem(int position, Data data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }


    /**
     * Fills mData with one row per expense category of the current user whose status is not "0",
     * in position order, followed by the optional trailing row. For each category it sums the
     * period's transactions, derives a budget and a progress percentage, and adds the total into
     * ActivityWelcom.fExpense.
     */
    private void WriteBDtoArray(boolean show_add) {
        SQLiteDatabase database = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        String array[] = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "expense", "0"};

        // get category
        Cursor cat = database.rawQuery("select id, name, icon, color, value, currency, type from tb_category where login = ? and type = ? and status != ? ORDER BY position ASC", array);
        if (cat.moveToFirst()) {
            try {
                do {
                    double summ = 0;
                    String idCategory = cat.getString(0);
                    int progress = 0;

                    // A transaction is counted when it belongs to this account and category, has
                    // status "1", has a data value containing the budget period date string, and
                    // lies between 1899-01-01 and today's yyyy-MM-dd date inclusive.
                    String arrayTransaction[] = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), idCategory, "1", "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())};
                    // Получим сумму расхода по категории за период
                    Cursor c = database.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and status = ? and data like ? and data BETWEEN ? and ?", arrayTransaction);
                    if (c.moveToFirst()) {
                        // The sum is kept multiplied by 100, so 45.00 becomes 4500; later steps
                        // divide by 100 for display.
                        summ = summ + (c.getDouble(0) * 100);
                    }
                    c.close();

                    // Текущий бюджет
                    double budget = (ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD() == 1 ? (cat.getDouble(4) * 12) : cat.getDouble(4));
                    // Progress is spending over budget as a rounded percentage capped at 100. For
                    // example, 4500 with a budget of 60 gives 45 / 60 × 100 = 75, and 9000 gives
                    // 150, capped to 100. With a budget of 0 the division yields Infinity or NaN,
                    // so the last line forces 0 whatever the first two produced.
                    progress = (int) Math.round((summ / 100) / budget * 100);
                    progress = (progress > 100 ? 100 : progress);
                    progress = (budget == 0 ? 0 : progress);

                    // set background color
                    bg = cat.getInt(3);
                    // calculate amount for the period
                    ActivityWelcom.fExpense += -1 * (HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY(), cat.getString(5), summ, -1, -1));
                    // set cent
                    String cent = ActivityWelcom.voids.getCentValue(summ);

                    // COUNT_EXPENSE 0 means no limit, so every row keeps its color and is enabled.
                    // With a limit, rows at index limit and beyond are greyed with flat_color0 and
                    // disabled: a limit of 3 with five categories gives three normal rows and two
                    // grey ones.
                    if (ActivityWelcom.app.get_COUNT_EXPENSE() == 0) {
                        addItem(count, new Data(
                                cat.getString(0),
                                cat.getString(6),
                                cat.getString(1),
                                ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1") ? (summ / 100) : Math.round(summ / 100))),
                                (summ / 100) + "",
                                cent,
                                HomeScreen.DoubleToStr(budget, 2),
                                cat.getString(5),
                                0,
                                mContext.getResources().getIdentifier(cat.getString(2), "mipmap", "ru.rallator.procoins.app"),
                                cat.getInt(3),
                                progress,
                                true));
                    } else if (count >= ActivityWelcom.app.get_COUNT_EXPENSE()) {
                        addItem(count, new Data(
                                cat.getString(0),
                                cat.getString(6),
                                cat.getString(1),
                                ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1") ? (summ / 100) : Math.round(summ / 100))),
                                (summ / 100) + "",
                                cent,
                                HomeScreen.DoubleToStr(budget, 2),
                                cat.getString(5),
                                0,
                                mContext.getResources().getIdentifier(cat.getString(2), "mipmap", "ru.rallator.procoins.app"),
                                mContext.getResources().getColor(R.color.flat_color0),
                                progress,
                                false));
                    } else {
                        addItem(count, new Data(
                                cat.getString(0),
                                cat.getString(6),
                                cat.getString(1),
                                ActivityWelcom.ReductionInNumbers((ActivityWelcom.app.get_DEC_SHOW().equals("1") ? (summ / 100) : Math.round(summ / 100))),
                                (summ / 100) + "",
                                cent,
                                HomeScreen.DoubleToStr(budget, 2),
                                cat.getString(5),
                                0,
                                mContext.getResources().getIdentifier(cat.getString(2), "mipmap", "ru.rallator.procoins.app"),
                                cat.getInt(3),
                                progress,
                                true));
                    }
                    // count advances after every category, so the next row lands right after this
                    // one and count equals the number of category rows when the loop ends.
                    ++count;
                } while (cat.moveToNext());

            } finally {
                cat.close();
            }
        } else {
            cat.close();
        }

        // The trailing row is an add row when there is no limit or there are fewer categories than
        // the limit. Otherwise it is the buy row, with id "$#buy", full progress and its own
        // background; a limit of 3 with three categories shows the buy row.
        if (show_add) {
            if (ActivityWelcom.app.get_COUNT_EXPENSE() == 0) { // unlimited categories
                addItem(count, new Data(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        add,
                        mContext.getResources().getColor(R.color.flat_color0),
                        0,
                        false));
            } else if (count < ActivityWelcom.app.get_COUNT_EXPENSE()) { // add category
                addItem(count, new Data(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        add,
                        mContext.getResources().getColor(R.color.flat_color0),
                        0,
                        false));
            } else { // show message buy more
                // The drop handler matches this id to open the shop.
                addItem(count, new Data(
                        "$#buy",
                        "",
                        "",
                        mContext.getResources().getText(R.string.fragment_home_premium).toString(),
                        "",
                        "",
                        "",
                        "",
                        0,
                        add_buy,
                        mContext.getResources().getColor(R.color.listview_purse_expense_bg),
                        100,
                        false));
            }
        }

        // Rows were already inserted one by one; this final call redraws the whole list once.
        updateList(mData);
    }// end_WriteDB

}
