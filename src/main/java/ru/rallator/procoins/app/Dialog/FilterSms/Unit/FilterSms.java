/*
 * Holds the SMS filter settings (search text, flags for which fields to search, a parse-state
 * type, a time period and an object kind) and keeps one shared copy in the default
 * SharedPreferences under sms_filter_* keys. getInstance records the context and, on first use,
 * triggers the nested holder's class initialisation, which loads the filter from preferences once.
 * Every later getInstance call returns that object. Setter changes are not saved by themselves:
 * only FilterInstance.setFilter replaces the shared filter and writes all of its fields back, so
 * the write and read switches must keep the same integer codes.
 */
package ru.rallator.procoins.app.Dialog.FilterSms.Unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FilterSms {

    private String text = "";
    private Period period = Period.ALL;
    private Type type = Type.ALL;
    private Object object = Object.SMS;
    private boolean message = false;
    private boolean address = false;
    private boolean purse = false;
    private boolean category = false;
    private boolean subcategory = false;
    /**
     * Replaced on each getInstance call. The holder's loader uses the value present at its first
     * initialisation, while setFilter uses the latest one.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private FilterSms() {

    }

    /**
     * The context is stored first because initialising FilterHolder runs getFilterSms with this
     * static field. Any access to FilterHolder before a getInstance call would load with no
     * context set.
     */
    public static FilterSms getInstance(Context ctx) {
        context = ctx;
        return FilterHolder.HOLDER_INSTANCE.getFilter();
    }

    /**
     * Class initialisation on first access makes HOLDER_INSTANCE a single lazily created instance.
     */
    public static class FilterHolder {
        @SuppressLint("StaticFieldLeak")
        public static final FilterInstance HOLDER_INSTANCE = new FilterInstance();
    }

    public static class FilterInstance {
        /**
         * Read from preferences only when the holder is initialised; later changes to the
         * preferences do not refresh it.
         */
        private FilterSms filter = getFilterSms(context);

        FilterInstance() {

        }

        public FilterSms getFilter() {
            return filter;
        }

        /**
         * Swaps in the new filter and saves all its fields with apply, which writes
         * asynchronously.
         */
        public void setFilter(FilterSms filter) {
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

    public enum Search {
        MESSAGE,
        ADDRESS,
        PURSE,
        CATEGORY,
        SUBCATEGORY
    }

    public enum Period {
        ALL,
        TODAY,
        WEEK,
        MONTH,
        YEAR
    }

    public enum Object {
        SMS,
        TEMPLATES
    }

    private static void setFilterSms(Context context, FilterSms filterSms) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor ed = sPref.edit();

        ed.putBoolean("sms_filter_address", filterSms.isAddress());
        ed.putBoolean("sms_filter_message", filterSms.isMessage());
        ed.putBoolean("sms_filter_category", filterSms.isCategory());
        ed.putBoolean("sms_filter_purse", filterSms.isPurse());
        ed.putBoolean("sms_filter_subcategory", filterSms.isSubcategory());
        ed.putString("sms_filter_text", filterSms.getText());

        // Codes 0 to 3 here must stay aligned with the type cases in getFilterSms.
        switch (filterSms.getType()) {
            case ALL:
                ed.putInt("sms_filter_type", 0);
                break;
            case PARSE:
                ed.putInt("sms_filter_type", 1);
                break;
            case NOT_PARSE:
                ed.putInt("sms_filter_type", 2);
                break;
            case IGNORE:
                ed.putInt("sms_filter_type", 3);
                break;
        }

        // Period codes 1 to 4 must match the cases read back in getFilterSms. Code 0 stores ALL,
        // which getFilterSms leaves at its initial value.
        switch (filterSms.getPeriod()) {
            case ALL:
                ed.putInt("sms_filter_period", 0);
                break;
            case TODAY:
                ed.putInt("sms_filter_period", 1);
                break;
            case WEEK:
                ed.putInt("sms_filter_period", 2);
                break;
            case MONTH:
                ed.putInt("sms_filter_period", 3);
                break;
            case YEAR:
                ed.putInt("sms_filter_period", 4);
                break;
        }

        // SMS is stored as 0 and TEMPLATES as 1, mirroring the object switch in getFilterSms.
        switch (filterSms.getObject()) {
            case SMS:
                ed.putInt("sms_filter_object", 0);
                break;
            case TEMPLATES:
                ed.putInt("sms_filter_object", 1);
                break;
        }

        ed.apply();
    }

    /**
     * Creates a new filter and fills each field from its key, using a default where the key is
     * absent.
     */
    private static FilterSms getFilterSms(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        FilterSms filter = new FilterSms();
        // Address search is on by default for a never-saved filter, while the other search flags
        // are off.
        filter.setAddress(sPref.getBoolean("sms_filter_address", true));
        filter.setCategory(sPref.getBoolean("sms_filter_category", false));
        filter.setPurse(sPref.getBoolean("sms_filter_purse", false));
        filter.setSubcategory(sPref.getBoolean("sms_filter_subcategory", false));
        filter.setMessage(sPref.getBoolean("sms_filter_message", false));
        filter.setText(sPref.getString("sms_filter_text", ""));

        // An unrecognised type code matches no case and keeps the initial ALL.
        switch (sPref.getInt("sms_filter_type", 0)) {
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

        // When no period has been saved, the default code 2 yields WEEK rather than the field's
        // initial ALL. Any code outside 1 to 4 keeps ALL.
        switch (sPref.getInt("sms_filter_period", 2)) {
            case 1:
                filter.setPeriod(Period.TODAY);
                break;
            case 2:
                filter.setPeriod(Period.WEEK);
                break;
            case 3:
                filter.setPeriod(Period.MONTH);
                break;
            case 4:
                filter.setPeriod(Period.YEAR);
                break;
        }

        // A code other than 0 or 1 leaves the object at its initial SMS.
        switch (sPref.getInt("sms_filter_object", 0)) {
            case 0:
                filter.setObject(Object.SMS);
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

    public Period getPeriod() {
        return period;
    }

    public Object getObject() {
        return object;
    }

    public Type getType() {
        return type;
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

    public void setPeriod(Period period) {
        this.period = period;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setType(Type type) {
        this.type = type;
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
