/*
 * Defines the calls a recurring-transactions screen offers: setup, showing the list, and showing a
 * total.
 */
package ru.rallator.procoins.app.repeat.presenter;

import java.util.List;

import ru.rallator.procoins.app.repeat.Adapter.item;

public interface RepeatView {

    void initToolbar();

    void initView();

    void initList();

    void setAdapter(List<item> list);

    void setValue(double value);

}
