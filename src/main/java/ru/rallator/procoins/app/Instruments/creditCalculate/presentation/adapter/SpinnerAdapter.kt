/*
 * Renders a list of strings for a Spinner, using the item_spinner_credit layout for both the
 * closed view and the dropdown rows.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import ru.`rallator`.procoins.app.R

/**
 * items is the same list given to ArrayAdapter, so the text shown matches what the base adapter
 * counts.
 */
class SpinnerAdapter(context: Context, resourceId: Int, val items: MutableList<String>)
    : ArrayAdapter<String>(context, resourceId, items) {

    override fun getDropDownView(position: Int, cnvtView: View?, prnt: ViewGroup) = getCustomView(position, cnvtView, prnt)

    override fun getView(pos: Int, cnvtView: View?, prnt: ViewGroup) = getCustomView(pos, cnvtView, prnt)

    /**
     * Both overrides land here, so the closed spinner and its dropdown look alike, and
     * items[position] fills tv_name.
     */
    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val row = inflater.inflate(R.layout.item_spinner_credit, parent, false)
        (row.findViewById(R.id.tv_name) as TextView).text = items[position]

        return row
    }

}
