/*
 * Lets the user create or edit a savings target through the shared category pager base. The
 * target-specific views are bound in initView and then used by initActionView, initData, save,
 * delete and isEditable. save validates the form, updates an existing record or writes a new
 * Category row, then saves the subcategories held in the static PagerBottomSubcategory list under
 * the same ID. Finally it posts a MainEvent marked as a target update and calls saveListener. The
 * "done" switch picks the stored type, "target_done" or "target", and the chosen date travels in
 * the category's PHONE field.
 */
package ru.rallator.procoins.app.Category.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class PagerGeneralTarget extends PagerGeneral {
    /**
     * itemBalance is the label row for swBalance, and tapping it flips the switch.
     */
    private TextView itemBalance, tvDate;
    private SwitchCompat swBalance;
    private TextInputLayout inputLayoutValue, inputLayoutDate, inputLayoutName;
    @Override
    protected String getInvisibleDialogTitle() {
        return getResources().getString(R.string.category_invisible_title4);
    }
    @Override
    protected int getLayout() {
        return R.layout.content_category_target;
    }
    @Override
    protected String getCategoryType() {
        // This type string is also passed to isNameTaken, so name clashes are checked only among
        // targets.
        return "target";
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        tvDate = (TextView) view.findViewById(R.id.et_date);
        itemBalance = (TextView) view.findViewById(R.id.textView14);
        swBalance = (SwitchCompat) view.findViewById(R.id.sw_balance);

        inputLayoutValue = (TextInputLayout) view.findViewById(R.id.input_layout_value);
        inputLayoutDate = (TextInputLayout) view.findViewById(R.id.input_layout_date);
        inputLayoutName = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        // spinnerCurrency and etValue are fields of the base class, assigned here because the
        // target layout supplies its own views.
        spinnerCurrency = (AppCompatSpinner) view.findViewById(R.id.spinner_currency);
        etValue = (EditText) view.findViewById(R.id.et_value);

    }
    @Override
    protected void initActionView(View view) {
        super.initActionView(view);
        // The picker writes its formatted string into tvDate, and save rejects the form while that
        // text still equals the placeholder string.
        tvDate.setOnClickListener(v -> showDateDialog(s -> tvDate.setText(s)));
        itemBalance.setOnClickListener(v -> {
            // Inverts the current state on each tap.
            swBalance.setChecked(swBalance.isChecked()?false:true);
        });
    }
   @Override
    protected void initData() {
       super.initData();
       inputLayoutName.setHintAnimationEnabled(false);
       inputLayoutValue.setHintAnimationEnabled(false);
       inputLayoutDate.setHintAnimationEnabled(false);
       initCurrency();
        // With an id the stored category's currency formats the base value, otherwise the user's
        // default currency from Settings is used.
        etValue.setText(DoubleValue.StringToDouble(String.valueOf(value), id != null ? itemCategory.CURRENCY : Settings.Companion.getInstance(getContext()).getCurrency()));
        // The filter gets 8 decimal places for BTC and 2 for every other currency.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10, getCurrency().equals("BTC") ? 8 : 2)});
        Voids.editTextMaterialDefaultText(etValue,"0");

        if (itemCategory != null) {
            // Any stored type other than "target", such as "target_done", turns the switch on.
            swBalance.setChecked( itemCategory.TYPE.equals("target") ?  false : true);
            etName.setText(itemCategory.NAME);
            // Replaces the text set above with the stored amount in the category's own currency.
            etValue.setText(DoubleValue.StringToDouble(String.valueOf(itemCategory.VALUE), itemCategory.CURRENCY));
            // The target date is kept in PHONE, and isEditable compares against the same field.
            tvDate.setText(itemCategory.PHONE);
        }
    }
        @Override
    public boolean save(boolean itemChange) {
        ActivityCategory activityCategory =((ActivityCategory)getActivity());
        // All whitespace is stripped first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(etName.getText().toString().replaceAll("\\s",""))) {
            showError(getResources().getString(R.string.is_not_a_valid_category_name));
            return false;
        }
        if(isNameTaken(itemChange, getCategoryType())){
            showError( etName.getText().toString() + " " + getResources().getString(R.string.already_exists));
            return false;
        }
        // Any amount that parses to zero, such as "0.00", is rejected.
        if (TextUtils.isEmpty(etValue.getText().toString()) | isZeroValue(etValue.getText().toString())) {
            showError(getResources().getString(R.string.removal_transaction_dialog_sum));
            return false;
        }
        // An empty icon, or the placeholder "ic_add_big", means no icon was picked.
        if (TextUtils.isEmpty(activityCategory.getIconSelect()) | activityCategory.getIconSelect().equals("ic_add_big")) {
            showError(getResources().getString(R.string.select_an_icon));
            return false;
        }
        // The date is missing if the text is empty or still shows the placeholder.
        if (TextUtils.isEmpty(tvDate.getText().toString()) | tvDate.getText().toString().equals(getResources().getString(R.string.activity_create_target_plan))) {
            showError(getResources().getString(R.string.activity_date_name));
            return false;
        }

        MainEvent.Builder builder = MainEvent.newBuilder();
        // A timestamp ID is used for a new target, and the edit branch replaces it with the
        // existing ID.
        String ID = MyApplication.TimeStamp("");
        if (itemChange) {
            ID = itemCategory.ID;
            double sum=0;
            // Commas are removed before parsing, so "1,250.50" becomes 1250.5, and text that still
            // fails to parse saves as 0.
            try{sum = Double.valueOf(etValue.getText().toString().replaceAll(",",""));}catch (NumberFormatException ignored){}
            VoidActivityEdit.updateBD(getContext(), ID,etName.getText().toString(),activityCategory.getIconSelect(),swBalance.isChecked() ? "target_done" : "target","",sum,0.0,
                    getCurrency(),0,String.valueOf(activityCategory.getColorSelect()),"0",tvDate.getText().toString(),1);
            // When no visible-category type is set, the event names the edited ID in a set;
            // otherwise it carries only the update flag.
            if(((ActivityCategory)requireActivity()).getTypeVisibleCategory()==null){
                builder.updateTarget(true, Sets.newHashSet(ID));
            }else{
                builder.updateTarget(true);}
        } else {
            Category category= new Category();
            // The amount here goes through the DoubleValue builder, while the edit branch parses
            // the text directly.
            ItemCategory itemCategory = new ItemCategory(
                    ID,
                    User.getInstance(getContext()).getUser().getId(),
                    swBalance.isChecked() ? "target_done" : "target",
                    "",
                    activityCategory.getIconSelect(),
                    DoubleValue.newBuilder(getContext(),etValue.getText().toString()).build().toDouble(),
                    0.0,
                    getCurrency(),
                    0,
                    1,
                    etName.getText().toString(),
                    activityCategory.getColorSelect(),
                    "0",
                    tvDate.getText().toString(),
                    999,
                    1,
                    ""
            );
                category.write(getContext(),itemCategory);
            builder.updateTarget(true);
            }
        removeSubcategorySelect();
        // If any sorting order exists, every subcategory is marked EDIT so all of them are
        // rewritten with their current positions.
        if(PagerBottomSubcategory.getSortingSubcategory().size()!=0){
            for (int i = 0; i< PagerBottomSubcategory.itemsSubcategory.size(); i++) {
                PagerBottomSubcategory.itemsSubcategory.get(i).add = SubcategoryItem.type.EDIT;
            }
        }
        List<ItemSubcategory> itemSubcategoryList = new ArrayList<>();
        // Only ADD or EDIT items are saved. An item with no id gets a timestamp ID seeded with
        // i+10, e.g. 10 for the first. Its position is the index of its name in the sorting list,
        // which is -1 when the name is absent.
        for (int i = 0; i< PagerBottomSubcategory.itemsSubcategory.size(); i++) {
            if(PagerBottomSubcategory.itemsSubcategory.get(i).add == SubcategoryItem.type.ADD || PagerBottomSubcategory.itemsSubcategory.get(i).add == SubcategoryItem.type.EDIT)
                itemSubcategoryList.add( new ItemSubcategory(TextUtils.isEmpty(PagerBottomSubcategory.itemsSubcategory.get(i).id) ? MyApplication.TimeStamp(i+10) : PagerBottomSubcategory.itemsSubcategory.get(i).id,User.getInstance( getContext() ).getUser().getId(), PagerBottomSubcategory.itemsSubcategory.get(i).name ,1,ID, PagerBottomSubcategory.getSortingSubcategory().indexOf(PagerBottomSubcategory.itemsSubcategory.get(i).name),""));
        }
        // The subcategory rows are written before the change event and the listener call, so
        // listeners see the finished data.
        SQLiteClasses.InsertSubcategoryAllBD(getContext(),itemSubcategoryList);
        DatabaseChangeEvent.getInstance().onChange(builder.build());
        saveListener.onSave();
        return true;
    }
    /**
     * Commas are stripped as in save, so "0.00" gives 0.0 and returns true, while unparsable text
     * returns false and is not treated as zero.
     */
    private boolean isZeroValue(String text) {
        try {
            return Double.valueOf(text.replaceAll(",", "")) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    @Override
    public void delete() {
        // Nothing is deleted until the user confirms in this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.StyledDialogLarge);
        builder.setTitle(getResources().getString(R.string.target_del));
        builder.setMessage(getResources().getString(R.string.removal_category_del));
        builder.setPositiveButton(getResources().getString(R.string.activity_chart_category_dialog_button), (dialog, id) -> {
            // Removes the category by its ID and then posts the same target-update event as save.
            VoidActivityEdit.DeleteCategoryAll(getContext(),itemCategory.ID);
            MainEvent.Builder builderMain = MainEvent.newBuilder();
            builderMain.updateTarget(true);
            DatabaseChangeEvent.getInstance().onChange(builderMain.build());

            saveListener.onSave();
        });
        builder.setNegativeButton(getResources().getString(R.string.removal_transaction_dialog_cancel), (dialog, id) -> dialog.cancel());
        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> dialog.cancel());
        AlertDialog dialogD = builder.show();
        // The buttons exist only after show(), so they are styled after that call.
        Button yesBtn = dialogD.getButton(AlertDialog.BUTTON_POSITIVE);
        Button noBtn = dialogD.getButton(AlertDialog.BUTTON_NEGATIVE);
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        yesBtn.setTextColor(getResources().getColor(R.color.red));
        noBtn.setTextColor(getResources().getColor(R.color.textB));
        // Copies the activity's system UI visibility flags to the dialog so the system bars match
        // the screen behind it.
        dialogD.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
    }
    @Override
    public boolean isEditable() {
        // Returns true when the switch differs from its starting state. For a stored "target",
        // turning the switch on makes checked (true) equal !isDone (true), so it returns true. For
        // a new target the right side is always true, so any checked switch counts, and
        // itemCategory is not read.
        if(swBalance.isChecked() == (!editable || !(itemCategory.TYPE.equals("target_done") ? true : false) ))
            return  true;
        // A date that differs from the stored PHONE, or from the placeholder for a new target,
        // also counts as a change.
        if(!tvDate.getText().toString().equals(editable ? itemCategory.PHONE : getResources().getString(R.string.activity_create_target_plan)))
            return true;
        return super.isEditable();
    }
}
