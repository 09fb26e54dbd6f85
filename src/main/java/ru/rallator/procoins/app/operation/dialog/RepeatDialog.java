/*
 * Dialog for choosing how an operation repeats, built from dialog_repeat. onCreate finds the
 * views, fills the period list from the Repeat passed in, including which weekdays are marked, and
 * attaches one click listener to both buttons. On accept, getRepeat reads the adapter's chosen
 * period and weekday values into a new Repeat with the old id. That Repeat goes to the listener
 * before the dialog closes, and dismiss then clears the listener.
 */
package ru.rallator.procoins.app.operation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.adapter.AdapterDialogRepeat;
import ru.rallator.procoins.app.operation.listenner.OnClickRepeatListener;
import ru.rallator.procoins.app.operation.model.pager.Repeat;
import ru.rallator.procoins.app.operation.model.repeat.ItemRepeat;

public class RepeatDialog extends Dialog implements Activity {

    private AdapterDialogRepeat adapterDialogRepeat;

    private RecyclerView list;
    private Button btnCancel;
    private Button btnOK;

    private Repeat repeat;
    private OnClickRepeatListener onClickRepeatListener;

    public RepeatDialog(Context context, Repeat repeat, OnClickRepeatListener listener) {
        super(context);

        this.repeat = repeat;
        this.onClickRepeatListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.dialog_repeat, null);
        setContentView(view);
        if (getWindow() != null) getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);

        // initList must follow initView because it sets the adapter on the list found there. It
        // needs a non-null repeat with a non-null weekday string, because getPeriodList reads both
        // before any selection is made.
        initView(view);
        initList();
        initActionView();
    }

    private void initList() {

        adapterDialogRepeat = new AdapterDialogRepeat(getContext(), getPeriodList());
        list.setAdapter(adapterDialogRepeat);
        adapterDialogRepeat.toggleSelection(this.repeat==null ?0:this.repeat.getPeriod());

    }


    private void initView(View view) {

        list = view.findViewById(R.id.list);
        btnOK = view.findViewById(R.id.btn_accept);
        btnCancel = view.findViewById(R.id.btn_cancel);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
    }

    private void initActionView() {

        // One listener serves both buttons and branches on the clicked view's id. Accept calls the
        // listener before dismiss, because dismiss sets it to null.
        View.OnClickListener clickListener = v -> {

            switch (v.getId()) {

                case R.id.btn_accept:

                    onClickRepeatListener.onSelectedRepeat(getRepeat());
                    dismiss();

                    break;

                case R.id.btn_cancel:

                    dismiss();

                    break;
            }

        };

        btnOK.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    private List<ItemRepeat> getPeriodList() {

        List<ItemRepeat> list = new ArrayList<>();


        List<Map<Constants.DayWeek, Boolean>> dayWeeks = new ArrayList<>();

        Map<Constants.DayWeek, Boolean> dayWeek = new HashMap<>();

        // The stored weekdays are a comma-separated list of DayWeek names. Each DayWeek constant
        // is marked true only when its exact name appears, so an entry with extra spaces or
        // different case does not match.
        String[] week_day = this.repeat.getWeekOfDay().split(",");

        for (Constants.DayWeek _key : Constants.DayWeek.values()) {
            dayWeek.put(_key, Arrays.asList(week_day).contains(_key.name()));
        }

        // The single map is wrapped in a list and handed only to the Day item; the other items
        // carry no weekday data.
        dayWeeks.add(dayWeek);


        list.add(new ItemRepeat(getContext(), ItemRepeat.Type.None));

        list.add(new ItemRepeat(getContext(), ItemRepeat.Type.Day, dayWeeks));

        list.add(new ItemRepeat(getContext(), ItemRepeat.Type.Week));

        list.add(new ItemRepeat(getContext(), ItemRepeat.Type.Month));

        list.add(new ItemRepeat(getContext(), ItemRepeat.Type.Year));

        return list;
    }


    /**
     * Valid only after onCreate, because it reads the adapter made in initList. Joins the
     * adapter's weekday entries with commas and no trailing comma: entries A, B, C give "A,B,C",
     * and an empty list gives "".
     */
    public Repeat getRepeat() {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < adapterDialogRepeat.getDayWeeks().size(); i++) {
            sb.append(adapterDialogRepeat.getDayWeeks().get(i));
            if (i < adapterDialogRepeat.getDayWeeks().size() - 1) sb.append(",");
        }

        // Keeps the original id and takes the period from the adapter's current selection.
        return new Repeat(this.repeat.getId(), adapterDialogRepeat.getSelection(), sb.toString());
    }

    /**
     * Clearing the listener means the dialog holds no reference to the caller after it closes.
     */
    @Override
    public void dismiss() {
        onClickRepeatListener = null;

        super.dismiss();
    }
}
