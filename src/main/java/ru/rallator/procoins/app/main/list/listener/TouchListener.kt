/*
 * Turns touches on a list item into a drag gesture. Every event first publishes the item's id,
 * type and child values to MyApplication, and for some types also its page and position. Devices
 * matched by brand or model start the drag as soon as the finger goes down and treat lifting it as
 * a click. On all other devices, the first down event records a start time. A later move starts
 * the drag once the Settings isTouchLong delay has passed, or at once if that delay is 0.
 */
package ru.`rallator`.procoins.app.main.list.listener

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import java.util.Calendar
import ru.`rallator`.procoins.app.Classes.Constants
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.Other.Voids

class TouchListener(private val context: Context, private val iv: View, private val page: Int, private val position: Int,
                    private val type: Constants.categoryType, private val id: String, private val child: DoubleArray = doubleArrayOf()) : View.OnTouchListener {

    /**
     * Computed once per listener: true when the brand contains "meizu" in any case, or the model
     * equals "htc one m9" ignoring case.
     */
    private val meizu = Build.BRAND.toLowerCase().contains("Meizu".toLowerCase()) || Build.MODEL.toLowerCase() == "HTC One M9".toLowerCase()

    /**
     * State carried between events of one gesture. It is reset on up and on any action other than
     * down or move.
     */
    private var longClickActive: Boolean = false
    private var startClickTime: Long = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        MyApplication.set_ID_CATEGORY_TOUCH(id)
        MyApplication.set_TYPE_CATEGORY_TOUCH(type)
        MyApplication.set_VALUE_CATEGORY_TOUCH(child)

        // Only these four types record page and position. Other types leave any earlier page and
        // position in place.
        if (type == Constants.categoryType.PURSE || type == Constants.categoryType.PURSE_DONE
                || type == Constants.categoryType.PROFIT || type == Constants.categoryType.DEBT) {
            MyApplication.set_POSTION_FROMCATEGORY(
                    intArrayOf(page, position)
            )
        }
        // The shadow is drawn from iv, while v is passed as the drag's local state.
        val shadowBuilder = View.DragShadowBuilder(iv)

        if (meizu) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // startDragAndDrop needs API 24 (N), and older versions fall back to
                    // startDrag.
                    v.startDragAndDrop(null, shadowBuilder, v, 0)
                else v.startDrag(null, shadowBuilder, v, 0)
                return true
            } else if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
                return true
            }
        } else {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only the first down of a press records the time, so repeated down events do not
                // restart the timer.
                if (!longClickActive) {
                    longClickActive = true
                    val calendar = Calendar.getInstance()
                    startClickTime = calendar.timeInMillis
                }
                return true
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Example: with a delay of 500, a move 300 ms after the down does nothing, and one
                // at 520 ms vibrates and starts the drag. Because longClickActive is then false,
                // any later move goes to the else branch and starts a drag again.
                if (longClickActive && Settings.getInstance(context).isTouchLong != 0) {
                    val calendar = Calendar.getInstance()
                    val lngTime = calendar.timeInMillis - startClickTime
                    if (lngTime >= Settings.getInstance(context).isTouchLong) {
                        Voids.vibrate(context)
                        longClickActive = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            v.startDragAndDrop(null, shadowBuilder, v, 0)
                        else v.startDrag(null, shadowBuilder, v, 0)
                    }
                } else
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        v.startDragAndDrop(null, shadowBuilder, v, 0)
                    else v.startDrag(null, shadowBuilder, v, 0)
                return true

            } else if (event.action == MotionEvent.ACTION_UP) {
                // cancelDragAndDrop exists only from API 24. On older versions, up just resets the
                // state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    v.cancelDragAndDrop()
                longClickActive = false
                return true
            } else {
                // Cancel and any other action end the press without starting a drag.
                longClickActive = false
                return true
            }

        }
        // Reached only on matched devices for actions other than down and up, so those events are
        // not consumed.
        return false
    }

}
