/*
 * Creates an ImageView row in code, applies an optional style, gives it wrap-content size and lets
 * an onCreate hook adjust it. bind then sets the drawable from the item's resource id.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ImageResourceItem;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Wrap-content image row; bind only swaps the drawable resource taken from getImageRes().
 */
public class ImageHolder extends SingleViewHolder<ImageView> implements WithViewModel<ImageResourceItem> {
    public ImageHolder(final ViewGroup parent, @Nullable final Utils.VoidFunc<ImageView> onCreate) {
        // Passes style 0 when no style is given.
        this(parent, 0, onCreate);
    }

    public ImageHolder(final ViewGroup parent, @StyleRes int style, @Nullable final Utils.VoidFunc<ImageView> onCreate) {
        super(new ImageView(parent.getContext()));
        // The style is applied to the new view before the hook runs, so onCreate sees the styled
        // view.
        ViewUtils.applyViewStyle(view, 0, style);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (onCreate != null) {
            onCreate.apply(view);
        }
    }

    @Override public void bind(ImageResourceItem item) {
        // Each bind replaces whatever image the previous item showed.
        view.setImageResource(item.getImageRes());
    }
}
