/*
 * Screen with two tabs, SMS and push, each backed by a singleton fragment. A fragment is added the
 * first time its tab is chosen and is only hidden or shown after that. The activity owns the
 * toolbar, whose views it exposes through getters, and a filter button that forwards clicks to the
 * presenter of the fragment under the selected tab. The SMS page opens at start only when Access
 * reports SMS access; otherwise it opens once the read-SMS permission is granted. Back and the
 * home button first leave the SMS fragment's choice mode, clearing the pending delete ids, before
 * they close the screen.
 */
package ru.rallator.procoins.app.Sms.SmsList;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Push.FragmentPush;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Sms.FragmentSms;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivitySmsList extends ProCoinsAppCompatActivity {
    /**
     * Request code passed to Access and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_SMS = 123;
    private FragmentManager fm;
    private Toolbar mActionBarToolbar;
    private TextView tvToolbarCount, tvToolbarTitle;
    private TabLayout tabs;
    /**
     * Records which modules already have their fragment added. A null entry means the next
     * selectPage must add the fragment rather than show it. Entries are only ever set to true.
     */
    private Map<Module, Boolean> mapFragment = new HashMap<>();
    private FloatingActionButton btnFilter;


    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_list);

        initView();
    }

    private void initView() {
        this.tabs = findViewById(R.id.tabLayoutCategoryManager);
        this.btnFilter = findViewById(R.id.fb_filter);
        this.mActionBarToolbar = findViewById(R.id.toolbar);
        this.tvToolbarCount = findViewById(R.id.toolbar_count);
        this.tvToolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        tvToolbarTitle.setText(getResources().getString(R.string.sms_settings6));
        // The built-in title is hidden, so the custom toolbar title view is the only one shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();

        // Tab order matters: the listeners below map position 0 to SMS and position 1 to push.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.sms_tab1)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.sms_tab2)));

        tabs.setTabTextColors(ContextCompat.getColor(this, R.color.selector_category_manager_tabs),
                ContextCompat.getColor(this, R.color.selector_category_manager_tabs));

        // Without SMS access no fragment is added at start. The page then appears on a tab click
        // or when the permission result arrives.
        if (Access.getInstance(this, REQUEST_SMS).isSms())
            selectPage(Module.SMS);

        // Clicks go to the presenter of the fragment under the current tab; any other position is
        // ignored.
        btnFilter.setOnClickListener((View v) -> {
            switch (tabs.getSelectedTabPosition()) {
                case 0: {
                    FragmentSms.getInstance().getPresenter().clickBtnFilter();
                    break;
                }
                case 1: {
                    FragmentPush.getInstance().getPresenter().clickBtnFilter();
                    break;
                }
            }
        });

        // Only selection switches pages; reselecting the shown tab does nothing.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        selectPage(Module.SMS);
                        break;
                    case 1:
                        selectPage(Module.PUSH);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The module is marked after its transaction, so the next call for it takes the hide/show
     * branch. First adds use commitAllowingStateLoss, while later switches use a plain commit.
     */
    private void selectPage(Module module) {
        switch (module) {
            case SMS:
                if (mapFragment.get(module) == null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    if (mapFragment.get(Module.PUSH) != null)
                        ft.hide(FragmentPush.getInstance());
                    // A first push visit has already hidden the SMS fragment, so it is shown too.
                    ft.add(android.support.design.R.id.content,
                            FragmentSms.getInstance())
                            .show(FragmentSms.getInstance())
                            .commitAllowingStateLoss();
                } else
                    fm.beginTransaction().hide(FragmentPush.getInstance())
                            .show(FragmentSms.getInstance())
                            .commit();

                mapFragment.put(module, true);
                break;
            case PUSH:

                // On a first push visit, the SMS fragment is hidden in the same transaction that
                // adds push.
                if (mapFragment.get(module) == null)
                    fm.beginTransaction().hide(FragmentSms.getInstance())
                            .add(android.support.design.R.id.content,
                                    FragmentPush.getInstance())
                            .commitAllowingStateLoss();
                else
                    fm.beginTransaction().hide(FragmentSms.getInstance())
                            .show(FragmentPush.getInstance())
                            .commit();

                mapFragment.put(module, true);
                break;
        }
    }

    public Toolbar getToolbar() {
        return mActionBarToolbar;
    }

    public TextView getToolbarCount() {
        return tvToolbarCount;
    }

    public TextView getToolbarTitle() {
        return tvToolbarTitle;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_SMS) {
            // permissions and grantResults are paired by index, and only READ_SMS is acted on.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.READ_SMS)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        // A grant opens the SMS page and records read access through Access.
                        selectPage(Module.SMS);
                        Access.getInstance(this, REQUEST_SMS).setSmsRead(true);
                    } else {
                        // requestPermissions on Activity exists only from API 23. Read is asked
                        // again only while the system still shows its dialog, so a lasting denial
                        // ends the asking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS))
                            requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_SMS);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In choice mode, back leaves that mode and clears the ids marked for deletion instead of
        // closing the screen.
        if (FragmentSms.getInstance().getChoiceMode()) {
            FragmentSms.getInstance().showNormalToolbar();
            MyApplication.get_ID_OPERATION_DELETE().clear();
        } else {
            finish();
        }
    }

    /**
     * Positive dy hides the filter button and negative dy shows it, each only when the button is
     * not already in that state. Zero changes nothing.
     */
    public void fabState(int dy) {
        if (dy > 0 && btnFilter.getVisibility() == View.VISIBLE)
            btnFilter.hide();
        else if (dy < 0 && btnFilter.getVisibility() != View.VISIBLE)
            btnFilter.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_push_access:
                //Перейти в настройки доступа
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return true;
            case R.id.menu_delete:
                //Переразобрать смс
                FragmentSms.getInstance().recognitionSmsList();
                return true;
            case android.R.id.home:
                // Home closes the screen unless choice mode is on. In choice mode it restores the
                // toolbar and clears the delete ids, as back does, and also turns choice mode off.
                if (!FragmentSms.getInstance().getChoiceMode()) {
                    finish();
                    return true;
                } else {
                    FragmentSms.getInstance().showNormalToolbar();
                    FragmentSms.getInstance().setChoiceMode(false);
                    MyApplication.get_ID_OPERATION_DELETE().clear();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Used as the keys of mapFragment and as the argument of selectPage.
     */
    private enum Module {
        SMS, PUSH
    }
}
