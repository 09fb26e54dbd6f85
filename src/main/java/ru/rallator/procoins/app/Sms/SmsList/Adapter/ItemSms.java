/*
 * Holds one message's id, sender address, date and body exactly as given to the constructor.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter;

/**
 * сами объекты смс сообщений (от кого,сообщение,дата,и тд)
 */
public class ItemSms {
    private String id;
    private String address;
    private long date;
    private String message;

    public ItemSms(String id, String address, long date, String message) {
        this.id = id;
        this.address = address;
        this.date = date;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public String getMessage() {
        // Each call replaces every LF, and every CRLF pair as a whole, with one space, so "a\r\nb"
        // becomes "a b". A lone CR is kept, and a null message throws NullPointerException.
        return message.replaceAll("\n|\r\n", " ");
    }

}
