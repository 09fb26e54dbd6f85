/*
 * Builds a rule from one SMS text. The message is shown in tvMessage, and the last input the user
 * tapped (etSelect) is filled from a text selection in that message or from newly copied clipboard
 * text. onCreate looks up and wires the views, then creates the Model and Presenter and attaches
 * this activity, whose public setters and setSpinner* builders are the view surface the presenter
 * can drive. Three spinners form a cascade: a fromcategory choice reloads categories through the
 * presenter, and a category choice reloads subcategories. notifyView hides a lower level while the
 * level above it sits at position 0, and the save button passes every input, with each spinner's
 * position and Item id, to presenter.save.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter.Presenter;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class DialogSmsSettings extends ProCoinsAppCompatActivity {

    /**
     * Source text for the inputs: its current selection is copied into the highlighted input by
     * clickText and by the action-mode callbacks.
     */
    private TextView tvMessage;
    /**
     * contentSms and contentIgnore are swapped by cbIgnore's listener, so only one of the two
     * panes is visible at a time.
     */
    private LinearLayout contentSms;
    private LinearLayout contentIgnore;
    private CheckBox cbIgnore;

    private EditText etFrom;
    private EditText etValue;
    /**
     * Highlighted target input, null until clickText first runs; selection text and clipboard text
     * are written only into this field.
     */
    private EditText etSelect;
    private EditText etIgnore;
    private EditText etCategory;
    private EditText etFromcategory;
    private EditText etSubcategory;

    private Spinner spinnerFromcategory;
    private Spinner spinnerCategory;
    private Spinner spinnerSubcategory;

    /**
     * Adapters are kept so the listeners and the save handler can map a spinner position back to
     * its Item; they stay null until the setSpinner* methods run, and each listener returns early
     * while its adapter is null.
     */
    private AdapterSpinner adapterSpinnerFromcategory;
    private AdapterSpinner adapterSpinnerCategory;
    private AdapterSpinner adapterSpinnerSubcategory;

    // Suppress focusing the matching input on the first (programmatic) spinner selection
    private boolean first1 = true;
    /**
     * The fromcategory listener resets first2 and first3, and the category listener resets first3,
     * so the selection fired by each freshly rebuilt child spinner is again treated as
     * programmatic.
     */
    private boolean first2 = true;
    private boolean first3 = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so clipListener fires only while this
     * activity exists.
     */
    private ClipboardManager clipboardManager;

    private Presenter presenter;
    private Model model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initModel, so every view field and listener exists before the
        // presenter is attached and init runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_sms_settings);
        initView();
        initModel();

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the clipboard service no longer calls into this
        // activity's views after it is gone.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    private void initModel() {
        // The Model gets this activity as its Context; the presenter must be attached before init
        // is called.
        model = new Model(this);
        presenter = new Presenter(model);

        presenter.attachView(this);
        presenter.init();
    }

    public void setSubcategory(String name) {
        etSubcategory.setText(name);
    }

    public void setCategory(String name) {
        etCategory.setText(name);
    }

    public void setValue(String name) {
        etValue.setText(name);
    }

    public void setFrom(String name) {
        etFrom.setText(name);
    }

    public void setFromEnabled(boolean enabled) {
        etFrom.setEnabled(enabled);
    }

    public void setFromcategory(String name) {
        etFromcategory.setText(name);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setIgnore(String message) {
        etIgnore.setText(message);
    }

    /**
     * setChecked fires cbIgnore's change listener when the state actually changes, which swaps the
     * panes and highlights an input.
     */
    public void setIgnoreChecked(boolean check) {
        cbIgnore.setChecked(check);
    }

    /**
     * Highlights etValue through clickText, which also copies any current tvMessage selection into
     * it.
     */
    public void selectValueInput() {
        clickText(etValue);
    }

    public void selectIgnoreInput() {
        clickText(etIgnore);
    }

    /**
     * idMessage is a string resource id, resolved here before it is shown.
     */
    public void showToastError(int idMessage) {
        MyApplication.ToastShow(this, getResources().getString(idMessage), "");
    }

    /**
     * Each set*HintTextColor method marks one field with a red hint; resetViewInput puts the
     * default hint colours back.
     */
    public void setIgnoreHintTextColor() {
        etIgnore.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setFromHintTextColor() {
        etFrom.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setValueHintTextColor() {
        etValue.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setFromcategoryHintTextColor() {
        etFromcategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setCategoryHintTextColor() {
        etCategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public void setSubcategoryHintTextColor() {
        etSubcategory.setHintTextColor(ContextCompat.getColor(this, R.color.red));
    }

    /**
     * After 2000 ms, restores etFrom and etValue text to textA and every hint to textC; the
     * no-argument Handler posts to the looper of the calling thread, so this must be called on the
     * UI thread.
     */
    public void resetViewInput() {
        new Handler().postDelayed(() -> {
            etFrom.setTextColor(ContextCompat.getColor(this, R.color.textA));
            etValue.setTextColor(ContextCompat.getColor(this, R.color.textA));

            etValue.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etFrom.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etIgnore.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etFromcategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etCategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
            etSubcategory.setHintTextColor(ContextCompat.getColor(this, R.color.textC));
        }, 2000);
    }


    public void setSpinnerFromcategory(List<spinnerItem> listSpinner, int position) {
        // A new adapter is built on every call; the selection event that follows reaches the
        // listener set in initView and drives the rest of the cascade.
        adapterSpinnerFromcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, listSpinner);
        adapterSpinnerFromcategory.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerFromcategory.setAdapter(adapterSpinnerFromcategory);
        spinnerFromcategory.setSelection(position);
    }

    public void setSpinnerCategory(List<spinnerItem> listSpinner, int position) {
        // A null list means there are no categories: a single placeholder Item is shown, position
        // 0 is forced and etFromcategory is disabled, while a real list re-enables it.
        if (listSpinner == null) {
            listSpinner = new ArrayList<>();
            listSpinner.add(new Item("", getResources().getString(R.string.sms_list_activity6), "", 1, 0));
            adapterSpinnerCategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, listSpinner);
            adapterSpinnerCategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerCategory.setAdapter(adapterSpinnerCategory);
            spinnerCategory.setSelection(0);
            etFromcategory.setEnabled(false);
        } else {
            adapterSpinnerCategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, listSpinner);
            adapterSpinnerCategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerCategory.setAdapter(adapterSpinnerCategory);
            spinnerCategory.setSelection(position);
            etFromcategory.setEnabled(true);
        }
    }

    public void setSpinnerSubcategory(List<spinnerItem> listSpinner, int position) {
        // Same placeholder handling as for categories; a null subcategory list disables
        // etCategory, and a real list enables it again.
        if (listSpinner == null) {
            listSpinner = new ArrayList<>();
            listSpinner.add(new Item("", getResources().getString(R.string.sms_list_activity6), "", 1, 0));
            adapterSpinnerSubcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, listSpinner);
            adapterSpinnerSubcategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerSubcategory.setAdapter(adapterSpinnerSubcategory);
            spinnerSubcategory.setSelection(0);
            etCategory.setEnabled(false);
        } else {
            adapterSpinnerSubcategory = new AdapterSpinner(this, R.layout.item_spinner_sms_settings, listSpinner);
            adapterSpinnerSubcategory.setDropDownViewResource(R.layout.spinner_transaction);
            spinnerSubcategory.setAdapter(adapterSpinnerSubcategory);

            // Out-of-range positions fall back to 0; for example size 3 with position 5 gives 3 -
            // 1 < 5, so 0 is selected, and a one-item list always selects 0. A negative position
            // is not clamped.
            if (listSpinner.size() == 1)
                position = 0;
            else if (listSpinner.size() - 1 < position)
                position = 0;

            spinnerSubcategory.setSelection(position);
            etCategory.setEnabled(true);
        }
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        TextView tvComplete = (TextView) findViewById(R.id.tv_complete);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        cbIgnore = (CheckBox) findViewById(R.id.cb_ignore);

        contentSms = (LinearLayout) findViewById(R.id.content_sms);
        contentIgnore = (LinearLayout) findViewById(R.id.content_igonre);

        etFrom = (EditText) findViewById(R.id.et_from);
        etValue = (EditText) findViewById(R.id.et_value);
        etIgnore = (EditText) findViewById(R.id.et_ignore);
        etCategory = (EditText) findViewById(R.id.et_category);
        etFromcategory = (EditText) findViewById(R.id.et_fromcategory);
        etSubcategory = (EditText) findViewById(R.id.et_subcategory);

        spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
        spinnerSubcategory = (Spinner) findViewById(R.id.spinner_subcategory);
        spinnerFromcategory = (Spinner) findViewById(R.id.spinner_fromcategory);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        // Gives each input a rounded theme-coloured background; etFrom starts with textA text and
        // the others with textC, and etIgnore is styled only once clickText reaches it.
        updateDrawable(etFrom, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textA));
        updateDrawable(etValue, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etCategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etFromcategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));
        updateDrawable(etSubcategory, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textC));

        tvTitle.setText(getResources().getString(R.string.sms_settings5));
        contentIgnore.setVisibility(View.GONE);

        // Turns the inputs into selectable, non-focusable fields before the message selection
        // callback is installed.
        enableEditInputForm();
        messageCallback(tvMessage);

        // One shared handler covers closing, saving and taps on the input fields; tapping an input
        // makes it the selection target.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_complete:
                    // Requires all three adapters to be built and to hold Item entries, since each
                    // selected position is cast to Item to read its id alongside the position
                    // itself.
                    presenter.save(cbIgnore.isChecked(),
                            etIgnore.getText().toString(),
                            etValue.getText().toString(),
                            etFrom.getText().toString(),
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
                case R.id.et_ignore:
                    clickText(etIgnore);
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
            }
        };

        cbIgnore.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            // Switching modes highlights the main input of the newly shown pane, which also pulls
            // in any selected message text.
            if (isCheck) {
                contentIgnore.setVisibility(View.VISIBLE);
                contentSms.setVisibility(View.INVISIBLE);
                clickText(etIgnore);
            } else {
                contentIgnore.setVisibility(View.INVISIBLE);
                contentSms.setVisibility(View.VISIBLE);
                clickText(etValue);
            }
        });

        spinnerFromcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerFromcategory == null)
                    return;

                // Position 0 clears the field before the reload; the lines after the reload then
                // set the text again in every case.
                if (spinnerFromcategory.getSelectedItemPosition() == 0)
                    setFromcategory("");

                // Reloads categories for this position before the field text is read back from the
                // presenter's item.
                presenter.loadDataCategory(spinnerFromcategory.getSelectedItemPosition());

                // Uses the item's own purse text when present, otherwise the first entry of the
                // presenter's system template array.
                if (TextUtils.isEmpty(presenter.getItemSms().getTextPurse())) {
                    setFromcategory(presenter.getTemplateSystem()[0]);
                } else {
                    setFromcategory(presenter.getItemSms().getTextPurse());
                }


                // Only selections after the first one move the highlight to etFromcategory, so the
                // initial programmatic selection does not steal it.
                if (!first1)
                    clickText(etFromcategory);
                // Recomputes visibility, then marks this level as initialised and resets both
                // child levels to programmatic for their upcoming reload.
                notifyView();
                first1 = false;
                first2 = true;
                first3 = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerCategory == null)
                    return;

                // Position 0 clears the text; otherwise it takes the parsed category text, or an
                // empty string when there is no parsed item.
                if (spinnerCategory.getSelectedItemPosition() == 0)
                    setCategory("");
                else {
                    setCategory(presenter.getItemSms().getItemParse() != null ? presenter.getItemSms().getItemParse().getTextCategory() : "");
                }

                // Passes the selected Item's id, icon and bg with its position so the presenter
                // can load matching subcategories.
                presenter.loadDataSubcategory(spinnerCategory.getSelectedItemPosition(),
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).id,
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).icon,
                        ((Item) adapterSpinnerCategory.getItems().get(spinnerCategory.getSelectedItemPosition())).bg);

                if (!first2)
                    clickText(etCategory);
                notifyView();
                first2 = false;
                first3 = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapterSpinnerSubcategory == null)
                    return;

                // Text is cleared at position 0 or when there is no parsed item; otherwise the
                // parsed subcategory text is shown.
                if (spinnerSubcategory.getSelectedItemPosition() == 0 | presenter.getItemSms().getItemParse() == null)
                    etSubcategory.setText("");
                else
                    etSubcategory.setText(presenter.getItemSms().getItemParse().getTextSubcategory());

                // The subcategory input is editable only when a real subcategory, not position 0,
                // is chosen.
                etSubcategory.setEnabled(position == 0 ? false : true);

                if (!first3)
                    clickText(etSubcategory);
                // The last level resets no flags, since no spinner hangs below it.
                first3 = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivClose.setOnClickListener(listener);
        etValue.setOnClickListener(listener);
        etIgnore.setOnClickListener(listener);
        etCategory.setOnClickListener(listener);
        tvComplete.setOnClickListener(listener);
        etSubcategory.setOnClickListener(listener);
        etFromcategory.setOnClickListener(listener);
    }

    private void notifyView() {
        // Fromcategory at position 0 hides and disables both lower spinners and their inputs; any
        // other position shows them.
        if (spinnerFromcategory.getSelectedItemPosition() == 0) {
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

        // This check runs regardless of the first, so with fromcategory at 0 and category at, say,
        // 3, the subcategory views end up visible and enabled again.
        if (spinnerCategory.getSelectedItemPosition() == 0) {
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
     * Two gradient stops of the same colour give a solid fill; the corner radius of 8 is in
     * pixels, not dp.
     */
    private void updateDrawable(TextView textView, int bg, int color) {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{bg, bg});

        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(8);

        textView.setBackgroundDrawable(drawable);
        textView.setTextColor(color);
    }

    private void clickText(EditText editText) {
        // Restores the previous target to the normal background before the new one is highlighted,
        // so at most one input looks selected.
        if (etSelect != null)
            updateDrawable(etSelect, getResources().getColor(R.color.theme_color), getResources().getColor(R.color.textA));
        etSelect = editText;
        updateDrawable(etSelect, getResources().getColor(R.color.select_color_et), getResources().getColor(R.color.textA));

        // With no selection both ends are -1 and with a collapsed caret they match, so a zero span
        // leaves the input's text unchanged.
        if (tvMessage.getSelectionEnd() - tvMessage.getSelectionStart() == 0)
            return;

        // Selections can run backwards; for example start 10 and end 4 become substring(4, 10).
        int start = Math.min(tvMessage.getSelectionStart(), tvMessage.getSelectionEnd());
        int stop = Math.max(tvMessage.getSelectionStart(), tvMessage.getSelectionEnd());
        etSelect.setText(tvMessage.getText().toString().substring(start, stop));

        // Re-setting the same text drops the selection, so the span is not copied again into the
        // next input tapped.
        tvMessage.setText(tvMessage.getText().toString());
    }

    public void updateUI(int id) {
        // The presenter is updated first, then ActivityMain is signalled through its static
        // handler only when one exists, and finally the dialog closes.
        presenter.updateActivity(id);

        if (ActivityMain.h != null)
            ActivityMain.h.sendEmptyMessage(4);
        finish();
    }

    public void messageCallback(final TextView tv) {
        // Every stage of the selection action mode copies the current selection into etSelect, so
        // the target updates as the user drags the handles.
        tv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                String all = tv.getText().toString();
                int start = tv.getSelectionStart();
                int stop = tv.getSelectionEnd();
                String text;

                // Normalises a backward selection before taking the substring.
                if (stop < start) text = all.substring(stop, start);
                else text = all.substring(start, stop);

                if (etSelect != null & !TextUtils.isEmpty(text))
                    etSelect.setText(text);

                // Returning true lets the action mode start.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                String all = tv.getText().toString();
                int start = tv.getSelectionStart();
                int stop = tv.getSelectionEnd();
                String text;

                if (stop < start) text = all.substring(stop, start);
                else text = all.substring(start, stop);

                if (etSelect != null & !TextUtils.isEmpty(text))
                    etSelect.setText(text);

                // Returning false reports that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                String all = tv.getText().toString();
                int start = tv.getSelectionStart();
                int stop = tv.getSelectionEnd();
                String text;

                if (stop < start) text = all.substring(stop, start);
                else text = all.substring(start, stop);

                if (etSelect != null & !TextUtils.isEmpty(text))
                    etSelect.setText(text);

                // Returning true reports the item as handled.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                String all = tv.getText().toString();
                int start = tv.getSelectionStart();
                int stop = tv.getSelectionEnd();
                // The selection can already be gone (-1) when the mode ends, and substring would
                // throw on a negative index.
                if (start < 0 || stop < 0)
                    return;
                String text;

                if (stop < start) text = all.substring(stop, start);
                else text = all.substring(start, stop);

                if (etSelect != null & !TextUtils.isEmpty(text))
                    etSelect.setText(text);

            }
        });
    }

    // Copies clipboard text into the currently selected input
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        // Only the first clip item is read; a clip whose text is null or empty is ignored below.
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0)
            return;
        ClipData.Item item = clip.getItemAt(0);
        CharSequence pasteData = item.getText();
        // Copied text is dropped while no input has been highlighted yet.
        if (etSelect == null)
            return;
        if (TextUtils.isEmpty(pasteData))
            return;

        etSelect.setText(pasteData.toString());
    };

    private void enableEditInputForm() {
        // Only on API levels above 19, these inputs become selectable but not focusable, so text
        // reaches them through selection, clipboard or setters rather than typing; etFrom is left
        // as a normal editable field.
        if (Build.VERSION.SDK_INT > 19) {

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
