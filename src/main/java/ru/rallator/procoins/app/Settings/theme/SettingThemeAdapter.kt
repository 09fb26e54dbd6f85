/*
 * Shows a fixed list of theme choices in a RecyclerView, one row per item inflated from the
 * item_language layout. Each row shows the item's name resource and hides the tv_chr text view.
 * There is a single view type, so every row uses ViewHolderItem.
 */
package ru.`rallator`.procoins.app.Settings.theme

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.`rallator`.procoins.app.R

class SettingThemeAdapter(items: List<SettingThemeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<SettingThemeItem> = items
    override fun getItemViewType(position: Int): Int {return 0}

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_language, viewGroup, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder only ever returns a ViewHolderItem.
        val viewHolderItem = viewHolder as ViewHolderItem?
        viewHolderItem!!.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolderItem constructor(private val v: View) : RecyclerView.ViewHolder(v) {

        fun bind(data: SettingThemeItem) {
            // Both views are looked up again on every bind rather than kept in the holder.
            val tvName = v.findViewById<TextView>(R.id.tv_name)
            tvName.text = v.context.resources.getString(data.nameRes)
            val tvChr = v.findViewById<TextView>(R.id.tv_chr)
            // This is set on every bind, so a recycled row never shows tv_chr.
            tvChr.visibility = View.GONE
        }

    }
}
