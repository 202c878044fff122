/*
 * Each ImageFilters effect is run on a fixed opaque 3x3 bitmap and its pixels are compared with
 * values worked out from its formula. Each effect must return a new ARGB_8888 bitmap of the same
 * size and leave the source untouched. Alpha must survive on a single half-transparent pixel.
 * effectList must hold the ids in CASES order, with distinct, non-blank names. CASES drives all
 * three tests, so a new effect needs a Case at its effectList position.
 */
package com.obranex.indian.tradition.frame.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    // Opaque 3x3 source, rows: (32,64,96) (128,96,64) (192,160,128) / (16,32,48) grey128 red / green blue white.
    private static final int[] SRC = {0xFF204060, 0xFF806040, 0xFFC0A080, 0xFF102030, 0xFF808080, 0xFFFF0000,
        0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};

    /**
     * A Case holds an effect id, the call that produces the result, and nine expected pixels in
     * row-major order. For example, grayscale of (32,64,96) is .299·32 + .587·64 + .114·96 =
     * 58.08, which rounds to 0x3A. Posterize 64 takes 32, halfway between 0 and 64, up to 0x40
     * because halves round up. Contrast takes 32 to (32 − 127.5)·1.44 + 127.5 = −10.02, which
     * clamps to 0.
     */
    private static class Case {
        final int id;
        final UnaryOperator<Bitmap> fx;
        final int[] want;

        Case(int id, UnaryOperator<Bitmap> fx, int... want) {
            this.id = id;
            this.fx = fx;
            this.want = want;
        }
    }

    // ImageEffectTask's arguments; expected pixels from each formula
    // (rounded half up, clamped; convolutions repeat edge pixels).
    private static final Case[] CASES = {
        // luma .299R + .587G + .114B
        new Case(0, ImageFilters::applyGrayscale, 0xFF3A3A3A, 0xFF666666, 0xFFA6A6A6, 0xFF1D1D1D, 0xFF808080, 0xFF4C4C4C, 0xFF969696, 0xFF1D1D1D, 0xFFFFFFFF),
        // 255 - c
        new Case(2, ImageFilters::applyInvert, 0xFFDFBF9F, 0xFF7F9FBF, 0xFF3F5F7F, 0xFFEFDFCF, 0xFF7F7F7F, 0xFF00FFFF, 0xFFFF00FF, 0xFFFFFF00, 0xFF000000),
        // sepia matrix
        new Case(3, ImageFilters::applySepia, 0xFF504737, 0xFF88795E, 0xFFDFC69A, 0xFF28241C, 0xFFAD9A78, 0xFF645945, 0xFFC4AF88, 0xFF302B21, 0xFFFFFFEF),
        // 255 (c/255)^(1/gamma), gammas 1.8 1.8 0.6
        new Case(4, b -> ImageFilters.applyGamma(b, 1.8, 1.8, 0.6), 0xFF507632, 0xFFAE9419, 0xFFDAC551, 0xFF375010, 0xFFAEAE51, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // nearest multiple of 64, at most 255
        new Case(7, b -> ImageFilters.applyPosterize(b, 64), 0xFF404080, 0xFF808040, 0xFFC0C080, 0xFF004040, 0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // (c - 127.5) 1.2^2 + 127.5
        new Case(8, b -> ImageFilters.applyContrast(b, 20.0), 0xFF002452, 0xFF805224, 0xFFDCAE80, 0xFF00000D, 0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // c + 60
        new Case(10, b -> ImageFilters.applyBrightness(b, 60), 0xFF5C7C9C, 0xFFBC9C7C, 0xFFFCDCBC, 0xFF4C5C6C, 0xFFBCBCBC, 0xFFFF3C3C, 0xFF3CFF3C, 0xFF3C3CFF, 0xFFFFFFFF),
        // emboss {-1 0 -1 / 0 4 0 / -1 0 -1} + 127
        new Case(11, ImageFilters::applyEmboss, 0xFF003FAF, 0xFF90FF6F, 0xFFC0FFFF, 0xFF1F0000, 0xFFA000A0, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // sharpen {0 -2 0 / -2 12 -2 / 0 -2 0} / 4
        new Case(12, b -> ImageFilters.applySharpen(b, 12.0), 0xFF004088, 0xFF904000, 0xFFC1FFE0, 0xFF000008, 0xFFB9FFC9, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // smooth: ones with 5 in the centre, / 13
        new Case(14, b -> ImageFilters.applySmooth(b, 5.0), 0xFF344556, 0xFF7C5B4E, 0xFFBB7B62, 0xFF205147, 0xFF757472, 0xFFCE515D, 0xFF0CAC38, 0xFF465BAA, 0xFFCEA7CE),
        // mean removal {-1 .. 9 .. -1}
        new Case(15, ImageFilters::applyMeanRemoval, 0xFF0000E0, 0xFFB1A000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // engrave 2 centre - 2 top left + 95
        new Case(16, ImageFilters::applyEngrave, 0xFF5F5F5F, 0xFFFF9F1F, 0xFFDFDFDF, 0xFF3F1F00, 0xFFFFDF9F, 0xFFFF0000, 0xFF3FFF00, 0xFF3F1FFF, 0xFFFFFFFF),
        // red x 1.3
        new Case(17, b -> ImageFilters.applyColorBoost(b, 1, 30.0f), 0xFF2A4060, 0xFFA66040, 0xFFFAA080, 0xFF152030, 0xFFA68080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // luma + (c - luma) 1.25
        new Case(18, b -> ImageFilters.applySaturation(b, 25.0f), 0xFF194169, 0xFF875F37, 0xFFC79F77, 0xFF0D2135, 0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
        // 2x2 block averages (2x1, 1x2, 1x1 at the edges)
        new Case(20, b -> ImageFilters.applyPixelate(b, 2), 0xFF4C5054, 0xFF4C5054, 0xFFE05040, 0xFF4C5054, 0xFF4C5054, 0xFFE05040, 0xFF008080, 0xFF008080, 0xFFFFFFFF),
        // luma >= 128: white, else black
        new Case(24, ImageFilters::applyBlackAndWhite, 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF),
        // times magenta: green dropped
        new Case(26, b -> ImageFilters.applyTint(b, -65281), 0xFF200060, 0xFF800040, 0xFFC00080, 0xFF100030, 0xFF800080, 0xFFFF0000, 0xFF000000, 0xFF0000FF, 0xFFFF00FF),
        // hue rotation matrix, 40 degrees
        new Case(27, b -> ImageFilters.applyHueShift(b, 40), 0xFF3E3669, 0xFF626A37, 0xFFA2AA77, 0xFF1F1B35, 0xFF808080, 0xFFAD2400, 0xFF00FFA0, 0xFF9C00D3, 0xFFFFFFFF),
        // x 1 - 0.4 (d/dmax)^2: corners 0.6, edges 0.8, centre 1
        new Case(28, b -> ImageFilters.applyVignette(b, 40), 0xFF13263A, 0xFF664D33, 0xFF73604D, 0xFF0D1A26, 0xFF808080, 0xFFCC0000, 0xFF009900, 0xFF0000CC, 0xFF999999),
        // Laplacian {-1 .. 8 .. -1}
        new Case(29, ImageFilters::applyEdgeDetect, 0xFF000080, 0xFF314000, 0xFF42FFFF, 0xFF000000, 0xFF92A2B2, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF),
    };

    /**
     * The pixels are filled row-major with a stride of w, which is the order that want uses.
     */
    private static Bitmap bitmap(int w, int h, int... px) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    /**
     * The pixels are read back in the same row-major order, so they line up index by index with
     * want.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void eachEffectComputesItsFormulaIntoANewBitmap() {
        for (Case c : CASES) {
            // A fresh source per case keeps one effect's output from feeding the next, and the
            // last check shows the effect left it unchanged.
            Bitmap src = bitmap(3, 3, SRC);
            Bitmap out = c.fx.apply(src);
            // The result must be a different bitmap object, not the source edited in place.
            assertNotSame(src, out);
            assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
            assertEquals(3, out.getWidth());
            assertEquals(3, out.getHeight());
            assertArrayEquals("effect " + c.id, c.want, pixels(out));
            assertArrayEquals("source of effect " + c.id, SRC, pixels(src));
        }
    }

    @Test
    public void eachEffectKeepsAlphaOnASinglePixel() {
        for (Case c : CASES) {
            // The input is red at alpha 0x80. The unsigned shift gives 0x80FF0000 >>> 24 = 128,
            // whereas a signed shift would give −128 and fail.
            int[] out = pixels(c.fx.apply(bitmap(1, 1, 0x80FF0000)));
            assertEquals("effect " + c.id, 0x80, out[0] >>> 24);
        }
    }

    @Test
    public void effectListHoldsTheTwentyIdsInOrderWithDistinctNames() {
        // The list must contain exactly as many effects as there are cases, in the same order.
        assertEquals(CASES.length, ImageFilters.effectList.size());
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < CASES.length; i++) {
            Effect e = ImageFilters.effectList.get(i);
            assertEquals(CASES[i].id, e.getEffectId());
            assertFalse(e.getName().trim().isEmpty());
            names.add(e.getName());
        }
        // A set smaller than the case count would mean two effects share a name.
        assertEquals(CASES.length, names.size());
    }
}
