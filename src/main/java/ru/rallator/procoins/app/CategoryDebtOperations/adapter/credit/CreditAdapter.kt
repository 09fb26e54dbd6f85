/*
 * Shows a mixed list of credit entries in a RecyclerView. Each item's runtime class picks a view
 * type, and that type decides both the inflated layout and the holder that binds it. Payments and
 * planned payments share one operation layout, while date headers use a separate one. The adapter
 * holds one DoubleValue builder that every money row reuses for formatting. After binding a card
 * it adds a bottom gap when the next item is a date header or the list ends, which spaces apart
 * the groups under each date.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder.DateViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder.PaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.holder.PlanPaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditDateItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPlanPaymentItem
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

/**
 * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
 * onBindViewHolder; only their distinctness matters.
 */
private const val PAYMENT = 0
private const val PLAN_PAYMENT = 1
private const val DATE = 2

class CreditAdapter(
        val context: Context,
        var creditItems: MutableList<CreditItem> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val doubleValue = DoubleValue.newBuilder(context, 0.0)
    private val margin = R.dimen.dimens_8dp

    /**
     * Any item that is neither a payment nor a planned payment is treated as a date header.
     */
    override fun getItemViewType(position: Int): Int {
        val item = creditItems[position]
        return when (item) {
            is CreditPaymentItem -> PAYMENT
            is CreditPlanPaymentItem -> PLAN_PAYMENT
            else -> DATE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (viewType) {
            PAYMENT -> {
                val view = inflater.inflate(R.layout.item_category_operation, viewGroup, false)
                PaymentViewHolder(view)
            }
            PLAN_PAYMENT -> {
                val view = inflater.inflate(R.layout.item_category_operation, viewGroup, false)
                PlanPaymentViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_category_selection, viewGroup, false)
                DateViewHolder(view)
            }
        }
    }

    /**
     * The casts rely on getItemViewType having chosen the type from the same item, so creditItems
     * must not change between those calls without notifying the adapter.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            PAYMENT -> {
                val creditHolder = viewHolder as PaymentViewHolder
                val itemCredit = creditItems[position] as CreditPaymentItem
                // The click callback is empty, so tapping a payment row does nothing in this list.
                creditHolder.bind(itemCredit, doubleValue) { _, _, _ -> }
                setMargin(creditHolder.card, position)
            }
            PLAN_PAYMENT -> {
                val creditPlanHolder = viewHolder as PlanPaymentViewHolder
                val itemCredit = creditItems[position] as CreditPlanPaymentItem
                creditPlanHolder.bind(itemCredit, doubleValue)
                setMargin(creditPlanHolder.card, position)
            }
            DATE -> {
                val creditDateHolder = viewHolder as DateViewHolder
                val itemCredit = creditItems[position] as CreditDateItem
                creditDateHolder.bind(itemCredit)
            }
        }
    }

    // Adds bottom spacing after the last card of a date group
    private fun setMargin(card: CardView, position: Int) {
        // The size check comes first so the lookup of position + 1 is skipped on the last item;
        // with items [date, payment, payment, date, payment], positions 2 and 4 get the gap and
        // position 1 gets none.
        val marginBottom = if (position == creditItems.size - 1
                || creditItems[position + 1] is CreditDateItem)
            context.resources.getDimension(margin).toInt() else 0

        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0,
                0,
                0,
                marginBottom / 2)
        card.layoutParams = params
    }

    override fun getItemCount(): Int {
        return creditItems.size
    }
}
