/*
 * Robolectric tests of the launcher screen StartApps and the MoreApps screen. They cover launcher
 * resolution, the start image and banner, and the publisher-app grid filled from the local server.
 * They also cover store links, the offline toast, and navigation through the start image, back,
 * yes and no. names() waits for a grid's adapter and reads each AppInfo name in order. idle()
 * drains tasks queued on the main looper, where these screens put dialog dismissal and delayed
 * activity starts.
 */
package com.obranex.indian.tradition.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAppsTest {

    /**
     * The grid's adapter is only set once the app list has loaded, so this polls for up to 20
     * seconds and fails the test if it never appears.
     */
    private static List<String> names(GridView grid) throws Exception {
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null, 20));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((AppInfo) grid.getAdapter().getItem(i)).getAppName());
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsAsLauncherWithStartImageAndBanner() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The manifest's launcher entry must resolve to StartApps.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartApps.class.getName(), launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(StartApps.class, launch).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.iv_start)).getDrawable());
        // The layout's adView element must inflate as the AdView class.
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void gridListsPublisherAppsAndTapOpensStore() throws Exception {
        TestSupport.startServer();
        StartApps a = Robolectric.buildActivity(StartApps.class).setup().get();
        GridView grid = a.findViewById(R.id.startappgrid);
        // Names come back in the order the server lists them.
        assertEquals(Arrays.asList("Bright Wallpapers", "Sticker Studio"), names(grid));
        ListAdapter ad = grid.getAdapter();
        // The click goes to the cell's lay_main view, which is where the store link is triggered
        // from.
        ad.getView(1, null, grid).findViewById(R.id.lay_main).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Position 1, Sticker Studio, maps to a Play Store details URL carrying its package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stickers", store.getDataString());

        // The same adapter is reused after the network is cut, so the tap meets the offline branch
        // without a reload.
        shadowOf((ConnectivityManager) a.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ad.getView(0, null, grid).findViewById(R.id.lay_main).performClick();
        // Offline, a tap only shows this toast and starts no activity.
        assertEquals("Connect To Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startImageLeadsToSelectframeAndBackToMoreApps() {
        StartApps a = Robolectric.buildActivity(StartApps.class).setup().get();
        // This drains tasks queued during setup, such as the banner's deferred no-fill report,
        // before the click is tested.
        idle();
        a.findViewById(R.id.iv_start).performClick();
        // The progress dialog opens during the click, and the queued step that follows dismisses
        // it, starts Selectframe and finishes StartApps.
        assertTrue(ProgressDialogHelper.dialog.isShowing());
        idle();
        assertFalse(ProgressDialogHelper.dialog.isShowing());
        assertEquals(Selectframe.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        StartApps b = Robolectric.buildActivity(StartApps.class).setup().get();
        // Back on StartApps leads to MoreApps only after a looper idle, and it also finishes
        // StartApps.
        b.onBackPressed();
        idle();
        assertEquals(MoreApps.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void moreAppsListsSamplesAndHandlesNoYesBack() throws Exception {
        TestSupport.startServer();
        MoreApps m = Robolectric.buildActivity(MoreApps.class).setup().get();
        assertEquals(Arrays.asList("Collage Maker", "Text On Photo"),
                names(m.findViewById(R.id.moreappgrid)));
        // Back on MoreApps does nothing: the activity neither finishes nor starts another.
        m.onBackPressed();
        idle();
        assertFalse(m.isFinishing());
        assertNull(shadowOf(m).getNextStartedActivity());

        // "No" returns to StartApps once the looper runs.
        m.findViewById(R.id.iv_no).performClick();
        idle();
        assertEquals(StartApps.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        MoreApps y = Robolectric.buildActivity(MoreApps.class).setup().get();
        // "Yes" finishes MoreApps at once, with no idle needed.
        y.findViewById(R.id.iv_yes).performClick();
        assertTrue(y.isFinishing());
    }
}
