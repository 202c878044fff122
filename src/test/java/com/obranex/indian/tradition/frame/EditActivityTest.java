/*
 * Drives EditActivity under Robolectric with native graphics, so bitmaps hold real pixels that
 * sameAs and getPixel can compare. Each test builds the editor through editor(), presses its
 * buttons, then checks the canvas children, the clip-art image matrices and the static
 * EditActivity.resultBitmap. touch() builds multi-pointer MotionEvents, so drags and pinches can
 * be replayed directly on a ClipArtView.
 */
package com.obranex.indian.tradition.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * setup() runs create, start and resume. The wait for a non-zero canvas width matters because
     * Save's createBitmap throws on a zero size, and the touch checks need laid-out views.
     */
    static EditActivity editor(int position) throws Exception {
        EditActivity a = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("attr_position", position)).setup().get();
        TestSupport.waitFor(() -> a.canvas.getWidth() > 0, 5);
        return a;
    }

    /**
     * Throws ClassCastException for any drawable that is not a BitmapDrawable, so every comparison
     * here relies on bitmap resources.
     */
    static Bitmap bmp(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Returns the nine values of the clip art's image matrix, indexed by the Matrix.M* constants.
     */
    static float[] values(ClipArtView v) {
        float[] m = new float[9];
        v.getImageView().getImageMatrix().getValues(m);
        return m;
    }

    /**
     * xy holds one x,y pair per pointer, and pointer ids run 0 to n-1 in that order. For a pointer
     * action, the caller ORs the pointer index, shifted by ACTION_POINTER_INDEX_SHIFT, into
     * action.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoGoesUnderFrameAndMovesAndZooms() throws Exception {
        EditActivity a = editor(2);
        ImageView frame = a.findViewById(R.id.ivframe);
        assertTrue(bmp(frame.getDrawable()).sameAs(bmp(a.getResources().getDrawable(FrameGridAdapter.frameIds[2]))));

        a.findViewById(R.id.btnphoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Two children: the photo at index 0, under the frame at index 1. This shows the frame was
        // the canvas's only child before the pick.
        assertEquals(2, a.canvas.getChildCount());
        ClipArtView photo = (ClipArtView) a.canvas.getChildAt(0);
        assertSame(frame, a.canvas.getChildAt(1));
        assertEquals(40, bmp(photo.getImageView().getDrawable()).getWidth());
        // a newer clip art must not take over the photo's touches
        ClipArtView sticker = a.addClipArt(a.getResources().getDrawable(StickerAdapter.stickerIds[0]).mutate(), -1);
        TestSupport.waitFor(() -> photo.getWidth() > 0, 5);

        // Dragging from (50,50) to (80,90) must translate the photo by (30,40) and leave the
        // sticker's matrix at identity.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 90));
        assertEquals(30f, values(photo)[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values(photo)[Matrix.MTRANS_Y], 0.01f);
        assertTrue(sticker.getImageView().getImageMatrix().isIdentity());

        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at (200,100). The fingers start 100 apart and are 150 apart
        // after the move, hence the expected 1.5 scale.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 100));
        assertEquals(1.5f, values(photo)[Matrix.MSCALE_X], 0.01f);
        assertEquals(1.5f, values(photo)[Matrix.MSCALE_Y], 0.01f);
        // lifting one finger keeps the zoom; the other finger drags on from where it is
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 75, 100, 225, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 85, 100));
        assertEquals(1.5f, values(photo)[Matrix.MSCALE_X], 0.01f);
        // The expected -20 matches a zoom about the fingers' midpoint x = 150: 150 + (30 - 150) *
        // 1.5 = -30, then the remaining finger's +10 move.
        assertEquals(-20f, values(photo)[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void stickerGoesOnTopAndColourTintsIt() throws Exception {
        EditActivity a = editor(0);
        a.findViewById(R.id.btnsticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The sticker grid offers 54 stickers; clicking position 5 must add stickerIds[5] on top
        // and dismiss the dialog.
        assertEquals(54, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        assertFalse(dialog.isShowing());

        ClipArtView sticker = (ClipArtView) a.canvas.getChildAt(a.canvas.getChildCount() - 1);
        ImageView image = sticker.getImageView();
        assertTrue(bmp(image.getDrawable()).sameAs(bmp(a.getResources().getDrawable(StickerAdapter.stickerIds[5]))));
        // The image tag holds the clip art's colour, 0 before any tint.
        assertEquals(0, image.getTag());

        a.findViewById(R.id.btncolor).performClick();
        // The colour dialog opens on white, so OK without a change tints with Color.WHITE. Idling
        // the main looper lets the queued dialog callbacks run before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, image.getTag());
        assertTrue(image.getDrawable().getColorFilter() instanceof ColorMatrixColorFilter);
    }

    @Test
    public void saveDrawsCanvasAndOpensSaveActivity() throws Exception {
        // Cleared first, so the assertions read the bitmap that this Save click drew.
        EditActivity.resultBitmap = null;
        EditActivity a = editor(0);
        // A border pixel of frame 0's drawable, expected to appear again near the top-left corner
        // of the saved canvas.
        int border = bmp(a.getResources().getDrawable(FrameGridAdapter.frameIds[0])).getPixel(4, 4);
        a.findViewById(R.id.btnsave).performClick();

        Bitmap result = EditActivity.resultBitmap;
        assertEquals(a.canvas.getWidth(), result.getWidth());
        assertEquals(a.canvas.getHeight(), result.getHeight());
        assertEquals(border, result.getPixel(2, 2));
        assertEquals(SaveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
