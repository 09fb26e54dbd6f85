/*
 * Runs the expense form of the category editor. It reads the budget settings in onCreate, sets up
 * the form in initData, and on save writes the category, its budget row and its subcategories to
 * the database. The two amount fields work as a pair tied to the budget switch. While the switch
 * is off, the category amount is read from etBudget; while it is on, etValue holds the category
 * amount and etBudget holds the budget. Subcategory changes come from the static list held by
 * PagerBottomSubcategory.
 */
package ru.rallator.procoins.app.Category.pager;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

@SuppressWarnings("ConstantConditions")
public class PagerGeneralExpense extends PagerGeneral {

    private EditText etBudget;
    private TextView viewBudget;
    private TextInputLayout inputLayoutValue, inputLayoutBudget, inputLayoutName;
    private SwitchCompat swBudget;
    /**
     * The category's budget row found by the status 1 query, or null for a new category or one
     * with no such row; initData reloads it by itemCategory.ID.
     */
    private ItemBudget itemBudget;
    /**
     * Budget period from Settings: 1 to 4 choose the hint texts in initData, 0 hides the value and
     * budget fields, and any other value leaves the default hints.
     */
    private int BUDGET_PERIOD = 0;
    /**
     * Budget flag from Settings; when false, initData hides the switch, both amount fields, the
     * label and the divider.
     */
    private boolean BUDGET = false;
    private View dividerBottom;

    @NonNull
    @Override
    protected String getInvisibleDialogTitle() {
        return getResources().getString(R.string.category_invisible_title2);
    }

    /**
     * Return The Category Mode To Load From The Database
     * @return The Category Mode
     */
    @NonNull
    @Override
    protected String getCategoryType() {
        // The same literal is passed to isNameTaken in save, and to the category row written
        // there.
        return "expense";
    }

    @Override
    protected int getLayout() {
        return R.layout.content_category_expense;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BUDGET_PERIOD = Settings.Companion.getInstance(getContext()).getBudgetPeriod();
        BUDGET = Settings.Companion.getInstance(getContext()).isBudget();

        // id is set only for an existing category; with no id there is no budget to look up.
        if (id != null) {
            itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL},
                    "id_category = ? and status = 1", new String[]{id}, 0);
        } else {
            itemBudget = null;
        }
    }

    /**
     * Initializes Fields
     * @param view View
     */
    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);

        etBudget = view.findViewById(R.id.et_budget);
        viewBudget = view.findViewById(R.id.budget_transfer);
        swBudget = view.findViewById(R.id.sw_budget);
        inputLayoutValue = view.findViewById(R.id.til_value);
        inputLayoutBudget = view.findViewById(R.id.til_budget);
        inputLayoutName = view.findViewById(R.id.input_layout_value);
        dividerBottom = view.findViewById(R.id.iv_divider);
        spinnerCurrency = view.findViewById(R.id.spinner_currency);
        etValue = view.findViewById(R.id.et_value);
    }

    /**
     * Initialization The Action Taken
     * @param view View
     */
    @Override
    protected void initActionView(@NonNull View view) {
        super.initActionView(view);

        // Each toggle runs the non-create branch of initBudgetData, which updates etBudget from
        // etValue and then the value field's visibility.
        swBudget.setOnCheckedChangeListener((buttonView, isChecked) ->
                initBudgetData(false));
        // Tapping the budget label flips the switch, so it also fires the listener above.
        viewBudget.setOnClickListener(v -> swBudget.setChecked(!swBudget.isChecked()));
    }

    /**
     * Initialize The Data
     */
    @Override
    protected void initData()   {
        super.initData();

        inputLayoutName.setHintAnimationEnabled(false);
        inputLayoutValue.setHintAnimationEnabled(false);
        inputLayoutBudget.setHintAnimationEnabled(false);

        // Hints are chosen only when budgets are on; period 0 keeps the switch but hides every
        // amount field.
        if (BUDGET) {
            switch (BUDGET_PERIOD) {
                case 0:
                    inputLayoutValue.setVisibility(View.GONE);
                    inputLayoutBudget.setVisibility(View.GONE);
                    viewBudget.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.GONE);
                    break;
                case 1:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.budget_week));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.budget_week1));
                    break;
                case 2:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.removal_category_budget34));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_create_expense_et_budget2));
                    break;
                case 3:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.activity_category_budget1));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget3));
                    break;
                case 4:
                    inputLayoutValue.setHint(getContext().getResources().getString(R.string.activity_category_budget2));
                    inputLayoutBudget.setHint(getContext().getResources().getString(R.string.activity_category_budget4));
                    break;
            }
        } else {
            swBudget.setVisibility(View.GONE);
            inputLayoutValue.setVisibility(View.GONE);
            inputLayoutBudget.setVisibility(View.GONE);
            viewBudget.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        }

        if (itemCategory != null) {
            etName.setText(itemCategory.NAME);
            // Reloads the budget by the loaded category's id, replacing whatever onCreate found.
            this.itemBudget = (ItemBudget) new Budget().getElement(getContext(), new Budget.Field[]{Budget.Field.ALL},
                    "id_category = ? and status = 1",
                    new String[]{itemCategory.ID}, 0);
            // If the switch listener is already installed, this call can also run
            // initBudgetData(false) before the explicit call below.
            swBudget.setChecked(this.itemBudget != null && this.itemBudget.STATUS == 1);
            // etValue shows the active budget amount when there is one and the category amount
            // otherwise, formatted for the category currency.
            etValue.setText((this.itemBudget != null && this.itemBudget.STATUS == 1) ?
                    DoubleValue.StringToDouble(String.valueOf(this.itemBudget.VALUE), itemCategory.CURRENCY) :
                    DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE), itemCategory.CURRENCY));
            etBudget.setText(itemBudget != null ? DoubleValue.StringToDouble(String.valueOf(itemBudget.VALUE), itemCategory.CURRENCY) :
                    DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE), itemCategory.CURRENCY));
        } else {
            // With no category loaded, the inherited value is formatted in the default currency
            // from Settings.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value),
                    (id == null) ? Settings.Companion.getInstance(getContext()).getCurrency() : itemCategory.CURRENCY));
        }

        initCurrency();
        // Runs after the formatted texts above. For an existing category it replaces them with raw
        // String.valueOf text, such as 1500.0.
        initBudgetData(true);
        // The second filter argument is 8 for BTC and 2 for any other currency, as returned by
        // getCurrency after initCurrency has run.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        etBudget.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etBudget, "0");
    }

    /**
     * Load Budget Data
     * @param isCreate True - Load Budget Data Into The Input Fields, False - Swap The Values Of The Input Fields
     */
    private void initBudgetData(boolean isCreate) {
        // With the switch on, etBudget gets the budget amount and etValue the category amount.
        // With it off, etValue gets an active budget amount if one exists, otherwise the category
        // amount, and etBudget gets the category amount.
        if (isCreate & itemCategory != null) {
            etBudget.setText(String.valueOf(swBudget.isChecked() & itemBudget != null ?
                    itemBudget.VALUE : itemCategory.VALUE));
            etValue.setText(String.valueOf(!swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 1 ?
                    itemBudget.VALUE : itemCategory.VALUE));
        } else {
            // With the switch off, etBudget takes etValue's text and the next line writes that
            // text back, so both fields end up equal; with it on, both keep their text. Example:
            // switch off, etValue 250 and etBudget 900 gives 250 in both.
            etBudget.setText((!swBudget.isChecked() ? etValue.getText() : etBudget.getText()).toString());
            etValue.setText((!swBudget.isChecked() ? etBudget.getText() : etValue.getText()).toString());
        }

        // While the budget fields are in use, the value field is shown only while the budget switch is on.
        if (BUDGET && BUDGET_PERIOD != 0) {
            inputLayoutValue.setVisibility(swBudget.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Save Categories
     * @param isEdit True - Editing A Category, False - Creating A New Category
     * @return False - Empty Fields, No Icon Selected Or The Same Category Name Exists
     */
    @Override
    public boolean save(boolean isEdit) {
        ActivityCategory t = (ActivityCategory) getActivity();
        // Checks run in order: blank name (whitespace removed), name already taken, then no icon.
        // The first failure shows its error and stops the save before anything is written.
        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s", ""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        } else if (isNameTaken(isEdit, getCategoryType())) {
            showError(etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        } else if (TextUtils.isEmpty(t.getIconSelect()) | t.getIconSelect().equals("ic_add_big")) {
            showError(getResources().getString(R.string.select_an_icon));
            return false;
        }

        // Blank amounts become 0 so the zero check and the parses below always see text.
        if (TextUtils.isEmpty(etValue.getText().toString())) {
            etValue.setText("0");
        }
        if (TextUtils.isEmpty(etBudget.getText().toString())) {
            etBudget.setText("0");
        }
        // A category with the budget on and no value entered ("0", or "0.0" as the edit screen
        // fills it) takes the budget amount as its value, the limit of the current period.
        if (swBudget.isChecked() & etValue.getText().toString().matches("0(\\.0*)?")) {
            etValue.setText(etBudget.getText().toString());
        }

        MainEvent.Builder builder = MainEvent.newBuilder();
        String id_category = MyApplication.TimeStamp("");
        // Computed before any write, from the budget loaded in initData. Only the second flag is
        // read here: it is true when a budget row exists.
        boolean[] statusBudget = statusEditBudget();
        double value = 0;
        double budget = 0;
        try {
            // Which field holds which amount depends on the switch, as for the fields themselves.
            // Commas are removed before parsing, so 1,500.50 becomes 1500.5; text that still fails
            // to parse leaves the amount at 0.
            value = Double.valueOf((!swBudget.isChecked() ? etBudget.getText() : etValue.getText()).toString()
                        .replaceAll(",", ""));
        } catch (NumberFormatException ignored) {}
        try {
            budget = Double.valueOf((!swBudget.isChecked() ? etValue.getText() : etBudget.getText()).toString()
                        .replaceAll(",", ""));
        } catch (NumberFormatException ignored) {}
        if (isEdit) {
            // Editing keeps the category's own id instead of the new timestamp.
            id_category = itemCategory.ID;

            //Изменение категории
            VoidActivityEdit.updateBD(getContext(), id_category,
                    etName.getText().toString(),
                    t.getIconSelect(),
                    "expense",
                    "",
                    value, 0.0,
                    getCurrency(),
                    0,
                    String.valueOf(t.getColorSelect()),
                    "0", "0",
                    1);

            if (swBudget.isChecked()) {
                // An existing budget keeps its id and start date; otherwise the new row reuses the
                // category id and today's date. A budget of 0 is written with status 0, so the
                // status 1 lookup will not find it next time.
                new Budget().write(getContext(), new ItemBudget(statusBudget[1] ?
                        itemBudget.ID : id_category,
                        User.getInstance(getContext()).getUser().getId(), id_category,
                        budget, statusBudget[1] ? itemBudget.DATE : MyApplication.get_TODAY(),
                        swBudget.isChecked() & budget != 0 ? 1 : 0, ""));
            } else if (itemBudget != null){
                // Turning the switch off for an existing budget deletes its row rather than
                // storing it with status 0.
                SQLiteClasses.DeleteBudgetBD(getContext(), itemBudget.ID,
                        User.getInstance(getContext()).getUser().getId(), id_category, "");
            }

            // When getTypeVisibleCategory returns null, the update event carries this category's
            // id; otherwise it carries no id set.
            if (((ActivityCategory) requireActivity()).getTypeVisibleCategory() == null) {
                builder.updateExpense(true, Sets.newHashSet(id_category));
            } else {
                builder.updateExpense(true);
            }
        } else {
            //Создание новой категории
            new Category().write(getContext(), new ItemCategory(id_category,
                    User.getInstance(getContext()).getUser().getId(),
                    "expense",
                    "",
                    t.getIconSelect(),
                    value, 0.0,
                    getCurrency(),
                    0,
                    1,
                    etName.getText().toString(),
                    t.getColorSelect(), "", "", 999,
                    1, ""));

            // The new budget row uses the category's id as its own id and starts today; its status
            // is 1 only for a non-zero amount.
            if (swBudget.isChecked()) {
                ItemBudget budget1 = new ItemBudget(id_category, User.getInstance(getContext()).getUser().getId(),
                        id_category, budget, MyApplication.get_TODAY(), swBudget.isChecked() & budget != 0 ? 1 : 0, "");
                new Budget().write(getContext(), budget1);
            }

            builder.updateExpense(true);
        }

        //Переносим выделенные подкатегории в стандартный массив подкатегорий
        removeSubcategorySelect();

        //Если задан порядок подкатегорий, помечаем все подкатегории как изменённые
        if(PagerBottomSubcategory.getSortingSubcategory().size() != 0) {
            // Items that would otherwise be skipped become EDIT, so their position from the
            // sorting list is written too.
            for (int i = 0; i < PagerBottomSubcategory.itemsSubcategory.size(); i++) {
                PagerBottomSubcategory.itemsSubcategory.get(i).add = SubcategoryItem.type.EDIT;
            }
        }

        //Записываем массив в БД
        List<ItemSubcategory> subcategoryList = new ArrayList<>();
        for (int kk = 0; kk < PagerBottomSubcategory.itemsSubcategory.size(); kk++) {
            // Only ADD and EDIT items go into the batch; all other items are left out.
            if (PagerBottomSubcategory.itemsSubcategory.get(kk).add == SubcategoryItem.type.ADD ||
                    PagerBottomSubcategory.itemsSubcategory.get(kk).add == SubcategoryItem.type.EDIT) {
                // Items without an id get one from TimeStamp(kk + 10), so each position in the
                // loop passes a different argument.
                String id = TextUtils.isEmpty(PagerBottomSubcategory.itemsSubcategory.get(kk).id) ?
                        MyApplication.TimeStamp(kk + 10) : PagerBottomSubcategory.itemsSubcategory.get(kk).id;
                // The position is the name's index in the sorting list: -1 when the name is absent
                // or the list is empty, and the first match when names repeat.
                subcategoryList.add(new ItemSubcategory(id,
                        User.getInstance(getContext()).getUser().getId(),
                        PagerBottomSubcategory.itemsSubcategory.get(kk).name, 1,
                        id_category, PagerBottomSubcategory.getSortingSubcategory()
                                .indexOf(PagerBottomSubcategory.itemsSubcategory.get(kk).name), ""));
            }
        }

        // Subcategories are stored before the change event is published and the save listener is
        // called.
        SQLiteClasses.InsertSubcategoryAllBD(getContext(), subcategoryList);
        DatabaseChangeEvent.getInstance().onChange(builder.build());
        saveListener.onSave();
        return true;
    }

    /**
     * Budget Status Change
     * @return Flags Describing How The Budget State Changed; The Second One Is True If A Budget Already Exists
     */
    private boolean[] statusEditBudget() {
        // The first flag is true when the switch disagrees with the stored status, or when the
        // switch is on with no budget. The second flag is true exactly when itemBudget is not
        // null. Example: switch off with a status 1 budget gives {true, true}.
        if (swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 1) {
            return new boolean[]{false, true};
        }
        if (!swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 0) {
            return new boolean[]{false, true};
        }
        if (!swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 1) {
            return new boolean[]{true, true};
        }
        if (swBudget.isChecked() && itemBudget != null && itemBudget.STATUS == 0) {
            return new boolean[]{true, true};
        }
        if (swBudget.isChecked() && itemBudget == null) {
            return new boolean[]{true, false};
        }
        if (!swBudget.isChecked() && itemBudget == null) {
            return new boolean[]{false, false};
        }
        // Reached only when a budget exists with a status other than 0 or 1.
        return new boolean[]{false, false};
    }
}
