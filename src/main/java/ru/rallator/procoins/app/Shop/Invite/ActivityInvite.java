package ru.rallator.procoins.app.Shop.Invite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_KEY64;
import ru.rallator.procoins.app.API.RESTapi.Item.Key;
import ru.rallator.procoins.app.Components.ViewPagerHeightWrapContent;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.Invite.Pager.AdapterPager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * Shows the referral invite screen: a toolbar with up navigation, two tabs (invite and repost)
 * above a pager, and a progress bar until referral data is ready. onCreate seeds the counts from
 * intent extras and requests a key from the API. The success handler replaces the counts with the
 * server's referral figures, while the error handler keeps the extras; both build the pager
 * adapter with the invite message and reveal the content. Tab clicks, the page-change listener and
 * both handlers call updateIndicator so the marker follows the current page.
 */
public class ActivityInvite extends ProCoinsAppCompatActivity {
    private ImageView ivIndicatorInvite, ivIndicatorRepost;
    private TextView tv0, tv1;
    private ProgressBar loading;
    private ViewPagerHeightWrapContent viewPager;

    private LinearLayout contentInvite;

    /**
     * Handed to the invite page as coin rules: it pays inviteInfo[0] coins for each full group of
     * inviteInfo[1] approved referrals, so 30 coins per 5.
     */
    private int[] inviteInfo = {30, 5};
    /**
     * Replaced in onCreate by a four-entry array before any handler reads it.
     */
    private int[] invite = {0, 0};

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv)).setText(getResources().getString(R.string.shop_invite5));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageView iv = findViewById(R.id.iv);
        ImageView iv_plus = findViewById(R.id.iv_plus);
        ivIndicatorInvite = findViewById(R.id.iv_indicator_invite);
        ivIndicatorRepost = findViewById(R.id.iv_indicator_repost);
        tv0 = findViewById(R.id.tv_0);
        tv1 = findViewById(R.id.tv_1);

        LinearLayout itemInvite = findViewById(R.id.item_invite);
        LinearLayout itemRepost = findViewById(R.id.item_repost);

        viewPager = findViewById(R.id.pager);
        loading = findViewById(R.id.progress_bar);

        contentInvite = findViewById(R.id.content_invite);
        // Content stays hidden behind the progress bar until handleResponseKey or handleErrorKey
        // has filled it.
        contentInvite.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Index order matters: 0 holds referrals_count, 1 referrals_all, 2 interval_ref and 3
        // count_pay_ref, the same order handleResponseKey writes and the invite page and tv1 read;
        // missing extras default to 0.
        invite = new int[]{
                intent.getIntExtra("referrals_count", 0),
                intent.getIntExtra("referrals_all", 0),
                intent.getIntExtra("interval_ref", 0),
                intent.getIntExtra("count_pay_ref", 0)
        };

        // The referral value is copied to the shown value only when it is non-zero.
        if (MyApplication.getREFFERALS() != 0) {
            MyApplication.setShowREFFERALS(MyApplication.getREFFERALS());
        }

        // Must run after the views above are found: with no user, handleErrorKey runs at once on
        // this thread and writes to tv0, tv1, viewPager, contentInvite and loading.
        ServerGetKeyAndCelebration();

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_invite);
        iv.setImageDrawable(MyApplication.createRoundedBitmapDrawableWithBorder(this, icon, "#FFDB6E"));

        GradientDrawable gradientDrawable_plus = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(this, R.color.blue),
                ContextCompat.getColor(this, R.color.blue)});
        gradientDrawable_plus.setShape(GradientDrawable.OVAL);
        iv_plus.setBackgroundDrawable(gradientDrawable_plus);

        // One listener serves both tabs by switching on the clicked view's id; it calls
        // updateIndicator directly because setCurrentItem on the page already shown fires no
        // page-selected event.
        View.OnClickListener ocl = v -> {
            switch (v.getId()) {
                case R.id.item_invite:
                    viewPager.setCurrentItem(0);
                    updateIndicator();
                    break;
                case R.id.item_repost:
                    viewPager.setCurrentItem(1);
                    updateIndicator();
                    break;
                default:
                    break;
            }
        };

        // Keeps the tab marker in step when the user swipes between pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        itemInvite.setOnClickListener(ocl);
        itemRepost.setOnClickListener(ocl);
    }



    @SuppressLint("CheckResult")
    private void ServerGetKeyAndCelebration() {
        // Without a user there are no ids or session to send, so the fallback content is built at
        // once with a null error.
        if (User.getInstance(this) == null) {
            handleErrorKey(null);
            return;
        }

        // A LOCAL account sends its user id with empty SSID and SSPC values, and any other status
        // sends the session's pair. Work runs on the io scheduler and results arrive on the main
        // thread, where the handlers touch views; each subscription joins disposables so onDestroy
        // can drop it.
        if (User.getInstance(this).isStatus() == Account.Status.LOCAL) {
            disposables.add(Api.getInstance().Key64(new Key("key64.get", User.getInstance(this).getUser().getId(),
                    "", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            key -> this.handleResponseKey(key),
                            e -> this.handleErrorKey(e)
                    ));
        } else {
            disposables.add(Api.getInstance().Key64(new Key("key64.get", User.getInstance(this).getUser().getId(),
                    User.getInstance(this).getSession().getSSID(), User.getInstance(this).getSession().getSSPC()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            key -> this.handleResponseKey(key),
                            e -> this.handleErrorKey(e)
                    ));
        }
    }

    private void handleResponseKey(JSON_KEY64 key) {

        Log.d("API REQUEST: KEY64", "GOOD | ERROR = " + key.error);

        // Server figures replace the intent extras, keeping the same index order.
        invite = new int[]{
                key.referrals.approve_ref,
                key.referrals.all_sent_ref,
                key.referrals.interval_ref,
                key.referrals.count_pay_ref
        };

        // The message joins the referral strings with line breaks and inserts the user's ref code;
        // it fills the invite page's message field and is also given to the repost page.
        AdapterPager mAdapterPager = new AdapterPager(getSupportFragmentManager(),
                getResources().getString(R.string.referrals_theme),
                getResources().getString(R.string.referrals_message1_0) + "\n\n" +
                        getResources().getString(R.string.referrals_message1_4) + "\n" +
                        getResources().getString(R.string.referrals_message1_5) + User.getInstance(this).getUser().getUserData().getRefCode() + "\n" +
                        getResources().getString(R.string.referrals_message2_0) + "\n" +
                        getResources().getString(R.string.referrals_message2_1),
                invite, inviteInfo);
        tv0.setText(getResources().getString(R.string.shop_invite6));
        // Interval and pay count (invite[2], invite[3]) are wrapped in a coloured font tag and
        // rendered as HTML.
        tv1.setText(Html.fromHtml(getResources().getString(R.string.shop_invite8_1) + " " +
                "<font color=\"#E6567A\">" + invite[2] + " " + getResources().getString(R.string.shop_invite8_2) + " " + invite[3] + " " + "</font>" + " " +
                getResources().getString(R.string.shop_invite8_3)));

        // Setting the adapter creates the pages; updateIndicator then syncs the tab marker to the
        // current item.
        viewPager.setAdapter(mAdapterPager);
        updateIndicator();

        contentInvite.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void handleErrorKey(Throwable error) {
        // Also reached when there is no user instance at all
        Account user = User.getInstance(this);
        // With no user the ref code is left empty so the message can still be built.
        String refCode = user != null ? user.getUser().getUserData().getRefCode() : "";
        // Uses whatever invite holds, which here is the intent extras from onCreate.
        AdapterPager mAdapterPager = new AdapterPager(getSupportFragmentManager(),
                getResources().getString(R.string.referrals_theme),
                getResources().getString(R.string.referrals_message1_0) + "\n\n" +
                        getResources().getString(R.string.referrals_message1_4) + "\n" +
                        getResources().getString(R.string.referrals_message1_5) + refCode + "\n" +
                        getResources().getString(R.string.referrals_message2_0) + "\n" +
                        getResources().getString(R.string.referrals_message2_1),
                invite, inviteInfo);
        tv0.setText(getResources().getString(R.string.shop_invite6));
        // Dashes appear where the success path prints invite[2] and invite[3].
        tv1.setText(Html.fromHtml(getResources().getString(R.string.shop_invite8_1) + " " +
                "<font color=\"#E6567A\">" + " - " + getResources().getString(R.string.shop_invite8_2) + " - " + "</font>" + " " +
                getResources().getString(R.string.shop_invite8_3)));

        viewPager.setAdapter(mAdapterPager);
        updateIndicator();

        contentInvite.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Page 0 shows the invite marker and every other page the repost marker; INVISIBLE rather than
     * GONE keeps the hidden marker's space, so the tabs do not shift.
     */
    private void updateIndicator() {
        if (viewPager.getCurrentItem() == 0) {
            ivIndicatorInvite.setVisibility(View.VISIBLE);
            ivIndicatorRepost.setVisibility(View.INVISIBLE);
        } else {
            ivIndicatorRepost.setVisibility(View.VISIBLE);
            ivIndicatorInvite.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending key requests so no handler runs against a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
