/*
 * One onboarding page that inflates the budget layout. newInstance stores the page number under
 * "num" in the arguments, and onCreate reads it back, using 1 when there are no arguments.
 */
package ru.rallator.procoins.app.Welcom.OnBoarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.rallator.procoins.app.R;

public class FragmentBudget extends Fragment {
	private int pageNumber;

	public static FragmentBudget newInstance(int page) {
		FragmentBudget fragment = new FragmentBudget();
		Bundle args = new Bundle();
		args.putInt("num", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment host.
		return inflater.inflate(R.layout.fragment_onboard_budget, viewGroup, false);
	}
}
