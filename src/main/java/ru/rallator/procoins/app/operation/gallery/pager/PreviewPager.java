/*
 * Shows one photo in a full-size page and closes the preview when the page is tapped. newInstance
 * stores the photo string in the arguments. onCreate builds the Glide options, and onCreateView
 * loads that string into the inflated view. The host activity must implement OnOperationListener,
 * because onAttach casts it and the click handler calls it.
 */
package ru.rallator.procoins.app.operation.gallery.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationListener;

/**
 * @package ru.rallator.procoins.app.operation.gallery.pager
 */
public class PreviewPager extends Fragment {

    /**
     * Built once in onCreate and applied as Glide defaults in onCreateView, which runs later in
     * the fragment lifecycle.
     */
    private RequestOptions options;
    private OnOperationListener onOperationListener;

    /**
     * Keeps the photo in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static PreviewPager newInstance(String photo) {
        PreviewPager previewPager = new PreviewPager();
        Bundle bundle = new Bundle();
        bundle.putString("photo", photo);
        previewPager.setArguments(bundle);
        return previewPager;
    }

    /**
     * Throws ClassCastException here if the host activity does not implement OnOperationListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onOperationListener = (OnOperationListener) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new RequestOptions()
                .centerInside()
                .placeholder(0)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is cast to ImageView below, so image_view must have an ImageView as its
        // root.
        View view = inflater.inflate(R.layout.image_view, container, false);

        Glide.with(PreviewPager.this.getContext())
                .applyDefaultRequestOptions(options)
                .load(getArguments().getString("photo"))
                .into((ImageView) view);

        view.setOnClickListener(v -> onOperationListener.hidePreviewFragment());

        return view;
    }
}
