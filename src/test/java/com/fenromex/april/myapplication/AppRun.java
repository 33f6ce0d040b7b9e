/*
 * Opens the app's launcher screen under Robolectric with native graphics and saves what its window
 * draws as a PNG. It first makes sure the app has a server address, then resolves the launcher
 * activity from the manifest. It runs that activity through its lifecycle, draws the decor view
 * into a bitmap and writes the bitmap to disk.
 */
package com.fenromex.april.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.AprilServer;

/**
 * The host's part: starts the stand-in server unless april.server is set, launches the activity the
 * manifest marks MAIN/LAUNCHER and writes a screenshot of it to target/screens/.
 * Run with: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void start() throws Exception {
        // A preset april.server is left alone. Otherwise AprilServer.start(0) takes any free port,
        // and the property is set to that local address.
        if (System.getProperty("april.server") == null) {
            System.setProperty("april.server", "http://127.0.0.1:" + AprilServer.start(0).port());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity in this package is registered for MAIN with LAUNCHER, resolveActivity
        // returns null and the next line throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the decor view has a
        // size by the time it is drawn.
        Activity activity = Robolectric.buildActivity(cls,
                new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws if the decor width or height is zero.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The file is named after the activity's simple class name, so each run overwrites the
        // previous shot of the same screen.
        File out = new File("target/screens/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
