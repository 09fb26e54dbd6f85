/*
 * Builds the card view for a credit category shown in a pager. getView inflates the layout, writes
 * the name and amounts formatted in the category currency, tints the card and icon from the
 * category color, and wires a popup menu. The card has two content pages: the page field chooses
 * which one is visible, selectContent applies it, and the card click handler set up by
 * initCreditStatistics flips it. The planPayment flag decides which payment entry the menu offers,
 * and it is updated before onClickPayment is called. Both page and planPayment live on the
 * instance, so they carry over if getView is called again on the same object.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.model

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.support.v7.widget.PopupMenu
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.extension.ItemPopupMenu
import ru.`rallator`.procoins.app.extension.showPopupMenu

/**
 * Holds the figures shown on one credit card; they are fixed at construction, and only page and
 * planPayment change afterwards.
 */
class CreditPagerView(
    private val item: ItemCategory,
    private val left: Double,
    private val credit: Double,
    private val profit: Double,
    private val overpayment: Double,
    private val payment: Double,
    private val nextPaymentDate: String,
    private val percent: Double
) {

    /**
     * Index of the visible content page, 0 or 1. selectContent handles no other value, so any
     * other number would leave the visibility unchanged.
     */
    private var page = 0
    /**
     * True when the card is in plan-payment mode. The menu sets it just before calling
     * onClickPayment and reads it the next time it opens, so that it offers the opposite entry.
     */
    internal var planPayment = false

    /**
     * Item ids for the popup menu; the click listener in getView dispatches on these.
     */
    companion object {
        const val MENU_EDIT_ID = 0
        const val MENU_PAYMENTS_ID = 1
        const val MENU_PLAN_PAYMENTS_ID = 2
    }

    fun getView(
        context: Context,
        onClickEdit: () -> Unit,
        onClickPayment: (planPayment: Boolean) -> Unit
    ): View {


        val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = vi.inflate(R.layout.item_category_list_pager_credit, null)
        val contentFirst = v.findViewById<View>(R.id.content_1)
        val contentSecond = v.findViewById<View>(R.id.content_2)
        val tvName = v.findViewById<View>(R.id.tv_name) as TextView
        val tvValue = v.findViewById<View>(R.id.tv_value) as TextView
        val tvPurse = v.findViewById<View>(R.id.tv_purse) as TextView
        val tvProfit = v.findViewById<View>(R.id.tv_profit) as TextView
        val tvOverpayment = v.findViewById<View>(R.id.tv_overpayment) as TextView
        val tvPage = v.findViewById<View>(R.id.tv_page) as TextView
        val content = v.findViewById<View>(R.id.content)
        val icon = v.findViewById<View>(R.id.icon) as ImageView
        val menu = v.findViewById<View>(R.id.menu) as ImageView

        // Applies the current page before the click handler is attached, so a reused instance
        // reopens on the page it was left on.
        selectContent(contentFirst, contentSecond, tvPage)
        initCreditStatistics(context, v, contentFirst, contentSecond, tvPage)

        tvName.text = item.NAME

        // tv_profit shows credit here, tv_purse shows left and tv_value shows profit; only
        // tv_overpayment carries the figure of the same name.
        tvProfit.text = DoubleValue.newBuilder(context, credit)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvPurse.text = DoubleValue.newBuilder(context, left)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvValue.text = DoubleValue.newBuilder(context, profit)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvOverpayment.text = DoubleValue.newBuilder(context, overpayment)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        // Two lighter shades of the category color: the 0.17 shade ends the card gradient and the
        // 0.05 shade fills the icon circle.
        val colorPress = ColorClass(item.COLOR, 0.17)
        val colorLayout = ColorClass(item.COLOR, 0.05)

        val shapeDrawable = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(item.COLOR, colorPress.getConvertColorLighter())
        )
        shapeDrawable.shape = GradientDrawable.RECTANGLE

        // An alpha of 240 out of 255 leaves the card slightly translucent.
        shapeDrawable.alpha = (1 * 240).toInt()

        content.background = shapeDrawable

        // Looks up the icon drawable at runtime by the name stored in item.ICON, within this app's
        // package.
        val resId = context.resources.getIdentifier(
            item.ICON,
            "drawable",
            "ru.rallator.procoins.app"
        )

        icon.setImageResource(resId)

        val shape = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(
                colorLayout.getConvertColorLighter(),
                colorLayout.getConvertColorLighter()
            )
        )
        shape.shape = GradientDrawable.RECTANGLE
        // A 200 px corner radius on the small icon view makes its background round.
        shape.cornerRadius = 200f
        icon.background = shape

        // The second menu entry is chosen each time the menu opens. In plan-payment mode it offers
        // the payments entry, otherwise the plan-payments entry, so the user can always switch to
        // the other mode.
        menu.setOnClickListener { view ->
            val popupMenuCategory = if (planPayment) {
                ItemPopupMenu(
                    1, MENU_PAYMENTS_ID, 1, context.resources.getString(R.string.credit_33)
                )
            } else {
                ItemPopupMenu(
                    1, MENU_PLAN_PAYMENTS_ID, 1, context.resources.getString(R.string.credit_32)
                )
            }
            context.showPopupMenu(
                view,
                mutableListOf(
                    ItemPopupMenu(
                        1, MENU_EDIT_ID, 0, context.resources.getString(R.string.edit)
                    ),
                    popupMenuCategory
                ),
                PopupMenu.OnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        MENU_EDIT_ID -> {
                            onClickEdit()
                            true
                        }
                        // Clears plan mode first, so the callback and the next opening of the menu
                        // both see false.
                        MENU_PAYMENTS_ID -> {
                            planPayment = false
                            onClickPayment(planPayment)
                            true
                        }
                        MENU_PLAN_PAYMENTS_ID -> {
                            planPayment = true
                            onClickPayment(planPayment)
                            true
                        }
                        else -> false
                    }
                }
            )
        }

        return v
    }

    private fun selectContent(contentFirst: View, contentSecond: View, tvPage: TextView) {
        when (page) {
            0 -> {
                contentFirst.visibility = View.VISIBLE
                contentSecond.visibility = View.GONE
                tvPage.text = "1/2"
                tvPage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty, 0, R.drawable.ic_arrow_right, 0)
            }
            1 -> {
                contentFirst.visibility = View.GONE
                contentSecond.visibility = View.VISIBLE
                tvPage.text = "2/2"
                tvPage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left, 0, R.drawable.empty, 0)
            }
        }
    }

    /**
     * Fills the payment, next-payment date and percent figures, then makes a tap on the card
     * toggle between the two pages.
     */
    private fun initCreditStatistics(
        context: Context,
        v: View,
        contentFirst: View,
        contentSecond: View,
        tvPage: TextView
    ) {
        val tvPayment = v.findViewById<View>(R.id.tv_payment) as TextView
        val tvNextPayment = v.findViewById<View>(R.id.tv_next_payment) as TextView
        val tvPercent = v.findViewById<View>(R.id.tv_percent) as TextView
        val cardView = v.findViewById<View>(R.id.card_view) as CardView

        val statisticNextPayment = MyApplication.GetDateName(
            context,
            nextPaymentDate,
            intArrayOf(1, 1, 0),
            true,
            false
        )

        tvPayment.text = DoubleValue.newBuilder(context, this.payment)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(true)

        tvNextPayment.text = statisticNextPayment

        // The percent goes through the same currency builder with the separator flag set to false,
        // and a literal percent sign is appended.
        tvPercent.text = DoubleValue.newBuilder(context, this.percent)
            .setCurrency(item.CURRENCY)
            .build()
            .getValueStringSeparator(false) + " %"

        cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Animates the visibility swap only on API levels above 19; on older devices the
                // swap happens without animation.
                if (Build.VERSION.SDK_INT > 19) {
                    TransitionManager.beginDelayedTransition(v as ViewGroup)
                }

                // Toggles 0 to 1 and 1 to 0, then redraws the page through selectContent.
                when (page) {
                    0 -> page = 1
                    1 -> page = 0
                }
                selectContent(contentFirst, contentSecond, tvPage)
            }
        })
    }
}
