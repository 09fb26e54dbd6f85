/*
 * One target: an id, a name, two amounts (value and valueTarget) and a currency code, passed
 * between Android components as a Parcelable. In the presenter's completed entries the two amounts
 * are equal.
 */
package ru.rallator.procoins.app.TargetNew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemTarget implements Parcelable{
    private String id;
    private String name;
    private double value;
    private double valueTarget;
    private String currency;

    public ItemTarget(String id, String name, double value, double valueTarget, String currency) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.valueTarget = valueTarget;
        this.currency = currency;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, string, double,
     * double, string. Changing one side without the other shifts every later field.
     */
    private ItemTarget(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.value = in.readDouble();
        this.valueTarget = in.readDouble();
        this.currency = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public double getValueTarget() {
        return valueTarget;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(value);
        dest.writeDouble(valueTarget);
        dest.writeString(currency);
    }

    /**
     * The pager classes pass this to Parcel.readTypedList to rebuild each entry, and newArray lets
     * the framework allocate typed arrays.
     */
    public static final Creator<ItemTarget> CREATOR = new Creator<ItemTarget>() {
        @Override
        public ItemTarget createFromParcel(Parcel in) {
            return new ItemTarget(in);
        }

        @Override
        public ItemTarget[] newArray(int size) {
            return new ItemTarget[size];
        }
    };
}
