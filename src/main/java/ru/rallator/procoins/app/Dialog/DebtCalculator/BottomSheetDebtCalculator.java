/*
 * A bottom-sheet calculator for repaying part or all of a debt between two categories, which may
 * use different currencies. The constructor captures the target and source categories, the
 * remaining debt and the parent transaction. onCreate prefills both amount fields, converting
 * between currencies with MyApplication.TranslateCurrency. It sends every keypad, date and
 * navigation tap through one click listener that edits whichever field selectEditText points to.
 * Enter runs WriteDebt, which validates the entry, caps an overpayment at the remaining debt,
 * records a job when the debt is settled, inserts the repayment and publishes the operation
 * through MyApplication before notifying the home screen and cancelling.
 */
package ru.rallator.procoins.app.Dialog.DebtCalculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import ru.rallator.procoins.app.Dialog.DebtToRepayList.BottomSheetDebtList;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class BottomSheetDebtCalculator extends BottomSheetDialog {

    private Context context;
    private Dialog dialog;

    /**
     * Stays false until the first keypad edit, so inputNumber can replace the prefilled amount
     * instead of appending to it; backspace and the point key also set it, so digits typed after
     * them append.
     */
    private boolean editable = false;
    /**
     * Remaining debt passed in as sum_start, in the currency of whichever category the parent
     * transaction is booked on: itemCategory if its ID matches, otherwise itemFromcategory.
     */
    private double value;
    /**
     * Target category; tvValue always holds amounts in its currency.
     */
    private ItemCategory itemCategory;
    /**
     * Source category; tvValueCurrency holds amounts in its currency.
     */
    private ItemCategory itemFromcategory;
    /**
     * Parent debt transaction looked up by id_parent; its CATEGORY decides which field shows value
     * directly, and its ID links the inserted repayment and any job to it.
     */
    private ItemTransaction itemTransaction;

    /**
     * Field that receives keypad input; it starts as tvValue and switches when either amount field
     * is tapped.
     */
    private TextView selectEditText;
    private TextView tvValue;
    private TextView tvValueCurrency;
    private EditText etComments;
    private EditText etDate;

    public BottomSheetDebtCalculator(final Context context, ItemCategory category, ItemCategory fromcategory, double sum_start, String id_parent) {
        super(context);
        this.context = context;
        this.itemCategory = category;
        this.itemFromcategory = fromcategory;
        this.value = sum_start;
        this.itemTransaction = MyApplication.getTransaction(context, id_parent);
        // Kept so onStart can reach the dialog's window.
        dialog = this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the bottom sheet view
        View bottomSheetView = View.inflate(getContext(), R.layout.bottomsheet_debt_calculator, null);
        setContentView(bottomSheetView);

        // call the bottom sheet behavior
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) bottomSheetView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            // Posted so the height is read after layout; a peek height equal to the full content
            // height opens the sheet with all of it visible.
            bottomSheetView.post(() -> ((BottomSheetBehavior) behavior).setPeekHeight(bottomSheetView.getHeight()));
        }

        tvValue = (TextView) bottomSheetView.findViewById(R.id.tv_value);
        tvValueCurrency = (TextView) bottomSheetView.findViewById(R.id.tv_value_currency);
        etComments = (EditText) bottomSheetView.findViewById(R.id.et_detail);
        etDate = (EditText) bottomSheetView.findViewById(R.id.et_date);

        TextView tvValueLeft = (TextView) bottomSheetView.findViewById(R.id.tv_value_left);

        ImageView ivBack = (ImageView) bottomSheetView.findViewById(R.id.iv_back);

        Button btnEnter = (Button) bottomSheetView.findViewById(R.id.btn_enter);
        TextView tv0 = (TextView) bottomSheetView.findViewById(R.id.tv0);
        TextView tv1 = (TextView) bottomSheetView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) bottomSheetView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) bottomSheetView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) bottomSheetView.findViewById(R.id.tv4);
        TextView tv5 = (TextView) bottomSheetView.findViewById(R.id.tv5);
        TextView tv6 = (TextView) bottomSheetView.findViewById(R.id.tv6);
        TextView tv7 = (TextView) bottomSheetView.findViewById(R.id.tv7);
        TextView tv8 = (TextView) bottomSheetView.findViewById(R.id.tv8);
        TextView tv9 = (TextView) bottomSheetView.findViewById(R.id.tv9);
        TextView tvPoint = (TextView) bottomSheetView.findViewById(R.id.tv_point);
        ImageView ivBackspace = (ImageView) bottomSheetView.findViewById(R.id.iv_backspace);

        // setSelected drives the highlighted look, so exactly one amount field appears active at a
        // time.
        selectEditText = tvValue;
        selectEditText.setSelected(true);
        tvValueCurrency.setSelected(false);

        // With one shared currency no conversion is needed, so the second field and the conversion
        // icon are hidden and tvValue is centred.
        if (itemCategory.CURRENCY.equals(itemFromcategory.CURRENCY)) {
            bottomSheetView.findViewById(R.id.fl_value_to).setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.iv_trans).setVisibility(View.GONE);
            tvValue.setGravity(Gravity.CENTER);
        }

        ((TextView) bottomSheetView.findViewById(R.id.tv_currency_from)).setText(itemFromcategory.CURRENCY);
        ((TextView) bottomSheetView.findViewById(R.id.tv_currency_to)).setText(itemCategory.CURRENCY);
        // Defaults to today; WriteDebt stores etDate's text exactly as shown.
        etDate.setText(MyApplication.get_TODAY());

        // The side matching the parent transaction gets value formatted to two places and the
        // other side gets its conversion; with value 100 booked on the target, tvValue shows 100
        // and tvValueCurrency the source-currency equivalent.
        if (itemTransaction.getCATEGORY().equals(itemCategory.ID)) {
            tvValue.setText(MyApplication.DoubleToStr(value, 2, itemCategory.CURRENCY));

            // Parses the formatted text back with Double.valueOf, which throws
            // NumberFormatException if that text is not a plain number.
            tvValueCurrency.setText(DoubleValue.StringToDouble(String.valueOf(MyApplication.TranslateCurrency(context,
                    itemCategory.CURRENCY, itemFromcategory.CURRENCY,
                    Double.valueOf(tvValue.getText().toString()))), itemFromcategory.CURRENCY));
        } else {
            tvValueCurrency.setText(MyApplication.DoubleToStr(value, 2, itemFromcategory.CURRENCY));

            tvValue.setText(DoubleValue.StringToDouble(String.valueOf(MyApplication.TranslateCurrency(context,
                    itemFromcategory.CURRENCY, itemCategory.CURRENCY, value)), itemCategory.CURRENCY));
        }

        // Whichever side has TYPE "debt" supplies the currency for the remaining-amount label; if
        // neither does, the source category is used.
        ItemCategory debtCategory = (itemCategory.TYPE.equals("debt")) ? itemCategory : itemFromcategory;

        String text_lest = context.getResources().getString(R.string.debt_bottomssheet_calc2) + " " + MyApplication.DoubleToString(value, 2, debtCategory.CURRENCY)
                + " " + CurrencyManager.getInstance().getSymbol(debtCategory.CURRENCY);
        tvValueLeft.setText(text_lest);

        // Keeps tvValueCurrency as the converted mirror of tvValue while the user types. RxBinding
        // also emits the current text on subscribe; that first emission is skipped so the
        // prefilled amounts stay as set above.
        RxTextView.textChanges(tvValue)
                .skipInitialValue()
                .subscribe(c -> {
                    // With equal currencies nothing is mirrored; WriteDebt then reads only
                    // tvValue.
                    if (itemCategory.CURRENCY.equals(itemFromcategory.CURRENCY)) {
                        return;
                    }
                    // Runs on every change to tvValue, including keypad edits; a trailing point
                    // still parses, so "12." converts as 12.0. Edits to tvValueCurrency have no
                    // such subscription and never update tvValue.
                    tvValueCurrency.setText(DoubleValue.StringToDouble(String.valueOf(MyApplication.TranslateCurrency(getContext(),
                            itemCategory.CURRENCY, itemFromcategory.CURRENCY,
                            Double.valueOf(tvValue.getText().toString()))), itemFromcategory.CURRENCY));
                });

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.iv_back:
                    // Returns to the debt list for the same target category, then cancels this
                    // sheet; the cast requires context to be an Activity.
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDebtList(context, itemCategory, false);
                    bottomSheetDialog.setOwnerActivity((Activity) context);
                    bottomSheetDialog.show();

                    cancel();
                    break;
                case R.id.btn_enter:
                    WriteDebt();
                    break;
                case R.id.et_date:
                    showDateDialog();
                    break;
                case R.id.iv_backspace:
                    // Drops the last character, and a single character becomes "0": "12" gives
                    // "1", "5" gives "0".
                    selectEditText.setText((selectEditText.getText().toString().length() != 1) ? selectEditText.getText().toString().substring(0, selectEditText.getText().toString().length() - 1) : "0");
                    editable = true;
                    break;
                case R.id.tv_point:
                    // Appends a point only if the text has none yet: "12" becomes "12.", while
                    // "12.5" is left unchanged.
                    selectEditText.setText(selectEditText.getText().toString()
                            + ((!selectEditText.getText().toString().contains(".")) ? "." : ""));
                    editable = true;
                    break;
                // Reselects tvValue and normalises its text through DoubleValue.StringToDouble,
                // then refreshes the mirror: converted when currencies differ, otherwise a copy
                // with commas removed.
                case R.id.tv_value:
                    selectEditText = tvValue;
                    tvValue.setSelected(true);
                    tvValueCurrency.setSelected(false);
                    selectEditText = tvValue;
                    tvValue.setSelected(true);
                    tvValueCurrency.setSelected(false);
                    if (selectEditText == tvValue) {
                        tvValue.setText(DoubleValue.StringToDouble(selectEditText.getText().toString(), itemCategory.CURRENCY));
                        if (!itemFromcategory.CURRENCY.equals(itemCategory.CURRENCY)) {
                            tvValueCurrency.setText(DoubleValue.StringToDouble(String.valueOf(MyApplication.TranslateCurrency(context,
                                    itemCategory.CURRENCY, itemFromcategory.CURRENCY,
                                    Double.valueOf(tvValue.getText().toString()))), itemFromcategory.CURRENCY));
                        } else {
                            tvValueCurrency.setText(tvValue.getText().toString().replaceAll(",", ""));
                        }
                    }
                    break;
                case R.id.tv_value_currency:
                    selectEditText = tvValueCurrency;
                    tvValue.setSelected(false);
                    tvValueCurrency.setSelected(true);
                    selectEditText = tvValueCurrency;
                    tvValue.setSelected(false);
                    tvValueCurrency.setSelected(true);
                    // Makes tvValueCurrency the keypad target and normalises its current text;
                    // tvValue is not recalculated from it.
                    tvValueCurrency.setText(DoubleValue.StringToDouble(selectEditText.getText().toString(), itemCategory.CURRENCY));
                    break;
                // Each digit key passes its digit to inputNumber for the selected field.
                case R.id.tv0:
                    inputNumber(selectEditText, "0");
                    break;
                case R.id.tv1:
                    inputNumber(selectEditText, "1");
                    break;
                case R.id.tv2:
                    inputNumber(selectEditText, "2");
                    break;
                case R.id.tv3:
                    inputNumber(selectEditText, "3");
                    break;
                case R.id.tv4:
                    inputNumber(selectEditText, "4");
                    break;
                case R.id.tv5:
                    inputNumber(selectEditText, "5");
                    break;
                case R.id.tv6:
                    inputNumber(selectEditText, "6");
                    break;
                case R.id.tv7:
                    inputNumber(selectEditText, "7");
                    break;
                case R.id.tv8:
                    inputNumber(selectEditText, "8");
                    break;
                case R.id.tv9:
                    inputNumber(selectEditText, "9");
                    break;
            }
        };
        // One listener serves every control; the switch on view id picks the action.
        tv0.setOnClickListener(onClickListener);
        tv1.setOnClickListener(onClickListener);
        tv2.setOnClickListener(onClickListener);
        tv3.setOnClickListener(onClickListener);
        tv4.setOnClickListener(onClickListener);
        tv5.setOnClickListener(onClickListener);
        tv6.setOnClickListener(onClickListener);
        tv7.setOnClickListener(onClickListener);
        tv8.setOnClickListener(onClickListener);
        tv9.setOnClickListener(onClickListener);
        etDate.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        tvPoint.setOnClickListener(onClickListener);
        tvValue.setOnClickListener(onClickListener);
        btnEnter.setOnClickListener(onClickListener);
        ivBackspace.setOnClickListener(onClickListener);
        tvValueCurrency.setOnClickListener(onClickListener);
    }

    /**
     * On the first keypad press the field is reset to "0", so the digit replaces the prefill.
     * After that a lone "0" is replaced and anything else is extended: prefilled "150" then 7
     * gives "7", then 5 gives "75"; "0" then 0 stays "0".
     */
    private void inputNumber(TextView editText, String s) {
        if (!editable) {
            editText.setText("0");
            editable = true;
        }
        editText.setText((!editText.getText().toString().equals("0")) ? editText.getText().toString() + s : s);
    }

    private void WriteDebt() {
        // A new timestamp-based id for the repayment row; it is generated before validation, so a
        // rejected attempt simply discards it.
        String id = MyApplication.TimeStamp("");
        String type = getTypeOperation();
        // A category must already be stored as touched in MyApplication; its id is recorded with
        // the repayment alongside itemCategory.ID.
        if (TextUtils.isEmpty(MyApplication.get_ID_CATEGORY_TOUCH())) {
            MyApplication.ToastShow(context, context.getResources().getString(R.string.activity_info_transaction_dialog_debt_value_category), "");
            return;
        }
        if (TextUtils.isEmpty(tvValue.getText().toString())) {
            MyApplication.ToastShow(context, context.getResources().getString(R.string.removal_transaction_dialog_sum), "");
            return;
        }
        // A zero amount gets the same message as an empty one.
        if (Double.valueOf(tvValue.getText().toString()) == 0) {
            MyApplication.ToastShow(context, context.getResources().getString(R.string.removal_transaction_dialog_sum), "");
            return;
        }
        // Entered amount in the same currency as value, so the overpayment test below compares
        // like with like.
        double value_to = (itemTransaction.getCATEGORY().equals(itemCategory.ID))
                ? Double.valueOf(tvValue.getText().toString()) : Double.valueOf(tvValueCurrency.getText().toString());
        double value_from = value;

        // Если введённая пользователем сумма больше чем сумма долга
        if (value_to > value_from) {
            // An overpayment is capped at the full debt: value_to and value_from are the remaining
            // sum in itemCategory's and itemFromcategory's currency respectively.
            boolean debtOnTarget = itemTransaction.getCATEGORY().equals(itemCategory.ID);
            // With the debt on the target, entering 130 against 100 gives value_to 100 and
            // value_from 100 converted to the source currency. Otherwise value_from stays 100 and
            // value_to is its conversion into the target currency.
            value_to = debtOnTarget ? value : MyApplication.TranslateCurrency(context, itemFromcategory.CURRENCY, itemCategory.CURRENCY, value);
            value_from = debtOnTarget ? MyApplication.TranslateCurrency(context, itemCategory.CURRENCY, itemFromcategory.CURRENCY, value) : value;

            // Долг погашен полностью
            updateJob(itemTransaction.getID(), User.getInstance(context).getUser().getId());
        } else {
            // For a partial or exact payment, value_to always comes from tvValue, while value_from
            // comes from tvValueCurrency only when the currencies differ.
            value_to = Double.valueOf(tvValue.getText().toString());
            value_from = itemCategory.CURRENCY.equals(itemFromcategory.CURRENCY)
                    ? Double.valueOf(tvValue.getText().toString()) : Double.valueOf(tvValueCurrency.getText().toString());

            // Долг погашен полностью
            double entered = (itemTransaction.getCATEGORY().equals(itemCategory.ID) || itemCategory.CURRENCY.equals(itemFromcategory.CURRENCY))
                    ? Double.valueOf(tvValue.getText().toString()) : Double.valueOf(tvValueCurrency.getText().toString());
            // Exact double equality: with a debt of 100, entering 100 records a job, but 99.99
            // does not.
            if (entered == value) {
                updateJob(itemTransaction.getID(), User.getInstance(context).getUser().getId());
            }
        }

        // The amounts are stored as strings, with itemCategory's currency, the comment text, the
        // chosen date and the parent transaction's ID.
        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context),
                id,
                User.getInstance(context).getUser().getId(),
                type,
                itemCategory.ID,
                MyApplication.get_ID_CATEGORY_TOUCH(),
                "",
                String.valueOf(value_to),
                String.valueOf(value_from),
                itemCategory.CURRENCY,
                etComments.getText().toString(),
                1,
                0,
                "",
                "",
                etDate.getText().toString(),
                MyApplication.get_TOTIME(),
                "",
                itemTransaction.getID(),
                ""
        );

        // Chooses between two messages by whether value equals value_to; both show value_to with
        // the target currency symbol.
        MyApplication.ToastShow(context, (value == value_to
                        ? context.getResources().getString(R.string.activity_info_transaction_dialog_debt_toast)
                        : context.getResources().getString(R.string.debt_paid_back))
                        + " " + MyApplication.DoubleToString(value_to, 2, itemCategory.CURRENCY)
                        + " " + CurrencyManager.getInstance().getSymbol(itemCategory.CURRENCY),
                "");

        // Publishes the operation type, both category types and the pair {value_to, value_from}
        // through MyApplication setters for code outside this dialog.
        MyApplication.set_TYPE_OPERATION(type);
        MyApplication.set_TYPE_CATEGORY(itemCategory.TYPE);
        MyApplication.set_TYPE_FROMCATEGORY(itemFromcategory.TYPE);

        MyApplication.set_VALUE_OPERATION(new double[]{value_to, value_from});

        // The static handler is null until the home screen sets it; messages 4 then 5 are sent
        // only when it exists.
        if (FragmentHomeScreen.h != null) {
            FragmentHomeScreen.h.sendEmptyMessage(4);
            FragmentHomeScreen.h.sendEmptyMessage(5);
        }

        // Goes through the cancel override, so immersive mode is restored after saving.
        cancel();
    }

    /**
     * Both conditions are evaluated with the non-short-circuit &. A "debt" target with a source
     * type containing "purse" gives debt_child_purse, and the reverse gives debt_child_profit. Any
     * other pairing returns an empty string, which WriteDebt still stores.
     */
    private String getTypeOperation() {
        if (itemCategory.TYPE.equals("debt") & itemFromcategory.TYPE.contains("purse")) {
            return "debt_child_purse";
        } else if (itemCategory.TYPE.contains("purse") & itemFromcategory.TYPE.equals("debt")) {
            return "debt_child_profit";
        }
        return "";
    }

    private void showDateDialog() {
        // The picker always opens on today, not on the date currently in etDate.
        Calendar now = Calendar.getInstance();
        now.setTime(Voids.stringToDate(MyApplication.get_TODAY()));
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    String year1 = String.valueOf(year);
                    // Month indices are zero-based, so 1 is added. Values are zero-padded to two
                    // digits, so month index 2 becomes "03" and day 5 becomes "05", matching the
                    // year-month-day text.
                    String month = String.valueOf(monthOfYear + 1);
                    String day = String.valueOf(dayOfMonth);

                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    etDate.setText(year1 + "-" + month + "-" + day);
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setThemeDark(true);
        datePickerDialog.vibrate(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.setAccentColor(Color.parseColor("#767A86"));
        // Uses the framework fragment manager of the Activity that context must be.
        datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
    }

    // записываем задание для транзакции долга
    private void updateJob(String id_transaction, String id_user) {
        // Adds a job row with a fresh timestamp id for the given user and transaction; its other
        // fields are empty or 0.
        SQLiteClasses.InsertJobBD(context,
                MyApplication.TimeStamp(""),
                id_user,
                id_transaction,
                "",
                "",
                0,
                ""
        );
    }

    /**
     * Bottom Sheet Callback
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Swiping the sheet fully away dismisses it directly, which does not pass through the
            // cancel override below.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        // Slide progress is ignored.
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Lowers the dim behind the sheet; the attributes are set back so the window applies the
        // change.
        dialog.getWindow().getAttributes().dimAmount = 0.1f;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        // A full-screen window with a transparent background leaves the sheet's own layout
        // visible.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing these flags lets the dialog take focus and work with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Shows the system bars on the owner activity while the sheet is open; cancel re-enables
        // immersive mode.
        dialog.getOwnerActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void cancel() {
        // The dialog is cancelled first, then immersive mode is restored on the owner activity.
        super.cancel();
        MyApplication.enableImmersiveMode(getOwnerActivity());
    }
}
