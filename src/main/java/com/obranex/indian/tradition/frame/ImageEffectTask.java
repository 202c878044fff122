/*
 * Applies one filter from ImageFilters to a bitmap on a background thread and hands the result to
 * a callback on the main thread. The first Integer passed to execute selects the filter, and
 * applyEffect maps it to a filter call with fixed settings. Ids with no case, such as 1, 5 or 6,
 * produce null, and the callback receives that null. Callers such as EffectAdapter must use Effect
 * ids that match these case labels.
 */
package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.obranex.indian.tradition.frame.effect.ImageFilters;

// This class takes a bitmap and returns an effect bitmap
public class ImageEffectTask extends AsyncTask {
    Bitmap sourceBitmap;
    Context context;
    /**
     * Invoked on the main thread with the filter result. It is called without a null check, so it
     * must be set.
     */
    LoadCallback listener;

    public interface LoadCallback {
        void onBitmapReady(Bitmap bitmap);
    }


    public ImageEffectTask(Context context, Bitmap sourceBitmap, LoadCallback callback) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.listener = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be given an Integer[], as EffectAdapter does, for this cast to work. A
        // single Integer passed as varargs arrives wrapped in an Object[], and the cast then fails
        // on the worker thread.
        return applyEffect((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Bitmap) o);
    }

    protected void deliverResult(Bitmap b) {
        // Runs AsyncTask's default onPostExecute, which does nothing, before handing the bitmap to
        // the listener.
        super.onPostExecute(b);
        listener.onBitmapReady(b);
    }

    protected Bitmap applyEffect(Integer[] params) {
        Bitmap bitmap = null;
        // params[0] is unboxed here, so an empty array throws ArrayIndexOutOfBoundsException and a
        // null element throws NullPointerException.
        switch (params[0]) {
            case 0:
                bitmap = ImageFilters.applyGrayscale(sourceBitmap);
                break;
            case 2:
                bitmap = ImageFilters.applyInvert(sourceBitmap);
                break;
            case 3:
                bitmap = ImageFilters.applySepia(sourceBitmap);
                break;
            case 4:
                bitmap = ImageFilters.applyGamma(sourceBitmap, 1.8, 1.8, 0.6);
                break;
            case 7:
                bitmap = ImageFilters.applyPosterize(sourceBitmap, 64);
                break;
            case 8:
                bitmap = ImageFilters.applyContrast(sourceBitmap, 20.0);
                break;
            case 10:
                bitmap = ImageFilters.applyBrightness(sourceBitmap, 60);
                break;
            case 11:
                bitmap = ImageFilters.applyEmboss(sourceBitmap);
                break;
            case 12:
                bitmap = ImageFilters.applySharpen(sourceBitmap, 12.0);
                break;
            case 14:
                bitmap = ImageFilters.applySmooth(sourceBitmap, 5.0);
                break;
            case 15:
                bitmap = ImageFilters.applyMeanRemoval(sourceBitmap);
                break;
            case 16:
                bitmap = ImageFilters.applyEngrave(sourceBitmap);
                break;
            case 17:
                bitmap = ImageFilters.applyColorBoost(sourceBitmap, 1, 30.0f);
                break;
            case 18:
                bitmap = ImageFilters.applySaturation(sourceBitmap, 25.0f);
                break;
            case 20:
                bitmap = ImageFilters.applyPixelate(sourceBitmap, 2);
                break;
            case 24:
                bitmap = ImageFilters.applyBlackAndWhite(sourceBitmap);
                break;
            case 26:
                bitmap = ImageFilters.applyTint(sourceBitmap, Color.MAGENTA);
                break;
            case 27:
                bitmap = ImageFilters.applyHueShift(sourceBitmap, 40);
                break;
            case 28:
                bitmap = ImageFilters.applyVignette(sourceBitmap, 40);
                break;
            case 29:
                bitmap = ImageFilters.applyEdgeDetect(sourceBitmap);
                break;
        }
        // Still null here when no case matched.
        return bitmap;
    }
}
