/*
 * A placeholder row: bind draws nothing and getItem returns the whole item view, because there is
 * no icon.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.view.View

class EmptyViewHolder(itemView: View) : MainViewHolder(itemView) {
    override fun getItem(): View {
        return itemView
    }

    override fun bind(data: Any, page: Int, position: Int) {
        //nothing
    }
}
