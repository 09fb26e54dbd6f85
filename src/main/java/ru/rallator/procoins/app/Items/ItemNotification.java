/*
 * Holds one notification as seven private strings, set only through the constructor and read
 * through getters, so an instance cannot change after it is built.
 */
package ru.rallator.procoins.app.Items;

public class ItemNotification {

    private String id;
    private String type;
    private String pack;
    private String message;
    private String date;
    private String idSmsTemplate;
    private String idSmsParse;

    /**
     * All seven parameters are Strings, so the compiler cannot catch a swapped pair. Keep the
     * order id, type, pack, message, date, idSmsTemplate, idSmsParse.
     */
    public ItemNotification(String id, String type, String pack, String message, String date, String idSmsTemplate, String idSmsParse) {
        this.id = id;
        this.type = type;
        this.pack = pack;
        this.message = message;
        this.date = date;
        this.idSmsTemplate = idSmsTemplate;
        this.idSmsParse = idSmsParse;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() { return message;}

    public String getDate() { return date;}

    /**
     * The getter is named getPackage but returns the pack field.
     */
    public String getPackage() { return pack;}

    /**
     * Both linked IDs are returned as stored, and nothing here checks that they match an existing
     * record.
     */
    public String getIdSmsParse() { return idSmsParse;}

    public String getIdSmsTemplate() { return idSmsTemplate;}

}
