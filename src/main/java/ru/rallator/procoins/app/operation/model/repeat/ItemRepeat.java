/*
 * A period entry that also acts as a collapsible parent row for the expandablerecyclerview
 * library. Its children are maps from Constants.DayWeek to Boolean. getName picks a resource
 * string by Type in the same way as ItemPercent.
 */
package ru.rallator.procoins.app.operation.model.repeat;

import android.content.Context;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.R;

public class ItemRepeat implements Parent<Map<Constants.DayWeek, Boolean>> {

    /**
     * Starts with an empty, mutable child list, so an entry built this way expands to no child
     * rows.
     */
    public ItemRepeat(Context context, ItemRepeat.Type type) {
        this.type = type;
        this.context = context;
        week = new ArrayList<>();
    }

    /**
     * The given list is stored as is, and getChildList hands back that same object. Later changes
     * the caller makes to it show up in the expanded rows.
     */
    public ItemRepeat(Context context, ItemRepeat.Type type, List<Map<Constants.DayWeek, Boolean>> week) {
        this.type = type;
        this.context = context;
        this.week = week;
    }

    private Type type;
    private Context context;
    private List<Map<Constants.DayWeek, Boolean>> week;

    @Override
    public List<Map<Constants.DayWeek, Boolean>> getChildList() {
        return this.week;
    }

    /**
     * Returning false makes every entry start collapsed; the adapter expands it only on request.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public enum Type {
        None, Day, Week, Month, Year
    }

    public String getName() {

        switch (this.type) {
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
