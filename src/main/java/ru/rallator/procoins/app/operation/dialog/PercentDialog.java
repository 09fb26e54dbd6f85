/*
 * Dialog for choosing an interest rate and its period, built from dialog_debt_percent. onCreate
 * inflates the view, wires the buttons, then fills the period list and the value field from the
 * Percent passed in. Accept parses the field and builds a new Percent with the old id and the
 * adapter's selected period. It passes that Percent to the listener and closes; cancel only
 * closes. dismiss drops the listener reference.
 */
package ru.rallator.procoins.app.operation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.operation.adapter.AdapterDialogPercent;
import ru.rallator.procoins.app.operation.listenner.OnClickPercentListener;
import ru.rallator.procoins.app.operation.model.pager.Percent;
import ru.rallator.procoins.app.operation.model.percent.ItemPercent;

public class PercentDialog extends Dialog implements Activity {

    private AdapterDialogPercent adapterDialogPercent;

    private RecyclerView list;
    private EditText value;
    private Button btnAccept;
    private Button btnCancel;

    private Percent percent;

    private OnClickPercentListener onClickPercentListener;


    public PercentDialog(Context context, Percent percent, OnClickPercentListener listener) {
        super(context);

        this.percent = percent;
        this.onClickPercentListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.dialog_debt_percent, null);
        setContentView(view);
        // Stretches the dialog to full width with content height; the window can be null, hence
        // the check.
        if (getWindow() != null) getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);

        // initView must run first because the other steps use the views it finds. The adapter is
        // created later in initData, which is fine because the accept handler reads it only when
        // clicked.
        initView(view);
        initActionView();
        initData();
    }

    private void initData() {
        initList();
        // A null percent leaves the field empty. Otherwise the value is shown unrounded, and the
        // next line places the cursor at its end.
        value.setText(this.percent == null ? "" : DoubleValue.newBuilder(getContext(), this.percent.getValue()).setRound(false).build().getValueString());
        value.setSelection(value.getText().toString().length());
    }

    private void initView(View view) {

        list = view.findViewById(R.id.list);
        value = view.findViewById(R.id.et_value);
        btnAccept = view.findViewById(R.id.btn_accept);
        btnCancel = view.findViewById(R.id.btn_cancel);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);

        value.setFilters(new InputFilter[] { new InputFilterValue(3, 2) });
    }

    private void initActionView() {

        btnAccept.setOnClickListener(v -> {

            // Needs a non-null percent. Field text that Double.valueOf cannot parse, such as empty
            // text, keeps the dialog open.
            Double parsedValue;
            try {
                parsedValue = Double.valueOf(value.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The listener is called before dismiss because dismiss sets it to null.
            onClickPercentListener.onSelectedPercent(new Percent(this.percent.getId(), adapterDialogPercent.getSelection(), parsedValue));

            dismiss();

        });

        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initList() {

        adapterDialogPercent = new AdapterDialogPercent(getContext(), getPeriodList());
        list.setAdapter(adapterDialogPercent);
        // With no percent, the selection defaults to 0.
        adapterDialogPercent.toggleSelection(this.percent==null ?0:this.percent.getPeriod());
    }


    private List<ItemPercent> getPeriodList() {

        List<ItemPercent> list = new ArrayList<>();

        list.add(new ItemPercent(getContext(), ItemPercent.Type.None));

        list.add(new ItemPercent(getContext(), ItemPercent.Type.Day));

        list.add(new ItemPercent(getContext(), ItemPercent.Type.Week));

        list.add(new ItemPercent(getContext(), ItemPercent.Type.Month));

        list.add(new ItemPercent(getContext(), ItemPercent.Type.Year));

        return list;
    }


    /**
     * Releases the listener so the closed dialog no longer holds a reference to the caller.
     */
    @Override
    public void dismiss() {
        onClickPercentListener = null;

        super.dismiss();
    }
}
