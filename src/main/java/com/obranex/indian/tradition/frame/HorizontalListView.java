/*
 * A plain Gallery under its own name; the (Context, AttributeSet) constructor is the one layout
 * inflation calls.
 */
package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * SaveActivity's horizontal strip of effect previews.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
