/*
 * Builds the two target pages from fixed in-memory lists and hands them to the view in a single
 * setAdapter call through the view-state.
 */
package ru.rallator.procoins.app.TargetNew.presenter;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.TargetNew.model.ActivePager;
import ru.rallator.procoins.app.TargetNew.model.CompletedPager;
import ru.rallator.procoins.app.TargetNew.model.ItemTarget;
import ru.rallator.procoins.app.TargetNew.model.TargetPager;

@InjectViewState
public class TargetPresenter extends MvpPresenter<TargetView> {

    public void generatePagers() {
        List<TargetPager> fragments = new ArrayList<>();
        fragments.add(new ActivePager(getActiveTarget()));
        fragments.add(new CompletedPager(getCompletedTarget()));

        // Going through getViewState records the call, so a view that attaches later also receives
        // the pages.
        getViewState().setAdapter(fragments);
    }

    private List<ItemTarget> getActiveTarget() {
        List<ItemTarget> items = new ArrayList<>();
        // Ids 1–3 are active and ids 4–5 are completed, so ids stay unique across both lists.
        items.add(new ItemTarget("1", "Audi A5", 500000, 1500000, "RUB"));
        items.add(new ItemTarget("2", "Квартира", 500000, 2500000, "RUB"));
        items.add(new ItemTarget("3", "Отдых на море", 500000, 100000, "RUB"));

        return items;
    }

    private List<ItemTarget> getCompletedTarget() {
        List<ItemTarget> items = new ArrayList<>();
        // Completed entries have value equal to valueTarget.
        items.add(new ItemTarget("4", "Телефон", 20000, 20000, "RUB"));
        items.add(new ItemTarget("5", "Ноутбук", 90000, 90000, "RUB"));
        return items;
    }


}
