/*
 * Builds the expense card for a category. It always shows the name and the spent amount in the
 * category currency. It shows the budget and remaining amount only when the budget is nonzero and
 * the budget setting is on. getView reads Settings each time it runs, so visibility follows the
 * setting at build time and does not change afterwards. The background gradient, icon styling and
 * edit button match the other pager views.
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

class ExpensePagerView(private val item: ItemCategory, private val expense: Double,
                       private val budget: Double, private val left: Double) {

    fun getView(context: Context, onClickEdit: OnCickEditListener): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_category_list_pager_expense, null)

        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvValue = view.findViewById<TextView>(R.id.tv_value)
        val tvPurse = view.findViewById<TextView>(R.id.tv_purse)
        val tvProfit = view.findViewById<TextView>(R.id.tv_profit)
        val tvLabelProfit = view.findViewById<TextView>(R.id.tv_label_profit)
        val tvLabelPurse = view.findViewById<TextView>(R.id.tv_label_purse)
        val content = view.findViewById<View>(R.id.content)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val edit = view.findViewById<ImageView>(R.id.edit)

        // A budget of exactly 0.0 counts as none. The budget slot then shows the
        // category_list_budget_not string, and the remaining amount and its label are hidden. For
        // example, budget 500.0 with left 120.0 shows both amounts, while budget 0.0 hides left
        // whatever its value.
        if (budget != 0.0) {
            tvProfit.text = DoubleValue.newBuilder(context, budget).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
            tvPurse.text = DoubleValue.newBuilder(context, left).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        } else {
            tvProfit.text = context.resources.getString(R.string.category_list_budget_not)
            tvPurse.visibility = View.GONE
            tvLabelPurse.visibility = View.GONE
        }

        tvName.text = item.NAME
        tvValue.text = DoubleValue.newBuilder(context, expense).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)

        // Runs after the budget branch, so with the setting off all four budget views are hidden
        // even when a budget exists. tv_label_profit is hidden only here.
        if (!Settings.getInstance(context).isBudget) {
            tvLabelPurse.visibility = View.GONE
            tvLabelProfit.visibility = View.GONE
            tvProfit.visibility = View.GONE
            tvPurse.visibility = View.GONE
        }

        // Gradient from the category color to a lighter shade at alpha 240, plus a lighter rounded
        // icon background, the same as the other pager views.
        val cc = ColorClass(item.COLOR, 0.17)
        val cc2 = ColorClass(item.COLOR, 0.05)
        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, cc.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE

        gd.alpha = 240

        content.setBackgroundDrawable(gd)

        // getIdentifier returns 0 when no drawable is named by item.ICON.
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
