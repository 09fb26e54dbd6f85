/*
 * Marker tile with no data; both refresh hooks keep Item's no-op defaults.
 */
package ru.rallator.procoins.app.main.list.model;

public class ItemPremium implements Item {
}
