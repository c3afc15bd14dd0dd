/*
 * An immutable row pairing a view type chosen by the caller with a drawable resource id;
 * ViewModelItemFactory.imageItem builds it by passing both straight through.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.DrawableRes;

/**
 * An image row showing a drawable resource.
 */
public final class ImageResourceItem implements ViewModelItem {
    private final int viewType;
    @DrawableRes
    private final int imageRes;

    public ImageResourceItem(int viewType, @DrawableRes int imageRes) {
        this.viewType = viewType;
        this.imageRes = imageRes;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}
