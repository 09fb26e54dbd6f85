/*
 * Dialog callback for Model. On success it tells the model's listener to refresh and dismisses the
 * dialog. On error it shows a toast with the subcategory-dialog string and leaves the dialog open
 * so the user can retry.
 */
package ru.rallator.procoins.app.Tags.MVP;

import android.app.Dialog;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

class SubcategoryDialogListener implements Model.DialogListener {
    final Model model;
    final Dialog dialog;

    SubcategoryDialogListener(Model model, Dialog dialog) {
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public void done() {
        model.listener.update();
        dialog.dismiss();
    }

    @Override
    public void error() {
        MyApplication.ToastShow(model.context, model.context.getResources().getString(R.string.fragment_transaction_subcategory_dialog), "");
    }
}
