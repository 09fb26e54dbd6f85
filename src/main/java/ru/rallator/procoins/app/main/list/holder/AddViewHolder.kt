/*
 * Shows an ItemAdd entry in the main list as a fixed add icon on a flat oval in the divider color,
 * with the item's name below it. The color and drawable are looked up once for each holder and
 * reused on every bind.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.main.list.model.ItemAdd

class AddViewHolder(itemView: View) : MainViewHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val color: Int = ContextCompat.getColor(itemView.context, R.color.color_divider)
    private val icon: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_add_big)

    override fun bind(data: Any, page: Int, position: Int) {
        // The cast is unchecked, so passing any other type throws ClassCastException.
        data as ItemAdd
        // Both gradient stops are the same color, so the oval is drawn as one solid fill.
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(color, color))
        gradientDrawable.shape = GradientDrawable.OVAL
        iconView.background = gradientDrawable
        iconView.setImageDrawable(icon)
        value.text = data.name
    }

    /**
     * The icon view is what the list uses as this row's item.
     */
    override fun getItem(): ImageView {
        return iconView
    }

}
