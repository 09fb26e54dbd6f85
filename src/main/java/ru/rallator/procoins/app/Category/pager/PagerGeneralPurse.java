/*
 * Edits or creates a wallet ("purse") category on a pager page. initView and initActionView bind
 * the widgets. initData loads the subtype list into a spinner and fills the fields from the edited
 * category or from defaults, and the subtype listener shows the limit field only for the bank_card
 * subtype. The balance switch sets the stored type: TYPE_NO_BALANCE when on, "purse" when off.
 * save validates the input, updates or inserts the category, then sends a change event and calls
 * the save listener.
 */
package ru.rallator.procoins.app.Category.pager;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.Category.adapter.subtype.SubtypeAdapter;
import ru.rallator.procoins.app.Category.pager.base.PagerGeneral;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.PurseSubtypeArray;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class PagerGeneralPurse extends PagerGeneral {
    private AppCompatSpinner spinnerSubtype;
    private TextView itemBalance;
    private EditText etValueLimit;
    private SwitchCompat swBalance;
    private TextInputLayout inputLayoutValueLimit, inputLayoutName, inputLayoutValue;
    /**
     * Subtypes in spinner order. The selection listener and save both index this list by spinner
     * position.
     */
    private List<PurseSubtypeArray.Subtype> subtypeList = new ArrayList<>();

    /**
     * Stored type for a wallet whose balance switch is on; the duplicate-name check uses it too.
     */
    private static final String TYPE_NO_BALANCE = "purse_done";

    @Override
    protected String getCategoryType() {
        return "purse";
    }

    @Override
    protected int getLayout() {
        return R.layout.content_category_purse;
    }

    @Override
    protected String getInvisibleDialogTitle() {
        return getResources().getString(R.string.category_invisible_title1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        spinnerSubtype = view.findViewById(R.id.spinner_subtype);
        etValueLimit = view.findViewById(R.id.et_value_limit);
        itemBalance = view.findViewById(R.id.textView14);
        swBalance = view.findViewById(R.id.sw_balance);
        inputLayoutValueLimit = view.findViewById(R.id.input_layout_value_limit);
        inputLayoutName = view.findViewById(R.id.input_layout_name);
        inputLayoutValue = view.findViewById(R.id.input_layout_value);
        spinnerCurrency = view.findViewById(R.id.spinner_currency);
        etValue = view.findViewById(R.id.et_value);
    }

    @Override
    protected void initActionView(View view) {
        super.initActionView(view);
        // Tapping the label toggles the balance switch.
        itemBalance.setOnClickListener(view1 -> swBalance.setChecked(!swBalance.isChecked()));
        spinnerSubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a bank_card subtype shows the limit field. save likewise stores a limit of
                // 0 for every other subtype.
                inputLayoutValueLimit.setVisibility((subtypeList.get(i).getId().equals("bank_card")) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        inputLayoutName.setHintAnimationEnabled(false);
        inputLayoutValueLimit.setHintAnimationEnabled(false);
        inputLayoutValue.setHintAnimationEnabled(false);

        PurseSubtypeArray purseSubtypeArray = new PurseSubtypeArray(getContext());
        // The list is filled before the adapter is set, because the selection listener indexes it.
        subtypeList = purseSubtypeArray.getTypes("purse");

        SubtypeAdapter adapterSubtype = new SubtypeAdapter(getContext(), R.layout.item_spinner_currency, subtypeList);
        adapterSubtype.setDropDownViewResource(R.layout.spinner_category_currency);
        spinnerSubtype.setAdapter(adapterSubtype);

        if (itemCategory != null) {
            // The switch is on for any stored type other than "purse".
            swBalance.setChecked(!itemCategory.TYPE.equals("purse"));
            etName.setText(itemCategory.NAME);
            // Selects the spinner position that getPosition returns for the stored subtype id.
            spinnerSubtype.setSelection(purseSubtypeArray.getPosition(itemCategory.SUBTYPE));
            etValueLimit.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE_LIMIT), itemCategory.CURRENCY));
            // Shows the inherited value, not itemCategory.VALUE; save applies only the change from
            // this shown value.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value), itemCategory.CURRENCY));
        } else {
            etValueLimit.setText(DoubleValue.StringToDouble("0", Settings.Companion.getInstance(getContext()).getCurrency()));
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(value), Settings.Companion.getInstance(getContext()).getCurrency()));
        }
        initCurrency();
        // 8 decimal places for BTC, 2 otherwise; initCurrency runs first, before getCurrency is
        // read.
        etValueLimit.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        Voids.editTextMaterialDefaultText(etValue, "0");
        Voids.editTextMaterialDefaultText(etValueLimit, "0");
    }

    @Override
    public boolean save(boolean b) {
        ActivityCategory activity = (ActivityCategory) getActivity();

        /* * Проверка корректности имени категории**/
        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s", ""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        }
        /* * Проверка на наличие одинаковых категорий **/
        if (isNameTaken(b, swBalance.isChecked() ? TYPE_NO_BALANCE : getCategoryType())) {
            showError(etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        }
        /* * Проверка на наличие введено значение **/
        if (TextUtils.isEmpty(etValue.getText().toString())) {
            showError(getResources().getString(R.string.enter_some_value));
            return false;
        }
        /* * Проверка на наличие выбена иконки **/
        if ((TextUtils.isEmpty(activity.getIconSelect()) | activity.getIconSelect().equals("ic_add_big"))) {
            showError(getResources().getString(R.string.select_an_icon));
            return false;
        }

        /* * Запись данных в БД **/
        MainEvent.Builder event = MainEvent.newBuilder();
        if (b) {
            String id_add = itemCategory.ID;
            double value;
            try {
                // The stored balance moves by the difference between the entered value and the
                // value first shown. For example, stored 500, shown 300 and entered 350 give 550.
                // Unparsable input counts as 0, which subtracts the shown value.
                value = itemCategory.VALUE + (Double.valueOf(etValue.getText().toString().replaceAll(",", "")) - this.value);
            } catch (NumberFormatException e) {
                value = itemCategory.VALUE + (0 - this.value);
            }

            // The limit is stored only for bank_card; text that is blank after removing commas
            // becomes 0.
            VoidActivityEdit.updateBD(getContext(), id_add, etName.getText().toString(), activity.getIconSelect(), swBalance.isChecked() ? TYPE_NO_BALANCE : getCategoryType(), subtypeList.get(spinnerSubtype.getSelectedItemPosition()).getId(),
                    value, subtypeList.get(spinnerSubtype.getSelectedItemPosition()).getId().equals("bank_card") ? Double.valueOf(TextUtils.isEmpty(etValueLimit.getText().toString().replaceAll(",", "")) ? "0" : etValueLimit.getText().toString().replaceAll(",", "")) : 0, getCurrency(), 0, String.valueOf(activity.getColorSelect()), "0", "0", 1);
            // When no visible-category filter is set, the event names the changed id; otherwise it
            // sends a general purse update.
            if (((ActivityCategory) requireActivity()).getTypeVisibleCategory() == null)
                event.updatePurse(true, Sets.newHashSet(id_add));
            else
                event.updatePurse(true);
        } else {
            String id_add = MyApplication.TimeStamp("");
            // New values are parsed through the DoubleValue builder. The limit is 0 for blank text
            // or for any subtype other than bank_card.
            new Category().write(getContext(), new ItemCategory(id_add, User.getInstance(getContext()).getUser().getId(), swBalance.isChecked() ? TYPE_NO_BALANCE : "purse",
                    subtypeList.get(spinnerSubtype.getSelectedItemPosition()).getId(), activity.getIconSelect(),
                    DoubleValue.newBuilder(getContext(), etValue.getText().toString()).build().toDouble(),
                    subtypeList.get(spinnerSubtype.getSelectedItemPosition()).getId().equals("bank_card") ? (TextUtils.isEmpty(etValueLimit.getText().toString()) ? 0 : DoubleValue.newBuilder(getContext(), etValueLimit.getText().toString()).build().toDouble()) : 0,
                    getCurrency(), 0, 1, etName.getText().toString(), activity.getColorSelect(), "", "", 999, 1, ""));
            event.updatePurse(true);
        }

        DatabaseChangeEvent.getInstance().onChange(event.build());
        saveListener.onSave();
        return true;
    }

    @Override
    public boolean isEditable() {
        // Returns true when the switch state equals the right side. With editable false the right
        // side is true and itemCategory is not read; with editable true it is true only if the
        // stored type is not TYPE_NO_BALANCE. For example, an editable category stored as
        // TYPE_NO_BALANCE returns true here while the switch is off; any other case is left to the
        // base class.
        if (swBalance.isChecked() == (!editable || !itemCategory.TYPE.equals(TYPE_NO_BALANCE))) {
            return true;
        }
        return super.isEditable();
    }
}
