/*
 * Shows a fixed loading row inflated from view_holder_transaction_loading; it binds no data.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.ViewGroup;

import nz.co.quanelin.twodegrees.R;

/**
 * Loading View Holder
 */
public final class LoadingViewHolder extends SimpleLayoutViewHolder {

    public LoadingViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_transaction_loading);
    }
}
