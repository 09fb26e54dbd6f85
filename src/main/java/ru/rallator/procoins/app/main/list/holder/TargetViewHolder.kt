/*
 * Binds one savings-target row: it shows the model's value against its budget as a circular
 * progress ring, formats the amount, cents and budget texts, paints a gradient oval behind the
 * icon, and attaches listeners for touch and drag. The views and the full-ring color are looked up
 * once in init and reused on every bind call. Each bind rebuilds the ring, the gradient and both
 * listeners, so a recycled row never keeps the previous item's page, position or id.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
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
import ru.`rallator`.procoins.app.main.list.listener.DragTarget
import ru.`rallator`.procoins.app.main.list.listener.TouchListener
import ru.`rallator`.procoins.app.main.list.model.ItemTarget

class TargetViewHolder(itemView: View) : MainViewHolder(itemView) {

    private val progress: ImageView
    private val content: FrameLayout
    private val separator: View

    private val name: TextView
    private val value: TextView
    private val centValue: TextView
    private val budgetValue: TextView
    private val currency: TextView
    private val icon: ImageView

    private val colorFillRing: Int

    init {
        progress = itemView.findViewById<View>(R.id.circle_progress_bar) as ImageView
        content = itemView.findViewById<View>(R.id.ll_coin) as FrameLayout
        separator = itemView.findViewById<View>(R.id.seperator) as View

        name = itemView.findViewById<View>(R.id.tv_name) as TextView
        value = itemView.findViewById<View>(R.id.tv_value) as TextView
        centValue = itemView.findViewById<View>(R.id.tv_cent) as TextView
        budgetValue = itemView.findViewById<View>(R.id.tv_budget) as TextView
        currency = itemView.findViewById<View>(R.id.tv_currency) as TextView
        icon = itemView.findViewById<View>(R.id.iv_icon) as ImageView
        // Resolved once per holder and used only when the computed progress is exactly 100.
        colorFillRing = ContextCompat.getColor(itemView.context, R.color.budget_full)
    }


    override fun bind(data: Any, page: Int, position: Int) {
        val model = data as ItemTarget
        val color = model.color
        val cc = ColorClass(color, 0.12)
        val ctx = itemView.context

        // The value is passed multiplied by 100, and a result of "0" is shown as an empty cents
        // field further down.
        val cent_value = Voids.getCentValue(ctx, model.value * 100, model.currency)
        var progress_br: Int
        // A negative value shows an empty ring. Otherwise the percentage is truncated and not
        // capped: value 45 with budget 60 gives 75, and 90 with 60 gives 150. With a zero budget,
        // a positive value gives Infinity, which toInt turns into Int.MAX_VALUE, and a zero value
        // gives NaN, which becomes 0.
        if (model.value < 0) {
            progress_br = 0
        } else
            progress_br = (model.value / model.budget * 100).toInt()

        val d = CircularProgressDrawable.Builder()
                .setRingWidth(ctx.getResources().getDimensionPixelSize(R.dimen.dimens_3dp))
                .setOutlineColor(if (progress_br == 100) colorFillRing else cc.convertColorLighter)
                .setRingBGColor(if (progress_br == 100) colorFillRing else cc.convertColorLighter)
                .setProgress(progress_br)
                .create()


        progress.setImageDrawable(d)
        // The animation restarts on every bind. Its target color switches to the full-ring color
        // only at exactly 100, so 150 still animates in the model color.
        Voids.prepareStyle2Animation(itemView.context, d, progress_br, if (progress_br == 100) colorFillRing else model.color).start()

        centValue.text = if (cent_value == "0") "" else cent_value
        // INVISIBLE rather than GONE keeps the row layout stable when the budget setting is off or
        // the budget is 0.0.
        separator.visibility =
                if (Settings.getInstance(ctx).isBudget && model.budget != 0.0) View.VISIBLE
                else View.INVISIBLE

        budgetValue.text = DoubleValue
                .newBuilder(itemView.context, model.budget)
                .setCurrency(model.currency)
                .build()
                .getValueStringSeparator(false)

        val mainValue: DoubleValue = DoubleValue
                .newBuilder(itemView.context, model.value).setCurrency(model.currency)
                .build()
        value.text = mainValue.valueStringShort

        name.text = model.name
        currency.text = CurrencyManager.getInstance().getSymbol(model.currency)


        // A disabled target shows the model color at the second gradient stop instead of the
        // lighter tint.
        val gd = GradientDrawable(
                GradientDrawable.Orientation.BL_TR, intArrayOf(
                cc.color,
                if (model.isEnable) cc.convertColorLighter else model.color
        )
        )
        gd.shape = GradientDrawable.OVAL

        val RES_NAME = model.icon
        // The drawable is resolved by name at runtime, and getIdentifier returns 0 when no
        // drawable has that name.
        icon.setImageResource(ctx.getResources().getIdentifier(RES_NAME, "drawable", ctx.getPackageName()))
        icon.setBackgroundDrawable(gd)
        icon.isEnabled = model.isEnable

        // The touch listener gets page and position, while the drag listener gets the whole model.
        content.setOnTouchListener(TouchListener(ctx, icon, page, position, Constants.categoryType.TARGET, model.id))
        content.setOnDragListener(DragTarget(itemView.context, icon, page, model))
    }
    override fun getItem(): ImageView = icon
}
