/*
 * Shows target pages in a tabbed ViewPager, with a parallax scenery background. onCreate inflates
 * the layout, sets up the toolbar and finds every view before it asks the presenter to build
 * pages. The presenter answers through setAdapter, which wires the pager, the tabs and a page
 * transformer that moves the scenery. That order is needed: setAdapter reads viewPager, tabLayout
 * and the scenery views, and these are null until initView has run.
 */
package ru.rallator.procoins.app.TargetNew;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.TargetNew.adapter.AdapterPager;
import ru.rallator.procoins.app.TargetNew.model.TargetPager;
import ru.rallator.procoins.app.TargetNew.presenter.TargetPresenter;
import ru.rallator.procoins.app.TargetNew.presenter.TargetView;
import ru.rallator.procoins.app.TargetNew.ui.ParallaxPageTransformer;

public class TargetNewActivity extends MvpAppCompatActivity implements TargetView {

    private ViewPager viewPager;
    private AdapterPager adapterPager;
    private TabLayout tabLayout;
    /**
     * Assigned only on Lollipop and later. On older devices it stays null and is passed to the
     * page transformer as null.
     */
    private Window window;

    private ImageView car,house,cloud1,cloud2,cloud3,cloud4,cloud5,cloud6,star,moon,sun;

    private FrameLayout containerToolbar;

    /**
     * Filled by the MVP library during super.onCreate, so it is ready before generatePagers is
     * called.
     */
    @InjectPresenter
    TargetPresenter presenter;

    /**
     * Called by the library whenever it needs a new presenter for this activity.
     */
    @ProvidePresenter
    TargetPresenter provideTargetPresenter() {
        return new TargetPresenter();
    }

    public static Intent getInstance(Context context) {
        return new Intent(context,TargetNewActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_new);
        initToolbar();
        initView();
        presenter.generatePagers();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor needs API 21. It also takes effect only when the
        // draws-system-bar-backgrounds flag is set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.target_toolbar));
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);

        car = findViewById(R.id.car);
        house = findViewById(R.id.house);
        cloud1 = findViewById(R.id.cloud_1);
        cloud2 = findViewById(R.id.cloud_2);
        cloud3 = findViewById(R.id.cloud_3);
        cloud4 = findViewById(R.id.cloud_4);
        cloud5 = findViewById(R.id.cloud_5);
        cloud6 = findViewById(R.id.cloud_6);
        star = findViewById(R.id.star);
        moon = findViewById(R.id.moon);
        sun = findViewById(R.id.sun);

        containerToolbar = findViewById(R.id.container_toolbar);
    }

    @Override
    public void setAdapter(List<TargetPager> pagers) {
        adapterPager = new AdapterPager(getSupportFragmentManager(),pagers);
        viewPager.setAdapter(adapterPager);
        tabLayout.setupWithViewPager(viewPager);
        // true selects reverse drawing order. The transformer gets every scenery image, the
        // toolbar container and the window, so it can move them as the user scrolls between pages.
        viewPager.setPageTransformer(true,new ParallaxPageTransformer(car,house,cloud1,cloud2,cloud3,cloud4,cloud5,cloud6,star,moon,sun,containerToolbar,window));
    }
}
