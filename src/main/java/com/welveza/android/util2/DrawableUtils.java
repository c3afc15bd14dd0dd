/*
 * Sizes a drawable to its intrinsic dimensions in place and returns the same instance.
 */
package com.welveza.android.util2;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

    private static final String TAG = DrawableUtils.class.getSimpleName();

    public static Drawable setIntrinsicBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
