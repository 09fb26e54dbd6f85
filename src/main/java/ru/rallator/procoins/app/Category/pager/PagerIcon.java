/*
 * Shows one category icon on a round background in the given color, and tapping it opens the icon
 * picker. newInstance puts the color and the drawable name into the arguments bundle, onCreate
 * reads them back into fields, and onCreateView uses them to build the view.
 */
package ru.rallator.procoins.app.Category.pager;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.rallator.procoins.app.Icons.ActivityIcons;
import ru.rallator.procoins.app.R;

public class PagerIcon extends Fragment {
    private int color;
    private String icon;

    public static PagerIcon newInstance(int color, String icon) {
        PagerIcon fragment = new PagerIcon();
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putString("icon", icon);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getInt("color");
            icon = getArguments().getString("icon");
        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pager_icon, container, false);
        ImageView IDimageView = (ImageView) view.findViewById(R.id.iv_icon);
        // The icon name is looked up as a drawable in the app's own package.
        int IDdrawable = this.getResources().getIdentifier(icon, "drawable", "ru.rallator.procoins.app");
        IDimageView.setImageResource(IDdrawable);
        // Both gradient stops use the same color, so the fill is solid, and the large corner
        // radius rounds the ends of the rectangle.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
        new int[] {color, color});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(200.0f);
        IDimageView.setBackgroundDrawable(gd);
        IDimageView.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), ActivityIcons.class);
            // The picker's result comes back to this fragment under request code 100.
            startActivityForResult( intent, 100);
        });
        return view;
    }
}
