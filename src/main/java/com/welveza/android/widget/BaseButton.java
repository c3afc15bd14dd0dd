package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.i;

/**
 * Abstract base for this package's buttons. The constructor only passes through.
 */
public abstract class BaseButton extends i {

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
