/*
 * Robolectric tests of the text-entry screen, run with native graphics so typefaces, text widths
 * and drawable sizes are real. They cover the font-size seek bar, the font gallery, the colour
 * dialog and the style buttons. They also cover add, cancel and back, key handling, and the
 * rate-prompt rules kept by RateDialogHelper. The rate tests rely on each test starting with no
 * recorded launch. The first text() in a test counts as the first launch, and the second can show
 * the prompt.
 */
package com.obranex.indian.tradition.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    static TextActivity text() {
        return Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    /**
     * styleAfter() clicks one style button and reports the style of the typeface the EditText now
     * has.
     */
    static int styleAfter(TextActivity a, int button) {
        a.findViewById(button).performClick();
        return ((EditText) a.findViewById(R.id.editText1)).getTypeface().getStyle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontSizeColourAndStyles() {
        TextActivity a = text();
        EditText edit = a.findViewById(R.id.editText1);
        ((SeekBar) a.findViewById(R.id.sbfontsize)).setProgress(20);
        // Seek-bar progress 20 must produce a text size of 30.
        assertEquals(30f, edit.getTextSize(), 0.01f);

        Gallery fonts = a.findViewById(R.id.fontgallery);
        // Only the position matters to the gallery's handler here, so the view is null.
        fonts.performItemClick(null, 2, 0);
        Paint mono = new Paint();
        // The reference paint uses the third FontFamily asset at the same size. "Wim iii" mixes
        // wide and narrow glyphs, so different typefaces give different widths and equal widths
        // confirm the font was applied.
        mono.setTypeface(Typeface.createFromAsset(a.getAssets(), a.getResources().getStringArray(R.array.FontFamily)[2]));
        mono.setTextSize(edit.getTextSize());
        assertEquals(mono.measureText("Wim iii"), edit.getPaint().measureText("Wim iii"), 0.01f);

        a.findViewById(R.id.btncolor).performClick();
        // Accepting the colour dialog without picking anything applies its starting colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Masking with 0xFFFFFF drops alpha, so only the RGB part is compared.
        assertEquals(0xF80979, edit.getCurrentTextColor() & 0xFFFFFF);

        // The four buttons act in turn on the same EditText. Regular yielding NORMAL after
        // bold-italic shows each button sets its own style rather than toggling.
        assertEquals(Typeface.BOLD, styleAfter(a, R.id.btnbold));
        assertEquals(Typeface.ITALIC, styleAfter(a, R.id.btnitalic));
        assertEquals(Typeface.BOLD_ITALIC, styleAfter(a, R.id.btnbolditalic));
        assertEquals(Typeface.NORMAL, styleAfter(a, R.id.btnregular));
    }

    @Test
    public void addHandsTextToEditorCancelAndBackClose() {
        // An editor must exist first, since adding text puts a new child on its canvas.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        int before = editor.canvas.getChildCount();
        TextActivity a = text();
        EditText edit = a.findViewById(R.id.editText1);
        edit.setText("Hello");
        a.findViewById(R.id.btnadd).performClick();
        assertEquals(before + 1, editor.canvas.getChildCount());
        ClipArtView added = (ClipArtView) editor.canvas.getChildAt(before);
        // The added ClipArtView's drawable is as wide as the EditText, so the text is drawn at the
        // field's width.
        assertEquals(edit.getWidth(), added.getImageView().getDrawable().getIntrinsicWidth());
        assertTrue(a.isFinishing());

        TextActivity b = text();
        b.findViewById(R.id.btncancel).performClick();
        assertTrue(b.isFinishing());

        TextActivity c = text();
        // Back does not finish at once. The finish runs from a queued task, which the idle lets
        // through.
        c.onBackPressed();
        assertFalse(c.isFinishing());
        idle();
        assertTrue(c.isFinishing());
    }

    @Test
    public void enterAndNineKeysToast() {
        TextActivity a = text();
        ((EditText) a.findViewById(R.id.editText1)).setText("Typed");
        View layout = a.findViewById(R.id.rtextlayout1);
        layout.performClick();
        // The layout is clicked and focused so that the dispatched keys reach its key handling.
        layout.requestFocus();
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter toasts the EditText's current text.
        assertEquals("Typed", ShadowToast.getTextOfLatestToast());
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        assertEquals("Number 9 is pressed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePromptFromSecondLaunchRateNowStopsIt() {
        TextActivity first = text();
        assertNull(ShadowDialog.getLatestDialog());
        // After the first launch isFirstLaunch is false, so that launch records itself and shows
        // no prompt.
        assertFalse(RateDialogHelper.isFirstLaunch(first));

        TextActivity a = text();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // "Rate now" dismisses the prompt, sets the don't-show flag and opens the market details
        // URI for this package.
        rate.findViewById(R.id.txt_rate_now).performClick();
        assertFalse(rate.isShowing());
        assertTrue(RateDialogHelper.getDontShow(a));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());

        // Even with the last launch at time 0, far beyond any wait, no new dialog appears once
        // don't-show is set, so the latest dialog is still the old one.
        RateDialogHelper.setLastLaunchTime(a, 0);
        RateDialogHelper.checkRateDialog(a);
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateLaterAndFifteenMinuteRule() {
        TextActivity a = text();
        long now = System.currentTimeMillis();
        // Fourteen minutes ago is under the fifteen-minute gap, so no prompt appears.
        RateDialogHelper.setLastLaunchTime(a, now - 14 * 60 * 1000);
        RateDialogHelper.checkRateDialog(a);
        assertNull(ShadowDialog.getLatestDialog());

        // Sixteen minutes ago passes the gap, so the prompt shows and the last-launch time is
        // reset to now or later.
        RateDialogHelper.setLastLaunchTime(a, now - 16 * 60 * 1000);
        RateDialogHelper.checkRateDialog(a);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(RateDialogHelper.getLastLaunchTime(a) >= now);
        // "Later" dismisses the prompt without setting don't-show, so it can return after another
        // gap.
        rate.findViewById(R.id.txt_rate_later).performClick();
        assertFalse(rate.isShowing());
        assertFalse(RateDialogHelper.getDontShow(a));
    }
}
