/*
 * Binds one income category row in the main list, drawing its amount, its budget progress ring and
 * its tappable, draggable icon. In bind, the raw ratio of value to budget is reduced to a ring
 * percentage from 0 to 100, while a separate copy keeps overshoots above 100 for the text. Several
 * steps read the isBudget flag from Settings, which hides the ring, the budget text and the
 * percentage. Every view and listener is reassigned on each bind, so a recycled holder carries
 * nothing over from its previous row.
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
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager
import ru.`rallator`.procoins.app.main.list.listener.DragProfit
import ru.`rallator`.procoins.app.main.list.listener.TouchListener
import ru.`rallator`.procoins.app.main.list.model.ItemProfit

class ProfitViewHolder(itemView: View) : MainViewHolder(itemView) {

    private val progress: ImageView = itemView.findViewById(R.id.circle_progress_bar)
    private val content: FrameLayout = itemView.findViewById(R.id.ll_coin)
    private val separator: View = itemView.findViewById(R.id.seperator)
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val centValue: TextView = itemView.findViewById(R.id.tv_cent)
    private val budgetValue: TextView = itemView.findViewById(R.id.tv_budget)
    private val currency: TextView = itemView.findViewById(R.id.tv_currency)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    /**
     * Resolved once per holder; this color replaces the category color whenever the ring is full.
     */
    private val colorFillRing : Int = ContextCompat.getColor(itemView.context, R.color.budget_full)

    /**
     * Exposes the icon view through the MainViewHolder contract.
     */
    override fun getItem(): ImageView {
        return icon
    }

    override fun bind(data: Any, page: Int, position: Int) {
        // Throws ClassCastException if the adapter passes anything other than an ItemProfit.
        val profit : ItemProfit = data as ItemProfit

        val coloLight = ColorClass(profit.color, 0.12)
        progress.visibility= View.GONE
        // The value is scaled by 100 before being passed to Voids.getCentValue; a result of "0"
        // later leaves the cent field empty.
        val cent : String = Voids.getCentValue(itemView.context, profit.value * 100, profit.currency)
        val doubleValue = DoubleValue.newBuilder(itemView.context, profit.budget).setCurrency(profit.currency).build()
        val budget = doubleValue.valueStringShort
        // Example: value 150 with budget 100 gives 150, and value 40 with budget 100 gives 40.
        var percent = Math.round(profit.value / profit.budget * 100).toInt()
        // Percentage shown in the text; a negative ratio is shown as 100
        val percentHicher = if (percent < 0) 100 else percent
        // The ring can't show more than full, so overshoots, negative ratios and negative budgets
        // all draw as 100; only the text keeps 150.
        if (percent < 0 || percent > 100 || profit.budget < 0 || profit.isBudgetPlan && profit.budget == 0.0) {
            percent = 100
        }
        // With no budget and no plan flag, the ring stays empty and the percentage text is
        // dropped.
        if (!profit.isBudgetPlan && profit.budget == 0.0) {
            percent = 0
        }
        // When budgets are turned off in Settings, a zero percentage also suppresses percentText
        // below.
        if (!Settings.getInstance(itemView.context).isBudget) percent = 0

        val circularProgressDrawable = CircularProgressDrawable.Builder()
                .setRingWidth(itemView.context.resources.getDimensionPixelSize(R.dimen.dimens_3dp))
                .setOutlineColor(if (percent == 100) colorFillRing else profit.color)
                .setRingBGColor(if (percent == 100) colorFillRing else profit.color)
                .setProgress(percent)
                .create()

        progress.setImageDrawable(circularProgressDrawable)
        // The animation receives the same percentage and color as the drawable, so the animated
        // ring matches its final state.
        Voids.prepareStyle2Animation(itemView.context, circularProgressDrawable, percent, if (percent == 100) colorFillRing else profit.color).start()

        var percentText = ""
        // Example: 150 gives a red "150% / ", while 40 gives a plain "40% / ", and the budget
        // amount is appended after it.
        if (percent != 0) {
            percentText = if (percentHicher > 100)
                "<font color=\"#EA6248\">$percentHicher%</font> / "
            else percentHicher.toString() + "% / "
        }
        var budgetText = ""
        // A zero budget shows text only for plan categories; otherwise the field stays empty.
        if (profit.budget == 0.0) {
            if (profit.isBudgetPlan) budgetText = percentText + budget
        } else budgetText = percentText + budget
        // Negative budgets are drawn in red and all others in grey, and Html.fromHtml turns the
        // font tags into styled text.
        budgetText = if (profit.budget < 0) "<font color=\"#EA6248\">" + budgetText + "</font>"
        else "<font color=\"#999999\">" + budgetText + "</font>"
        budgetValue.text = Html.fromHtml(budgetText)
        progress.visibility = if (Settings.getInstance(itemView.context).isBudget && profit.budget != 0.0) View.VISIBLE else View.GONE
        progress.setImageDrawable(circularProgressDrawable)
        val value = DoubleValue.newBuilder(itemView.context, profit.value).setCurrency(profit.currency).build()
        this.value.text = value.valueStringShort
        name.text = profit.name


        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(profit.color, if (profit.isEnable) coloLight.convertColorLighter else profit.color))
        gd.shape = GradientDrawable.OVAL

        centValue.text = if (cent == "0") "" else cent

        // The drawable is looked up by the name stored in profit.icon.
        icon.setImageResource(itemView.context.resources.getIdentifier(profit.icon, "drawable", itemView.context.packageName))
        icon.background = gd
        budgetValue.visibility = if (Settings.getInstance(itemView.context).isBudget) View.VISIBLE else View.GONE
        content.isEnabled = profit.isEnable
        currency.text = CurrencyManager.getInstance().getSymbol(profit.currency)
        separator.visibility = if (Settings.getInstance(itemView.context).isBudget && profit.budget != 0.0) View.VISIBLE else View.INVISIBLE

        // Listeners are rebuilt on every bind so that the page, position and id match the row now
        // shown.
        content.setOnTouchListener(TouchListener(itemView.context, icon, page, position, Constants.categoryType.PROFIT, profit.id))
        content.setOnDragListener(DragProfit(itemView.context, icon, page, position, profit))
    }
}
