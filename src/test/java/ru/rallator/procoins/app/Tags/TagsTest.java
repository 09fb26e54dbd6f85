package ru.rallator.procoins.app.Tags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ContentValues v = new ContentValues();
        v.put("id", "t1"); v.put("login", "1"); v.put("name", "Home"); v.put("status", 1);
        Fixture.db(app).insert("tb_tags", null, v);
    }

    private ActivityTags open(String... selected) {
        ActivityTags a = Robolectric.buildActivity(ActivityTags.class, ActivityTags.getInstance(app, selected)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private ViewGroup tags(Activity a) {
        return a.findViewById(R.id.content_tags);
    }

    @Test
    public void createdTagIsStoredAndReturnedSelected() {
        ActivityTags a = open();
        ((EditText) a.findViewById(R.id.et_add)).setText("Trip");
        a.findViewById(R.id.iv_add).performClick();
        String id = Fixture.one(app, "select id from tb_tags where name = 'Trip' and status = 1");
        a.findViewById(R.id.btn_accept).performClick();
        assertArrayEquals(new String[]{id}, shadowOf(a).getResultIntent().getStringArrayExtra("tags"));
    }

    @Test
    public void tapPicksAndUnpicksATag() {
        ActivityTags a = open();
        assertEquals(1, tags(a).getChildCount());
        tags(a).getChildAt(0).performClick();
        a.findViewById(R.id.btn_accept).performClick();
        assertArrayEquals(new String[]{"t1"}, shadowOf(a).getResultIntent().getStringArrayExtra("tags"));
        ActivityTags b = open("t1");
        tags(b).getChildAt(0).performClick();
        b.findViewById(R.id.btn_accept).performClick();
        assertEquals(0, shadowOf(b).getResultIntent().getStringArrayExtra("tags").length);
    }

    @Test
    public void existingNameIsNotStoredTwice() {
        ActivityTags a = open();
        ((EditText) a.findViewById(R.id.et_add)).setText("home");
        a.findViewById(R.id.iv_add).performClick();
        assertEquals("1", Fixture.one(app, "select count(*) from tb_tags"));
    }

    @Test
    public void removedTagLeavesTagsAndItsLinks() {
        ContentValues link = new ContentValues();
        link.put("id", "l1"); link.put("login", "1"); link.put("id_tag", "t1"); link.put("id_operation", "op"); link.put("status", 1);
        Fixture.db(app).insert("tb_tags_link", null, link);
        ActivityTags a = open();
        tags(a).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("0", Fixture.one(app, "select status from tb_tags where id = 't1'"));
        assertEquals("0", Fixture.one(app, "select status from tb_tags_link where id = 'l1'"));
        assertEquals(0, tags(a).getChildCount());
    }

    @Test
    public void tagButtonOpensShopForUnpaidAndTagsForPaidAccount() throws Exception {
        ActivityOperationCreate a = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstance(app, "p1", "e1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_tags).performClick();
        assertEquals(ActivityShop.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Fixture.paid(app);
        ActivityOperationCreate b = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstance(app, "p1", "e1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        b.findViewById(R.id.iv_tags).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(ActivityTags.class.getName(), next.getComponent().getClassName());
    }
}
