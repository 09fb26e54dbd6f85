/*
 * Shows one Page's rows as a vertical list inside a ViewPager tab. newInstance stores the page.
 * onCreateView inflates a shared pager layout, hides its toggle label and attaches an AdapterList
 * over the page's own row list, using the currency from the app settings.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.AdapterList;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.Page;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class FragmentPage extends Fragment {
    private Page pager;
    private AdapterList adapter;

    /**
     * The page is held in a field; the arguments bundle carries no data. A fragment the system
     * recreates has no page and shows an empty list.
     */
    public static FragmentPage newInstance(Page pager) {
        FragmentPage fragment = new FragmentPage();
        Bundle args = new Bundle();
        fragment.pager = pager;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_category_manager, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        TextView tv_toggle = view.findViewById(R.id.tv_toggle);
        // The shared layout also carries a toggle label that this screen does not use, so it is
        // hidden.
        tv_toggle.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size tells the RecyclerView that item changes do not resize the view itself, so it
        // can skip a layout pass.
        recyclerView.setHasFixedSize(true);
        // The layout manager is set before this check, so a fragment with no page still returns a
        // valid, empty list view.
        if (pager == null) return view;
        adapter = new AdapterList(getContext(), pager.getItemPages(), MyApplication.getSettingsApp(getContext()).getCURRENCY());
        recyclerView.setAdapter(adapter);
        return view;
    }
}
