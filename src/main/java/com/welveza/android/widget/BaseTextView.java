/*
 * Abstract text view built on the AppCompat widget; its two constructors, with and without
 * attributes, pass their arguments straight through.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context) {
        super(context);
    }

}
