/*
 * Builds a single-page debt card for a category. It shows the name and the value, must and owe
 * amounts in the category currency on a gradient background, with the category icon and an edit
 * button. Unlike the other pager views, it keeps its Context and creates one DoubleValue builder
 * at construction. It reuses that builder for every amount and sets the number and the currency
 * before each build.
 */
package ru.`rallator`.procoins.app.CategoryOperations.pager

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.CategoryOperations.listener.OnCickEditListener
import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class DebtPagerView(private val context: Context, private val item: ItemCategory,
                    private val value: Double, private val owe: Double, private val must: Double) {

    /**
     * Shared by all three amounts in getView. Each use resets the number and the currency first,
     * so neither setting carries over from the last build.
     */
    private var doubleValue: DoubleValue.Builder

    init {
        doubleValue = DoubleValue.newBuilder(context, 0.0)
    }

    fun getView(onClickEdit: OnCickEditListener): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_category_list_pager_debt, null)

        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvValue = view.findViewById<TextView>(R.id.tv_value)
        val tvPurse = view.findViewById<TextView>(R.id.tv_purse)
        val tvProfit = view.findViewById<TextView>(R.id.tv_profit)
        val content = view.findViewById<View>(R.id.content)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val edit = view.findViewById<ImageView>(R.id.edit)

        tvName.text = item.NAME

        // Amounts go to ids whose names differ from the fields: must goes to tv_purse and owe to
        // tv_profit.
        tvValue.text = doubleValue.setDouble(value).setCurrency(item.CURRENCY).build().
                getValueStringSeparator(true)

        tvPurse.text = doubleValue.setDouble(must).setCurrency(item.CURRENCY).build().
                getValueStringSeparator(true)

        tvProfit.text = doubleValue.setDouble(owe).setCurrency(item.CURRENCY).build().
                getValueStringSeparator(true)

        // The styling matches the credit view: the gradient runs from the category color to a
        // lighter shade at alpha 240, and the icon gets a lighter rounded background.
        val cc = ColorClass(item.COLOR, 0.17)
        val cc2 = ColorClass(item.COLOR, 0.05)
        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, cc.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE

        gd.alpha = 240

        content.setBackgroundDrawable(gd)

        icon.setImageResource(context.resources.getIdentifier(item.ICON, "drawable", "ru.rallator.procoins.app"))

        val gd2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(cc2.convertColorLighter, cc2.convertColorLighter))
        gd2.shape = GradientDrawable.RECTANGLE
        gd2.cornerRadius = 200f

        icon.setBackgroundDrawable(gd2)

        // Edit taps go to the caller's listener, which gets no arguments.
        edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickEdit.onClickEdit()
            }
        })

        return view
    }
}
