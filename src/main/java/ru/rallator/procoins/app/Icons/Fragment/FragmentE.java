/*
 * Shows the 20 icons e1 to e20 in a RecyclerView and returns the chosen one to the category
 * screen. Each name is resolved to a drawable id and wrapped in an Item for the adapter. A click,
 * handled by a lambda, stores the item's id in MyApplication, sends empty message 0 to
 * ActivityCategory.h if it exists, and finishes the host activity.
 */
package ru.rallator.procoins.app.Icons.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Icons.Item.AdapterIconsItem;
import ru.rallator.procoins.app.Icons.Item.Item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class FragmentE extends Fragment {
    private ArrayList<Item> originalList = new ArrayList<>();
    private ArrayList<String> item_icons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_icons, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared first since the field survives view recreation and would otherwise collect
        // duplicates.
        item_icons.clear();
        // i runs 1 to 20, so the names are "e1" to "e20".
        for (int i = 1; i < 21; i++) {
            item_icons.add("e" + i);
        }

        originalList.clear();

        int image;
        Resources pictures = getActivity().getResources();
        for (String anItem_icons : item_icons)
        {
            // A name with no drawable in the fixed package resolves to 0.
            image = pictures.getIdentifier(anItem_icons, "drawable", "ru.rallator.procoins.app");
            originalList.add(new Item(anItem_icons, image));
        }

        RecyclerView listItem = (RecyclerView) view.findViewById(R.id.rv_icons);
        listItem.setHasFixedSize(false);
        listItem.setAdapter(new AdapterIconsItem(getActivity(), originalList));
        // position indexes originalList, e.g. position 0 is "e1".
        listItem.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> {
            MyApplication.set_IMAGE_CATEGORY(originalList.get(position).id);
            if(ActivityCategory.h != null) {
                ActivityCategory.h.sendEmptyMessage(0);
            }
            getActivity().finish();
        }));
    }
}
