/*
 * Shows push notification items in a RecyclerView and keeps them in step with broadcasts sent to
 * the TagAction action. onCreate wires a Model into a Presenter, restarts a service through it and
 * registers PushReceiver. onCreateView then asks the presenter to broadcast. The receiver routes
 * the "update", "access" and "list" commands to updateData, notifyAccess and presenter.loadData.
 * The items list is shared with the Adapter, and the pushAccess flag picks both the toolbar menu
 * and the empty-label text. The undo snackbar reverses deletions whose ids are queued in
 * MyApplication.
 */
package ru.rallator.procoins.app.Sms.SmsList.MVP.Push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Dialog.FilterSms.DialogPushFilter;
import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterPush;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.SmsRead;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.ActivitySmsList;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemFilter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Adapter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.sms;
import ru.rallator.procoins.app.Sms.SmsList.Units.NotificationsTemplate;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsFragment;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class FragmentPush extends ProCoinsFragment {

    public static final String TagAction = "ru.rallator.procoins.app.FRAGMENT_PUSH";

    private ActivitySmsList activity;

    /**
     * Cached instance handed out by getInstance; it is created lazily under the class lock and
     * kept for the life of the process.
     */
    private static FragmentPush fragmentPush;

    private List<sms> items = new ArrayList<>();
    private NotificationsTemplate notificationsTemplate;

    private Presenter presenter;

    private PushReceiver pushReceiver;

    private RecyclerView rvList;
    private Adapter adapter;

    private TextView tvEmpty;

    /**
     * Starts false and becomes true on any receiver broadcast that carries a command. It selects
     * between menu_activity_sms_list and menu_push, and decides whether the empty label shows the
     * no-access text.
     */
    private boolean pushAccess = false;

    public static synchronized FragmentPush getInstance() {
        if (fragmentPush == null) fragmentPush = new FragmentPush();
        return fragmentPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is ActivitySmsList; any other host throws ClassCastException
        // here.
        activity = (ActivitySmsList) getActivity();

        Model model = new Model(getContext());
        presenter = new Presenter(model);
        presenter.attachView(this);
        setHasOptionsMenu(true);

        presenter.restartService(getContext());

        pushReceiver = new PushReceiver();
        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction(FragmentPush.TagAction);
        // Registered on the context here and unregistered in onDestroy, so the two calls must stay
        // paired or the receiver leaks or unregister throws.
        getContext().registerReceiver(pushReceiver, intFilt);

        notificationsTemplate = new NotificationsTemplate(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currency, container, false);
        initView(view);
        // -1 is the no-scroll position, the same value loadData skips on and the receiver uses as
        // its default.
        presenter.runBroadcast(-1);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showNormalToolbar();
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        getContext().unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    private void initView(View view) {

        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        tvEmpty = (TextView) view.findViewById(R.id.tv_label);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.setHasFixedSize(true);
        adapter = new Adapter(this, getContext(), items);
        rvList.setAdapter(adapter);
        showNormalToolbar();
        notificationsTemplate.generateItems("push");

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                activity.fabState(dy);
            }
        });
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * In TEMPLATES mode the text depends only on whether the presenter reports an empty list.
     * Otherwise, without push access, the no-access text sms_settings7 is shown no matter how many
     * items there are.
     */
    public void showLabelEmpty() {
        tvEmpty.setVisibility(View.VISIBLE);
        if (FilterPush.getInstance(getContext()).getObject() == FilterPush.Object.TEMPLATES)
            tvEmpty.setText(presenter.isEmptyList(FilterPush.getInstance(getContext()).getObject() == FilterPush.Object.TEMPLATES) ? getResources().getString(R.string.notification_template2) : getResources().getString(R.string.activity_lenta_search));
        else tvEmpty
                .setText(pushAccess ? presenter.isEmptyList(FilterPush.getInstance(getContext()).getObject() == FilterPush.Object.TEMPLATES)
                        ? getResources().getString(R.string.sms_settings8)
                        : getResources().getString(R.string.activity_lenta_search)
                        : getResources().getString(R.string.sms_settings7));
    }

    public void hideLabelEmpty() {
        tvEmpty.setVisibility(View.GONE);
    }

    public void addFilterItem(ItemFilter item) {
        // Inserted at index 0 so the filter header stays first, matching the order filter() sorts
        // into.
        items.add(0, item);
        adapter.notifyParentInserted(0);
    }

    public void notifyAccess(boolean access, int position) {
        pushAccess = access;
        showNormalToolbar();
        updatePushAccess(position);
    }

    /**
     * Clears the shared list and presenter state, rebuilds the push templates, then forces access
     * on. Through updatePushAccess the adapter is rebuilt only if it now holds no items.
     */
    public void updateData(int position) {
        items.clear();
        presenter.reset();
        notificationsTemplate.generateItems("push");
        notifyAccess(true, position);
    }

    public NotificationsTemplate getNotificationsTemplate() {
        return notificationsTemplate;
    }

    public void loadData(List<sms> arrayLoad, int position) {
        if (adapter == null) return;
        // An empty batch leaves the current items untouched instead of clearing them.
        if (arrayLoad.size() != 0) {
            adapter.clearItem();
            items.addAll(arrayLoad);
            filter();
        }

        // A filter header is requested only when the first row is not already one and the
        // presenter reports data, so repeated loads do not stack headers.
        if ((adapter.getItems().size() == 0) || !adapter.getItems().get(0).filter()) {
            if (!presenter.isEmptyList(FilterPush.getInstance(getContext()).getObject() == FilterPush.Object.TEMPLATES)) {
                presenter.addFilter();
            }
        }

        if (position != -1) {
            // A position past the end scrolls to the last row, e.g. with 5 rows and position 7 it
            // scrolls to 4; only an in-range position is also expanded.
            if(adapter.getItems().size() <= position) rvList.scrollToPosition(adapter.getItems().size() - 1);
            else {
                rvList.scrollToPosition(position);
                adapter.expandParent(position);
            }
        }

        showNormalToolbar();
    }

    public void filter() {

        // Newest first; filter items go on top
        Collections.sort(items, (sms1, sms2) -> {
            if (sms1.filter() && sms2.filter()) return 0;
            if (sms1.filter()) return -1;
            if (sms2.filter()) return 1;

            // Non-filter entries are cast to Item, so any other non-filter sms type would throw
            // ClassCastException here.
            long i1 = ((Item) sms1).getDate();
            long i2 = ((Item) sms2).getDate();

            // Returns 1 when the first date is smaller, so larger dates sort earlier, e.g. dates
            // 100 and 200 put 200 first. Collections.sort is stable, so equal dates and filter
            // rows keep their relative order.
            return i1 < i2 ? 1 : i1 == i2 ? 0 : -1;
        });

        adapter.notifyParentDataSetChanged(true);
    }

    public void showFilterView() {
        Intent intent = new Intent(getContext(), DialogPushFilter.class);
        startActivity(intent);
    }

    public void showNormalToolbar() {
        if (activity == null) return;

        activity.getToolbarCount().setVisibility(View.GONE);
        activity.getToolbarTitle().setVisibility(View.VISIBLE);
        activity.getToolbar().getMenu().clear();
        activity.getToolbar().inflateMenu(pushAccess ?
                R.menu.menu_activity_sms_list : R.menu.menu_push);
        // One item or fewer counts as empty, since a lone entry may be just the filter header.
        if (items.size() <= 1)
            showLabelEmpty();
        else hideLabelEmpty();
    }

    class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a command are ignored and leave pushAccess unchanged.
            if (intent == null) return;
            if (intent.getStringExtra("command") == null) return;
            // Set before dispatch, so unknown commands still grant access. For "access" the extra
            // then overrides it, defaulting to false when absent.
            pushAccess = true;
            if (intent.getStringExtra("command").equals("update"))
                updateData(intent.getIntExtra("position", -1));
            else if (intent.getStringExtra("command").equals("access"))
                notifyAccess(intent.getBooleanExtra("access", false), -1);
            else if (intent.getStringExtra("command").equals("list"))
                presenter.loadData(intent.getParcelableArrayListExtra("items"),
                        intent.getIntExtra("position", -1),
                        FilterPush.getInstance(context).getObject() == FilterPush.Object.TEMPLATES);
        }
    }

    public void updatePushAccess(int position) {
        if (presenter == null) return;
        // Acts only when the adapter is empty, so an existing list is never discarded by an access
        // change.
        if (adapter.getItems().size() != 0) return;

        items.clear();
        // The new adapter shares the same items list, so later additions through items reach it.
        adapter = new Adapter(this, getContext(), items);
        rvList.setAdapter(adapter);

        if (pushAccess) {
            presenter.runBroadcast(position);
            tvEmpty.setText(getResources().getString(R.string.activity_lenta_search));
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getResources().getString(R.string.sms_settings7));
        }
    }

    public void showSnackBack(int count) {
        // A count of exactly 1 gets the singular message; any other count appends the number.
        String label = (count == 1) ?
                getResources().getString(R.string.activity_widget_operation4)
                : getResources().getString(R.string.activity_sms_list3) + " " + count;

        Snackbar.make(rvList, label, Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.removal_undo), v -> {
                    // Undo reverses the queued deletions. For each queued operation id it removes
                    // the matching tb_transaction row for the current user's login. Then it drops
                    // the read mark of each queued sms id in both the table and the adapter.
                    SQLiteDatabase db = DBHelper.getInstance(getContext()).getWritableDatabase();

                    for (String del : MyApplication.get_ID_OPERATION_DELETE()) {
                        db.delete("tb_transaction", "login = ? and uid = ?",
                                new String[]{User.getInstance(getContext()).getUser().getId(), del});
                    }

                    for (String del : MyApplication.get_ID_SMS_DELETE()) {
                        new SmsRead().delete(getContext(), del);
                        adapter.removeStatusRead(del);
                    }

                    // Counted before the queues are cleared below; after clearing, the size would
                    // always be 0.
                    String message = MyApplication.get_ID_OPERATION_DELETE().size() > 1 ?
                            getResources().getString(R.string.sms_list_activity19) + " " + MyApplication.get_ID_OPERATION_DELETE().size()
                            : getResources().getString(R.string.sms_list_activity16);

                    // Clearing both queues keeps a later undo from replaying these ids.
                    MyApplication.get_ID_OPERATION_DELETE().clear();
                    MyApplication.get_ID_SMS_DELETE().clear();

                    Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();

                    // Announces a full update through DatabaseChangeEvent so other listeners
                    // reload after the rows are removed.
                    MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
                    DatabaseChangeEvent.getInstance().onChange(event.build());

                }).setActionTextColor(getResources().getColor(R.color.icon_profit_color)).show();
    }
}
