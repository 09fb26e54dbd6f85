/*
 * Shows a RecyclerView list of Item rows, each bound by ItemViewHolder with a shared number
 * formatter, the currency and two alternating background colours. The adapter reads the items list
 * it was given directly, so addItem and addItems change that same list and then redraw every row.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.holder.ItemViewHolder
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Item
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class ListAdapter(private val context: Context,
                  val items: MutableList<Item>,
                  private val currency: String) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * One builder serves every row, and each bind sets its value and currency again before
     * building.
     */
    private val doubleValue: DoubleValue.Builder = DoubleValue.newBuilder(context, 0.0)

    private val color1 = ContextCompat.getColor(context, R.color.white)
    /**
     * ItemViewHolder gives even adapter positions color1 and odd positions color2.
     */
    private val color2 = ContextCompat.getColor(context, R.color.theme_menu)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_credit, viewGroup, false))


    override fun onBindViewHolder(vhItem: ItemViewHolder, pos: Int) {
        vhItem.bind(items[pos], doubleValue, currency, color1, color2)
    }

    /**
     * position must lie in 0..items.size, or the list throws IndexOutOfBoundsException.
     */
    fun addItem(position: Int, model: Item) {
        items.add(position, model)
        notifyDataSetChanged()
    }

    fun addItems(model: MutableList<Item>) {
        items.addAll(model)
        notifyDataSetChanged()
    }
}
