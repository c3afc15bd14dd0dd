/*
 * Paints a coloured background behind rows whose holders implement WithCardBackground, drawn
 * before the rows themselves. Adjacent laid-out rows with the same card style merge into one card.
 * Only the top row of such a run gets rounded top corners, and only the bottom row gets rounded
 * bottom corners. The bounds and paint fields are overwritten for each row on every draw pass.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithCardBackground;

public class CardDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused and overwritten for each row during onDraw rather than allocated per row.
     */
    private final RectF bounds = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float radius;

    public CardDecoration(Context context) {
        paint.setColor(Color.WHITE);
        // Corner radius in pixels, kept as a float because it comes from getDimension.
        radius = context.getResources().getDimension(R.dimen.padding_5);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.findContainingViewHolder(child);
            if (!(holder instanceof WithCardBackground)) {
                continue;
            }

            // Neighbours are looked up by layout position. A neighbour that is not attached comes
            // back null and so counts as a card edge.
            RecyclerView.ViewHolder previousHolder = parent.findViewHolderForLayoutPosition(holder.getLayoutPosition() - 1);
            RecyclerView.ViewHolder nextHolder = parent.findViewHolderForLayoutPosition(holder.getLayoutPosition() + 1);
            final WithCardBackground cardHolder = (WithCardBackground) holder;

            boolean isTopCard = true;
            boolean isBottomCard = true;

            int style = cardHolder.getCardBackgroundStyle();

            ViewUtils.Spacing margins = ViewUtils.getMargins(child);
            if (previousHolder instanceof WithCardBackground && ((WithCardBackground) previousHolder).getCardBackgroundStyle() == style) {
                isTopCard = false;
            }
            if (nextHolder instanceof WithCardBackground && ((WithCardBackground) nextHolder).getCardBackgroundStyle() == style) {
                isBottomCard = false;
            }

            // The horizontal extent is the parent width minus decoration widths and the child's
            // margins. The vertical extent follows the child, including translationY, so animated
            // rows carry their card with them.
            bounds.left = layoutManager.getLeftDecorationWidth(child) + margins.left;
            bounds.right = parent.getWidth() - (layoutManager.getRightDecorationWidth(child) + margins.right);
            bounds.top = child.getTop() + child.getTranslationY();
            bounds.bottom = child.getBottom() + child.getTranslationY();
            // getCardBackgroundColor returns a colour resource id. The white set in the
            // constructor is replaced here for each row.
            paint.setColor(ContextCompat.getColor(parent.getContext(), cardHolder.getCardBackgroundColor()));

            // Only the outer edges of a card get rounded corners
            if (isTopCard && isBottomCard) {
                c.drawRoundRect(bounds, radius, radius, paint);
            } else if (isTopCard) {
                // Top of a run: a rounded rect is drawn over the upper half, then a plain rect
                // from one radius above the midpoint down to the real bottom hides the lower
                // rounded corners. For example, with bounds 0..100 and radius 8, the rounded part
                // covers 0..50 and the square part 42..100.
                float bottom = bounds.bottom;
                bounds.bottom -= bounds.height() / 2;
                c.drawRoundRect(bounds, radius, radius, paint);
                bounds.top = bounds.bottom - radius;
                bounds.bottom = bottom;
                c.drawRect(bounds, paint);
            } else if (isBottomCard) {
                // Mirror of the top case: a square upper half, then a rounded rect from one radius
                // above the midpoint to the bottom, whose top corners fall inside the square. For
                // example, with 0..100 and radius 8, the square covers 0..50 and the rounded part
                // 42..100.
                float bottom = bounds.bottom;
                bounds.bottom -= bounds.height() / 2;
                c.drawRect(bounds, paint);
                bounds.top = bounds.bottom - radius;
                bounds.bottom = bottom;
                c.drawRoundRect(bounds, radius, radius, paint);
            } else {
                c.drawRect(bounds, paint);
            }
        }
    }

}
