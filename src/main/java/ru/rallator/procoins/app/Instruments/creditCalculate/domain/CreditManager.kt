/*
 * Builds a month-by-month loan repayment schedule, either annuity (equal payments) or differential
 * (equal principal parts). run() fills the private items list from the constructor parameters
 * alone, and convertToPage, getAmountInterest and getPaymentAmount read that list, so they give
 * empty or zero results until run() succeeds. getListPayment instead recomputes a schedule that
 * also takes actual payments (date to amount) into account, returns it without storing it, and
 * getOverpayment and getPayment summarise such a returned list.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.domain

import android.content.Context

import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.absoluteValue
import kotlin.math.pow

import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Item
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.ItemCreditDetail
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Page
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.Manager.DateManager

class CreditManager(
    private val creditValue: Double,
    interestRate: Double,
    private val countMonth: Int,
    private val typeCredit: TypeCredit,
    private val dateStart: String = DateManager.getTodayString()
) {

    /**
     * The annual percentage becomes a monthly fraction, for example 12 becomes 12 / 100 / 12 =
     * 0.01, and a zero rate stays 0.0 so the annuity formula can take its no-interest branch.
     */
    private var interestRate = interestRate.takeIf { it != 0.0 }?.div(100)?.div(12.0) ?: 0.0

    /**
     * Replaced only by run(), and only when both the amount and the month count are positive.
     */
    private var items: List<ItemCreditDetail> = emptyList()

    enum class TypeCredit {
        Differential, Annuity;
        companion object {
            /**
             * Null, empty or "0" gives Annuity; any other text must match a constant name after
             * trimming, or valueOf throws IllegalArgumentException.
             */
            fun parse(name: String?): TypeCredit {
                return if(name.isNullOrEmpty() || name == "0") {
                    Annuity
                } else {
                    valueOf(name.trim())
                }
            }
        }
    }

    /**
     * Splits the stored schedule into four pages (balance, interest, repaid principal, payment),
     * each with one dated Item per schedule entry in the same order.
     */
    fun convertToPage(context: Context): List<Page> {
        val list = mutableListOf<Page>()
        val listBal = mutableListOf<Item>()
        val listPerc = mutableListOf<Item>()
        val listRepaid = mutableListOf<Item>()
        val listPayment = mutableListOf<Item>()

        items.indices.forEach { i ->
            val date = DateManager.parseLongToString(items[i].date.time)
            val bal = items[i].loanBalance
            val perc = items[i].percentage
            val repaid = items[i].repaidDebt
            val payment = items[i].repaymentDebt

            listBal.add(Item(date, bal))
            listPerc.add(Item(date, perc))
            listRepaid.add(Item(date, repaid))
            listPayment.add(Item(date, payment))
        }

        list.add(Page(context.resources.getString(R.string.credit_12), listBal))
        list.add(Page(context.resources.getString(R.string.credit_13), listPerc))
        list.add(Page(context.resources.getString(R.string.credit_14), listRepaid))
        list.add(Page(context.resources.getString(R.string.credit_15), listPayment))

        return list
    }

    //итого уплачено процентов
    fun getAmountInterest(): Double {
        // Annuity entries store interest as negative numbers and differential entries as positive,
        // so absoluteValue gives the same total for both.
        return if(items.isEmpty()) 0.0 else items.sumByDouble { it.percentage }.absoluteValue
    }

    //итого выплат
    fun getPaymentAmount(): Double {
        return if(items.isEmpty()) 0.0 else items.sumByDouble { it.repaymentDebt }.absoluteValue
    }

    /**
     * An invalid amount or term returns early and leaves any previous schedule in place.
     */
    fun run() {
        if (creditValue <= 0 || countMonth <= 0) {
            return
        }

        items = when (typeCredit) {
        TypeCredit.Annuity -> { calculateAnnuity() }
        TypeCredit.Differential -> { calculateDifferential() }
        }
    }

    private fun calculateAnnuity(factPaymentMap: Map<Date, Double> = mapOf()): ArrayList<ItemCreditDetail> {
        val today = Calendar.getInstance()
        // Stepping back one month makes the first loop iteration land exactly on dateStart.
        val calendar = Calendar.getInstance().apply {
            time = DateManager.parseDate(dateStart)
            add(Calendar.MONTH, -1)
        }

        val list = ArrayList<ItemCreditDetail>()
        var leftCredit = creditValue

        var monthPayment =
            if (interestRate == 0.0) creditValue / countMonth
            else {
                // Standard annuity factor; for 1200 over 12 months at 0.01 per month, 1.01^12 ≈
                // 1.1268, giving 1200 × 0.01127 / 0.1268 ≈ 106.62 per month.
                leftCredit *
                        (((interestRate * (1 + interestRate).pow(countMonth.toDouble())) /
                                ((interestRate + 1).pow(countMonth.toDouble()) - 1)))
            }

        (1..countMonth).forEach {
            val prevDate = calendar.time
            calendar.add(Calendar.MONTH, 1)

            // Sums actual payments made strictly inside this month, which are treated as early
            // repayments before interest is charged.
            val passedPayment = getValueByFactPaymentMap(factPaymentMap, prevDate, calendar.time)
            //фактические рассчеты дата заходит

            val monthPrecent: Double
            var partLeftDebt: Double

            // Actual payments replace the plan only for past months and only when any were
            // supplied; future months always follow the plan.
            if(calendar.time.before(today.time) && factPaymentMap.isNotEmpty()) {
                leftCredit -= passedPayment
                // если платеж пришел попающий в месяц но не первое числы то месяц считаем целым и проценты за него пойдут полные
                val factPayment = getValueByDate(factPaymentMap, calendar.time)

                // Interest is charged on the balance already reduced by early repayments, and
                // principal is whatever the payment on the due date leaves after interest.
                monthPrecent = getPercentDate(leftCredit, prevDate, calendar.time)
                partLeftDebt = factPayment - monthPrecent

                if (leftCredit - partLeftDebt < 0) {
                    partLeftDebt =
                        leftCredit + monthPrecent - monthPrecent
                }
            } else {
                monthPrecent = getPercentDate(leftCredit, prevDate, calendar.time)
                partLeftDebt = monthPayment - monthPrecent

                // Interest is day-based while the payment assumes a fixed monthly rate, so the
                // last payment is cut to the balance plus interest; monthPayment keeps that
                // reduced value for any later months.
                if (leftCredit - partLeftDebt < 0) {
                    monthPayment = leftCredit + monthPrecent
                    partLeftDebt = monthPayment - monthPrecent
                }
            }

            leftCredit -= partLeftDebt

            // Annuity rows store interest, principal and payment negated, unlike differential
            // rows.
            list.add(
                ItemCreditDetail(
                    calendar.time,
                    leftCredit,
                    (-1)*monthPrecent,
                    (-1)*partLeftDebt,
                    (-1)*monthPayment
                )
            )
        }
        return list
    }

    private fun calculateDifferential(factPaymentMap: Map<Date, Double> = mapOf()): ArrayList<ItemCreditDetail> {
        val today = Calendar.getInstance()
        val calendar = Calendar.getInstance().apply {
            time = DateManager.parseDate(dateStart)
            add(Calendar.MONTH, -1)
        }
        val list = ArrayList<ItemCreditDetail>()

        var monthPayment: Double
        // остаток долга, который делится поровну на оставшиеся месяцы
        var debtBase = creditValue
        var monthsLeft = countMonth

        var leftCredit = creditValue
        // Excess over the scheduled differential payment, carried into next month as an early
        // repayment.
        var errorPayment = 0.0 //ошибки рассчитов с прошлого месяца
        (1..countMonth).forEach { i ->
            val prevDate = calendar.time
            calendar.add(Calendar.MONTH, 1)

            val monthPercent: Double
            var partLeftDebt: Double
            if(calendar.time.before(today.time) && factPaymentMap.isNotEmpty()) {
                //фактические рассчеты дата заходит
                val passedPayment = getValueByFactPaymentMap(factPaymentMap, prevDate, calendar.time) + errorPayment
                val factPayment = getValueByDate(factPaymentMap, calendar.time)
                // если платеж пришел попающий в месяц но не первое числы то месяц считаем целым и проценты за него пойдут полные
                monthPercent = interestRate * leftCredit
                partLeftDebt = debtBase / monthsLeft
                monthPayment = monthPercent + partLeftDebt
                // A larger actual payment keeps the scheduled split and defers the surplus; a
                // smaller one keeps the full interest and shortens the principal part.
                if (factPayment > monthPayment) { //нужно перекидывать ошибки расчета ежемесячных платежей
                    errorPayment = factPayment - monthPayment
                } else {
                    partLeftDebt = factPayment - monthPercent
                    monthPayment = monthPercent + partLeftDebt
                    errorPayment = 0.0
                }
                leftCredit -= partLeftDebt + passedPayment // сумму этого месяца плюс досрочными погашениями

                // после досрочного погашения остаток делится на оставшиеся месяцы
                if (passedPayment != 0.0) {
                    monthsLeft = countMonth - i
                    debtBase = leftCredit
                }
            } else {
                // For 1200 over 12 months at 0.01: month 1 is 12 interest + 100 principal = 112,
                // and month 2 is 11 + 100 = 111.
                monthPercent = leftCredit * interestRate
                partLeftDebt = debtBase / monthsLeft
                monthPayment = monthPercent + partLeftDebt
                leftCredit -= partLeftDebt
            }

            list.add(
                ItemCreditDetail(
                    calendar.time,
                    leftCredit,
                    monthPercent,
                    partLeftDebt,
                    monthPayment
                )
            )
        }
        return list
    }

    private fun getValueByFactPaymentMap(
        factPayments: Map<Date, Double>,
        dateStart: Date,
        dateEnd: Date
    ): Double {
        // Both ends are exclusive; a payment dated exactly on a due date is picked up by
        // getValueByDate instead.
        return factPayments.keys
            .filter { date -> dateStart.before(date) && date.before(dateEnd) }
            .sumByDouble { factPayments[it] ?: 0.0 }
    }

    private fun getValueByDate(factPaymentMap: Map<Date, Double>, date: Date): Double {
        // Needs an exact Date key match, including the time of day.
        return factPaymentMap[date] ?: 0.0
    }

    private fun getPercentDate(leftValue: Double, date1: Date, date2: Date): Double {
        // The monthly fraction is turned back into an annual percent and prorated by days, for
        // example 1200 at 12% over 31 days in a 365-day year gives 1200 × 12 × 31 / 36500 ≈ 12.23.
        return leftValue * (interestRate * 100.0 * 12.0) * DateManager.amountDays(
            date1,
            date2
        ).toDouble() / (100.0 * getDayInYear(date1))
    }

    // узнать кол-во дней в году
    private fun getDayInYear(date: Date): Int {
        // Counts from January 1 to December 31 of the date's year and adds one so both ends are
        // included.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.DAY_OF_YEAR, 1)

        val startDay = calendar.time

        calendar.set(Calendar.MONTH, Calendar.DECEMBER)
        calendar.set(Calendar.DAY_OF_MONTH, 31)

        return DateManager.amountDays(startDay, calendar.time) + 1
    }

    /**
     * The HashMap is copied into a ConcurrentHashMap, whose constructor rejects null keys or
     * values with NullPointerException.
     */
    fun getListPayment(factPayment: HashMap<Date, Double>): List<ItemCreditDetail> {
        return when (typeCredit) {
        TypeCredit.Annuity -> calculateAnnuity(ConcurrentHashMap(factPayment))
        TypeCredit.Differential -> calculateDifferential(ConcurrentHashMap(factPayment))
        }
    }

    fun getOverpayment(itemCreditDetails: List<ItemCreditDetail>): Double {
        // Absolute sum of the interest column of a supplied schedule, regardless of its sign
        // convention.
        return itemCreditDetails.sumByDouble {it.percentage }.absoluteValue
    }

    fun getPayment(itemCreditDetails: List<ItemCreditDetail>): Double {
        // Takes the first entry dated after the current moment, or 0 when the whole schedule lies
        // in the past.
        return (itemCreditDetails.find { DateManager.getToday().time.before(it.date) }
            ?.repaymentDebt ?: .0).absoluteValue
    }
}
