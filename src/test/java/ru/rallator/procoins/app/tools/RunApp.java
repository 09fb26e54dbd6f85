package ru.rallator.procoins.app.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity under Robolectric with native graphics,
 * lets it settle, prints the texts of the screen it ends on and writes a PNG of it.
 * Run with: mvn -B -Prun test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String cls = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
        main.setClassName(RuntimeEnvironment.getApplication(), cls);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass, main).setup().visible()) {
            Activity shown = c.get();
            for (int i = 0; i < 20; i++) { // the splash moves on after its animation
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next == null) continue;
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shown = Robolectric.buildActivity(nc, next).setup().visible().get();
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("Screen: " + shown.getClass().getName());
            printTexts(root);
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            File out = new File(dir, shown.getClass().getSimpleName() + ".png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Launched " + shown.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + "), screenshot: " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
