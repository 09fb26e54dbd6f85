/*
 * Base for list holders: bind fills a row from untyped data, and getItem exposes one view.
 */
package ru.`rallator`.procoins.app.main.list.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: Any, page: Int, position: Int)

    abstract fun getItem(): View
}
