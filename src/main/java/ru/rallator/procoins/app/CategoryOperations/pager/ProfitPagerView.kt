/*
 * Builds one pager page for an income category. It inflates a layout, fills in the name and profit
 * amount, and shows the budget and remaining amounts when a budget exists. It then tints the card
 * and icon from the category color. The figures come in through the constructor, and the edit icon
 * passes its clicks to the supplied listener. Visibility is set in two passes: first the budget
 * check, then the global budget setting, which can hide what the first pass left visible.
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
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class ProfitPagerView(private val item: ItemCategory, private val profit: Double, private val budget: Double, private val left: Double) {

    fun getView(context: Context, onClickEdit: OnCickEditListener): View {

        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_category_list_pager_profit, null)

        val tvName = view.findViewById(R.id.tv_name) as TextView
        val tvValue = view.findViewById(R.id.tv_value) as TextView
        val tvPurse = view.findViewById(R.id.tv_purse) as TextView
        val tvProfit = view.findViewById(R.id.tv_profit) as TextView

        val tvLabelProfit = view.findViewById(R.id.tv_label_profit) as TextView
        val tvLabelPurse = view.findViewById(R.id.tv_label_purse) as TextView

        val content = view.findViewById<View>(R.id.content)
        val icon = view.findViewById(R.id.icon) as ImageView
        val edit = view.findViewById(R.id.edit) as ImageView


        // Only a budget of exactly 0.0 means "no budget". Any other value, including a negative
        // one, shows both the budget and the remaining amount.
        if (budget != 0.0) {
            tvProfit.text = DoubleValue.newBuilder(context, budget)
                    .setCurrency(item.CURRENCY)
                    .build()
                    .getValueStringSeparator(true)

            tvPurse.text = DoubleValue.newBuilder(context, left)
                    .setCurrency(item.CURRENCY)
                    .build()
                    .getValueStringSeparator(true)
        } else {
            // No budget set: show a placeholder text and hide the remaining amount
            tvProfit.text = context.resources.getString(R.string.category_list_budget_not)
            tvPurse.visibility = View.GONE
            tvLabelPurse.visibility = View.GONE
        }
        tvName.text = item.NAME
        tvValue.text = DoubleValue.newBuilder(context, profit)
                .setCurrency(item.CURRENCY)
                .build()
                .getValueStringSeparator(true)

        // This runs after the budget branch, so when the budget feature is off in settings, all
        // four budget views are hidden whatever the budget value is.
        if (!Settings.getInstance(context).isBudget) {
            tvLabelPurse.visibility = View.GONE
            tvLabelProfit.visibility = View.GONE

            tvProfit.visibility = View.GONE
            tvPurse.visibility = View.GONE
        }

        // Two shades come from the category color, with factors 0.17 and 0.05. The first ends the
        // card gradient and the second fills the icon background.
        val color = ColorClass(item.COLOR, 0.17)
        val colorLow = ColorClass(item.COLOR, 0.05)

        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, color.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE
        gd.alpha = 240
        content.setBackgroundDrawable(gd)

        // The drawable is looked up by the name stored in ICON, within the app package.
        icon.setImageResource(context.resources.getIdentifier(item.ICON, "drawable", "ru.rallator.procoins.app"))

        val gd2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorLow.convertColorLighter, colorLow.convertColorLighter))
        gd2.shape = GradientDrawable.RECTANGLE
        // This corner radius rounds the icon background; once it reaches half the icon's side, the
        // background draws as a circle.
        gd2.cornerRadius = 200f
        icon.setBackgroundDrawable(gd2)

        edit.setOnClickListener { onClickEdit.onClickEdit() }

        return view
    }
}
