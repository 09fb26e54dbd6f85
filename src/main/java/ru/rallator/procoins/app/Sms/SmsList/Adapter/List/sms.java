/*
 * A Parent of ItemMenu rows with a filter flag. Item always answers false.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public interface sms extends Parent<ItemMenu> {
    boolean filter();
}
