/*
 * Robolectric tests of the frame-selection screen. They check that the frame grid opens the editor
 * and that back opens MoreApps. They check that resuming either requests storage permission or
 * shows a settings dialog. They also check a one-time registration post, counted through the
 * registrations file handed to the local server by TestSupport. create() builds a fully set-up
 * activity on every call. posts() and posted() read that file, so registration checks compare
 * against a count taken before the launch rather than against zero.
 */
package com.obranex.indian.tradition.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectframeTest {
    /**
     * Each registration from this app shows up as one line exactly equal to this text, and posts()
     * counts only such lines.
     */
    private static final String APP = "Couple Traditional Photo Suit (JBN)";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * setup() takes the activity through create, start and resume, so the permission check and the
     * registration attempt both run before this returns.
     */
    private static Selectframe create() {
        return Robolectric.buildActivity(Selectframe.class).setup().get();
    }

    /**
     * A missing file counts as zero posts, which is the case when no post has reached the server
     * yet.
     */
    private static long posts() throws Exception {
        return TestSupport.REGISTRATIONS.exists()
                ? Files.readAllLines(TestSupport.REGISTRATIONS.toPath()).stream().filter(APP::equals).count() : 0;
    }

    /**
     * An I/O failure counts as "not yet", so TestSupport.waitFor keeps polling instead of the test
     * failing on the exception.
     */
    private static boolean posted(long n) {
        try { return posts() == n; } catch (Exception e) { return false; }
    }

    @Test
    public void frameGridOpensEditorAndBackOpensMoreApps() {
        Selectframe s = create();
        GridView grid = s.findViewById(R.id.gridView1);
        assertTrue(grid.getAdapter() instanceof FrameGridAdapter);
        // There is one grid cell per entry of FrameGridAdapter.frameIds.
        assertEquals(FrameGridAdapter.frameIds.length, grid.getAdapter().getCount());
        // Position 2 is used both for the clicked view and as the position and id, so the extra
        // read below must carry 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // The progress dialog is showing at once, but the editor launch only appears after the
        // main looper is idled, so it is queued rather than started inside the click.
        assertTrue(ProgressDialogHelper.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(s).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check, which a default of 0 would not.
        assertEquals(2, edit.getIntExtra("attr_position", -1));

        // Back also needs a looper idle before MoreApps is started.
        s.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MoreApps.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeAsksForStoragePermissionOrShowsSettingsDialog() {
        // With no rationale flag set, the first resume requests READ_EXTERNAL_STORAGE alone, with
        // request code 100.
        ShadowActivity.PermissionsRequest req = shadowOf(create()).getLastRequestedPermission();
        assertEquals(Arrays.asList(READ), Arrays.asList(req.requestedPermissions));
        assertEquals(100, req.requestCode);

        // Once the package manager reports that a rationale should be shown, a new activity shows
        // the "Access Storage" dialog instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(READ, true);
        Selectframe s = create();
        assertNull(shadowOf(s).getLastRequestedPermission());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Access Storage", shadowOf(d).getTitle().toString());
        // The positive button opens this app's details page in system settings, addressed by a
        // "package:" URI.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(s).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + s.getPackageName(), settings.getDataString());
    }

    @Test
    public void registersOnceWithNetwork() throws Exception {
        TestSupport.startServer();
        long before = posts();
        create();
        // Exactly one more registration line must appear within 10 seconds of the first launch.
        assertTrue(TestSupport.waitFor(() -> posted(before + 1), 10));
        // A second launch must not post again.
        create();
        // waitFor(() -> false, 2) always times out, so it acts as a two-second pause that keeps
        // idling the looper and gives a stray post time to arrive.
        TestSupport.waitFor(() -> false, 2);
        assertEquals(before + 1, posts());
    }

    @Test
    public void noNetworkPostsNothingAndKeepsFlagForLater() throws Exception {
        TestSupport.startServer();
        long before = posts();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // A null active network makes the activity see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Selectframe s = create();
        TestSupport.waitFor(() -> false, 2);
        assertEquals(before, posts());
        String flag = "JBNcopletradtinlphotosut";
        // The preferences file and the key share one name. Reading 0 rather than the default -1
        // shows the value was written and left at 0 when no network was found.
        assertEquals(0, s.getSharedPreferences(flag, 0).getInt(flag, -1));
        // With the network restored, the next launch posts, so the offline launch did not use up
        // the one-time registration.
        shadowOf(cm).setActiveNetworkInfo(up);
        create();
        assertTrue(TestSupport.waitFor(() -> posted(before + 1), 10));
    }
}
