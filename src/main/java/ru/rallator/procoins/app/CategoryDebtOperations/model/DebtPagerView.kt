/*
 * Builds the card view for a debt category. getView inflates the layout, writes the name and three
 * amounts formatted in the category currency, tints the card and icon from the category color, and
 * hooks the edit button to the given callback. Unlike the credit card, it has a single page, no
 * menu and no state that changes after construction.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.model

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class DebtPagerView(
    private val context: Context,
    private val item: ItemCategory,
    private val value: Double,
    private val owe: Double,
    private val must: Double
) {
    /**
     * One builder is reused for all three amounts. Each use sets the number and the currency again
     * and builds before the next number is set, so each text view gets its own figure.
     */
    private var doubleValue: DoubleValue.Builder = DoubleValue.newBuilder(context, 0.0)

    fun getView(
        onClickEdit: () -> Unit
    ): View {


        val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = vi.inflate(R.layout.item_category_list_pager_debt, null)
        val tvName = v.findViewById<View>(R.id.tv_name) as TextView
        val tvValue = v.findViewById<View>(R.id.tv_value) as TextView
        val tvPurse = v.findViewById<View>(R.id.tv_purse) as TextView
        val tvProfit = v.findViewById<View>(R.id.tv_profit) as TextView
        val content = v.findViewById<View>(R.id.content)
        val icon = v.findViewById<View>(R.id.icon) as ImageView
        val edit = v.findViewById<View>(R.id.edit) as ImageView

        tvName.text = item.NAME

        // tv_value shows value, tv_purse shows must and tv_profit shows owe.
        tvValue.text = doubleValue.setDouble(value)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvPurse.text = doubleValue.setDouble(must)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvProfit.text = doubleValue.setDouble(owe)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        // Uses the same shades, gradient, alpha and round icon background as the credit card, so
        // both kinds of card look alike.
        val colorPress = ColorClass(item.COLOR, 0.17)
        val colorLayout = ColorClass(item.COLOR, 0.05)

        val shapeDrawable = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(item.COLOR, colorPress.getConvertColorLighter())
        )
        shapeDrawable.shape = GradientDrawable.RECTANGLE

        shapeDrawable.alpha = (1 * 240).toInt()

        content.background = shapeDrawable

        val resId = context.resources.getIdentifier(
            item.ICON,
            "drawable",
            "ru.rallator.procoins.app"
        )

        icon.setImageResource(resId)

        val shape = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(
                colorLayout.getConvertColorLighter(),
                colorLayout.getConvertColorLighter()
            )
        )
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 200f
        icon.background = shape

        // Tapping edit only forwards to onClickEdit; the view passes along no data.
        edit.setOnClickListener { onClickEdit() }

        return v
    }
}
