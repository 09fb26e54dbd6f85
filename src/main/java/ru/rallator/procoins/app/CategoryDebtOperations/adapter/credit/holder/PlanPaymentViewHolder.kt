/*
 * Binds a planned payment row in the same layout as a completed payment, but with no description
 * and no sign prefix or color change. Its name, amount and icon are drawn at 30% opacity so
 * planned entries look faded next to real ones.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder

import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPlanPaymentItem
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class PlanPaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val description: TextView = itemView.findViewById(R.id.tv_detail)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    val card: CardView = itemView.findViewById(R.id.card_view)

    fun bind(
            itemCredit: CreditPlanPaymentItem,
            doubleValue: DoubleValue.Builder
    ) {
        description.visibility = View.GONE
        name.text = itemCredit.name
        // Value and currency are set on the shared builder for every row before build(), so each
        // row formats its own amount.
        value.text = doubleValue
                .setDouble(itemCredit.value)
                .setCurrency(itemCredit.currency)
                .build().getValueStringSeparator(true)
        icon.setImageResource(itemCredit.icon)
        // Equal start and end colors give a solid oval behind the icon.
        val drawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(itemCredit.color, itemCredit.color))
        drawable.shape = GradientDrawable.OVAL
        @Suppress("DEPRECATION")
        icon.setBackgroundDrawable(drawable)
        // Alpha is set on each child view rather than on the card, so the card background itself
        // stays opaque.
        icon.alpha = 0.3f
        value.alpha = 0.3f
        name.alpha = 0.3f
    }
}
