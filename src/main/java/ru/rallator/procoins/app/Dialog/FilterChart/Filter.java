/*
 * Turns the per-type id strings chosen in the chart filter into the forms other code reads. It
 * builds one comma-joined string each for categories, subcategories and tags, or lists that hold
 * each type's whole string. Each method walks the map's keys in the map's own iteration order and
 * keeps the types it wants. The exclude flag is carried alongside for the pages to read and set.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the selected ids per filter type and the exclude flag. The pages share one instance;
 * pages that the system recreates each read back a copy from their arguments.
 */
public class Filter implements java.io.Serializable {

    private Map<FilterText.Type, String> filters;
    private boolean exclude;

    public Filter(Map<FilterText.Type, String> filters, boolean exclude) {
        this.filters = filters;
        this.exclude = exclude;
    }

    public Map<FilterText.Type, String> getFilters() {
        return filters;
    }

    public String convertToStringCategory() {
        // Joins the values of every type other than Tags and Subcategory. A comma follows a
        // non-empty value unless its key is the last key of the whole map, so a skipped type at
        // the end leaves a trailing comma, which the return trims. Example: keys Expense "4,5",
        // Profit "6" and Tags "8", in that order, build "4,5,6," and return "4,5,6".
        StringBuilder string = new StringBuilder();
        List<FilterText.Type> keys = new ArrayList<>(filters.keySet());
        boolean temp;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) != FilterText.Type.Tags && keys.get(i) != FilterText.Type.Subcategory) {
                String item = filters.get(keys.get(i));
                string.append(item);
                temp = i != (keys.size() - 1);
                if (!TextUtils.isEmpty(item) & temp) {
                    string.append(",");
                }
            }
        }
        return TextUtils.isEmpty(string.toString()) ? "" :
                (string.toString().substring(string.length() - 1).equals(",") ?
                        string.toString().substring(0, string.length() - 1) : string.toString());
    }

    public String convertToStringSubcategory() {
        // Uses the same joining rule as convertToStringCategory but keeps only the Subcategory
        // value. A map holds at most one Subcategory key, so the result is that value or an empty
        // string.
        StringBuilder string = new StringBuilder();
        List<FilterText.Type> keys = new ArrayList<>(filters.keySet());
        boolean temp;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) == FilterText.Type.Subcategory) {
                String item = filters.get(keys.get(i));
                string.append(item);
                temp = i != (keys.size() - 1);
                if (!TextUtils.isEmpty(item) & temp) {
                    string.append(",");
                }
            }
        }
        return TextUtils.isEmpty(string.toString()) ? "" :
                (string.toString().substring(string.length() - 1).equals(",") ?
                        string.toString().substring(0, string.length() - 1) : string.toString());
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean isExclude() {
        return exclude;
    }

    public String convertToStringTags() {
        // Same as convertToStringSubcategory, but for the Tags value.
        StringBuilder string = new StringBuilder();
        List<FilterText.Type> keys = new ArrayList<>(filters.keySet());
        boolean temp;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) == FilterText.Type.Tags) {
                String item = filters.get(keys.get(i));
                string.append(item);
                temp = i != (keys.size() - 1);
                if (!TextUtils.isEmpty(item) & temp) {
                    string.append(",");
                }
            }
        }
        return TextUtils.isEmpty(string.toString()) ? "" :
                (string.toString().substring(string.length() - 1).equals(",") ?
                        string.toString().substring(0, string.length() - 1) : string.toString());
    }

    /**
     * Returns one element per type other than Tags, each being that type's whole comma-separated
     * string. Unlike convertToStringCategory, this includes the Subcategory value. Example:
     * {Expense: "4,5", Subcategory: "7"} gives ["4,5", "7"] in map order.
     */
    public List<String> convertToArrayCategory() {
        if (filters.size() == 0) return new ArrayList<>();
        List<String> list = new ArrayList<>();
        List<FilterText.Type> keys = new ArrayList<>(filters.keySet());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) != FilterText.Type.Tags) {
                list.add(filters.get(keys.get(i)));
            }
        }
        return list;
    }

    public List<String> convertToArrayTags() {
        if (filters.size() == 0) return new ArrayList<>();
        List<String> list = new ArrayList<>();
        List<FilterText.Type> keys = new ArrayList<>(filters.keySet());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) == FilterText.Type.Tags) {
                list.add(filters.get(keys.get(i)));
            }
        }
        return list;
    }
}
