/*
 * Abstract check box built on the AppCompat widget; its one constructor just hands context and
 * attributes upward.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public abstract class BaseCheckBox extends AppCompatCheckBox {

    public BaseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
