/*
 * Shows the text of one incoming message in a dialog-sized activity and lets the user fill a
 * parsing rule (sender, value, ignore text and a chain of three category spinners) by picking text
 * from that message. One field at a time is the target, held in etSelect; text selected in
 * tvMessage, or a new clipboard clip, is copied into it. initView wires the views and listeners,
 * then initModel attaches a PresenterPush built on a Model; the public setters and setSpinner
 * methods are what the presenter can call back into. The three spinners cascade, each selection
 * asking the presenter to load the level below and resetting the flags of the lower levels. The
 * complete button hands every field, spinner position and selected item id to presenter.save.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.AdapterSpinner;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.spinnerItem;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter.Model;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter.PresenterPush;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class DialogPushSettings extends ProCoinsAppCompatActivity {
    private Model model;
    private PresenterPush presenter;
    private TextView tvMessage;
    private LinearLayout contentSms, contentIgnore;
    private CheckBox cbIgnore;
    /**
     * etSelect is the current target field; clickText changes it, and the clipboard listener and
     * the selection callbacks write into it. It stays null until the first clickText call.
     */
    private EditText etFrom, etValue, etCategory, etSubcategory, etFromcategory, etIgnore, etSelect;
    private Spinner spinnerCategory, spinnerSubcategory, spinnerFromcategory;
    private AdapterSpinner adapterSpinnerCategory, adapterSpinnerSubcategory, adapterSpinnerFromcategory;

    private ClipboardManager clipboardManager;
    /**
     * Copies the first item of a new primary clip into the target field. It returns without change
     * when there is no clip, no target yet, or the clip text is null or empty, so a non-text clip
     * leaves the field as it was.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        if (clipboardManager.getPrimaryClip() == null) return;
        CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
        if (etSelect == null) return;
        if (TextUtils.isEmpty(text)) return;
        etSelect.setText(text.toString());
    };

    /**
     * The order matters: the layout must be set before initView looks up views, and initView must
     * run before initModel, which hands tvMessage to messageCallback. The clipboard listener is
     * added last and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_sms_settings);

        initView();
        initModel();

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    protected void onDestroy() {
        // The clipboard service outlives this activity, so the listener is removed here to stop
        // callbacks into a destroyed activity. The null check covers a destroy that happens before
        // onCreate reached the registration.
        if (clipboardManager != null) clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    /**
     * attachView comes before init, so the presenter already has this view when it starts filling
     * the form.
     */
    private void initModel(){
        model = new Model(this);
        presenter = new PresenterPush(model);
        presenter.attachView(this);
        presenter.init();

        messageCallback(tvMessage);
    }

    public void setSubcategory(String text){
        etSubcategory.setText(text);
    }

    public void setCategory(String text){
        etCategory.setText(text);
    }

    public void setValue(String text){
        etValue.setText(text);
    }

    public void setFrom(String text){
        etFrom.setText(text);
    }

    public void setFromEnabled(boolean enable){
        etFrom.setEnabled(enable);
    }

    public void setFromcategory(String text){
        etFromcategory.setText(text);
    }

    /**
     * Line breaks become spaces, so "a\r\nb" is shown as "a b". A lone "\r" is left in place.
     */
    public void setMessage(String text){
        tvMessage.setText(text.replaceAll("\n|\r\n", " "));
    }

    public void setIgnore(String text){
        etIgnore.setText(text);
    }

    public void setIgnoreChecked(boolean check){
        cbIgnore.setChecked(check);
    }

    /**
     * Makes the value field the target, and copies into it any text still selected in the message.
     */
    public void selectValueInput(){
        clickText(etValue);
    }

    public void selectIgnoreInput(){
        clickText(etIgnore);
    }

    /**
     * error is a string resource id; it is resolved here before the toast is shown.
     */
    public void showToastError(int error){
        MyApplication.ToastShow(this, getResources().getString(error), "");
    }

    /**
     * This and the five setters below turn one field's hint red. resetViewInput sets them back to
     * textC.
     */
    public void setIgnoreHintTextColor(){
        etIgnore.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setFromHintTextColor(){
        etFrom.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setValueHintTextColor(){
        etValue.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setFromcategoryHintTextColor(){
        etFromcategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setCategoryHintTextColor(){
        etCategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setSubcategoryHintTextColor(){
        etSubcategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void resetViewInput(){
        // The red hints stay for 2000 ms before the normal colours come back.
        new Handler().postDelayed(() -> {
            etFrom.setTextColor(ContextCompat.getColor(this, R.color.textA));
            etValue.setTextColor(ContextCompat.getColor(this, R.color.textA));
            etValue.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etFrom.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etIgnore.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etFromcategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etCategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etSubcategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
        }, 2000L);
    }

    /**
     * first1, first2 and first3 keep the first onItemSelected of each spinner from calling
     * clickText. The first call comes from filling that spinner, not from a user tap. A higher
     * spinner sets the flags below it back to true, so a lower spinner that has just been refilled
     * also skips its first callback.
     */
    private boolean first1 = true;
    private boolean first2 = true;
    private boolean first3 = true;

    /**
     * A new adapter is built on every call. select must be a valid index into data.
     */
    public void setSpinnerFromcategory(List<spinnerItem> data, int select){
        adapterSpinnerFromcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, data);
        adapterSpinnerFromcategory.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerFromcategory.setAdapter(adapterSpinnerFromcategory);
        spinnerFromcategory.setSelection(select);
    }

    /**
     * A null list becomes a single placeholder item at index 0, and the from-category text field
     * is disabled. notifyView treats index 0 as nothing chosen.
     */
    public void setSpinnerCategory(List<spinnerItem> list, int select){
        if (list == null){
            List<spinnerItem> spinnerItemFrom = new ArrayList<>();
            spinnerItemFrom.add(new Item("", getResources().getString(R.string.sms_list_activity6), "", 1, 0));
            adapterSpinnerCategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, spinnerItemFrom);
            adapterSpinnerCategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerCategory.setAdapter(adapterSpinnerCategory);
            spinnerCategory.setSelection(0);
            etFromcategory.setEnabled(false);
            return;
        }
        adapterSpinnerCategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, list);
        adapterSpinnerCategory.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerCategory.setAdapter(adapterSpinnerCategory);
        spinnerCategory.setSelection(select);
        etFromcategory.setEnabled(true);
    }

    /**
     * The selection is clamped to 0 when the list has one item or the index is past the end. For
     * example, with 3 items an index of 5 gives 0 and an index of 2 gives 2. A null list is
     * handled as in setSpinnerCategory, but here it disables the category text field.
     */
    public void setSpinnerSubcategory(List<spinnerItem> list, int speSubCategoryNew){
        if (list == null){
            List<spinnerItem> spinnerItemFrom = new ArrayList<>();
            spinnerItemFrom.add(new Item("", getResources().getString(R.string.sms_list_activity6), "", 1, 0));
            adapterSpinnerSubcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, spinnerItemFrom);
            adapterSpinnerSubcategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerSubcategory.setAdapter(adapterSpinnerSubcategory);
            spinnerSubcategory.setSelection(0);
            etCategory.setEnabled(false);
            return;
        }

        adapterSpinnerSubcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, list);
        adapterSpinnerSubcategory.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerSubcategory.setAdapter(adapterSpinnerSubcategory);
        spinnerSubcategory.setSelection(list.size() == 1 || list.size() - 1 < speSubCategoryNew ? 0 : speSubCategoryNew);
        etCategory.setEnabled(true);
    }

    /**
     * The presenter is updated first. Then, only if ActivityMain.h is non-null, an empty message
     * with what = 4 is sent to it, and the activity closes.
     */
    public void updateUI(int position){
        presenter.updateActivity(position);

        if (ActivityMain.h != null) ActivityMain.h.sendEmptyMessage(4);

        finish();
    }

    /**
     * Only the five category and value fields get the rounded theme background here; etIgnore and
     * etFrom keep their layout styling until clickText reaches them.
     */
    private void initView(){
        ImageView ivClose = findViewById(R.id.iv_close);
        TextView tvComplete = findViewById(R.id.tv_complete);
        TextView tvTitle = findViewById(R.id.tv_title);

        tvMessage = findViewById(R.id.tv_message);
        cbIgnore = findViewById(R.id.cb_ignore);
        contentSms = findViewById(R.id.content_sms);
        contentIgnore = findViewById(R.id.content_igonre);

        etFrom = findViewById(R.id.et_from);
        etValue = findViewById(R.id.et_value);
        etIgnore = findViewById(R.id.et_ignore);
        etCategory = findViewById(R.id.et_category);
        etFromcategory = findViewById(R.id.et_fromcategory);
        etSubcategory = findViewById(R.id.et_subcategory);

        spinnerCategory = findViewById(R.id.spinner_category);
        spinnerSubcategory = findViewById(R.id.spinner_subcategory);
        spinnerFromcategory = findViewById(R.id.spinner_fromcategory);

        //Размеры окна
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.copyFrom(getWindow().getAttributes());
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        updateDrawable(etFrom, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etValue, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etCategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etFromcategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etSubcategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));

        tvTitle.setText(getResources().getString(R.string.sms_settings4));

        // The ignore section starts as GONE. After the checkbox is first toggled it moves between
        // INVISIBLE and VISIBLE, so from then on it keeps its space in the layout.
        contentIgnore.setVisibility(View.GONE);

        enableEditInputForm();

        // A single listener serves every clickable view and dispatches on the view id.
        View.OnClickListener onClickListener = v -> {
            switch(v.getId()){
                case R.id.iv_close:
                    finish();
                    break;

                // The save call needs all three spinner adapters to be set, because it reads the
                // id of each selected Item from them. It also needs getItemSms to return the
                // Package type used in the cast. For each level it passes the spinner position,
                // the selected item id and the text of the matching field.
                case R.id.tv_complete:
                    presenter.save(cbIgnore.isChecked(), etIgnore.getText().toString(),
                            etValue.getText().toString(),
                            ((ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Package) presenter.getItemSms()).getPackage(),
                            spinnerFromcategory.getSelectedItemPosition(),
                            ((Item) adapterSpinnerFromcategory.getItems().get(spinnerFromcategory.getSelectedItemPosition())).id,
                            etFromcategory.getText().toString(),
                            spinnerCategory.getSelectedItemPosition(),
                            ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).id,
                            etCategory.getText().toString(),
                            spinnerSubcategory.getSelectedItemPosition(),
                            ((Item) adapterSpinnerSubcategory.getItems().get(spinnerSubcategory.getSelectedItemPosition())).id,
                            etSubcategory.getText().toString());
                    break;

                case R.id.et_value:
                    clickText(etValue);
                    break;

                case R.id.et_category:
                    clickText(etCategory);
                    break;
                case R.id.et_subcategory:
                    clickText(etSubcategory);
                    break;
                case R.id.et_fromcategory:
                    clickText(etFromcategory);
                    break;

                case R.id.et_ignore:
                    clickText(etIgnore);
                    break;
            }
        };

        // Checking the box swaps the message-rule section for the ignore section and makes
        // etIgnore the target. Unchecking swaps them back and makes etValue the target. INVISIBLE
        // keeps both sections' space in the layout.
        cbIgnore.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                contentIgnore.setVisibility(View.VISIBLE);
                contentSms.setVisibility(View.INVISIBLE);
                clickText(etIgnore);
            } else {
                contentIgnore.setVisibility(View.INVISIBLE);
                contentSms.setVisibility(View.VISIBLE);
                clickText(etValue);
            }
        });

        // After the presenter loads categories for the chosen position, the from-category field is
        // filled from the message item's purse text, or from the first template string when that
        // text is empty. The lower flags are then set to true so the refilled spinners do not move
        // the target.
        spinnerFromcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerFromcategory == null) return;
                if (spinnerFromcategory.getSelectedItemPosition() == 0) setFromcategory("");
                presenter.loadDataCategory(spinnerFromcategory.getSelectedItemPosition());
                if (TextUtils.isEmpty(presenter.getItemSms().getTextPurse())) setFromcategory(presenter.getTemplateSystem()[0]);
                else setFromcategory(presenter.getItemSms().getTextPurse());
                if (!first1) clickText(etFromcategory);

                notifyView();
                first1 = false;
                first2 = true;
                first3 = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The category field gets the parsed category text, or "" at position 0 or when the item
        // has no parse result. The id, icon and bg of the selected Item go to the presenter along
        // with the position.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerCategory == null) return;
                if (spinnerCategory.getSelectedItemPosition() == 0) setCategory("");
                else setCategory((presenter.getItemSms().getItemParse() != null) ? presenter.getItemSms().getItemParse().getTextCategory() : "");
                presenter.loadDataSubcategory(spinnerCategory.getSelectedItemPosition(),
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).id,
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).icon,
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).bg);
                if (!first2) clickText(etCategory);

                notifyView();
                first2 = false;
                first3 = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The single | evaluates both sides, so getItemParse() is called even at position 0. The
        // field is cleared at position 0 or when there is no parse result, and it is disabled only
        // at position 0.
        spinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerSubcategory == null) return;

                if (spinnerSubcategory.getSelectedItemPosition() == 0 | presenter.getItemSms().getItemParse() == null) etSubcategory.setText("");
                else etSubcategory.setText(presenter.getItemSms().getItemParse().getTextSubcategory());

                etSubcategory.setEnabled((position == 0) ? false : true);
                if (!first3) clickText(etSubcategory);

                first3 = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        ivClose.setOnClickListener(onClickListener);
        etValue.setOnClickListener(onClickListener);
        etIgnore.setOnClickListener(onClickListener);
        etCategory.setOnClickListener(onClickListener);
        tvComplete.setOnClickListener(onClickListener);
        etSubcategory.setOnClickListener(onClickListener);
        etFromcategory.setOnClickListener(onClickListener);
    }

    /**
     * The two checks run in order, and the second one decides the subcategory row. For example,
     * with from-category at 2 and category at 0, the first pass shows everything and the second
     * hides the subcategory spinner and its field.
     */
    private void notifyView(){
        if (spinnerFromcategory.getSelectedItemPosition() == 0){
            spinnerCategory.setVisibility(View.INVISIBLE);
            spinnerSubcategory.setVisibility(View.INVISIBLE);
            etCategory.setVisibility(View.INVISIBLE);
            etSubcategory.setVisibility(View.INVISIBLE);
            spinnerCategory.setEnabled(false);
            spinnerSubcategory.setEnabled(false);
        } else {
            spinnerCategory.setVisibility(View.VISIBLE);
            spinnerSubcategory.setVisibility(View.VISIBLE);
            etCategory.setVisibility(View.VISIBLE);
            etSubcategory.setVisibility(View.VISIBLE);
            spinnerCategory.setEnabled(true);
            spinnerSubcategory.setEnabled(true);
        }

        if (spinnerCategory.getSelectedItemPosition() == 0){
            spinnerSubcategory.setVisibility(View.INVISIBLE);
            etSubcategory.setVisibility(View.INVISIBLE);
            spinnerSubcategory.setEnabled(false);
        } else {
            spinnerSubcategory.setVisibility(View.VISIBLE);
            etSubcategory.setVisibility(View.VISIBLE);
            spinnerSubcategory.setEnabled(true);
        }
    }

    /**
     * Using one colour twice gives a solid fill. The corner radius is in pixels. The same call
     * sets the text colour, which is how clickText tells the target field apart from the others.
     */
    private void updateDrawable(TextView view, int color, int textColor){
         GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8f);
        view.setBackgroundDrawable(gradientDrawable);
        view.setTextColor(textColor);
    }

    /**
     * The previous target gets its normal look back before the new one is highlighted. If the
     * message has a non-empty selection, that text is copied into the new target. With no
     * selection both offsets are equal, which includes -1 and -1, so the method returns.
     */
    private void clickText(EditText editText){
        if (etSelect != null) updateDrawable(etSelect, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        etSelect = editText;
        updateDrawable(etSelect, getResources().getColor(R.color.select_color_et), getResources().getColor(R.color.textA));

        if ((tvMessage.getSelectionEnd() - tvMessage.getSelectionStart()) == 0) return;
        // the selection may run backwards, so order its bounds
        int start = Math.min(tvMessage.getSelectionStart(), tvMessage.getSelectionEnd());
        int end = Math.max(tvMessage.getSelectionStart(), tvMessage.getSelectionEnd());
        etSelect.setText(tvMessage.getText().toString().substring(start, end));
        // Setting the same string again drops the selection, so the next clickText does not copy
        // the same text a second time.
        tvMessage.setText(tvMessage.getText().toString());
    }

    /**
     * Each action-mode callback below copies the current selection of tv into the target field. A
     * selection that runs backwards, such as start 10 and end 4, is read as substring(4, 10).
     */
    public void messageCallback(TextView tv) {
        tv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning true lets the action mode start.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                String src = tv.getText().toString();
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                String selectText = "";
                if (end < start) {
                    selectText = src.substring(end, start);
                }  else {
                    selectText = src.substring(start, end);
                }

                if ((etSelect != null) & !TextUtils.isEmpty(selectText))etSelect.setText(selectText);

                return true;
            }

            // Returning false tells the framework that the menu was not changed.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                String src = tv.getText().toString();
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                String selectText = "";
                if (end < start) {
                    selectText = src.substring(end, start);
                }  else {
                    selectText = src.substring(start, end);
                }

                if ((etSelect != null) & !TextUtils.isEmpty(selectText))etSelect.setText(selectText);

                return false;
            }

            // Returning true marks the item as handled, so the TextView does not run the default
            // action for that menu item.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                String src = tv.getText().toString();
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                String selectText = "";
                if (end < start) {
                    selectText = src.substring(end, start);
                }  else {
                    selectText = src.substring(start, end);
                }

                if ((etSelect != null) & !TextUtils.isEmpty(selectText))etSelect.setText(selectText);
                return true;
            }

            // Offsets of -1 mean there is no selection, so the method returns before substring
            // would throw.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                String src = tv.getText().toString();
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                if (start < 0 || end < 0) return;
                String selectText = "";
                if (end < start) {
                    selectText = src.substring(end, start);
                }  else {
                    selectText = src.substring(start, end);
                }

                if ((etSelect != null) & !TextUtils.isEmpty(selectText)) etSelect.setText(selectText);
            }
        });
    }

    /**
     * setTextIsSelectable makes a view focusable, so setFocusable(false) has to come after it.
     * Taps then reach the shared click listener instead of first taking focus. On API 19 and below
     * the fields are left as they are.
     */
    private void enableEditInputForm(){
        if (Build.VERSION.SDK_INT > 19){
            etValue.setTextIsSelectable(true);
            etValue.setFocusable(false);
            etFromcategory.setTextIsSelectable(true);
            etFromcategory.setFocusable(false);
            etCategory.setTextIsSelectable(true);
            etCategory.setFocusable(false);
            etSubcategory.setTextIsSelectable(true);
            etSubcategory.setFocusable(false);
            etIgnore.setTextIsSelectable(true);
            etIgnore.setFocusable(false);
        }
    }
}
