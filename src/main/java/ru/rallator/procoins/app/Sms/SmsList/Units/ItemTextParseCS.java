/*
 * Holds one parsed entry as an id plus a category and a subcategory, each with its own id and
 * text. Only the two subcategory fields can be replaced after construction; the id and both
 * category fields keep their constructor values.
 */
package ru.rallator.procoins.app.Sms.SmsList.Units;

public class ItemTextParseCS {
    private String id;
    private String idCategory;
    private String idSubcategory;
    private String textCategory;
    private String textSubcategory;

    public ItemTextParseCS(String id, String idCategory, String idSubcategory, String textCategory, String textSubcategory) {
        this.id = id;
        this.idCategory = idCategory;
        this.idSubcategory = idSubcategory;
        this.textCategory = textCategory;
        this.textSubcategory = textSubcategory;
    }

    /*------------------------------------------------
                        GET
      ------------------------------------------------*/
    public String getId() {
        return id;
    }

    public String getIdCategory() {
        return idCategory;
    }

    public String getIdSubcategory() {
        return idSubcategory;
    }

    public String getTextCategory() {
        return textCategory;
    }

    public String getTextSubcategory() {
        return textSubcategory;
    }

    /**
     * Replaces only the subcategory id; textSubcategory is left as it was, so callers that change
     * the subcategory set both fields to keep them in step.
     */
    public void setIdSubcategory(String idSubcategory) {
        this.idSubcategory = idSubcategory;
    }

    public void setTextSubcategory(String textSubcategory) {
        this.textSubcategory = textSubcategory;
    }
}
