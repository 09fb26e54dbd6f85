/*
 * Extracts the amount written next to a currency marker in free text. The message is normalised,
 * and then parseMoneyValue picks one of two private parse overloads based on the form of the
 * marker spec. Both overloads scan candidate substrings and keep the first one that fits a
 * separator pattern, has no digit right before it and can be read by DoubleParse. They return that
 * candidate trimmed, or an empty string when nothing fits.
 */
package ru.`rallator`.procoins.app.Classes

import ru.`rallator`.procoins.app.extension.indexesOf

class MoneyParseConverter {

    companion object {
        private const val REGEX_PARAMS = "','"
        private const val PART_REGEX_PARAMS = "'"
        /**
         * This is the same sentinel that DoubleParse.parseDouble returns for unreadable input.
         */
        private const val VALUE_ERROR: Double = -1.0

        private val MATCHES_NOT_INT = "^\\d$".toRegex()

        /**
         * These are DoubleParse's forms with the fraction made optional, so both integers and
         * decimals pass.
         */
        private val MATCHES_1 = "^(([1-9]\\d{0,2}(,\\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})?$".toRegex()
        private val MATCHES_2 = "^(([1-9]\\d{0,2}( \\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})?$".toRegex()
        private val MATCHES_3 = "^(([1-9]\\d{0,2}(\\.\\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})?$".toRegex()
        private val MATCHES_4 = "^(([1-9]\\d{0,2}( \\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})?$".toRegex()
        private val MATCHES_5 = "^(([1-9]\\d{0,2}('\\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})?$".toRegex()
        private val MATCHES_6 = "^(([1-9]\\d{0,2}('\\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})?$".toRegex()

        fun parseMoneyValue(message: String, paramsParse: String): String {
            val clearMessage = clearTrimAndParagraph(clearInvalidSpace(message))
            // A spec such as "'$','USD'" splits into "$" and "USD" for the two-marker overload,
            // and only the first two parts are used. Any other spec becomes a single marker with
            // its quotes removed.
            return if (paramsParse.contains(REGEX_PARAMS)) {
                val parts = paramsParse.split(REGEX_PARAMS.toRegex()).map { it.replace("'", "") }
                parse(parts.toTypedArray(), clearTrimAndParagraph(clearMessage))
            } else {
                parse(paramsParse.replace("'", ""), clearTrimAndParagraph(clearMessage))
            }
        }

        private fun parse(params: String, message: String) : String {

            val startIndex = message.indexOf(params);
            if (startIndex >= 0) {
                // Every candidate ends where the first occurrence of the marker starts, and
                // candidates are tried longest first. A number is therefore found only when it
                // directly precedes the marker: in "total 1 234,50RUB", the candidate from index
                // 6, "1 234,50", is the first one to pass.
                for (start in 0..startIndex) {
                    val str = message.substring(start, startIndex);
                    if ((checkMatches(str)) && (checkBeforeChar(message.substring(start, startIndex), message.substring(0, startIndex))) && (DoubleParse.parseDouble(message.substring(start, startIndex)) != VALUE_ERROR)) {
                        return message.substring(start, startIndex).trim()
                    }
                }
            }
            return "";
        }

        private fun parse(currency: Array<String>, message: String) : String {

            val indexS = message.indexOf(currency[0]);
            if (indexS == -1)
                return ""

            val str0 = message.substring(indexS);
            // These are the positions of the end marker from the start marker onward, shifted by
            // indexS into message positions.
            var indexesE = str0.indexesOf(currency[1]).map { it + indexS }

            indexesE.forEach {
                if (indexS + 1 <= it) {
                    // This span begins one character after indexS, so a longer start marker stays
                    // partly inside str. Its suffixes are tried longest first.
                    val str = message.substring(indexS + 1, it);
                    for (startIndex in 0..str.length) {
                        val sst = str.substring(startIndex, str.length)
                        if ((checkMatches(sst)) && (checkBeforeChar(str.substring(startIndex, str.length), message.substring(0, it))) && (DoubleParse.parseDouble(str.substring(startIndex, str.length)) != VALUE_ERROR)) {
                            return str.substring(startIndex, str.length).trim()
                        }
                    }
                }
            }

            // If no span between the markers holds a number, the end marker is tried alone, as in
            // the single-marker case.
            return parse(currency[1], message)
        }

        private fun checkMatches(value: String) : Boolean {
            return  value.matches(MATCHES_1) ||
                    value.matches(MATCHES_2) ||
                    value.matches(MATCHES_3) ||
                    value.matches(MATCHES_4) ||
                    value.matches(MATCHES_5) ||
                    value.matches(MATCHES_6)
        }

        /**
         * Rejects a candidate right after a digit, so "34" is not taken from "1234". The position
         * used is the last occurrence of value in message, which callers cut at the candidate's end.
         */
        private fun checkBeforeChar(value: String, message: String) : Boolean {
            val posFrom = message.lastIndexOf(value)
            val before = message.substring(0, posFrom)

            if (before.isEmpty())
                return true

            val strBefore = before.last().toString()

            return !strBefore.matches(MATCHES_NOT_INT)
        }

        private fun clearTrimAndParagraph(message: String) : String {
            return message.trim().replace("\n", "")
        }
        private fun clearInvalidSpace(message: String) : String {
            // Non-breaking spaces become plain spaces so that the space-separated patterns can
            // match them.
            return message.replace('\u00a0', ' ').replace(' ', ' ').replace(',', ',')
        }
    }
}
