/*
 * Acts just like SubcategoryDialogListener. done refreshes through the model's listener and then
 * dismisses the dialog. error only shows the subcategory-dialog toast, so the dialog stays
 * visible.
 */
package ru.rallator.procoins.app.Tags.MVP;

import android.app.Dialog;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

class SubcategoryDialogListener2 implements Model.DialogListener {
    final Model model;
    final Dialog dialog;

    SubcategoryDialogListener2(Model model, Dialog dialog) {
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
