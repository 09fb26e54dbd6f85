/*
 * Holds session identifiers and a flag; reading the SSID falls back to the application-wide value.
 */
package ru.rallator.procoins.app.Items.User;

import android.text.TextUtils;

import ru.rallator.procoins.app.MyApplication;

public class Session {

    private String SSPC;
    private String SSID;
    private boolean isSSIDnull;

    public Session(String SSPC, String SSID, boolean isSSIDnull) {
        this.SSPC = SSPC;
        this.SSID = SSID;
        this.isSSIDnull = isSSIDnull;
    }

    public String getSSPC() {
        return SSPC;
    }

    public void setSSPC(String SSPC) {
        this.SSPC = SSPC;
    }

    /**
     * A null or empty stored SSID is replaced by MyApplication.get_SSID() on every call, so the
     * result can change without setSSID being called.
     */
    public String getSSID() {
        return TextUtils.isEmpty(SSID)?MyApplication.get_SSID():SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public boolean isSSIDnull() {
        return isSSIDnull;
    }

    public void setSSIDnull(boolean SSIDnull) {
        isSSIDnull = SSIDnull;
    }

}
