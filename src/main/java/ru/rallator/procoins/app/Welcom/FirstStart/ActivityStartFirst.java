/*
 * Runs a first-launch walkthrough as a swipeable pager whose pages come from AdapterViewPager,
 * with a dot indicator and two text buttons for next and skip. onCreate wires the pager, indicator
 * and buttons, and a page-change listener hides the buttons and indicator on the last page and
 * shows them on every other page. An intent extra "back" equal to "1" opens straight on the last
 * page. Back presses step to the previous page; on the first page a second press within two
 * seconds is needed to leave.
 */
package ru.rallator.procoins.app.Welcom.FirstStart;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import ru.rallator.procoins.app.R;

public class ActivityStartFirst extends ActionBarActivity {

    private ViewPager pager;
    /**
     * Static, so they point at the views of whichever instance of this activity ran onCreate last.
     */
    public static TextView tvNext, tvPass;
    /**
     * Set by the first back press on the first page and cleared two seconds later; a back press
     * while it is set closes the activity.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_first);

        // Devices whose smallest width is at least 600dp are locked to landscape, all others to
        // portrait.
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        tvPass = (TextView) findViewById(R.id.tv_pass);
        tvNext = (TextView) findViewById(R.id.tv_next);

        final AdapterViewPager adapterViewPager = new AdapterViewPager(getSupportFragmentManager());
        pager.setAdapter(adapterViewPager);

        final CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);

        String back = getIntent().getStringExtra("back");
        if(back != null)
            if(back.equals("1")){
                // The page-change listener is only attached further down, so the hiding it does
                // for the last page is done here by hand.
                mIndicator.setCurrentItem(adapterViewPager.getCount()-1);
                tvPass.setVisibility(TextView.INVISIBLE);
                tvNext.setVisibility(TextView.INVISIBLE);
                mIndicator.setVisibility(TextView.INVISIBLE);
            }

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the page before the last this lands on the last page, where the listener
                // hides the buttons and indicator.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip jumps straight to the last page through the indicator, which is bound to
                // the same pager above.
                mIndicator.setCurrentItem(adapterViewPager.getCount()-1);
                tvPass.setVisibility(TextView.INVISIBLE);

            }
        });


        // Setting the status bar colour needs API 21, so older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.activity_first_bg));
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last page is count - 1; with a count of 4, only position 3 takes the hiding
                // branch.
                if(position == adapterViewPager.getCount()-1){
                    tvPass.setVisibility(TextView.INVISIBLE);
                    tvNext.setVisibility(TextView.INVISIBLE);
                    mIndicator.setVisibility(TextView.INVISIBLE);
                }
                else{
                    tvPass.setVisibility(TextView.VISIBLE);
                    tvNext.setVisibility(TextView.VISIBLE);
                    mIndicator.setVisibility(TextView.VISIBLE);
                }
                mIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks backwards one page at a time, and only on page 0 does it consider
        // leaving.
        if (pager.getCurrentItem() == 0) {
            if ( getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            else {

                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getResources().getText(R.string.activity_homescreen_double_back), Toast.LENGTH_SHORT).show();
                    // The handler posts to the main thread and clears the flag after 2000 ms, so
                    // both presses must fall inside that window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }
}
