/*
 * Lists the font asset paths from the FontFamily string array and draws each one as a white tile
 * with a black "Aa" sample in that font. Each getView builds a new TextView and loads a new
 * Typeface from assets whether or not a recycled view is passed in, so both branches give the same
 * result. Tile width and height come from integer resources, not from the parent.
 */
package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class FontAdapter extends BaseAdapter {
    Context context;
    /**
     * This is static and shared, and each new adapter overwrites it with the resource array again.
     */
    public static String[] fontFiles;

    public FontAdapter(Context p_context) {
        this.context = p_context;
        fontFiles = p_context.getResources().getStringArray(R.array.FontFamily);
    }

    public final int getCount() {
        return fontFiles.length;
    }

    public final Object getItem(int p_position) {
        // getItem and getItemId return null and 0 for every position. Selection handlers therefore
        // get no font from the adapter and must use the position to index fontFiles.
        return null;
    }

    public final long getItemId(int p_position) {
        return 0;
    }

    /**
     * These hold only the view and typeface from the most recent getView call.
     */
    public TextView sampleText;
    public Typeface typeface;

    public final View getView(int p_position, View p_convertView, ViewGroup p_parent) {
        if (p_convertView == null) {
            sampleText = new TextView(this.context);
            // createFromAsset throws a RuntimeException if the asset named at this position is
            // missing.
            typeface = Typeface.createFromAsset(this.context.getAssets(), fontFiles[p_position]);
            sampleText.setTypeface(typeface);
            sampleText.setText("Aa");
            sampleText.setPadding(6, 6, 6, 6);
            sampleText.setTextColor(Color.BLACK);
            sampleText.setBackgroundColor(Color.WHITE);
            sampleText.setGravity(Gravity.CENTER);
            // The size is 20 scaled pixels, so the sample grows with the user's font scale
            // setting.
            sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            // The integer resource values are applied as raw pixels.
            sampleText.setWidth(this.context.getResources().getInteger(R.integer.text_gallery_width));
            sampleText.setHeight(this.context.getResources().getInteger(R.integer.text_gallery_height));
        } else {
            sampleText = new TextView(this.context);
            typeface = Typeface.createFromAsset(this.context.getAssets(), fontFiles[p_position]);
            sampleText.setTypeface(typeface);
            sampleText.setText("Aa");
            sampleText.setPadding(6, 6, 6, 6);
            sampleText.setTextColor(Color.BLACK);
            sampleText.setBackgroundColor(Color.WHITE);
            sampleText.setGravity(Gravity.CENTER);
            sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            sampleText.setWidth(this.context.getResources().getInteger(R.integer.text_gallery_width));
            sampleText.setHeight(this.context.getResources().getInteger(R.integer.text_gallery_height));
        }
        return sampleText;
    }
}
