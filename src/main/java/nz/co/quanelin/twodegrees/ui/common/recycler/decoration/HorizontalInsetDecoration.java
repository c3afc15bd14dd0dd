/*
 * Tops up each row's left and right spacing so that padding plus margin plus the added offset
 * reach the inset. The inset defaults to the padding_16 dimension, and the added offset is never
 * negative.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;

public class HorizontalInsetDecoration extends RecyclerView.ItemDecoration {

    private final int inset;

    public HorizontalInsetDecoration(Context context) {
        this(context.getResources().getDimensionPixelSize(R.dimen.padding_16));
    }

    public HorizontalInsetDecoration(int inset) {
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewUtils.Spacing margins = ViewUtils.getMargins(view);

        int existingLeft = view.getPaddingLeft() + margins.left;
        int existingRight = view.getPaddingRight() + margins.right;

        // For example, an inset of 48px with 16px of padding and an 8px margin adds 24px. When
        // padding and margin already exceed the inset, the result is 0.
        outRect.left = Math.max(0, inset - existingLeft);
        outRect.right = Math.max(0, inset - existingRight);
    }

}
