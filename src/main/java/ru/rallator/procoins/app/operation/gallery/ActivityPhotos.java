/*
 * Hosts a photo list and, when asked, a full-screen preview laid over it, and hands the edited
 * list of photo paths back to the caller. The screen is started with either an operation id or an
 * array of photo paths, and the list fragment gets the same input. The list fragment calls back
 * through OnOperationListener to show or hide the preview and to save. While a preview is shown,
 * the list is hidden rather than removed, and the toolbar is hidden too. Saving and Up both return
 * the current paths under "photos" with RESULT_OK and finish. Activity results are passed on to
 * the list fragment.
 */
package ru.rallator.procoins.app.operation.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.operation.gallery.fragment.ListFragment;
import ru.rallator.procoins.app.operation.gallery.fragment.PreviewFragment;
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationListener;

public class ActivityPhotos extends ProCoinsAppCompatActivity implements OnOperationListener {
    private ListFragment listFragment;
    private FragmentTransaction transaction;
    /**
     * The preview added most recently, or the one restored by tag. It stays set after
     * hidePreviewFragment removes it, which is why onBackPressed also checks isVisible.
     */
    private Fragment lastFragment;
    private ActionBar actionBar;

    /**
     * ListFragment receives the id under the same "operation_id" key and loads that operation's
     * photos.
     */
    public static Intent getInstance(Context context, String id) {
        Intent intent = new Intent(context, ActivityPhotos.class);
        intent.putExtra("operation_id", id);
        return intent;
    }

    /**
     * In onCreate, a "photos" extra takes precedence over any operation id.
     */
    public static Intent getInstance(Context context, String[] photos) {
        Intent intent = new Intent(context, ActivityPhotos.class);
        intent.putExtra("photos", photos);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        // A recreated screen keeps the list and any open preview that the fragment manager
        // restored; new ones are made only on a first start.
        if (savedInstanceState != null) {
            listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag("list");
            lastFragment = getSupportFragmentManager().findFragmentByTag("preview");
        }
        initToolbar();
        if (listFragment != null) {
            // A restored preview still covers the screen, so the fresh action bar is hidden again,
            // as showPreviewFragment does.
            if (lastFragment != null) actionBar.hide();
            return;
        }
        if (getIntent().getStringArrayExtra("photos") == null)
            listFragment = ListFragment.newInstance(getIntent().getStringExtra("operation_id"));
        else
            listFragment = ListFragment.newInstance(getIntent().getStringArrayExtra("photos"));
        initFragment();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        title.setText(getResources().getString(R.string.gallary_title));
    }

    private void initFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // The "list" tag is what lets onCreate find this fragment again after recreation.
        transaction.replace(android.support.design.R.id.content, listFragment, "list");
        transaction.commit();
    }

    @Override
    public void showPreviewFragment(String[] paths, int position) {
        // Each call makes a new preview. The list is only hidden, so its adapter and its photos
        // stay intact under the preview.
        lastFragment = PreviewFragment.newInstance(paths, position);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(listFragment);
        transaction.add(android.support.design.R.id.content, lastFragment, "preview");
        transaction.commit();
        actionBar.hide();
    }

    @Override
    public void hidePreviewFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // Needs a preview to have been shown first, because lastFragment must refer to the
        // fragment being removed.
        transaction.remove(lastFragment);
        transaction.show(listFragment);
        transaction.commit();
        actionBar.show();
    }

    @Override
    public void save(String[] paths) {
        // Puts the paths into the launching intent and returns that intent as the result, so the
        // caller reads them under "photos".
        setResult(RESULT_OK, getIntent().putExtra("photos", paths));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns the current list in the same way save does. Back from the list goes to
            // super.onBackPressed, which sets no result here.
            setResult(RESULT_OK, getIntent().putExtra("photos", listFragment.getPhotos()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible preview. Only when no preview is visible does it leave the
        // screen.
        if (lastFragment != null && lastFragment.isVisible())
            hidePreviewFragment();
        else
            super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The crop screen is started from the activity, so its result lands here and is handed to
        // the list fragment, which appends the cropped photo.
        listFragment.onActivityResult(requestCode, resultCode, result);
    }
}
