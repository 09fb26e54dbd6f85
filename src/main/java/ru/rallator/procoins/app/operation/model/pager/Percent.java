/*
 * Holder, with no setters, for an id, an int period and a double value that can be passed through
 * a Parcel.
 */
package ru.rallator.procoins.app.operation.model.pager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @package ru.rallator.procoins.app.operation.model.pager
 */
public class Percent implements Parcelable {

    /**
     * Lets Android recreate a Percent from a Parcel through the private constructor.
     */
    public static final Creator<Percent> CREATOR = new Creator<Percent>() {
        @Override
        public Percent createFromParcel(Parcel in) {
            return new Percent(in);
        }

        @Override
        public Percent[] newArray(int size) {
            return new Percent[size];
        }
    };
    private String id;
    private int period;
    private double value;

    public Percent(String id, int period, double value) {
        this.id = id;
        this.period = period;
        this.value = value;
    }

    /**
     * Reads a string, an int, then a double, matching the write order in writeToParcel; changing
     * one side alone corrupts every later field.
     */
    private Percent(Parcel in) {
        id = in.readString();
        period = in.readInt();
        value = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    public double getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(period);
        dest.writeDouble(value);
    }
}
