package com.obranex.indian.tradition.frame.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * The effects of SaveActivity's strip. Every apply method returns a new ARGB_8888 bitmap of the
 * source's size, computed from the source's pixels; each pixel keeps its alpha, and every colour
 * channel is rounded and clamped to 0..255.
 */
public class ImageFilters {

    /**
     * One entry per id that ImageEffectTask maps, in strip order.
     */
    public static ArrayList<Effect> effectList = new ArrayList<Effect>();

    static {
        effectList.add(new Effect("Grayscale", 0));
        effectList.add(new Effect("Invert", 2));
        effectList.add(new Effect("Sepia", 3));
        effectList.add(new Effect("Gamma", 4));
        effectList.add(new Effect("Posterize", 7));
        effectList.add(new Effect("Contrast", 8));
        effectList.add(new Effect("Brightness", 10));
        effectList.add(new Effect("Emboss", 11));
        effectList.add(new Effect("Sharpen", 12));
        effectList.add(new Effect("Smooth", 14));
        effectList.add(new Effect("Mean Removal", 15));
        effectList.add(new Effect("Engrave", 16));
        effectList.add(new Effect("Red Boost", 17));
        effectList.add(new Effect("Saturation", 18));
        effectList.add(new Effect("Pixelate", 20));
        effectList.add(new Effect("Black & White", 24));
        effectList.add(new Effect("Tint", 26));
        effectList.add(new Effect("Hue Shift", 27));
        effectList.add(new Effect("Vignette", 28));
        effectList.add(new Effect("Edge Detect", 29));
    }

    // Grayscale: every channel set to the luma 0.299 R + 0.587 G + 0.114 B.
    public static Bitmap applyGrayscale(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            double y = luma(px[i]);
            px[i] = argb(px[i], y, y, y);
        }
        return result(src, px);
    }

    // Invert: every channel c becomes 255 - c.
    public static Bitmap applyInvert(Bitmap src) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = 255 - i;
        }
        return mapChannels(src, t, t, t);
    }

    // Sepia: the standard sepia matrix (R' = .393R + .769G + .189B, and so on for G' and B').
    public static Bitmap applySepia(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            px[i] = argb(px[i], .393 * r + .769 * g + .189 * b, .349 * r + .686 * g + .168 * b, .272 * r + .534 * g + .131 * b);
        }
        return result(src, px);
    }

    // Gamma correction per channel: c' = 255 * (c / 255) ^ (1 / gamma) with red, green and blue gammas.
    public static Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        return mapChannels(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    // Posterize: every channel rounded to the nearest multiple of offset (at most 255).
    public static Bitmap applyPosterize(Bitmap src, int offset) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(Math.round(i / (double) offset) * (double) offset);
        }
        return mapChannels(src, t, t, t);
    }

    // Contrast: c' = (c - 127.5) * ((100 + value) / 100)^2 + 127.5.
    public static Bitmap applyContrast(Bitmap src, double value) {
        double f = Math.pow((100 + value) / 100, 2);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp((i - 127.5) * f + 127.5);
        }
        return mapChannels(src, t, t, t);
    }

    // Brightness: value added to every channel.
    public static Bitmap applyBrightness(Bitmap src, int value) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(i + value);
        }
        return mapChannels(src, t, t, t);
    }

    // Emboss: 3x3 kernel {-1 0 -1 / 0 4 0 / -1 0 -1}, plus 127.
    public static Bitmap applyEmboss(Bitmap src) {
        return convolve(src, new double[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    // Sharpen: 3x3 kernel {0 -2 0 / -2 weight -2 / 0 -2 0}, divided by weight - 8.
    public static Bitmap applySharpen(Bitmap src, double weight) {
        return convolve(src, new double[]{0, -2, 0, -2, weight, -2, 0, -2, 0}, weight - 8, 0);
    }

    // Smooth: 3x3 kernel of ones with value in the centre, divided by value + 8.
    public static Bitmap applySmooth(Bitmap src, double value) {
        return convolve(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8, 0);
    }

    // Mean removal: 3x3 kernel {-1 -1 -1 / -1 9 -1 / -1 -1 -1}.
    public static Bitmap applyMeanRemoval(Bitmap src) {
        return convolve(src, new double[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
    }

    // Engrave: 3x3 kernel {-2 0 0 / 0 2 0 / 0 0 0}, plus 95.
    public static Bitmap applyEngrave(Bitmap src) {
        return convolve(src, new double[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
    }

    // Colour boost: channel type (1 red, 2 green, 3 blue) multiplied by 1 + percent / 100.
    public static Bitmap applyColorBoost(Bitmap src, int type, float percent) {
        int[][] t = new int[3][256];
        for (int i = 0; i < 256; i++) {
            t[0][i] = t[1][i] = t[2][i] = i;
            if (type >= 1 && type <= 3) {
                t[type - 1][i] = clamp(i * (1 + percent / 100.0));
            }
        }
        return mapChannels(src, t[0], t[1], t[2]);
    }

    // Saturation: each channel moved away from the luma, c' = y + (c - y) * (1 + value / 100).
    public static Bitmap applySaturation(Bitmap src, float value) {
        double f = 1 + value / 100.0;
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            double y = luma(c);
            px[i] = argb(c, y + (Color.red(c) - y) * f, y + (Color.green(c) - y) * f, y + (Color.blue(c) - y) * f);
        }
        return result(src, px);
    }

    // Pixelate: each size x size block (from the top left) takes the average colour of its pixels.
    public static Bitmap applyPixelate(Bitmap src, int size) {
        int w = src.getWidth(), h = src.getHeight();
        int s = Math.max(1, size);
        int[] px = pixels(src);
        for (int by = 0; by < h; by += s) {
            for (int bx = 0; bx < w; bx += s) {
                int ey = Math.min(h, by + s), ex = Math.min(w, bx + s);
                double r = 0, g = 0, b = 0, n = (ey - by) * (ex - bx);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        r += Color.red(px[y * w + x]);
                        g += Color.green(px[y * w + x]);
                        b += Color.blue(px[y * w + x]);
                    }
                }
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        px[y * w + x] = argb(px[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
        return result(src, px);
    }

    // Black and white: white where the luma is at least 128, black elsewhere.
    public static Bitmap applyBlackAndWhite(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int v = luma(px[i]) >= 128 ? 255 : 0;
            px[i] = argb(px[i], v, v, v);
        }
        return result(src, px);
    }

    // Tint: each channel multiplied by the colour's channel / 255.
    public static Bitmap applyTint(Bitmap src, int color) {
        int[][] t = new int[3][256];
        for (int i = 0; i < 256; i++) {
            t[0][i] = clamp(i * Color.red(color) / 255.0);
            t[1][i] = clamp(i * Color.green(color) / 255.0);
            t[2][i] = clamp(i * Color.blue(color) / 255.0);
        }
        return mapChannels(src, t[0], t[1], t[2]);
    }

    // Hue shift: the luminance-preserving hue rotation matrix (as SVG's hueRotate) by degrees.
    public static Bitmap applyHueShift(Bitmap src, int degrees) {
        double c = Math.cos(Math.toRadians(degrees)), s = Math.sin(Math.toRadians(degrees));
        double[] m = {
                .213 + c * .787 - s * .213, .715 - c * .715 - s * .715, .072 - c * .072 + s * .928,
                .213 - c * .213 + s * .143, .715 + c * .285 + s * .140, .072 - c * .072 - s * .283,
                .213 - c * .213 - s * .787, .715 - c * .715 + s * .715, .072 + c * .928 + s * .072};
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            px[i] = argb(px[i], m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b, m[6] * r + m[7] * g + m[8] * b);
        }
        return result(src, px);
    }

    // Vignette: channels scaled by 1 - strength / 100 * (d / dmax)^2, d the distance from the centre.
    public static Bitmap applyVignette(Bitmap src, int strength) {
        int w = src.getWidth(), h = src.getHeight();
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, max = cx * cx + cy * cy;
        int[] px = pixels(src);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                double d = max == 0 ? 0 : ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                double f = 1 - strength / 100.0 * d;
                px[y * w + x] = argb(c, Color.red(c) * f, Color.green(c) * f, Color.blue(c) * f);
            }
        }
        return result(src, px);
    }

    // Edge detect: 3x3 Laplacian kernel {-1 -1 -1 / -1 8 -1 / -1 -1 -1}.
    public static Bitmap applyEdgeDetect(Bitmap src) {
        return convolve(src, new double[]{-1, -1, -1, -1, 8, -1, -1, -1, -1}, 1, 0);
    }

    private static double luma(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    private static int clamp(double v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : (int) Math.round(v);
    }

    // The pixel c's alpha with the given channels, rounded and clamped.
    private static int argb(int c, double r, double g, double b) {
        return (c & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int[] gammaTable(double gamma) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(255 * Math.pow(i / 255.0, 1 / gamma));
        }
        return t;
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap result(Bitmap src, int[] px) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // Each channel looked up in its own 256-entry table.
    private static Bitmap mapChannels(Bitmap src, int[] r, int[] g, int[] b) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xFF000000) | (r[Color.red(c)] << 16) | (g[Color.green(c)] << 8) | b[Color.blue(c)];
        }
        return result(src, px);
    }

    // 3x3 convolution (kernel in rows), sum / factor + offset; edge pixels repeat beyond the border.
    private static Bitmap convolve(Bitmap src, double[] k, double factor, double offset) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src);
        int[] px = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = 0; j < 9; j++) {
                    int sx = Math.min(w - 1, Math.max(0, x + j % 3 - 1));
                    int sy = Math.min(h - 1, Math.max(0, y + j / 3 - 1));
                    int c = in[sy * w + sx];
                    r += k[j] * Color.red(c);
                    g += k[j] * Color.green(c);
                    b += k[j] * Color.blue(c);
                }
                px[y * w + x] = argb(in[y * w + x], r / factor + offset, g / factor + offset, b / factor + offset);
            }
        }
        return result(src, px);
    }
}
