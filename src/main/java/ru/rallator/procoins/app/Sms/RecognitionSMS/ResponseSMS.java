/*
 * Immutable result of configuration-based SMS recognition. It holds a transaction id, three names,
 * a currency and an amount, each set once in the constructor and read back through getters.
 */
package ru.rallator.procoins.app.Sms.RecognitionSMS;

public class ResponseSMS {
    private String transactionID;
    private String categoryName;
    private String fromcategoryName;
    private String subcategoryName;
    private String currency;
    private double value;

    /**
     * Values are kept as given, with no checks; a failed recognition passes empty strings and 0.
     */
    public ResponseSMS(String trID, String cName, String fromcName, String scName, String cur, double val) {
        this.transactionID = trID;
        this.categoryName = cName;
        this.fromcategoryName = fromcName;
        this.subcategoryName = scName;
        this.currency = cur;
        this.value = val;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFromcategoryName() {
        return fromcategoryName;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public String getCurrency() {
        return currency;
    }

    public double getValue() {
        return value;
    }
}
