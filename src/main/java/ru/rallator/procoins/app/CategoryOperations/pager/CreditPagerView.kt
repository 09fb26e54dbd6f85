/*
 * Builds a credit card view for a category with two content panels that a tap on the card switches
 * between, along with a "1/2" or "2/2" page label. getView inflates the layout and calls
 * selectContent to show the panel held in page. It then calls initCreditStatistics, which fills
 * the payment, next-date and percent fields and sets the card tap to flip page and call
 * selectContent again. The amounts, the colored gradient background, the icon and the edit button
 * are set up last. page belongs to the instance, so a later getView on the same object starts on
 * the panel the last tap left.
 */
package ru.`rallator`.procoins.app.CategoryOperations.pager

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.CategoryOperations.listener.OnCickEditListener
import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.Manager.DateManager

class CreditPagerView(private val item: ItemCategory, private val left: Double, private val credit: Double,
                      private val profit: Double, private val overpayment: Double, private val payment: Double,
                      private val nextPaymentDate: String, private val percent: Double) {

    /**
     * Index of the visible panel, 0 or 1. selectContent reads it and the card tap handler flips
     * it.
     */
    private var page = 0

    fun getView(context: Context, onClickEdit: OnCickEditListener): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_category_list_pager_credit, null)

        val content1 = view.findViewById<View>(R.id.content_1)
        val content2 = view.findViewById<View>(R.id.content_2)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvValue = view.findViewById<TextView>(R.id.tv_value)
        val tvPurse = view.findViewById<TextView>(R.id.tv_purse)
        val tvProfit = view.findViewById<TextView>(R.id.tv_profit)

        val tvOverpayment = view.findViewById<TextView>(R.id.tv_overpayment)

        val tvPage = view.findViewById<TextView>(R.id.tv_page)
        val content = view.findViewById<View>(R.id.content)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val edit = view.findViewById<ImageView>(R.id.edit)

        // Runs before any tap handler exists, so the new view starts in step with page: with page
        // 0, content_1 is shown and the label reads "1/2".
        selectContent(content1, content2, tvPage)

        initCreditStatistics(context, view, content1, content2, tvPage)

        tvName.text = item.NAME

        // The amounts go to ids whose names differ from the constructor fields: credit goes to
        // tv_profit, left to tv_purse, and profit to tv_value.
        tvProfit.text = DoubleValue.newBuilder(context, credit).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        tvPurse.text = DoubleValue.newBuilder(context, left).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        tvValue.text = DoubleValue.newBuilder(context, profit).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        tvOverpayment.text = DoubleValue.newBuilder(context, overpayment).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)

        // Two ColorClass values are built from the category color with factors 0.17 and 0.05. The
        // convertColorLighter color of the first ends the card gradient, and that of the second
        // fills the icon background.
        val cc = ColorClass(item.COLOR, 0.17)
        val cc2 = ColorClass(item.COLOR, 0.05)
        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, cc.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE

        // An alpha of 240 out of 255 leaves the card background slightly translucent.
        gd.alpha = 240

        content.setBackgroundDrawable(gd)

        // Looks up a drawable named by item.ICON in the app package. getIdentifier returns 0 when
        // no drawable has that name.
        icon.setImageResource(context.resources.getIdentifier(item.ICON, "drawable", "ru.rallator.procoins.app"))

        val gd2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(cc2.convertColorLighter, cc2.convertColorLighter))
        gd2.shape = GradientDrawable.RECTANGLE
        // A radius of 200 rounds the corners, and once it reaches half the icon's side the
        // background becomes a circle.
        gd2.cornerRadius = 200f

        icon.setBackgroundDrawable(gd2)

        // Edit taps go to the caller's listener, which gets no arguments.
        edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickEdit.onClickEdit()
            }
        })

        return view
    }

    /**
     * Shows exactly one of the two panels and sets the matching label. A page value other than 0
     * or 1 matches no branch and leaves the views unchanged.
     */
    private fun selectContent(content1: View, content2: View, tvPage: TextView) {
        when (page) {
            0 -> {
                content1.visibility = View.VISIBLE
                content2.visibility = View.GONE

                tvPage.text = "1/2"
            }
            1 -> {
                content1.visibility = View.GONE
                content2.visibility = View.VISIBLE

                tvPage.text = "2/2"
            }
        }
    }

    /**
     * Captures view, both panels and the page label in the tap handler, so later taps redraw this
     * view's panels.
     */
    private fun initCreditStatistics(context: Context, view: View, contenet1: View, content2: View, tvPage: TextView) {
        val tvPayment = view.findViewById<TextView>(R.id.tv_payment)
        val tvNextPayment = view.findViewById<TextView>(R.id.tv_next_payment)
        val tvPercent = view.findViewById<TextView>(R.id.tv_percent)
        val cardView = view.findViewById<CardView>(R.id.card_view)

        tvPayment.text = DoubleValue.newBuilder(context, payment).setCurrency(item.CURRENCY).build().getValueStringSeparator(true)
        // nextPaymentDate is converted with DateManager.dateAndMonthFormat for the local format.
        tvNextPayment.text = DateManager.convertFormatByLocal(DateManager.dateAndMonthFormat, nextPaymentDate)
        // The percent goes through the same currency-set formatter, but with
        // getValueStringSeparator(false) and a literal " %" added at the end.
        tvPercent.text = DoubleValue.newBuilder(context, percent).setCurrency(item.CURRENCY).build().getValueStringSeparator(false) + " %"

        cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The switch is animated only above API 19. On API 19 and below the panels change
                // without a transition.
                if (Build.VERSION.SDK_INT > 19)
                    TransitionManager.beginDelayedTransition(view as ViewGroup)

                // Toggles 0 to 1 and 1 to 0, then redraws the panels and label from the new value.
                when (page) {
                    0 -> page = 1

                    1 -> page = 0
                }

                selectContent(contenet1, content2, tvPage)
            }
        })
    }
}
