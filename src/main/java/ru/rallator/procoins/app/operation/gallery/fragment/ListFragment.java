/*
 * Shows an editable two-column grid of photos. On view creation the paths go to a PhotoPresenter,
 * which is attached with this fragment as its PhotoView, and the setAdapter callback builds an
 * AdapterPhotos from the list it receives. One button starts an image crop that writes a new JPEG
 * under external storage; the crop result, passed on by the host activity, is appended to the
 * grid. The save button and taps on a photo go to the host through OnOperationListener. Current
 * paths are saved across recreation and are read back ahead of the fragment's arguments.
 */
package ru.rallator.procoins.app.operation.gallery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.view.RxView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.gallery.adapter.AdapterPhotos;
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationItemListener;
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationListener;
import ru.rallator.procoins.app.operation.gallery.presenter.PhotoPresenter;
import ru.rallator.procoins.app.operation.gallery.presenter.PhotoView;

public class ListFragment extends Fragment implements PhotoView, OnOperationItemListener {
    /**
     * Used only as the request code given to Access.getInstance. The crop itself reports with the
     * crop library's own request code.
     */
    private static final int REQUEST_CORP = 10001;
    private FloatingActionButton fabPhoto, fabSave;
    private RecyclerView list;
    private View empty;
    private OnOperationListener operationListener;
    private PhotoPresenter presenter;

    public static ListFragment newInstance(String[] photos) {
        ListFragment listFragment = new ListFragment();
        Bundle args = new Bundle();
        args.putStringArray("photos", photos);
        listFragment.setArguments(args);
        return listFragment;
    }

    public static ListFragment newInstance(String id) {
        ListFragment listFragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString("operation_id", id);
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnOperationListener, or this cast throws ClassCastException.
        operationListener = ((OnOperationListener) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PhotoPresenter();
        // One presenter per fragment instance, created before any view exists, so onCreateView can
        // use it at once.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_list, container, false);
        initView(view);
        initList();
        initActionView();
        // A recreated list shows the photos as they were edited. Otherwise the same rule as the
        // activity: a photo array wins, otherwise photos are loaded for the operation id.
        if (savedInstanceState != null)
            presenter.generatePhotos(savedInstanceState.getStringArray("photos"));
        else if (getArguments().getStringArray("photos") == null)
            presenter.generatePhotos(getContext(), getArguments().getString("operation_id"));
        else
            presenter.generatePhotos(getArguments().getStringArray("photos"));
        return view;
    }

    private void initView(View view) {
        empty = view.findViewById(R.id.empty);
        list = (RecyclerView) view.findViewById(R.id.list);
        fabSave = (FloatingActionButton) view.findViewById(R.id.fb_save);
        fabPhoto = (FloatingActionButton) view.findViewById(R.id.fb_photo);
    }

    private void initList() {
        // Two columns, filled row by row from the top.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
    }

    private void initActionView() {
        // throttleFirst drops any further click within 500 ms of one that got through, so a double
        // tap doesn't open two crop screens or save twice.
        RxView.clicks(fabPhoto).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(click -> corpPhoto());
        RxView.clicks(fabSave).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> operationListener.save(getPhotos()));
    }

    @Override
    public void setAdapter(List<String> items) {
        AdapterPhotos adapterPhotos = new AdapterPhotos(getContext(), items, this);
        list.setAdapter(adapterPhotos);
        // The empty view is shown only when the list has zero items.
        showEmpty(items.size());
    }

    @Override
    public void remove(int count) {
        showEmpty(count);
    }

    @Override
    public void open(String[] paths, int position) {
        operationListener.showPreviewFragment(paths, position);
    }

    private void corpPhoto() {
        // Builds the ProCoins/Photo folder path under external storage and creates it if it is
        // missing, so the crop output has a place to go.
        String picturePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "").getAbsolutePath() +
                File.separator + "ProCoins" + File.separator + "Photo" + File.separator;
        new File(picturePath).mkdirs();
        // The file name is the result of MyApplication.TimeStamp plus ".jpg", inside the same
        // folder.
        picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ProCoins/Photo/" + MyApplication.TimeStamp("") + ".jpg";
        Uri file = Uri.fromFile(new File(picturePath));
        Access access = Access.getInstance(getContext(), REQUEST_CORP);
        // The crop starts only when isWriteStorage returns true; otherwise this call does nothing
        // more.
        if (access.isWriteStorage()) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(file)
                    .start(getActivity());
        }
    }

    public String[] getPhotos() {
        // Expects setAdapter to have run. With no items it gives an empty array; otherwise it
        // gives the adapter's list converted to an array.
        if (list.getAdapter().getItemCount() == 0)
            return new String[]{};
        else
            return ((AdapterPhotos) list.getAdapter()).getItems().toArray(new String[]{});
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the array that onCreateView reads back on recreation.
        outState.putStringArray("photos", getPhotos());
    }

    private void showEmpty(int count) {
        empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only crop results are handled here. Other request codes that the activity passes on are
        // ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(result);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = activityResult.getUri();
                ((AdapterPhotos) list.getAdapter()).addItem(resultUri.toString());
                // The new photo was appended last, so its index is the count minus one: with 3
                // photos it is inserted at position 3.
                list.getAdapter().notifyItemInserted(list.getAdapter().getItemCount() - 1);
                showEmpty(((AdapterPhotos) list.getAdapter()).getItems().size());
            }
        }
    }

}
