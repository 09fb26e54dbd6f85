/*
 * Dialog for changing the amount and direction of an existing debt item. onCreate fills the amount
 * field and a two-entry spinner from the DebtPaymentItem, tints the icon and header strip with the
 * item's colour, and wires the save button to UpdateOperation. UpdateOperation validates the text,
 * shifts the remainder by the change in amount, and writes type and IDs back into the same item.
 * It then hands the item to MyApplication, inserts a transaction row and broadcasts a debt-update
 * event before cancelling.
 */
package ru.rallator.procoins.app.Dialog.DebtEditValue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.adapter.currency.CurrencyAdapter;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class DialogDebtEditValue extends Dialog implements Activity {
    /**
     * UpdateOperation calls setters on this stored reference, so the caller's object sees the new
     * amount, remainder and type.
     */
    private DebtPaymentItem itemCategory;
    private Spinner spinnerDebt;

    /**
     * Index 0 is saved as "debt_profit" and index 1 as "debt_purse", so the order built in
     * setSpinnerDebt must match that mapping.
     */
    private List<String> arrDebt = new ArrayList<>();

    public DialogDebtEditValue(Context context, DebtPaymentItem itemCategory) {
        super(context);
        this.itemCategory = itemCategory;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View root = View.inflate(getContext(), R.layout.dialog_debt_edit_value, null);
        setContentView(root);

        if (getWindow() != null) getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout line = root.findViewById(R.id.shape_top);

        EditText etCalc = root.findViewById(R.id.et_value);
        spinnerDebt = root.findViewById(R.id.spinner_debt);

        ImageView ivIcon = root.findViewById(R.id.iv_icon);

        Button btnSave = root.findViewById(R.id.btn_save);

        /* Текст "Сумма" */
        TextInputLayout tilValueText = root.findViewById(R.id.input_layout_value);
        tilValueText.setHintAnimationEnabled(false);

        setSpinnerDebt(getContext());
        // Types "debt_profit" and "purse" select position 0 and any other type selects 1;
        // setSpinnerDebt must run first so the spinner has its adapter.
        spinnerDebt.setSelection((itemCategory.getType().equals("debt_profit") | itemCategory.getType().equals("purse")) ? 0 : 1);

        // The stored amount is formatted with two decimals for the item's currency, and the cursor
        // goes to the end for immediate editing.
        String value = MyApplication.DoubleToStr(itemCategory.getValue(), 2, itemCategory.getCurrency());
        etCalc.setText(value);
        etCalc.setSelection(value.length());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ivIcon.setImageResource(itemCategory.getIcon());

        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemCategory.getBg(), itemCategory.getBg()});
        shape.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the radius in pixels, so 200 rounds any icon up to 400 px across
        // into a circle.
        shape.setCornerRadius(200);
        ivIcon.setBackgroundDrawable(shape);

        GradientDrawable shape2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemCategory.getBg(), itemCategory.getBg()});
        shape2.setShape(GradientDrawable.RECTANGLE);
        // Corners come as x/y pairs, so only the top-left and top-right get a 4 px radius; alpha
        // 200 of 255 leaves the strip slightly translucent.
        shape2.setCornerRadii(new float[]{4, 4, 0, 0, 0, 0, 0, 0});
        shape2.setAlpha(200);
        line.setBackgroundDrawable(shape2);

        btnSave.setOnClickListener(v -> UpdateOperation(etCalc.getText().toString(), spinnerDebt.getSelectedItemPosition()));
    }

    private void setSpinnerDebt(Context context) {
        arrDebt.clear();
        arrDebt.add(context.getResources().getString(R.string.debt_return2));
        arrDebt.add(context.getResources().getString(R.string.debt_return1));

        CurrencyAdapter adapterCurr = new CurrencyAdapter(context, 14, R.layout.item_spinner_currency, arrDebt, 2);

        adapterCurr.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerDebt.setAdapter(adapterCurr);
    }

    private void UpdateOperation(String summ, int spinnerItemPosition) {
        // Empty text, text containing a minus sign and text that is not a number are rejected
        // with the same message.
        if (TextUtils.isEmpty(summ) | summ.contains("-")) {
            MyApplication.ToastShow(getContext(), getContext().getResources().getString(R.string.enter_some_value), "");
        } else {
            double summValue;
            try {
                summValue = Double.valueOf(summ);
            } catch (NumberFormatException e) {
                MyApplication.ToastShow(getContext(), getContext().getResources().getString(R.string.enter_some_value), "");
                // Returning here leaves the item and database untouched when the text does not
                // parse, e.g. "1,5".
                return;
            }

            /* Текущие значения долга */
            double valueTemp = itemCategory.getValue();
            // The old amount and remainder are read before setValue overwrites them. The remainder
            // moves by the same delta: amount 100 with 40 left, edited to 150, gives +50 and 90
            // left; edited to 60, it gives -40 and 0 left.
            double valueLeftTemp = itemCategory.getValueLeft();

        /* Установим значение сумма */
            itemCategory.setValue(summValue);

        /* Вычислим разницу между старой суммой и новой и установим её в остаток */
            double changeValue = (summValue - valueTemp);
            itemCategory.setValueLeft(valueLeftTemp + changeValue);

            // Вернем выбранное значение типа операции
            itemCategory.setType(spinnerItemPosition == 0 ? "debt_profit" : "debt_purse");
            itemCategory.setCategoryID(TextUtils.isEmpty(itemCategory.getCategoryID()) ? "0" : itemCategory.getCategoryID());
            itemCategory.setFromcategoryID(TextUtils.isEmpty(itemCategory.getFromcategoryID()) ? "0" : itemCategory.getFromcategoryID());

            /* Параметры установлены - обновим их */
            MyApplication.set_UPDATE_ITEM_CATEGORY_DEBT_HEADER(itemCategory);
            /* Занесем в базу */

            // Получим id счета или кошелька для Operations
            String _IDCPurse = ((itemCategory.getFromcategoryID()!=null && !itemCategory.getFromcategoryID().isEmpty()) && !itemCategory.getFromcategoryID().equals("0")) ? itemCategory.getFromcategoryID() : itemCategory.getCategoryID();

            // Определим id категории в зависимости от типа долга
            String categories_id = spinnerItemPosition == 0 ? _IDCPurse : "0";
            // Position 0 puts the account ID (the from-account when set and not "0", else the
            // category ID) in categories_id and "0" in categories_to_id. Position 1 swaps them,
            // and categories_to_id is passed ahead of categories_id.
            String categories_to_id = spinnerItemPosition == 0 ? "0" : _IDCPurse;

            // The raw entered text, not the parsed double, is passed for both amount arguments.
            SQLiteClasses.InsertTransactionBD(
                    DBHelper.getInstance(getContext()),
                    itemCategory.getId(),
                    User.getInstance(getContext()).getUser().getId(),
                    spinnerItemPosition == 0 ? "debt_profit" : "debt_purse",
                    categories_to_id,
                    categories_id,
                    "",
                    summ,
                    summ,
                    itemCategory.getCurrency(),
                    itemCategory.getDetail(),
                    1,
                    0,
                    "",
                    "",
                    itemCategory.getDateFrom(),
                    MyApplication.get_TOTIME(),
                    "",
                    "",
                    "");

            MainEvent.Builder mainEvent = MainEvent.newBuilder().updateDebt(true);
            DatabaseChangeEvent.getInstance().onChange(mainEvent.build());

            /* закроем диалог */
            DialogDebtEditValue.this.cancel();
        }
    }
}
