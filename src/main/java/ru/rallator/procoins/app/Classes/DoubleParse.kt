package ru.`rallator`.procoins.app.Classes

class DoubleParse {

    companion object {
        /**
         * Patterns 1 to 6 require 1 to 8 fractional digits; the integer part is either 1 to 3
         * digits followed by three-digit groups, or a digit run with no leading zero unless it is
         * a lone digit.
         */
        private val MATCHES_1 = "^(([1-9]\\d{0,2}(,\\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})$".toRegex()
        private val MATCHES_2 = "^(([1-9]\\d{0,2}( \\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})$".toRegex()
        private val MATCHES_3 = "^(([1-9]\\d{0,2}(\\.\\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})$".toRegex()
        private val MATCHES_4 = "^(([1-9]\\d{0,2}( \\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})$".toRegex()
        private val MATCHES_5 = "^(([1-9]\\d{0,2}('\\d{3})*)|(([1-9]\\d*)?\\d))(,\\d{1,8})$".toRegex()
        private val MATCHES_6 = "^(([1-9]\\d{0,2}('\\d{3})*)|(([1-9]\\d*)?\\d))(\\.\\d{1,8})$".toRegex()

        /**
         * Patterns 7 to 10 are the same integer forms without a fraction.
         */
        private val MATCHES_7 = "^(([1-9]\\d{0,2}(,\\d{3})*)|(([1-9]\\d*)?\\d))$".toRegex()
        private val MATCHES_8 = "^(([1-9]\\d{0,2}( \\d{3})*)|(([1-9]\\d*)?\\d))$".toRegex()
        private val MATCHES_9 = "^(([1-9]\\d{0,2}(\\.\\d{3})*)|(([1-9]\\d*)?\\d))$".toRegex()
        private val MATCHES_10 = "^(([1-9]\\d{0,2}('\\d{3})*)|(([1-9]\\d*)?\\d))$".toRegex()

        fun parseDouble(value: String) : Double {

            if (value.isEmpty())
                return -1.0;

            // The first match wins: "1.234" meets MATCHES_1 and gives 1.234, while "1.234.567"
            // fails every fractional pattern and MATCHES_9 gives 1234567.0.
            return when  {
                value.matches(MATCHES_1) -> value.replace(",", "").toDouble()
                value.matches(MATCHES_2) -> value.replace(" ", "").toDouble()
                value.matches(MATCHES_3) -> value.replace(".", "").replace(",", ".").toDouble()
                value.matches(MATCHES_4) -> value.replace(" ", "").replace(",", ".").toDouble()
                value.matches(MATCHES_5) -> value.replace("'", "").replace(",", ".").toDouble()
                value.matches(MATCHES_6) -> value.replace("'", "").toDouble()
                value.matches(MATCHES_7) -> value.replace(",", "").toDouble()
                value.matches(MATCHES_8) -> value.replace(" ", "").toDouble()
                value.matches(MATCHES_9) -> value.replace(".", "").toDouble()
                value.matches(MATCHES_10) -> value.replace("'", "").toDouble()
                else -> -1.0;
            }
        }
    }
}
