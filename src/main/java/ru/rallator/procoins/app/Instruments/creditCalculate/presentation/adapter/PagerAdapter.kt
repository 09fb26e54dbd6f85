/*
 * Builds one CreditPaymentFragment per Page for a ViewPager, titling each tab from its page and
 * passing the shared currency to every fragment. Live fragments are tracked by position from
 * creation until destruction.
 */
package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Page
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.fragment.CreditPaymentFragment

class PagerAdapter(mgr: FragmentManager,
                   val pagers: List<Page>,
                   private val currency: String) : FragmentStatePagerAdapter(mgr) {

    /**
     * Maps position to fragment, and an entry exists only between instantiateItem and destroyItem
     * for that position.
     */
    private val registeredFragments = SparseArray<Fragment>()

    override fun getCount() = pagers.size

    override fun getItem(position: Int) = CreditPaymentFragment.newInstance(pagers[position], currency)

    /**
     * super may hand back an existing fragment instead of calling getItem, so registering here
     * also catches those.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pagers[position].title
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged recreate all fragments.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
