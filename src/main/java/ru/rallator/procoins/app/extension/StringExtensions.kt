/*
 * Returns every start index of word in the string, overlapping matches included.
 */
package ru.`rallator`.procoins.app.extension

fun String.indexesOf(word: String): List<Int> {
    // offset of the current remainder within the original string
    var ind = 0
    val list = mutableListOf<Int>()
    var str = this
    while (str.isNotEmpty() && str.indexOf(word) != -1) {
        list.add(ind + str.indexOf(word))
        val index = str.indexOf(word)
        if (str.length != index) {
            // Moving just one character past the match is what finds overlaps:
            // "aaa".indexesOf("aa") gives [0, 1].
            ind += index + 1
            str = str.substring(index + 1)
        }
        else return list
    }
    return list
}
