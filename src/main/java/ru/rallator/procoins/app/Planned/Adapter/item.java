/*
 * Row contract for the planned list; isSection marks date separators.
 */
package ru.rallator.procoins.app.Planned.Adapter;

public interface item {
    boolean isSection();
}
