/*
 * Shows every template returned by SQLiteClasses.getTemplateList in a vertical list, and shows an
 * empty-state image when the list is empty. The query runs once, in onViewCreated, so templates
 * added later appear only when the view is created again.
 */
package ru.rallator.procoins.app.Drawer.Right.FragmentPage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;

/**
 * Список Шаблонов
 */

public class FragmentTemplate extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawable_right, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.rv_list);
        // False because the number of rows depends on what the database returns.
        rv.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);


        // забираем список операций
        List<ItemTemplate> list = SQLiteClasses.getTemplateList(getContext());
        // The adapter gets the same list that decides the empty-state image below, so the image
        // and the rows always agree.
        rv.setAdapter(new AdapterTemplate(getContext(), list));

        // заглушка
        view.findViewById(R.id.iv_empty).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
