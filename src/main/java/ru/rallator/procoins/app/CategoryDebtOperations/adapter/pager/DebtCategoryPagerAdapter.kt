/*
 * Builds one ViewPager page per CategoryDetailUiModel. A category whose SUBTYPE is "credit" gets a
 * credit-style page, and any other category gets a debt-style page. Each page's category action
 * opens ActivityCategory for its category and then finishes the hosting context. Credit pages also
 * pass a Boolean from their payment action on to onClickPayment.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.pager

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import ru.`rallator`.procoins.app.Category.ActivityCategory
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.CategoryDetailUiModel
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.CreditPagerView
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.DebtPagerView

class DebtCategoryPagerAdapter(val context: Context, val pagers: List<CategoryDetailUiModel>, private val onClickPayment: ((Boolean) -> Unit)) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int = pagers.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var viewPager: View? = null
        // Only an exact "credit" match picks the credit page, and any other SUBTYPE value falls to
        // the debt page.
        when (pagers[position].category.SUBTYPE) {
            "credit" ->
                viewPager = CreditPagerView(pagers[position].category,
                        pagers[position].value,
                        pagers[position].profit,
                        pagers[position].purse,
                        pagers[position].overpayment,
                        pagers[position].payment,
                        pagers[position].nextPaymentDate,
                        pagers[position].percent).getView(context, {
                    // The cast to Activity throws ClassCastException if the adapter was built with
                    // a non-Activity context.
                    ActivityCategory.start(context, pagers[position].category.ID, pagers[position].category.TYPE, 0.0, true)
                    (context as Activity).finish()
                }, { onClickPayment(it) })
            else ->
                viewPager = DebtPagerView(context,
                        pagers[position].category,
                        pagers[position].value,
                        pagers[position].profit,
                        pagers[position].purse).getView({ ActivityCategory.start(context, pagers[position].category.ID, pagers[position].category.TYPE, 0.0, true)
                        (context as Activity).finish() })
        }

        // The added view is also the key object, which isViewFromObject matches by equality and
        // destroyItem removes.
        container.addView(viewPager, 0)

        return viewPager
    }

    /**
     * The cast to ViewPager throws if this adapter is attached to another kind of container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes each notifyDataSetChanged rebuild every page, since each
        // page holds values captured when it was created.
        return PagerAdapter.POSITION_NONE
    }

}
