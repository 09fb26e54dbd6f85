/*
 * Binds one expense item to a list row: name, amount, cents and currency text, an icon on a
 * gradient oval, and a ring comparing spending with budget. bind casts the untyped data to
 * ItemExpense and derives two numbers from value/budget: a clamped ring progress and an unclamped
 * label percentage. It then builds and animates a CircularProgressDrawable and renders the budget
 * label as HTML. The budget switch in Settings decides whether the ring, label and separator show.
 * Each bind attaches a new DragExpense listener that carries the row's page and position.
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
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.Other.Voids
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.CurrencyManager
import ru.`rallator`.procoins.app.main.list.listener.DragExpense
import ru.`rallator`.procoins.app.main.list.model.ItemExpense

class ExpenseViewHolder(itemView: View) : MainViewHolder(itemView) {
    private val progress: ImageView = itemView.findViewById(R.id.circle_progress_bar)
    private val content: FrameLayout = itemView.findViewById(R.id.ll_coin)
    private val separator: View = itemView.findViewById(R.id.seperator)
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val centValue: TextView = itemView.findViewById(R.id.tv_cent)
    private val budgetValue: TextView = itemView.findViewById(R.id.tv_budget)
    private val currency: TextView = itemView.findViewById(R.id.tv_currency)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    private val colorFillRing: Int

    init {
        // Resolved once per holder and reused on every bind as the full-ring color.
        this.colorFillRing = ContextCompat.getColor(itemView.context, R.color.budget_full)
    }

    override fun bind(data: Any, page: Int, position: Int) {
        var persent: Int
        var progressUI: Int

        val expense = data as ItemExpense
        val cc = ColorClass(expense.color, 0.12)

        // The amount is multiplied by 100 before being passed in; the resulting string is shown
        // only when it is not "0" (see below).
        val budget = Voids.getCentValue(itemView.context, 100 * expense.value, expense.currency)
        val budgetSum = DoubleValue.newBuilder(itemView.context, expense.budget).setCurrency(expense.currency).build().getValueStringShort()
        // Example: value 150 and budget 100 give 150. A zero value over a zero budget is NaN, and
        // NaN.toInt() gives 0.
        progressUI = (expense.value / expense.budget * 100)
                .toInt()
        // A negative ratio, from a negative value or budget, counts as 100 for both the ring and
        // the label, and so does an infinite one, from spending against a zero budget.
        if (progressUI < 0 || (expense.value / expense.budget).isInfinite()) progressUI = 100
        // persent keeps the unclamped figure for the label, while progressUI is clamped below for
        // the ring.
        persent = progressUI
        // Caps the ring at a full circle, so 150 becomes 100. A zero budget marked as a plan also
        // shows a full ring.
        if ((progressUI > 100 || progressUI < 0) || expense.budget < 0 || expense.budget == 0.0 && expense.isBudgetPlan) {
            progressUI = 100
        }
        // A zero budget that is not a plan draws no ring; a progress of 0 also empties the
        // percentage text below.
        if (expense.budget == 0.0 && !expense.isBudgetPlan) {
            progressUI = 0
        }
        // With the budget setting off, the ring is emptied regardless of the numbers above.
        if (!Settings.getInstance(itemView.context).isBudget) { // settings
            progressUI = 0
        }

        val setLineWidth = itemView.context.resources.getDimensionPixelSize(R.dimen.dimens_3dp)
        // A full ring switches both outline and background from the expense color to
        // colorFillRing.
        val ringBuilder = CircularProgressDrawable.Builder().setRingWidth(setLineWidth).setOutlineColor(if (progressUI == 100) colorFillRing else expense.color).setRingBGColor(if (progressUI == 100) colorFillRing else expense.color).setProgress(progressUI)
        val ring = ringBuilder.create()
        progress.setImageDrawable(ring)
        val animation = Voids.prepareStyle2Animation(itemView.context, ring, progressUI, if (progressUI == 100) colorFillRing else expense.color)
        animation.start()
        var per = ""
        // Above 100, the real percentage is shown wrapped in a #EA6248 font tag; for example 150
        // gives "150% / " followed by the budget sum.
        per = if (progressUI == 0) ""
        else if (persent > 100) "<font color=\"#EA6248\">" + persent + "%</font> / "
        else persent.toString() + "% / "
        val budgetStr: String
        if (expense.budget == 0.0 && !expense.isBudgetPlan)
            budgetStr = ""
        else
            budgetStr = per + budgetSum
        // A negative budget colors the whole label #EA6248; otherwise it is #999999. Html.fromHtml
        // below turns these font tags into styled text.
        val budgetStrFont = if (expense.budget < 0) "<font color=\"#EA6248\">" + budgetStr + "</font>" else "<font color=\"#999999\">" + budgetStr + "</font>"
        budgetValue.text = Html.fromHtml(budgetStrFont)
        progress.visibility = if (Settings.getInstance(itemView.context).isBudget && expense.budget != 0.0) View.VISIBLE else View.GONE
        value.text = DoubleValue.newBuilder(itemView.context, expense.value).setCurrency(expense.currency).build().getValueStringShort()
        name.text = expense.name
        centValue.text = if (budget != "0") budget else ""
        budgetValue.visibility = if (Settings.getInstance(itemView.context).isBudget) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the separator's space in the layout when it is hidden.
        separator.visibility = if (Settings.getInstance(itemView.context).isBudget and (expense.budget != 0.0)) View.VISIBLE else View.INVISIBLE
        currency.text = CurrencyManager.getInstance().getSymbol(expense.currency)
        // The icon is looked up by drawable name; getIdentifier returns 0 when no drawable has
        // that name.
        icon.setImageResource(itemView.context.resources.getIdentifier(expense.icon, "drawable", itemView.context.packageName))

        // An enabled item gets a gradient from its color to a lighter shade; a disabled one gets a
        // flat oval.
        val shape = GradientDrawable(GradientDrawable.Orientation.BL_TR, intArrayOf(expense.color, if (expense.isEnable) cc.convertColorLighter else expense.color)).also {
            it.shape = GradientDrawable.OVAL
        }
        icon.background = shape

        icon.isEnabled = expense.isEnable
        // The listener is replaced on every bind, so a recycled row drags the item it currently
        // shows.
        content.setOnDragListener(DragExpense(itemView.context, icon, page, position, expense))
    }

    override fun getItem(): android.widget.ImageView {
        return icon
    }

}
