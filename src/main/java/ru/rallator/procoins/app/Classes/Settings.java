/*
 * String key constants, public static final as interface fields; every value is distinct, so no
 * two constants address the same entry, and changing a value changes which entry is addressed.
 */
package ru.rallator.procoins.app.Classes;

public interface Settings {
    /**
     * Unlike most keys here, these two use the field name itself, in capitals, as their value.
     */
    String PAUSED =  "PAUSED";
    String PAUSE_TIME =  "PAUSE_TIME";

    String SP_descriptionList = "description_list";
    String SP_emailList = "email_list";



    String ACCOUNT_PASSWORD_name = "app_account_password";
    String STOCK_SHOW_ID = "stock_show_id";
    /**
     * A different key from SYNCHRONIZATION_name below: "app_synchronization_date" here,
     * "settings_synchronization" there.
     */
    String SYNCHRONIZATION_DATE_name =  "app_synchronization_date";
    String SSID_name =  "app_ssid";
    String COUNT_APP_RUN =  "count_app_run";
    /**
     * Not the same key as APP_LIKE ("like_app" versus "app_like"); swapping the two constants
     * reads and writes a different entry.
     */
    String LIKE_APP =  "like_app";
    String SETTINGS_DATA_UP =  "settings_data_up";
    /**
     * Distinct from SSID_name's "app_ssid"; the value only adds "_null".
     */
    String SSIDnull_name =  "app_ssid_null";
    String SSPC_name =  "app_sspc";
    String FINGERPRINT_ENABLE_name =  "app_fingerprint";
    String APP_LIKE =  "app_like";
    String REF_SHOW_DATE =  "ref_show_date";
    /**
     * A different key from BUDGET_DATE_name's "settings_budget_date", and its value does not
     * contain "budget".
     */
    String BUDGET_DATE_START_name =  "app_date_start";



    /**
     * From here each value is "settings_" plus the lower-cased field name without "_name";
     * TOUCH_LONG_name adds "_value", and VISIBLE_TIME_name uses "app_" instead.
     */
    String SOUND_name= "settings_sound";
    String TOUCH_LONG_name= "settings_touch_long_value";
    String ROUND_name= "settings_round";
    String SYNCHRONIZATION_name= "settings_synchronization";
    String THEME_name= "settings_theme";
    String CURRENCY_name= "settings_currency";
    String CURRENCY_UPDATE_name= "settings_currency_update";
    String EXPENSE_VALUE_SHOW_name= "settings_expense_value_show";
    String PROFIT_VALUE_SHOW_name= "settings_profit_value_show";
    String BUDGET_VALUE_SHOW_name= "settings_budget_value_show";
    String BALANCE_VALUE_SHOW_name= "settings_balance_value_show";
    String PROFIT_SHOW_name= "settings_profit_show";
    String DEBT_SHOW_name= "settings_debt_show";
    String DOUBLE_EXPENSE_name= "settings_double_expense";
    String DOUBLE_PURSE_name= "settings_double_purse";
    String BUDGET_PERIOD_name= "settings_budget_period";
    String BUDGET_DATE_name= "settings_budget_date";
    String BUDGET_name= "settings_budget";
    String LANGUAGE_name= "settings_language";
    String NAVIGATION_HIDE_name= "settings_navigation_hide";
    String NOTIFICATION_name= "settings_notification";
    String NOTIFICATION_TIME_name= "settings_notification_time";
    String SMS_PARSE_name= "settings_sms_parse";
    String SMS_TO_COMMENT_name= "settings_sms_to_comment";
    String VISIBLE_TIME_name= "app_visible_time";


}
