/*
 * Fragment that keeps a list of payment entries, each a comment paired with an amount, and shows
 * them in a vertical RecyclerView with an empty-state label. onCreateView wires the views in
 * order: find them, set up the layout manager, attach the add button, set the label, then bind the
 * list and update the empty label. The add button opens CreditInputPaymentDialog, whose result
 * flows through addPayment into the adapter. Other code reads the entries through getItemsPayment.
 * An "id" string is carried through arguments and saved state so it survives recreation.
 */
package ru.rallator.procoins.app.Category.pager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.adapter.creditPayment.CreditPaymentAdapter;
import ru.rallator.procoins.app.Category.dialog.CreditInputPaymentDialog;
import ru.rallator.procoins.app.R;

public class PagerBottomCreditPayment extends Fragment {

    /**
     * Each pair is (comment, amount), the order addPayment builds them in.
     */
    private List<Pair<String, Double>> itemsPayment = new ArrayList<>();

    private CreditPaymentAdapter adapter;
    private RecyclerView list;

    private TextView empty;
    private TextView label;

    private FloatingActionButton add;

    private String id;

    public PagerBottomCreditPayment() {
    }

    /**
     * Saved state is checked before arguments, so a recreated fragment keeps the id it saved
     * rather than rereading the original arguments.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        } else if (getArguments() != null) {
            id = getArguments().getString("id");
        }

        // With pan mode the window shifts to keep the focused field visible when the keyboard
        // opens, instead of being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        final View view = inflater.inflate(R.layout.pager_category_list, container, false);

        initView(view);
        initList();
        initActionView();
        initData();
        // showList copies the payments entered so far into the new list, so a recreated view
        // still shows them and showEmpty counts them.
        showList();
        showEmpty(itemsPayment.size());

        return view;
    }

    private void initView(View view) {
        list =  view.findViewById(R.id.list);
        empty =  view.findViewById(R.id.empty);
        label = view.findViewById(R.id.label);
        add = view.findViewById(R.id.add);
    }

    private void initData() {
        label.setText(getResources().getString(R.string.credit_23));
    }

    private void initList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
    }

    private void initActionView() {
        add.setOnClickListener((View v) -> {
            // The dialog starts with an amount of 0, and its callback delivers (amount, comment),
            // which the lambda swaps into addPayment's (comment, amount) order.
            CreditInputPaymentDialog creditInputPaymentDialog = new CreditInputPaymentDialog(getContext(), 0d, (amount, comment) -> addPayment(comment, amount));
            creditInputPaymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            creditInputPaymentDialog.setOwnerActivity(getActivity());
            creditInputPaymentDialog.show();
            // The activity's system UI visibility flags are copied onto the dialog's decor view so
            // the dialog matches the screen's bar state; this runs after show().
            creditInputPaymentDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        });
    }

    private void showList() {
        itemsPayment = new ArrayList<>(itemsPayment);
        adapter = new CreditPaymentAdapter(itemsPayment);
        list.setAdapter(adapter);
    }

    /**
     * The label is visible only when size is 0, for example after the first view creation with no
     * payments; its text is set again on every call.
     */
    private void showEmpty(int size) {
        empty.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        empty.setText(getResources().getString(R.string.credit_24));
    }

    /**
     * The empty label is rechecked from itemsPayment, so it hides after the first payment only if
     * the adapter's addItem appends to the list it was given in showList.
     */
    private void addPayment(String comment, Double amount) {
        adapter.addItem(new Pair<>(comment, amount));
        showEmpty(itemsPayment.size());
    }

    /**
     * Returns the field itself rather than a copy; after showList this is the list handed to the
     * adapter.
     */
    public List<Pair<String, Double>> getItemsPayment() {
        return itemsPayment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("id", id);
        super.onSaveInstanceState(outState);
    }

    /**
     * The id goes into arguments under "id", the same key onCreate reads and onSaveInstanceState
     * writes.
     */
    public static PagerBottomCreditPayment newInstance(String id) {
        PagerBottomCreditPayment pagerBottomCreditPayment = new PagerBottomCreditPayment();
        Bundle args = new Bundle();
        args.putString("id", id);
        pagerBottomCreditPayment.setArguments(args);
        return pagerBottomCreditPayment;
    }
}
