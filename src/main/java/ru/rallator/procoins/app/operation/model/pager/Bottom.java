/*
 * Holds one of three states for each of the tags, repeat and percent controls and carries them
 * through a Parcel. Each state is written as its enum name and read back with valueOf in the same
 * order.
 */
package ru.rallator.procoins.app.operation.model.pager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @package ru.rallator.procoins.app.operation.model.pager
 */
public class Bottom implements Parcelable {

    /**
     * Used by Android to rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator<Bottom> CREATOR = new Creator<Bottom>() {
        @Override
        public Bottom createFromParcel(Parcel in) {
            return new Bottom(in);
        }

        @Override
        public Bottom[] newArray(int size) {
            return new Bottom[size];
        }
    };
    private State tags;
    private State repeat;
    private State percent;

    public Bottom(State tags, State repeat, State percent) {
        this.tags = tags;
        this.repeat = repeat;
        this.percent = percent;
    }

    /**
     * Reads the three names in the order writeToParcel wrote them; an unknown name makes valueOf
     * throw IllegalArgumentException.
     */
    private Bottom(Parcel in) {
        this.tags = State.valueOf(in.readString());
        this.repeat = State.valueOf(in.readString());
        this.percent = State.valueOf(in.readString());
    }

    public State getTags() {
        return tags;
    }

    public void setTags(State tags) {
        this.tags = tags;
    }

    public State getRepeat() {
        return repeat;
    }

    public void setRepeat(State repeat) {
        this.repeat = repeat;
    }

    public State getPercent() {
        return percent;
    }

    public void setPercent(State percent) {
        this.percent = percent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field must be non-null here, since name() is called on each one.
        dest.writeString(tags.name());
        dest.writeString(repeat.name());
        dest.writeString(percent.name());
    }

    public enum State {
        DISABLE,
        ENABLE,
        ACTIVE
    }
}
