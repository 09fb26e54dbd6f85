/*
 * Lets a list row's purse entry say whether it is a real category or an ignore marker.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter;

public interface ItemCategories {
    enum Type {Category, Ignore}

    Type getType();
}
