/*
 * Adds space above the item at adapter position 0, so its top margin plus that space equal the
 * offset from the given dimension resource.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

public class TopOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public TopOffsetDecoration(Context context, int dimenRes) {
        offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, an offset of 32px and an 8px top margin give 24px. The value is not
        // clamped, so a top margin larger than the offset yields a negative top.
        if (view != null && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = offset - ViewUtils.getMargins(view).top;
        }
    }

}
