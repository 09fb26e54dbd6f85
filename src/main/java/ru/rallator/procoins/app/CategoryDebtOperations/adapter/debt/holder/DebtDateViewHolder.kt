/*
 * Shows a date separator row: dates 0, 1 or -1 days from today, as counted by
 * DateManager.amountDays, get the matching label, and any other date is written out in full in the
 * device locale.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder

import android.view.View
import android.widget.TextView

import com.bignerdranch.expandablerecyclerview.ParentViewHolder

import java.text.SimpleDateFormat

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtDateItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.Manager.DateManager

class DebtDateViewHolder(itemView: View) : ParentViewHolder<DebtDateItem, DebtRepaymentItem>(itemView) {
    private val name = itemView.findViewById<TextView>(R.id.tv_name)
    private val simpleDateFormat = SimpleDateFormat("d MMMM yyyy", itemView.context.resources.configuration.locale)

    fun bind(itemDebt: DebtDateItem, labelToday: String, labelYesterday: String, labelTomorrow: String) {
        val amountDate = DateManager.amountDays(itemDebt.date, DateManager.getTodayString())
        DateManager.convertFormatByLocal(DateManager.dateFormatFullDateDisplay, itemDebt.date)

        // Only the three listed counts get a label. For example, a count of 2 goes to else, and
        // the parsed date is shown in the "d MMMM yyyy" pattern.
        val text: String = when (amountDate) {
            -1 -> labelTomorrow
            1 -> labelYesterday
            0 -> labelToday
            else -> simpleDateFormat.format(DateManager.parseDate(itemDebt.date))
        }

        name.text = text

    }

}
