package ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery;

/**
 * One backup file of the recovery list: file name, full path and a free description.
 */
public class Item {
    private String name;
    private String url;
    private String description;

    public Item(String name, String url, String description) {
        this.name = name;
        this.url = url;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
