package ru.rallator.procoins.app.operation.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.operation.Fixture;
import ru.rallator.procoins.app.operation.gallery.adapter.ViewHolderPhoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    @Test
    public void removedPhotoLeavesListAndSavedOperationKeepsTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ActivityOperationCreate create = Robolectric.buildActivity(ActivityOperationCreate.class,
                ActivityOperationCreate.getInstance(app, "p1", "e1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.gallery).performClick();
        Intent started = shadowOf(create).getNextStartedActivityForResult().intent;
        Intent request = new Intent(started).putExtra("photos", new String[]{"file:///sdcard/ProCoins/Photo/a.jpg", "file:///sdcard/ProCoins/Photo/b.jpg"});
        ActivityPhotos photos = Robolectric.buildActivity(ActivityPhotos.class, request).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = photos.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        ((ViewHolderPhoto) list.findViewHolderForAdapterPosition(0)).getClose().performClick();
        photos.findViewById(R.id.fb_save).performClick();
        String[] kept = shadowOf(photos).getResultIntent().getStringArrayExtra("photos");
        assertArrayEquals(new String[]{"file:///sdcard/ProCoins/Photo/b.jpg"}, kept);

        shadowOf(create).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("photos", kept));
        Fixture.press(create, R.id.btn_4);
        Fixture.press(create, R.id.btn_complete);
        String uid = Fixture.one(app, "select uid from tb_transaction");
        assertEquals("file:///sdcard/ProCoins/Photo/b.jpg", Fixture.one(app, "select uri from tb_photo where id_name = ? and status = 1", uid));
    }

    @Test
    public void removedPhotoStaysRemovedWhenTheScreenIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.account(app);
        ActivityController<ActivityPhotos> photos = Robolectric.buildActivity(ActivityPhotos.class,
                ActivityPhotos.getInstance(app, new String[]{"file:///sdcard/a.jpg", "file:///sdcard/b.jpg"})).setup().visible();
        RecyclerView list = photos.get().findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        ((ViewHolderPhoto) list.findViewHolderForAdapterPosition(0)).getClose().performClick();
        photos.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        photos.get().findViewById(R.id.fb_save).performClick();
        assertArrayEquals(new String[]{"file:///sdcard/b.jpg"}, shadowOf(photos.get()).getResultIntent().getStringArrayExtra("photos"));
    }
}
