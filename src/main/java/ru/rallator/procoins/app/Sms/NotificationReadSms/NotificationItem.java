package ru.rallator.procoins.app.Sms.NotificationReadSms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification of another app as NLService hands it to the push tab: key, package, app name,
 * text and post time.
 */
public class NotificationItem implements Parcelable {
    private String id;
    private String pack;
    private String appName;
    private String message;
    private long time;

    public NotificationItem(String id, String pack, String appName, String message, long time) {
        this.id = id;
        this.pack = pack;
        this.appName = appName;
        this.message = message;
        this.time = time;
    }

    protected NotificationItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    public String getId() {
        return id;
    }

    public String getPackage() {
        return pack;
    }

    public String getAppName() {
        return appName;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pack);
        dest.writeString(appName);
        dest.writeString(message);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
