/*
 * Puts a gap above each ButtonHolder row whose row above is not a button. The gap is sized so that
 * the upper row's bottom margin plus the gap equal the offset, while buttons that follow one
 * another get no gap.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder;

public class ButtonOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ButtonOffsetDecoration(Context context) {
        this(context.getResources().getDimensionPixelSize(R.dimen.padding_24));
    }

    public ButtonOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildViewHolder(view) instanceof ButtonHolder) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 has no row above it. When the row above is not currently laid out,
            // findViewByPosition returns null and outRect is left untouched.
            if (position > 0) {
                View above = parent.getLayoutManager().findViewByPosition(position - 1);
                if (above != null) {
                    // Consecutive buttons sit directly below each other
                    if (parent.getChildViewHolder(above) instanceof ButtonHolder) {
                        outRect.top = 0;
                    } else {
                        // For example, an offset of 72px with 24px of bottom margin on the row
                        // above gives a 48px top.
                        outRect.top = offset - ViewUtils.getMargins(above).bottom;
                    }
                }
            }
        }
    }

}
