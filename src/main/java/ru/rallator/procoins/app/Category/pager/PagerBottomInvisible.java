/*
 * Fragment that lists category items in a vertical RecyclerView through InvisibleAdapter. The
 * items are handed over through the static itemsInvisible field, not through arguments. Tapping a
 * row stores that item with MyApplication.set_UPDATE_ITEM_CATEGORY and then sends an empty message
 * to the ActivityCategory.h handler, leaving further handling to the activity.
 */
package ru.rallator.procoins.app.Category.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.adapter.invisible.InvisibleAdapter;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class PagerBottomInvisible extends Fragment {

    /**
     * Static, so every instance shows the same list, and each newInstance call replaces it.
     */
    public static List<ItemCategory> itemsInvisible = new ArrayList<>();

    public PagerBottomInvisible() {}

    public static PagerBottomInvisible newInstance(List<ItemCategory> itemInvisible) {
        PagerBottomInvisible pagerBottomInvisible = new PagerBottomInvisible();
        Bundle args = new Bundle();
        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up here.
        itemsInvisible = itemInvisible;
        pagerBottomInvisible.setArguments(args);
        return new PagerBottomInvisible();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pager_category_invisible, container, false);
        RecyclerView list = rootView.findViewById(R.id.rv_invisible);
        list.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);

        // The adapter is built from the static list as it stands when the view is created.
        final InvisibleAdapter adapter = new InvisibleAdapter(getContext(),itemsInvisible);
        list.setAdapter(adapter);

        // The tapped position indexes itemsInvisible directly, so it must stay the same list, in
        // the same order, as the one the adapter shows.
        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {
            MyApplication.set_UPDATE_ITEM_CATEGORY(itemsInvisible.get(position));
            // The item must be stored before the message is sent, so the activity's handler can
            // read it with what set to 4.
            ActivityCategory.h.sendEmptyMessage(4);
        }));

        return rootView;
    }
}
