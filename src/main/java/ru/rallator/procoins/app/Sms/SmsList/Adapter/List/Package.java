/*
 * Implemented by both push row types to return their stored package string.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

public interface Package {
    String getPackage();
}
