/*
 * Shows one page of selectable icons and reports the chosen icon's id to the host activity.
 * newInstance puts the icon list into the arguments Bundle under "items", and onViewCreated reads
 * it back and gives it to an AdapterIconsItem. A tap looks up the Item at the tapped position in
 * this fragment's list and passes its id to SelectIconListener.onSelect. The listener is set in
 * onAttach only when the host implements SelectIconListener and is cleared in onDetach, so taps
 * reach a listener only from a host that implements the interface.
 */
package ru.rallator.procoins.app.Icons.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Icons.Item.AdapterIconsItem;
import ru.rallator.procoins.app.Icons.Item.Item;
import ru.rallator.procoins.app.Icons.listener.SelectIconListener;
import ru.rallator.procoins.app.R;

public class FragmentIcon extends Fragment {

    private SelectIconListener listener; // ссылка на событие при выборе иконки
    private List<Item> items = new ArrayList<>(); // список иконок

    public static FragmentIcon newInstance(ArrayList<Item> items) {

        Bundle bundle = new Bundle();
        FragmentIcon fragment = new FragmentIcon();
        // Storing the list as Parcelables in the arguments lets the framework restore the page's
        // icons when it recreates the fragment.
        bundle.putParcelableArrayList("items", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // заполняем список иконок
        if (getArguments() != null) {

            // Replaces the empty default list, which stays in use only when the fragment was
            // created without arguments.
            items = getArguments().getParcelableArrayList("items");
        }

        // вывод списка
        RecyclerView rv = view.findViewById(R.id.rv_icons);
        // The adapter builds its own copy in the same order, so a tapped position names the same
        // Item in this fragment's list and in the adapter.
        AdapterIconsItem adArrayAdapter = new AdapterIconsItem(getContext(), items);
        rv.setAdapter(adArrayAdapter);

        // разворачивает/сворачивает сам по количеству itemov
        rv.setHasFixedSize(false);

        // обработчик для RecyclerView
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> listener.onSelect(items.get(position).id)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SelectIconListener) {
            // A host that does not implement the interface leaves the listener null.
            listener = (SelectIconListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the reference means the fragment no longer holds the activity after it is
        // detached.
        listener = null;
    }

}
