/*
 * Callbacks the presenter uses to show the list, its total in a currency, and the empty label.
 */
package ru.`rallator`.procoins.app.Sms.SmsTransaction.presenter

import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.item

interface UndistributedView {
    fun setList(items: List<item>)
    fun setSumValue(value: Double, currency: String)
    fun visibleEmptyLabel(visible: Boolean)
}
