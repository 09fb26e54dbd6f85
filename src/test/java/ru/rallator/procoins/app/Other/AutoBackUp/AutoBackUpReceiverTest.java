package ru.rallator.procoins.app.Other.AutoBackUp;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.Settings.ImportExport.ActivityImportExport;
import ru.rallator.procoins.app.TestData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoBackUpReceiverTest {
    @Test
    public void dailyBackupWritesIntoAutoBackUpFolderAndRemovesTheOldest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestData.localUser(app);
        TestData.category(app, "10", "purse", "Card");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app learns of the storage permission when one of its screens checks it
        assertTrue(Access.getInstance(Robolectric.buildActivity(ActivityImportExport.class).setup().get(), 0).isWriteStorage());
        File dir = new File(Environment.getExternalStorageDirectory(), "ProCoins/AutoBackUp");
        assertTrue(dir.mkdirs());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 22; i++) {
            File old = new File(dir, "old" + (char) ('z' - i) + ".csv");
            assertTrue(old.createNewFile());
            old.setLastModified(now - (i + 1) * 86_400_000L);
        }

        app.sendBroadcast(new Intent(app, AutoBackUpReceiver.class).setAction("backup"));
        assertTrue(TestData.await(() -> dir.list((d, n) -> n.startsWith("ProCoins_")).length == 1));

        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals(Arrays.toString(left), 20, left.length);
        for (int i = 19; i < 22; i++) assertFalse(new File(dir, "old" + (char) ('z' - i) + ".csv").exists());
        assertTrue(new File(dir, "old" + (char) ('z' - 18) + ".csv").exists());
    }
}
