/*
 * Runs the create/edit page for a debt category, which has two subtypes, a plain debt and a
 * credit, chosen in a spinner that switches between two containers. Each switch calls
 * debtCustomize or creditCustomize. These bind the subtype's widgets and point the shared base
 * fields etValue and spinnerCurrency at the visible container, so later reads of value and
 * currency follow the subtype on screen. save sends the work to saveDebt or saveCredit. Each
 * validates, writes the category, and may write operations and a percent record, then publishes a
 * DatabaseChangeEvent and calls saveListener. The presenter supplies the purse list through
 * setListCategory and the stored credit operation and percent.
 */
package ru.rallator.procoins.app.Category.pager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.Category.adapter.category.CategoryAdapter;
import ru.rallator.procoins.app.Category.adapter.category.CategoryItem;
import ru.rallator.procoins.app.Category.adapter.category.EmptyItem;
import ru.rallator.procoins.app.Category.adapter.category.Item;
import ru.rallator.procoins.app.Category.adapter.currency.CurrencyAdapter;
import ru.rallator.procoins.app.Category.pager.base.PagerGeneral;
import ru.rallator.procoins.app.Category.presenter.CategoryDebtPresenter;
import ru.rallator.procoins.app.Category.presenter.CategoryDebtView;
import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Instruments.creditCalculate.domain.CreditManager;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class PagerGeneralDebt extends PagerGeneral implements CategoryDebtView {

    private final static int REQUEST_CONTACTS = 1;
    /**
     * Request code for the contact picker started in showContact; onActivityResult matches it to
     * read the picked contact.
     */
    private final static int CONTACT_PICK_RESULT = 111;

    /**
     * Created in onCreate and released in onDetach.
     */
    private CategoryDebtPresenter presenter;
    /**
     * Loaded only when an existing credit is customized. The credit edit branch of saveCredit uses
     * its ID, and a new credit falls back to the new category id when it is null.
     */
    private ItemPercent itemPercent = null;
    /**
     * Paired with itemPercent and loaded at the same point. saveCredit's edit branch updates this
     * operation's value and targets its category in the change event.
     */
    private ItemTransaction itemOperation = null;
    // region Credit
    private EditText etPercent, etPeriod, etDate;
    /**
     * spinnerCalcType position 0 means Annuity and position 1 means Differential, as getCalcType
     * and initCalcType both assume.
     */
    private AppCompatSpinner spinnerSubtype, spinnerCategory, spinnerCalcType;
    private SwitchCompat swReportCredit;

    /**
     * Credit-only input layouts; they are bound each time creditCustomize runs, not in initView.
     */
    private TextInputLayout inputLayoutValueCredit, inputLayoutDate, inputLayoutName, inputLayoutPercent, inputLayoutPeriod;
    private View containerCredit;
    // endregion

    // region Debt

    private AppCompatSpinner spinnerDebt;
    /**
     * Debt-only widgets, bound in debtCustomize each time the debt subtype is selected.
     */
    private TextInputLayout inputLayoutPhone, inputLayoutValueDebt;
    private EditText etPhone;
    private SwitchCompat swReportDebt;
    private View containerDebt;

    // endregion
    private List<String> listType = new ArrayList<>();
    /**
     * Index order matters: 0 is the debt label and 1 is credit, and isCreditCategory tests
     * position 1.
     */
    private List<String> listSubtype = new ArrayList<>();
    private List<String> listCalcType = new ArrayList<>();
    /**
     * Index 0 always holds an EmptyItem placeholder added by setListCategory, so selected position
     * 0 means "no purse" when a credit is saved.
     */
    private List<Item> listCategory = new ArrayList<>();

    @Override
    protected String getCategoryType() {
        // Both subtypes share the type debt; the subtype is stored separately through getSubtype.
        return Category.Type.debt.name();
    }

    @Override
    protected int getLayout() {
        return R.layout.content_category_debt_container;
    }

    @Override
    protected String getInvisibleDialogTitle() {
        return getResources().getString(R.string.category_invisible_title3);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a context, so it is built here rather than at field initialization.
        presenter = new CategoryDebtPresenter(requireContext(), this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Only the subtype spinner, the name layout and the two containers are bound here; the
        // remaining widgets are looked up inside the subtype customization methods.
        spinnerSubtype = view.findViewById(R.id.spinner_subtype);
        inputLayoutName = view.findViewById(R.id.input_layout_name);

        containerDebt = view.findViewById(R.id.container_debt);
        containerCredit = view.findViewById(R.id.container_credit);

    }

    @Override
    protected void initActionView(final View content) {
        super.initActionView(content);

        spinnerSubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the debt subtype; any other position shows the credit container.
                if (position == 0) {
                    containerCredit.setVisibility(View.GONE);
                    containerDebt.setVisibility(View.VISIBLE);
                    // Customization runs on every subtype selection, so the shared etValue and
                    // spinnerCurrency are rebound to the debt widgets here.
                    debtCustomize(content);
                } else {
                    containerCredit.setVisibility(View.VISIBLE);
                    containerDebt.setVisibility(View.GONE);
                    creditCustomize(content);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        // Hint animation is turned off, as it is for every input layout on this page.
        inputLayoutName.setHintAnimationEnabled(false);

        initDebtSubtype();

        // For an existing category the stored name is shown; debtCustomize sets it again when the
        // debt subtype is selected.
        if (itemCategory != null)
            etName.setText(itemCategory.NAME);
    }

    // region DebtSubtype
    private void initDebtSubtype() {
        listSubtype.clear();
        listSubtype.add(getResources().getString(R.string.debt_label));
        listSubtype.add(getResources().getString(R.string.credit));
        // The second list element is credit, which matches the position 1 test in
        // isCreditCategory.
        CurrencyAdapter adapter = new CurrencyAdapter(getContext(), 14, R.layout.item_spinner_currency, listSubtype, 2);
        adapter.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerSubtype.setAdapter(adapter);

        if (itemCategory != null) {
            // When editing, the stored SUBTYPE decides the page ("credit" gives 1, anything else
            // 0). The spinner is then disabled and dimmed so the subtype cannot change.
            spinnerSubtype.setSelection(itemCategory.SUBTYPE.equals("credit") ? 1 : 0);
            spinnerSubtype.setEnabled(false);
            spinnerSubtype.setAlpha((float) 0.5);
        }
    }
    // endregion

    // region CalcType
    private void initCalcType() {
        // Rebuilt from scratch on each call because creditCustomize runs again on every credit
        // selection.
        listCalcType.clear();
        listCalcType.add(getResources().getString(R.string.credit_10));
        listCalcType.add(getResources().getString(R.string.credit_11));
        CurrencyAdapter adapterCalcType = new CurrencyAdapter(getContext(), 14, R.layout.item_spinner_currency, listCalcType, 3);
        adapterCalcType.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerCalcType.setAdapter(adapterCalcType);

        if (itemCategory != null)
            spinnerCalcType.setSelection(itemCategory.PHONE.equals(CreditManager.TypeCredit.Differential.name()) ? 1 : 0);
    }
    // endregion

    // region DebtType
    private void initDebtType() {
        listType.clear();
        // Position 0 (debt_return2) is saved as a debt_profit operation and position 1
        // (debt_return1) as debt_purse; see saveDebt.
        listType.add(getContext().getResources().getString(R.string.debt_return2));
        listType.add(getContext().getResources().getString(R.string.debt_return1));
        CurrencyAdapter adapter = new CurrencyAdapter(getContext(), 14, R.layout.item_spinner_currency, listType, 4);
        adapter.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerDebt.setAdapter(adapter);


    }
    // endregion

    // region Customize
    private void creditCustomize(View view) {
        // Tells the listener that the credit subtype is active before the widgets are bound.
        selectionCreditListener.selectCreditType(true);
        // region Initializing components

        etPercent = view.findViewById(R.id.et_percent);
        etPeriod = view.findViewById(R.id.et_period);
        etDate = view.findViewById(R.id.et_date);

        swReportCredit = view.findViewById(R.id.sw_report_credit);

        spinnerCategory = view.findViewById(R.id.spinner_category);
        // spinnerCurrency is a shared base field; pointing it at the credit spinner makes
        // getCurrency read the credit currency.
        spinnerCurrency = view.findViewById(R.id.spinner_currency_credit);

        inputLayoutValueCredit = view.findViewById(R.id.input_layout_value_credit);
        inputLayoutPeriod = view.findViewById(R.id.input_layout_period);
        inputLayoutPercent = view.findViewById(R.id.input_layout_percent);
        inputLayoutDate = view.findViewById(R.id.input_layout_date);
        spinnerCurrency = view.findViewById(R.id.spinner_currency_credit);
        spinnerCalcType = view.findViewById(R.id.spinner_calc_type);

        // etValue is also shared, so getValue and isEmptyValue now read the credit amount field.
        etValue = view.findViewById(R.id.et_value_credit);

        // endregion

        // region Visibility

        inputLayoutValueCredit.setHintAnimationEnabled(false);

        inputLayoutDate.setHintAnimationEnabled(false);
        inputLayoutPercent.setHintAnimationEnabled(false);
        inputLayoutPeriod.setHintAnimationEnabled(false);

        // For credit categories the COLOR_FALSE column stores the start date string; a new credit
        // starts with an empty date.
        etDate.setText(itemCategory == null ? "" : itemCategory.COLOR_FALSE);
        // Tapping the date field opens the date dialog, and the chosen string is written back into
        // the field.
        etDate.setOnClickListener(v -> showDateDialog(s -> etDate.setText(s)));

        // An existing credit hides the purse spinner, because the purse is chosen only when the
        // credit is first created.
        if (itemCategory != null) {
            spinnerCategory.setVisibility(View.GONE);
            inputLayoutValueCredit.setVisibility(View.VISIBLE);
            inputLayoutPeriod.setVisibility(View.VISIBLE);
            inputLayoutPercent.setVisibility(View.VISIBLE);

        } else {
            spinnerCategory.setVisibility(View.VISIBLE);
            spinnerCurrency.setVisibility(View.VISIBLE);
            inputLayoutValueCredit.setVisibility(View.VISIBLE);
            inputLayoutPeriod.setVisibility(View.VISIBLE);
            inputLayoutPercent.setVisibility(View.VISIBLE);
        }

        // endregion

        // region Values

        presenter.initListCategory();
        initCurrency();

        initCalcType();

        // The value filter depends on the currency selected when this runs: BTC gets 8 and every
        // other currency gets 2.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        etPeriod.setFilters(new InputFilter[]{new InputFilterValue(3, 0)});
        etPercent.setFilters(new InputFilter[]{new InputFilterValue(3, 2)});

        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (itemCategory != null) {

            swReportCredit.setChecked(itemCategory.SHOW_IN_REPORT == 1);

            // Loads the credit's stored operation and percent record for this category id. The
            // value and the percent and period fields below come from them.
            Pair<ItemTransaction, ItemPercent> pair = presenter.getOperationAndPercentCredit(id);
            itemPercent = pair.getSecond();
            itemOperation = pair.getFirst();

            // The shown amount comes from the stored operation rather than from the category row.
            etValue.setText(DoubleValue.newBuilder(getContext(), itemOperation.getVALUE()).build().getValueString());
            etDate.setText(itemCategory.COLOR_FALSE);
            // Without a percent record, period and percent show "0". isEditableCredit compares
            // against the same strings, so an untouched form reads as unchanged.
            etPeriod.setText(itemPercent == null ? "0" : DoubleValue.newBuilder(getContext(), itemPercent.PERIOD).build().getValueString());
            etPercent.setText(itemPercent != null ? DoubleValue
                    .newBuilder(getContext(), itemPercent.PERCENT)
                    .build()
                    .getValueString()
                    : "0");
        }

        // endregion
    }

    private void debtCustomize(View view) {
        // Tells the listener that the plain debt subtype is active.
        selectionCreditListener.selectCreditType(false);
        // region Initializing components

        etPhone = view.findViewById(R.id.et_phone);
        swReportDebt = view.findViewById(R.id.sw_report_debt);
        spinnerDebt = view.findViewById(R.id.spinner_debt);
        spinnerSubtype = view.findViewById(R.id.spinner_subtype);

        inputLayoutPhone = view.findViewById(R.id.input_layout_phone);
        inputLayoutValueDebt = view.findViewById(R.id.input_layout_value_debt);
        // Rebinding the shared spinnerCurrency and etValue to the debt container makes getCurrency
        // and getValue read the debt widgets.
        spinnerCurrency = view.findViewById(R.id.spinner_currency_debt);
        etValue = view.findViewById(R.id.et_value_debt);

        // endregion

        // region Visibility

        inputLayoutValueDebt.setHintAnimationEnabled(false);
        inputLayoutPhone.setHintAnimationEnabled(false);

        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Any click handler on the phone field is removed, so it acts as a plain phone-number
        // input.
        etPhone.setOnClickListener(null);
        etPhone.setText(itemCategory == null ? "" : itemCategory.PHONE);

        inputLayoutValueDebt.setHint(getResources().getString(R.string.activity_category_debt3));
        inputLayoutPhone.setHint(getResources().getString(R.string.activity_create_debt_et_phone));


        // The direction spinner is shown only for a new debt that already has a value; an empty
        // value or an existing category hides it.
        spinnerDebt.setVisibility(isEmptyValue() || itemCategory != null ? View.GONE : View.VISIBLE);
        inputLayoutPhone.setVisibility(View.VISIBLE);

        // endregion

        // region Values

        if (itemCategory != null)
            inputLayoutValueDebt.setVisibility(View.GONE);
        else
            inputLayoutValueDebt.setVisibility(View.VISIBLE);


        initDebtType();
        initCurrency();

        etValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // On the credit subtype the direction spinner does not apply, so it stays hidden
                // and the value is not normalized.
                if (isCreditCategory()) {
                    spinnerDebt.setVisibility(View.GONE);
                    return;
                }

                // The watcher removes itself before setText("0"); otherwise that call would fire
                // onTextChanged again from inside itself.
                etValue.removeTextChangedListener(this);
                // A cleared amount is replaced with "0" and the direction spinner hides; any other
                // amount shows it.
                if (isEmptyValue()) {
                    etValue.setText("0");
                    spinnerDebt.setVisibility(View.GONE);
                } else {
                    spinnerDebt.setVisibility(View.VISIBLE);
                }

                etValue.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);
            // Shows the category's stored VALUE, or the base value field when the stored subtype
            // is credit.
            etValue.setText(DoubleValue.newBuilder(getContext(), itemCategory.SUBTYPE.equals("credit") ? value : itemCategory.VALUE).build().getValueString());
            swReportDebt.setChecked(itemCategory.SHOW_IN_REPORT == 1);
            // A stored phone of "0" means no phone and is shown as blank; isEditableDebt maps it
            // the same way.
            etPhone.setText(itemCategory.PHONE.equals("0") ? "" : itemCategory.PHONE);
        }

        // endregion
    }
    // endregion

    // region Save
    private boolean saveCredit(boolean editable) {
        ActivityCategory parent = ((ActivityCategory) getActivity());

        // Whitespace is stripped before the emptiness test, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s", ""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        }
        // The checks run in order, and the first failure shows its message and returns false
        // before anything is written.
        if (getValue() == 0) {
            showError(getResources().getString(R.string.credit_18));
            return false;
        }
        // getPeriod never returns empty (it yields "0"), so an empty period field fails here as
        // zero.
        if (Double.valueOf(getPeriod()) == 0) {
            showError(getResources().getString(R.string.credit_20));
            return false;
        }
        if (getDate().isEmpty()) {
            showError(getResources().getString(R.string.credit_21));
            return false;
        }
        if (isNameTaken(editable, getCategoryType())) {
            showError(etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        }
        // The placeholder icon name ic_add_big counts as no icon selected.
        if (TextUtils.isEmpty(parent.getIconSelect()) | parent.getIconSelect().equals("ic_add_big")) {
            showError(getResources().getString(R.string.select_an_icon));
            return false;
        }

        MainEvent.Builder eventBuilder = MainEvent.newBuilder();
        // Payment schedule from the activity as (date, amount) pairs; only a new credit writes
        // these as operations.
        List<android.util.Pair<String, Double>> monthValue = parent.getListCreditPayment();

        if (editable) {
            // The existing category is rewritten. The start date goes in the slot that debt saves
            // fill with "0", and the calculation type name goes in the phone slot.
            String id = itemCategory.ID;
            VoidActivityEdit.updateBD(getContext(),
                    id,
                    etName.getText().toString(),
                    parent.getIconSelect(),
                    Category.Type.debt.name(),
                    getSubtype(),
                    0,
                    0,
                    getCurrency(),
                    0,
                    String.valueOf(parent.getColorSelect()),
                    getDate(),
                    getCalcType().name(),
                    swReportCredit.isChecked() ? 1 : 0);

            // Both amount arguments of the stored operation get the new value, and the percent
            // record gets the new percent and period.
            presenter.updateCreditOperation(requireContext(), itemOperation.getID(), getValue(), getValue());
            presenter.updateCreditPercent(requireContext(), itemPercent.ID, Double.valueOf(getPercent()), getPeriod());

            // Targeted refresh: the purse of the credit's operation and this debt category.
            eventBuilder.updatePurse(true, Sets.newHashSet(itemOperation.getCATEGORY()));
            eventBuilder.updateDebt(true, Sets.newHashSet(id));
        } else {

            // The new category id is a timestamp. It also becomes the id of the initial operation
            // and, when no percent record exists, the id of the percent record.
            String category = MyApplication.TimeStamp("");
            // Position 0 is the EmptyItem placeholder, so it saves "0" as the purse; any other
            // position uses that CategoryItem's id.
            String purse = spinnerCategory.getSelectedItemPosition() == 0 ? "0" :
                    ((CategoryItem) listCategory.get(spinnerCategory.getSelectedItemPosition())).getId();

            new Category().write(getContext(),
                    new ItemCategory(category,
                            User.getInstance(getContext()).getUser().getId(),
                            Category.Type.debt.name(),
                            getSubtype(),
                            parent.getIconSelect(),
                            0,
                            0,
                            getCurrency(),
                            0,
                            1,
                            etName.getText().toString(),
                            parent.getColorSelect(),
                            getDate(),
                            getCalcType().name(),
                            999,
                            swReportCredit.isChecked() ? 1 : 0,
                            ""));

            List<ItemTransaction> listOperation = new ArrayList<>();


            // Initial operation dated today, typed debt_profit, with purse then category in its
            // account arguments and the category id as its own id.
            listOperation.add(new ItemTransaction(User.getInstance(getContext()).getUser().getId(),
                    "debt_profit",
                    purse,
                    category,
                    "",
                    getValue(), getValue(),
                    getCurrency(),
                    "",
                    1,
                    0,
                    "",
                    "",
                    DateManager.getTodayString(),
                    MyApplication.get_TOTIME(),
                    "",
                    "0",
                    "",
                    category,
                    "0"));


            if (!monthValue.isEmpty()) {

                // Each payment calls TimeStamp with a different number (10, 11, 12, …) to form its
                // operation id, because all payments are created in the same save.
                int k = 10;
                for (android.util.Pair<String, Double> e : monthValue) {
                    // Each payment is typed debt_purse with category then purse, the reverse of
                    // the initial operation, and is dated by the schedule's first element.
                    listOperation.add(new ItemTransaction(User.getInstance(getContext()).getUser().getId(),
                            "debt_purse",
                            category,
                            purse,
                            "",
                            e.second,
                            e.second,
                            getCurrency(),
                            "",
                            1,
                            0,
                            "",
                            "",
                            e.first,
                            MyApplication.get_TOTIME(),
                            "", "0", "", MyApplication.TimeStamp(k), "0"));
                    k++;
                }
            }

            // The initial operation and all payments are inserted in one call before the percent
            // record.
            SQLiteClasses.InsertTransactionAllBD(getContext(), listOperation);
            // The percent record reuses a loaded itemPercent ID when one exists, otherwise the new
            // category id, and stores percent as a double and period as text.
            SQLiteClasses.InsertPercentBD(getContext(), itemPercent == null ? category : itemPercent.ID,
                    category,
                    Double.valueOf(getPercent()),
                    getPeriod(),
                    1);

            // The new credit has no earlier id to target, so the purse and debt refreshes are
            // untargeted.
            eventBuilder.updatePurse(true);
            eventBuilder.updateDebt(true);
        }

        // The change event is published only after every write, and then the save listener is
        // told.
        DatabaseChangeEvent.getInstance().onChange(eventBuilder.build());
        saveListener.onSave();

        return true;
    }

    private boolean saveDebt(boolean editable) {
        ActivityCategory parent = ((ActivityCategory) getActivity());

        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s", ""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        }
        if (isNameTaken(editable, getCategoryType())) {
            showError(etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        }
        if (TextUtils.isEmpty(parent.getIconSelect()) | parent.getIconSelect().equals("ic_add_big")) {
            showError(getResources().getString(R.string.select_an_icon));
            return false;
        }

        MainEvent.Builder eventBuilder = MainEvent.newBuilder();

        if (editable) {
            String id = itemCategory.ID;
            VoidActivityEdit.updateBD(getContext(), id,
                    etName.getText().toString(),
                    parent.getIconSelect(),
                    Category.Type.debt.name(),
                    getSubtype(),
                    0,
                    0,
                    getCurrency(),
                    0,
                    String.valueOf(parent.getColorSelect()),
                    "0",
                    etPhone.getText().toString(),
                    swReportDebt.isChecked() ? 1 : 0);

            // With no visible-type filter in the activity, only this debt id is refreshed;
            // otherwise the whole debt list is refreshed.
            if (((ActivityCategory) requireActivity()).getTypeVisibleCategory() == null)
                eventBuilder.updateDebt(true, Sets.newHashSet(id));
            else
                eventBuilder.updateDebt(true);
        } else {
            // The timestamp id names the new category and is also the account used in its initial
            // transaction.
            String category = MyApplication.TimeStamp("");

            new Category().write(getContext(),
                    new ItemCategory(category,
                            User.getInstance(getContext()).getUser().getId(),
                            Category.Type.debt.name(),
                            getSubtype(),
                            parent.getIconSelect(),
                            0,
                            0,
                            getCurrency(),
                            0,
                            1,
                            etName.getText().toString(),
                            parent.getColorSelect(),
                            "0",
                            etPhone.getText().toString(),
                            999,
                            swReportDebt.isChecked() ? 1 : 0,
                            ""));


            // An opening transaction is written only for a positive amount. A value of "0" creates
            // the category with no transaction.
            if (!isEmptyValue() & DoubleParse.Companion.parseDouble(etValue.getText().toString()) > 0) {

                // Direction position 0 writes debt_profit with "0" then the category; position 1
                // writes debt_purse with the category then "0". The raw field text is passed as
                // both amounts.
                SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(getContext()),
                        category,
                        User.getInstance(getContext()).getUser().getId(),
                        spinnerDebt.getSelectedItemPosition() == 0 ? "debt_profit" : "debt_purse",
                        spinnerDebt.getSelectedItemPosition() == 0 ? "0" : category,
                        spinnerDebt.getSelectedItemPosition() == 0 ? category : "0",
                        "",
                        etValue.getText().toString(),
                        etValue.getText().toString(), getCurrency(), "", 1, 0, "", "", MyApplication.get_TODAY(), MyApplication.get_TOTIME(), "", "", "");
            }

            eventBuilder.updateDebt(true);
        }

        DatabaseChangeEvent.getInstance().onChange(eventBuilder.build());
        saveListener.onSave();

        return true;
    }

    @Override
    public void setListCategory(@NotNull List<? extends CategoryItem> listValue) {
        // The list is rebuilt so index 0 is always the "no purse" placeholder that saveCredit maps
        // to "0".
        listCategory.clear();
        listCategory.add(new EmptyItem(getString(R.string.credit_27)));
        listCategory.addAll(listValue);
        CategoryAdapter adapter = new CategoryAdapter(getContext(), listCategory, R.color.bg_item_grey);
        adapter.setDropDownViewResource(R.layout.item_name_icon);
        spinnerCategory.setAdapter(adapter);
    }

    @Override
    public boolean save(boolean editable) {
        // The subtype spinner, not the stored category, decides which save path runs.
        if (!isCreditCategory())
            return saveDebt(editable);
        else
            return saveCredit(editable);
    }
    // endregion

    // region Getter
    public String getPercent() {
        // Commas and whitespace are removed, so "1,000" becomes "1000"; an empty field returns
        // "0".
        String temp = etPercent.getText().toString().replaceAll(",", "").replaceAll("\\s", "");
        return temp.isEmpty() ? "0" : temp;
    }

    /**
     * Cleaned the same way as getPercent; saveCredit parses the result with Double.valueOf.
     */
    public String getPeriod() {
        String temp = etPeriod.getText().toString().replaceAll(",", "").replaceAll("\\s", "");
        return temp.isEmpty() ? "0" : temp;
    }

    public CreditManager.TypeCredit getCalcType() {
        // Any position other than 0 maps to Differential.
        return spinnerCalcType.getSelectedItemPosition() == 0 ? CreditManager.TypeCredit.Annuity : CreditManager.TypeCredit.Differential;
    }

    public String getDate() {
        return etDate.getText().toString();
    }

    private String getSubtype() {
        // Stored as the category subtype; initDebtSubtype reads "credit" back to lock the spinner.
        return !isCreditCategory() ? "debt" : "credit";
    }

    // endregion

    // region Contact
    @Override
    public void showContact() {
        // The picker starts only when address-book access is granted; otherwise the call does
        // nothing.
        Access access = Access.getInstance(getContext(), 1);
        if (access.isAddressBook()) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, CONTACT_PICK_RESULT);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Reads the picked contact's display name. If HAS_PHONE_NUMBER is "1", it walks that
        // contact's phone rows, and the last number read wins.
        if (reqCode == CONTACT_PICK_RESULT) {
            try {
                Uri contactUri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                String number = "", name = "";
                if (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (phones.moveToNext()) {
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phones.close();
                    }

                    // Both the phone and the category name are filled from the contact.
                    etPhone.setText(number);
                    etName.setText(name);
                }
                // A null result intent or cursor raises NullPointerException and the handler ends
                // without changing the form.
                cursor.close();
            } catch (NullPointerException ignored) {
            }
        }

        // Code 210 fills the credit form from a result's extras, but only for a new credit with a
        // non-null intent.
        if (reqCode == 210) {
            if (editable || data == null) {
                return;
            }

            double newValue = data.getDoubleExtra("value", 0);
            double newPercent = data.getDoubleExtra("percent", 0);
            int newMonth = data.getIntExtra("month", 0);
            // Values are written with String.valueOf, so an amount 1500 appears as "1500.0" and 12
            // months as "12".
            etValue.setText(String.valueOf(newValue));
            etPercent.setText(String.valueOf(newPercent));
            etPeriod.setText(String.valueOf(newMonth));

            // The calc_type extra is parsed. Differential selects position 1, and anything else
            // falls through to Annuity at position 0.
            switch (CreditManager.TypeCredit.Companion.parse(data.getStringExtra("calc_type"))) {
                case Differential:
                    spinnerCalcType.setSelection(1);
                    break;
                default:
                case Annuity:
                    spinnerCalcType.setSelection(0);
                    break;
            }
        }
    }
    // endregion

    // region Is Credit
    private boolean isCreditCategory() {
        // Before initView binds the spinner, the page counts as the debt subtype.
        if (spinnerSubtype == null) {
            return false;
        } else {
            return spinnerSubtype.getSelectedItemPosition() == 1;
        }
    }
    // endregion

    @Override
    public boolean isEditable() {
        // The change check follows the subtype currently selected in the spinner.
        return !isCreditCategory() ? isEditableDebt() : isEditableCredit();
    }

    private boolean isEditableCredit() {
        // Percent and period are compared as creditCustomize writes them into the fields, "0"
        // without a percent record.
        if (!getPercent().equals(itemPercent == null ? "0" : DoubleValue.newBuilder(getContext(), itemPercent.PERCENT).build().getValueString())) {
            return true;
        }
        if (!getPeriod().equals(itemPercent == null ? "0" : DoubleValue.newBuilder(getContext(), itemPercent.PERIOD).build().getValueString())) {
            return true;
        }
        // The date is compared with COLOR_FALSE, where credit categories keep their start date; a
        // new credit compares against "".
        if (!etDate.getText().toString().equals(itemCategory == null ? "" : itemCategory.COLOR_FALSE)) {
            return true;
        }

        // With percent, period and date unchanged, the base class decides using the shared fields.
        return super.isEditable();
    }

    private boolean isEditableDebt() {
        // When editing, a stored "0" phone is compared as blank. For a new category any phone text
        // counts as a change.
        if (!etPhone.getText().toString().equals(editable ? (itemCategory.PHONE.equals("0") ? "" : itemCategory.PHONE) : ""))
            return true;
        return super.isEditable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter created in onCreate.
        presenter.onDestroy();
    }

}
