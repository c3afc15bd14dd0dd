/*
 * Base holder that inflates a layout resource with the parent's context without attaching it,
 * casts the root to T, then lets an optional onCreate hook adjust it.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.welveza.android.adapter.SingleViewHolder;

import nz.co.quanelin.twodegrees.utils.Utils;

public class SimpleLayoutViewHolder<T extends View> extends SingleViewHolder<T> {

    public SimpleLayoutViewHolder(final ViewGroup parent, @LayoutRes final int layoutId) {
        this(parent, layoutId, null);
    }

    public SimpleLayoutViewHolder(
            final ViewGroup parent,
            @LayoutRes final int layoutId,
            @Nullable Utils.VoidFunc<T> onCreate) {
        // The cast is unchecked: T must match the layout's root view type, or the first use of
        // view as a T throws ClassCastException. Passing false lets RecyclerView attach the view
        // itself.
        super((T) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        if (onCreate != null) {
            onCreate.apply(view);
        }
    }
}
