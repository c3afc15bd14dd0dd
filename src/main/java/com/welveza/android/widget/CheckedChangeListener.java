/*
 * Callback that receives a view which is also Checkable, along with its new checked state.
 */
package com.welveza.android.widget;

import android.view.View;
import android.widget.Checkable;

public interface CheckedChangeListener {

    public <V extends View & Checkable> void onCheckedChanged(V view, boolean checked);

}
