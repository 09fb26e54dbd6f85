/*
 * Holds one transaction record as a mutable bean. A twenty-argument constructor fills every field,
 * and getters and setters cover every field except login, which is public and final. Gson maps the
 * fields to upper-case JSON keys through @SerializedName. Login is the only field marked @Expose,
 * so an expose-only Gson instance would write just UID.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemTransaction {

    /**
     * Several fields from here down carry initial values, but the constructor assigns every one of
     * them from its arguments, so a null argument leaves null rather than the initial value.
     */
    @SerializedName("SUBCATEGORY")
    private String SUBCATEGORY = "";
    @SerializedName("DESCRIPTION")
    private String DESCRIPTION = "";
    @SerializedName("PERIOD")
    private int PERIOD = 0;
    @SerializedName("ITERATION")
    private String ITERATION = "";
    @SerializedName("IMAGE_URI")
    private String IMAGE_URI = "";
    @SerializedName("DATA2")
    private String DATA2 = "";
    @SerializedName("CHILD")
    private String CHILD = "0";
    @SerializedName("DATA_UP")
    private String DATA_UP = "";
    @SerializedName("ID_SPLIT")
    private String ID_SPLIT = "0";
    @SerializedName("TYPE")
    private String TYPE;
    @SerializedName("CATEGORY")
    private String CATEGORY;
    @SerializedName("FROMCATEGORY")
    private String FROMCATEGORY;
    /**
     * VALUE and VALUE_CURRENCY are stored side by side, and nothing here converts one into the
     * other, so callers must keep the two amounts and CURRENCY consistent.
     */
    @SerializedName("VALUE")
    private double VALUE;
    @SerializedName("VALUE_CURRENCY")
    private double VALUE_CURRENCY;
    @SerializedName("CURRENCY")
    private String CURRENCY;
    @SerializedName("STATUS")
    private int STATUS;
    @SerializedName("DATA")
    private String DATA;
    @SerializedName("TIME")
    private String TIME;
    @SerializedName("ID")
    private String ID;
    /**
     * Login has neither a getter nor a setter; callers read the public field, and it cannot be
     * reassigned after construction.
     */
    @Expose
    @SerializedName("UID")
    public final String login;


    /**
     * The parameter order differs from the declaration order: login comes first, and ID and
     * ID_SPLIT come last after DATA_UP. Most parameters are Strings, so swapping neighbours
     * compiles silently; for example, passing ID before DATA_UP would store the identifier in
     * DATA_UP.
     */
    public ItemTransaction(String login, String TYPE, String CATEGORY, String FROMCATEGORY, String SUBCATEGORY, double VALUE, double VALUE_CURRENCY, String CURRENCY, String DESCRIPTION, int STATUS, int PERIOD, String ITERATION, String IMAGE_URI, String DATA, String TIME, String DATA2, String CHILD, String DATA_UP, String ID, String ID_SPLIT) {
        this.login = login;
        this.TYPE = TYPE;
        this.CATEGORY = CATEGORY;
        this.FROMCATEGORY = FROMCATEGORY;
        this.SUBCATEGORY = SUBCATEGORY;
        this.VALUE = VALUE;
        this.VALUE_CURRENCY = VALUE_CURRENCY;
        this.CURRENCY = CURRENCY;
        this.DESCRIPTION = DESCRIPTION;
        this.STATUS = STATUS;
        this.PERIOD = PERIOD;
        this.ITERATION = ITERATION;
        this.IMAGE_URI = IMAGE_URI;
        this.DATA = DATA;
        this.TIME = TIME;
        this.DATA2 = DATA2;
        this.CHILD = CHILD;
        this.DATA_UP = DATA_UP;
        this.ID = ID;
        this.ID_SPLIT = ID_SPLIT;

    }


    public String getTYPE() {
        return TYPE;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public String getFROMCATEGORY() {
        return FROMCATEGORY;
    }

    public String getSUBCATEGORY() {
        return SUBCATEGORY;
    }

    public double getVALUE() {
        return VALUE;
    }

    public double getVALUE_CURRENCY() {
        return VALUE_CURRENCY;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public int getPERIOD() {
        return PERIOD;
    }

    public String getITERATION() {
        return ITERATION;
    }

    public String getIMAGE_URI() { return IMAGE_URI;}

    public String getDATA() {
        return DATA;
    }

    public String getTIME() {
        return TIME;
    }

    public String getDATA2() {
        return DATA2;
    }

    public String getCHILD() {
        return CHILD;
    }

    public String getDATA_UP() {
        return DATA_UP;
    }

    public String getID() { return ID;}

    public String getID_SPLIT() { return ID_SPLIT;}

    /**
     * Like the other setters below, this assigns the value without any check, so null or an empty
     * value is stored as given.
     */
    public void setTYPE(String TYPE) { this.TYPE = TYPE;}

    public void setCATEGORY(String CATEGORY) { this.CATEGORY = CATEGORY;}

    public void setFROMCATEGORY(String FROMCATEGORY) { this.FROMCATEGORY = FROMCATEGORY;}

    public void setSUBCATEGORY(String SUBCATEGORY) { this.SUBCATEGORY = SUBCATEGORY;}

    public void setVALUE(double VALUE) { this.VALUE = VALUE;}

    public void setVALUE_CURRENCY(double VALUE_CURRENCY) { this.VALUE_CURRENCY = VALUE_CURRENCY;}

    public void setCURRENCY(String CURRENCY) { this.CURRENCY = CURRENCY;}

    public void setDESCRIPTION(String DESCRIPTION) { this.DESCRIPTION = DESCRIPTION;}

    public void setSTATUS(int STATUS) { this.STATUS = STATUS;}

    public void setPERIOD(int PERIOD) { this.PERIOD = PERIOD;}

    public void setITERATION(String ITERATION) { this.ITERATION = ITERATION;}

    public void setIMAGE_URI(String IMAGE_URI) { this.IMAGE_URI = IMAGE_URI;}

    public void setDATA(String DATA) { this.DATA = DATA;}

    public void setTIME(String TIME) { this.TIME = TIME;}

    public void setDATA2(String DATA2) { this.DATA2 = DATA2;}

    public void setCHILD(String CHILD) { this.CHILD = CHILD;}

    public void setDATA_UP(String DATA_UP) { this.DATA_UP = DATA_UP;}

    public void setID(String ID) { this.ID = ID;}

    public void setID_SPLIT(String ID_SPLIT) { this.ID_SPLIT = ID_SPLIT;}

}
