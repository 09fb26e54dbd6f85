/*
 * Shows an ItemCredit entry with its name, a short amount with a separate cent part, the currency
 * symbol, a round colored icon and a circular ring showing value as a share of budget. bind works
 * out the percentage once and uses it for the ring drawable, its start-up animation and the grey
 * budget caption. A zero budget hides the ring and caption and makes the separator invisible. A
 * new DragCredit listener with the current page and position is attached on every bind.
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
import ru.`rallator`.procoins.app.Components.CircularProgressDrawable
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager
import ru.`rallator`.procoins.app.main.list.listener.DragCredit
import ru.`rallator`.procoins.app.main.list.model.ItemCredit

class CreditViewHolder(itemView: View) : MainViewHolder(itemView) {
    private val progress: ImageView = itemView.findViewById(R.id.circle_progress_bar)

    private val content: FrameLayout = itemView.findViewById(R.id.ll_coin)
    private val separator: View = itemView.findViewById(R.id.seperator)

    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val centValue: TextView = itemView.findViewById(R.id.tv_cent)
    private val budgetValue: TextView = itemView.findViewById(R.id.tv_budget)
    private val currency: TextView = itemView.findViewById(R.id.tv_currency)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    private val colorFillRing = ContextCompat.getColor(itemView.context, R.color.budget_full)

    override fun getItem(): ImageView {
        return icon
    }

    override fun bind(data: Any, page: Int, position: Int) {
        data as ItemCredit
        val color = ColorClass(data.color, 0.12)
        val centText = Voids.getCentValue(itemView.context, data.value * 100, data.currency)
        val budgetDoubleValue = DoubleValue.newBuilder(itemView.context, data.budget).setCurrency(data.currency).build()
        val budgetText = budgetDoubleValue.valueStringShort
        // For example, value 30 and budget 120 give 25. With a zero budget the double division
        // gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0, so later lines handle
        // that case on their own.
        val progress = ((data.value / data.budget) * 100).toInt()
        // The caption keeps values above 100, so 150 over 100 shows as "150%", while a negative
        // result shows as 100.
        val progressUI = if (progress < 0) 100 else progress

        // The ring is capped: a negative budget or a percentage outside 0 to 100 draws a full
        // ring.
        val percent: Int = if (data.budget < 0 || progress > 100 || progress < 0 || data.budget == 0.0) 100 else progress
        val percentUI: Int = if (data.budget == 0.0) 0 else percent

        val builder = CircularProgressDrawable.Builder()
        // At 100% both the outline and the ring background switch from the item color to
        // budget_full.
        val circularProgressDrawable = builder.setRingWidth(itemView.context.resources.getDimensionPixelSize(R.dimen.dimens_3dp))
                .setOutlineColor(if (percentUI == 100) colorFillRing else data.color)
                .setRingBGColor(if (percentUI == 100) colorFillRing else data.color)
                .setProgress(percentUI)
                .create()
        this.progress.setImageDrawable(circularProgressDrawable)
        // The animation runs on every bind and moves toward percentUI in the same color the ring
        // uses.
        Voids.prepareStyle2Animation(itemView.context, circularProgressDrawable, percentUI, if (percentUI == 100) colorFillRing else data.color).start()
        // At 0% the percent prefix is left out and only the budget amount shows.
        val progressText = if (percentUI == 0) "" else "$progressUI% / "
        // The caption is grey HTML and is empty when there is no budget.
        val format = "<font color=\"#999999\">${if (data.budget == 0.0) "" else progressText + budgetText}</font>"
        budgetValue.text = Html.fromHtml(format)
        this.progress.visibility = if (data.budget != 0.0) View.VISIBLE else View.GONE

        val amountDoubleValue = DoubleValue.newBuilder(itemView.context, data.value).setCurrency(data.currency).build()
        value.text = amountDoubleValue.valueStringShort
        name.text = data.name

        val gdColorIcon = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(data.color, when(data.isEnable) { true -> color.convertColorLighter else -> data.color}))
        gdColorIcon.shape = GradientDrawable.OVAL
        icon.background = gdColorIcon
        // The icon is found at runtime by its drawable resource name, and getIdentifier returns 0
        // when no such name exists.
        val id = itemView.context.resources.getIdentifier(data.icon, "drawable", itemView.context.packageName)
        icon.setImageResource(id)

        // A cent text of "0" is blanked so no zero cents appear.
        centValue.text = if (centText == "0") "" else centText
        budgetValue.visibility = if (data.budget != 0.0) View.VISIBLE else View.GONE
        separator.visibility = if (data.budget == 0.0) View.INVISIBLE else View.VISIBLE
        currency.text = CurrencyManager.getInstance().getSymbol(data.currency)
        content.isEnabled = data.isEnable
        // The listener gets the icon, page, position and item for drag handling.
        content.setOnDragListener(DragCredit(itemView.context, icon, page, position, data))
    }

}
