/*
 * Maps a period Type to its display string from the app resources, with None and any unlisted
 * value falling back to the same default string.
 */
package ru.rallator.procoins.app.operation.model.percent;

import android.content.Context;

import ru.rallator.procoins.app.R;

public class ItemPercent {

    public ItemPercent(Context context, ItemPercent.Type type) {
        this.type = type;
        this.context = context;
    }

    private Type type;
    private Context context;

    public enum Type {
        None, Day, Week, Month, Year
    }

    /**
     * Each call reads the string from the stored Context, so the text follows the current locale.
     * A null type makes the switch throw NullPointerException.
     */
    public String getName() {

        switch (type) {
            case Day:
                return context.getResources().getString(R.string.removal_transaction_period_b);
            case Week:
                return context.getResources().getString(R.string.removal_transaction_period_c);
            case Month:
                return context.getResources().getString(R.string.removal_transaction_period_d);
            case Year:
                return context.getResources().getString(R.string.removal_transaction_period_e);
        }

        return context.getResources().getString(R.string.removal_transaction_period_a);
    }
}
