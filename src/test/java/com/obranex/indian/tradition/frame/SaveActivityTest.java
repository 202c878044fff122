/*
 * Drives SaveActivity and MyAlbumActivity under Robolectric with native graphics. Before each
 * test, a 60x40 bitmap of 0xFF336699 is placed in EditActivity.resultBitmap and
 * SaveActivity.savedFile is cleared, so any file seen afterwards was written during that test. The
 * tests cover the effect strip, the opacity dialog, saving and sharing, and the album with and
 * without mounted external storage.
 */
package com.obranex.indian.tradition.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obranex.indian.tradition.frame.effect.ImageFilters;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    private SaveActivity save;

    @Before
    public void start() {
        // Every pixel is R 0x33, G 0x66, B 0x99, so a filter's effect on one pixel can be worked
        // out by hand.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF336699);
        EditActivity.resultBitmap = b;
        SaveActivity.savedFile = null;
        save = Robolectric.buildActivity(SaveActivity.class).setup().get();
    }

    /**
     * Null when the ImageView holds no drawable or a drawable that is not a BitmapDrawable.
     */
    private static Bitmap bitmapOf(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void effectStripPreviewsEachEffectAndTapAppliesIt() throws Exception {
        HorizontalListView list = save.findViewById(R.id.horlist);
        Adapter adapter = list.getAdapter();
        // 20 rows, one per ImageFilters.effectList entry, each labelled with that entry's name.
        assertEquals(20, adapter.getCount());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(ImageFilters.effectList.get(i).getName(), ((TextView) row.findViewById(R.id.name_effect)).getText().toString());
            rows.add(row);
        }
        // The condition holds only once every row shows a bitmap; each preview must then be
        // 150x150, whatever the 60x40 source.
        assertTrue(TestSupport.waitFor(() -> rows.stream().allMatch(r -> bitmapOf(r.findViewById(R.id.image_effect)) != null), 30));
        for (View row : rows) {
            Bitmap p = bitmapOf(row.findViewById(R.id.image_effect));
            assertEquals(150, p.getWidth());
            assertEquals(150, p.getHeight());
        }

        ImageView photo = save.findViewById(R.id.ivphoto);
        assertEquals(2, ImageFilters.effectList.get(1).getEffectId());
        // Position 1 is Invert (id 2). getChildAt takes an index among visible children, so the
        // adapter position is offset by the first visible position.
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        // The bitmaps are compared by identity, so the wait ends as soon as the photo shows any
        // bitmap other than the source.
        assertTrue(TestSupport.waitFor(() -> bitmapOf(photo) != EditActivity.resultBitmap, 10));
        Bitmap out = bitmapOf(photo);
        assertTrue(out.sameAs(ImageFilters.applyInvert(EditActivity.resultBitmap)));
        assertEquals(60, out.getWidth());
        // Invert by hand: 255 - 0x33 = 0xCC, 255 - 0x66 = 0x99, 255 - 0x99 = 0x66, with alpha kept
        // at 0xFF.
        assertEquals(0xFFCC9966, out.getPixel(5, 5));
    }

    @Test
    public void opacityDialogSetsAlphaOnOkOnly() {
        save.findViewById(R.id.ivopacity).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d.findViewById(R.id.opq_txt);
        // The dialog starts at 100%, and its label follows the seek bar as it moves.
        assertEquals("100%", text.getText().toString());
        ((SeekBar) d.findViewById(R.id.opacity_seek)).setProgress(40);
        assertEquals("40%", text.getText().toString());
        d.findViewById(R.id.opq_ok).performClick();
        ImageView photo = save.findViewById(R.id.ivphoto);
        // 40% of 255 is 102, and it is applied only when OK is pressed.
        assertEquals(102, photo.getImageAlpha());
        assertFalse(d.isShowing());

        save.findViewById(R.id.ivopacity).performClick();
        d = ShadowDialog.getLatestDialog();
        // Reopening shows the last accepted 40%; Cancel at 90 leaves the alpha at 102.
        assertEquals("40%", ((TextView) d.findViewById(R.id.opq_txt)).getText().toString());
        ((SeekBar) d.findViewById(R.id.opacity_seek)).setProgress(90);
        d.findViewById(R.id.opq_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(102, photo.getImageAlpha());
    }

    @Test
    public void saveWritesPngAndShareSendsIt() throws Exception {
        save.findViewById(R.id.ivsave).performClick();
        File f = SaveActivity.savedFile;
        // The file lands in the MyPhotoEditor folder of external storage, is named Photo_ plus
        // fourteen digits and .png, and decodes as an image.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MyPhotoEditor"), f.getParentFile());
        assertTrue(f.getName(), f.getName().matches("Photo_\\d{14}\\.png"));
        assertTrue(f.isFile());
        assertNotNull(BitmapFactory.decodeFile(f.getPath()));
        assertEquals("Successfully Save To Gallery", ShadowToast.getTextOfLatestToast());
        // a save at the same minute and second of the next hour keeps the first photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        save.findViewById(R.id.ivsave).performClick();
        assertTrue(f.isFile());
        assertFalse(f.equals(SaveActivity.savedFile));

        // Cleared so the assertions show that Share wrote its own file before sending it.
        SaveActivity.savedFile = null;
        save.findViewById(R.id.ivshare).performClick();
        assertTrue(SaveActivity.savedFile.isFile());
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(SaveActivity.savedFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void albumListsSavedPhotosAndOpensThem() {
        // Storage is marked mounted so the album can list the save folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save.findViewById(R.id.ivsave).performClick();
        save.findViewById(R.id.ivmyalbum).performClick();
        // Idles the main looper before reading the started activity, so work queued by the album
        // button has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(save).getNextStartedActivity();
        assertEquals(MyAlbumActivity.class.getName(), next.getComponent().getClassName());

        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, next).setup().get();
        GridView grid = album.findViewById(R.id.gvmyphoto);
        // The grid's count must equal the number of entries in the save folder.
        assertEquals(SaveActivity.savedFile.getParentFile().list().length, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(SaveActivity.savedFile.getName(), ((TextView) cell.findViewById(R.id.text)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.parse("file://" + SaveActivity.savedFile.getAbsolutePath()), view.getData());

        // Back must finish both screens; idling the main looper runs anything the back presses
        // queued before the check.
        album.onBackPressed();
        save.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.isFinishing());
        assertTrue(save.isFinishing());
    }

    @Test
    public void albumWithoutSdCardToastsAndShowsEmptyGrid() {
        // With storage unmounted, the album still opens, shows the error toast and shows an empty
        // grid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) album.findViewById(R.id.gvmyphoto)).getAdapter().getCount());
    }
}
