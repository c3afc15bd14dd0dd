/*
 * Marks holders that want a divider below them, with its inset; Conditional adds a check that sees
 * the current and next holder.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import androidx.recyclerview.widget.RecyclerView;

public interface WithBottomDivider {
    int getBottomDividerInset();

    interface Conditional extends WithBottomDivider {
        boolean shouldShowDivider(final RecyclerView parent, final RecyclerView.ViewHolder current, final RecyclerView.ViewHolder next);
    }
}
