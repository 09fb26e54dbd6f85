/*
 * Shows a four-digit code pad and acts on the entered code according to the "activity" mode passed
 * in. In the "welcom", "pass", "clear" and "paused" (or empty) modes it checks the code against
 * the stored account password, then opens the main screen, clears the password, opens the
 * clear-database screen or just closes. In "settings" mode it takes a new code twice and stores it
 * once both entries match. Input arrives as messages on the static handler h: a digit, a
 * fingerprint success, or a request to start fingerprint reading. On API 23 and later, fingerprint
 * support is checked once in onCreate. That check decides which keypad cell shows the fingerprint
 * icon and whether an AES Keystore key and a Cipher are set up for FingerprintHandler.
 */
package ru.rallator.procoins.app.Settings.Password;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Settings.ClearBD.ActivityClearDatabase;
import ru.rallator.procoins.app.Settings.Password.Adapter.Adapter;
import ru.rallator.procoins.app.Settings.Password.Adapter.ItemIcon;
import ru.rallator.procoins.app.Settings.Password.Adapter.ItemNumber;
import ru.rallator.procoins.app.Settings.Password.Adapter.items;
import ru.rallator.procoins.app.Settings.Password.Fingeprint.FingerprintHandler;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivitySettingsPassword extends ProCoinsAppCompatActivity {

    /**
     * Static so that code outside this instance can post to it; set in onCreate and cleared in
     * onDestroy only while it still points to this instance's handler.
     */
    public static Handler h;

    /**
     * Keeps this instance's own handler so onDestroy can tell whether h has since been replaced by
     * another instance's handler.
     */
    private Handler ownHandler;

    private Cipher cipher;

    /**
     * Alias under which generateKey stores the AES key and cipherInit reads it back from
     * AndroidKeyStore; both must use the same name.
     */
    private static final String KEY_NAME = "VAR_MPS";

    private TextView tvLabel;
    private ImageView iv1, iv2, iv3, iv4, ivFingerprint;
    private LinearLayout itemHead;

    /**
     * Digits typed so far, from zero to four characters; every failed check resets it to "".
     */
    private String password = "";
    /**
     * Only used in "settings" mode: the first entry, kept to compare with the confirming second
     * entry.
     */
    private String password0 = "";
    /**
     * Mode that picks the branch in passwordValid, getItems, onBackPressed and
     * onOptionsItemSelected; never null after onCreate.
     */
    private String backActivity = "";
    /**
     * Widget extras are forwarded to ActivityMain after a successful "welcom" unlock, and only
     * when the category is non-empty.
     */
    private String widgetGetMain = "";
    private String widgetGetCategory = "";
    private String widgetGetFromcategory = "";

    /**
     * Number of completed four-digit entries. In "settings" mode, 1 means the first entry is
     * recorded and 2 means the confirmation; a mismatch resets it to 0.
     */
    private int step = 0;

    private double widgetGetValue = 0;

    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private FingerprintHandler helper;
    private boolean fingerprintValid = false;

    @SuppressWarnings({"unchecked", "deprecation", "ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_password);

        // On recreation only the mode comes back from the bundle; the widget fields keep their
        // initial "" and 0 values.
        if (savedInstanceState != null) this.backActivity = savedInstanceState.getString("activity");
            else {
                this.backActivity = getIntent().getStringExtra("activity");
                // Turns a missing extra into "" so the equals checks below can run, and so an
                // empty mode falls into the same branch as "paused".
                if (this.backActivity == null) this.backActivity = "";
                this.widgetGetCategory = getIntent().getStringExtra("category");
                this.widgetGetFromcategory = getIntent().getStringExtra("fromcategory");
                this.widgetGetValue = getIntent().getDoubleExtra("value",0);
                this.widgetGetMain = getIntent().getStringExtra("main");
            }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // True only when the manager exists, hardware is present, USE_FINGERPRINT is granted,
            // at least one fingerprint is enrolled and the keyguard is secure; below API 23 it
            // stays false.
            fingerprintValid = fingerprintManager != null && !(!fingerprintManager.isHardwareDetected() | (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) | !fingerprintManager.hasEnrolledFingerprints()) & keyguardManager.isKeyguardSecure();}

        // Must run after the mode is set, because getItems picks the tenth cell by backActivity.
        List<items> dataList = getItems(fingerprintValid);
        tvLabel = (TextView)findViewById(R.id.tv_label);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_number);
        mRecyclerView.setHasFixedSize(true);
        // Three columns make four rows from the twelve items: 1-2-3, 4-5-6, 7-8-9, then
        // icon-or-blank, 0, blank.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        Adapter mAdapter = new Adapter(this, dataList, Settings.Companion.getInstance(this).isFingerprint(), this.backActivity.equals("settings"));
        mRecyclerView.setAdapter(mAdapter);

        Button btnDel = (Button) findViewById(R.id.btn_del);
        Button btnExit = (Button) findViewById(R.id.btn_exit);
        itemHead = (LinearLayout) findViewById(R.id.item_head);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        ivFingerprint = (ImageView) findViewById(R.id.iv_fingerprint);

        // The exit button, which calls SQLiteClasses.VoidExitProfit, is shown only on the "welcom"
        // unlock screen.
        btnExit.setVisibility(this.backActivity.equals("welcom") ? View.VISIBLE : View.GONE);

        // ****************************
        // * Listener на клики
        // ****************************
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.btn_del:
                    setDel();
                    break;
                case R.id.btn_exit:
                    SQLiteClasses.VoidExitProfit(ActivitySettingsPassword.this);
                    break;
            }
        };

        btnDel.setOnClickListener(onClickListener);
        btnExit.setOnClickListener(onClickListener);

        // Created on the main thread in onCreate, so handleMessage runs there. what 0 appends the
        // digit in arg1, what 1 reports a fingerprint success, and what 2 starts fingerprint
        // reading.
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setNum(String.valueOf(msg.arg1));
                        break;
                    case 1:
                        // Outside "settings" mode, with fingerprint available, a fingerprint
                        // success counts as a correct code. Otherwise it completes the settings
                        // flow started at step 2, where password already equals password0, so that
                        // code is saved.
                        if (!backActivity.equals("settings") & fingerprintValid){
                            passwordValid(true);}
                        else{
                            MyApplication.set_ACCOUNT_PASSWORD(password);
                            if (ActivitySettings.h != null){
                                // Message 0 tells ActivitySettings that a new password was saved.
                                ActivitySettings.h.sendEmptyMessage(0);}
                            finish();}
                        break;
                    case 2:
                        fingerprint();
                        break;
                }
            }
        };
        ownHandler = h;
    }

    private List<items> getItems(boolean fingerprint){
        List<items> dataList = new ArrayList<>();
        dataList.add(new ItemNumber("1"));
        dataList.add(new ItemNumber("2"));
        dataList.add(new ItemNumber("3"));
        dataList.add(new ItemNumber("4"));
        dataList.add(new ItemNumber("5"));
        dataList.add(new ItemNumber("6"));
        dataList.add(new ItemNumber("7"));
        dataList.add(new ItemNumber("8"));
        dataList.add(new ItemNumber("9"));
        // Outside "settings" mode the icon needs both device support and the user's stored
        // fingerprint preference. In "settings" mode device support alone is enough; otherwise the
        // cell is a blank number item.
        if (!backActivity.equals("settings")){
            dataList.add(fingerprint & Settings.Companion.getInstance(ActivitySettingsPassword.this).isFingerprint() ? new ItemIcon("ic_pass") : new ItemNumber(""));}
        else{
            dataList.add(fingerprint ? new ItemIcon("ic_pass") : new ItemNumber(""));}
        dataList.add(new ItemNumber("0"));
        dataList.add(new ItemNumber(""));
        return dataList;
    }

    /**
     * size is the length before the removal, so the dot for the removed digit is darkened. For
     * example, "12" gives size 2, so iv2 goes dark and "1" is left. On an empty code, size is 0,
     * no case matches and only the vibration happens.
     */
    private void setDel(){
        Voids.vibrate(this);
        int size = this.password.length();
        if (!TextUtils.isEmpty(this.password)) this.password = this.password.substring(0, this.password.length()-1);
        switch (size){
            case 1:
                this.iv1.setImageResource(R.drawable.shape_icon_dark);
                break;
            case 2:
                this.iv2.setImageResource (R.drawable.shape_icon_dark);
                break;
            case 3:
                this.iv3.setImageResource (R.drawable.shape_icon_dark);
                break;
            case 4:
                this.iv4.setImageResource (R.drawable.shape_icon_dark);
                break;
        }
    }

    /**
     * Appends the digit and lights the dot for the new length; the fourth digit triggers the check
     * through passwordValid(false).
     */
    private void setNum(String s){
        Voids.vibrate(this);
        this.password += s;
        // The default prompt comes back only before any entry is complete, so the "replace" prompt
        // of the settings confirmation stays. The white color always clears a red error state.
        if (this.step == 0) this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass));
        this.tvLabel.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        switch (this.password.length()){
            case 1:
                this.iv1.setImageResource (R.drawable.pass_item_true);
                break;
            case 2:
                this.iv2.setImageResource (R.drawable.pass_item_true);
                break;
            case 3:
                this.iv3.setImageResource (R.drawable.pass_item_true);
                break;
            case 4:
                this.iv4.setImageResource (R.drawable.pass_item_true);
                passwordValid(false);
                break;
        }
    }

    /**
     * Each call increments step. In every mode except "settings", success means a fingerprint
     * result or a typed code equal to the stored password. Failure darkens all four dots, shows
     * the red error text and clears the code for a new try.
     */
    private void passwordValid(boolean fingerprint){
        this.step++;
        if (this.backActivity.equals("welcom")) {

            // Non-short-circuit |, so the stored password is compared even when fingerprint is
            // true.
            if (fingerprint | MyApplication.get_ACCOUNT_PASSWORD().equals(this.password)) {
                Intent intent = new Intent(this, ActivityMain.class);
                if (!TextUtils.isEmpty(this.widgetGetCategory)){
                    intent.putExtra("category", this.widgetGetCategory);
                    intent.putExtra("fromcategory", this.widgetGetFromcategory);
                    intent.putExtra("value", this.widgetGetValue);
                    intent.putExtra("main", this.widgetGetMain);
                }
                startActivity(intent);
                finish();
            }
            else {
                this.iv1.setImageResource (R.drawable.shape_icon_dark);
                this.iv2.setImageResource (R.drawable.shape_icon_dark);
                this.iv3.setImageResource (R.drawable.shape_icon_dark);
                this.iv4.setImageResource (R.drawable.shape_icon_dark);
                this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_false));
                this.tvLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                this.password = "";
            }
        }

        else if (this.backActivity.equals("pass")){
            if (fingerprint | MyApplication.get_ACCOUNT_PASSWORD().equals(this.password)){
                // Removes protection: clears the stored password, turns off the fingerprint
                // preference and sends message 3 to ActivitySettings.
                MyApplication.set_ACCOUNT_PASSWORD("");
                Settings.Companion.getInstance(ActivitySettingsPassword.this).setFingerprint(false);
                if (ActivitySettings.h != null) ActivitySettings.h.sendEmptyMessage(3);
                finish();}
            else {
                this.iv1.setImageResource (R.drawable.shape_icon_dark);
                this.iv2.setImageResource (R.drawable.shape_icon_dark);
                this.iv3.setImageResource (R.drawable.shape_icon_dark);
                this.iv4.setImageResource (R.drawable.shape_icon_dark);
                this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_false));
                this.tvLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                this.password = "";}
        }

        else if (this.backActivity.equals("clear")){
            if (fingerprint | MyApplication.get_ACCOUNT_PASSWORD().equals(this.password)){
                Intent intent = new Intent(this, ActivityClearDatabase.class);
                startActivity(intent);
                finish();}
            else {
                this.iv1.setImageResource (R.drawable.shape_icon_dark);
                this.iv2.setImageResource (R.drawable.shape_icon_dark);
                this.iv3.setImageResource (R.drawable.shape_icon_dark);
                this.iv4.setImageResource (R.drawable.shape_icon_dark);
                this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_false));
                this.tvLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                this.password = "";}
        }

        else if (this.backActivity.equals("paused") | TextUtils.isEmpty(this.backActivity)){
            if (fingerprint | MyApplication.get_ACCOUNT_PASSWORD().equals(this.password))
                finish();
            else {
                this.iv1.setImageResource (R.drawable.shape_icon_dark);
                this.iv2.setImageResource (R.drawable.shape_icon_dark);
                this.iv3.setImageResource (R.drawable.shape_icon_dark);
                this.iv4.setImageResource (R.drawable.shape_icon_dark);
                this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_false));
                this.tvLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                this.password = "";}
        }

        else if (this.backActivity.equals("settings")){

            // Example: entering 1234 makes step 1, which saves it and asks again. Entering 1234
            // again makes step 2, a match. Entering 1235 instead causes a mismatch that clears
            // both codes and sets step to 0, so the next four digits count as a new first entry.
            switch (this.step){

                case 1:
                    this.password0 = this.password;
                    this.password = "";
                    this.iv1.setImageResource (R.drawable.shape_icon_dark);
                    this.iv2.setImageResource (R.drawable.shape_icon_dark);
                    this.iv3.setImageResource (R.drawable.shape_icon_dark);
                    this.iv4.setImageResource (R.drawable.shape_icon_dark);
                    this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_replace));
                    break;

                case 2:
                    if (this.password.equals(this.password0)){
                        // With fingerprint support and the preference on, the code is not saved
                        // yet: the pad is hidden and fingerprint reading starts, and saving
                        // happens when message 1 arrives.
                        if (fingerprintValid & Settings.Companion.getInstance(ActivitySettingsPassword.this).isFingerprint()){
                                this.ivFingerprint.setVisibility(View.VISIBLE);
                                this.itemHead.setVisibility(View.GONE);
                                this.tvLabel.setText(getResources().getString(R.string.fingerprint_label));
                                fingerprint();}
                        else{
                            // Without fingerprint the preference is switched off before the new
                            // password is stored.
                            Settings.Companion.getInstance(ActivitySettingsPassword.this).setFingerprint(false);
                            MyApplication.set_ACCOUNT_PASSWORD(this.password);
                        if (ActivitySettings.h != null){
                            ActivitySettings.h.sendEmptyMessage(0);}
                        finish();
                        }
                    }
                    else {
                        this.iv1.setImageResource (R.drawable.shape_icon_dark);
                        this.iv2.setImageResource (R.drawable.shape_icon_dark);
                        this.iv3.setImageResource (R.drawable.shape_icon_dark);
                        this.iv4.setImageResource (R.drawable.shape_icon_dark);
                        this.tvLabel.setText(getResources().getText(R.string.activity_settings_pass_no));
                        this.tvLabel.setTextColor(ContextCompat.getColor(this, R.color.red));
                        this.password = "";
                        this.password0 = "";
                        this.step = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Creates the key, then prepares the cipher. Only if that succeeds (and on API 23 or later)
     * does it wrap the cipher in a CryptoObject and start reading, keeping the helper so onPause
     * and onResume can cancel and restart it. If cipherInit fails, nothing starts.
     */
    private void fingerprint(){
        generateKey();
        if (cipherInit() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            helper = new FingerprintHandler(this);
            helper.startAuth(fingerprintManager, cryptoObject);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void generateKey(){
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }
        try {
            keyStore.load(null);
            // The key requires user authentication, so the cipher can be used only after a
            // fingerprint match; CBC with PKCS7 must match the transformation built in cipherInit.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException exc) {
            // Only a missing algorithm ends the app with an exception; the other failures are
            // absorbed, and cipherInit then reports them by returning false.
            throw new RuntimeException(exc);
        } catch (CertificateException | IOException | InvalidAlgorithmParameterException | ProviderException exc) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean cipherInit() {

        try {
            // Builds the transformation "AES/CBC/PKCS7Padding" from the same constants used for
            // the key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            if (e instanceof NoSuchAlgorithmException) throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Reads the key by alias with no password; any failure, such as a missing or unusable
            // key, returns false so fingerprint reading is not started.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed(){
        // In modes launched for a task, back just closes this screen. In "paused" or empty mode it
        // closes the whole task on API 16 and later instead of returning to the screen beneath;
        // below that, and in any other mode, nothing happens.
        if (this.backActivity.equals("welcom") | this.backActivity.equals("pass") | this.backActivity.equals("clear") | this.backActivity.equals("settings")) finish();
            else if (this.backActivity.equals("paused") | TextUtils.isEmpty(this.backActivity)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same mode rules as onBackPressed for the toolbar home button.
                if (this.backActivity.equals("welcom") | this.backActivity.equals("pass") | this.backActivity.equals("clear") | this.backActivity.equals("settings")) finish();
                else if (this.backActivity.equals("paused") | TextUtils.isEmpty(backActivity)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        finishAffinity();}
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.backActivity = savedInstanceState.getString("activity");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the mode is saved; typed digits and step are not.
        savedInstanceState.putString("activity", this.backActivity);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Outside "settings" mode, with support and the preference on, each resume restarts
        // fingerprint reading. It reuses the existing helper and cipher when there are any, or
        // does the full setup otherwise; in "settings" mode reading starts only from step 2.
        if (!this.backActivity.equals("settings") & fingerprintValid & Settings.Companion.getInstance(ActivitySettingsPassword.this).isFingerprint()){
            if (helper != null){
                FingerprintManager.CryptoObject cryptoObject = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                helper.startAuth(fingerprintManager, cryptoObject);}
            else fingerprint();}
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops fingerprint reading while in the background; onResume starts it again.
        if (helper != null) helper.cancel();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops pending messages so none reach a destroyed activity.
        if (ownHandler != null) ownHandler.removeCallbacksAndMessages(null);
        // Clears the static reference only if it is still this instance's handler, so a newer
        // instance's handler is left in place.
        if (h == ownHandler) h = null;
    }

}// ru/rallator/procoins/app/Settings/Password/ActivitySettingsPassword.java
