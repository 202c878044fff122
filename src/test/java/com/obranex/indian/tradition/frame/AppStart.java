/*
 * Launches the app's launcher activity under Robolectric with native graphics after
 * TestSupport.startServer(), then waits for the start grid to receive an adapter. It prints the
 * activity and application class names and each listed app name, renders the window's decor view
 * into an ARGB_8888 bitmap and writes that bitmap as a PNG under target/. Nothing is asserted, so
 * the run fails only by throwing: for example when the package has no launch intent, or when the
 * target directory does not exist.
 */
package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the manifest's launcher activity with the real MyApplication, the app-list
 * stand-in up, until the app list has arrived; prints the listed apps and writes the screen to
 * target/start-screen.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the intent the package manager resolves rather than
        // named here; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        GridView grid = activity.findViewById(R.id.startappgrid);
        // The result of waitFor is not checked, so a timeout still goes on; the loop below guards
        // against a null adapter and then prints no names.
        TestSupport.waitFor(() -> grid.getAdapter() != null, 20);
        TestSupport.waitFor(() -> false, 2); // let the icons arrive
        ListAdapter apps = grid.getAdapter();
        System.out.println(activity.getClass().getSimpleName() + " (" + activity.getApplication().getClass().getSimpleName() + ") lists:");
        for (int i = 0; apps != null && i < apps.getCount(); i++)
            System.out.println("  " + ((AppInfo) apps.getItem(i)).getAppName());
        View screen = activity.getWindow().getDecorView();
        // The size is that of the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
    }
}
