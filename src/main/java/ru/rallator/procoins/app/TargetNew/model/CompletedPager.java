/*
 * Has the same shape as the active page: one ItemTarget list exposed through TargetPager under a
 * fixed title, and written to a Parcel as a typed list of entries.
 */
package ru.rallator.procoins.app.TargetNew.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

import java.util.List;

@SuppressLint("ParcelCreator")
public class CompletedPager implements TargetPager {

    private List<ItemTarget> items;

    public CompletedPager(List<ItemTarget> items) {
        this.items = items;
    }

    private CompletedPager(Parcel in) {
        in.readTypedList(items, ItemTarget.CREATOR);

        // Может быть нулл

    }

    public List<ItemTarget> getItems() {
        return items;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor must use ItemTarget.CREATOR so that each entry is read back in
        // the field order ItemTarget writes.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "Завершенные";
    }
}
