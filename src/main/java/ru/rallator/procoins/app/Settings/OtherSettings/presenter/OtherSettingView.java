/*
 * Declares no methods, so implementing it adds no obligations.
 */
package ru.rallator.procoins.app.Settings.OtherSettings.presenter;

public interface OtherSettingView{

}// ru/rallator/procoins/app/Settings/OtherSettings/presenter/OtherSettingView.java
