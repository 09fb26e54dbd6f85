/*
 * Holds the push-notification filter settings (search text, flags for which fields the text is
 * matched against, a parse-state type and an object kind) and keeps one shared copy in the app's
 * default SharedPreferences under push_filter_* keys. The first call to getInstance stores the
 * context and triggers initialisation of the nested holder, which builds the shared filter from
 * preferences. Later calls return that same object. Changes made through the setters stay in
 * memory only until FilterInstance.setFilter writes the whole filter back.
 */
package ru.rallator.procoins.app.Dialog.FilterSms.Unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FilterPush {

    private String text = "";
    private Type type = Type.ALL;
    private Object object = Object.NOTIFICATIONS;
    private boolean message = false;
    private boolean address = false;
    private boolean purse = false;
    private boolean category = false;
    private boolean subcategory = false;
    /**
     * Overwritten on every getInstance call. The loader reads it once, when the holder class is
     * first initialised, and setFilter uses whichever context was stored last.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private FilterPush() {

    }

    /**
     * Context must be assigned before FilterHolder is touched, because the holder's lazy class
     * initialisation loads the filter from this field. So getInstance has to run before any other
     * access to FilterHolder.
     */
    public static FilterPush getInstance(Context ctx) {
        context = ctx;
        return FilterHolder.HOLDER_INSTANCE.getFilter();
    }

    /**
     * The JVM initialises this class on its first use, which gives a single FilterInstance without
     * explicit locking.
     */
    public static class FilterHolder {
        @SuppressLint("StaticFieldLeak")
        public static final FilterInstance HOLDER_INSTANCE = new FilterInstance();
    }

    public static class FilterInstance {
        /**
         * Loaded once, when FilterHolder is initialised, so it reflects the preferences at that
         * moment and is never reloaded afterwards.
         */
        private FilterPush filter = getFilterSms(context);

        FilterInstance() {

        }

        public FilterPush getFilter() {
            return filter;
        }

        /**
         * Replaces the shared filter and persists every one of its fields; the write is queued
         * through apply rather than committed synchronously.
         */
        public void setFilter(FilterPush filter) {
            this.filter = filter;
            setFilterSms(context, filter);
        }
    }

    public enum Type {
        ALL,
        PARSE,
        NOT_PARSE,
        IGNORE
    }

    public enum Object {
        NOTIFICATIONS,
        TEMPLATES
    }

    public enum Search {
        MESSAGE,
        ADDRESS,
        PURSE,
        CATEGORY,
        SUBCATEGORY
    }

    private static void setFilterSms(Context context, FilterPush filterSms) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor ed = sPref.edit();

        ed.putBoolean("push_filter_address", filterSms.isAddress());
        ed.putBoolean("push_filter_message", filterSms.isMessage());
        ed.putBoolean("push_filter_category", filterSms.isCategory());
        ed.putBoolean("push_filter_purse", filterSms.isPurse());
        ed.putBoolean("push_filter_subcategory", filterSms.isSubcategory());
        ed.putString("push_filter_text", filterSms.getText());

        // Type is stored as a code from 0 to 3, and these codes must match the cases read back in
        // getFilterSms.
        switch (filterSms.getType()) {
            case ALL:
                ed.putInt("push_filter_type", 0);
                break;
            case PARSE:
                ed.putInt("push_filter_type", 1);
                break;
            case NOT_PARSE:
                ed.putInt("push_filter_type", 2);
                break;
            case IGNORE:
                ed.putInt("push_filter_type", 3);
                break;
        }

        switch (filterSms.getObject()) {
            case NOTIFICATIONS:
                ed.putInt("push_filter_object", 0);
                break;
            case TEMPLATES:
                ed.putInt("push_filter_object", 1);
                break;
        }

        ed.apply();
    }

    /**
     * Builds a fresh filter from the saved keys, falling back to defaults for any key that was
     * never written.
     */
    private static FilterPush getFilterSms(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        FilterPush filter = new FilterPush();
        // Address search defaults to on when nothing has been saved, although a new FilterPush
        // starts with it off. The other flags default to off.
        filter.setAddress(sPref.getBoolean("push_filter_address", true));
        filter.setCategory(sPref.getBoolean("push_filter_category", false));
        filter.setPurse(sPref.getBoolean("push_filter_purse", false));
        filter.setSubcategory(sPref.getBoolean("push_filter_subcategory", false));
        filter.setMessage(sPref.getBoolean("push_filter_message", false));
        filter.setText(sPref.getString("push_filter_text", ""));

        // A stored code outside 0 to 3 matches no case and leaves the type at its initial ALL; for
        // example, 7 gives ALL. The object switch below behaves the same way and keeps
        // NOTIFICATIONS.
        switch (sPref.getInt("push_filter_type", 0)) {
            case 0:
                filter.setType(Type.ALL);
                break;
            case 1:
                filter.setType(Type.PARSE);
                break;
            case 2:
                filter.setType(Type.NOT_PARSE);
                break;
            case 3:
                filter.setType(Type.IGNORE);
                break;
        }

        switch (sPref.getInt("push_filter_object", 0)) {
            case 0:
                filter.setObject(Object.NOTIFICATIONS);
                break;
            case 1:
                filter.setObject(Object.TEMPLATES);
                break;
        }

        return filter;
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public boolean isMessage() {
        return message;
    }

    public boolean isAddress() {
        return address;
    }

    public boolean isPurse() {
        return purse;
    }

    public boolean isCategory() {
        return category;
    }

    public boolean isSubcategory() {
        return subcategory;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    public void setPurse(boolean purse) {
        this.purse = purse;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public void setSubcategory(boolean subcategory) {
        this.subcategory = subcategory;
    }

}
