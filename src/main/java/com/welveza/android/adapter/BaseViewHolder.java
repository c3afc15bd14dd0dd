/*
 * Base RecyclerView view holder whose findView helper looks up child views inside the holder's
 * item view through ViewUtils.
 */
package com.welveza.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View view) {
        super(view);
    }

    protected <T extends View> T findView(final int id) {
        return ViewUtils.findView(itemView, id);
    }

}
