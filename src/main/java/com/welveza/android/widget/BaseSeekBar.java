package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.s;

/**
 * Abstract base for this package's seek bars. The constructor only passes through.
 */
public abstract class BaseSeekBar extends s {

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
