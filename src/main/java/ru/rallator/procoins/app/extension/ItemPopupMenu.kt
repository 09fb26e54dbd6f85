/*
 * One popup menu entry: its group, id, sort order and title.
 */
package ru.`rallator`.procoins.app.extension

data class ItemPopupMenu(val groupId: Int, val id: Int, val order: Int, val name: String)
