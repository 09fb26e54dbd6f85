/*
 * Builds and shows a popup menu anchored to a view and styled with PopupDefaultStyle, with one
 * entry per ItemPopupMenu and clicks passed to the given listener.
 */
package ru.`rallator`.procoins.app.extension

import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.View

import ru.`rallator`.procoins.app.R

fun Context.showPopupMenu(view: View, list: MutableList<ItemPopupMenu>, onClickItem: PopupMenu.OnMenuItemClickListener) {
    val wrapper = ContextThemeWrapper(this, R.style.PopupDefaultStyle)
    val menu = PopupMenu(wrapper, view)
    list.forEach {
        // Group id, item id and order go straight into Menu.add.
        menu.menu.add(it.groupId, it.id, it.order, it.name)
    }
    menu.setOnMenuItemClickListener(onClickItem)
    menu.show()
}
