package com.obranex.indian.tradition.frame.effect;

import android.graphics.Bitmap;

/**
 * One entry of the effect strip: a display name, the id ImageEffectTask maps to a filter, and the
 * preview bitmap once it has been rendered.
 */
public class Effect {
    private String name;
    private int effectId;
    private Bitmap bitmap;

    public Effect(String name, int effectId) {
        this.name = name;
        this.effectId = effectId;
    }

    public String getName() {
        return name;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
