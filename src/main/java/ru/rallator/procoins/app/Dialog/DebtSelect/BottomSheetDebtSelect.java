/*
 * Bottom sheet offering three actions for the debt category given by _IDC: creating an operation
 * for it, or opening BottomSheetDebtList in one of two modes. The category is loaded once in the
 * constructor. A touch listener dispatches on row position, so the row order in onCreate and the
 * switch cases must stay aligned. onStart makes the window full-size and transparent with light
 * dimming, and cancel restores immersive mode on the owner activity, which must be set before
 * showing.
 */
package ru.rallator.procoins.app.Dialog.DebtSelect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Dialog.DebtSelect.Adapter.AdapterDebtSelect;
import ru.rallator.procoins.app.Dialog.DebtSelect.Adapter.Items;
import ru.rallator.procoins.app.Dialog.DebtToRepayList.BottomSheetDebtList;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class BottomSheetDebtSelect extends BottomSheetDialog {
    private Context context;
    private ItemCategory itemCategory;
    private Dialog dialog;

    public BottomSheetDebtSelect(Context context, String _IDC) {
        super(context);
        this.context = context;

        itemCategory = MyApplication.GetParamCategory(context, _IDC);

        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View root = View.inflate(getContext(), R.layout.bottomsheet_debt_select, null);
        setContentView(root);

        RecyclerView mRecycler = root.findViewById(R.id.rv_items);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(llm);

        List<Items> itemsList = new ArrayList<>();
        // Row order defines positions 0–2 for the click switch; the adapter rotates only the row 0
        // icon, by 45 degrees.
        itemsList.add(new Items(context.getResources().getString(R.string.debt_bottomssheet_calc6), getContext().getResources().getDrawable(R.drawable.ic_close)));
        itemsList.add(new Items(context.getResources().getString(R.string.debt_bottomssheet_calc5), getContext().getResources().getDrawable(R.drawable.ic_debt_pay)));
        itemsList.add(new Items(context.getResources().getString(R.string.close_debt), getContext().getResources().getDrawable(R.drawable.ic_debt_close)));
        AdapterDebtSelect adapter = new AdapterDebtSelect(getContext(), itemsList);
        mRecycler.setAdapter(adapter);

        mRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), (view, position) -> {
                    switch(position) {
                        case 0:
                            // Row 0 passes the category ID from get_ID_CATEGORY_TOUCH() and this
                            // debt's ID to the operation screen, then closes the sheet.
                            getContext().startActivity(ActivityOperationCreate.getInstance(getContext(), MyApplication.get_ID_CATEGORY_TOUCH(), itemCategory.ID));
                            this.cancel();
                        break;
                        case 1:
                            // Rows 1 and 2 open the same list with false and true respectively.
                            // The cast throws ClassCastException unless the constructor's context
                            // is an Activity.
                            BottomSheetDialog bottomSheetDialog = new BottomSheetDebtList(context, itemCategory, false);
                            bottomSheetDialog.setOwnerActivity((Activity) context);
                            bottomSheetDialog.show();
                            this.cancel();
                        break;
                        case 2:
                            BottomSheetDialog bottomSheetDialog2 = new BottomSheetDebtList(context, itemCategory, true);
                            bottomSheetDialog2.setOwnerActivity((Activity) context);
                            bottomSheetDialog2.show();
                            this.cancel();
                        break;
                    }
                })
        );
    }

    /**
     * Прозрачность Dialog
     */
    @Override
    protected void onStart() {
        super.onStart();
        dialog.getWindow().getAttributes().dimAmount = 0.1f;
        dialog.getWindow().setAttributes(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing both flags lets the window take focus and show the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // This throws NullPointerException if no owner activity was set; it drops immersive mode
        // while the sheet is open, and cancel turns it back on.
        dialog.getOwnerActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void cancel(){
        super.cancel();
        MyApplication.enableImmersiveMode(Objects.requireNonNull(getOwnerActivity()));
    }
}
