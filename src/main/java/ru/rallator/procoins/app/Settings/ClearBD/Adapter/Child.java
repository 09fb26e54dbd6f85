/*
 * Plain holder that pairs a child row's display name with the ActivityClearDatabase.Table value it
 * stands for. The adapter shows the name, and callers read the table back.
 */
package ru.rallator.procoins.app.Settings.ClearBD.Adapter;

import ru.rallator.procoins.app.Settings.ClearBD.ActivityClearDatabase;

public class Child {

    private String name;
    private ActivityClearDatabase.Table table;

    public Child(String name, ActivityClearDatabase.Table table) {
        this.name = name;
        this.table = table;
    }

    String getName() {
        return name;
    }
    void setName(String name) {
        this.name = name;
    }

    public ActivityClearDatabase.Table getTable() {
        return table;
    }
}
