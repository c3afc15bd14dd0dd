/*
 * Holder wrapping one view, also kept in a typed public field.
 */
package com.welveza.android.adapter;

import android.view.View;

public class SingleViewHolder<V extends View> extends BaseViewHolder {

    public final V view;

    public SingleViewHolder(V view) {
        super(view);
        this.view = view;
    }

}
