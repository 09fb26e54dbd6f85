/*
 * Holds one SMS transaction row for AdapterFragmentHomeSmsLv: ids, date, three price strings,
 * currency, time and a background color. All fields are public and assigned unchanged.
 */
package ru.rallator.procoins.app.FragmentHome.Item;

public class DataSms
{
    public String id;
    public String idCategory;
    public String date;
    public String price;
    public String priceP;
    public String priceCent;
    public String currency;
    public String time;
    public int bg;

    /**
     * data_text is stored in date. The adapter passes the transaction's data column here and
     * builds each row's title from it.
     */
    public DataSms(String data_id, String data_id_cat, String data_text, String data_price, String data_pricep, String data_pricecent, String data_currency, String data_time, int data_bg){
        id = data_id;
        idCategory = data_id_cat;
        date = data_text;
        price = data_price;
        priceP = data_pricep;
        priceCent = data_pricecent;
        currency = data_currency;
        time = data_time;
        bg = data_bg;
    }
}
