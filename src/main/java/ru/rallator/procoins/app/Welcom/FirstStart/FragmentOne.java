/*
 * Shows one welcome page whose greeting depends on the current hour. newInstance stores the page
 * number in the arguments under "num", and onCreate reads it back, falling back to 1 when no
 * arguments were set. onCreateView inflates the layout and picks one of four greeting strings by
 * the hour of the device clock.
 */
package ru.rallator.procoins.app.Welcom.FirstStart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.rallator.procoins.app.R;

public class FragmentOne extends Fragment {

    private int pageNumber;

    public static FragmentOne newInstance(int page) {
        FragmentOne pageFragment = new FragmentOne();
        Bundle args = new Bundle();
        args.putInt("num", page);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_first_activity_one, container, false);

        TextView tvWelcome = (TextView) view.findViewById(R.id.tv_welcome);
        // Hour of day in 24-hour form, "00" to "23", in the default time zone.
        String time = new SimpleDateFormat("HH").format(Calendar.getInstance().getTime());
        boolean h1 = Integer.parseInt(time) < 6;
        boolean h2 = Integer.parseInt(time) >= 23;
        // night spans midnight: before 6 or from 23 on
        if(h1|h2)
            tvWelcome.setText(getResources().getText(R.string.activity_welcom_day1));

        // The four checks split 0 to 23 without overlap, so exactly one greeting is set; hour 14
        // matches only the 12 to 18 range and gets the third string.
        h1 = Integer.parseInt(time) < 12;
        h2 = Integer.parseInt(time) >= 6;
        if(h1&h2)
            tvWelcome.setText(getResources().getText(R.string.activity_welcom_day2));

        h1 = Integer.parseInt(time) < 18;
        h2 = Integer.parseInt(time) >= 12;
        if(h1&h2)
            tvWelcome.setText(getResources().getText(R.string.activity_welcom_day3));

        h2 = Integer.parseInt(time) >= 18;
        boolean h3 = Integer.parseInt(time) < 23;
        if(h2&h3)
            tvWelcome.setText(getResources().getText(R.string.activity_welcom_day4));

        return view;
    }
}
