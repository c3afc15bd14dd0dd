/*
 * Abstract image view built on the AppCompat widget; its one constructor forwards context and
 * attributes unchanged.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
