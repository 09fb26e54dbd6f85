package ru.rallator.procoins.app.Shop.Invite.Pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Supplies the two invite-screen pages as fragments: position 0 is the invite page, given the
 * message and both count arrays, and position 1 is the repost page, given the theme and message.
 */
public class AdapterPager extends FragmentPagerAdapter {
    private String theme, message;
    private int[] invite, inviteInfo;

    public AdapterPager(FragmentManager fragmentManager, String theme, String message, int[] invite, int[] inviteInfo) {
        super(fragmentManager);
        this.theme = theme;
        this.message = message;
        this.invite = invite;
        this.inviteInfo = inviteInfo;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentInvite.newInstance(message, invite, inviteInfo);
            case 1:
                return FragmentRepost.newInstance(theme, message);
        }
        // Not reached while getCount returns 2.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
