package com.welveza.android.widget;

import android.view.View;
import android.widget.Checkable;

public interface CheckStateSetter {

    /**
     * The bound requires a view that is both a View and Checkable.
     */
    public <V extends View & Checkable> void setChecked2(V view, boolean checked);

}
