/*
 * Shows a dialog that edits one credit amount, prefilled from value, and passes the parsed number
 * to onClickSaveListener on save before closing itself with cancel(). All setup runs in onCreate,
 * which expects the layout to hold an EditText with id value and a Button with id save.
 */
package ru.`rallator`.procoins.app.CategoryDebtOperations.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import ru.`rallator`.procoins.app.MyApplication
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class CreditEditValueDialog(context: Context,
                            private val value: Double,
                            private val onClickSaveListener: (Double) -> Unit) : Dialog(context){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewRoot = View.inflate(context, R.layout.dialog_credit_edit_value, null)
        setContentView(viewRoot)

        // Full screen width, while the height follows the content.
        if (window != null) window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val etValue = viewRoot.findViewById<EditText>(R.id.value)
        val button = viewRoot.findViewById<Button>(R.id.save)
        // A starting value of 0.0 leaves the field empty instead of showing a zero; other values
        // are shown as DoubleValue formats them.
        val value = if(this.value == 0.0) ""
        else DoubleValue
            .newBuilder(context, this.value)
            .build()
            .valueString
        etValue.setText(value)
        // Puts the cursor after the last character, so typing appends to the shown number.
        etValue.setSelection(value.length)
        // Opens the keyboard as soon as the dialog shows.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        button.setOnClickListener {
            // Empty input, text that is not a number, or a value of zero shows a toast and leaves
            // the dialog open.
            if ( ( etValue.text.isEmpty()  ||
                        (etValue.text
                            .toString()
                            .trim()
                            .toDoubleOrNull() ?: 0.0) == 0.0)) {
                MyApplication.ToastShow(context, context.resources.getString(R.string.sms_list_activity2), "")
            } else {
                onClickSaveListener(etValue.text.toString().toDouble())
                cancel()
            }
        }
    }
}
