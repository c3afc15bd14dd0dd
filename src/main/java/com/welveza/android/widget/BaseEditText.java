/*
 * Abstract edit text built on the AppCompat widget; both constructors, with or without layout
 * attributes, only forward their arguments.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public abstract class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context) {
        super(context);
    }

}
