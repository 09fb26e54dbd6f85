/*
 * Runs a loan calculator screen: the user enters an amount, a percent and a period in months, and
 * the screen shows an interest-versus-principal pie chart, totals and a paged schedule. Text
 * changes and spinner picks call thread(), which waits on a background thread until input settles
 * and then posts the `run` lambda to the UI thread. The lambda moves the seek bars to match the
 * text and calls run(FragmentManager), which builds a CreditManager and fills the views, or falls
 * back to emptyData. Moving a seek bar writes text, which triggers thread() again. Start values
 * come from getIntent's extras, and setResult hands the edited values back.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.TextView

import com.github.mikephil.charting.data.PieEntry
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_credit_calculator.*

import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Charts.Chart.ChartPie
import ru.`rallator`.procoins.app.Components.InputFilterValue
import ru.`rallator`.procoins.app.Components.Tabs.SlidingTabLayout
import ru.`rallator`.procoins.app.Instruments.creditCalculate.domain.CreditManager
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.PagerAdapter
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.SpinnerAdapter
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.DateManager
import ru.`rallator`.procoins.app.core.ProCoinsAppCompatActivity

class CreditCalculatorActivity : ProCoinsAppCompatActivity() {

    /**
     * Set in onCreate and dereferenced with !! everywhere else, so nothing may draw before
     * onCreate has run.
     */
    private var chartPie: ChartPie? = null
    private var creditManager: CreditManager? = null
    /**
     * One builder is shared by every parse and format call in this class. It must exist before the
     * seek-bar and text listeners fire, because they dereference it with !!.
     */
    private var doubleValue: DoubleValue.Builder? = null
    /**
     * True only while the `run` lambda writes progress to the seek bars. The seek-bar listeners
     * then skip writing text back, so the field being typed in is not reformatted and thread() is
     * not retriggered.
     */
    private var inputKeyboard: Boolean = false
    private var value: Double = 0.0
    private var percent: Double = 0.0
    private var month: Int = 0
    /**
     * Counts 100 ms ticks inside the worker thread. thread() resets it to 0 while a worker is
     * pending, so each new input lengthens the wait.
     */
    private var timePb: Int = 0
    /**
     * Index 0 colours the interest slice and its legend swatch; index 1 colours the principal.
     */
    private val colors = ArrayList<Int>()
    private val colorsEmpty = ArrayList<Int>()
    /**
     * Cleared at the start of every run(FragmentManager). Either branch then adds exactly two
     * entries.
     */
    private val yVal = ArrayList<PieEntry>()
    /**
     * The pending worker. Null means none is waiting; the worker sets it back to null itself after
     * posting.
     */
    private var t: Thread? = null
    /**
     * Replaced in onCreate by the currency extra, or by the settings value when that extra is
     * absent.
     */
    private var currency: String? = Settings.getInstance(this).currency
    private var calcType = CreditManager.TypeCredit.Annuity
    private var dateStart: String = DateManager.getTodayString()
    /**
     * Records whether the last calculation had a nonzero amount and period. Once it is false, the
     * lambda runs only when both become nonzero. Example: with amount 0 the empty state is drawn
     * once, and later edits that leave it 0 are skipped.
     */
    private var completeData = true
    /**
     * False while a calculation is being applied. The worker loop will not post until it is true
     * again; both branches of run(FragmentManager) set it back.
     */
    private var loadData = true

    /**
     * Every field follows the same rule. On focus, text that parses to zero (for example "0.00")
     * is cleared so the user types into a blank field. On blur, an empty field gets "0", which
     * run(FragmentManager) treats as incomplete input.
     */
    private fun initListener() {
        et_value_credit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && et_value_credit.text.isNotEmpty() && et_value_credit.text.toString().toDouble() == 0.0)
                et_value_credit.setText("")
            else if (!hasFocus && et_value_credit.text.isEmpty())
                et_value_credit.setText("0")
        }
        et_period.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && et_period.text.isNotEmpty() && et_period.text.toString().toDouble() == 0.0)
                et_period.setText("")
            else if (!hasFocus && et_period.text.isEmpty())
                et_period.setText("0")
        }
        et_percent.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && et_percent.text.isNotEmpty() && et_percent.text.toString().toDouble() == 0.0)
                et_percent.setText("")
            else if (!hasFocus && et_percent.text.isEmpty())
                et_percent.setText("0")
        }
    }

    /**
     * The translucent ring and the hole share one radius, so no separate ring shows around the
     * hole.
     */
    private fun customChart() {
        chart.transparentCircleRadius = 37f
        chart.holeRadius = 37f
    }

    /**
     * Order matters here. The fields get their start text before generateEditText subscribes, and
     * RxBinding's textChanges emits the current text on subscribe. That emission calls thread()
     * and produces the first calculation. doubleValue and chartPie must be set before those
     * listeners are attached.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_calculator)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        val mTitle = findViewById<TextView>(R.id.tv_title)
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        mTitle.text = resources.getString(R.string.credit_9)
        actionBar!!.setDisplayShowTitleEnabled(false)
        actionBar.setHomeButtonEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        initListener()
        val context = this

        colors.add(ContextCompat.getColor(context, R.color.orange))
        colors.add(ContextCompat.getColor(context, R.color.blue))
        colorsEmpty.add(ContextCompat.getColor(context, R.color.textC))
        colorsEmpty.add(ContextCompat.getColor(context, R.color.textB))
        if (intent != null) {
            value = intent.getDoubleExtra(EXTRA_VALUE, 0.0)
            percent = intent.getDoubleExtra(EXTRA_PERCENT, 0.0)
            month = intent.getIntExtra(EXTRA_MONTH, 0)
            currency = intent.getStringExtra(EXTRA_CURRENCY)
            // Used only to preselect the spinner; each calculation reads the type back from the
            // spinner.
            calcType = CreditManager.TypeCredit.parse(intent.getStringExtra(EXTRA_CALC_TYPE))
            dateStart = intent.getStringExtra(EXTRA_DATE_START)
            if (currency == null)
                currency = Settings.getInstance(context).currency
            et_value_credit.setText(value.toString())
            et_percent.setText(percent.toString())
            et_period.setText(month.toString())
        }
        label_sum_currency.text = resources.getString(R.string.credit_1, currency)
        content_data.visibility = View.INVISIBLE
        // Replaced in run(FragmentManager) by a manager built from the spinner's type. Until then,
        // emptyData pages this one.
        creditManager = CreditManager(value, percent, month, CreditManager.TypeCredit.Annuity, dateStart)
        doubleValue = DoubleValue.newBuilder(context, value)
        chartPie = ChartPie.getInstance()
        chartPie!!.setPieChart(context, chart)
        generateSeekBar()
        generateEditText(context)
        generateSpinnerType()
        customChart()
        // Keeps up to four schedule pages on each side of the current one alive instead of
        // recreating them.
        pager.offscreenPageLimit = 4
        // Only the amount filter depends on currency: BTC gets 8 as its second argument, other
        // currencies get 2.
        et_value_credit.filters = arrayOf<InputFilter>(InputFilterValue(10, if (currency == "BTC") 8 else 2))
        et_period.filters = arrayOf<InputFilter>(InputFilterValue(3, 0))
        et_percent.filters = arrayOf<InputFilter>(InputFilterValue(3, 2))
        tabs.setCustomTabView(R.layout.item_tabs_credit, R.id.tv_title, R.id.iv_indicator)
        // Every tab gets the same orange indicator, whatever its position.
        tabs.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                return resources.getColor(R.color.orange)
            }
        })
    }

    /**
     * Draws a faded neutral view: alpha 0.5, grey swatches, a fixed 75/25 pie and zero totals.
     * Pages are built from whatever creditManager holds now. Setting loadData releases any worker
     * waiting to post.
     */
    private fun emptyData(fragmentManager: FragmentManager) {
        content_data.alpha = 0.5f
        content_data.visibility = View.VISIBLE
        iv_value_percentage.setBackgroundColor(colorsEmpty[0])
        iv_value_credit.setBackgroundColor(colorsEmpty[1])
        // Only run(FragmentManager) calls this, right after clearing yVal, so these are the only
        // two entries.
        yVal.add(PieEntry(75f, 2))
        yVal.add(PieEntry(25f, 2))
        tv_credit_value.text = doubleValue!!.setDouble(0.0).setCurrency(currency).build().getValueStringSeparator(true)
        tv_repaid_debt.text = doubleValue!!.setDouble(0.0).setCurrency(currency).build().getValueStringSeparator(true)
        tv_percentage.text = doubleValue!!.setDouble(0.0).setCurrency(currency).build().getValueStringSeparator(true)
        chartPie!!.chart.inputParamsPie(colorsEmpty, yVal)
        chart.data.setDrawValues(true)
        chart.data.setValueTextSize(9f)
        chartPie!!.chart.run()
        val adapter = PagerAdapter(fragmentManager, creditManager!!.convertToPage(this), currency!!)
        pager.adapter = adapter
        tabs.setViewPager(pager)
        loadData = true
    }

    /**
     * Posted to the UI thread by the worker thread. Inside it, `run(supportFragmentManager)`
     * resolves to the method overload, because this property takes no argument. runOnUiThread(run)
     * passes this lambda.
     */
    private val run = {

        val creditValue = doubleValue!!.setDouble(et_value_credit.getText().toString()).build().toDouble()
        val creditPeriod = doubleValue!!.setDouble(et_period.getText().toString()).build().toDouble()
        doubleValue!!.setDouble(et_percent.getText().toString()).build().toDouble()
        if (completeData || creditValue != 0.0 && creditPeriod != 0.0) {
            // Runs once for incomplete input and records that. Further incomplete edits are then
            // skipped by the condition above.
            completeData = creditValue != 0.0 && creditPeriod != 0.0
            loadData = false
            inputKeyboard = true
            // The value bar moves in steps of 500, so 12,345 becomes progress 24. The percent bar
            // uses tenths, so 7.5 becomes 75. The period bar maps
            // one to one.
            sb_value_credit.progress = doubleValue!!.setDouble(et_value_credit.getText().toString()).build().toDouble().toInt() / 500
            sb_percent.progress = (doubleValue!!.setDouble(et_percent.getText().toString()).build().toDouble() * 10).toInt()
            sb_period.progress = doubleValue!!.setDouble(et_period.getText().toString()).build().toDouble().toInt()
            // inputKeyboard is still true during this call and is reset right after it.
            run(supportFragmentManager)
            inputKeyboard = false
        }
    }

    /**
     * Clears the entries and the chart first so the old slices never mix with the new ones.
     */
    private fun run(fragmentManager: FragmentManager) {
        yVal.clear()
        chart.clear()
        // An empty field or the literal text "0", as written by the focus listeners on blur,
        // switches to the empty state here.
        if (et_period.text.isNotEmpty() && et_value_credit.text.isNotEmpty() &&
                et_period.text.toString() != "0" && et_value_credit.text.toString() != "0") {
            content_data.alpha = 1f
            content_data.visibility = View.VISIBLE
            iv_value_percentage.setBackgroundColor(colors[0])
            iv_value_credit.setBackgroundColor(colors[1])
            val value = doubleValue!!.setDouble(et_value_credit.getText().toString()).build().toDouble()
            val percent = doubleValue!!.setDouble(et_percent.getText().toString()).build().toDouble()
            val month = Integer.valueOf(et_period.getText().toString())
            // Position 0 is the first item added in generateSpinnerType, so the two spinner orders
            // must stay in step.
            val calcType = if (spinner_type.selectedItemPosition == 0) CreditManager.TypeCredit.Annuity else CreditManager.TypeCredit.Differential
            val startData = dateStart
            creditManager = CreditManager(value, percent, month, calcType, startData)
            creditManager!!.run()
            // The first entry is interest and the second is the entered principal, matching
            // colors[0] and colors[1] set above.
            yVal.add(PieEntry(doubleValue!!.setDouble(creditManager!!.getAmountInterest()).setCurrency(currency).build().toDouble().toFloat(), 2))
            yVal.add(PieEntry(doubleValue!!.setDouble(et_value_credit.text.toString()).setCurrency(currency).build().toDouble().toFloat(), 2))
            tv_credit_value.text = doubleValue!!.setDouble(et_value_credit.text.toString()).setCurrency(currency).build().getValueStringSeparator(true)
            // The total payment comes from the manager; the credit value shows the entered text
            // reformatted with the currency.
            tv_repaid_debt.text = doubleValue!!.setDouble(creditManager!!.getPaymentAmount()).setCurrency(currency).build().getValueStringSeparator(true)
            tv_percentage.text = doubleValue!!.setDouble(creditManager!!.getAmountInterest()).setCurrency(currency).build().getValueStringSeparator(true)
            chartPie!!.chart.inputParamsPie(colors, yVal)
            chart.data.setDrawValues(true)
            chart.data.setValueTextColor(Color.BLACK)
            chart.data.setValueTextSize(resources.getDimension(R.dimen.dimens_14sp))
            // This later call overrides the dimension set just above, so the value text ends at 9.
            chart.data.setValueTextSize(9f)
            chartPie!!.chart.run()
            val adapter = PagerAdapter(fragmentManager, creditManager!!.convertToPage(this), currency!!)
            pager.adapter = adapter
            tabs.setViewPager(pager)
            // Lets a worker that started during this calculation post its own update.
            loadData = true
        } else
            emptyData(fragmentManager)
    }

    /**
     * Item order fixes the mapping: position 0 is Annuity and position 1 is Differential. The same
     * mapping is read in run(FragmentManager) and setResult.
     */
    private fun generateSpinnerType() {
        val list = ArrayList<String>()
        list.add(resources.getString(R.string.credit_10))
        list.add(resources.getString(R.string.credit_11))

        val adapter = SpinnerAdapter(this, R.layout.item_spinner_credit, list)
        spinner_type.adapter = adapter
        when (calcType) {
            CreditManager.TypeCredit.Annuity -> spinner_type.setSelection(0)
            CreditManager.TypeCredit.Differential -> spinner_type.setSelection(1)
        }
        spinner_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A type change always schedules a recalculation, even with the text unchanged.
                inputKeyboard = false
                thread()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }


    // Recalculates once the input has been quiet for a few ticks and the previous calculation has finished
    private fun thread() {
        // Example: a keystroke starts a worker, and each further input while it waits resets
        // timePb. The loop exits only once timePb reaches 4 (about 400 ms of quiet) and loadData
        // is true.
        if (t == null) {
            t = Thread(object : Runnable {
                override fun run() {
                    try {
                        do {
                            TimeUnit.MILLISECONDS.sleep(100)
                            timePb++
                        } while (!(timePb > 3) or !loadData)
                        runOnUiThread(run)
                        // Cleared after posting, so input arriving from here on starts a new
                        // worker rather than resetting this one.
                        t = null
                        timePb = 0
                    } catch (e: InterruptedException) {
                    }

                }
            })
            t!!.start()
        } else {
            timePb = 0
        }
    }

    /**
     * CheckResult is suppressed because the subscriptions' return values are discarded.
     */
    @SuppressLint("CheckResult")
    private fun generateEditText(context: Context) {
        // One drawable instance is shared by all three fields.
        val drawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(resources.getColor(R.color.white), resources.getColor(R.color.white))).run {
            shape = GradientDrawable.RECTANGLE
            setStroke(2, ContextCompat.getColor(context, R.color.grey_light))
            cornerRadius = 4f
            this
        }
        et_value_credit.setBackgroundDrawable(drawable)
        et_percent.setBackgroundDrawable(drawable)
        et_period.setBackgroundDrawable(drawable)
        // Empty text is ignored, so clearing a field on focus does not schedule a recalculation.
        RxTextView.textChanges(et_value_credit).subscribe { if (it.toString().isNotEmpty()) thread() }
        RxTextView.textChanges(et_percent).subscribe { if (it.toString().isNotEmpty()) thread() }
        RxTextView.textChanges(et_period).subscribe { if (it.toString().isNotEmpty()) thread() }
    }

    /**
     * These listeners invert the lambda's mapping. Percent progress 75 writes 7.5, value progress
     * 24 writes 12000, and period progress is written as is. Each write fires textChanges, which
     * schedules a recalculation.
     */
    private fun generateSeekBar() {
        sb_percent.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!inputKeyboard)
                    et_percent.setText(doubleValue!!.setDouble((0.1f * progress).toDouble()).setRound(false).setScale(2).build().valueString)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        sb_value_credit.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!inputKeyboard)
                    et_value_credit.setText(doubleValue!!.setDouble((progress * 500).toDouble()).setScale(2).build().valueString)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        sb_period.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!inputKeyboard)
                    et_period.setText(doubleValue!!.setDouble(progress.toDouble()).setScale(2).build().valueString)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Stores the edited values as the result before the default back handling finishes the
     * activity.
     */
    override fun onBackPressed() {
        setResult()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The toolbar up arrow returns the same result as the back key.
            item.itemId == android.R.id.home -> {
                setResult()
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Empty or unparsable text becomes 0 through the null-safe conversions. The type is written as
     * the enum name, as getIntent does, so TypeCredit.parse can read it. Currency and start date
     * are not returned.
     */
    private fun setResult() {
        val intent = Intent()
        val super_calc_type = if (spinner_type.selectedItemPosition == 0)
            CreditManager.TypeCredit.Annuity.name
        else
            CreditManager.TypeCredit.Differential.name
        intent.putExtra(EXTRA_VALUE, et_value_credit.text.toString().toDoubleOrNull() ?: 0.0)
        intent.putExtra(EXTRA_MONTH, et_period.text.toString().toIntOrNull() ?: 0)
        intent.putExtra(EXTRA_PERCENT, et_percent.text.toString().toDoubleOrNull() ?: 0.0)
        intent.putExtra(EXTRA_CALC_TYPE, super_calc_type)
        // Uses the custom code RESULT_EXTRA rather than RESULT_OK.
        setResult(RESULT_EXTRA, intent)
    }

    companion object {
        /**
         * Private because only getIntent writes it and setResult does not return it.
         */
        private const val EXTRA_CURRENCY = "currency"
        const val EXTRA_VALUE = "value"
        const val EXTRA_MONTH = "month"
        const val EXTRA_PERCENT = "percent"
        const val EXTRA_CALC_TYPE = "calc_type"
        const val EXTRA_DATE_START = "date_start"
        const val RESULT_EXTRA = 210

        /**
         * Builds the launch intent with the keys onCreate reads. The type travels as its enum name
         * and is parsed back there.
         */
        @JvmStatic
        fun getIntent(
                context: Context,
                value: Double,
                percent: Double,
                month: Int,
                currency: String,
                dateStart: String,
                typeCredit: CreditManager.TypeCredit
        ): Intent {
            val intent = Intent(context, CreditCalculatorActivity::class.java)
            intent.putExtra(EXTRA_VALUE, value)
            intent.putExtra(EXTRA_PERCENT, percent)
            intent.putExtra(EXTRA_MONTH, month)
            intent.putExtra(EXTRA_CALC_TYPE, typeCredit.name)
            intent.putExtra(EXTRA_CURRENCY, currency)
            intent.putExtra(EXTRA_DATE_START, dateStart)
            return intent
        }
    }

}
