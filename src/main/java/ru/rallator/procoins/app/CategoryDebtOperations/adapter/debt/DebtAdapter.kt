/*
 * Shows a list of debt entries that can be expanded, using an expandable RecyclerView library.
 * Each parent row is a date separator, a debt header or a filter strip, and each child row is a
 * repayment. getParentViewType picks a view type from the item's class, and
 * onCreateParentViewHolder inflates the layout for that type. onBindParentViewHolder then casts
 * the holder and the item back and passes in colors, labels and a number builder, all resolved
 * once in the constructor. addItems and addItem change items and then fire the library's notify
 * calls, so the list and the rows stay in step.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt

import android.content.Context
import android.support.annotation.UiThread
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.ParentViewHolder

import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtDateViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtFilterViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtPaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtRepaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtDateItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtFilterItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class DebtAdapter(
    context: Context,
    val items: MutableList<DebtItem>,
    private val currency: String
) : ExpandableRecyclerAdapter<DebtItem, DebtRepaymentItem, ParentViewHolder<*, *>, ChildViewHolder<*>>(items) {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One builder, seeded with 0.0, is shared by every parent and child bind call. Holders receive
     * it and do not build their own.
     */
    private val doubleValue: DoubleValue.Builder = DoubleValue.newBuilder(context, 0.0)

    /**
     * Colors and strings are resolved once here, so binding a row does no resource lookups.
     */
    private val colorRed: Int = ContextCompat.getColor(context, R.color.red)
    private val colorGreen: Int = ContextCompat.getColor(context, R.color.green)
    private val colorText: Int = ContextCompat.getColor(context, android.R.color.white)

    private val labelDeadline = context.resources.getString(R.string.debt_list3)
    private val labelClosed = context.resources.getString(R.string.debt_list4)
    private val labelRedeemed = context.resources.getString(R.string.debt_list2)
    private val labelBorrowed = context.resources.getString(R.string.activity_info_transaction_dialog_debt4)
    private val labelLent = context.resources.getString(R.string.activity_info_transaction_dialog_debt3)

    private val labelToday = context.resources.getString(R.string.activity_info_transaction_now)
    private val labelYesterday = context.resources.getString(R.string.activity_info_transaction_yesterday)
    private val labelTomorrow = context.resources.getString(R.string.activity_info_transaction_today)
    /**
     * Filled once in init with the starting items. addItems and addItem change only items, so this
     * list does not follow later changes.
     */
    val filterList: MutableList<DebtItem> = mutableListOf()

    companion object {

        // Every parent type below must also be accepted by isParentViewType, and CHILD must differ
        // from all of them.
        private const val PARENT_SEPERATOR = 0
        private const val PARENT_HEADER = 1
        private const val PARENT_FILTER = 2
        private const val CHILD = 3
    }


    init {
        filterList.addAll(items)
    }

    @UiThread
    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): ParentViewHolder<*, *> {

        return when (viewType) {
            // Each view type gets its own layout and holder class. An unknown type falls back to
            // the separator layout.
            PARENT_SEPERATOR -> DebtDateViewHolder(mInflater.inflate(R.layout.item_category_debt_list_opertion_seperator, parentViewGroup, false))
            PARENT_HEADER -> DebtPaymentViewHolder(mInflater.inflate(R.layout.item_rv_category_debt_header, parentViewGroup, false))
            PARENT_FILTER -> DebtFilterViewHolder(mInflater.inflate(R.layout.item_sms_filter, parentViewGroup, false))
            else -> DebtDateViewHolder(mInflater.inflate(R.layout.item_category_debt_list_opertion_seperator, parentViewGroup, false))

        }
    }

    @UiThread
    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ChildViewHolder<*> {
        val recipeView = mInflater.inflate(R.layout.item_rv_category_debt_child, childViewGroup, false)
        return DebtRepaymentViewHolder(recipeView)
    }

    @UiThread
    override fun onBindParentViewHolder(
        parentViewHolder: ParentViewHolder<*, *>,
        parentPosition: Int, parentListItem: DebtItem
    ) {


        // The holder's class decides which cast is applied to parentListItem. The item must be the
        // class that getParentViewType mapped to this type, or the cast throws ClassCastException.
        if (parentViewHolder is DebtDateViewHolder) {
            parentViewHolder.bind(parentListItem as DebtDateItem, labelToday, labelYesterday, labelTomorrow)
        } else if (parentViewHolder is DebtPaymentViewHolder) {
            parentViewHolder.bind(parentListItem as DebtPaymentItem, doubleValue, currency, labelBorrowed, labelLent, labelRedeemed, labelClosed, labelDeadline, colorRed, colorGreen)

        } else if (parentViewHolder is DebtFilterViewHolder) {
            parentViewHolder.bind(parentListItem as DebtFilterItem, colorText)
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: ChildViewHolder<*>,
        parentPosition: Int, childPosition: Int, childListItem: DebtRepaymentItem
    ) {

        // getChildViewType always returns CHILD, so every child holder was created as a
        // DebtRepaymentViewHolder.
        val repaymentViewHolder = childViewHolder as DebtRepaymentViewHolder


        repaymentViewHolder.bind(childListItem, doubleValue)

    }

    override fun getParentViewType(parentPosition: Int): Int {

        // For example, a DebtFilterItem at position 3 yields PARENT_FILTER (2). Any other DebtItem
        // subclass yields 0, which is the same value as PARENT_SEPERATOR.
        return if (items[parentPosition] is DebtPaymentItem) PARENT_HEADER else if (items[parentPosition] is DebtDateItem) PARENT_SEPERATOR else if (items[parentPosition] is DebtFilterItem) PARENT_FILTER else 0
    }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        return CHILD
    }

    override fun isParentViewType(viewType: Int): Boolean {
        // Of the four constants, only CHILD (3) returns false, and that is how the library tells
        // parent rows from child rows.
        return viewType == PARENT_HEADER || viewType == PARENT_SEPERATOR || viewType == PARENT_FILTER
    }


    /**
     * Appends all models and refreshes every parent at once instead of notifying each insert.
     */
    fun addItems(model: List<DebtItem>) {
        items.addAll(model)
        notifyParentDataSetChanged(true)
    }

    /**
     * A pos of -1 means nothing is removed. For example, with 5 items, pos 2 and a list of two,
     * index 2 is removed (size 4), then the new items land at 4 and 5, and each gets its own
     * insert notification.
     */
    fun addItem(list: MutableList<DebtItem>, pos: Int) {
        items.let {
            if (pos != -1) {
                it.removeAt(pos)
                notifyParentRemoved(pos)
            }
            list.forEach { item ->
                it.add(item)
                notifyParentInserted(it.size - 1)
            }
        }

    }
}
