/*
 * Shows a list of Item models in a RecyclerView. Each model subclass maps to a view-type id, and
 * each id maps to a holder class, all inflated from the same item layout. Binding passes the
 * model, page and position to the holder. On page 0, while the guide is showing, each bound row
 * records its window location once laid out. Position 1's location then goes to the guide, chosen
 * by the first item's type.
 */
package ru.`rallator`.procoins.app.main.list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver

import ru.`rallator`.procoins.app.Modules.Guide.Guide
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.main.list.holder.AddViewHolder
import ru.`rallator`.procoins.app.main.list.holder.CreditViewHolder
import ru.`rallator`.procoins.app.main.list.holder.DebtViewHolder
import ru.`rallator`.procoins.app.main.list.holder.EmptyViewHolder
import ru.`rallator`.procoins.app.main.list.holder.ExpenseViewHolder
import ru.`rallator`.procoins.app.main.list.holder.MainViewHolder
import ru.`rallator`.procoins.app.main.list.holder.PremiumViewHolder
import ru.`rallator`.procoins.app.main.list.holder.ProfitViewHolder
import ru.`rallator`.procoins.app.main.list.holder.PurseViewHolder
import ru.`rallator`.procoins.app.main.list.holder.TargetViewHolder
import ru.`rallator`.procoins.app.main.list.model.Item
import ru.`rallator`.procoins.app.main.list.model.ItemAdd
import ru.`rallator`.procoins.app.main.list.model.ItemCredit
import ru.`rallator`.procoins.app.main.list.model.ItemDebt
import ru.`rallator`.procoins.app.main.list.model.ItemExpense
import ru.`rallator`.procoins.app.main.list.model.ItemPremium
import ru.`rallator`.procoins.app.main.list.model.ItemProfit
import ru.`rallator`.procoins.app.main.list.model.ItemPurse
import ru.`rallator`.procoins.app.main.list.model.ItemTarget

/**
 * items is held by reference, so changes made by the adapter reach the caller's list. page is
 * passed to every bind, and only page 0 takes part in the guide.
 */
class MainListAdapter(private val context: Context, private var items: MutableList<Item>,private val page:Int) : RecyclerView.Adapter<MainViewHolder>() {
   /**
    * Keyed by adapter position. Each value is x and y in window coordinates, then half the
    * measured width and height: a 200x80 view at (16, 300) gives [16, 300, 100, 40].
    */
   private val coordinate: MutableMap<Int, IntArray> = HashMap()
    private val colorFill = ContextCompat.getColor(context, R.color.budget_full)

    /**
     * Check order matters only if one model type extends another; any Item matching none of these
     * becomes EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ItemPurse -> PURSE
            is ItemExpense -> EXPENSE
            is ItemDebt -> DEBT
            is ItemProfit -> PROFIT
            is ItemTarget -> TARGET
            is ItemAdd -> ADD
            is ItemPremium -> PREMIUM
            is ItemCredit -> CREDIT
            else -> EMPTY
        }
    }

   /**
    * Every branch inflates the same layout and only the holder class differs; an unknown id falls
    * back to EmptyViewHolder.
    */
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return when (viewType) {
            PURSE -> PurseViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            EXPENSE -> ExpenseViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            DEBT -> DebtViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            PROFIT -> ProfitViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            TARGET -> TargetViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            ADD -> AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            PREMIUM -> PremiumViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            CREDIT -> CreditViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
            else -> EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: MainViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Binding comes first, so the row is filled even when the guide checks below return early.
        holder.bind(items[position],page,position)


        // The guide work runs only when a Guide instance exists, the guide is showing and this is
        // page 0.
        if (Guide.getInstance() == null) return
        val guide = Guide.getInstance()
        if (!guide.isShowGuide()) return
        if(page!=0) return
        // The location is known only after layout, so a listener is added on each bind. It uses
        // the position captured when bind was called.
        holder.getItem().viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, and older versions need
                // the older name. Removing the listener first means it handles a single layout
                // pass.
                if (Build.VERSION.SDK_INT < 16) {
                    holder.getItem().viewTreeObserver.removeGlobalOnLayoutListener(this)
                } else {
                    holder.getItem().viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                val location = IntArray(2)

                holder.getItem().getLocationInWindow(location)
                val x = location[0]
                val y = location[1]
                // Overwrites any earlier entry for this position, so a rebound row stores its
                // latest location.
                coordinate[position] = intArrayOf(x, y, holder.getItem().measuredWidth / 2, holder.getItem().measuredHeight / 2)
                // Only position 1 is reported to the guide: the purse list's as the purse, the
                // expense list's as the expense.
                if (position == 1) when (items[0]) {
                    is ItemPurse -> Guide.getInstance().setCoordinatePurse(coordinate[position])
                    is ItemExpense -> Guide.getInstance().setCoordinateExpense(coordinate[position])
                }
            }
        })
    }

    override fun getItemCount(): Int = items.size

    /**
     * Inserts the item and notifies only that insertion, so existing rows keep their views;
     * position must be within 0..size.
     */
    fun addItem(position: Int, data: Item) {
        items.add(position, data)
        notifyItemInserted(position)
    }
    /**
     * Returns the adapter's own list rather than a copy, so changes made through it bypass the
     * notify calls.
     */
    fun getItems(): MutableList<Item>? = items
    /**
     * Replaces only the list reference and makes no notify call, so refreshing the RecyclerView is
     * left to the caller.
     */
    fun setItems(items:MutableList<Item>){
        this.items=items
    }
    /**
     * Null until the layout listener has run for that position on page 0 while the guide was
     * showing.
     */
    fun getCoordinate(pos:Int) = coordinate[pos]

}

/**
 * View-type ids returned by getItemViewType and matched in onCreateViewHolder; each must stay
 * distinct.
 */
private const val PURSE = 0
private const val EXPENSE = 1
private const val DEBT = 2
private const val PROFIT = 3
private const val TARGET = 4
private const val ADD = 5
private const val PREMIUM = 6
private const val EMPTY = 7
private const val CREDIT = 8
