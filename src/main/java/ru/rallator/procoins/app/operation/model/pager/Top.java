/*
 * Carries one operation's fields through a Parcel: a category and fromcategory pair, an amount for
 * each, and dates and text. The full constructor fills a missing side of the category pair from
 * the other side. The setters and the Parcel constructor store values unchanged. writeToParcel
 * packs all thirteen fields into one String array, with numbers as decimal text, and the Parcel
 * constructor unpacks that array by the same indices.
 */
package ru.rallator.procoins.app.operation.model.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * @package ru.rallator.procoins.app.operation.model.pager
 */
public class Top implements Parcelable {

    public static final Creator<Top> CREATOR = new Creator<Top>() {
        @Override
        public Top createFromParcel(Parcel in) {
            return new Top(in);
        }

        @Override
        public Top[] newArray(int size) {
            return new Top[size];
        }
    };
    private String id;
    private String category;
    private String fromcategory;
    private String subcategory;
    private String typeCategory;
    private String description;
    private double valueFromcategory;
    private double valueCategory;
    private String date;
    private String time;
    private String iteration;
    private String child;
    private int status;

    /**
     * Blank record with empty strings instead of nulls and zero amounts; status starts at 1 rather
     * than 0.
     */
    public Top() {
        this.id = "";
        this.category = "";
        this.fromcategory = "";
        this.subcategory = "";
        this.typeCategory = "";
        this.description = "";
        this.valueFromcategory = 0d;
        this.valueCategory = 0d;
        this.date = "";
        this.time = "";
        this.iteration = "";
        this.child = "";
        this.status = 1;
    }

    /**
     * Example: category "0" with fromcategory "7" stores "7" in both fields. Category "4" with
     * fromcategory "" stores "4" in both. When both sides are empty or "0" they swap, so "0" and
     * "" become "" and "0".
     */
    public Top(String id, String category, String fromcategory, String subcategory, String typeCategory, String description, double valueFromcategory, double valueCategory, String date, String time, String iteration, String child, int status) {
        this.id = id;

        // an empty or "0" side falls back to the other side as it was passed in
        String originalCategory = category;
        // equals is reached only when isEmpty is false, so a null category takes the fallback
        // without a NullPointerException.
        if (TextUtils.isEmpty(category) || category.equals("0")) {
            category = fromcategory;
        }
        this.category = category;

        // Checks the caller's fromcategory, not the updated category. Without the saved copy,
        // category "0" with fromcategory "" would leave both fields as "" instead of swapping
        // them.
        if (TextUtils.isEmpty(fromcategory) || fromcategory.equals("0")) {
            fromcategory = originalCategory;
        }
        this.fromcategory = fromcategory;

        this.subcategory = subcategory;
        this.typeCategory = typeCategory;
        this.description = description;
        this.valueFromcategory = valueFromcategory;
        this.valueCategory = valueCategory;
        this.date = date;
        this.time = time;
        this.iteration = iteration;
        this.child = child;
        this.status = status;
    }

    /**
     * Expects the 13-element array written by writeToParcel, since readStringArray needs the
     * lengths to match. No category fallback is applied here, so the fields come back exactly as
     * written.
     */
    private Top(Parcel in) {
        String[] data = new String[13];
        in.readStringArray(data);
        id = data[0];
        category = data[1];
        fromcategory = data[2];
        subcategory = data[3];
        typeCategory = data[4];
        description = data[5];
        // Parses the text from String.valueOf, and Double's string form parses back to the same
        // double, for example "12.5" gives 12.5.
        valueFromcategory = Double.valueOf(data[6]);
        valueCategory = Double.valueOf(data[7]);
        date = data[8];
        time = data[9];
        iteration = data[10];
        child = data[11];
        // Integer.valueOf throws on non-numeric text, so slot 12 must always hold a number string.
        status = Integer.valueOf(data[12]);
    }

    public String getTypeCategory() {
        return typeCategory;
    }

    public void setTypeCategory(String typeCategory) {
        this.typeCategory = typeCategory;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFromcategory() {
        return fromcategory;
    }

    public void setFromcategory(String fromcategory) {
        this.fromcategory = fromcategory;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getValueFromcategory() {
        return valueFromcategory;
    }

    public void setValueFromcategory(double valueFromcategory) {
        this.valueFromcategory = valueFromcategory;
    }

    public double getValueCategory() {
        return valueCategory;
    }

    public void setValueCategory(double valueCategory) {
        this.valueCategory = valueCategory;
    }

    public String getIteration() {
        return iteration;
    }

    public void setIteration(String iteration) {
        this.iteration = iteration;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These indices define the layout shared with the Parcel constructor; adding a field means
        // growing both arrays and keeping the indices aligned.
        String[] data = new String[13];
        data[0] = id;
        data[1] = category;
        data[2] = fromcategory;
        data[3] = subcategory;
        data[4] = typeCategory;
        data[5] = description;
        data[6] = String.valueOf(valueFromcategory);
        data[7] = String.valueOf(valueCategory);
        data[8] = date;
        data[9] = time;
        data[10] = iteration;
        data[11] = child;
        data[12] = String.valueOf(status);
        dest.writeStringArray(data);
    }
}
