/*
 * Binds one wallet row in the main list, showing its balance, the cent part, a colored icon, an
 * SMS count badge and an optional budget ring. A zero budget hides the ring, the separator and the
 * budget text. Otherwise a percentage is derived from how far a negative balance has eaten into
 * the budget, and that value drives both the ring and the red percentage label. Touch and drag
 * listeners are reattached on each bind with the current page and position, so recycled holders
 * stay in step with the row they show.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Classes.Constants
import ru.`rallator`.procoins.app.Components.CircularProgressDrawable
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager
import ru.`rallator`.procoins.app.main.list.listener.DragPurse
import ru.`rallator`.procoins.app.main.list.listener.TouchListener
import ru.`rallator`.procoins.app.main.list.model.ItemPurse

class PurseViewHolder(itemView: View) : MainViewHolder(itemView) {

    private val progress: ImageView = itemView.findViewById(R.id.circle_progress_bar)

    private val sms: FrameLayout = itemView.findViewById(R.id.sms)
    private val content: FrameLayout = itemView.findViewById(R.id.ll_coin)
    private val separator: View = itemView.findViewById(R.id.seperator)
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val centValue: TextView = itemView.findViewById(R.id.tv_cent)
    private val budgetValue: TextView = itemView.findViewById(R.id.tv_budget)
    private val currency: TextView = itemView.findViewById(R.id.tv_currency)
    private val smsCount: TextView = itemView.findViewById(R.id.tv_count_sms)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)

    /**
     * Every ring drawn by this holder uses this single color, whatever the wallet color is.
     */
    private val colorFillRing : Int = ContextCompat.getColor(itemView.context, R.color.budget_full)


    /**
     * Returns the icon view for MainViewHolder callers.
     */
    override fun getItem(): ImageView {
        return icon
    }

    override fun bind(data: Any, page: Int, position: Int) {
        // Throws ClassCastException if the data is not an ItemPurse.
        val purse: ItemPurse = data as ItemPurse
        // Provides the lighter end color of the icon gradient, which is used only while the wallet
        // is enabled.
        val coloLight = ColorClass(purse.color, .12)

        val doubleValue = DoubleValue.newBuilder(itemView.context, purse.budget).setCurrency(purse.currency).build()
        val budget = doubleValue.valueStringShort
        // The visibilities are set on both branches, so a recycled holder can't keep a ring from
        // an earlier row.
        if (purse.budget == 0.0) {
            budgetValue.visibility = View.INVISIBLE
            separator.visibility = View.INVISIBLE
            progress.visibility = View.GONE
        } else {
            budgetValue.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
            progress.visibility = View.VISIBLE
            // Share of the budget taken up by a negative balance
            var percent = if (purse.value < 0) 100 - Math.round((purse.budget - -1 * purse.value) / (purse.budget / 100)).toInt() else 0

            var percentText = ""
            // A positive share is shown in red, a negative one in plain text, and zero shows no
            // percentage at all.
            if (percent != 0) {
                percentText = if (percent > 0)
                    "<font color=\"#EA6248\">$percent%</font> / "
                else percent.toString() + "% / "
            }

            budgetValue.text = Html.fromHtml(if (purse.budget == 0.0) "" else percentText + budget)

            val circularProgressDrawable = CircularProgressDrawable.Builder()
                    .setRingWidth(itemView.context.resources.getDimensionPixelSize(R.dimen.dimens_3dp))
                    .setOutlineColor(colorFillRing)
                    .setRingBGColor(colorFillRing)
                    .setProgress(percent)
                    .create()

            progress.setImageDrawable(circularProgressDrawable)
            // The animation is given the same percentage and color as the ring drawable.
            Voids.prepareStyle2Animation(itemView.context, circularProgressDrawable, percent, colorFillRing).start()

        }

        val value = DoubleValue.newBuilder(itemView.context, purse.value).setCurrency(purse.currency).build()
        this.value.text = value.valueStringShort
        name.text = purse.name

        // Like the Profit row, this passes the balance times 100 and blanks the field when the
        // result is "0".
        val cent : String = Voids.getCentValue(itemView.context, purse.value * 100, purse.currency)

        // An enabled wallet gets a gradient from its color to a lighter shade, while a disabled
        // one gets a flat oval.
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(purse.color, if (purse.isEnable) coloLight.convertColorLighter else purse.color))
        gd.shape = GradientDrawable.OVAL
        icon.background = gd

        icon.setImageResource(itemView.context.resources.getIdentifier(purse.icon, "drawable", itemView.context.packageName))

        centValue.text = if (cent == "0") "" else cent

        currency.text = CurrencyManager.getInstance().getSymbol(purse.currency)
        content.isEnabled = purse.isEnable
        // The SMS badge appears only for a positive count and is otherwise removed from the
        // layout.
        if (purse.smsCount > 0) {
            sms.visibility = View.VISIBLE
            smsCount.text = purse.smsCount.toString()
        } else {
            sms.visibility = View.GONE
        }

        // The touch listener is tagged with the PURSE category type and the wallet id, and the
        // drag listener receives the whole item.
        content.setOnTouchListener(TouchListener(itemView.context, icon, page, position, Constants.categoryType.PURSE, purse.id))
        content.setOnDragListener(DragPurse(itemView.context, icon, page, position, purse))
    }
}
