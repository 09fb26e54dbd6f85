/*
 * Empty class with no fields or methods, holding no state.
 */
package ru.rallator.procoins.app.Settings.OtherSettings.presenter;

public class OtherSettingsPresenter {

}// ru/rallator/procoins/app/Settings/OtherSettings/presenter/OtherSettingsPresenter.java
