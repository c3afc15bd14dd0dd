/*
 * Marks holders that want a divider above them, with an inset; Offset adds top and bottom offsets,
 * and Conditional decides for each pair with the previous holder.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import androidx.recyclerview.widget.RecyclerView;

public interface WithTopDivider {
    int getTopDividerInset();

    interface Offset extends WithTopDivider {
        int getTopOffset();

        int getBottomOffset();
    }

    interface Conditional extends WithTopDivider {
        boolean shouldShowDivider(final RecyclerView parent, final RecyclerView.ViewHolder current, final RecyclerView.ViewHolder previous);
    }
}
