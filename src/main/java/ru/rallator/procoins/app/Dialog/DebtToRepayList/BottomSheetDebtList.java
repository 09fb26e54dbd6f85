/*
 * Shows, in a bottom sheet, the open debt operations of a category, and on a tap either closes the
 * chosen debt or opens a repayment calculator for it. onCreate loads the rows with getItemsDebt
 * and keeps a full copy in filterList. filter then refills the adapter's list, which is the same
 * object as items, with only the rows matching the category kind. onStart and cancel both use the
 * owner activity, so it must be set before the sheet is shown.
 */
package ru.rallator.procoins.app.Dialog.DebtToRepayList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Dialog.DebtCalculator.BottomSheetDebtCalculator;
import ru.rallator.procoins.app.Dialog.DebtToRepayList.Adapter.AdapterDebtList;
import ru.rallator.procoins.app.Dialog.DebtToRepayList.Adapter.Items;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

import static ru.rallator.procoins.app.MyApplication.DoubleToString;
import static ru.rallator.procoins.app.MyApplication.GetParamCategory;
import static ru.rallator.procoins.app.MyApplication.ToastShow;
import static ru.rallator.procoins.app.MyApplication.get_ID_CATEGORY_TOUCH;
import static ru.rallator.procoins.app.MyApplication.get_TODAY;

public class BottomSheetDebtList extends BottomSheetDialog {

    private ItemCategory itemCategory;
    private ItemCategory itemFromcategory;
    private boolean close;
    private Context context;
    private AdapterDebtList adapter;
    private int type = 0;
    private List<Items> items;
    private List<Items> filterList = new ArrayList<>();
    private TextView tvLabel;
    private Dialog dialog;

    /**
     * The source category is read from the currently touched category at construction time and is
     * later handed to the calculator.
     */
    public BottomSheetDebtList(@NonNull Context context, final ItemCategory itemCategory, boolean close) {
        super(context);
        this.context = context;
        this.close = close;
        this.itemCategory = itemCategory;
        this.itemFromcategory = GetParamCategory(context, get_ID_CATEGORY_TOUCH());
        this.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.bottomsheet_debt_list, null);
        setContentView(view);

        tvLabel = findViewById(R.id.tv_label);
        RecyclerView rv_list = findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(layoutManager);

        // For a purse, debts are looked up under the touched category's ID instead of the purse's
        // own, and the list kind becomes 1; any other category uses its own ID and kind 0.
        String stringId = itemCategory.TYPE.contains("purse") ? MyApplication.get_ID_CATEGORY_TOUCH() : itemCategory.ID;
        items = getItemsDebt(stringId);
        // filterList keeps an unfiltered copy because filter clears the adapter's list, which is
        // items itself; without the copy, the first filter call would erase every row.
        filterList.addAll(items);
        type = itemCategory.TYPE.contains("purse") ? 1 : 0;

        adapter = new AdapterDebtList(context, items);
        rv_list.setAdapter(adapter);
        filter(type);
        tvLabel.setText(context.getResources().getString(type == 0 ? R.string.activity_info_transaction_dialog_debt3 : R.string.activity_info_transaction_dialog_debt4));


        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.flat_color2), context.getResources().getColor(R.color.flat_color2)});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Eight equal values round all four corners of the label by 50 px.
        gradientDrawable.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
        tvLabel.setBackgroundDrawable(gradientDrawable);

        // Position indexes items, which after filter holds exactly the visible rows, so a tap maps
        // to the row shown.
        rv_list.addOnItemTouchListener(new RecyclerItemClickListener(context, (view1, position) -> {

            if (close) {
                // Close mode marks the debt closed in the database, toasts its remaining value in
                // the category's currency, and posts a MainEvent with updateDebt so other screens
                // reload debts.
                SQLiteClasses.CloseDebtOperation(context, items.get(position).getUid(), User.getInstance(context).getUser().getId());
                ToastShow(context, DoubleToString(items.get(position).getValue(), 2, itemCategory.CURRENCY) + " " + CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY) + " - " + context.getResources().getString(R.string.debt_list4), "");
                DatabaseChangeEvent.getInstance().onChange(MainEvent.newBuilder()
                        .updateDebt(true)
                        .build());

            } else {
                // Opens the calculator preloaded with the remaining amount and the operation uid;
                // the cast requires the sheet to be built with an Activity context.
                BottomSheetDialog debtCalculator = new BottomSheetDebtCalculator(context, itemCategory, itemFromcategory, items.get(position).getValue(), items.get(position).getUid());
                debtCalculator.setOwnerActivity((Activity) context);
                debtCalculator.show();
            }

            // Both branches end by cancelling, which also restores immersive mode.
            cancel();
        }));

    }

    /**
     * Загружает открытые долговые операции категории с остатком, не погашенным дочерними операциями
     */
    private List<Items> getItemsDebt(String id) {
        SQLiteDatabase mDb = DBHelper.getInstance(context).getReadableDatabase();
        List<Items> items = new ArrayList<>();

        // Selects the user's active (status 1) transactions that involve the ID on either side,
        // are not themselves child repayments, are not marked close, and are dated 2000-01-01
        // through today, newest first. The column indexes used below are 1 value_currency, 2 type,
        // 5 uid, 6 description, 7 category and 8 fromcategory.
        String selectQuery = "SELECT T.value, T.value_currency, T.type, T.data, T.data2, T.uid, T.description, T.category, T.fromcategory " +
                "FROM tb_transaction AS T " +
                "WHERE T.login = ? AND T.status = 1 AND (T.fromcategory = ? or T.category = ?) " +
                "AND (T.child = '' or T.child = 0) AND T.iteration != 'close' " +
                "AND T.data BETWEEN ? AND ? " +
                "ORDER BY T.data DESC, T.time DESC";
        Cursor cursor = mDb.rawQuery(selectQuery,
                new String[]{User.getInstance(context).getUser().getId(),
                        id, id, "2000-01-01", get_TODAY()});
        double valueCategory, valueChild2;
        Items item;
        String iconCategory, iconFromcategory;
        String currencyCategory, currencyFromcategory;
        String nameCategory, nameFromcategory;
        String[] whereargs;
        Cursor cursor2;
        int colorCategory, colorFromcategory;


        if (cursor.moveToFirst()) {
            do {
                ItemCategory category = GetParamCategory(context, cursor.getString(7));
                ItemCategory fromcategory = GetParamCategory(context, cursor.getString(8));

                currencyCategory = category.CURRENCY;
                nameCategory = category.NAME;
                iconCategory = category.ICON;
                colorCategory = category.COLOR;

                currencyFromcategory = fromcategory.CURRENCY;
                nameFromcategory = fromcategory.NAME;
                iconFromcategory = fromcategory.ICON;
                colorFromcategory = fromcategory.COLOR;

                // Сумма в валюте кошелька, если операция идёт из кошелька
                valueCategory = cursor.getDouble(fromcategory.TYPE.equals("purse") ? 1 : 0);

                // Ищу в транзакции все отсрочки под эту операцию
                whereargs = new String[]{String.valueOf(category.ID), cursor.getString(5), "2000-01-01", get_TODAY()};
                // Sums the repayments whose child field holds this operation's uid. The CASE
                // returns the value sum or the value_currency sum depending on whether
                // fromcategory equals the operation's category ID.
                String select_child = "SELECT (CASE WHEN T.fromcategory = ? THEN sum(T.value) ELSE sum(T.value_currency) END)  " +
                        "FROM tb_transaction AS T " +
                        "WHERE T.child = ? and T.status = 1 " +
                        "AND T.child != 0 " +
                        "AND T.data BETWEEN ? AND ?";
                cursor2 = mDb.rawQuery(select_child, whereargs);

                // An aggregate without GROUP BY always yields one row; with no children the sum is
                // NULL, and getDouble reads it as 0.
                if (cursor2.moveToFirst()) valueChild2 = cursor2.getDouble(0);
                else valueChild2 = 0;
                cursor2.close();

                // Remaining = original − repaid; for example, original 1000 with children summing
                // 250 gives 750.
                double globalvalue2 = ((valueCategory + (valueChild2 * -1)));
                // The row is kept only if the remaining amount, rounded half-up to 2 decimals, is
                // nonzero. A leftover of 0.004 rounds to 0.00 and the debt is dropped, while kept
                // rows store the unrounded value.
                double globalvalue22 = new BigDecimal(globalvalue2).setScale(2, RoundingMode.HALF_UP).floatValue();
                if (globalvalue22 != 0) {
                    // A purse source combined with a nonzero category column selects the
                    // category's currency as well as its name, icon and color.
                    boolean fromPurse = fromcategory.TYPE.equals("purse") & cursor.getInt(7) != 0;
                    // Без категории-источника отображается сама категория
                    boolean useCategory = fromPurse || cursor.getInt(8) == 0;
                    // Name, icon and color come from the category when the source is a purse or
                    // absent, and otherwise from the source category.
                    item = new Items(cursor.getString(5),
                            useCategory ? nameCategory : nameFromcategory,
                            globalvalue2, valueCategory,
                            fromPurse ? currencyCategory : currencyFromcategory,
                            cursor.getString(6),
                            useCategory ? iconCategory : iconFromcategory,
                            useCategory ? colorCategory : colorFromcategory,
                            cursor.getString(2));
                    items.add(item);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return items;
    }


    /**
     * Kind 0 keeps debt_profit and purse rows and kind 1 keeps all other rows; any other kind
     * leaves the list empty.
     */
    private void filter(int type) {
        adapter.getItems().clear();
        for (Items d : filterList) {
            switch (type) {
                case 0:
                    if (d.getType().equals("debt_profit") || d.getType().equals("purse"))
                        adapter.addItem(d);
                    break;

                case 1:
                    if (!(d.getType().equals("debt_profit") || d.getType().equals("purse")))
                        adapter.addItem(d);
                    break;
            }


            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dims the backdrop only slightly (0.1), makes the window full screen with a transparent
     * background, and clears the two focus flags so the sheet can take focus and the soft
     * keyboard. It then shows the owner activity's system bars.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getOwnerActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * After cancelling, re-enables immersive mode on the owner activity, undoing the visible
     * system UI that onStart set.
     */
    @Override
    public void cancel() {
        super.cancel();
        MyApplication.enableImmersiveMode(getOwnerActivity());
    }

}
