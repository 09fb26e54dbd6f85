/*
 * Holds a theme's display-name string resource and its id.
 */
package ru.`rallator`.procoins.app.Settings.theme

class SettingThemeItem(val nameRes: Int,
                       val id: Int)
