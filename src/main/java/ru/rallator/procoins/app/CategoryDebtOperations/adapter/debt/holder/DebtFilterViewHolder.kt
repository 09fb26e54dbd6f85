/*
 * Lays out the filter names of a DebtFilterItem as rounded colored labels inside a RelativeLayout.
 * Each label is measured and then placed by margins, running left to right and wrapping onto a new
 * row when it would pass the screen width. The x and y values act as a cursor that moves forward
 * after each label is added.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bignerdranch.expandablerecyclerview.ParentViewHolder

import kotlin.math.roundToInt

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtFilterItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.R

class DebtFilterViewHolder(itemView: View) : ParentViewHolder<DebtFilterItem, DebtRepaymentItem>(itemView) {
    private val content: RelativeLayout = itemView.findViewById(R.id.content_filter)

    fun bind(itemDebt: DebtFilterItem, colorText: Int) {

        val display: Display
        var x = 0
        var y = 0

        // The holder's context must be an Activity, or this cast throws. The full display width is
        // the wrap limit, not the width of the container.
        display = (itemView.context as Activity).windowManager.defaultDisplay
        val width = display.width
        val listFilter = itemDebt.listFilter
        var hHeight = 0
        // Holders are recycled, so labels from an earlier bind are cleared before new ones are
        // built.
        content.removeAllViews()
        listFilter.forEach { item: DebtFilterItem.FilterChildItem ->
            val name: CharSequence? = item.name
            // Entries with a null or empty name get no label and do not move the cursor.
            if (!TextUtils.isEmpty(name)) {
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                params.leftMargin = x
                params.topMargin = y
                params.bottomMargin = 4
                params.rightMargin = 4
                val t = TextView(itemView.context)

                t.text = name


                t.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.dimens_10sp))
                t.setTextColor(colorText)

                t.setPadding(32, 8, 32, 12)
                // Measuring with unspecified specs gives the label's natural size, which the wrap
                // test below needs before layout happens.
                t.measure(0, 0)

                val orientation = GradientDrawable.Orientation.BOTTOM_TOP
                // Both gradient stops use the same color, so the label is one flat color. The
                // large corner radius rounds both ends fully.
                val colors = intArrayOf(item.color, item.color)
                val gbLabel = GradientDrawable(orientation, colors)

                gbLabel.shape = GradientDrawable.RECTANGLE
                gbLabel.cornerRadius = 200f
                t.setBackgroundDrawable(gbLabel)

                if (hHeight == 0) {
                    hHeight = t.measuredHeight
                }
                // Wrap to a new row when the label no longer fits the screen width
                if (width < x + t.measuredWidth + 28 + 56) {
                    // For example, with width 1080, x 900 and a label 150 wide, the test
                    // 900+150+84 > 1080 holds. The label moves down by its height plus 28, starts
                    // at x 0, and x then becomes 178.
                    y = (y + t.measuredHeight + 28).toFloat().roundToInt()
                    x = 0
                    params.leftMargin = x
                    params.topMargin = y
                    content.addView(t, params)
                    x = (x + t.measuredWidth + 28).toFloat().roundToInt()
                } else {
                    content.addView(t, params)
                    // Every placed label moves x forward by its measured width plus a gap of 28.
                    x = (x + t.measuredWidth + 28).toFloat().roundToInt()
                }


            }

        }

    }
}
