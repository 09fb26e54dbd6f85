/*
 * Shows a titled single-field dialog prefilled with a value. Confirming by the accept button or by
 * Enter/Done passes the current text to OnClickAcceptListener and cancels the dialog, while the
 * cancel button only cancels. getInstance is the only way to create it and sets window options
 * before the dialog is shown. onCreate then inflates the layout and binds views, handlers and data
 * in that order.
 */
package ru.rallator.procoins.app.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.R;

/**
 * Редактоование значения
 */
public class DialogEditValue extends Dialog {

    private String title;
    private String value;
    private OnClickAcceptListener listener;

    private Button btnCancel;
    private Button btnAccept;
    private TextView tvTitle;
    private AutoCompleteTextView etValue;

    /**
     * requestWindowFeature has to come before the content view is set, which here happens in
     * onCreate when the dialog is first shown; the activity's system UI flags are copied so the
     * dialog matches it.
     */
    public static Dialog getInstance(Activity activity, String title, String value, OnClickAcceptListener listener) {
        Dialog dialog = new DialogEditValue(activity, title, value, listener);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        return dialog;
    }

    private DialogEditValue(Context context, String title, String value, OnClickAcceptListener listener) {
        super(context);
        this.title = title;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = View.inflate(getContext(), R.layout.dialog_value, null);
        setContentView(v);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // initView must run first, because the other two steps use the views it finds.
        initView(v);
        initActionView();
        initData();
    }

    private void initView(View v) {
        tvTitle = v.findViewById(R.id.tv_title);
        etValue = v.findViewById(R.id.et_name);
        btnCancel = v.findViewById(R.id.btn_cancel);
        btnAccept = v.findViewById(R.id.btn_accept);
    }

    private void initActionView() {
        // throttleFirst passes the first click and drops further ones within 500 ms, so a double
        // tap calls the listener once; the listener is called without a null check.
        RxView.clicks(btnAccept)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(clicks -> {
                    listener.onClick(etValue.getText().toString());
                    cancel();
                });

        RxView.clicks(btnCancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    cancel();
                });

        etValue.setOnEditorActionListener((v, actionId, event) -> {
            // event is null for plain IME actions, hence the check; this path is not throttled.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                listener.onClick(etValue.getText().toString());
                cancel();
            }
            return false;
        });
    }

    private void initData() {
        tvTitle.setText(title);
        etValue.setText(value);
        // Places the cursor after the prefilled text.
        etValue.setSelection(etValue.getText().toString().length());
    }

    public interface OnClickAcceptListener {
        void onClick(String value);
    }
}
