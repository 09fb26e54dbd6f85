/*
 * Builds a three-page card for a savings-target category. The main page shows the name, the amount
 * saved, the target, the amount left and the percent reached. The two statistics pages show how
 * much must be saved per day, week, month and year to meet the target date, and what the recent
 * net income rate would give. getView inflates and wires the layout. initTargetStatistics fills
 * the statistics pages from the asynchronous result of getLastValue and makes each card tap
 * advance the page through selectContent. The subscription is kept in disposable, so onDestroy
 * must be called when the view is discarded.
 */
package ru.`rallator`.procoins.app.CategoryOperations.pager

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.transition.TransitionManager
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import org.apache.commons.lang3.text.StrBuilder
import ru.`rallator`.procoins.app.CategoryOperations.listener.OnCickEditListener
import ru.`rallator`.procoins.app.Charts.Voids
import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Expense
import ru.`rallator`.procoins.app.Units.Manager.DateManager
import ru.`rallator`.procoins.app.Units.Profit
import ru.`rallator`.procoins.app.Units.Unit

@Suppress("LocalVariableName")
class TargetPagerView(private val context: Context, private val item: ItemCategory, private val profit: Double, private val target: Double, private val left: Double) {

    private var disposable: Disposable? = null
    /**
     * Starts at 2 so that the first selectContent call in getView shows the main page and sets
     * page to 0; after that each tap steps 0→1→2→0.
     */
    private var page: Int = 2
    /**
     * One builder is reused for all eight statistic values, so each use must call setDouble and
     * setCurrency again before build.
     */
    private var doubleValue: DoubleValue.Builder = DoubleValue.newBuilder(context, 0.0)

    /**
     * Inflates a fresh layout on every call and fills it from the constructor values; only the
     * edit icon reports back to the caller, through onClickEdit.
     */
    fun getView(onClickEdit: OnCickEditListener): View {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.item_category_list_pager_target, null) as View
        val contentMain = layout.findViewById<View>(R.id.content_main)
        val content1 = layout.findViewById<View>(R.id.content_1)
        val content2 = layout.findViewById<View>(R.id.content_2)
        val tv_name = layout.findViewById<TextView>(R.id.tv_name)
        val tv_value = layout.findViewById<TextView>(R.id.tv_value)
        val tv_purse = layout.findViewById<TextView>(R.id.tv_purse)
        val tv_profit = layout.findViewById<TextView>(R.id.tv_profit)
        val tv_page = layout.findViewById<TextView>(R.id.tv_page)
        val content = layout.findViewById<View>(R.id.content)
        val icon = layout.findViewById<ImageView>(R.id.icon)
        val edit = layout.findViewById<ImageView>(R.id.edit)
        val tv_reached = layout.findViewById<TextView>(R.id.tv_reached)

        // Runs with page still 2, so it shows the main page and labels it 1/3.
        selectContent(contentMain, content1, content2, tv_page)
        // Percent reached, for example profit 250 and target 1000 give 25%.
        tv_reached.text = DoubleValue.newBuilder(context, profit / target * 100).build().getValueStringSeparator(false) + "%"

        tv_profit.text = DoubleValue.newBuilder(context, target).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        tv_purse.text = DoubleValue.newBuilder(context, left).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)

        // Starts the asynchronous statistics query and installs the card tap handler that pages
        // through the content views.
        initTargetStatistics(layout, item, profit, target, left, contentMain, content1, content2, tv_page)
        tv_name.text = item.NAME
        tv_value.text = DoubleValue.newBuilder(context, profit).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)

        // Lighter shades of the category color, one for the second gradient stop and one for the
        // icon oval.
        val lighterBackground = ColorClass(item.COLOR, 0.17)
        val lighterOval = ColorClass(item.COLOR, 0.05)

        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, lighterBackground.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE
        // 240 out of 255 leaves the background slightly translucent.
        gd.alpha = 240
        content.setBackgroundDrawable(gd)

        // The icon is looked up by resource name in the app package's drawables; getIdentifier
        // returns 0 for an unknown name.
        icon.setImageResource(context.resources.getIdentifier(item.ICON, "drawable", "ru.rallator.procoins.app"))
        val gdIcon = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(lighterOval.convertColorLighter, lighterOval.convertColorLighter))
        gdIcon.shape = GradientDrawable.RECTANGLE
        // A radius this large turns the small rectangle into a pill or oval behind the icon.
        gdIcon.cornerRadius = 200f
        icon.setBackgroundDrawable(gdIcon)

        edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickEdit.onClickEdit()
            }
        })

        return layout
    }

    /**
     * Shows the page named by page and stores the index of the next page, so the label and arrows
     * always describe the visible page. The last page hides the right arrow, and the first page
     * hides the left one.
     */
    private fun selectContent(contentMain: View, content1: View, content2: View, tv_page: TextView) {
        when (page) {
            0 -> {
                contentMain.visibility = View.GONE
                content1.visibility = View.VISIBLE
                content2.visibility = View.GONE
                page = 1
                tv_page.text = "2/3"
                tv_page.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left, 0, R.drawable.ic_arrow_right, 0)
            }
            1 -> {
                contentMain.visibility = View.GONE
                content1.visibility = View.GONE
                content2.visibility = View.VISIBLE
                page = 2
                tv_page.text = "3/3"
                tv_page.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left, 0, R.drawable.empty, 0)
            }
            2 -> {
                contentMain.visibility = View.VISIBLE
                content1.visibility = View.GONE
                content2.visibility = View.GONE
                page = 0
                tv_page.text = "1/3"
                tv_page.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty, 0, R.drawable.ic_arrow_right, 0)
            }
        }
    }

    /**
     * Fills the statistics pages once: with "n/a" when the target is met, otherwise from
     * getLastValue when it emits.
     */
    private fun initTargetStatistics(layout: View, item: ItemCategory, profit: Double, target: Double, left: Double,
                                     contentMain: View, content1: View, content2: View, tv_page: TextView) {
        val tv_day_realvalue = layout.findViewById<TextView>(R.id.tv_day_real_value)
        val tv_week_realvalue = layout.findViewById<TextView>(R.id.tv_week_real_value)
        val tv_month_realvalue = layout.findViewById<TextView>(R.id.tv_month_real_value)
        val tv_year_realvalue = layout.findViewById<TextView>(R.id.tv_year_real_value)
        val tv_day_value = layout.findViewById<TextView>(R.id.tv_day_value)
        val tv_week_value = layout.findViewById<TextView>(R.id.tv_week_value)
        val tv_month_value = layout.findViewById<TextView>(R.id.tv_month_value)
        val tv_year_value = layout.findViewById<TextView>(R.id.tv_year_value)
        val tv_day = layout.findViewById<TextView>(R.id.tv_day)
        val tv_day_count = layout.findViewById<TextView>(R.id.tv_day_count)
        val card_view = layout.findViewById<CardView>(R.id.card_view)

        // diff is the time from today to the date stored in item.PHONE, in milliseconds; it is
        // negative once that date has passed.
        val dateDB: SimpleDateFormat = DateManager.getDateFormatDBLocal()
        var diff = 0.0
        try {
            diff = (dateDB.parse(item.PHONE).time - dateDB.parse(MyApplication.get_TODAY()).time).toDouble()
        } catch (e: Exception) {
            // an unparsable date leaves the difference at zero
        }

        // A met or exceeded target needs no rate, so every figure reads "n/a" and both day labels
        // show the finished text.
        if (profit >= target) {
            val buildString = StrBuilder()
            buildString.append(context.resources.getString(R.string.activity_target_fin))
            tv_day_realvalue.text = "n/a"
            tv_week_realvalue.text = "n/a"
            tv_month_realvalue.text = "n/a"
            tv_year_realvalue.text = "n/a"

            tv_day_value.text = "n/a"
            tv_week_value.text = "n/a"
            tv_month_value.text = "n/a"
            tv_year_value.text = "n/a"

            tv_day_count.text = buildString.toString()
            tv_day.text = buildString.toString()
        } else {
            // Milliseconds to whole days, for example 2,592,000,000 ms rounds to 30 days.
            val days = Math.round(diff / 86400000)
            disposable = getLastValue().subscribe(
                    object : Consumer<Double> {
                        override fun accept(value: Double?) {
                            // Required saving pace. With left 3000 and days 30 this gives 100 a
                            // day, 700 a week, 3000 a month and 36500 a year, and the year is then
                            // capped to 3000. Zero days gives an infinite day rate, which the cap
                            // also reduces to left.
                            var countDay = left / days
                            // Days the remainder would take at the recent net daily rate. With
                            // value 33.33 and left 3000 this gives 90; a negative rate gives a
                            // negative count.
                            val realDays = Math.round(left / value!!).toDouble()
                            var countWeek = countDay * 7
                            var countMonth = countDay * 30
                            var countYear = countDay * 365
                            // Converts the rounded day count back into a daily amount; 3000 / 90
                            // gives 33.33.
                            var realDay = left / realDays
                            var realWeek = realDay * 7
                            var realMonth = realDay * 30
                            var realYear = realDay * 365
                            // A negative rate, which comes from a passed target date, is shown as
                            // the whole remainder.
                            if (countDay < 0) countDay = left
                            if (countWeek < 0) countWeek = left
                            if (countMonth < 0) countMonth = left
                            if (countYear < 0) countYear = left
                            if (countDay > left) countDay = left
                            if (countWeek > left) countWeek = left
                            if (countMonth > left) countMonth = left
                            if (countYear > left) countYear = left
                            // A non-positive real rate means the target is never reached at the
                            // current pace and is shown as infinity; any other rate is capped at
                            // the remainder.
                            if (realDay <= 0) realDay = Double.POSITIVE_INFINITY
                            else if (realDay > left) realDay = left
                            if (realWeek <= 0) realWeek = Double.POSITIVE_INFINITY
                            else if (realWeek > left) realWeek = left
                            if (realMonth <= 0) realMonth = Double.POSITIVE_INFINITY
                            else if (realMonth > left) realMonth = left
                            if (realYear <= 0) realYear = Double.POSITIVE_INFINITY
                            else if (realYear > left) realYear = left

                            tv_day_realvalue.text = doubleValue.setDouble(realDay).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_week_realvalue.text = doubleValue.setDouble(realWeek).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_month_realvalue.text = doubleValue.setDouble(realMonth).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_year_realvalue.text = doubleValue.setDouble(realYear).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)

                            tv_day_value.text = doubleValue.setDouble(countDay).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_week_value.text = doubleValue.setDouble(countWeek).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_month_value.text = doubleValue.setDouble(countMonth).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)
                            tv_year_value.text = doubleValue.setDouble(countYear).setCurrency(item.CURRENCY).build().getValueStringSeparator(false)

                            // A negative day count, which comes from a net loss, is shown as
                            // infinity.
                            tv_day_count.text = Unit.getDayString(context, if (realDays < 0) Double.POSITIVE_INFINITY else realDays)
                            // When the target date is today or already past, a fixed message
                            // replaces the day count.
                            tv_day.text = if (days <= 0) context.resources.getString(R.string.target_list_info8) else Unit.getDayString(context, days.toDouble())
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            // Errors from either query are only logged, so the statistics fields
                            // keep their layout defaults.
                            Log.e(this@TargetPagerView.toString(), throwable.message, throwable)
                        }
                    }
            )
        }

        // Each tap on the card moves to the next page of the cycle.
        card_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Animates the visibility change only on API levels above 19.
                if (Build.VERSION.SDK_INT > 19) {
                    TransitionManager.beginDelayedTransition(layout as ViewGroup)
                }
                selectContent(contentMain, content1, content2, tv_page)
            }
        })
    }

    /**
     * Emits a single net daily rate for the last three months: profit sum minus expense sum,
     * divided by 30 days for each period counted by getCountPeriod.
     */
    private fun getLastValue(): Observable<Double> {
        val buildExpense = Expense.newBuilder(context, false)
        val buildProfit = Profit.newBuilder(context, false)

        val calendar = Calendar.getInstance()
        // The query window runs from three months before now up to today.
        calendar.add(Calendar.MONTH, -3)
        // Expenses skip the target_done, target and purse_done types, while profits skip only
        // target_done and target.
        buildExpense.setDate(arrayOf<String?>(DateManager.getDateFormatDBLocal().format(calendar.time).toString(), MyApplication.get_TODAY())).setIgnoreTypeArray(arrayOf<String>("target_done", "target", "purse_done"))

        buildProfit.setDate(arrayOf<String>(DateManager.getDateFormatDBLocal().format(calendar.time).toString(), MyApplication.get_TODAY()))
                .setIgnoreTypeArray(arrayOf<String>("target_done", "target"))

        // Net daily average over the periods: profit 9000 and expense 6000 over 3 periods give
        // 3000 / 90 = 33.33. A span below one day counts as one period.
        val observable = Observable.zip(buildProfit.build().run(), buildExpense.build().run(),
                BiFunction<Double, Double, Double> { profit, expense -> (profit - expense) / (maxOf(getCountPeriod(), 1) * 30) })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The queries run on the io scheduler and the result is delivered on the main thread, so
        // the consumer in initTargetStatistics can set TextViews directly.
        return observable
    }

    // maps the day span to 1, 2 or 3 periods, 0 when it is below one day
    private fun getCountPeriod(): Int {
        // Banded difference between today and the date from Voids.getEndDateBD: 1 to 30 gives 1,
        // 31 to 60 gives 2 and above 60 gives 3. A negative difference also gives 0, which
        // getLastValue raises to 1.
        val diff = MyApplication.getDateInt(MyApplication.get_TODAY()) - MyApplication.getDateInt(Voids.getEndDateBD(context, ""))

        return if (1 <= diff && 30 >= diff)
            1
        else if (31 <= diff && 60 >= diff)
            2
        else if (diff > 60)
            3
        else
            0
    }

    /**
     * Stops the pending query so that it no longer updates this view; it does nothing if no
     * subscription was made, as on a met target.
     */
    fun onDestroy() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}
