/*
 * Shows a dialog that asks for a payment amount and a date, and returns both through
 * OnClickSaveListener. The amount field is prefilled from the given value. onCreate builds the
 * views and wires two taps. Tapping the date field opens a picker through showDateDialog, and the
 * picked date is written back into that field. Tapping save checks both fields, passes the parsed
 * amount and the date text to the listener, and then closes the dialog.
 */
package ru.`rallator`.procoins.app.Category.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import ru.`rallator`.procoins.app.Category.listener.DateSelectListener
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class CreditInputPaymentDialog(context: Context,
                               private val value: Double,
                               private val onClickSaveListener: OnClickSaveListener)

    : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.dialog_credit_input_payment, null)
        setContentView(view)

        // The dialog spans the full window width, and its height follows the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val etValue = view.findViewById<EditText>(R.id.value)
        val etDate = view.findViewById<EditText>(R.id.date)
        val btnSave = view.findViewById<Button>(R.id.save)

        // A zero value leaves the field empty instead of showing a formatted zero, so the user
        // starts from a blank amount.
        val stringValue = if (value == 0.0) {
            ""
        } else DoubleValue.newBuilder(context, value).build().valueString

        etValue.setText(stringValue)

        // The caret goes after the prefilled text so that typing appends to it.
        etValue.setSelection(stringValue.length)
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        btnSave.setOnClickListener {
            // An empty amount, an empty date or a zero amount is rejected with a toast
            val amount = etValue.text.toString().toDoubleOrNull()
            // Besides empty input, any text that is not a plain number, such as "abc", parses to
            // null and is rejected the same way.
            if (amount == null || etDate.text.isEmpty() || amount == 0.0) {
                MyApplication.ToastShow(context, context.resources.getString(R.string.sms_list_activity2), "")
            } else {
                onClickSaveListener.onClickSave(amount
                        , etDate.text.toString())
                // The dialog closes only after accepted input has been handed to the listener;
                // rejected input leaves it open for correction.
                cancel()
            }
        }

        etDate.setOnClickListener {
            showDateDialog(object : DateSelectListener {
                override fun dateSelect(s: String) {
                    etDate.setText(s)
                }
            })
        }
    }

    /**
     * Opens a picker that starts on today's date and reports the chosen date as zero-padded
     * year-month-day text.
     */
    private fun showDateDialog(listener: DateSelectListener) {
        val calendar = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
                { _, year, monthOfYear, dayOfMonth ->
                    var chekYear = year.toString()
                    // The picker's month is zero-based, like the Calendar.MONTH value passed in
                    // below, so index 2 becomes "3" and then "03".
                    var chekMonth = (monthOfYear + 1).toString()
                    var chekDay = dayOfMonth.toString()

                    if (chekDay.length == 1) {
                        chekDay = "0$chekDay"
                    }
                    if (chekMonth.length == 1) {
                        chekMonth = "0$chekMonth"
                    }

                    // For example, month index 0 and day 5 give "Y-01-05", where Y is the picked
                    // year.
                    listener.dateSelect(chekYear + "-" + (chekMonth + "-" + chekDay))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        dpd.isThemeDark = true
        dpd.vibrate(true)
        dpd.dismissOnPause(true)
        dpd.accentColor = Color.parseColor("#767A86")
        // The picker is attached through the owner activity's fragment manager, so ownerActivity
        // must be set before the date field is tapped.
        dpd.show(ownerActivity!!.fragmentManager, "Datepickerdialog")
    }

    /**
     * Receives a nonzero parsed amount together with the date text exactly as it appears in the
     * field.
     */
    interface OnClickSaveListener {
        fun onClickSave(value: Double, date: String)
    }
}
