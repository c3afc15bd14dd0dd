/*
 * Draws drawable dividers along the top or bottom edge of rows whose holders implement
 * WithTopDivider or WithBottomDivider. It also reserves space above rows whose holders implement
 * WithTopDivider.Offset. The inset value each holder returns is used as the drawable resource id,
 * and zero means no divider. onDraw and getItemOffsets both go through shouldDrawTopDivider, so
 * the space reserved and the divider drawn follow one decision; subclasses may override the two
 * should methods.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithBottomDivider;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithCardBackground;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithTopDivider;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels trimmed from both the left and the right end of every divider.
     */
    private final int inset;
    private final Context context;

    /**
     * Keyed by drawable resource id, so each divider drawable is loaded only once.
     */
    private SparseArray<Drawable> drawableCache = new SparseArray<>();
    private SparseIntArray drawableHeights = new SparseIntArray();

    public DividerDecoration(Context context) {
        this(context, context.getResources().getDimensionPixelSize(R.dimen.padding_24));
    }

    public DividerDecoration(Context context, int inset) {
        this.inset = inset;
        this.context = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        Drawable divider;

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View child = parent.getChildAt(i);
            ViewUtils.Spacing margins = ViewUtils.getMargins(child);

            RecyclerView.ViewHolder holder = parent.findContainingViewHolder(child);

            // The extent includes the child's margins, so a divider spans the row's outer box
            // before inset is removed from each side.
            int left = (int) (child.getLeft() + child.getTranslationX()) - margins.left;
            int right = (int) (child.getRight() + child.getTranslationX()) + margins.right;

            if (holder instanceof WithTopDivider && shouldDrawTopDivider(parent, holder)) {
                // The value from getTopDividerInset is passed on as a drawable resource id.
                divider = getDrawable(((WithTopDivider) holder).getTopDividerInset());
                if (divider != null) {
                    int top = (int) (child.getTop() + child.getTranslationY());
                    if (holder instanceof WithTopDivider.Offset) {
                        int offset = ((WithTopDivider.Offset) holder).getTopOffset();
                        // getTopOffset is a dimension resource id, with zero meaning none. The
                        // divider moves up by that many pixels into the space reserved in
                        // getItemOffsets.
                        top -= offset != 0 ? parent.getResources().getDimensionPixelSize(offset) : 0;
                    }
                    divider.setBounds(left + inset, top, right - inset, top + divider.getIntrinsicHeight());
                    divider.draw(c);
                }
            }

            if (holder instanceof WithBottomDivider && shouldDrawBottomDivider(parent, holder)) {
                divider = getDrawable(((WithBottomDivider) holder).getBottomDividerInset());
                if (divider != null) {
                    int bottom = (int) (child.getBottom() + child.getTranslationY());
                    // The bottom divider is drawn inside the row, with its lower edge on the row's
                    // bottom.
                    divider.setBounds(left + inset, bottom - divider.getIntrinsicHeight(), right - inset, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof WithTopDivider.Offset && shouldDrawTopDivider(parent, holder)) {
            WithTopDivider.Offset interfaceHolder = (WithTopDivider.Offset) holder;
            // The reserved top space is the sum of the top and bottom offset dimensions, less the
            // row's top margin and the previous row's bottom margin, since those margins already
            // form part of the gap. For example, offsets of 16px and 8px with two 4px margins give
            // 16px.
            outRect.top = (interfaceHolder.getTopOffset() != 0 ? parent.getResources().getDimensionPixelSize(interfaceHolder.getTopOffset()) : 0)
                        + (interfaceHolder.getBottomOffset() != 0 ? parent.getResources().getDimensionPixelSize(interfaceHolder.getBottomOffset()) : 0);
            outRect.top -= ViewUtils.getMargins(holder.itemView).top;

            RecyclerView.ViewHolder previousHolder = findPreviousViewHolder(parent, holder);
            if (previousHolder != null) {
                outRect.top -= ViewUtils.getMargins(previousHolder.itemView).bottom;
            }
        }
    }

    protected boolean shouldDrawTopDivider(RecyclerView parent, RecyclerView.ViewHolder holder) {
        // A zero inset turns the divider off without consulting a Conditional holder.
        boolean shouldDraw = ((WithTopDivider) holder).getTopDividerInset() != 0;
        if (shouldDraw && holder instanceof WithTopDivider.Conditional) {
            // The row above may be null at the first position, or when that row is not attached.
            shouldDraw = ((WithTopDivider.Conditional) holder).shouldShowDivider(parent, holder, findPreviousViewHolder(parent, holder));
        }

        return shouldDraw;
    }

    protected boolean shouldDrawBottomDivider(RecyclerView parent, RecyclerView.ViewHolder holder) {
        boolean shouldDraw = ((WithBottomDivider) holder).getBottomDividerInset() != 0;
        if (shouldDraw) {
            RecyclerView.ViewHolder nextHolder = null;
            // The last adapter item has no next row, so nextHolder stays null. Otherwise the
            // layout-position lookup runs first and the adapter position is the fallback, because
            // the two can differ while the layout changes.
            if (holder.getAdapterPosition() < parent.getAdapter().getItemCount() - 1) {
                nextHolder = parent.findViewHolderForLayoutPosition(holder.getLayoutPosition() + 1);
                if (nextHolder == null) nextHolder = parent.findViewHolderForAdapterPosition(holder.getAdapterPosition() + 1);
            }

            if (holder instanceof WithCardBackground) {
                // Inside a card, only divide from a following item of the same card
                int style = ((WithCardBackground) holder).getCardBackgroundStyle();
                // A null or differently styled next row means no divider. This branch wins over
                // Conditional when a holder implements both.
                shouldDraw = nextHolder instanceof WithCardBackground && ((WithCardBackground) nextHolder).getCardBackgroundStyle() == style;
            } else if (holder instanceof WithBottomDivider.Conditional) {
                shouldDraw = ((WithBottomDivider.Conditional) holder).shouldShowDivider(parent, holder, nextHolder);
            }
        }

        return shouldDraw;
    }

    /**
     * On first use for a resource id, the drawable is loaded and its intrinsic height is recorded;
     * after that the cached instance is returned.
     */
    private Drawable getDrawable(int resId) {
        Drawable drawable = drawableCache.get(resId);
        if (drawable == null) {
            drawableCache.put(resId, ContextCompat.getDrawable(context, resId));
            drawableHeights.put(resId, drawableCache.get(resId).getIntrinsicHeight());
            drawable = drawableCache.get(resId);
        }

        return drawable;
    }

    /**
     * Uses the same two-step lookup as the next-row search in shouldDrawBottomDivider, by layout
     * position and then by adapter position. It returns null at the top of the list or when
     * neither row is attached.
     */
    private RecyclerView.ViewHolder findPreviousViewHolder(RecyclerView parent, RecyclerView.ViewHolder holder) {
        RecyclerView.ViewHolder above = null;
        if (holder.getLayoutPosition() > 0) {
            above = parent.findViewHolderForLayoutPosition(holder.getLayoutPosition() - 1);
        }
        if (above == null && holder.getAdapterPosition() > 0) {
            above = parent.findViewHolderForAdapterPosition(holder.getAdapterPosition() - 1);
        }

        return above;
    }

}
