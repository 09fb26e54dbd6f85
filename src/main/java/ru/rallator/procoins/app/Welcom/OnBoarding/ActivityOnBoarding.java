/*
 * Onboarding screen with a swipeable pager of intro pages, a page indicator and two buttons. One
 * button opens authorization for a server account. The other sets up a local account at once and
 * opens the second-start screen. Both paths finish this activity so that Back cannot return to it.
 * Back pops the fragment back stack first; otherwise two presses within two seconds are needed to
 * leave.
 */
package ru.rallator.procoins.app.Welcom.OnBoarding;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import ru.rallator.procoins.app.Account.Authorization.ActivityAuthorization;
import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Items.User.UserLocal;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.OnBoarding.Adapter.AdapterViewPager;
import ru.rallator.procoins.app.Welcom.SecondStart.ActivitySecondStart;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityOnBoarding extends ProCoinsAppCompatActivity {
	private boolean doubleBackToExitPressedOnce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_boarding);
		// setStatusBarColor exists from API 21, and it only takes effect once the window draws the
		// system bar backgrounds.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(ActivityOnBoarding.this, R.color.white));
		}

		ViewPager viewPagerOnBoarding = findViewById(R.id.view_pager);
		Button start = findViewById(R.id.btn_start);
		Button local = findViewById(R.id.btn_local);
		settingsStyle(start, local);

		viewPagerOnBoarding.setAdapter(new AdapterViewPager(getSupportFragmentManager()));
		ScrollingPagerIndicator scrollingPagerIndicator = findViewById(R.id.indicator);
		scrollingPagerIndicator.attachToPager(viewPagerOnBoarding);


		start.setOnClickListener(v -> createAccountServer());
		local.setOnClickListener(v -> createLocalAccount());
	}

	private void createAccountServer() {
		startActivity(new Intent(ActivityOnBoarding.this, ActivityAuthorization.class));
		finish();
	}

	/**
	 * Inserts an account row with id "1" and name "User", then makes a matching local user the
	 * current account. It then seeds the default categories for that same id "1" with the local
	 * currency string. Last, it passes the currency to MyApplication.AddItemsToBD before opening
	 * the second-start screen.
	 */
	private void createLocalAccount() {
		SQLiteClasses.InsertAccountBD(ActivityOnBoarding.this, "1", "User", "", "User", MyApplication.get_TODAY(), true, 0, "", "");
		User.setAccount(new UserLocal(new ItemUser("1", "User", "", "", 0, true
				, new ItemUserData("", "", "", "", "", ""))
				, true));

		SQLiteClasses.InsertCategoryAllBD(this, Voids.getItemsCategory(this, "1"
				, getResources().getString(R.string.currency_local)), false);
		MyApplication.AddItemsToBD(getApplication(), getResources().getString(R.string.currency_local));

		startActivity(new Intent(ActivityOnBoarding.this, ActivitySecondStart.class));
		finish();
	}

	/**
	 * Each gradient uses the same color at both stops, which gives a solid fill, and the 8px
	 * radius rounds the corners.
	 */
	private void settingsStyle(Button btnStart, Button btnLocal) {
		int colorCodeStart = ContextCompat.getColor(this, R.color.onboarding_2);
		int colorCodeLocal = ContextCompat.getColor(this, R.color.onboarding_1);

		GradientDrawable gradientDrawableStart = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorCodeStart, colorCodeStart});
		gradientDrawableStart.setShape(GradientDrawable.RECTANGLE);
		gradientDrawableStart.setCornerRadius(8);
		btnStart.setBackgroundDrawable(gradientDrawableStart);

		GradientDrawable gradientDrawableLocal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorCodeLocal, colorCodeLocal});
		gradientDrawableLocal.setShape(GradientDrawable.RECTANGLE);
		gradientDrawableLocal.setCornerRadius(8);
		btnLocal.setBackgroundDrawable(gradientDrawableLocal);
	}

	/**
	 * Обработка кнопки Back
	 */
	@Override
	public void onBackPressed() {
		// This checks the framework fragment manager, not the support manager that feeds the
		// pager.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
				return;
			}

			// The first press sets the flag and shows a toast. The handler clears the flag after
			// 2000 ms, so only a second press inside that window exits.
			this.doubleBackToExitPressedOnce = true;
			MyApplication.ToastShow(ActivityOnBoarding.this, getResources().getString(R.string.activity_homescreen_double_back), "");

			new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
		}
	}
}
