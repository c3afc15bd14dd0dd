/*
 * Abstract seek bar built on the AppCompat widget; its constructor only forwards context and
 * attributes.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public abstract class BaseSeekBar extends AppCompatSeekBar {

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
