/*
 * Holds one saved operation as 23 values that are set once through the constructor and read back
 * through getters. The only setter changes split; every other value is fixed after construction.
 * No parsing or checking happens here: dates, times, ids and category types stay as the strings
 * the caller supplied.
 */
package ru.rallator.procoins.app.operation.model.saved;

public class OperationSaved {

    private String id;               // поле 0
    private String percentID;        // поле 1
    private String jobID;            // поле 2
    private String typeOperation;    // поле 3
    private String fromcategory;     // поле 4
    private String category;         // поле 5
    private String fromcategoryType; // поле 6
    private String categoryType;     // поле 7
    private String subcategory;      // поле 8
    private String currencyTo;       // поле 9
    private String description;      // поле 10
    private String date;             // поле 11
    private String time;             // поле 12
    private String split;            // поле 13
    private String iteration;        // поле 14
    private String child;            // поле 15
    private String dayOfWeek;        // поле 16
    private int status;              // поле 17
    private int period;              // поле 18
    private double valueFrom;        // поле 19
    private double valueTo;          // поле 20
    private double percent;          // поле 21
    private String[] tags;           // поле 22

    /**
     * The parameter order does not follow the field numbering. dayOfWeek (field 16) comes right
     * after time, before split, iteration and child. For example, the 14th argument lands in
     * dayOfWeek, not split, so callers must follow this signature rather than the field list.
     * Nothing is validated or copied, so null strings and a null tags array are stored unchanged.
     */
    public OperationSaved(String id, String percentID, String jobID, String typeOperation, String fromcategory, String category,
                          String fromcategoryType, String categoryType, String subcategory,
                          String currencyTo, String description, String date, String time, String dayOfWeek,
                          String split, String iteration, String child,
                          int status, int period, double valueFrom, double valueTo, double percent, String[] tags) {

        this.id = id;
        this.percentID = percentID;
        this.jobID = jobID;
        this.typeOperation = typeOperation;
        this.fromcategory = fromcategory;
        this.category = category;
        this.fromcategoryType = fromcategoryType;
        this.categoryType = categoryType;
        this.subcategory = subcategory;
        this.currencyTo = currencyTo;
        this.description = description;
        this.date = date;
        this.time = time;
        this.split = split;
        this.iteration = iteration;
        this.child = child;
        this.dayOfWeek = dayOfWeek;
        this.status = status;
        this.period = period;
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
        this.percent = percent;
        this.tags = tags;

    }

    public String getId() {
        return id;
    }

    public String getPercentID() {
        return percentID;
    }

    public String getJobID() {
        return jobID;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public String getFromcategory() {
        return fromcategory;
    }

    public String getCategory() {
        return category;
    }

    public String getFromcategoryType() {
        return fromcategoryType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getCurrencyTo() {
        return currencyTo;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getChild() {
        return child;
    }

    public String getIteration() {
        return iteration;
    }

    public String getSplit() {
        return split;
    }

    public int getStatus() {
        return status;
    }

    public int getPeriod() {
        return period;
    }

    public double getValueFrom() {
        return valueFrom;
    }

    public double getValueTo() {
        return valueTo;
    }

    public double getPercent() {
        return percent;
    }

    /**
     * Returns the array stored by the constructor, not a copy, so writing into it changes this
     * object's tags.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Split is the only value that can change after construction, so callers can update it without
     * building a new instance.
     */
    public void setSplit(String split){
        this.split = split;
    }
}
