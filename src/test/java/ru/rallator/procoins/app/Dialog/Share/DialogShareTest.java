package ru.rallator.procoins.app.Dialog.Share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.rallator.procoins.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// MyApplication is not in the build yet; the dialog needs none of it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogShareTest {

    @Test
    public void shareHandsTheInvitationWithTheUsersCodeToASendIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        DialogShare dialog = new DialogShare(activity, "Theme", "Your code: PC1001", null);
        dialog.show();
        dialog.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Your code: PC1001", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Theme", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(dialog.isShowing());
    }
}
