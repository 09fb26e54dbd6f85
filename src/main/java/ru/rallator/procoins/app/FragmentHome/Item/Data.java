/*
 * Holds the display values for one list entry: text fields, three price strings, budget, currency,
 * an SMS count, icon and background integers, progress and an enabled flag. All fields are public
 * and can be changed. The constructor stores each argument in its field unchanged, with no checks
 * or copies.
 */
package ru.rallator.procoins.app.FragmentHome.Item;

public class Data
{
    public String id;
    public String type;
    public String text;
    public String price;
    public String priceP;
    public String priceCent;
    public String budget;
    public String currency;
    public int count_sms;
    public int icon;
    public int bg;
    public int progress;
    public boolean enable;

    /**
     * The arguments follow the field order. data_sms goes into count_sms.
     */
    public Data(String data_id, String data_type, String data_text, String data_price, String data_pricep, String data_pricecent, String data_budget, String data_currency, int data_sms, int data_icon, int data_bg, int data_progress, boolean data_enable){
        id = data_id;
        type = data_type;
        text = data_text;
        price = data_price;
        priceP = data_pricep;
        priceCent = data_pricecent;
        budget = data_budget;
        currency = data_currency;
        count_sms = data_sms;
        icon = data_icon;
        bg = data_bg;
        progress = data_progress;
        enable = data_enable;
    }
}
