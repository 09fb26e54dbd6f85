/*
 * Shows a paged, expandable list of SMS messages or notification templates, and lets the user
 * select rows and record them as transactions with an undo. onCreate builds the model and
 * presenter and registers a receiver that triggers reloads. initView then creates the adapter over
 * the shared items list and requests the first page. Each page returns through loadData, which
 * appends rows, inserts a filter row at position 0 when it is missing and resolves a pending
 * scroll target, while a scroll listener asks for more near the end. A long press enters choice
 * mode, taps toggle selections, and recognitionSmsList writes the selected rows.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Classes.MoneyParseConverter;
import ru.rallator.procoins.app.Classes.SmsClassKt;
import ru.rallator.procoins.app.Dialog.FilterSms.DialogSmsFilter;
import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterSms;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.SmsRead;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.ActivitySmsList;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemFilter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Adapter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSms;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.Units.NotificationsTemplate;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsFragment;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.ActivityMain;

public class FragmentSms extends ProCoinsFragment
{
    /**
     * Action the receiver registered in onCreate listens for; senders put a command and an
     * optional position in the extras.
     */
    public static final String TagAction = "ru.rallator.procoins.app.FRAGMENT_SMS";

    private TextView tvEmpty;
    private RecyclerView rvList;
    private SmsReceiver smsReceiver;
    private Model model;
    private GestureDetectorCompat gestureDetectorCompat;
    private Presenter presenter;
    private Adapter adapter;
    private NotificationsTemplate notificationsTemplate;
    /**
     * Pending scroll target as a parent position, -1 for none; it stays set while the loaded list
     * is too short to reach it, and it is sent with each further page request.
     */
    private int scrollTo = -1;
    /**
     * Paging state for the scroll listener: a new page is requested once the last visible row is
     * within visibleThreshold rows of the adapter's item count.
     */
    private int totalItemCount = 0, visibleThreshold = 2, lastVisibleItem = 0;
    /**
     * Backing list shared with every Adapter built in updateData, so adding here and then calling
     * a notify method updates the screen; index 0 holds the filter row once it is added.
     */
    private List<sms> items = new ArrayList<>();
    /**
     * True while the user is selecting rows; single taps toggle selection only in this mode.
     */
    private boolean isInChoiceMode = false;
    private ProgressBar progress;

    private ActivitySmsList activity;
    /**
     * Reloads the list one second after construction, using the intent's position extra as the
     * scroll target; the wait runs on a new thread and the reload is posted back to the UI thread
     * because updateData touches views.
     */
    class updateDelay
    {
        private Intent intent;

        updateDelay(Intent intent)
        {
            this.intent = intent;
            Thread time =new Thread(() -> {
                try
                {
                    TimeUnit.MILLISECONDS.sleep(1000);
                    getActivity().runOnUiThread(runnable);
                }
                catch (InterruptedException ignored) {}
            });

            time.start();
        }

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                updateData(intent.getIntExtra("position", -1));
            }
        };
    }

    private MoneyParseConverter moneyParseConverter;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized FragmentSms getInstance()
    {
        if (fragmentSms == null)
            fragmentSms = new FragmentSms();
        return fragmentSms;
    }

    private static FragmentSms fragmentSms;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The host must be an ActivitySmsList or the cast fails; its toolbar and FAB are used
        // later.
        activity = (ActivitySmsList) getActivity();
        model = new Model(getContext());

        // The presenter keeps this fragment as its view and calls back into it from model
        // callbacks.
        presenter = new Presenter(model);
        presenter.attachView(this);

        setHasOptionsMenu(true);

        // The receiver stays registered until onDestroy, so broadcasts can trigger reloads while
        // the fragment exists.
        smsReceiver = new SmsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TagAction);
        requireContext().registerReceiver(smsReceiver, intentFilter);
        moneyParseConverter = new MoneyParseConverter();

        // Created here because initView calls updateData, which regenerates these templates and
        // may load from them.
        notificationsTemplate = new NotificationsTemplate(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_currency, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public Presenter getPresenter()
    {
        return presenter;
    }

    public void showSmsListEmptyLabel()
    {
        tvEmpty.setVisibility(View.VISIBLE);
        // The label depends on the current filter object: the SMS text when SMS are shown, the
        // template text otherwise.
        tvEmpty.setText(FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.SMS ?
                getResources().getString(R.string.sms_settings10) :
                getResources().getString(R.string.notification_template1));
    }

    public void showSmsFilterEmptyLabel()
    {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(getResources().getString(R.string.activity_lenta_search));
    }

    public void hideLabelEmpty()
    {
        tvEmpty.setVisibility(View.GONE);
    }

    public void showProgress()
    {
        progress.setEnabled(true);
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress()
    {
        progress.setEnabled(false);
        progress.setVisibility(View.GONE);
    }

    public boolean getChoiceMode()
    {
        return isInChoiceMode;
    }

    public void setChoiceMode(boolean isMode)
    {
        isInChoiceMode = isMode;
    }

    /**
     * Model callback for one loaded page of rows.
     */
    public void loadData(List<sms> items, int scrollTo)
    {
        // An empty page adds nothing; with at most one adapter row (only the filter row, or none)
        // the label separates an empty source from a filter that matches nothing.
        if (items.size() == 0)
        {
            if (adapter.getItems().size() <= 1)
            {
                boolean isObjectTemplate = FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.TEMPLATES;

                if (presenter.isSmsEmpty(isObjectTemplate))
                    showSmsListEmptyLabel();
                else
                    showSmsFilterEmptyLabel();
            }
            else
                hideLabelEmpty();
            hideProgress();
        }
        else
        {
            // A page shorter than 15 rows is treated as the last, so loading stays true and the
            // scroll listener stops asking; for example, a page of 15 sets it false and a page of
            // 7 sets it true.
            model.loading = items.size() < 15;
            // Appending to the shared list and then notifying is how new rows reach the adapter.
            this.items.addAll(items);
            adapter.notifyParentDataSetChanged(true);

            // Добавляем фильтр если в списке нет фильтр или этот фильтр не первый в списке,
            // а так же если в бд есть сообщения (если бд пуста фтльтр так же не нужен)
            if (
                    (adapter.getItems().size() == 0 || !adapter.getItems().get(0).filter())
                            &&
                    !presenter.isSmsEmpty(FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.TEMPLATES)
                )
            {
                presenter.addFilter();
            }

            // A target past the loaded rows scrolls to the last row and stays pending for the next
            // page; for example, target 20 with 16 rows scrolls to row 15 and keeps 20, while
            // target 5 scrolls there, expands that parent and clears the target.
            if (scrollTo != -1)
            {
                if (adapter.getItems().size() <= scrollTo)
                {
                    rvList.scrollToPosition(adapter.getItems().size() - 1);
                    this.scrollTo = scrollTo;
                }
                else
                {
                    rvList.scrollToPosition(scrollTo);
                    adapter.expandParent(scrollTo);
                    this.scrollTo = -1;
                }
            }

            // Same empty check as above, now after the filter row may have been added.
            if (adapter.getItems().size() <= 1)
            {
                boolean isObjectTemplate = FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.TEMPLATES;
                if (presenter.isSmsEmpty(isObjectTemplate))
                    showSmsListEmptyLabel();
                else
                    showSmsFilterEmptyLabel();
            }
            else
                hideLabelEmpty();
            hideProgress();
        }
    }

    /**
     * Inserts a new message at position 1, just below the filter row at position 0.
     */
    public void postSms(sms item)
    {
        items.add(1, item);
        adapter.notifyParentInserted(1);
    }

    public void addFilterItem(ItemFilter filter)
    {
        items.add(0, filter);
        adapter.notifyParentInserted(0);
    }

    public void showFilterView()
    {
        startActivity(new Intent(getContext(), DialogSmsFilter.class));
    }

    // Инициализация View для списка sms
    private void initView(View view)
    {
        rvList = view.findViewById(R.id.rv_list);
        tvEmpty = view.findViewById(R.id.tv_label);
        progress = view.findViewById(R.id.pb_progress);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(llm);
        rvList.setHasFixedSize(true);

        // The detector must exist before the touch listener below forwards events to it;
        // updateData creates the adapter and requests the first page.
        gestureDetector();
        updateData(-1);

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // The FAB gets the scroll delta before the adapter checks, so it reacts even when
                // no list is set.
                activity.fabState(dy);

                if (adapter == null)
                    return;

                if (adapter.getItems() == null)
                    return;

                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // Requests the next page when the last visible row is within visibleThreshold of
                // the end; for example, 30 rows with row 28 last visible gives 30 <= 30. loading
                // is set first, so later scroll events send no duplicate request until loadData
                // resets it, and the current adapter size is the offset.
                if (!model.loading & totalItemCount <= (lastVisibleItem + visibleThreshold))
                {
                    model.loading = true;

                    boolean isObjectTemplate = FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.TEMPLATES;
                    presenter.loadData(scrollTo, isObjectTemplate, adapter.getItems().size());
                }

            }
        });

        rvList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
            {
                // Returning false lets the RecyclerView keep handling scrolls and clicks; the
                // detector only observes the events.
                gestureDetectorCompat.onTouchEvent(motionEvent);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent){}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b){}
        });
    }

    // Создаем обработчик для "оброботки" нажатий по списку
    private void gestureDetector()
    {
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e){}

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent)
            {
                // Outside choice mode a tap does nothing here; selection starts from onLongPress.
                if (isInChoiceMode)
                    selectListItem(motionEvent.getX(), motionEvent.getY());

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent)
            {
                if (!isInChoiceMode)
                {
                    // A long press enters choice mode: the action toolbar is shown, the pressed
                    // row becomes the first selection and parents are collapsed.
                    isInChoiceMode = true;
                    showActionModeToolbar();
                    selectListItem(motionEvent.getX(), motionEvent.getY());
                    adapter.collapseAllParents();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                return false;
            }
        });
    }

    // Выбор объекта в списке
    private void selectListItem(float x, float y)
    {
        // findChildViewUnder returns null when the touch is not over a row.
        View view = rvList.findChildViewUnder(x, y);
        if (view == null)
            return;

        view.setHapticFeedbackEnabled(true);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // Selections are parent positions; a menu row stands for the message it opens under.
        RecyclerView.ViewHolder holder = rvList.getChildViewHolder(view);
        int position = holder instanceof ChildViewHolder ? ((ChildViewHolder) holder).getParentAdapterPosition() : ((ParentViewHolder) holder).getParentAdapterPosition();

        // Only a valid parent position is handled, and the filter row can never be selected.
        if(position != RecyclerView.NO_POSITION)
        {
            if (adapter.getItems().get(position).filter())
                return;

            addItemIdToSelectedList(position);

            if (adapter != null)
                adapter.notifyParentDataSetChanged(false);

            updateToolbar();
        }
    }

    // Добавление номера объекта в список выбраных
    private void addItemIdToSelectedList(Integer itemId)
    {
        // Toggles the position: if it is not selected it is added, otherwise every equal entry is
        // removed, so selecting the same row twice leaves it unselected.
        if(!adapter.getSelectedItemIdList().contains(itemId))
            adapter.getSelectedItemIdList().add(itemId);
        else
            for (Iterator<Integer> iter = adapter.getSelectedItemIdList().iterator(); iter.hasNext(); )
                if (iter.next().equals(itemId))
                    iter.remove();

        adapter.toggleSelection(itemId);

        // When the last selection is removed, choice mode ends and the normal toolbar returns.
        if(adapter.getSelectedItemIdList().size() < 1)
        {
            isInChoiceMode = false;
            showNormalToolbar();
        }
    }

    /**
     * Leaves choice mode: clears both the id list and the adapter's selection state, redraws the
     * rows, and restores the title and the normal menu.
     */
    public void showNormalToolbar()
    {
        isInChoiceMode = false;

        if (adapter != null)
        {
            adapter.getSelectedItemIdList().clear();
            adapter.clearSelections();
            adapter.notifyParentDataSetChanged(false);
        }

        activity.getToolbarCount().setVisibility(View.GONE);
        activity.getToolbarTitle().setVisibility(View.VISIBLE);
        activity.getToolbar().getMenu().clear();
        activity.getToolbar().inflateMenu(R.menu.menu_activity_sms_list);
    }

    public void showActionModeToolbar()
    {
        activity.getToolbarCount().setVisibility(View.VISIBLE);
        activity.getToolbarTitle().setVisibility(View.GONE);
        activity.getToolbar().getMenu().clear();
        activity.getToolbar().inflateMenu(R.menu.menu_selected_mode);
        activity.getToolbar().getMenu().findItem(R.id.menu_delete).setIcon(R.mipmap.ic_sms_parse);
    }

    public void updateToolbar()
    {
        // Only a positive count is shown; when the count drops to zero, addItemIdToSelectedList
        // has already called showNormalToolbar, which hides the counter.
        int count = adapter.getSelectedItemIdList().size();

        if (count > 0)
        {
            activity.getToolbarCount().setVisibility(View.VISIBLE);
            activity.getToolbarTitle().setVisibility(View.GONE);
            activity.getToolbarCount().setText(getResources().getString(R.string.sms_list_activity17) + " " + String.valueOf(count));
        }
    }

    public void clearData()
    {
        items.clear();
    }

    /**
     * Full reload: empties the shared list, rebuilds the templates and a new Adapter over that
     * list, shows progress, clears the model through the presenter, and requests the first page
     * from offset 0 with position as the scroll target.
     */
    public void updateData(int position)
    {
        clearData();
        notificationsTemplate.generateItems("sms");
        adapter = new Adapter(this,getContext(), items);
        rvList.setAdapter(adapter);
        showProgress();
        presenter.clearData();

        boolean isObjectTemplate = FilterSms.getInstance(getContext()).getObject() == FilterSms.Object.TEMPLATES;
        presenter.loadData(position, isObjectTemplate, 0);
    }

    // Обновление данных по команде "update"
    class SmsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // "update" reloads at once and "update_delay" (an incoming SMS) after a pause; a
            // missing "position" means no scroll target (-1).
            if (intent == null)
                return;

            if (intent.getStringExtra("command") == null)
                return;

            if (intent.getStringExtra("command").equals("update"))
                updateData(intent.getIntExtra("position", -1));
            else if (intent.getStringExtra("command").equals("update_delay"))
                new updateDelay(intent);
        }
    }

    public NotificationsTemplate getNotificationsTemplate()
    {
        return notificationsTemplate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // При наведении на фрагмент инициализируем
        // тулбар с обычными параметрами.
        showNormalToolbar();
    }

    /**
     * Records each selected, unread, non-filter row as a transaction when its purse is set and not
     * Ignore and its category is not Ignore, and keeps the written ids so the undo snackbar can
     * remove them.
     */
    public void recognitionSmsList()
    {
        int count = 0;
        // The undo lists are cleared first, so undo covers only this pass.
        MyApplication.get_ID_OPERATION_DELETE().clear();
        MyApplication.get_ID_SMS_DELETE().clear();
        for (Integer i : adapter.getSelectedItemIdList())
        {
            if (adapter.getItems().get(i).filter())
                continue;

            ItemListSms item = (ItemListSms) adapter.getItems().get(i);

            if (item.isRead())
                continue;

            // A row with no purse, or with an Ignore purse, is skipped; a missing category is
            // allowed.
            if (item.getItemPurse() == null || item.getItemPurse().getType() == ItemCategories.Type.Ignore)
                continue;

            if (item.getItemCategory() != null && item.getItemCategory().getType() == ItemCategories.Type.Ignore)
                continue;

            // count grows only after a successful write, so each written record gets a distinct
            // id: with timestamp T the first gets T and the second T+1.
            String idWrite = String.valueOf(Long.valueOf(MyApplication.TimeStamp("")) + count);

            // The SMS date is split into a year-month-day date and an hour:minute time with zero
            // seconds.
            final String date_source_sms = MyApplication.getDateSms(item.getDate());
            final String date = MyApplication.getYear(date_source_sms) + "-" +
                    MyApplication.getMonth(date_source_sms) + "-" +
                    MyApplication.getDay(date_source_sms);

            final String time = MyApplication.getHour(date_source_sms) + ":" +
                    MyApplication.getMinute(date_source_sms) + ":00";

            final Context context = requireContext();

            final String message = item.getMessage();
            final String pattern = item.getId();
            final String idPurse = item.getItemPurse() == null ? "" : ((ItemCategory) item.getItemPurse()).ID;
            final String idCategory = item.getItemCategory() == null ? "" : item.getItemCategory().ID;
            final String subcategory = item.getIdSubcategory();
            final String text = item.getText();

            // The amount is parsed from the message together with the row's text, then converted
            // to a double.
            String s = MoneyParseConverter.Companion.parseMoneyValue(message, text);
            double value = DoubleParse.Companion.parseDouble(s);
            boolean add = SmsClassKt.isReadAndWriteSms(context, message, idWrite, pattern, idPurse, idCategory,
                    subcategory, value, date, time);

            // Only a successful write marks the row as read and records both ids for undo.
            if (add)
            {
                count++;
                item.setRead(true);

                if (adapter != null)
                    adapter.notifyParentDataSetChanged(false);

                MyApplication.add_ID_OPERATION_DELETE(idWrite);
                MyApplication.add_ID_SMS_DELETE(item.getId());
            }
        }

        // The change event is posted only when something was written and ActivityMain.h is set.
        boolean isUpdateDb = count > 0;
        isUpdateDb &= ActivityMain.h != null;

        if (isUpdateDb)
        {
            MainEvent.Builder event = MainEvent.newBuilder().updateSmsOperation(true);
            DatabaseChangeEvent.getInstance().onChange(event.build());
        }

        // The snackbar is shown even when the count is zero.
        showSnackBack(count);

        showNormalToolbar();
        isInChoiceMode = false;
        adapter.getSelectedItemIdList().clear();
        adapter.clearSelections();
        if (adapter != null)
            adapter.notifyParentDataSetChanged(false);
    }

    public void showSnackBack(int i)
    {
        // A single record gets the singular text; any other count, including 0, gets the plural
        // text followed by the number.
        String text1 = i == 1 ?
                getResources().getString(R.string.activity_widget_operation4) :
                getResources().getString(R.string.activity_sms_list3) + " " + i;
        Snackbar.make(rvList, text1, Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.removal_undo), view -> {
            // Undo deletes each written transaction of the current user by uid, removes the read
            // marks and clears the read state of the matching adapter rows.
            SQLiteDatabase db = DBHelper.getInstance(getContext()).getWritableDatabase();
            for (String s : MyApplication.get_ID_OPERATION_DELETE())
            {
                db.delete("tb_transaction",
                        "login = ? and uid = ?",
                        new String[] {User.getInstance(getContext()).getUser().getId(), s});
            }

            for (String s : MyApplication.get_ID_SMS_DELETE())
            {
                new SmsRead().delete(getContext(), s);
                adapter.removeStatusRead(s);
            }

            // The undo count is read here, before the lists are cleared below.
            String text2 = MyApplication.get_ID_OPERATION_DELETE().size() > 1 ?
                    getResources().getString(R.string.sms_list_activity19) + " " + MyApplication.get_ID_OPERATION_DELETE().size() :
                    getResources().getString(R.string.sms_list_activity16);

            MyApplication.get_ID_OPERATION_DELETE().clear();
            MyApplication.get_ID_SMS_DELETE().clear();

            Snackbar.make(view, text2, Snackbar.LENGTH_SHORT).show();

            // After undo, an update-all event is posted.
            MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
            DatabaseChangeEvent.getInstance().onChange(event.build());
        })
        .setActionTextColor(getResources().getColor(R.color.icon_profit_color)).show();
    }

    @Override
    public void onDestroy()
    {
        presenter.destroy();
        // Unregisters the receiver registered in onCreate.
        requireContext().unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
}
