/*
 * Adds space below the adapter's last item so that the item's bottom margin plus the added space
 * equal a fixed offset. The offset comes from the padding_24 dimension, or from a dimension
 * resource passed by the caller.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;

public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public BottomOffsetDecoration(Context context) {
        this(context, R.dimen.padding_24);
    }

    public BottomOffsetDecoration(Context context, int dimenRes) {
        offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the final adapter position gets space. For example, an offset of 72px and a bottom
        // margin of 16px give 56px. The result is not clamped, so a margin larger than the offset
        // gives a negative bottom.
        if (view != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = offset - ViewUtils.getMargins(view).bottom;
        }
    }

}
