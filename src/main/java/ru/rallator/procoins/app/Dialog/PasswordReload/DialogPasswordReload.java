/*
 * Shows a password-entry dialog for the account identified by login. The OK button and the
 * keyboard's Enter or Done action both pass the typed text, with all whitespace stripped, to
 * UpdatePassword. UpdatePassword stores the encrypted password in tb_account and relaunches the
 * app. Cancel clears the session id flags and opens either the main screen or the password
 * settings screen. Closing the dialog hides the soft keyboard and sends message 1 to
 * ActivityWelcom's handler.
 */
package ru.rallator.procoins.app.Dialog.PasswordReload;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.main.ActivityMain;

public class DialogPasswordReload extends Dialog {

    private Context context;
    private String login;

    /**
     * The login is used as the email key when the new password is stored.
     */
    public DialogPasswordReload(Context context, String login) {
        super(context);
        this.context = context;
        this.login = login;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_password_input, null);
        setContentView(view);

        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button button = view.findViewById(R.id.btn_ok);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        TextView tv_title = view.findViewById(R.id.tv_title);

        final EditText et = view.findViewById(R.id.et_password);

        String title = context.getResources().getString(R.string.activity_welcome_password);
        tv_title.setText(title);

        // Every whitespace character is removed before validation; for example, "ab c 12 34"
        // becomes "abc1234".
        button.setOnClickListener(v -> UpdatePassword(et.getText().toString().replaceAll("\\s", "")));

        et.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                UpdatePassword(et.getText().toString().replaceAll("\\s", ""));
            }
            // Returning false lets the editor carry on with its default handling of the action.
            return false;
        });

        btn_cancel.setOnClickListener(v -> {

            MyApplication.setSSIDnull(true);
            User.getInstance(context).getSession().setSSIDnull(true);

            Intent intent;
            // With no account password stored, the main activity opens; otherwise the password
            // settings screen opens with the "activity" extra set to "welcom".
            if (TextUtils.isEmpty(MyApplication.get_ACCOUNT_PASSWORD())) {
                intent = new Intent(context, ActivityMain.class);
            } else {
                intent = new Intent(context, ActivitySettingsPassword.class);
                intent.putExtra("activity", "welcom");
            }

            if (ActivityWelcom.h != null)
                ActivityWelcom.h.sendEmptyMessage(1);

            context.startActivity(intent);
            dismiss();
        });

    }

    private void UpdatePassword(String pass) {

        // The length check requires at least six characters after whitespace removal: "abc123"
        // passes, "abc12" shows the error toast.
        if (!TextUtils.isEmpty(pass) & pass.length() != 0 & pass.length() > 5) {

            ContentValues cv = new ContentValues();
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            String where = "email = ?";
            String[] whereArgs = new String[]{login};

            // Only the encrypted form is written, and it goes to every tb_account row whose email
            // equals login.
            cv.put("password", MyApplication.PasswordEncrypt(pass));
            db.update("tb_account", cv, where, whereArgs);

            // Restarts the app from its launcher activity; FLAG_ACTIVITY_CLEAR_TOP clears the
            // activities above it if it is already in the task.
            Intent mStartActivity = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mStartActivity);
            ActivityWelcom.h.sendEmptyMessage(1);

        } else {
            MyApplication.ToastShow(context, context.getResources().getString(R.string.activity_welcome_password_err), "");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The focused view is looked up after super.dismiss, and the keyboard is hidden only when
        // such a view exists.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        ActivityWelcom.h.sendEmptyMessage(1);
    }
}
