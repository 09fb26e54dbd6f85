/*
 * Connects the SMS list fragment with its model: the fragment attaches itself after construction,
 * and each request goes to the model with a callback that passes the result back to a fragment
 * method.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Sms;

import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemSms;

public class Presenter
{
    private Model model;
    private FragmentSms view;

    Presenter(Model model)
    {
        this.model = model;
    }

    public void attachView(FragmentSms view)
    {
        this.view = view;
    }

    public void dettachView()
    {
        view = null;
    }

    public void clickBtnFilter()
    {
        view.showFilterView();
    }

    /**
     * Templates load from the view's template set with only the scroll target, while SMS load from
     * the given offset; in both cases the callback ignores its second argument.
     */
    public void loadData(int scrollTo, boolean isTemplate, int index)
    {
        if (isTemplate)
            model.loadItems((items, has) -> view.loadData(items, scrollTo), view.getNotificationsTemplate(), scrollTo);
        else
            model.loadItems((items, has) -> view.loadData(items, scrollTo), scrollTo, index);
    }

    /**
     * Template mode counts the view's notifications; otherwise the model's SMS list is checked.
     */
    public boolean isSmsEmpty(boolean isTemplate)
    {
        if (isTemplate)
            return view.getNotificationsTemplate().getNotifications().size() == 0;
        else
            return model.getItemSms().size() == 0;
    }

    public void addItem(ItemSms item)
    {
        model.addItemSms(posted -> view.postSms(posted), item);
    }

    public void destroy() {
        model.onDestroy();
    }

    /**
     * Empties both the fragment's shared list and the model's data.
     */
    public void clearData()
    {
        view.clearData();
        model.clearData();
    }

    public void addFilter()
    {
        model.addFilterItem(filter -> view.addFilterItem(filter));
    }
}
