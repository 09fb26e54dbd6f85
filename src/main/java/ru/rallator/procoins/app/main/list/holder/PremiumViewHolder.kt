/*
 * Renders a fixed premium row that ignores its data, page and position. The label, colors and icon
 * are resolved once at construction. Each bind shows a full 2dp ring and starts its animation. The
 * icon sits on a flat oval and is tinted in the ring color.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.Components.CircularProgressDrawable
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R

class PremiumViewHolder(itemView: View) : MainViewHolder(itemView) {
    /**
     * Resolved once per holder, so repeated binds do no resource lookups.
     */
    private val name: String = itemView.context.resources.getString(R.string.fragment_home_premium)
    private val color: Int = ContextCompat.getColor(itemView.context, R.color.white)
    private val colorRing: Int = ContextCompat.getColor(itemView.context, R.color.icon_profit_color)
    private val icon: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_premium)

    private val iconView = itemView.findViewById<ImageView>(R.id.iv_icon)
    private val progress= itemView.findViewById<ImageView>(R.id.circle_progress_bar)
    private val nameView: TextView= itemView.findViewById(R.id.tv_value)

    override fun bind(data: Any, page: Int, position: Int) {
        nameView.text = name
        // Progress is fixed at 100, so this ring is always drawn full.
        val ringBuilder = CircularProgressDrawable.Builder().setRingWidth(itemView.context.resources.getDimensionPixelSize(R.dimen.dimens_2dp)).setOutlineColor(colorRing).setProgress(100)
        val ring = ringBuilder.create()

        val animation = Voids.prepareStyleShopAnimation(itemView.context, ring, 100)
        animation.start()

        // Both gradient stops are the same color, so the oval is filled flat.
        val shape = GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(color, color)).also {
            it.shape = GradientDrawable.OVAL
        }
        progress.setImageDrawable(ring)
        progress.visibility = View.VISIBLE
        iconView.background = shape
        iconView.setImageDrawable(icon)
        // SRC_ATOP tints only the icon's opaque pixels with the ring color.
        iconView.setColorFilter(colorRing, PorterDuff.Mode.SRC_ATOP)
    }

    override fun getItem(): ImageView {
        return iconView
    }

}
