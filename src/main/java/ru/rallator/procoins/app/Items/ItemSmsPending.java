package ru.rallator.procoins.app.Items;

/**
 * An SMS waiting to be recognised (row of tb_sms_pending): its id and text.
 */
public class ItemSmsPending {

    private String id;
    private String message;

    public ItemSmsPending(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
