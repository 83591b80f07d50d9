/*
 * Resolves the launcher activity through the package manager. It then builds each activity in turn
 * from the intent the previous one started, until one starts nothing. Permissions are granted
 * after each setup so that later screens find them. The last screen is drawn into an ARGB bitmap
 * about five seconds later and saved as a full-quality PNG.
 */
package com.zenvovan.omegaplus.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): opens the manifest's launcher activity with
 * the real Application, follows the screens it starts, and writes the one shown to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity activity = null;
        while (intent != null) {
            // The started component's class is loaded by name. If it is not an Activity,
            // asSubclass throws ClassCastException.
            Class<? extends Activity> type = Class.forName(launcher).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            grantPermissions();
            intent = shadowOf(activity).getNextStartedActivity();
            launcher = intent == null ? null : intent.getComponent().getClassName();
        }
        long end = System.currentTimeMillis() + 5000;
        // The condition becomes true only five seconds after this point.
        waitFor(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a size, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getName() + ": target/screen.png");
    }
}
