/*
 * Marker type for CategoryAdapter rows, which the adapter tells apart with instanceof checks.
 */
package ru.rallator.procoins.app.Category.adapter.category;

public interface Item {
}
