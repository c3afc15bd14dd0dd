package com.welveza.android.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ResourceUtils {

    /**
     * Loads a drawable for the context's theme; vector drawables are inflated on every API level.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
