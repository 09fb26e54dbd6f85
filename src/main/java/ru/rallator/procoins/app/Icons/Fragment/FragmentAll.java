/*
 * Shows every icon group in one RecyclerView and returns the picked icon to the category screen.
 * It concatenates name ranges a through p and resolves each name to a drawable id. The resulting
 * Items go to the adapter. A click writes the item's id to MyApplication, sends empty message 0 to
 * ActivityCategory.h when that is set, and finishes the host activity. The per-letter fragments
 * repeat single ranges of this list.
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

public class FragmentAll extends Fragment {
    private ArrayList<Item> originalList = new ArrayList<>();
    private ArrayList<String> item_icons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_icons, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared first because the field survives view recreation; without it, names would
        // accumulate on each onViewCreated.
        item_icons.clear();
        // Bounds are exclusive, so the groups hold 20 a, 28 b, 19 c, 9 d, 20 e, 9 f, 11 g, 14 h,
        // 19 i, 12 j, 9 k, 5 l, 9 m, 8 n, 5 o and 5 p names, 202 in all. Changing one bound shifts
        // the positions of every later group.
        for (int i = 1; i < 21; i++) {
            item_icons.add("a" + i);
        }
        // The b group starts at index 20, right after the twenty a names.
        for (int i = 1; i < 29; i++) {
            item_icons.add("b" + i);
        }
        for (int i = 1; i < 20; i++) {
            item_icons.add("c" + i);
        }
        for (int i = 1; i < 10; i++) {
            item_icons.add("d" + i);
        }
        for (int i = 1; i < 21; i++) {
            item_icons.add("e" + i);
        }
        for (int i = 1; i < 10; i++) {
            item_icons.add("f" + i);
        }
        for (int i = 1; i < 12; i++) {
            item_icons.add("g" + i);
        }
        for (int i = 1; i < 15; i++) {
            item_icons.add("h" + i);
        }
        for (int i = 1; i < 20; i++) {
            item_icons.add("i" + i);
        }
        for (int i = 1; i < 13; i++) {
            item_icons.add("j" + i);
        }
        for (int i = 1; i < 10; i++) {
            item_icons.add("k" + i);
        }
        for (int i = 1; i < 6; i++) {
            item_icons.add("l" + i);
        }
        for (int i = 1; i < 10; i++) {
            item_icons.add("m" + i);
        }
        for (int i = 1; i < 9; i++) {
            item_icons.add("n" + i);
        }
        for (int i = 1; i < 6; i++) {
            item_icons.add("o" + i);
        }
        for (int i = 1; i < 6; i++) {
            item_icons.add("p" + i);
        }
        // Rebuilt from item_icons, one Item per name in the same order.
        originalList.clear();

        int image;
        Resources pictures = getActivity().getResources();
        for (String anItem_icons : item_icons)
        {
            // Lookup by name in the fixed package; missing drawables resolve to 0.
            image = pictures.getIdentifier(anItem_icons, "drawable", "ru.rallator.procoins.app");
            originalList.add(new Item(anItem_icons, image));
        }

        RecyclerView listItem = (RecyclerView) view.findViewById(R.id.rv_icons);
        listItem.setHasFixedSize(false);
        listItem.setAdapter(new AdapterIconsItem(getActivity(), originalList));
        // position is the adapter index into originalList, e.g. position 20 selects "b1" and
        // position 201 selects "p5".
        listItem.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> {
            MyApplication.set_IMAGE_CATEGORY(originalList.get(position).id);
            // The message is skipped when ActivityCategory.h is null; the id is still stored and
            // the activity still finishes.
            if(ActivityCategory.h != null) {
                ActivityCategory.h.sendEmptyMessage(0);
            }
            getActivity().finish();
        }));
    }
}
