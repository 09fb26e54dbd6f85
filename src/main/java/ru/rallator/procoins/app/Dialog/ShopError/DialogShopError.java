package ru.rallator.procoins.app.Dialog.ShopError;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import ru.rallator.procoins.app.R;

/**
 * Tells the user that the store cannot be reached, so nothing can be bought now.
 */
public class DialogShopError extends Dialog {

    public DialogShopError(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_error);
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
