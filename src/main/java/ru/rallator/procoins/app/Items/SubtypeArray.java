/*
 * Builds the localized list of account subtypes (cash, purse, bank card, saving account) for the
 * "purse" and "purse_done" types, and maps subtype ids to list positions and to labels.
 * getPosition indices must match the order getTypes adds the entries, so a stored id selects the
 * right row.
 */
package ru.rallator.procoins.app.Items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

public class SubtypeArray {

    /**
     * Used only to read string resources for the subtype labels.
     */
    private Context context;

    public SubtypeArray(Context context) {
        this.context = context;
    }

    /**
     * Stored ids compared in getPosition and getName; their order here matches the list order in
     * getTypes.
     */
    private static final String CASH = "cash";
    private static final String PURSE = "purse";
    private static final String BANK_CARD = "bank_card";
    private static final String SAVING_ACCOUNT = "saving_account";

    /**
     * Inner non-static class, so instances exist only through a SubtypeArray; the constructor is
     * package-private, and getTypes creates them.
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

    /**
     * Any type other than the two purse types yields an empty list; a null type throws
     * NullPointerException because of the string switch.
     */
    public List<Subtype> getTypes(String type){
        List<Subtype> list = new ArrayList<>();

        switch (type) {
            case "purse" :
            case "purse_done" :
                list.add(new Subtype(CASH, context.getResources().getString(R.string.cash)));
                list.add(new Subtype(PURSE, context.getResources().getString(R.string.bank_purse)));
                list.add(new Subtype(BANK_CARD, context.getResources().getString(R.string.bank_card)));
                list.add(new Subtype(SAVING_ACCOUNT, context.getResources().getString(R.string.saving_account)));
                break;
        }

        return list;
    }

    public int getPosition(String subtype){
        // Null, empty and unknown ids all map to 0, the cash row; for example "bank_card" gives 2.
        if(TextUtils.isEmpty(subtype)) return 0;

        switch (subtype){
            case CASH: return 0;
            case PURSE: return 1;
            case BANK_CARD: return 2;
            case SAVING_ACCOUNT: return 3;
        }

        return 0;
    }

    /**
     * Unlike getPosition there is no empty check, so a null subtype throws NullPointerException;
     * an unknown id returns an empty string.
     */
    public static String getName(Context context, String subtype){

        switch (subtype){
            case CASH: return context.getResources().getString(R.string.cash);
            case PURSE: return context.getResources().getString(R.string.bank_purse);
            case BANK_CARD: return context.getResources().getString(R.string.bank_card);
            case SAVING_ACCOUNT: return context.getResources().getString(R.string.saving_account);
        }

        return "";
    }
}
