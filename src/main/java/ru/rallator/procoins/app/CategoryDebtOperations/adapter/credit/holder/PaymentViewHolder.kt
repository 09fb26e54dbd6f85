/*
 * Binds one completed payment row. It shows a signed, colored amount formatted through the shared
 * DoubleValue builder, an optional description and the icon on a solid colored oval. A click
 * handler reports the item's id, type and currency.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPaymentItem
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val description: TextView = itemView.findViewById(R.id.tv_detail)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    val card: CardView = itemView.findViewById(R.id.card_view)

    fun bind(
            itemCredit: CreditPaymentItem,
            doubleValue: DoubleValue.Builder,
            onClickListener: (id: String, type: String, currency: String) -> Unit
    ) {
        // TextUtils.isEmpty treats null and "" alike; VISIBLE is set again in the else branch
        // because a recycled view may still be GONE from an earlier item.
        if (TextUtils.isEmpty(itemCredit.description))
            description.visibility = View.GONE
        else {
            description.visibility = View.VISIBLE
            description.text = itemCredit.description
        }
        name.text = itemCredit.name
        // isMinus picks both the "- " or "+ " prefix here and the red or green text color below.
        value.text = (if (itemCredit.isMinus) "- " else "+ ") +
                doubleValue.setDouble(itemCredit.value)
                        .setCurrency(itemCredit.currency)
                        .build().getValueStringSeparator(true)
        value.setTextColor(ContextCompat.getColor(itemView.context,
                if (itemCredit.isMinus) R.color.red else R.color.green))
        icon.setImageResource(itemCredit.icon)
        // Using the same color at both gradient ends makes the oval a flat fill.
        val drawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(itemCredit.color, itemCredit.color))
        drawable.shape = GradientDrawable.OVAL
        @Suppress("DEPRECATION")
        icon.setBackgroundDrawable(drawable)
        // The listener is replaced on every bind so a recycled view reports the item it currently
        // shows.
        itemView.setOnClickListener {
            onClickListener.invoke(itemCredit.id, itemCredit.type, itemCredit.currency)
        }
    }
}
