/*
 * A layer drawable that tints its layers with one color and darkens that tint while the view is
 * pressed or focused.
 */
package com.brinera.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorStateDrawable extends LayerDrawable {
    private int color;

    public ColorStateDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    /**
     * Scales the HSV value to 70 percent and keeps hue and saturation, so a value of 1.0 becomes
     * 0.7.
     */
    private int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f; // 70%
        return Color.HSVToColor(hsv);
    }

    /**
     * Returning true makes the framework pass view state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        for (int attr : state) {
            // SRC_ATOP paints the tint only over the layers' opaque pixels.
            if (attr == android.R.attr.state_pressed || attr == android.R.attr.state_focused) {
                super.setColorFilter(getDarkerColor(color), PorterDuff.Mode.SRC_ATOP);
                return super.onStateChange(state);
            }
        }
        super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(state);
    }
}
