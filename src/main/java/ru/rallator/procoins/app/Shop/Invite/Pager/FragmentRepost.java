package ru.rallator.procoins.app.Shop.Invite.Pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * Second invite page: shows the invitation and hands it to the apps that can post it.
 */
public class FragmentRepost extends Fragment {

    public static FragmentRepost newInstance(String theme, String message) {
        FragmentRepost fragment = new FragmentRepost();
        Bundle args = new Bundle();
        args.putString("theme", theme);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repost, container, false);
        String theme = getArguments().getString("theme");
        String message = getArguments().getString("message");
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        view.findViewById(R.id.btn_share).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, theme)
                        .putExtra(Intent.EXTRA_TEXT, message), theme)));
        return view;
    }
}
