/*
 * Holds the debt list filter settings and keeps one shared instance, loaded from the default
 * SharedPreferences the first time FilterHolder is used. getInstance stores the given Context in a
 * static field before touching the holder, because FilterInstance's constructor reads that field
 * to load the saved settings. The first access must therefore come through getInstance with a
 * usable Context. setFilter replaces the shared instance and saves it, with each enum stored as
 * the int 0, 1 or 2 in declaration order.
 */
package ru.rallator.procoins.app.Dialog.FilterDebt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Filter {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private String text = "";
    /**
     * Condition defaults to ACTIVE, matching the default of 1 that getFilterDebt uses for a
     * missing condition key.
     */
    private Condition condition = Condition.ACTIVE;
    private Type type = Type.ALL;
    private boolean purse = false;
    private boolean description = false;
    private boolean value = false;

    private Filter() {
    }

    public static Filter getInstance(Context c) {
        context = c;
        return FilterHolder.HOLDER_INSTANCE.getFilter();
    }

    /**
     * Writes all six settings under the debt_filter_ keys; apply saves them asynchronously.
     */
    private static void setFilterDebt(Context context, Filter item) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("debt_filter_description", item.isDescription());
        editor.putBoolean("debt_filter_value", item.isValue());
        editor.putBoolean("debt_filter_purse", item.isPurse());
        editor.putString("debt_filter_text", item.getText());
        switch (item.getType()) {
            case ALL:
                editor.putInt("debt_filter_type", 0);
                break;
            case BORROWED:
                editor.putInt("debt_filter_type", 1);
                break;
            case PAID:
                editor.putInt("debt_filter_type", 2);
                break;
        }
        switch (item.getCondition()) {
            case ALL:
                editor.putInt("debt_filter_condition", 0);
                break;
            case ACTIVE:
                editor.putInt("debt_filter_condition", 1);
                break;
            case COMPLETED:
                editor.putInt("debt_filter_condition", 2);
                break;
        }
        editor.apply();
    }

    /**
     * Missing keys give flags false, text "", type 0 (ALL) and condition 1 (ACTIVE). A stored int
     * outside 0–2 matches no case and leaves the field initializer's value, so a type of 5 stays
     * ALL.
     */
    private static Filter getFilterDebt(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Filter item = new Filter();
        item.setDescription(preferences.getBoolean("debt_filter_description", false));
        item.setValue(preferences.getBoolean("debt_filter_value", false));
        item.setPurse(preferences.getBoolean("debt_filter_purse", false));
        item.setText(preferences.getString("debt_filter_text", ""));

        int type = preferences.getInt("debt_filter_type", 0);
        switch (type) {
            case 0:
                item.setType(Type.ALL);
                break;
            case 1:
                item.setType(Type.BORROWED);
                break;
            case 2:
                item.setType(Type.PAID);
                break;
        }
        int condition = preferences.getInt("debt_filter_condition", 1);
        switch (condition) {
            case 0:
                item.setCondition(Condition.ALL);
                break;
            case 1:
                item.setCondition(Condition.ACTIVE);
                break;
            case 2:
                item.setCondition(Condition.COMPLETED);
                break;
        }

        return item;
    }

    public String getText() {
        return text;
    }

    public Condition getCondition() {
        return condition;
    }

    public Type getType() {
        return type;
    }

    public boolean isPurse() {
        return purse;
    }

    public boolean isDescription() {
        return description;
    }

    public boolean isValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setPurse(boolean purse) {
        this.purse = purse;
    }

    public void setDescription(boolean description) {
        this.description = description;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public enum Type {ALL, BORROWED, PAID}

    public enum Condition {ALL, ACTIVE, COMPLETED}

    public enum Search {PURSE, DESCRIPTION, VALUE}

    /**
     * Nested holder class, so HOLDER_INSTANCE is created on first access to it, not when Filter
     * itself loads.
     */
    public static class FilterHolder {
        @SuppressLint("StaticFieldLeak")
        static final FilterInstance HOLDER_INSTANCE = new FilterInstance();
    }

    static class FilterInstance {
        private Filter filter;

        FilterInstance() {
            filter = Filter.getFilterDebt(context);
        }

        public Filter getFilter() {
            return filter;
        }

        public void setFilter(Filter filterParam) {
            this.filter = filterParam;
            Filter.setFilterDebt(context, filter);
        }
    }
}
