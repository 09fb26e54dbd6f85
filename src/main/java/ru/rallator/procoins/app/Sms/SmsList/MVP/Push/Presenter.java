/*
 * Connects a push-notification fragment with its model: the fragment attaches itself after
 * construction, and load and filter requests go to the model with callbacks that hand results back
 * to the fragment.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Push;

import android.content.Context;

import java.util.List;

import ru.rallator.procoins.app.Sms.NotificationReadSms.NotificationItem;

public class Presenter
{
    private Model model;
    private FragmentPush view;

    Presenter(Model model)
    {
        this.model = model;
    }

    public void attachView(FragmentPush view)
    {
        this.view = view;
    }

    public void dettachView()
    {
        view = null;
    }

    /**
     * In template mode the items argument is ignored and the view's templates are loaded instead;
     * either way each result reaches the view with the same scroll target.
     */
    public void loadData(List<NotificationItem> items, int scrollTo, boolean isTemplate)
    {
        if (isTemplate)
            model.loadData(loading -> view.loadData(loading, scrollTo), view.getNotificationsTemplate());
        else
            model.loadData(loading -> view.loadData(loading, scrollTo), items);
    }

    public void restartService(Context context)
    {
        model.restartNotificationListenerService(context);
    }

    public void destroy() {
        model.onDestroy();
    }

    /**
     * Template mode counts the view's notifications; otherwise the model decides.
     */
    public boolean isEmptyList(boolean isTemplate)
    {
        if (isTemplate)
            return view.getNotificationsTemplate().getNotifications().size() == 0;
        else
            return model.isEmptyList();
    }

    public void addFilter()
    {
        model.addFilterItem(filter -> view.addFilterItem(filter));
    }

    public void clickBtnFilter()
    {
        view.showFilterView();
    }

    public void reset()
    {
        model.resetModel();
    }

    public void runBroadcast(int position)
    {
        model.runBroadcast(position);
    }
}
