/*
 * Fills one credit row with a date-style name and a currency-formatted value, over a background
 * that alternates by position.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Item
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val name: TextView = v.findViewById(R.id.tv_name)
    val value: TextView = v.findViewById(R.id.tv_value)

    fun bind(item: Item, doubleValue: DoubleValue.Builder, currency: String, color1: Int, color2: Int) {

        // adapterPosition is 0 for the first row, so rows 0, 2 and 4 use color1 and rows 1 and 3
        // use color2.
        itemView.setBackgroundColor(if (adapterPosition % 2 == 0) color1 else color2)

        // item.name goes through MyApplication.GetDateName for display instead of being shown as
        // stored.
        name.text = MyApplication.GetDateName(itemView.context, item.name, intArrayOf(0, 1, 1), true, false)

        value.text = doubleValue.setDouble(item.value)
                .setCurrency(currency).build().getValueStringSeparator(true)
    }

}
