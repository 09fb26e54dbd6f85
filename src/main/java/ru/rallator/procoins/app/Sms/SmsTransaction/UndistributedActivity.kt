/*
 * Shows a list of records produced by UndistributedPresenter, along with their total sum. Tapping
 * a row opens it for editing, and swiping a row opens a confirmation dialog that marks it in the
 * database. onCreate subscribes to DatabaseChangeEvent, builds the presenter, wires the views and
 * asks for the list. The presenter answers through the UndistributedView callbacks setList,
 * setSumValue and visibleEmptyLabel. Confirming the dialog updates tb_transaction and broadcasts a
 * MainEvent, which comes back to this activity's change() and reloads the list. The subscription
 * is keyed by toString() and removed in onDestroy.
 */
package ru.`rallator`.procoins.app.Sms.SmsTransaction

import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.common.collect.Sets

import ru.`rallator`.procoins.app.Components.RecyclerView.RecyclerItemClickListener
import ru.`rallator`.procoins.app.Other.DB.DBHelper
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.ItemInfo
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.UndistributedAdapter
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.ViewHolderItem
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.ViewHolderSeperator
import ru.`rallator`.procoins.app.Sms.SmsTransaction.adapter.item
import ru.`rallator`.procoins.app.Sms.SmsTransaction.presenter.UndistributedPresenter
import ru.`rallator`.procoins.app.Sms.SmsTransaction.presenter.UndistributedView
import ru.`rallator`.procoins.app.Units.DoubleValue
import ru.`rallator`.procoins.app.Units.singleton.DatabaseChangeEvent
import ru.`rallator`.procoins.app.core.ProCoinsAppCompatActivity
import ru.`rallator`.procoins.app.core.eventbus.MainEvent
import ru.`rallator`.procoins.app.operation.ActivityOperationCreate

/**
 *  Список не распределенных смс операций
 */
class UndistributedActivity : ProCoinsAppCompatActivity(), UndistributedView, DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * Position passed to smoothScrollToPosition on every setList. It starts at 0 and is
     * overwritten by change() with the event's firstVisibleView.
     */
    private var smoothScroll: Int = 0
    private lateinit var labelEmpty: View
    private lateinit var list: RecyclerView
    private lateinit var tvSum: TextView

    private lateinit var presenter: UndistributedPresenter
    private lateinit var adapter: UndistributedAdapter

    /**
     * Created once with 0.0 in onCreate and reused by setSumValue for every total, so it must
     * exist before the presenter can report a sum.
     */
    private lateinit var doubleValue: DoubleValue.Builder

    /**
     * Stays null until the first setList. It keeps setList from attaching a second ItemTouchHelper
     * when the list is rebuilt.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Runs for every MainEvent delivered to this subscriber, including the one buttonDelete posts.
     * It asks for a fresh list and records the event's first visible position for the scroll in
     * setList.
     */
    override fun change(event: MainEvent) {
        presenter.generateListUndistributed()
        smoothScroll = event.firstVisibleView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_list_operations)

        // The key this.toString() must match the one passed to unsubscribe in onDestroy, or the
        // listener stays registered.
        DatabaseChangeEvent.getInstance().subscribe(this.toString(), this)

        doubleValue = DoubleValue.newBuilder(this, 0.0)
        // The activity is passed twice and receives the presenter's results through the
        // UndistributedView methods.
        presenter = UndistributedPresenter(this, this)

        // Order matters: initView assigns list, labelEmpty and tvSum, which initList,
        // initActionView and the presenter callbacks triggered by initData all use.
        initToolbar()
        initView()
        initList()
        initActionView()
        initData()
    }

    private fun initView() {
        labelEmpty = findViewById<View>(R.id.label_no_list)
        list = findViewById(R.id.lv_item_info)
        tvSum = findViewById<TextView>(R.id.tv_sum)
        val ivCategory = findViewById<ImageView>(R.id.iv_category)
        val ivCategoryBg = findViewById<ImageView>(R.id.iv_category_bg)

        ivCategory.setImageDrawable(resources.getDrawable(R.drawable.ic_8))

        // Both gradient stops are white, so the fill is solid. The 200px corner radius makes the
        // corners meet on any view up to 400px per side, turning a square view into a circle.
        val gd = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(
                        ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.white)))
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = 200f
        ivCategory.background = gd

        // A separate drawable instance is used because a Drawable stores its own bounds, so two
        // views sharing one would overwrite each other's.
        val gd1 = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(
                        ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.white)))
        gd1.shape = GradientDrawable.RECTANGLE
        gd1.cornerRadius = 200f
        ivCategoryBg.background = gd1
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.toolbar_title)

        // setSupportActionBar must run first, or supportActionBar would be null and the !! below
        // would throw.
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        title.text = resources.getString(R.string.title_activity_activity_sms_info_transaction)
        // The title is shown in the custom toolbar_title TextView, so the built-in one is hidden.
        actionBar!!.setDisplayShowTitleEnabled(false)
        actionBar.setHomeButtonEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    private fun initList() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        list.layoutManager = manager
        list.setHasFixedSize(true)
    }

    private fun initActionView() {
        // Section rows are skipped by checking isSection on the item at the tapped position. This
        // assumes setList has already assigned adapter.
        list.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (!(adapter.items[position] as item).isSection) {
                    buttonEdit(position)
                }
            }
        }))
    }

    private fun initData() {
        presenter.generateListUndistributed()
    }

    override fun visibleEmptyLabel(visible: Boolean) {
        labelEmpty.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each call builds a new adapter rather than updating the old one. The scroll goes to the
     * position saved by change(), or 0 on first load.
     */
    override fun setList(items: List<item>) {
        adapter = UndistributedAdapter(this, items)
        list.adapter = adapter
        list.smoothScrollToPosition(smoothScroll)

        if (touchHelper == null) {
            val ithCallback = AlertListTouchHelper()
            val helper = ItemTouchHelper(ithCallback)
            helper.attachToRecyclerView(list)
            touchHelper = helper
        }
    }

    /**
     * Formats the total with the currency and separators through the shared builder.
     */
    override fun setSumValue(value: Double, currency: String) {
        tvSum.text = doubleValue.setDouble(value).setCurrency(currency).build().getValueStringSeparator(true)
    }

    /**
     * idView is the adapter position. It is sent together with the row's id, currency and the
     * current item count, so it must point at an ItemInfo row, not a separator.
     */
    private fun buttonEdit(idView: Int) {
        startActivity(ActivityOperationCreate.getInstanceEdit(
                this@UndistributedActivity,
                (adapter.items[idView] as ItemInfo).id,
                (adapter.items[idView] as ItemInfo).currency,
                0,
                idView,
                -1,
                adapter.itemCount
        ))
    }

    /**
     * The drag flags are declared, but onMove returns false and long-press drag is off, so only
     * left and right swipes take effect.
     */
    private inner class AlertListTouchHelper : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        /**
         * Set to true at the end of initDrawables; onChildDraw checks it before drawing.
         */
        internal var initiated: Boolean = false
        internal lateinit var backgroundDel: Drawable
        internal lateinit var backgroundEdit: Drawable
        internal lateinit var xMarkDel: Drawable
        internal lateinit var xMarkEdit: Drawable
        internal var xMarkMargin: Int = 0

        init {
            initDrawables()
        }

        private fun initDrawables() {
            backgroundDel = ColorDrawable(ContextCompat.getColor(this@UndistributedActivity, R.color.red))
            backgroundEdit = ColorDrawable(ContextCompat.getColor(this@UndistributedActivity, R.color.red))
            // The icon is decoded, scaled to 80x80 px, and tinted white with SRC_ATOP, which keeps
            // the icon's alpha shape. That makes intrinsicWidth 80 in the layout math below.
            xMarkDel = BitmapDrawable(resources, Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_delete_menu), 80, 80, true))
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            xMarkEdit = BitmapDrawable(resources, Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_delete_menu), 80, 80, true))
            xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            xMarkMargin = this@UndistributedActivity.resources.getDimension(R.dimen.dimens_16dp).toInt()
            initiated = true
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        /**
         * Both directions lead to the same confirmation dialog for the swiped position. The row
         * stays swiped out until the dialog is cancelled or the list reloads.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            when (direction) {
                ItemTouchHelper.RIGHT -> buttonDelete(viewHolder.adapterPosition, adapter.items[viewHolder.adapterPosition] as ItemInfo)
                ItemTouchHelper.LEFT -> buttonDelete(viewHolder.adapterPosition, adapter.items[viewHolder.adapterPosition] as ItemInfo)
            }
        }

        /**
         * Returning 0 makes separator rows unswipeable, which also keeps the ViewHolderItem cast
         * in onChildDraw from receiving a separator.
         */
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return if (viewHolder is ViewHolderSeperator) {
                0
            } else super.getSwipeDirs(recyclerView, viewHolder)

        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView
            val holder = viewHolder as ViewHolderItem
            val cardView = holder.cardView

            // A holder that is being removed has no position, so nothing is drawn for it.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                return
            }

            if (!initiated) {
                initDrawables()
            }

            // On a left swipe dX is negative, so the strip covers the uncovered right edge. For
            // example, right=1080 and dX=-200 give 880..1080. The height follows cardView, not
            // itemView.
            backgroundDel.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.top + cardView.height)
            backgroundDel.draw(c)

            // On a right swipe the strip runs from the left edge to left+dX. For example, dX=150
            // gives 0..150.
            backgroundEdit.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.top + cardView.height)
            backgroundEdit.draw(c)

            // xMarkRight holds the icon's left edge and is passed as the left bound. For example,
            // right=1080, margin=48 and width=80 give 952..1032.
            val xMarkRight = itemView.right - xMarkMargin - xMarkDel.intrinsicWidth
            val xMarkLeft = itemView.right - xMarkMargin
            // The itemView.top terms cancel, leaving top + (cardHeight - 80)/2. For a card 200
            // high, the icon starts 60 below the top.
            val xMarkTop = itemView.top + (itemView.top + cardView.height - itemView.top - xMarkDel.intrinsicWidth) / 2
            val xMarkBottom = xMarkTop + xMarkDel.intrinsicWidth
            xMarkDel.setBounds(xMarkRight, xMarkTop, xMarkLeft, xMarkBottom)

            // Mirrors the placement on the left side, from left+margin to left+margin+80.
            val xMarkRight2 = itemView.left + xMarkMargin + xMarkEdit.intrinsicWidth
            val xMarkLeft2 = itemView.left + xMarkMargin
            val xMarkTop2 = itemView.top + (itemView.top + cardView.height - itemView.top - xMarkEdit.intrinsicWidth) / 2
            val xMarkBottom2 = xMarkTop2 + xMarkEdit.intrinsicWidth
            xMarkEdit.setBounds(xMarkLeft2, xMarkTop2, xMarkRight2, xMarkBottom2)

            // Only the icon on the uncovered side is drawn. A dX of exactly 0 falls to the else
            // branch.
            if (dX < 0) {
                xMarkDel.draw(c)
            } else {
                xMarkEdit.draw(c)
            }

            // super translates the row by dX after the backgrounds are painted, so the moving row
            // is drawn on top of them.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private fun buttonDelete(mPosition: Int, item: ItemInfo) {
        val alertDialog = AlertDialog.Builder(this@UndistributedActivity, R.style.StyledDialogLarge)

        alertDialog.setTitle(resources.getText(R.string.operation_del))
        alertDialog.setMessage(
                resources.getString(R.string.activity_podtext)
        )

        alertDialog.setPositiveButton(
                resources.getText(R.string.activity_chart_category_dialog_button)
        ) { _, _ ->
            val dbHelper = DBHelper.getInstance(this@UndistributedActivity)
            // Confirming sets status to "0" and clears data_up for the tb_transaction rows whose
            // uid equals item.id.
            val database = dbHelper.writableDatabase
            val cv = ContentValues()
            val whereArgs = arrayOf(item.id)

            cv.clear()
            cv.put("status", "0")
            cv.put("data_up", "")
            database.update("tb_transaction", cv, "uid = ?", whereArgs)

            // The event flags the update and carries the row's categoryID. Because this activity
            // is subscribed, it also arrives at change() and rebuilds the list.
            val mainEvent = MainEvent.newBuilder().updateSmsOperation(true).updatePurse(true, Sets.newHashSet(item.categoryID))
            DatabaseChangeEvent.getInstance().onChange(mainEvent.build())
        }
        alertDialog.setNegativeButton(
                resources.getText(R.string.removal_transaction_dialog_cancel)
        ) { dialog, _ -> dialog.cancel() }
        // The Cancel button calls dialog.cancel(), which fires this listener just as a back press
        // or outside tap does. notifyItemChanged rebinds the row so the swiped view slides back.
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener {
            adapter.notifyItemChanged(mPosition)
        }

        val alert = alertDialog.show()

        // Dialog buttons exist only after show(), so they are styled here rather than on the
        // builder.
        val btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE)
        val btnNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE)

        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimens_14sp))
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimens_14sp))
        btnPositive.setTextColor(resources.getColor(R.color.red))
        btnNegative.setTextColor(resources.getColor(R.color.textB))

        // Copies the activity's system UI visibility flags onto the dialog window so both use the
        // same bar settings.
        alert.window!!.decorView.systemUiVisibility = window.decorView.systemUiVisibility
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_activity_create_debt, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in initToolbar closes the screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Releases the presenter and removes the subscription made in onCreate, using the same
     * toString key.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString())
    }
}
