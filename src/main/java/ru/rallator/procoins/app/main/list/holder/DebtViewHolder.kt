/*
 * Shows an ItemDebt entry with its name, a short amount with a separate cent part, the currency
 * symbol and a round icon whose gradient depends on isEnable. It has no budget ring. Instead the
 * content view gets a TouchListener tagged with the DEBT category, the item's id and child, plus a
 * DragDebt listener. Both listeners are built again on each bind, so they carry the current page
 * and position.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Classes.Constants
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager
import ru.`rallator`.procoins.app.main.list.listener.DragDebt
import ru.`rallator`.procoins.app.main.list.listener.TouchListener
import ru.`rallator`.procoins.app.main.list.model.ItemDebt

class DebtViewHolder(itemView: View) : MainViewHolder(itemView) {
    private val content: FrameLayout = itemView.findViewById(R.id.ll_coin)
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val centValue: TextView = itemView.findViewById(R.id.tv_cent)
    private val currency: TextView = itemView.findViewById(R.id.tv_currency)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)

    override fun getItem(): ImageView {
        return icon
    }

    override fun bind(data: Any, page: Int, position: Int) {
        data as ItemDebt
        val color = ColorClass(data.color, 0.12)
        // The value is multiplied by 100 before it is passed on for the cent part.
        val centText = Voids.getCentValue(itemView.context, data.value * 100, data.currency)
        val amountDoubleValue = DoubleValue.newBuilder(itemView.context, data.value).setCurrency(data.currency).build()
        value.text = amountDoubleValue.valueStringShort
        name.text = data.name

        val gdColorIcon = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(data.color, when(data.isEnable) {
                    // Enabled items use a lighter second stop from ColorClass, and disabled ones
                    // are one solid color.
                    true -> color.convertColorLighter
                    else -> data.color
                }))
        gdColorIcon.shape = GradientDrawable.OVAL
        icon.background = gdColorIcon
        // The icon is found by resource name, and 0 is returned when the name is unknown.
        val id = itemView.context.resources.getIdentifier(data.icon, "drawable", itemView.context.packageName)
        icon.setImageResource(id)

        // A cent text of "0" shows as empty.
        centValue.text = if (centText == "0") "" else centText
        currency.text = CurrencyManager.getInstance().getSymbol(data.currency)
        // Disabled items turn off the content view that carries both listeners.
        content.isEnabled = data.isEnable
        content.setOnTouchListener(TouchListener(itemView.context, icon, page, position, Constants.categoryType.DEBT, data.id, data.child))
        content.setOnDragListener(DragDebt(itemView.context, icon, page, position, data))
    }
}
