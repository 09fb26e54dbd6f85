/*
 * Shows the operations of a debt or credit category: a pager of categories on top and a list of
 * payments below, with swipe-to-delete and swipe-to-edit on the list rows. onCreate reads the
 * category id, builds the toolbar, the pager styling and the list, then asks
 * CategoryDebtOperationsPresenter for data. The presenter answers through showPages and then
 * showDebtList or showCreditList, each of which replaces the list adapter and its swipe helper.
 * Selecting another page waits until the pager has stayed on it for about 600 ms;
 * loadItemsRunnable then makes that page's category current and requests its list. Deletions are
 * written to the database here and published through the DatabaseChangeEvent singleton, to which
 * the activity stays subscribed from onCreate to onDestroy, and every event delivered to change()
 * reloads the data.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_category_debt_list_operation.*
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.CreditAdapter
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.credit.model.CreditPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.DebtAdapter
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtPaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtRepaymentViewHolder
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtPaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.debt.model.DebtRepaymentItem
import ru.`rallator`.procoins.app.CategoryDebtOperations.adapter.pager.DebtCategoryPagerAdapter
import ru.`rallator`.procoins.app.CategoryDebtOperations.dialog.CreditEditValueDialog
import ru.`rallator`.procoins.app.CategoryDebtOperations.model.PagersData
import ru.`rallator`.procoins.app.CategoryDebtOperations.presenter.CategoryDebtOperationsPresenter
import ru.`rallator`.procoins.app.CategoryDebtOperations.util.PaymentItemTouchHelper
import ru.`rallator`.procoins.app.Components.Animation
import ru.`rallator`.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator
import ru.`rallator`.procoins.app.Components.ViewPagerHeightWrapContent
import ru.`rallator`.procoins.app.Dialog.DebtEditValue.DialogDebtEditValue
import ru.`rallator`.procoins.app.Dialog.FilterDebt.DialogDebtFilter
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.Other.SQLiteClasses
import ru.`rallator`.procoins.app.Units.singleton.DatabaseChangeEvent
import ru.`rallator`.procoins.app.core.ProCoinsAppCompatActivity
import ru.`rallator`.procoins.app.core.eventbus.MainEvent
import ru.`rallator`.procoins.app.operation.ActivityOperationCreate

/**
 * Implements CategoryDebtOperationsView so the presenter can push pages and lists back, and
 * DatabaseChangeListener so database change events reach change().
 */
class CategoryDebtOperationsActivity : ProCoinsAppCompatActivity(), CategoryDebtOperationsView, DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * The instance created here is replaced in onCreate before any view is attached to it.
     */
    var presenter: CategoryDebtOperationsPresenter = CategoryDebtOperationsPresenter()
    /**
     * Holds either a DebtAdapter or a CreditAdapter and is rebuilt on each showDebtList or
     * showCreditList call; buttonEdit reads its item count and the scroll listener checks its
     * type.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>
    private lateinit var smoothScroller: RecyclerView.SmoothScroller
    private lateinit var touchHelper: ItemTouchHelper

    /**
     * Adapter position to scroll back to after the next list rebuild; it is set from the MainEvent
     * in change() and starts at 0, so a first load scrolls to the top.
     */
    private var firstVisibleView: Int = 0
    private lateinit var llm: LinearLayoutManager
    private lateinit var menu: Menu
    lateinit var itemCategory: ItemCategory
    /**
     * Whether planned payments are included in the list; the pager adapter's callback toggles it
     * and every presenter load receives it.
     */
    private var visiblePlanPayment: Boolean = false
    private lateinit var categoryListDebtPagerAdapter: DebtCategoryPagerAdapter
    private lateinit var id: String
    /**
     * pageSwitchThread is non-null while a page-change wait is running; timePb counts that wait's
     * 100 ms ticks and is reset to 0 by every further page selection.
     */
    var pageSwitchThread: Thread? = null
    var timePb = 0

    /**
     * Keeps the scroll position carried by the event and reloads the pages and the list for the
     * current itemCategory, which after a page switch is that page's category.
     */
    override fun change(event: MainEvent) {
        this.firstVisibleView = event.firstVisibleView
        presenter.initData(this, itemCategory, visiblePlanPayment)
    }


    @SuppressLint("HandlerLeak")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_debt_list_operation)

        // The subscription key is this.toString(), and onDestroy unsubscribes with the same key,
        // so both calls must keep using the same string.
        DatabaseChangeEvent.getInstance()
                .subscribe(this.toString(), this)

        presenter = CategoryDebtOperationsPresenter()
        presenter.attachView(this)
        initToolbar()
        initView()
        // Order matters: initData must set itemCategory before presenter.initData reads it, and
        // initList must create llm and smoothScroller before the list callbacks use them.
        initData(savedInstanceState)
        initList()
        initActionView()
        presenter.initData(this, itemCategory, visiblePlanPayment)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
    }


    private fun initView() {
        customFAB(fb_add)
        // Keeps three pages on each side of the current one alive, so nearby pages are not
        // recreated while swiping.
        view_pager.offscreenPageLimit = 3
        view_pager.setPageTransformer(true, Animation.DepthPageTransformer())
    }


    private fun initData(savedInstanceState: Bundle?) {
        // A restored id takes precedence over the intent extra, so a recreated activity reloads
        // the same category.
        id = savedInstanceState?.getString("id") ?: intent.getStringExtra("id")
        itemCategory = MyApplication.GetParamCategory(this, id)
        // The content stays hidden behind the progress indicator until showDebtList or
        // showCreditList makes it visible.
        content.visibility = View.GONE
        progress.visibility = View.VISIBLE

        // Only a SUBTYPE equal to "credit" gets the credit title; any other subtype, including
        // null, is titled as debts.
        toolbar_title.text = resources.getString(if (itemCategory.SUBTYPE == "credit") R.string.credit else R.string.debts)
    }


    private fun initList() {
        llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        llm.orientation = LinearLayoutManager.VERTICAL
        rv_lenta.setHasFixedSize(true)
        rv_lenta.layoutManager = llm
        // SNAP_TO_START aligns the target row with the top of the list, which scrollToLastPayment
        // uses to bring a payment to the top.
        smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }


    private fun initActionView() {
        fb_add.setOnClickListener {
            // Creates an operation for the category of the page currently shown; this requires
            // showPages to have run, because categoryListDebtPagerAdapter is lateinit.
            startActivity(ActivityOperationCreate.getInstance(this, categoryListDebtPagerAdapter.pagers[view_pager.currentItem].category.ID, categoryListDebtPagerAdapter.pagers[view_pager.currentItem].category.ID))
        }

        rv_lenta.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With a DebtAdapter whose filtered list is empty, the FAB is left as it is;
                // credit lists always animate it.
                if (adapter is DebtAdapter) {
                    if ((adapter as DebtAdapter).filterList.size == 0) {
                        return
                    }
                }

                // Shrinks the add button to nothing while the user drags and grows it back with an
                // overshoot once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    fb_add.animate().scaleX(0f).scaleY(0f).setDuration(100).setInterpolator(LinearInterpolator()).start()
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fb_add.animate().scaleX(1f).scaleY(1f).setDuration(100).setInterpolator(OvershootInterpolator()).start()
                }
            }
        })
    }

    override fun showDebtList(items: List<DebtItem>) {
        adapter = DebtAdapter(this, items.toMutableList(), itemCategory.CURRENCY)
        rv_lenta.adapter = adapter
        // Returns to the row remembered from the last change event.
        rv_lenta.smoothScrollToPosition(firstVisibleView)

        // The empty label is shown for zero or one item and hidden from two items on; for example,
        // a list holding exactly one DebtItem still shows label_no_list.
        label_no_list.visibility = if (items.size > 1) View.GONE else View.VISIBLE
        content.visibility = View.VISIBLE
        progress.visibility = View.GONE
        // Swipes never delete or edit directly: they open a confirmation or an edit screen and
        // then rebind the swiped row, so it returns to its place.
        val callback: PaymentItemTouchHelper.ItemSwipeListener = object : PaymentItemTouchHelper.ItemSwipeListener {
            override fun leftSwipe(viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder is DebtPaymentViewHolder) {
                    val adapter = rv_lenta.adapter as DebtAdapter
                    // Payment rows are looked up in filterList by their parent position.
                    buttonDelete((adapter.filterList[viewHolder.parentAdapterPosition] as DebtPaymentItem).id)
                    adapter.notifyParentChanged(viewHolder.parentAdapterPosition)
                }
                if (viewHolder is DebtRepaymentViewHolder) {
                    val adapter = rv_lenta.adapter as DebtAdapter
                    // Repayment rows are children, so they are found through parentList at the
                    // parent position and then childList at the child position.
                    buttonDelete((adapter.parentList[viewHolder.parentAdapterPosition].childList[viewHolder.childAdapterPosition] as DebtRepaymentItem).id)
                    adapter.notifyChildChanged(viewHolder.parentAdapterPosition, viewHolder.childAdapterPosition)
                }
            }

            override fun rightSwipe(viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder is DebtPaymentViewHolder) {
                    val adapter = rv_lenta.adapter as DebtAdapter
                    val item = adapter.filterList[viewHolder.parentAdapterPosition] as DebtPaymentItem
                    // A payment with both categoryID and fromcategoryID set (non-empty and not
                    // "0") opens the operation editor with the current page's currency; otherwise
                    // DialogDebtEditValue edits only its value.
                    if (!TextUtils.isEmpty(item.categoryID) && item.categoryID != "0" && !TextUtils.isEmpty(item.fromcategoryID) && item.fromcategoryID != "0") {
                        buttonEdit(item.id, viewHolder.parentAdapterPosition, categoryListDebtPagerAdapter.pagers[view_pager.currentItem].category.CURRENCY)
                    } else {
                        val alert = DialogDebtEditValue(this@CategoryDebtOperationsActivity, item)
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        alert.show()
                        // Copies the activity's system UI flags to the dialog, so showing it
                        // leaves the status and navigation bar state unchanged.
                        alert.window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility
                    }
                    adapter.notifyParentChanged(viewHolder.parentAdapterPosition)
                }
            }
        }
        // Detaches the previous swipe helper before creating a new one; without this, every list
        // rebuild would leave another helper attached to rv_lenta and reacting to the same swipes.
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        val callback1 = PaymentItemTouchHelper(this, callback)
        touchHelper = ItemTouchHelper(callback1)

        touchHelper.attachToRecyclerView(rv_lenta)
    }

    override fun showCreditList(items: List<CreditItem>) {
        adapter = CreditAdapter(this, items.toMutableList())
        rv_lenta.adapter = adapter
        rv_lenta.smoothScrollToPosition(firstVisibleView)
        label_no_list.visibility = if (items.size > 1) View.GONE else View.VISIBLE
        content.visibility = View.VISIBLE
        progress.visibility = View.GONE
        scrollToLastPayment(items)
        if (::touchHelper.isInitialized) touchHelper.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(PaymentItemTouchHelper(this, object : PaymentItemTouchHelper.ItemSwipeListener {
            override fun leftSwipe(viewHolder: RecyclerView.ViewHolder) {
                val adapter = rv_lenta.adapter as CreditAdapter
                // Credit rows are indexed in creditItems directly by adapterPosition, and the cast
                // requires the swiped row to hold a CreditPaymentItem.
                val item = adapter.creditItems[viewHolder.adapterPosition] as CreditPaymentItem
                buttonDelete(item.id)
                adapter.notifyItemChanged(viewHolder.adapterPosition)

            }

            override fun rightSwipe(viewHolder: RecyclerView.ViewHolder) {
                val adapter = rv_lenta.adapter as CreditAdapter
                val item = adapter.creditItems[viewHolder.adapterPosition] as CreditPaymentItem
                // When both categories are set, the operation editor opens with the category's
                // currency; otherwise CreditEditValueDialog edits only the amount and hands the
                // new value to presenter.saveChangeValueCredit.
                if (!item.isCategoryEmpty && !item.isFromcategoryEmpty) {
                    buttonEdit(item.id, viewHolder.adapterPosition, itemCategory.CURRENCY)
                } else {
                    val alert = CreditEditValueDialog(this@CategoryDebtOperationsActivity, item.value) {
                        presenter.saveChangeValueCredit(item.id, it)
                    }
                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    alert.show()
                    alert.window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility
                }
                adapter.notifyItemChanged(viewHolder.adapterPosition)
            }
        }))
        touchHelper.attachToRecyclerView(rv_lenta)
    }

    /**
     * Scans from the start and stops at the first CreditPaymentItem: for [non-payment item,
     * payment, payment] it targets index 1, and with no payment rows nothing scrolls.
     */
    private fun scrollToLastPayment(items: List<CreditItem>) {
        for (i in 0 until items.size) {
            if (items[i] is CreditPaymentItem) {
                smoothScroller.setTargetPosition(i)
                rv_lenta.layoutManager?.startSmoothScroll(smoothScroller)
                break
            }
        }
    }


    override fun showPages(items: PagersData) {
        // The callback toggles visiblePlanPayment and reloads the list for the current page,
        // passing that page's credit factPayment map, or an empty map when the page has no credit
        // detail.
        categoryListDebtPagerAdapter = DebtCategoryPagerAdapter(this, items.categoryListDetailPagers) {
            visiblePlanPayment = it
            presenter.initList(this, itemCategory, visiblePlanPayment, categoryListDebtPagerAdapter.pagers[view_pager.currentItem].creditDetail?.factPayment
                    ?: HashMap())
        }

        view_pager.adapter = categoryListDebtPagerAdapter
        // Opens on the page chosen by the presenter.
        view_pager.currentItem = items.selectPage
        indicator.attachToPager(view_pager)

        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset)

            }

            override fun onPageSelected(position: Int) {
                indicator.setCurrentPosition(position)
                // Reload the list only once the pager has settled on a page for a moment
                if (pageSwitchThread == null) {
                    pageSwitchThread = Thread {
                        try {
                            // Each tick sleeps 100 ms and then increments timePb; starting from 0,
                            // the loop ends when the count reaches 6, about 600 ms after the last
                            // selection, since every new selection resets the count to 0.
                            do {
                                TimeUnit.MILLISECONDS.sleep(100)
                            } while (synchronized(this@CategoryDebtOperationsActivity) { ++timePb } <= 5)
                            // The reload touches views and the adapter, so it has to run on the UI
                            // thread. The thread reference and counter are cleared there just
                            // before the reload so the next selection starts a new wait.
                            runOnUiThread {
                                pageSwitchThread = null
                                timePb = 0
                                loadItemsRunnable.run()
                            }

                        } catch (e: InterruptedException) {
                        }
                    }
                    pageSwitchThread!!.start()
                } else {
                    // A wait is already running, so restarting its count postpones the reload
                    // instead of starting a second thread.
                    synchronized(this@CategoryDebtOperationsActivity) { timePb = 0 }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // The indicator is told about the scroll state only on Jelly Bean and later, and
                // any ArrayIndexOutOfBoundsException it throws is ignored.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        indicator.onScreenStateChanged(state)
                    }
                } catch (ignore: ArrayIndexOutOfBoundsException) {
                }

            }
        })
    }

    /**
     * Runs on the UI thread after a page switch: it empties the current adapter's lists, treating
     * any adapter that is not a DebtAdapter as a CreditAdapter, makes the selected page's category
     * current, requests its list and rebuilds the menu.
     */
    val loadItemsRunnable = Runnable {
        if (rv_lenta.adapter is DebtAdapter) {
            (rv_lenta.adapter as DebtAdapter).items.clear()
            (rv_lenta.adapter as DebtAdapter).filterList.clear()
        } else {
            (rv_lenta.adapter as CreditAdapter).creditItems.clear()
        }
        // From here on, fb_add, change() and the toolbar menu all use this page's category.
        itemCategory = categoryListDebtPagerAdapter.pagers[view_pager!!.currentItem].category

        presenter.initList(this@CategoryDebtOperationsActivity, itemCategory, visiblePlanPayment, categoryListDebtPagerAdapter.pagers[view_pager!!.currentItem].creditDetail?.factPayment
                ?: HashMap())
        initToolbarMenu()
    }

    /**
     * Requires menu, which onCreateOptionsMenu sets; credit categories get an empty menu, and all
     * other categories get the debt list menu with its filter item.
     */
    private fun initToolbarMenu() {
        val menuId = if (itemCategory.SUBTYPE == "credit") R.menu.menu_empty else R.menu.menu_category_debt_list
        menu.clear()
        val inflater = menuInflater
        inflater.inflate(menuId, menu)
    }


    fun buttonEdit(s: String, pos: Int, currency: String) {
        // This local holds the last visible adapter position, not the first; it is sent to the
        // editor together with the swiped position, -1 and the current item count.
        val firstVisibleView = llm.findLastVisibleItemPosition()
        startActivity(ActivityOperationCreate.getInstanceEdit(
                this, s, currency,
                firstVisibleView,
                pos,
                -1,
                adapter.itemCount))
    }

    /**
     * Asks for confirmation before deleting; cancelling only closes the dialog.
     */
    fun buttonDelete(id: String) {
        val builder = AlertDialog.Builder(
                this, R.style.StyledDialogLarge)
        builder.setTitle(resources.getText(R.string.operation_del))
        builder.setMessage(resources.getString(R.string.activity_podtext))
        builder.setPositiveButton(resources.getText(R.string.activity_chart_category_dialog_button)
        ) { _, _ ->
            val cursor = DBHelper.getInstance(this)
                    .writableDatabase.rawQuery("SELECT uid FROM tb_transaction WHERE uid = ? OR child = ?", arrayOf(id, id))
            if (cursor.moveToFirst()) {
                do {
                    SQLiteClasses.removeOperation(this, cursor.getString(0))
                } while (cursor.moveToNext())
            }
            cursor.close()
            dataChange()
        }
        builder.setNegativeButton(resources.getText(R.string.removal_transaction_dialog_cancel)
        ) { dialog, _ -> dialog.cancel() }
        builder.setCancelable(true)
        val dialog = builder.show()
        // The dialog's buttons are only available once it has been shown, so their size and
        // colours are set after builder.show().
        val btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimens_14sp))
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimens_14sp))
        btnPositive.setTextColor(resources.getColor(R.color.red))
        btnNegative.setTextColor(resources.getColor(R.color.textB))
        dialog.window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility
    }

    /**
     * Publishes an update for purses and debts to the DatabaseChangeEvent singleton, whose
     * subscribers include this activity.
     */
    private fun dataChange() {
        val bui = MainEvent.newBuilder().updatePurse(true).updateDebt(true)
        DatabaseChangeEvent.getInstance().onChange(bui.build())
    }


    /**
     * Both gradient stops are the same green, so the result is a solid green circle; on Lollipop
     * and later it is raised by a translationZ of 4 px.
     */
    private fun customFAB(myFab: ImageView) {
        val shapeDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(
                ContextCompat.getColor(this, R.color.green),
                ContextCompat.getColor(this, R.color.green)
        ))
        shapeDrawable.shape = GradientDrawable.OVAL
        myFab.setBackgroundDrawable(shapeDrawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            myFab.translationZ = 4F
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the Menu so initToolbarMenu can clear and refill it when the page changes.
        this.menu = menu
        initToolbarMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> {
                // The debt filter opens as a separate activity.
                val intent = Intent(this, DialogDebtFilter::class.java)
                startActivity(intent)
                return true
            }

            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate has already read the id; a missing entry becomes an empty string.
        id = savedInstanceState.getString("id") ?: ""
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saves the category id so initData can prefer it when the activity is recreated.
        savedInstanceState.putString("id", id)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter and drops the subscription made in onCreate, so change events no
        // longer reach this destroyed activity.
        presenter.onDestroy()
        DatabaseChangeEvent.getInstance()
                .unsubscribe(this.toString())
    }
}
