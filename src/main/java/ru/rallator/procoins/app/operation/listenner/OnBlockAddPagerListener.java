/*
 * Callback contract through which a caller passes one boolean flag to an implementing listener.
 */
package ru.rallator.procoins.app.operation.listenner;

public interface OnBlockAddPagerListener {
    void blockAddPager(boolean value);
}
