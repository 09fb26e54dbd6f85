/*
 * Fragment page that lists categories in a vertical RecyclerView through AdapterInvisible. The
 * list comes from newInstance and is kept only in a field, while the Bundle carries just the page
 * number. Tapping a row first stores that category with MyApplication.set_UPDATE_ITEM_CATEGORY and
 * then sends message 4 to ActivityCategory.h, in that order.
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
import ru.rallator.procoins.app.Category.ItemInvisible.AdapterInvisible;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class PagerContextInvisible extends Fragment {
    private List<ItemCategory> itemsInvisible = new ArrayList<>();

    public static PagerContextInvisible newInstance(int num, List<ItemCategory> list) {
        PagerContextInvisible pf = new PagerContextInvisible();
        Bundle args = new Bundle();
        args.putInt("num", num);
        // The adapter is given this same list object, so its remove and addItem calls change this
        // field too.
        pf.itemsInvisible = list;
        pf.setArguments(args);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.pager_category_invisible, container, false);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_invisible);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The adapter reads names, icons and colours straight from itemsInvisible, with no copy
        // made.
        final AdapterInvisible adapterInvisible = new AdapterInvisible(getContext(),
                itemsInvisible);
        recyclerView.setAdapter(adapterInvisible);

        {
            // A tap reads the row from the fragment's list by the clicked position. That matches
            // the adapter's row because both share one list.
            final PagerContextInvisible f = this;
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    (view, position) -> {
                        MyApplication.set_UPDATE_ITEM_CATEGORY(f.itemsInvisible.get(position));
                        ActivityCategory.h.sendEmptyMessage(4);
                    }));
        }

        return v;
    }
}
