/*
 * Adds space below the adapter's last item so that its bottom margin plus that space reach the
 * offset. The offset defaults to the padding_16 dimension.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;

public class LastItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public LastItemOffsetDecoration(Context context) {
        this(context.getResources().getDimensionPixelSize(R.dimen.padding_16));
    }

    public LastItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last row is matched by layout position against the adapter count; with 10 items that
        // is position 9. An offset of 48px and a 16px margin give 32px, while a 64px margin clamps
        // to 0.
        if (parent.getChildViewHolder(view).getLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = Math.max(0, offset - ViewUtils.getMargins(view).bottom);
        }
    }

}
