/*
 * Maps wallet subtype ids to localized names and list positions. getTypes builds the ordered list
 * for purse categories, and getPosition returns an index into that same order, so the two must
 * change together. getName is static and returns a single name without an instance.
 */
package ru.rallator.procoins.app.Items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

public class PurseSubtypeArray {

    private Context context;

    /**
     * A non-static inner class, so each Subtype keeps a reference to its enclosing
     * PurseSubtypeArray.
     */
    public class Subtype{
        String id;
        String name;

        Subtype(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public PurseSubtypeArray(Context context) {
        this.context = context;
    }

    /**
     * Only "purse" and "purse_done" yield the four subtypes; any other type gives an empty list. A
     * null type throws from the string switch.
     */
    public List<Subtype> getTypes(String type){
        List<Subtype> types = new ArrayList<>();
        switch (type){
            case "purse":
            case "purse_done":{
                types.add(new Subtype("cash",context.getResources().getString(R.string.cash)));
                types.add(new Subtype("purse",context.getResources().getString(R.string.bank_purse)));
                types.add(new Subtype("bank_card",context.getResources().getString(R.string.bank_card)));
                types.add(new Subtype("saving_account",context.getResources().getString(R.string.saving_account)));
                break;
            }
        }
        return types;
    }

    /**
     * Indexes match the getTypes order; for example, "bank_card" gives 2. Null, empty or unknown
     * ids fall back to 0, the cash position.
     */
    public int getPosition(String type){
        if(TextUtils.isEmpty(type)){
            return 0;
        }else{
            switch (type){
                case "cash":{ return 0;}
                case "purse":{ return 1;}
                case "bank_card":{ return 2;}
                case "saving_account":{ return 3;}
                default:return 0;
            }
        }
    }

    /**
     * Unknown ids return an empty string. Unlike getPosition there is no empty check, so a null
     * type throws.
     */
    public static String getName(Context context, String type){
        switch (type){
            case "cash":{
                return context.getResources().getString(R.string.cash);
            }

            case "purse":{
                return context.getResources().getString(R.string.bank_purse);
            }

            case "bank_card":{
                return context.getResources().getString(R.string.bank_card);
            }

            case "saving_account":{
                return context.getResources().getString(R.string.saving_account);
            }

            default:{
                return "";
            }
        }

    }
}
