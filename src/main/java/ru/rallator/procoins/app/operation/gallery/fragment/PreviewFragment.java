package ru.rallator.procoins.app.operation.gallery.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.gallery.adapter.AdapterPagerPreview;

/**
 * Full-size photos of the operation, one page each, opened at the tapped photo.
 */
public class PreviewFragment extends Fragment {

    public static PreviewFragment newInstance(String[] paths, int position) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putStringArray("paths", paths);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(getContext());
        pager.setId(R.id.pager_preview);
        pager.setAdapter(new AdapterPagerPreview(getChildFragmentManager(), getArguments().getStringArray("paths")));
        pager.setCurrentItem(getArguments().getInt("position"));
        return pager;
    }
}
