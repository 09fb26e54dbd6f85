/*
 * Edits or creates an income ("profit") category on a pager page and can pair it with a budget
 * record. onCreate reads the budget settings and the active budget of an existing category.
 * initView and initActionView bind the widgets and the switch handling, and initData fills the
 * fields and hides budget controls as the settings require. The budget switch decides which of two
 * amount fields holds the category amount and which holds the budget amount, and initBudgetData
 * keeps the two in step when it flips. save validates the input, writes the category, its budget
 * and its subcategories, then broadcasts a change event and calls the save listener.
 */
package ru.rallator.procoins.app.Category.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryItem;
import ru.rallator.procoins.app.Category.pager.base.PagerGeneral;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class PagerGeneralProfit extends PagerGeneral {
    private TextInputLayout inputLayoutBudget, inputLayoutValue, inputLayoutName;
    private TextView itemBalance;
    private View dividerBottom;
    /**
     * The category's budget row. Only rows with status 1 are queried, so a non-null value is an
     * active budget when loaded; initData reloads it whenever itemCategory is set.
     */
    private ItemBudget itemBudget;
    /**
     * Budget period from settings. initData maps 1 to 4 onto pairs of hints, and 0 hides the
     * budget fields.
     */
    private int BUDGET_PERIOD = 0;
    /**
     * Whether budgets are on in settings. When false, initData hides the switch and every budget
     * field.
     */
    private boolean BUDGET = false;
    private SwitchCompat swBudget;
    private EditText etBudget;

    @Override
    protected String getCategoryType() {
        return "profit";
    }

    @Override
    protected int getLayout() {
        return R.layout.content_category_profit;
    }

    @Override
    protected String getInvisibleDialogTitle() {
        return getResources().getString(R.string.category_invisible_title5);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BUDGET_PERIOD = Settings.Companion.getInstance(getContext()).getBudgetPeriod();
        BUDGET = Settings.Companion.getInstance(getContext()).isBudget();
        // Only an existing category (id set) can have a budget; the query takes this category's
        // row with status 1.
        if (id != null) {
            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL}, "id_category = ? and status = 1", new String[]{id}, 0);
        } else {
            itemBudget = null;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        itemBalance = view.findViewById(R.id.item_budget);
        etBudget = view.findViewById(R.id.et_budget);
        swBudget = view.findViewById(R.id.sw_budget);
        inputLayoutValue = view.findViewById(R.id.til_value);
        inputLayoutBudget = view.findViewById(R.id.til_budget);
        inputLayoutName = view.findViewById(R.id.input_layout_value);
        dividerBottom = view.findViewById(R.id.iv_divider);
        spinnerCurrency = view.findViewById(R.id.spinner_currency);
        etValue = view.findViewById(R.id.et_value);
    }

    @Override
    protected void initActionView(View view) {
        super.initActionView(view);
        // Flipping the switch re-splits the amounts between the two fields without reloading any
        // stored values.
        swBudget.setOnCheckedChangeListener((compoundButton, b) -> initBudgetData(false));
        // Tapping the row toggles the switch, which then fires the listener above.
        itemBalance.setOnClickListener(view1 -> swBudget.setChecked(!swBudget.isChecked()));
    }

    @Override
    protected void initData() {
        super.initData();
        inputLayoutName.setHintAnimationEnabled(false);
        inputLayoutValue.setHintAnimationEnabled(false);
        inputLayoutBudget.setHintAnimationEnabled(false);

        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);
            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL}, "id_category = ? and status = 1", new String[]{itemCategory.ID}, 0);
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE), itemCategory.CURRENCY));
            // setChecked can fire the switch listener, but initBudgetData(true) below overwrites
            // both fields with stored values anyway.
            swBudget.setChecked((itemBudget != null && itemBudget.STATUS == 1));
        } else {
            // A new category starts with the inherited value, formatted in the default currency
            // from settings.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value), id == null ? Settings.Companion.getInstance(getContext()).getCurrency() : itemCategory.CURRENCY));
        }

        // This runs after the switch state is set, because the stored value that goes into each
        // field depends on that state.
        initBudgetData(true);

        if (BUDGET) {
            // Period values outside 0 to 4 leave the default hints and visibility unchanged.
            switch (BUDGET_PERIOD) {
                case 4:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.activity_category_budget2));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget4));
                    break;
                case 3:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.activity_category_budget1));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget3));
                    break;
                case 2:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.removal_category_budget34));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_create_expense_et_budget2));
                    break;
                case 1:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.budget_week));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.budget_week1));
                    break;
                case 0:
                    inputLayoutValue.setVisibility(View.GONE);
                    inputLayoutBudget.setVisibility(View.GONE);
                    itemBalance.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.GONE);
                    break;
            }
        } else {
            swBudget.setVisibility(View.GONE);
            inputLayoutValue.setVisibility(View.GONE);
            inputLayoutBudget.setVisibility(View.GONE);
            itemBalance.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        }

        initCurrency();
        // Decimal places follow the currency: 8 for BTC, 2 otherwise. initCurrency runs first,
        // before getCurrency is read.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        etBudget.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etBudget, "0");
    }

    /**
     * With b true and an existing category, this loads stored amounts. With the switch on, etValue
     * gets the category value and etBudget gets the budget value; with the switch off and no
     * budget, both get the category value. With b false (a toggle), switching off copies etValue's
     * text into etBudget, and the second assignment then leaves etValue as it was; switching on
     * changes neither field. etValue's layout is visible only while the switch is on, so when it
     * is off etBudget is the single amount field.
     */
    private void initBudgetData(boolean b) {
        if (b & itemCategory != null) {
            etBudget.setText(String.valueOf((!swBudget.isChecked() || itemBudget == null) ? itemCategory.VALUE : itemBudget.VALUE));
            etValue.setText(String.valueOf((swBudget.isChecked() || itemBudget == null || itemBudget.STATUS != 1) ? itemCategory.VALUE : itemBudget.VALUE));
        } else {
            etBudget.setText((swBudget.isChecked()) ? etBudget.getText().toString() : etValue.getText().toString());
            etValue.setText((swBudget.isChecked()) ? etValue.getText().toString() : etBudget.getText().toString());
        }
        inputLayoutValue.setVisibility(swBudget.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean save(boolean b) {
        ActivityCategory activity = (ActivityCategory) getActivity();
        /** Проверка корректности имени категории**/
        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s", ""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        }
        /** Проверка на наличие одинаковых категорий **/
        if (isNameTaken(b, getCategoryType())) {
            showError(etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        }
        /** Проверка на наличие выбена иконки **/
        if ((TextUtils.isEmpty(activity.getIconSelect()) | activity.getIconSelect().equals("ic_add_big"))) {
            MyApplication.ToastShow(getContext(), getResources().getString(R.string.select_an_icon), "");
            return false;
        }

        // Blank fields become "0" so the copying and parsing below always work on non-empty text.
        if (TextUtils.isEmpty(etValue.getText().toString())) {
            etValue.setText("0");
        }
        if (TextUtils.isEmpty(etBudget.getText().toString())) {
            etBudget.setText("0");
        }
        // For a new category with the budget on and a zero amount, the budget text is reused as
        // the amount. For example, amount "0" and budget "500" save both as 500.
        if (!b & (swBudget.isChecked() & etValue.getText().toString().equals("0"))) {
            etValue.setText(etBudget.getText().toString());
        }

        MainEvent.Builder event = MainEvent.newBuilder();
        String id_add = MyApplication.TimeStamp("");
        // Only element 1 (a budget row exists) is read below, to decide whether to reuse that
        // row's id and date.
        boolean[] update = statusEditBudget();

        double value = 0;
        try {
            // The switch picks the field holding the category amount: etValue when on, etBudget
            // when off. Commas are stripped before parsing, so "1,250.5" gives 1250.5; unparsable
            // text leaves 0.
            value = Double.valueOf((swBudget.isChecked() ? etValue.getText() : etBudget.getText()).toString().replaceAll(",", ""));
        } catch (NumberFormatException ignored) { }

        double budget = 0;
        try {
            // The budget amount comes from the other field. With the switch off it comes from
            // etValue, and no budget is written in that case.
            budget = Double.valueOf((swBudget.isChecked() ? etBudget.getText() : etValue.getText()).toString().replaceAll(",", ""));
        } catch (NumberFormatException ignored) { }

        /** Запись данных в БД **/
        if (b) {
            // Editing reuses the existing category id, so the budget and the subcategories below
            // attach to it.
            id_add = itemCategory.ID;
            VoidActivityEdit.updateBD(getContext(), id_add, etName.getText().toString(), activity.getIconSelect(), getCategoryType(), "", value,
                    0, getCurrency(), 0, String.valueOf(activity.getColorSelect()), "0", "0", 1);

            if (swBudget.isChecked()) {
                // An existing budget row keeps its id and date; otherwise the category id becomes
                // the budget id and today is the date. Status is 1 only for a non-zero budget, so
                // a zero budget is stored as inactive.
                new Budget().write(getContext(), new ItemBudget(update[1] ? itemBudget.ID : id_add, User.getInstance(getContext()).getUser().getId(), id_add, budget,
                        update[1] ? itemBudget.DATE : MyApplication.get_TODAY(), (swBudget.isChecked() && budget != 0) ? 1 : 0, ""));
            } else if (itemBudget != null) {
                // Turning the switch off deletes the stored budget row rather than marking it
                // inactive.
                SQLiteClasses.DeleteBudgetBD(getContext(), itemBudget.ID, User.getInstance(getContext()).getUser().getId(), id_add, "");
            }
            // When no visible-category filter is set, the event names the changed id; otherwise it
            // sends a general profit update.
            if (((ActivityCategory) requireActivity()).getTypeVisibleCategory() == null)
                event.updateProfit(true, Sets.newHashSet(id_add));
            else
                event.updateProfit(true);
        } else {
            // With the budget on, a zero amount falls back to the budget amount. For example,
            // value 0 and budget 300 store 300.
            double valueBudget = swBudget.isChecked() & value == 0 ? budget : value;

            new Category().write(getContext(), new ItemCategory(id_add, User.getInstance(getContext()).getUser().getId(),
                    getCategoryType(), "", activity.getIconSelect(), valueBudget, 0,
                    getCurrency(), 0, 1, etName.getText().toString(), activity.getColorSelect(), "", "0", 999, 1, ""));

            if (swBudget.isChecked()) {
                // The new budget takes the new category's id.
                new Budget().write(getContext(), new ItemBudget(id_add, User.getInstance(getContext()).getUser().getId(), id_add, budget,
                        MyApplication.get_TODAY(), (swBudget.isChecked() && budget != 0) ? 1 : 0, ""));
            }
            event.updateProfit(true);
        }

        removeSubcategorySelect();

        /** Запись подкатегорий в БД **/
        if (PagerBottomSubcategory.getSortingSubcategory().size() != 0) {
            for (int i = 0; i < PagerBottomSubcategory.itemsSubcategory.size(); i++) {
                PagerBottomSubcategory.itemsSubcategory.get(i).add = SubcategoryItem.type.EDIT;
            }
        }
        List<ItemSubcategory> itemSubcategory = new ArrayList<>();
        for (int i = 0; i < PagerBottomSubcategory.itemsSubcategory.size(); i++) {
            if ((PagerBottomSubcategory.itemsSubcategory.get(i).add == SubcategoryItem.type.ADD) || (PagerBottomSubcategory.itemsSubcategory.get(i).add == SubcategoryItem.type.EDIT)) {
                // An item without an id gets a timestamp-based id offset by its index, so the
                // items in one save get different arguments.
                String id = TextUtils.isEmpty(PagerBottomSubcategory.itemsSubcategory.get(i).id) ? MyApplication.TimeStamp((i + 10)) : PagerBottomSubcategory.itemsSubcategory.get(i).id;
                // The sort index is the first position of the name in the sorting list. Duplicate
                // names share one index, and a name absent from the list gets -1.
                itemSubcategory.add(new ItemSubcategory(id, User.getInstance(getContext()).getUser().getId(), PagerBottomSubcategory.itemsSubcategory.get(i).name,
                        1, id_add, PagerBottomSubcategory.getSortingSubcategory().indexOf(PagerBottomSubcategory.itemsSubcategory.get(i).name), ""));
            }
        }
        SQLiteClasses.InsertSubcategoryAllBD(getContext(), itemSubcategory);
        // Subscribers are notified only after the category, the budget and the subcategories are
        // written.
        DatabaseChangeEvent.getInstance().onChange(event.build());
        saveListener.onSave();
        return true;
    }

    /**
     * Сравнение состояния переключателя с сохранённым бюджетом
     *
     * @return {изменилось ли состояние бюджета, существует ли бюджет}
     */
    private boolean[] statusEditBudget() {
        // Returns {state changed, row exists}. A row with status 0 or 1 gives exists true, and
        // changed is true when the switch differs from that status. No row gives exists false, and
        // changed is true only when the switch is on. A row with any other status falls through to
        // the final {false, false}.
        if (swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 1)
            return new boolean[]{false, true};

        if (!swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 0)
            return new boolean[]{false, true};

        if (!swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 1)
            return new boolean[]{true, true};

        if (swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 0)
            return new boolean[]{true, true};


        if (swBudget.isChecked() && itemBudget == null) {
            return new boolean[]{true, false};
        }

        if (!swBudget.isChecked() && itemBudget == null) {
            return new boolean[]{false, false};
        }
        return new boolean[]{false, false};
    }
}
