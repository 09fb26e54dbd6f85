/*
 * Binds one repayment row, the child level under a debt in the expandable list, from a
 * DebtRepaymentItem. It shows the name, the amount formatted with the item's currency, an optional
 * description, the date and an icon on a round background in the item's color. It sets no click
 * handling or dimming.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class DebtRepaymentViewHolder(itemView: View) : ChildViewHolder<DebtRepaymentItem>(itemView) {
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val detail: TextView = itemView.findViewById(R.id.tv_detail)
    private val date: TextView = itemView.findViewById(R.id.tv_date)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)

    fun bind(
        itemDebt: DebtRepaymentItem,
        doubleValue: DoubleValue.Builder
    ) {
        name.text = itemDebt.name
        // The builder is shared with other rows, so both the number and the currency are set
        // before build.
        value.text = doubleValue.setDouble(itemDebt.value)
            .setCurrency(itemDebt.currency).build().getValueStringSeparator(true)
        detail.text = itemDebt.description
        // An empty description is hidden to take no space, and is set back to VISIBLE otherwise
        // because the holder may be recycled from a hidden row.
        detail.visibility = if (TextUtils.isEmpty(itemDebt.description)) View.GONE else View.VISIBLE
        date.text = MyApplication.GetDateName(itemView.context, itemDebt.date, intArrayOf(1, 1, 1), true, false)


        icon.setImageResource(itemDebt.icon)
        // Two equal colors give a solid fill, rounded by the 200 px radius like the parent row's
        // icon.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(itemDebt.color, itemDebt.color)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = 200f
        icon.setBackgroundDrawable(drawable)
    }
}
