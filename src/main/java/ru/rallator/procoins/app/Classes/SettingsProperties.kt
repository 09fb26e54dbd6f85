package ru.`rallator`.procoins.app.Classes

/**
 * The user options that [Settings] holds, as properties: Items.Settings.Settings overrides each
 * of them and keeps it in the shared preferences under the matching key of [Settings].
 */
interface SettingsProperties {
    var theme: Int
    var isTouchLong: Int
    var language: String
    var currency: String
    var budgetDate: String
    var budgetDateStart: String
    var notificationTime: String
    var dataUp: String
    var isBalanceValueShow: Boolean
    var isExpenseValueShow: Boolean
    var isProfitValueShow: Boolean
    var isBudgetValueShow: Boolean
    var isSynchronization: Boolean
    var isCurrencyUpdate: Boolean
    var isNotification: Boolean
    var isSmsParse: Boolean
    var isDoublePurse: Boolean
    var isVisibleTime: Boolean
    var isDoubleExpense: Boolean
    var isProfitShow: Boolean
    var isDebtShow: Boolean
    var isNavigationButtonHide: Boolean
    var isCopySmsText: Boolean
    var isRound: Boolean
    var budgetPeriod: Int
    var isBudget: Boolean
    var isSound: Boolean
    var isFingerprint: Boolean
}
