/*
 * Fragment that shows a six-column grid of colors taken from its arguments and highlights the
 * color passed as colorSelect. A tapped color goes to the host through ColorListener, but only
 * when the host context implements it. The listener is picked up in onAttach and dropped in
 * onDetach, so taps made while detached are ignored.
 */
package ru.rallator.procoins.app.Category.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.adapter.color.ColorAdapter;
import ru.rallator.procoins.app.Category.listener.ColorListener;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.R;

public class PagerColor extends Fragment {

    private List<Integer> colors = new ArrayList<>();
    /**
     * Stays null when the host does not implement ColorListener, and in that case taps do nothing.
     */
    private ColorListener mListener;
    private int colorSelect;

    public PagerColor() {
    }

    /**
     * Both values go into arguments, which the framework keeps across recreation, and onCreate
     * reads them back.
     */
    public static PagerColor newInstance(ArrayList<Integer> colors, int colorSelect) {
        PagerColor pagerColor = new PagerColor();
        Bundle args = new Bundle();
        args.putInt("colorSelect", colorSelect);
        args.putIntegerArrayList("colors", colors);
        pagerColor.setArguments(args);
        return pagerColor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ColorListener) {
            mListener = (ColorListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            colors = getArguments().getIntegerArrayList("colors");
            colorSelect = getArguments().getInt("colorSelect");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pager_color, container, false);

        RecyclerView list = view.findViewById(R.id.rv_color);
        list.setHasFixedSize(true);

        // Six columns per row; with vertical orientation, 14 colors fill three rows with 6, 6 and
        // 2 items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 6);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);

        ColorAdapter adapter = new ColorAdapter(colors);
        list.setAdapter(adapter);

        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> {
            if (mListener != null) {
                // The position indexes the same colors list the adapter shows, so the two must
                // stay in step.
                mListener.selectColor(colors.get(position));
            }
        }));

        // The preselected color is turned into its grid position and marked before the view is
        // returned.
        adapter.toggleSelection(adapter.getPositionColor(colorSelect));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
