/*
 * Binds a date header row: an abbreviated weekday followed by a comma, and a label chosen from the
 * day offset to today. An offset of -1, 0 or 1 gives a fixed string resource, and any other offset
 * gives a formatted date from MyApplication.GetDateName. It also sets the card's top margin so
 * that every header after the first is separated from the cards above it.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder

import android.support.annotation.StringRes
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import java.text.SimpleDateFormat

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditDateItem
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.Manager.DateManager

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val week: TextView = itemView.findViewById(R.id.tv_week)
    private val card: CardView = itemView.findViewById(R.id.card_view)
    private val margin = R.dimen.dimens_4dp

    /**
     * "EEE" gives the short weekday name in the locale of the resources' configuration.
     */
    private val simpleDateFormatWeek: SimpleDateFormat =
            SimpleDateFormat("EEE", itemView.context.resources.configuration.locale)

    @StringRes
    private val todayRes: Int = R.string.activity_info_transaction_now
    @StringRes
    private val yesterdayRes: Int = R.string.activity_info_transaction_yesterday
    @StringRes
    private val tomorrowRes: Int = R.string.activity_info_transaction_today

    fun bind(itemCredit: CreditDateItem) {
        val date = itemCredit.date
        // days is the DateManager.amountDays difference between the header date and today, and it
        // selects the label below.
        val days = DateManager.amountDays(date, DateManager.getToday().time)
        with(itemView) {
            week.text = "${simpleDateFormatWeek.format(itemCredit.date)},"

            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The first row gets no top margin; every later header gets half of dimens_4dp, e.g. 4
            // px if that dimension resolves to 8 px.
            params.setMargins(0,
                    if (adapterPosition == 0) 0
                    else context.resources.getDimension(margin).toInt() /2,
                    0,
                    0)
            card.layoutParams = params

            when (days) {
                -1 -> name.setText(tomorrowRes)
                0 -> name.setText(todayRes)
                1 -> name.setText(yesterdayRes)
                else -> {
                    name.text = MyApplication.GetDateName(
                            context,
                            DateManager.parseLongToString(itemCredit.date.time),
                            intArrayOf(1, 1, 1), true, false)
                }
            }
        }
    }
}
