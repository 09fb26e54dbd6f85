/*
 * Holds a set of option values (flags, strings and ints) as a read-only snapshot. The constructor
 * fills all nineteen private fields, and each has a getter but no setter, so changing an option
 * means building a new instance. Gson maps the fields to lower-case snake-case JSON keys through
 * @SerializedName. No field carries @Expose, so a Gson instance set to exclude fields without that
 * annotation would skip every one of them.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.SerializedName;

public class ItemSettings {

    @SerializedName("sms")
    private boolean SMS;
    @SerializedName("show_profit")
    private boolean SHOW_PROFIT;
    @SerializedName("show_debt")
    private boolean SHOW_DEBT;
    @SerializedName("show_round")
    private boolean SHOW_ROUND;
    @SerializedName("date_budget")
    private String DATE_BUDGET;
    @SerializedName("language")
    private String LANGUAGE;
    @SerializedName("currency")
    private String CURRENCY;
    @SerializedName("time_visible")
    private boolean TIME_VISIBLE;
    @SerializedName("synchronization")
    private boolean SYNCHRONIZATION;
    @SerializedName("time_notification")
    private String TIME_NOTIFICATION;
    @SerializedName("currency_update")
    private boolean CURRENCY_UPDATE;
    @SerializedName("sound")
    private boolean SOUND;
    @SerializedName("notification")
    private boolean NOTIFICATION;
    @SerializedName("period")
    private int PERIOD;
    @SerializedName("budget")
    private boolean BUDGET;
    @SerializedName("navigation_hide")
    private boolean NAVIGATION_HIDE;
    /**
     * The JSON key differs from the field name. The field can be renamed freely, but changing the
     * key stops existing JSON with the old key from filling this field.
     */
    @SerializedName("touch_long_value")
    private int TOUCH_LONG;
    /**
     * The JSON key does not match the field name, so the key string, not the field name, is what
     * stored JSON must use.
     */
    @SerializedName("sms_to_comment")
    private boolean SMS_COMMENT;
    @SerializedName("theme")
    private int theme;

    /**
     * The parameter order is not the field order: SMS_COMMENT comes right after BUDGET and before
     * NAVIGATION_HIDE, and TIME_VISIBLE comes second to last before theme. Most of these
     * parameters are booleans, so passing them in declaration order still compiles, for example
     * setting SMS_COMMENT from the navigation flag, and corrupts the settings silently.
     */
    public ItemSettings(boolean SMS, boolean SHOW_PROFIT, boolean SHOW_DEBT, boolean SHOW_ROUND, String DATE_BUDGET, String LANGUAGE, String CURRENCY, boolean SYNCHRONIZATION, String TIME_NOTIFICATION, boolean CURRENCY_UPDATE, boolean SOUND, boolean NOTIFICATION, int PERIOD, boolean BUDGET, boolean SMS_COMMENT, boolean NAVIGATION_HIDE, int TOUCH_LONG, boolean TIME_VISIBLE, int theme) {
        this.SMS = SMS;
        this.SHOW_PROFIT = SHOW_PROFIT;
        this.SHOW_DEBT = SHOW_DEBT;
        this.SHOW_ROUND = SHOW_ROUND;
        this.DATE_BUDGET = DATE_BUDGET;
        this.LANGUAGE = LANGUAGE;
        this.CURRENCY = CURRENCY;
        // TIME_VISIBLE is assigned here although it is the eighteenth constructor argument.
        this.TIME_VISIBLE = TIME_VISIBLE;
        this.SYNCHRONIZATION = SYNCHRONIZATION;
        this.TIME_NOTIFICATION = TIME_NOTIFICATION;
        this.CURRENCY_UPDATE = CURRENCY_UPDATE;
        this.SOUND = SOUND;
        this.NOTIFICATION = NOTIFICATION;
        this.PERIOD = PERIOD;
        this.BUDGET = BUDGET;
        this.NAVIGATION_HIDE = NAVIGATION_HIDE;
        this.TOUCH_LONG = TOUCH_LONG;
        this.SMS_COMMENT = SMS_COMMENT;
        this.theme = theme;

    }

    public boolean getSMS() {
        return SMS;
    }

    public boolean getSHOW_PROFIT() {
        return SHOW_PROFIT;
    }

    public boolean getSHOW_DEBT() {
        return SHOW_DEBT;
    }

    public boolean getSHOW_ROUND() {
        return SHOW_ROUND;
    }

    public String getDATE_BUDGET() {
        return DATE_BUDGET;
    }

    public String getLANGUAGE() {
        return LANGUAGE;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public boolean getSYNCHRONIZATION() {
        return SYNCHRONIZATION;
    }

    public String getTIME_NOTIFICATION() { return TIME_NOTIFICATION;}

    /**
     * This getter uses the is prefix while every other boolean getter here uses get, so search for
     * isTIME_VISIBLE, not getTIME_VISIBLE.
     */
    public boolean isTIME_VISIBLE() {
        return TIME_VISIBLE;
    }

    public boolean getCURRENCY_UPDATE() {
        return CURRENCY_UPDATE;
    }

    public boolean getSOUND() {
        return SOUND;
    }

    public boolean getNOTIFICATION() {
        return NOTIFICATION;
    }

    public int getPERIOD() {
        return PERIOD;
    }

    public boolean getBUDGET() { return BUDGET;}

    public boolean getSMS_COMMENT() { return SMS_COMMENT;}

    public boolean getNAVIGATION_HIDE() {
        return NAVIGATION_HIDE;
    }

    public int getTOUCH_LONG() {return TOUCH_LONG;}

    public int getTheme() {return theme;}
}
