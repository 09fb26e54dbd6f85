/*
 * Builds each page of a view pager as a five-column grid of category cells, pads each page with
 * empty cells up to a fixed count, and opens a screen that matches the tapped cell. Each Pager
 * holds a mutable item list that is shared with its grid adapter, so values changed through
 * updateItemValue show up once the adapters are notified. The adapter field points at the grid
 * adapter of one page: instantiateItem sets it and setPrimaryItem replaces it, so getCoordinate
 * and updateItemValue act on whichever page was built or selected last.
 */
package ru.`rallator`.procoins.app.main.pager.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import ru.`rallator`.procoins.app.Category.ActivityCategory
import ru.`rallator`.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsActivity
import ru.`rallator`.procoins.app.CategoryOperations.ActivityCategoryListOperation
import ru.`rallator`.procoins.app.Components.RecyclerView.RecyclerItemClickListener
import ru.`rallator`.procoins.app.Other.DB.Tables.Category
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Shop.ActivityShop
import ru.`rallator`.procoins.app.main.list.MainListAdapter
import ru.`rallator`.procoins.app.main.list.Pager
import ru.`rallator`.procoins.app.main.list.model.Item
import ru.`rallator`.procoins.app.main.list.model.ItemAdd
import ru.`rallator`.procoins.app.main.list.model.ItemCredit
import ru.`rallator`.procoins.app.main.list.model.ItemDebt
import ru.`rallator`.procoins.app.main.list.model.ItemEmpty
import ru.`rallator`.procoins.app.main.list.model.ItemExpense
import ru.`rallator`.procoins.app.main.list.model.ItemPremium
import ru.`rallator`.procoins.app.main.list.model.ItemProfit
import ru.`rallator`.procoins.app.main.list.model.ItemPurse
import ru.`rallator`.procoins.app.main.list.model.ItemTarget

/**
 * count is the number of cells per page. type is sent only to the category creation screen opened
 * by the add cell.
 */
class MainPagerAdapter(private val mContext: Context, private var items: List<Pager>, private val count: Int, private val type: Category.Type) : PagerAdapter() {
    /**
     * Holds the list adapter of the page the pager marks as primary, or of the page most recently
     * built by instantiateItem until then. Calling updateItemValue or getCoordinate before any page is built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MainListAdapter

    /**
     * Only swaps the list. Pages keep showing old data until the caller runs notifyDataSetChanged.
     */
    fun setItems(items: List<Pager>) {
        this.items = items
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Casts the cell to Item and reads its value for profit, purse, expense, debt and target
     * cells. Every other cell type yields 0.0. A page or pos outside the lists throws
     * IndexOutOfBoundsException.
     */
    fun getValueItem(page: Int, pos: Int): Double {
        val item = items[page].items[pos] as Item
        return when (item) {
            is ItemProfit -> item.value
            is ItemPurse -> item.value
            is ItemExpense -> item.value
            is ItemDebt -> item.value
            is ItemTarget -> item.value
            else -> 0.0
        }
    }

    /**
     * Changes the shared item in place, then refreshes cell pos on the current adapter, whatever
     * page was passed. notifyDataSetChanged then rebuilds every page, because getItemPosition
     * answers POSITION_NONE.
     */
    fun updateItemValue(page: Int, pos: Int, value: Double) {
        (items[page].items[pos] as Item).updateValue(value)
        adapter.notifyItemChanged(pos)
        notifyDataSetChanged()
    }

    /**
     * Goes to the current page's adapter, so the result depends on which page was built or
     * selected last.
     */
    fun getCoordinate(pos: Int): IntArray? {
        return adapter.getCoordinate(pos)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // Inflated with no parent, so the page is attached by hand with addView below.
        val layout = inflater.inflate(R.layout.content_rv, null)

        // Pad the page with empty cells so that it always holds exactly `count` items
        if (items[position].items.size < count) {
            // The ItemEmpty cells go into the Pager's own list, so they stay there across
            // rebuilds. For example, count 15 with 10 items adds 5 empty cells. A page with more
            // than count items is left unchanged.
            while (items[position].items.size != count) {
                items[position].items.add(ItemEmpty())
            }
        }
        val rv = layout.findViewById<View>(R.id.recycler_view) as RecyclerView
        rv.setHasFixedSize(true)
        // Five columns, so a count of 15 fills three rows.
        rv.layoutManager = GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false)
        // This can briefly point at a neighbouring page that the pager builds ahead of time, until
        // setPrimaryItem corrects it.
        adapter = MainListAdapter(mContext, items[position].items, position)
        rv.adapter = adapter
        // The outer position selects this page's list, and position2 is the tapped cell inside
        // that page.
        rv.addOnItemTouchListener(RecyclerItemClickListener(mContext, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(v: View?, position2: Int) {
                val item = items[position].items[position2] as Item
                // Padding cells ignore taps.
                if (item !is ItemEmpty) {
                    if (item is ItemPremium) {
                        val intent = Intent(mContext, ActivityShop::class.java)
                        mContext.startActivity(intent)
                    } else if (item is ItemAdd) {
                        val intent = Intent(mContext, ActivityCategory::class.java)
                        // The category enum is passed by its name string.
                        intent.putExtra("type", type.name)
                        mContext.startActivity(intent)
                    } else {
                        // Debt and credit cells open the debt operations screen, and profit,
                        // purse, expense and target cells open the operation list. Each sends the
                        // cell's id, value and type as extras.
                        when (val item = items[position].items[position2] as Item) {
                            is ItemProfit -> {
                                val intent = Intent(mContext, ActivityCategoryListOperation::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                            is ItemPurse -> {
                                val intent = Intent(mContext, ActivityCategoryListOperation::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                            is ItemExpense -> {
                                val intent = Intent(mContext, ActivityCategoryListOperation::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                            is ItemDebt -> {
                                val intent = Intent(mContext, CategoryDebtOperationsActivity::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                            is ItemTarget -> {
                                val intent = Intent(mContext, ActivityCategoryListOperation::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                            is ItemCredit -> {
                                val intent = Intent(mContext, CategoryDebtOperationsActivity::class.java)
                                intent.putExtra("id", item.id)
                                intent.putExtra("value", item.value)
                                intent.putExtra("type", item.type)
                                mContext.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }))
        // The inflated root serves as the page key, so isViewFromObject matches by equality
        // against the same view.
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Expects the root of content_rv to be a LinearLayout. Any other root type throws
        // ClassCastException.
        container.removeView(obj as LinearLayout)
    }

    /**
     * Points the adapter field at the grid of the page now shown.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        val rv = (obj as View).findViewById<RecyclerView>(R.id.recycler_view)
        adapter = rv.adapter as MainListAdapter
    }

    /**
     * Marks every page as stale, so any data change recreates all pages and pads them again.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
