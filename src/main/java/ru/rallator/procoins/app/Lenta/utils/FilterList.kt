/*
 * Groups operations and narrows those groups by search text. groupList buckets operations by a
 * date key and gives each bucket a signed total. filterList keeps, within each existing group,
 * only the operations whose combined text contains a query, and drops groups left empty. The two
 * calls share no state, so either can run alone.
 */
package ru.`rallator`.procoins.app.Lenta.utils

import android.content.Context
import android.text.TextUtils

import ru.`rallator`.procoins.app.Lenta.AdapterList.ItemOperation
import ru.`rallator`.procoins.app.Lenta.AdapterList.ItemSeperator
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.TagsManager

class FilterList {

    /**
     * Groups follow the order in which their keys first appear, because mutableMapOf keeps
     * insertion order.
     */
    public fun groupList(originalList: List<ItemOperation>, period: Int, category: Int, CURRENCY: String): List<ItemSeperator> {
        val map = mutableMapOf<String, MutableList<ItemOperation>>()
        for (operation in originalList) {
            // periods 0 and 1 group by the full date, the others by its first 8 characters
            val date: String = when (period) {
                0 -> {
                    operation.date
                }
                1 -> {
                    operation.date
                }
                else -> {
                    // This throws if a date is shorter than 8 characters.
                    operation.date.substring(0, 8)
                }
            }
            val list = map[date] ?: mutableListOf()
            list.add(operation)
            map[date] = list
        }
        return map.entries.map {
            var value = 0.0
            for (operation in it.value) {
                // Transfers count toward the total only when category is 3, and minus entries
                // subtract. For example, +100, a minus 30 and a transfer of 50 with category 1
                // total 70.
                if (!(operation.type == "transfer" && category != 3)) {// перевод
                    value += if (!operation.minus) operation.value else -operation.value
                }
            }
            // The key serves as both dateStart and date.
            ItemSeperator(it.key, it.key, value, CURRENCY, it.value)
        }
    }

    public fun filterList(context: Context, originalList: List<ItemSeperator>, text: String, CURRENCY: String): List<ItemSeperator> {
        return originalList.mapNotNull { item ->
            val childList = arrayListOf<ItemOperation>()
            item.childList.forEach { child ->
                val operation = child as ItemOperation
                val s = StringBuilder()
                s.append(operation.name)
                s.append(operation.subcategory)
                s.append(operation.description)
                s.append(operation.value)
                for (tag in TagsManager.getInstance(context).getTagsName(operation.tags))
                    s.append(tag)
                s.append(MyApplication.DoubleToStr(operation.value, 2, CURRENCY))
                s.append(DoubleValue.newBuilder(context, operation.value).setCurrency(CURRENCY).build().getValueStringSeparator(true))
                // An operation is kept when the text is empty or the lowercased combined string
                // contains it.
                if (!(!s.toString().toLowerCase().contains(text.toLowerCase()) and !TextUtils.isEmpty(text)))
                    childList.add(operation)
            }
            // The value comes from the input group and is not recomputed from the children that
            // were kept.
            if (childList.size != 0) ItemSeperator(item.dateStart, item.date, item.value, item.currency, childList) else null
        }
    }

}
