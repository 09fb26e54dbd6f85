/*
 * Callback contract with a single method that receives an integer count.
 */
package ru.`rallator`.procoins.app.Lenta.listener

interface FilterListListener {
    fun filteredList(count: Int)
}
