/*
 * Builds the create-or-edit form for one category of kind purse, expense, debt, target or profit.
 * onCreateView takes the type, id and amount from a pending item in MyApplication, from saved
 * state or from the arguments, in that order. When an id is present it loads that category and its
 * budget row with status 1, inflates the content layout for the type and calls one matching
 * *Settings method, which binds the views and fills them. Views, the loaded category and budget,
 * and the currency and subtype lists are static fields, so they belong to the class and each new
 * form replaces the last one's references. The currency spinner keeps its accepted index in
 * currencyPosition, and its last entry opens a currency list screen instead of being selected.
 */
package ru.rallator.procoins.app.Category.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Category.Adapter.AdapterSpinnerItemsCurrency;
import ru.rallator.procoins.app.Category.Adapter.AdapterSpinnerSubtype;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Currency.ActivityCurrencyList;
import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.SubtypeArray;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

/**
 * Only one Settings method runs per view, chosen by the type string, so only the static views
 * found in that type's layout are rebound and the rest keep whatever an earlier form stored.
 */
public class PagerContext extends Fragment implements Activity {
    /**
     * Index of the last currency the user actually accepted. It is static, so it is shared by
     * every instance and survives between forms until a currency lookup changes it.
     */
    private static int currencyPosition = 0;
    private String type;
    /**
     * Null means a new category. A non-null id makes onCreateView load itemCategory and
     * itemBudget, and makes currencyListUpdate select the category's own currency.
     */
    public static String id;
    /**
     * Read from Settings in the constructor. Value 0 hides every budget field, and values 1 to 4
     * each pick a pair of hints for the value and budget inputs.
     */
    private int BUDGET_PERIOD;
    private boolean BUDGET;
    /**
     * Amount shown in etValue when nothing stored overrides it. When a pending item exists it
     * holds the balance that SQLiteClasses computes for that category.
     */
    private double value;
    public static ItemCategory itemCategory;
    public static ItemBudget itemBudget;
    /**
     * Static references that each Settings method overwrites with views from its own layout. A
     * field the chosen layout lacks keeps its earlier reference.
     */
    public static EditText etName, etPhone, etValue, etValueLimit, etBudget, tvDate;
    private LinearLayout llBudget;
    public static AppCompatSpinner spinnerCurrency, spinnerSubtype, spinnerDebt;
    public static SwitchCompat swBudget, swBalance, swReport;
    private TextInputLayout layoutInputBudget, layoutInputValue;
    /**
     * Currency codes from MyApplication.getCurrencyRate. The selection listener treats the last
     * element as the entry that opens the full list, not as a currency.
     */
    public static List<String> arrCurrency;
    /**
     * The two debt labels, rebuilt by setSpinnerDebt, which clears the list first so repeated
     * calls never add duplicate entries.
     */
    public static List<String> arrDebt = new ArrayList<>();
    /**
     * Purse subtypes in spinner order, so a spinner position is also an index into this list.
     */
    public static List<SubtypeArray.Subtype> subtypeList = new ArrayList<>();

    /**
     * Packs the values into the arguments bundle. onCreateView reads type, id and value back only
     * when there is no pending item and no saved state, and num is stored but never read here.
     */
    public static PagerContext newInstance(int num, String type, String id, double value) {
        PagerContext f = new PagerContext();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("type", type);
        args.putString("id", id);
        args.putDouble("value", value);
        f.setArguments(args);
        return f;
    }

    /**
     * Reads the budget flag and period once for each instance, so a later change in Settings only
     * takes effect in a newly created fragment.
     */
    public PagerContext() {
        this.BUDGET_PERIOD = Settings.getInstance(getContext()).build().getBudgetPeriod();
        this.BUDGET = Settings.getInstance(getContext()).build().isBudget();
    }

    /**
     * Rebuilds the currency adapter and selects the category's currency when id is set, otherwise
     * the default currency from Settings. spinnerCurrency must already be bound, and when id is
     * non-null itemCategory must already be loaded. If no code matches, the adapter's default
     * selection remains and currencyPosition keeps its old value.
     */
    public static void currencyListUpdate(Context context) {
        arrCurrency = MyApplication.getCurrencyRate(context);
        AdapterSpinnerItemsCurrency adapterCurr = new AdapterSpinnerItemsCurrency(context, 14, R.layout.item_spinner_currency, arrCurrency, 0);
        adapterCurr.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerCurrency.setAdapter(adapterCurr);
        // The loop stops at the first match. For example, with the list USD, EUR, BTC and a target
        // of EUR, g = 1 is selected and currencyPosition becomes 1.
        for (int g = 0, n = arrCurrency.size(); g < n; g++) {
            if (arrCurrency.get(g).equals(id != null ? itemCategory.CURRENCY :
                    Settings.getInstance(context).build().getCurrency())) {
                spinnerCurrency.setSelection(g, true);
                currencyPosition = g;
                break;
            }
        }
    }

    /**
     * Fills spinnerDebt with two fixed labels, so debtSettings must bind spinnerDebt before
     * calling this.
     */
    private static void setSpinnerDebt(Context context) {
        arrDebt.clear();
        arrDebt.add(context.getResources().getString(R.string.debt_return2));
        arrDebt.add(context.getResources().getString(R.string.debt_return1));

        AdapterSpinnerItemsCurrency adapterDebt = new AdapterSpinnerItemsCurrency(context, 14,
                R.layout.item_spinner_currency, arrDebt, 2);
        adapterDebt.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerDebt.setAdapter(adapterDebt);
    }

    /**
     * Works the same way as currencyListUpdate, but selects the code passed in rather than the
     * category's currency or the default one.
     */
    public static void currencyUpdate(Context context, String currency) {
        arrCurrency = MyApplication.getCurrencyRate(context);
        AdapterSpinnerItemsCurrency adapterCurr = new AdapterSpinnerItemsCurrency(context, 14, R.layout.item_spinner_currency, arrCurrency, 0);
        adapterCurr.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerCurrency.setAdapter(adapterCurr);
        for (int g = 0, n = arrCurrency.size(); g < n; g++) {
            if (arrCurrency.get(g).equals(currency)) {
                spinnerCurrency.setSelection(g, true);
                currencyPosition = g;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_category_context, container, false);

        FrameLayout container1 = (FrameLayout) v.findViewById(R.id.content);
        // A pending item in MyApplication takes precedence over both saved state and arguments.
        // Its stored VALUE goes through getBalanceCategory together with the id before it is
        // shown.
        if (MyApplication.get_UPDATE_ITEM_CATEGORY() != null) {
            type = MyApplication.get_UPDATE_ITEM_CATEGORY().TYPE;
            id = MyApplication.get_UPDATE_ITEM_CATEGORY().ID;
            value = SQLiteClasses.getBalanceCategory(getContext(), id,
                    MyApplication.get_UPDATE_ITEM_CATEGORY().VALUE);
        } else if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            id = savedInstanceState.getString("id");
            value = savedInstanceState.getDouble("value", 0);
        } else {
            type = getArguments().getString("type");
            id = getArguments().getString("id");
            value = getArguments().getDouble("value");
        }
        // The budget query uses the same filter as the later ones in expenseSettings and
        // profitSettings: this category's id with status 1. The category's icon and color are also
        // pushed into MyApplication.
        if (id != null) {
            itemCategory = MyApplication.GetParamCategory(getContext(), id);
            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL}, "id_category = ? and status = 1",
                    new String[]{id}, 0);
            MyApplication.set_IMAGE_CATEGORY(itemCategory.ICON);
            MyApplication.set_COLOR_CATEGORY(itemCategory.COLOR);
        } else {
            // Both statics are reset so that a category loaded by an earlier form is not shown in
            // a new, empty one.
            itemCategory = null;
            itemBudget = null;
        }
        // Purse and target are matched with contains, so any type string that includes those words
        // selects that layout. Expense, debt and profit need an exact match.
        if (type.contains("purse")) {
            getActivity().getLayoutInflater().inflate(R.layout.content_category_purse, container1, true);
            purseSettings(v);
        } else if (type.equals("expense")) {
            getActivity().getLayoutInflater().inflate(R.layout.content_category_expense, container1, true);
            expenseSettings(v);
        } else if (type.equals("debt")) {
            getActivity().getLayoutInflater().inflate(R.layout.content_category_debt, container1, true);
            debtSettings(v);
        } else if (type.contains("target")) {
            getActivity().getLayoutInflater().inflate(R.layout.content_category_target, container1, true);
            targetSettings(v);
        } else if (type.equals("profit")) {
            getActivity().getLayoutInflater().inflate(R.layout.content_category_profit, container1, true);
            profitSettings(v);
        }

        // Attached only after the Settings method has bound spinnerCurrency and set its first
        // selection, which is why it comes last.
        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last entry opens the full currency list
                if (position == arrCurrency.size() - 1) {
                    // Jumps back to the last accepted currency, so the open-list entry never stays
                    // selected, and then opens ActivityCurrencyList with the same 14 that is
                    // passed to the adapter.
                    parent.setSelection(currencyPosition);
                    Intent newActivity = new Intent(getContext(), ActivityCurrencyList.class);
                    newActivity.putExtra("activity", 14);
                    startActivity(newActivity);
                } else {
                    currencyPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    /**
     * Binds the purse fields, fills the subtype and currency spinners, and fills the text fields
     * from the category or from defaults.
     */
    private void purseSettings(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinner_currency);
        spinnerSubtype = (AppCompatSpinner) v.findViewById(R.id.spinner_subtype);
        etValue = (EditText) v.findViewById(R.id.et_value);
        etValueLimit = (EditText) v.findViewById(R.id.et_value_limit);
        LinearLayout llBalance = (LinearLayout) v.findViewById(R.id.ll_balance);
        swBalance = (SwitchCompat) v.findViewById(R.id.sw_balance);
        TextInputLayout layoutInputValueLimit = (TextInputLayout) v.findViewById(R.id.input_layout_value_limit);
        TextInputLayout layoutInputName = (TextInputLayout) v.findViewById(R.id.input_layout_name);
        layoutInputName.setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.input_layout_value)).setHintAnimationEnabled(false);
        layoutInputValueLimit.setHintAnimationEnabled(false);
        // getPosition is used below to map the stored SUBTYPE back to its spinner index.
        SubtypeArray arrayArraysSubtype = new SubtypeArray(getContext());
        subtypeList = arrayArraysSubtype.getTypes("purse");

        AdapterSpinnerSubtype adapterSubtype = new AdapterSpinnerSubtype(getContext(), R.layout.item_spinner_currency, subtypeList);
        adapterSubtype.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerSubtype.setAdapter(adapterSubtype);

        // This must run before the input filters, because they read the selected spinner position
        // to decide how many decimals to allow.
        currencyListUpdate(getContext());

        if (itemCategory != null) {
            // The switch is on whenever the stored type is anything other than exactly "purse".
            swBalance.setChecked(!itemCategory.TYPE.equals("purse"));
            etName.setText(itemCategory.NAME);
            spinnerSubtype.setSelection(arrayArraysSubtype.getPosition(itemCategory.SUBTYPE));
            etValueLimit.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE_LIMIT),
                    itemCategory.CURRENCY));

            // The balance in value is shown here, not the category's stored VALUE.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                    itemCategory.CURRENCY));
        } else {
            etValueLimit.setText(DoubleValue.StringToDouble("0",
                    Settings.getInstance(getContext()).build().getCurrency()));
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                    Settings.getInstance(getContext()).build().getCurrency()));
        }
        // The first argument, 10, is passed to InputFilterValue in every case. A BTC selection
        // allows 8 decimals and any other currency allows 2. The choice is made once at setup, so
        // changing the spinner later leaves the filter as it was.
        etValueLimit.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});

        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etValueLimit, "0");

        // Tapping anywhere on the row flips the switch.
        llBalance.setOnClickListener(view -> swBalance.setChecked(!swBalance.isChecked()));
        spinnerSubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The limit input is visible only while the selected subtype's id is "bank_card".
                layoutInputValueLimit.setVisibility(subtypeList.get(position).getId().equals("bank_card") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets up the expense form: budget hints and visibility, the name and amount, the budget
     * switch and the currency spinner.
     */
    private void expenseSettings(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinner_currency);
        etValue = (EditText) v.findViewById(R.id.et_value);
        etBudget = (EditText) v.findViewById(R.id.et_budget);
        llBudget = (LinearLayout) v.findViewById(R.id.ll_budget);
        swBudget = (SwitchCompat) v.findViewById(R.id.sw_budget);
        layoutInputValue = (TextInputLayout) v.findViewById(R.id.til_value);
        layoutInputBudget = (TextInputLayout) v.findViewById(R.id.til_budget);
        ((TextInputLayout) v.findViewById(R.id.input_layout_value)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.til_budget)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.til_value)).setHintAnimationEnabled(false);
        // This first pass hides all budget inputs when budgets are off or the period is 0, and
        // otherwise sets period-specific hints. A BUDGET_PERIOD outside 0 to 4 leaves the layout's
        // own hints in place.
        if (BUDGET) {
            switch (BUDGET_PERIOD) {
                case 0:
                    layoutInputValue.setVisibility(View.GONE);
                    layoutInputBudget.setVisibility(View.GONE);
                    llBudget.setVisibility(View.GONE);
                    v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
                    break;
                case 1:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.budget_week));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.budget_week1));
                    break;
                case 2:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.removal_category_budget34));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_create_expense_et_budget2));
                    break;
                case 3:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget1));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget3));
                    break;
                case 4:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget2));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget4));
                    break;
            }
        } else {
            layoutInputValue.setVisibility(View.GONE);
            layoutInputBudget.setVisibility(View.GONE);
            llBudget.setVisibility(View.GONE);
            v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }
        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);
            // Reloads the active budget row for this category with the same filter used in
            // onCreateView.
            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL}, "id_category = ? and status = 1",
                    new String[]{itemCategory.ID}, 0);

            // The switch is on only when an active budget row exists.
            swBudget.setChecked(itemBudget != null && itemBudget.STATUS == 1);

            // These formatted texts last only until budgetSet(true) below, which rewrites both
            // fields with plain String.valueOf numbers whenever itemCategory is set.
            etValue.setText(itemBudget != null && itemBudget.STATUS == 1 ? DoubleValue.StringToDouble(String.valueOf(itemBudget.VALUE),
                    itemCategory.CURRENCY) : DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE),
                    itemCategory.CURRENCY));
            etBudget.setText(itemBudget != null ? DoubleValue.StringToDouble(String.valueOf(itemBudget.VALUE),
                    itemCategory.CURRENCY) : DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE),
                    itemCategory.CURRENCY));
        } else {
            // On this branch itemCategory is null, so a non-null id would reach
            // itemCategory.CURRENCY. In practice the Settings currency is used because id is null
            // here.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                    id == null ? Settings.getInstance(getContext()).build().getCurrency() :
                            itemCategory.CURRENCY));
        }
        // Sets the amounts from the switch state and shows layoutInputValue only when the switch
        // is on. That can undo the hiding done above, so the next block runs again.
        budgetSet(true);

        // This second pass restores GONE for a period of 0 or when budgets are off, after
        // budgetSet has changed layoutInputValue's visibility. For periods 1 to 4 it only sets the
        // same hints again.
        if (BUDGET) {
            switch (BUDGET_PERIOD) {
                case 0:
                    layoutInputValue.setVisibility(View.GONE);
                    layoutInputBudget.setVisibility(View.GONE);
                    llBudget.setVisibility(View.GONE);
                    v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
                    break;
                case 1:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.budget_week));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.budget_week1));
                    break;
                case 2:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.removal_category_budget34));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_create_expense_et_budget2));
                    break;
                case 3:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget1));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget3));
                    break;
                case 4:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget2));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget4));
                    break;
            }
        } else {
            layoutInputValue.setVisibility(View.GONE);
            layoutInputBudget.setVisibility(View.GONE);
            llBudget.setVisibility(View.GONE);
            v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }

        // Selects the currency before the decimal filters are built, because they depend on the
        // selected code.
        currencyListUpdate(getContext());

        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});
        etBudget.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});

        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etBudget, "0");

        // Flipping the switch then calls budgetSet(false), which syncs the two amount fields and
        // toggles the value input.
        llBudget.setOnClickListener(view -> {
            swBudget.setChecked(!swBudget.isChecked());
            budgetSet(false);
        });
    }

    /**
     * Works like expenseSettings, but binds llBudget to the ll_balance row, and the budget row it
     * loads only sets the switch, not the text fields.
     */
    private void profitSettings(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        etValue = (EditText) v.findViewById(R.id.et_value);
        llBudget = (LinearLayout) v.findViewById(R.id.ll_balance);
        etBudget = (EditText) v.findViewById(R.id.et_budget);
        swBudget = (SwitchCompat) v.findViewById(R.id.sw_budget);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinner_currency);
        layoutInputValue = (TextInputLayout) v.findViewById(R.id.til_value);
        layoutInputBudget = (TextInputLayout) v.findViewById(R.id.til_budget);
        ((TextInputLayout) v.findViewById(R.id.input_layout_value)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.til_budget)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.til_value)).setHintAnimationEnabled(false);
        // etValue first gets the category's stored VALUE, and budgetSet(true) below then rewrites
        // both amount fields.
        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);

            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL}, "id_category = ? and status = 1",
                    new String[]{itemCategory.ID}, 0);
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE),
                    itemCategory.CURRENCY));
            swBudget.setChecked(itemBudget != null && itemBudget.STATUS == 1);
        } else {
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                    id == null ? Settings.getInstance(getContext()).build().getCurrency() :
                            itemCategory.CURRENCY));
        }
        // The currency is selected before the filters below, which read the selected code. In this
        // method that happens before budgetSet, unlike in expenseSettings.
        currencyListUpdate(getContext());
        budgetSet(true);

        // This visibility pass runs after budgetSet, so for a period of 0 or with budgets off it
        // overrides the value input's visibility that budgetSet set.
        if (BUDGET) {
            switch (BUDGET_PERIOD) {
                case 0:
                    layoutInputValue.setVisibility(View.GONE);
                    layoutInputBudget.setVisibility(View.GONE);
                    llBudget.setVisibility(View.GONE);
                    v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
                    break;
                case 1:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.budget_week));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.budget_week1));
                    break;
                case 2:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.removal_category_budget34));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_create_expense_et_budget2));
                    break;
                case 3:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget1));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget3));
                    break;
                case 4:
                    layoutInputValue.setHint(getContext().getResources().getString(R.string.activity_category_budget2));
                    layoutInputBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget4));
                    break;
            }
        } else {
            layoutInputValue.setVisibility(View.GONE);
            layoutInputBudget.setVisibility(View.GONE);
            llBudget.setVisibility(View.GONE);
            v.findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }

        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});
        etBudget.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});

        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etBudget, "0");

        llBudget.setOnClickListener(view -> {
            swBudget.setChecked(!swBudget.isChecked());
            budgetSet(false);
        });
    }

    /**
     * For an existing debt, the amount field and the direction spinner are hidden. For a new debt,
     * the amount is shown and the spinner stays hidden until the amount is non-zero.
     */
    private void debtSettings(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        etValue = (EditText) v.findViewById(R.id.et_value);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        swReport = (SwitchCompat) v.findViewById(R.id.sw_report);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinner_currency);
        spinnerDebt = (AppCompatSpinner) v.findViewById(R.id.spinner_debt);

        LinearLayout llReport = (LinearLayout) v.findViewById(R.id.ll_report);
        TextInputLayout layoutInputName = (TextInputLayout) v.findViewById(R.id.input_layout_name);
        layoutInputName.setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.input_layout_phone)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.input_layout_value)).setHintAnimationEnabled(false);

        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);
            etPhone.setText(itemCategory.PHONE);
            // SHOW_IN_REPORT is treated as a flag, where 1 means on.
            swReport.setChecked(itemCategory.SHOW_IN_REPORT == 1);
            v.findViewById(R.id.input_layout_value).setVisibility(View.GONE);
            spinnerDebt.setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.input_layout_value).setVisibility(View.VISIBLE);
            spinnerDebt.setVisibility(View.GONE);
        }

        currencyListUpdate(getContext());
        setSpinnerDebt(getContext());

        // Clearing the field writes "0" back into it, which fires this watcher again and then
        // hides the spinner. Only the exact text "0" hides it, so "0.00" or "5" shows it.
        etValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etValue.getText().toString())) {
                    etValue.setText("0");
                }
                spinnerDebt.setVisibility(etValue.getText().toString().equals("0") ? View.GONE : View.VISIBLE);
            }
        });

        llReport.setOnClickListener(view -> swReport.setChecked(!swReport.isChecked()));
    }

    /**
     * Sets up a target: name, amount, a balance switch and a date. The date is kept as text in the
     * category's PHONE field.
     */
    private void targetSettings(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        etValue = (EditText) v.findViewById(R.id.et_value);
        tvDate = (EditText) v.findViewById(R.id.et_date);
        LinearLayout llBalance = (LinearLayout) v.findViewById(R.id.ll_balance);
        swBalance = (SwitchCompat) v.findViewById(R.id.sw_balance);
        spinnerCurrency = (AppCompatSpinner) v.findViewById(R.id.spinner_currency);
        ((TextInputLayout) v.findViewById(R.id.input_layout_value)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.input_layout_date)).setHintAnimationEnabled(false);
        ((TextInputLayout) v.findViewById(R.id.input_layout_name)).setHintAnimationEnabled(false);

        currencyListUpdate(getContext());

        // This sets the starting amount first. When editing, the block below replaces it with the
        // category's stored VALUE.
        etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                id != null ? itemCategory.CURRENCY : Settings.getInstance(getContext()).build().getCurrency()));

        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, arrCurrency.get(spinnerCurrency.
                getSelectedItemPosition()).equals("BTC") ? 8 : 2)});

        Voids.editTextMaterialDefaultText(etValue, "0");

        if (itemCategory != null) {
            // The switch is on whenever the stored type is anything other than exactly "target".
            swBalance.setChecked(!itemCategory.TYPE.equals("target"));
            etName.setText(itemCategory.NAME);
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE),
                    itemCategory.CURRENCY));
            tvDate.setText(itemCategory.PHONE);
        }
        // Opens a date picker that starts at the stored date when editing, or at today for a new
        // target.
        tvDate.setOnClickListener(view -> {
                    final Calendar calendar = Calendar.getInstance();
                    // Only id is checked here, so this relies on itemCategory having been loaded
                    // whenever id is set.
                    if (id != null)
                        calendar.setTime(Voids.stringToDate(itemCategory.PHONE));

                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            (view1, year, monthOfYear, dayOfMonth) -> {
                                String year1 = String.valueOf(year);
                                // monthOfYear counts from zero, so 1 is added. A single digit is
                                // then padded, so month index 2 and day 5 become "03" and "05".
                                String month = String.valueOf((monthOfYear + 1));
                                String day = String.valueOf(dayOfMonth);
                                if (day.length() == 1) {
                                    day = "0" + day;
                                }
                                if (month.length() == 1) {
                                    month = "0" + month;
                                }
                                // The result is written in year-month-day form, the same form that
                                // Voids.stringToDate reads back in when the picker opens again.
                                tvDate.setText(year1 + "-" + month + "-" + day);
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    datePickerDialog.setThemeDark(true);
                    datePickerDialog.vibrate(true);
                    // The dialog is dismissed when the host pauses, so it is not left open across
                    // a pause.
                    datePickerDialog.dismissOnPause(true);
                    datePickerDialog.setAccentColor(Color.parseColor("#767A86"));
                    datePickerDialog.show(getActivity().getFragmentManager(),
                            "Datepickerdialog");
                }
        );

        llBalance.setOnClickListener(view -> swBalance.setChecked(!swBalance.isChecked()));
    }

    /**
     * With start set and a category loaded, etBudget gets the budget value if the switch is on and
     * a row exists, otherwise the category VALUE. etValue gets the budget value if the switch is
     * off and the row is active, otherwise the category VALUE. Because the non-short-circuit &
     * evaluates both operands, a null category falls through to the else branch.
     */
    private void budgetSet(boolean start) {
        if (start & itemCategory != null) {
            etBudget.setText(String.valueOf(swBudget.isChecked() &&
                    itemBudget != null ? itemBudget.VALUE : itemCategory.VALUE));
            etValue.setText(String.valueOf(!swBudget.isChecked() &&
                    itemBudget != null && itemBudget.STATUS == 1 ? itemBudget.VALUE : itemCategory.VALUE));
        } else {
            // When the switch is off, etBudget copies etValue and then etValue copies that same
            // text back, so both end up holding etValue's old text. When the switch is on, both
            // fields keep their text.
            etBudget.setText(!swBudget.isChecked() ? etValue.getText().toString() : etBudget.getText().toString());
            etValue.setText(!swBudget.isChecked() ? etBudget.getText().toString() : etValue.getText().toString());
        }
        // The value input is visible only while the switch is on.
        layoutInputValue.setVisibility(!swBudget.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the three values under the keys that onCreateView reads back, though they are used
     * only when no pending item exists in MyApplication.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("id", id);
        outState.putString("type", type);
        outState.putDouble("value", value);
        super.onSaveInstanceState(outState);
    }
}
