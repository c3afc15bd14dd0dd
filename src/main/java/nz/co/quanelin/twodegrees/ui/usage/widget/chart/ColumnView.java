/*
 * Draws one stacked column of the usage chart as filled paths above a text label. bind stores the
 * column and the total that every segment value is divided by. setOverlap receives how much of
 * this view lies under the chart's highlight band. updatePaths then rebuilds one path and paint
 * per segment, or two per segment when the column only partly sits in the band, so that each part
 * can take the selected or the unselected color. Paths are rebuilt on bind, on an overlap change
 * and on a size change, and onDraw only paints them.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welveza.android.adapter.SingleViewHolder;

import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column.Segment;

public class ColumnView extends FrameLayout {

    /**
     * An empty state set picks the color list's default color, which is used for segment parts
     * outside the highlight band.
     */
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * These two arrays run in parallel: entry i of paints fills entry i of paths.
     */
    private Path[] paths = new Path[0];
    private Paint[] paints = new Paint[0];

    private Column column;

    /**
     * This is the divisor for every segment's height, so a segment whose value equals total fills
     * the whole available height.
     */
    private float total;

    private float columnRadius;
    private float bottomPadding;
    private float horizontalPadding;

    private float bodyTextSize;
    private float labelTextSize;

    private TextView label;

    /**
     * overlapLeft is the distance from this view's left edge to where the band starts, and it is 0
     * when the band covers the left edge. overlapRight is the width of the covered part.
     */
    private float overlapLeft;
    private float overlapRight;

    public ColumnView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_column, this);
        setWillNotDraw(false);

        label = findViewById(R.id.column_label);

        Resources resources = getResources();
        columnRadius = resources.getDimensionPixelSize(R.dimen.usageChart_columnRadius);
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.usageChart_columnHorizontalPadding);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.usageChart_columnBottom);

        bodyTextSize = resources.getDimension(R.dimen.text_size_body2);
        labelTextSize = resources.getDimension(R.dimen.text_size_label1);
    }

    public void bind(Column column, float total) {
        this.column = column;
        this.total = total;

        label.setText(column.getLabel());
        updatePaths();
    }

    public void setOverlap(float left, float right) {
        // Exact float comparison skips the rebuild when nothing changed, because the chart calls
        // this on every scroll step.
        if (Float.compare(overlapLeft, left) != 0 || Float.compare(overlapRight, right) != 0) {
            overlapLeft = left;
            overlapRight = right;
            updatePaths();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw in reverse so lower segments are painted over upper segments
        for (int i = paths.length - 1; i >= 0; i--) {
            // Entries stay null when updatePaths resized the arrays but had no room to build them.
            if (paths[i] != null) canvas.drawPath(paths[i], paints[i]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePaths();
    }

    private void updatePaths() {
        if (column == null) return;

        // A view is overlapping when more of it than the side padding is covered. It is compressed
        // when it is only partly covered. For example, with width 40, padding 4, overlapLeft 0 and
        // overlapRight 30, it is overlapping, and because 40 minus 30 is 10, which is more than 4,
        // it is also compressed.
        boolean overlapping = overlapRight > horizontalPadding;
        boolean compressed = overlapping
                && (overlapLeft > horizontalPadding || getWidth() - overlapRight > horizontalPadding);
        int segmentCount = column.getSegments().size();
        // A compressed column gets two entries per segment, at indexes i*2 and i*2+1, one for each
        // side of the band edge.
        int numPaths = compressed ? segmentCount * 2 : segmentCount;
        if (paths.length != numPaths) {
            paths = new Path[numPaths];
            paints = new Paint[numPaths];
        }

        int height = getHeight();
        if (height == 0) {
            // Not laid out yet, so measure to find our size
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = getMeasuredHeight();
            if (height == 0) return;
        }

        float left = horizontalPadding;
        float right = getWidth() - horizontalPadding;
        float availableHeight = height - bottomPadding;

        if (availableHeight < 0) return;

        // Segments stack upward from the baseline, and each top is the previous top minus the
        // segment's height. For example, with availableHeight 100, total 50 and values 10 and 20,
        // the heights are 20 and 40 and the tops are 80 and 40.
        float top = availableHeight;
        for (int i = 0, numSegments = segmentCount; i < numSegments; i++) {
            Segment segment = column.getSegments().get(i);
            float proportion = segment.getValue() / total;
            boolean isLastSegment = i == numSegments - 1;
            float segmentHeight = availableHeight * proportion;
            top -= segmentHeight;
            if (compressed) {
                // When overlapLeft is 0, the band covers the left part, so the first piece is
                // selected and ends at overlapRight. Otherwise the unselected piece runs up to
                // overlapLeft and the selected piece lies to its right. Only the last, topmost
                // segment rounds its outer top corners.
                if (Float.compare(overlapLeft, 0) == 0) {
                    drawSegment(segment, i * 2, true, top, Math.max(left, overlapLeft - horizontalPadding), segmentHeight,
                            Math.min(overlapRight, right), isLastSegment, false);
                    drawSegment(segment, i * 2 + 1, false, top, Math.max(left, overlapRight - horizontalPadding), segmentHeight,
                            right, false, isLastSegment);
                } else {
                    drawSegment(segment, i * 2, false, top, left, segmentHeight,
                            Math.min(overlapLeft, right), isLastSegment, false);
                    drawSegment(segment, i * 2 + 1, true, top, Math.min(overlapLeft, right), segmentHeight,
                            right, false, isLastSegment);
                }
            } else {
                drawSegment(segment, i, overlapping, top, left, segmentHeight, right, isLastSegment, isLastSegment);
            }
        }

        // The label gets full opacity and the larger body size whenever any part of the column is
        // under the band, and 54% opacity with the label size otherwise.
        label.setAlpha(overlapping || compressed ? 1f : 0.54f);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, overlapping || compressed ? bodyTextSize : labelTextSize);

        invalidate();
    }

    private void drawSegment(Segment segment, int index, boolean selected, float top,
                             float left, float height, float right, boolean topLeftCorner, boolean topRightCorner) {
        // Path and Paint objects are reused across rebuilds, and reset clears the previous
        // outline.
        Path path = paths[index];
        if (path == null) {
            paths[index] = path = new Path();
        } else {
            path.reset();
        }

        // A zero or negative height leaves the path empty, so the segment draws nothing.
        if (height > 0) {
            buildPath(path, top, left, right, height, topLeftCorner, topRightCorner);
        }

        Paint paint = paints[index];
        if (paint == null) {
            paints[index] = paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }
        // Red is the fallback returned when the color list has no color for the chosen state set.
        paint.setColor(segment.getColorStateList(getContext())
                .getColorForState(selected ? Constants.stateSelectedAttrs : EMPTY_STATE, Color.RED));
    }

    /**
     * Outlines a rectangle from the top right, across the top, down the left side and along the
     * bottom, then closes it. A requested top corner is replaced by a quadratic curve of
     * columnRadius. For example, with right 40, top 10 and radius 4, the outline starts at (40,14)
     * and curves through the control point (40,10) to (36,10).
     */
    private void buildPath(Path path, float top, float left, float right, float height,
                           boolean topLeftCorner, boolean topRightCorner) {
        // Top right
        if (topRightCorner) {
            path.moveTo(right, top + columnRadius);
            path.rQuadTo(0f, -columnRadius, -columnRadius, -columnRadius);
        } else {
            path.moveTo(right, top);
        }

        // Top left
        if (topLeftCorner) {
            path.lineTo(left + columnRadius, top);
            path.rQuadTo(-columnRadius, 0f, -columnRadius, columnRadius);
        } else {
            path.lineTo(left, top);
        }

        float bottom = top + height;

        // Bottom left
        path.lineTo(left, bottom);
        // Bottom right
        path.lineTo(right, bottom);

        path.close();
    }

    /**
     * Wraps a ColumnView for recycler adapters and forwards bind to it.
     */
    public static class ViewHolder extends SingleViewHolder<ColumnView> {

        public ViewHolder(Context context) {
            this(new ColumnView(context));
        }

        public ViewHolder(ColumnView view) {
            super(view);
        }

        public void bind(Column column, float total) {
            view.bind(column, total);
        }

    }

}
