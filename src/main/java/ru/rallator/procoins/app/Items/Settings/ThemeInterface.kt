/*
 * Lists the selectable interface themes, pairing each label string resource with the numeric id
 * stored as the theme setting.
 */
package ru.`rallator`.procoins.app.Items.Settings

import ru.`rallator`.procoins.app.R

/**
 * Темы интерфейса
 */
enum class ThemeInterface(
    /**
     * строковый ресурс названия темы
     */
    val nameRes: Int,
    /**
     * id темы
     */
    val id: Int
) {

    SYSTEM(R.string.activity_sett_theme, -1),
    LIGHT(R.string.activity_sett_theme_light, 0),
    DARK(R.string.activity_sett_theme_dark, 1);


    companion object {

        fun findById(id: Int): ThemeInterface {
            // Unknown ids fall back to SYSTEM.
            return values().find { it.id == id } ?: SYSTEM
        }

    }

}
