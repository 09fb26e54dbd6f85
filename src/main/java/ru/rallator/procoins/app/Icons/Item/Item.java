package ru.rallator.procoins.app.Icons.Item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One icon of the picker: its drawable name (id) and drawable resource (image).
 */
public class Item implements Parcelable {
    public final String id;
    public final int image;

    public Item(String id, int image) {
        this.id = id;
        this.image = image;
    }

    private Item(Parcel in) {
        this(in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
