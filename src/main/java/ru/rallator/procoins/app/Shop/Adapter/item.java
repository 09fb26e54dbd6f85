/*
 * Common type for shop list entries; ItemBuy reports type 0.
 */
package ru.rallator.procoins.app.Shop.Adapter;

public interface item {
    int isType();
}
