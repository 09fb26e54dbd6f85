/*
 * Turns recognised SMS data into a stored transaction and cuts card and currency fragments out of
 * SMS text. isReadAndWriteSms validates the input, picks a transaction type from two categories,
 * converts one amount between their currencies, then stores the transaction and the read mark in
 * that order and notifies the home screen. parseCardInMessage and parseCurrency are independent
 * string helpers.
 */
package ru.`rallator`.procoins.app.Classes

import android.content.Context
import android.text.TextUtils

import com.google.common.base.Joiner

import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.Items.ItemUser
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.Items.User.User
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.Other.SQLiteClasses
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Sms.SmsList.Adapter.List.Item
import ru.`rallator`.procoins.app.Units.Manager.OperationManager
import ru.`rallator`.procoins.app.main.fragment.FragmentHomeScreen

/**
 * Returns false without writing anything when the source category is empty, the value is not
 * positive, date or time is missing, no type exists for the category pair, or the insert fails.
 */
fun isReadAndWriteSms(
    context: Context,
    message: String,
    id_operation: String,
    _id: String,
    id_fromcategory: String,
    id_category: String,
    id_subcategory: String,
    value: Double,
    date: String,
    time: String
): Boolean {

    // Local copies exist because the profit branch swaps the two ids.
    var id_fromcategory = id_fromcategory
    var id_category = id_category
    if (TextUtils.isEmpty(id_fromcategory)) return false
    if (value < 0 || value == 0.0) return false
    if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) return false

    var ItemParamCategory: ItemCategory? = null
    if (!TextUtils.isEmpty(id_category))
        ItemParamCategory = MyApplication.GetParamCategory(context, id_category)

    val From_ItemParamCategory = MyApplication.GetParamCategory(context, id_fromcategory)
    var type: String?
    var value_transaction: String
    var value_account: String
    var currency: String?

    if (ItemParamCategory == null) {  //если категории нет, то это обычный доход/расход, он не учитывается в категориях
        value_transaction = value.toString()
        value_account = value.toString()
        currency = From_ItemParamCategory.CURRENCY
        type = "sms"
        id_category = "0" //чтобы не попал в категории
    } else {
        // Argument order depends on whether the target is a profit category; a null type makes the
        // function return false.
        if (ItemParamCategory.TYPE == "profit") {
            type = OperationManager.getTypeTransaction(
                From_ItemParamCategory.TYPE,
                ItemParamCategory.TYPE
            )

        } else {
            type = OperationManager.getTypeTransaction(
                ItemParamCategory.TYPE,
                From_ItemParamCategory.TYPE
            )

        }

        if (type == null) return false
        // For profit types the transaction amount is converted and the account amount stays raw in
        // the source currency, and the ids are swapped; otherwise the account amount is converted
        // and the target currency is used.
        if (type == "profit" || type == "debt_profit") {

            value_transaction = MyApplication.TranslateCurrency(
                context,
                ItemParamCategory.CURRENCY,
                From_ItemParamCategory.CURRENCY,
                value
            ).toString()
            value_account = value.toString()
            currency = From_ItemParamCategory.CURRENCY
            // для дохода категории меняются местами
            val toCategory = id_category
            id_category = id_fromcategory
            id_fromcategory = toCategory
        } else {
            value_transaction = value.toString()
            value_account = MyApplication.TranslateCurrency(
                context,
                ItemParamCategory.CURRENCY,
                From_ItemParamCategory.CURRENCY,
                value
            ).toString()
            currency = ItemParamCategory.CURRENCY
        }
    }

    val db = DBHelper.getInstance(context)
    val user: ItemUser = User.getInstance(context).user
    // The SMS body is stored only when the copy-text setting is on.
    val isSmsTextSettings = if (Settings.getInstance(context).isCopySmsText) message else ""
    if (!SQLiteClasses.InsertTransactionBD(
            db, id_operation, user.id, type, id_category, id_fromcategory,
            id_subcategory, value_transaction, value_account, currency, isSmsTextSettings, 1, 0, "",
            "", date, time, "", "0", ""
        )
    ) {
        // Returning here leaves the SMS unmarked as read.
        MyApplication.ToastShow(context, context.resources.getString(R.string.sms_list_activity12), "")
        return false
    }

    //отмечаем в базе, что эта смс уже считана
    val dbRead = DBHelper.getInstance(context)
    val userRead: ItemUser = User.getInstance(context).user
    SQLiteClasses.InsertSmsReadBD(dbRead, _id, userRead.id)

    if (FragmentHomeScreen.h != null) {
        // Handler.obtainMessage(what, arg1, arg2) with 2, -1 and 1; skipped when no handler is
        // set.
        val message = FragmentHomeScreen.h.obtainMessage(2, -1, 1)
        FragmentHomeScreen.h.sendMessage(message)
    }

    return true
}

/**
 * Splits card into start and end markers and returns the text from the start marker up to, not
 * including, the next end marker after it, or "". Example: message "Card *1234 paid" with card "*,
 * " gives startIndex 5 and endIndex 10, so the result is "*1234".
 */
fun parseCardInMessage(message: String, card: String): String {

    if (TextUtils.isEmpty(card)) return ""
    var card_mess = ""
    val spCard =
        card.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    for (element in spCard) {
        val startIndex = message.indexOf(spCard[0])
        if (startIndex == -1) continue
        val subString = message.substring(startIndex)
        val subEndIndex = subString.indexOf(spCard[1])
        if (subEndIndex == -1)
            continue
        val endIndex = subEndIndex + startIndex
        if (endIndex > message.length)
            continue
        card_mess = message.substring(startIndex, endIndex)

        if (!TextUtils.isEmpty(card_mess)) break
    }

    return card_mess

}

/**
 * Returns quoted fragments around value: the character before it and the text after it,
 * comma-joined, or only the latter when value starts the message.
 */
fun parseCurrency(itemSms: Item, value: String): String {
    val valIndex = itemSms.message.indexOf(value)
    val pos = arrayOf("", "")
    val valSub = itemSms.message.substring(valIndex + value.length)
    var charval: String
    var prov = 0
    var cPos = 0
    charval = ""
    // Collects characters up to and including the first whitespace that is not the first
    // character.
    for (valChar in valSub.toCharArray()) {
        if (prov != 0)
            break
        charval = charval + valChar
        if (Character.isWhitespace(valChar) && cPos != 0) {
            prov = 1
        }
        cPos++
    }
    // Example: "Paid 150RUB ok" with value "150" gives charval "RUB ", which is cut to "RU", so
    // the result is "' ','RU'".
    if (charval.length > 3) {
        charval = charval.substring(0, 2)
    }
    if (valIndex != 0) {
        pos[0] = "'" +
                itemSms.message.substring(valIndex - 1, valIndex) + "'"
        pos[1] = "'" + charval + "'"
    } else
        pos[0] = "'" + charval + "'"

    return if (TextUtils.isEmpty(pos[1]))
        pos[0]
    else
        Joiner.on(",").join(pos)
}
