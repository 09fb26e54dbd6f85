/*
 * Screen for creating or editing a transaction template: the user picks a source, a destination
 * category and, where it applies, a subcategory, then types an amount, name, description and tags,
 * and the presenter saves them. Startup order matters here: the template id is read from saved
 * state or the launching intent before presenter.init receives it, and views are looked up before
 * any listener uses them. The spinners form a chain. Choosing a source asks the presenter for
 * category items, which arrive in initDataCategory; choosing a category asks for subcategory
 * items, which arrive in initDataSubcategory. The id, icon and color of the last qualifying choice
 * are kept in fields and sent with the subcategory request.
 */
package ru.rallator.procoins.app.Template;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import ru.rallator.procoins.app.Components.CustomView.TagBlock;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Components.shortcuts.Shortcuts;
import ru.rallator.procoins.app.Order.ActivityOrderTemplate;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Tags.ActivityTags;
import ru.rallator.procoins.app.Template.Adapter.AdapterSpinner;
import ru.rallator.procoins.app.Template.Adapter.ItemSpinner;
import ru.rallator.procoins.app.Template.datasource.TemplateCreateDataSource;
import ru.rallator.procoins.app.Template.presenter.TemplateCreateContract;
import ru.rallator.procoins.app.Template.presenter.TemplateCreateModel;
import ru.rallator.procoins.app.Template.presenter.TemplateCreatePresenter;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivityTemplateCreate extends ProCoinsAppCompatActivity implements TemplateCreateContract.View {

    /**
     * Request code for the tag picker, matched in onActivityResult.
     */
    private static final int REQUEST_TAG = 1001;

    private AppCompatSpinner spinnerFromcategory;
    private AppCompatSpinner spinnerCategory;
    private AppCompatSpinner spinnerSubcategory;
    private EditText etValue;
    private EditText etName;
    private EditText etDescription;
    private TextView tvCurrency;
    private TextView tvToolbarTitle;
    private ImageView spinnerArrow;
    private Button btnSave;
    private TagBlock tagBlock;

    private RelativeLayout contentValue;

    private TemplateCreatePresenter presenter;

    /**
     * Icon, id and color of the latest source item of type profit or target, or category item of
     * type expense, sent with each subcategory request; idCategory starts empty, so a request
     * before any qualifying choice sends an empty id.
     */
    private String iconSubcategory;
    private String idCategory = "";
    private int colorSubcategory;
    /**
     * Id of the template being edited; set in initInstance and onRestoreInstanceState and saved
     * under key "id" so it survives recreation.
     */
    private String templateID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_create);

        // The presenter is built with this view and a model, then attached; init is called last,
        // once every view and listener exists.
        presenter = new TemplateCreatePresenter(this, new TemplateCreateModel(this));
        presenter.attachView(this);

        initInstance(savedInstanceState);
        initToolbar();
        initView();
        initActionView();
        presenter.init(templateID);
    }

    @Override
    public void setNameInput(String name) {
        etName.setText(name);
    }

    @Override
    public void setDescription(String description) {
        etDescription.setText(description);
    }

    @Override
    public void setValueInput(Double value) {
        // String.valueOf on a Double gives a decimal string, e.g. 1500.0 becomes "1500.0".
        etValue.setText(String.valueOf(value));
    }

    @Override
    public void setToolbarTitle(String title) {
        tvToolbarTitle.setText(title);
    }

    @Override
    public void setTags(String[] tags) {
        tagBlock.setTags(tags);
    }

    @Override
    public void initInstance(Bundle savedInstanceState) {
        // Saved state wins over the intent; with neither present, getStringExtra returns null and
        // that null is what presenter.init receives.
        if (savedInstanceState != null)
            templateID = savedInstanceState.getString("id");
        else
            templateID = getIntent().getStringExtra("id");
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView)findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar title is hidden because the title is shown in tvToolbarTitle, filled
        // through setToolbarTitle.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {
        spinnerFromcategory = (AppCompatSpinner) findViewById(R.id.spinner_fromcategory);
        spinnerCategory = (AppCompatSpinner) findViewById(R.id.spinner_category);
        spinnerSubcategory = (AppCompatSpinner) findViewById(R.id.spinner_subcategory);
        etValue = (EditText) findViewById(R.id.et_value);
        spinnerArrow = (ImageView) findViewById(R.id.spinner_arrow);
        tvCurrency = (TextView) findViewById(R.id.tv_currency);
        etName = (EditText) findViewById(R.id.et_name);
        etDescription = (EditText) findViewById(R.id.et_description);
        btnSave = (Button) findViewById(R.id.btn_save);
        contentValue = (RelativeLayout) findViewById(R.id.content_value);
        tagBlock = (TagBlock) findViewById(R.id.tags);

        // The filter acts on each edit before the watcher added below regroups the digits.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(11, 2)});
        etValue.addTextChangedListener(onTextChangedListener(etValue));
        etValue.requestFocus();
        // The amount field takes focus and the keyboard opens as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void initActionView() {
        // The form is read at click time and handed to presenter.save along with a callback the
        // presenter can invoke. For each spinner, position 0 is sent as an empty string instead of
        // an item id, type or currency. Argument order: name, amount text (still holding the
        // grouping spaces the watcher inserted), description, category id, source id, subcategory
        // id, category type, source type, category currency, tags.
        btnSave.setOnClickListener(v -> presenter.save(() -> {
            // On success, other screens are notified through their static handlers with message 1
            // when those exist, shortcuts are rebuilt, and the screen closes.
            if (ActivityMain.h != null)
                ActivityMain.h.sendEmptyMessage(1);
            if (ActivityOrderTemplate.h != null)
                ActivityOrderTemplate.h.sendEmptyMessage(1);
            new Shortcuts().init(this);
            finish();
        }, etName.getText().toString(), etValue.getText().toString(),
                etDescription.getText().toString(),
                spinnerCategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getId(),
                spinnerFromcategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getId(),
                spinnerSubcategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerSubcategory.getAdapter()).getItems().get(spinnerSubcategory.getSelectedItemPosition())).getId(),
                spinnerCategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getType(),
                spinnerFromcategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getType(),
                spinnerCategory.getSelectedItemPosition() == 0 ? "" :  ((ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getCurrency(),
                tagBlock.getTags()));

        // Tapping anywhere in the amount row focuses the field and brings up the keyboard.
        contentValue.setOnClickListener(v -> {
            etValue.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        });

        // The current tags go to the tag screen; its result comes back in onActivityResult under
        // REQUEST_TAG.
        tagBlock.setOnClickListener(view -> startActivityForResult(ActivityTags.getInstance(this, tagBlock.getTags()), REQUEST_TAG));
    }

    @Override
    public void initDataFromcategory(TemplateCreateDataSource.DataCallback callback) {

        // The callback supplies both the items and the position to preselect; the currency symbol
        // shown comes from the selected source item through CurrencyManager.
        AdapterSpinner adapter = new AdapterSpinner(this, R.layout.item_spinner_transaction, callback.getItems(), AdapterSpinner.Type.FROMCATEGORY);
        adapter.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerFromcategory.setAdapter(adapter);
        spinnerFromcategory.setSelection(callback.getPosition());
        tvCurrency.setText(CurrencyManager.getInstance().getSymbol(((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getCurrency()));

        // Tints both top spinners' backgrounds with the theme color.
        spinnerFromcategory.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        spinnerCategory.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_ATOP);

        spinnerFromcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Items whose section() is 0 are ignored: no field update and no category reload.
                if (((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(i).section() == 0)
                    return;

                ItemSpinner item = (ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(i);
                // Only sources of type profit or containing target overwrite the shared fields;
                // any other source leaves the previous values in place.
                if (item.getType().equals("profit") || item.getType().contains("target")) {
                    idCategory = item.getId();
                    iconSubcategory = item.getIcon();
                    colorSubcategory = item.getColor();
                }

                // Asks for the category list matching the selected source type, passing the edited
                // template's category, or an empty string when the presenter has no item
                // transaction.
                presenter.getCategoryItems(callback1 -> initDataCategory(callback1), TemplateCreateDataSource.Type.CATEGORY,
                        presenter.getItemTransaction() == null ? "" : presenter.getItemTransaction().getCATEGORY(),
                        ((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}});
    }

    @Override
    public void initDataCategory(TemplateCreateDataSource.DataCallback callback) {
        // Same filling pattern as the source spinner, but the currency symbol is still taken from
        // the source spinner, not from the category.
        AdapterSpinner adapter = new AdapterSpinner(this, R.layout.item_spinner_transaction, callback.getItems(), AdapterSpinner.Type.CATEGORY);
        adapter.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerCategory.setAdapter(adapter);
        spinnerCategory.setSelection(callback.getPosition());
        tvCurrency.setText(CurrencyManager.getInstance().getSymbol(((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getCurrency()));

        // Visibility depends on both selections, so it is recomputed after every new category
        // list.
        subcategoryHide();

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Items whose section() is 0 are ignored here as well, so neither the tags nor the
                // subcategories change.
                if (((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(i).section() == 0)
                    return;

                ItemSpinner item = (ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(i);
                // Expense categories overwrite the shared fields, so the subcategory request below
                // uses the expense category's id, icon and color.
                if (item.getType().equals("expense")) {
                    idCategory = item.getId();
                    iconSubcategory = item.getIcon();
                    colorSubcategory = item.getColor();
                }

                // Если долг, теги не нужны
                if (item.getType().contains("debt") || ((ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getType().contains("debt")) {
                    // Once a debt item is chosen, the tags are cleared and hidden. Choosing a
                    // non-debt item shows the tag block again.
                    tagBlock.setTags(new String[]{});
                    tagBlock.setVisibility(View.GONE);
                } else {
                    tagBlock.setVisibility(View.VISIBLE);
                }

                // Subcategories are requested for idCategory, together with the edited template's
                // subcategory (empty when the presenter has no item transaction) and the stored
                // icon and color.
                presenter.getSubcategoryItems(callback1 -> initDataSubcategory(callback1),
                        idCategory,
                        presenter.getItemTransaction() == null ? "" : presenter.getItemTransaction().getSUBCATEGORY(),
                        iconSubcategory,
                        colorSubcategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}});
    }

    @Override
    public void initDataSubcategory(TemplateCreateDataSource.DataCallback callback) {
        // Fills the subcategory spinner at the callback's position, then re-evaluates whether it
        // should be visible at all.
        AdapterSpinner adapter = new AdapterSpinner(this, R.layout.item_spinner_transaction, callback.getItems(), AdapterSpinner.Type.SUBCATEGORY);
        adapter.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerSubcategory.setAdapter(adapter);
        spinnerSubcategory.setSelection(callback.getPosition());

        subcategoryHide();
    }

    /**
     * Отслеживание вводимой суммы
     */
    private TextWatcher onTextChangedListener(EditText etValue) {
        // Regroups the amount's digits after each edit. Example: typing 1234567 strips to
        // "1234567", parses to 1234567, is formatted with the French locale as "1 234 567" with a
        // space-like separator, and the cursor is moved to the end. The listener is removed first
        // because setText would re-enter afterTextChanged; the finally block adds it back on every
        // path, including the early returns.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etValue.removeTextChangedListener(this);
                try {
                    // Removes ordinary, no-break and narrow no-break spaces, which covers the
                    // separators French formatting may insert, so text that is already grouped
                    // parses again.
                    String originalString = editable.toString().replaceAll("[\\s\\u00A0\\u202F]","");
                    if (originalString.length() == 0)
                        return;
                    // Any non-digit, such as a decimal separator, or a number too large for a long
                    // throws NumberFormatException, which is caught below, leaving the text as
                    // typed.
                    Long longval = Long.parseLong(originalString);
                    // Amounts above 999999999 are left ungrouped, e.g. 1000000000 stays
                    // "1000000000".
                    if (longval > 999999999)
                        return;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    etValue.setText(formattedString);
                    // setText moves the cursor, so it is put back at the end for further typing.
                    etValue.setSelection(etValue.getText().length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    etValue.addTextChangedListener(this);
                }
            }
        };
    }

    /**
     * Hides the subcategory spinner and its arrow when either selected item has section 2, when
     * either type is exactly "debt", or when both types contain "purse"; otherwise it shows them.
     * Both the source and category adapters must already be set, because the selected items of
     * both are read.
     */
    @Override
    public void subcategoryHide() {
        // Если перевод или долги, не нужно подкатегорию
        if (((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition()).section() == 2 || ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition()).section() == 2) {
            spinnerSubcategory.setVisibility(View.GONE);
            spinnerArrow.setVisibility(View.GONE);
            return;
        }

        String typeFrom = ((ItemSpinner) ((AdapterSpinner) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getType();
        String typeTo = ((ItemSpinner) ((AdapterSpinner) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getType();

        // Example: source "purse" and destination "purse" fail the debt test, match the second
        // branch, and hide the subcategory.
        if (typeFrom.equals("debt") || typeTo.equals("debt")) {
            spinnerSubcategory.setVisibility(View.GONE);
            spinnerArrow.setVisibility(View.GONE);
        } else if (typeFrom.contains("purse") && typeTo.contains("purse")) {
            spinnerSubcategory.setVisibility(View.GONE);
            spinnerArrow.setVisibility(View.GONE);
        } else {
            spinnerSubcategory.setVisibility(View.VISIBLE);
            spinnerArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so cancelling the tag screen keeps the current tags.
        switch(resultCode)
        {
            case RESULT_OK:
                switch(requestCode)
                {
                    case REQUEST_TAG:
                        // The "tags" extra replaces the block's tags as a whole.
                        String[] tags = data.getStringArrayExtra("tags");
                        tagBlock.setTags(tags);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same "id" key that onSaveInstanceState writes.
        templateID = savedInstanceState.getString("id");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The id is stored before the superclass call, under the key that initInstance reads back.
        outState.putString("id", templateID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow simply finishes this activity, returning to whatever screen started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
