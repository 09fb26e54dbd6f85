/*
 * Binds one debt row, the parent level of an expandable list, from a DebtPaymentItem. It picks a
 * borrowed or lent label and color from the item type and formats the amount and remaining balance
 * through a caller-supplied DoubleValue.Builder. The card is dimmed when the balance is zero or
 * the debt is closed, and the deadline shows as a day and date or as an infinity sign. The expand
 * arrow, clickability and elevation depend on whether the item has child repayments. Tapping the
 * colored left strip opens ActivityPreviewDebt for that debt.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.Preview.debt.ActivityPreviewDebt
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class DebtPaymentViewHolder(itemView: View) : ParentViewHolder<DebtPaymentItem, DebtRepaymentItem>(itemView) {
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val type: TextView = itemView.findViewById(R.id.tv_type)
    private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    private val value: TextView = itemView.findViewById(R.id.tv_value)
    private val detail: TextView = itemView.findViewById(R.id.tv_detail)
    private val date: TextView = itemView.findViewById(R.id.tv_date)
    private val day: TextView = itemView.findViewById(R.id.tv_day)
    private val tvValueLeft: TextView = itemView.findViewById(R.id.tv_value_left)
    private val shapeLeft: LinearLayout = itemView.findViewById(R.id.shape_left)
    private val ivExpanded: ImageView = itemView.findViewById(R.id.iv_expanded)
    private val disable: ImageView = itemView.findViewById(R.id.iv_disable)
    private val cardView: CardView = itemView.findViewById(R.id.item)

    fun bind(
        itemDebt: DebtPaymentItem,
        doubleValue: DoubleValue.Builder,
        currency: String,
        labelBorrowed: String,
        labelLent: String,
        labelRedeemed: String,
        labelClosed: String,
        labelDeadline: String,
        colorRed: Int,
        colorGreen: Int
    ) {

        // Only the types "debt_profit" and "purse" count as borrowed and are shown in red; every
        // other type falls to the lent label in green.
        if (itemDebt.type.equals("debt_profit") or itemDebt.type.equals("purse")) {
            type.text = labelBorrowed
            type.setTextColor(colorRed)
        } else {
            type.text = labelLent
            type.setTextColor(colorGreen)
        }
        name.text = itemDebt.name


        // The builder is shared across rows, so value and currency are both set again before each
        // build.
        value.text = doubleValue.setDouble(itemDebt.value).setCurrency(itemDebt.currency).build().getValueStringSeparator(true)

        detail.text = itemDebt.detail
        detail.visibility = if (TextUtils.isEmpty(itemDebt.detail)) View.GONE else View.VISIBLE
        var lineLeft = doubleValue.setDouble(itemDebt.valueLeft).setCurrency(itemDebt.currency).build().getValueStringSeparator(true)

        // The size is reset to 18 on every bind because a recycled holder may still carry the 16
        // set for a redeemed or closed row.
        tvValueLeft.textSize = 18f
        if (itemDebt.valueLeft == 0.0) {
            lineLeft = labelRedeemed
            cardView.alpha = 0.4f
            disable.visibility = View.VISIBLE
            tvValueLeft.textSize = 16f
        }
        // This runs after the zero-balance check, so a closed debt with valueLeft 0.0 shows
        // labelClosed rather than labelRedeemed.
        if (itemDebt.close) {
            lineLeft = labelClosed
            cardView.alpha = 0.4f
            disable.visibility = View.VISIBLE
            tvValueLeft.textSize = 16f
        }
        // Full opacity and a hidden disabled mark must be restored here, or a recycled holder
        // would keep the dimmed look of an earlier row.
        if (!itemDebt.close and (itemDebt.valueLeft != 0.0)) {
            cardView.alpha = 1f
            disable.visibility = View.GONE
        }

        tvValueLeft.text = lineLeft

        // An empty or null dateTo means no deadline: the day slot gets an infinity sign and the
        // date slot gets labelDeadline.
        day.text = if (TextUtils.isEmpty(itemDebt.dateTo)) {
            "\u221E"
        } else {
            MyApplication.getDay(itemDebt.dateTo)
        }
        date.text = if (TextUtils.isEmpty(itemDebt.dateTo)) {
            labelDeadline
        } else {
            MyApplication.GetDateName(itemView.context, itemDebt.dateTo, intArrayOf(0, 1, 1), true, false)
        }

        // The arrow shows only when there are repayments; the card is clickable only when there
        // are none, and it is raised to 6 instead of 2 when there are some, on API 21+ where
        // elevation exists.
        ivExpanded.visibility = if (itemDebt.childList.isEmpty()) View.GONE else View.VISIBLE
        cardView.isClickable = itemDebt.childList.isEmpty()
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.elevation = (if (itemDebt.childList.isEmpty()) 2 else 6).toFloat()
        }

        icon.setImageResource(itemDebt.icon)
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(itemDebt.bg, itemDebt.bg)
        )
        drawable.shape = GradientDrawable.RECTANGLE
        // A 200 px radius makes the icon background a circle or pill for any icon under 400 px on
        // a side.
        drawable.cornerRadius = 200f
        icon.setBackgroundDrawable(drawable)


        val shape = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(itemDebt.bg, itemDebt.bg)
        )
        shape.shape = GradientDrawable.RECTANGLE
        // The radii are x,y pairs per corner starting top-left, so only the top-left corner is
        // rounded by 4, and alpha 200 of 255 leaves the strip slightly translucent.
        shape.cornerRadii = floatArrayOf(4f, 4f, 0f, 0f, 0f, 0f, 0f, 0f)
        shape.alpha = 200
        shapeLeft.setBackgroundDrawable(shape)

        // The listener is replaced on each bind and captures this row's item;
        // parentAdapterPosition is read at tap time, and FLAG_ACTIVITY_NEW_TASK lets the start
        // work from a context that is not an activity.
        shapeLeft.setOnClickListener {
            val intent = Intent(itemView.context, ActivityPreviewDebt::class.java)
            intent.putExtra("item_id", itemDebt.id)
            intent.putExtra("currency", currency)
            intent.putExtra("pos", parentAdapterPosition)
            intent.putExtra("value_left", itemDebt.valueLeft)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            itemView.context.startActivity(intent)
        }
    }
}
