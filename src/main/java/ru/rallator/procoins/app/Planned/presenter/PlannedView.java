/*
 * Screen contract for planned operations: toolbar, list and view setup, the two totals, and the
 * grouped item list.
 */
package ru.rallator.procoins.app.Planned.presenter;

import java.util.List;

import ru.rallator.procoins.app.Planned.Adapter.item;

public interface PlannedView {

    void initToolbar();
    void initList();
    void initView();

    void setValuePeriod(double value);
    void setValue(double value);

    void setAdapter(List<item> items);
}
