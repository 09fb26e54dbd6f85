/*
 * Keeps the app's user settings in memory and mirrors every change into the default
 * SharedPreferences. Each property setter updates its backing field and writes the value under its
 * own key with an asynchronous apply. Most setters then clear dataUp, so any such change leaves
 * the stored dataUp empty. The constructor loads every key with a default and passes it through
 * these setters, which writes all values back, then restores the saved dataUp at the end.
 * getInstance keeps one shared instance, built from the first context it receives.
 */
package ru.`rallator`.procoins.app.Items.Settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Date
import ru.`rallator`.procoins.app.R

/**
 * Класс работы с настройками
 */
class Settings(context: Context) : ru.`rallator`.procoins.app.Classes.Settings {
    /**
     * Хранилище настроек
     */
    private val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Тема
     * -1 - системная
     * 0 - светлая
     * 1 - темная
     */
    var theme: Int = 0
        set(value) {
            // The field is set first so the getter returns the new value at once. apply updates
            // the in-memory preferences immediately and writes to disk in the background, and it
            // runs even when the value is unchanged.
            field = value
            val editor = pref.edit()
            editor.putInt("settings_theme", value)
            editor.apply()

            // Assigning dataUp goes through its own setter, so this also writes an empty string
            // under settings_data_up. Every other setter that ends this way does the same.
            dataUp = ""
        }

    /**
     * Значение долгого нажатия
     */
    var isTouchLong: Int = 0
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putInt("settings_touch_long_value", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Локализация
     */
    var language: String = ""
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putString("settings_language", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Валюта
     */
    var currency: String = ""
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putString("settings_currency", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Дата начала бюджета
     */
    var budgetDate: String = ""
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putString("settings_budget_date", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Дата начала периода данных
     */
    var budgetDateStart: String = ""
        set(value) {
            // Unlike most setters here, this one leaves dataUp untouched, so changing the data
            // period start does not clear the last-update value.
            field = value
            val editor = pref.edit()
            editor.putString("app_date_start", value)
            editor.apply()
        }

    /**
     * Время запуска уведомления
     */
    var notificationTime: String = ""
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putString("settings_notification_time", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Дата последнего обновления
     */
    var dataUp: String = ""
        set(value) {
            // This setter only stores the value and assigns no other property, so the clearing
            // done by the other setters cannot recurse.
            field = value
            val editor = pref.edit()
            editor.putString("settings_data_up", value)
            editor.apply()
        }

    /**
     * Отображение значения балансов
     */
    var isBalanceValueShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_balance_value_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Отображение значения расходов
     */
    var isExpenseValueShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_expense_value_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Отображение значения доходов
     */
    var isProfitValueShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_profit_value_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Отображение значения лимита бюджета
     */
    var isBudgetValueShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_budget_value_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Синхронизация
     */
    var isSynchronization: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_synchronization", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Обновление курса валют
     */
    var isCurrencyUpdate: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_currency_update", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Отправка уведомлений
     */
    var isNotification: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_notification", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Анализ sms
     */
    var isSmsParse: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_sms_parse", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Двойное отображение балансов
     */
    var isDoublePurse: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_double_purse", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Вывести Дату и время записи
     */
    var isVisibleTime: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("app_visible_time", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Двойное отображение расходов
     */
    var isDoubleExpense: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_double_expense", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Вывести Доходы
     */
    var isProfitShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_profit_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Вывести Долги
     */
    var isDebtShow: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_debt_show", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Скрыть навигационную панель
     */
    var isNavigationButtonHide: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_navigation_hide", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Вывести Текст sms сообщения в комментарий
     */
    var isCopySmsText: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_sms_to_comment", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Округлять дробные
     */
    var isRound: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_round", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Периодичность бюджета
     */
    var budgetPeriod: Int = 0
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putInt("settings_budget_period", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * расходы в зависимости от бюджета
     */
    var isBudget: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_budget", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Сигнал уведомлений
     */
    var isSound: Boolean = false
        set(value) {
            field = value
            val editor = pref.edit()
            editor.putBoolean("settings_sound", value)
            editor.apply()

            dataUp = ""
        }

    /**
     * Запрос отпечатка пальца
     */
    var isFingerprint: Boolean = false
        set(value) {
            // Like budgetDateStart, this setter does not clear dataUp.
            field = value
            val editor = pref.edit()
            editor.putBoolean("app_fingerprint", value)
            editor.apply()
        }

    /**
     * Every assignment below runs a setter, so constructing Settings rewrites each key into
     * preferences and fills missing keys with their defaults. It also clears dataUp many times
     * before the last line restores it.
     */
    init {

        // Both patterns use the device's default time zone and locale. toMonth feeds the default
        // data period start, and toYear feeds the default budget date.
        val toMonth = SimpleDateFormat("yyyy-MM").format(Date())
        val toYear = SimpleDateFormat("yyyy").format(Date())
        // Read before the setters below clear the last-update marker.
        val storedDataUp = pref.getString("settings_data_up", "")

        // A missing theme falls back to -1, which ThemeInterface.findById maps to SYSTEM.
        theme = pref.getInt("settings_theme", -1)
        budgetPeriod = pref.getInt("settings_budget_period", 0)
        // на устройствах Meizu значение всегда 0
        isTouchLong = if (Build.BRAND.toLowerCase().contains("Meizu".toLowerCase())) 0 else pref.getInt("settings_touch_long_value", 0)
        // A missing language is stored as the literal "default".
        language = pref.getString("settings_language", "default")
        // With no stored currency, the value comes from the currency_local string resource,
        // resolved against the context's current configuration.
        currency = pref.getString("settings_currency", context.resources.getString(R.string.currency_local))
        // The default is the first day of the current month: a month formatted as yyyy-MM gives
        // yyyy-MM-01.
        budgetDateStart = pref.getString("app_date_start", "$toMonth-01")
        // The default budget date is the first of January of the current year, built as toYear
        // followed by -01-01.
        budgetDate = pref.getString("settings_budget_date", "$toYear-01-01")
        notificationTime = pref.getString("settings_notification_time", "12:00")
        // When their keys are missing, these flags default to true: SMS parsing, synchronization,
        // sound, notifications, currency updates, profit and debt display, and all four value
        // displays. The remaining flags default to false.
        isProfitShow = pref.getBoolean("settings_profit_show", true)
        isDebtShow = pref.getBoolean("settings_debt_show", true)
        isRound = pref.getBoolean("settings_round", false)
        isSmsParse = pref.getBoolean("settings_sms_parse", true)
        isSynchronization = pref.getBoolean("settings_synchronization", true)
        isSound = pref.getBoolean("settings_sound", true)
        isNavigationButtonHide = pref.getBoolean("settings_navigation_hide", false)
        isDoublePurse = pref.getBoolean("settings_double_purse", false)
        isDoubleExpense = pref.getBoolean("settings_double_expense", false)
        isCopySmsText = pref.getBoolean("settings_sms_to_comment", false)
        isBalanceValueShow = pref.getBoolean("settings_balance_value_show", true)
        isExpenseValueShow = pref.getBoolean("settings_expense_value_show", true)
        isProfitValueShow = pref.getBoolean("settings_profit_value_show", true)
        isBudgetValueShow = pref.getBoolean("settings_budget_value_show", true)
        isNotification = pref.getBoolean("settings_notification", true)
        isCurrencyUpdate = pref.getBoolean("settings_currency_update", true)
        isBudget = pref.getBoolean("settings_budget", false)
        isFingerprint = pref.getBoolean("app_fingerprint", false)
        isVisibleTime = pref.getBoolean("app_visible_time", false)
        // This must remain the last assignment. Moving it earlier lets a later setter overwrite
        // the restored value with an empty string, which would lose the last-update value on every
        // start.
        dataUp = storedDataUp
    }

    /**
     * Holds one process-wide Settings. Its setter is private, so code outside Settings can only
     * read it, and it stays null until getInstance runs.
     */
    companion object{
        var instance: Settings? = null
            private set

        /**
         * Synchronized so two threads calling at once cannot both see null and build two
         * instances. Later calls return the cached object and ignore the context passed in.
         */
        @Synchronized
        fun getInstance(context: Context): Settings {
            if (instance == null)
                instance = Settings(context)
            // instance is a mutable property that cannot be smart-cast, so the elvis supplies the
            // non-null type after the assignment above.
            return instance ?: throw NullPointerException()
        }
    }


}
