/*
 * Runs fingerprint authentication on API 23 and later, acting as its own FingerprintManager
 * callback. startAuth makes a fresh CancellationSignal and calls authenticate only if
 * USE_FINGERPRINT is granted. cancel() later uses that signal to stop the pending request. Help
 * and failure callbacks write a message into the host activity's tv_label. Success writes the
 * success label and sends empty message 1 to ActivitySettingsPassword.h. Because update casts the
 * context to Activity, the context given must be an Activity.
 */
package ru.rallator.procoins.app.Settings.Password.Fingeprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;

@TargetApi(23)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private Context context;

    public FingerprintHandler(Context context) {
        this.context = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // The signal is created before the permission check, so cancel() finds a non-null signal
        // even when authenticate was never called.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) return;
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update(String.valueOf(helpString), false);
    }

    @Override
    public void onAuthenticationFailed() {
        update(context.getResources().getString(R.string.fingerprint_label1), false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        update(context.getResources().getString(R.string.fingerprint_label2), true);
    }

    /**
     * Looks up tv_label on each call, so the activity's layout must contain that id. Only success
     * notifies the handler.
     */
    public void update(String e, Boolean success) {

        TextView textView = ((Activity) context).findViewById(R.id.tv_label);
        textView.setText(e);
        // Message what 1 marks a fingerprint success, distinct from the what 0 digit messages that
        // the keypad adapter sends to the same handler.
        if (success) ActivitySettingsPassword.h.sendEmptyMessage(1);
    }

    public void cancel() {

        if (cancellationSignal != null) cancellationSignal.cancel();
    }
}
