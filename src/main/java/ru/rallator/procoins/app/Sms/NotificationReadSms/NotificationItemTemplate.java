package ru.rallator.procoins.app.Sms.NotificationReadSms;

import ru.rallator.procoins.app.Items.ItemNotification;

/**
 * A stored sample notification (tb_notifications row) shown in the template lists; its id is the
 * row's id.
 */
public class NotificationItemTemplate {
    private ItemNotification notification;
    private String pack, appName, title, message, subText, ticker, key;
    private long time;

    public NotificationItemTemplate(ItemNotification notification, String pack, String appName,
                                    String title, String message, String subText, String ticker,
                                    long time, String key) {
        this.notification = notification;
        this.pack = pack;
        this.appName = appName;
        this.title = title;
        this.message = message;
        this.subText = subText;
        this.ticker = ticker;
        this.time = time;
        this.key = key;
    }

    public String getId() {
        return notification.getId();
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
}
