package ru.rallator.procoins.app.Settings.About;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.About.Adapter.Adapter;
import ru.rallator.procoins.app.Settings.About.Adapter.Item;
import ru.rallator.procoins.app.Settings.About.Adapter.ItemLicense;
import ru.rallator.procoins.app.Settings.About.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Settings.About.Adapter.items;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * About screen, opened from the settings list: the app with its version, then the licences of
 * the libraries it is built with.
 */
public class ActivityAbout extends ProCoinsAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_item16_title);

        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        List<items> list = new ArrayList<>();
        list.add(new Item(getString(R.string.app_name), getString(R.string.about_version, version), R.drawable.ic_launcher));
        list.add(new ItemSeperator(getString(R.string.about_licenses)));
        for (String license : getResources().getStringArray(R.array.about_licenses))
            list.add(new ItemLicense(license));

        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new Adapter(this, list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
