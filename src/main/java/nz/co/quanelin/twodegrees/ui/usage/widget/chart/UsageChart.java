/*
 * Shows a horizontally scrolling stacked-column chart with a fixed highlight band in the middle
 * and y-axis gridlines and labels. setColumns stores the columns and the axis settings.
 * layoutChart computes the band position, the vertical range and the axis paths. The inner Adapter
 * diffs the columns into a reversed horizontal RecyclerView of ColumnViews, and a snap helper
 * settles each scroll on a column. On every scroll, updateColumnOffsets tells each ColumnView how
 * much of it lies in the band. When scrolling goes idle, the observable reports the adapter
 * position found in the band. setColumns must be given a YAxisConfig, because layoutChart reads it
 * whenever columns are present.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.text.font.FontManager;
import com.welveza.android.util2.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder;
import nz.co.quanelin.twodegrees.ui.widget.ScrollIndicator;
import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

public class UsageChart extends FrameLayout {

    private ScrollIndicator scrollIndicator;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private Adapter adapter;

    private final List<Column> columns = new ArrayList<>();

    /**
     * columnLeft is the x position of the band's left edge, centered in this view. highlightLeft
     * and highlightRight lie one column width either side of it and bound the child x positions
     * that can intersect the band.
     */
    private float columnWidth;
    private float columnBottom;
    private float columnLeft;
    private float highlightLeft;
    private float highlightRight;
    /**
     * These hold the vertical extent of the band and the baseline of the grid, in this view's
     * coordinates.
     */
    private float top;
    private float bottom;

    private float paddingSmall;
    private float paddingLarge;

    private Utils.FloatToStringFunc yAxisFormatter = UsageChart::formatValue;

    private float yAxisWidth;
    private float yAxisGap;
    private float axisInset;
    /**
     * There is one entry per horizontal axis line, starting from the zero line at the baseline and
     * moving upward.
     */
    private YAxis[] yAxes = new YAxis[0];

    /**
     * Carries RecyclerView scroll states and starts at 0, the idle state, so a subscriber receives
     * a first value before any scroll happens.
     */
    private BehaviorSubject<Integer> scrollPositions = BehaviorSubject.createDefault(0);
    /**
     * Each time the scroll state becomes idle, the centered position is looked up, and a repeat of
     * the previous position is dropped.
     */
    private final Observable<Integer> selectedColumnObservable =
            scrollPositions
                    .filter(UsageChart::isFirst)
                    .map(integer -> findCenteredPosition(integer))
                    .distinctUntilChanged();

    private NumberUtils.YAxisConfig yAxisConfig;

    /**
     * These hold the axis range and step from the last layout pass, and the next pass compares
     * against them. lastMax is also the total handed to every ColumnView.
     */
    private float lastMax;
    private float lastStep;

    private Paint highlightPaint;
    private Paint gridPaint;
    private Paint labelPaint;

    private static boolean isFirst(Integer integer) {
        return integer == 0;
    }

    /**
     * Screen coordinates are compared so that the recycler's offset and padding are taken into
     * account. The method returns -1 when no child starts at or before the band.
     */
    private Integer findCenteredPosition(Integer position) {
        // Adapter position of the first child found whose left edge is at or before the highlighted column
        int[] loc = new int[2];
        recyclerView.getLocationOnScreen(loc);
        int x = (int) (loc[0] + columnLeft);
        int childCount = recyclerView.getChildCount();
        if (layoutManager.getReverseLayout()) {
            for (int i = 0; i < childCount; i++) {
                View v = recyclerView.getChildAt(i);
                v.getLocationOnScreen(loc);
                if (loc[0] <= x) {
                    return recyclerView.getChildAdapterPosition(v);
                }
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View v = recyclerView.getChildAt(i);
                v.getLocationOnScreen(loc);
                if (loc[0] <= x) {
                    return recyclerView.getChildAdapterPosition(v);
                }
            }
        }
        return -1;
    }

    /**
     * Formats with two decimals in the English locale, so 1.5f becomes "1.50". Zero and negative
     * values give an empty string, so the zero line has no label.
     */
    private static String formatValue(float value) {
        return value > 0 ? String.format(Locale.ENGLISH, "%.2f", value) : "";
    }

    public UsageChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.widget_usage_chart, this);
        setWillNotDraw(false);

        Resources resources = getResources();
        Context context = getContext();

        scrollIndicator = findViewById(R.id.usageChart_scrollIndicator);

        recyclerView = findViewById(R.id.usageChart_recycler);
        // The third argument reverses the layout, so in a left-to-right layout adapter position 0
        // sits at the right.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, true));
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every state change is pushed, but only the idle state passes the filter in
                // selectedColumnObservable.
                scrollPositions.onNext(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Overlaps are recomputed on every scroll step, so columns recolor as they slide
                // through the band.
                updateColumnOffsets();
            }
        });
        // With clipping turned off, columns stay visible in the side padding that layoutChart sets
        // to columnLeft, which lets the first and last columns scroll into the band.
        recyclerView.setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);

        columnWidth = resources.getDimension(R.dimen.usageChart_columnWidth);
        columnBottom = resources.getDimension(R.dimen.usageChart_columnBottom);
        paddingSmall = resources.getDimension(R.dimen.padding_8);
        paddingLarge = resources.getDimension(R.dimen.padding_32);
        axisInset = resources.getDimension(R.dimen.padding_20);
        yAxisGap = resources.getDimension(R.dimen.padding_3);

        highlightPaint = new Paint();
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.usageChart_highlight));
        highlightPaint.setStyle(Paint.Style.FILL);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.white40));
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        FontManager.getInstance().applyToPaint(getContext(), labelPaint, R.style.Text_Label1_Bold_Light);
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        recyclerView.setAdapter(adapter = new Adapter());

        // At construction the view has no size and no columns, so this pass only measures and sets
        // the recycler padding.
        layoutChart(false);
    }

    public void setYAxisFormatter(Utils.FloatToStringFunc formatter) {
        yAxisFormatter = formatter;
    }

    public Observable<Integer> getSelectedColumnObservable() {
        return selectedColumnObservable;
    }

    public void setColumns(List<Column> columns, NumberUtils.YAxisConfig yAxisConfig) {
        // This is read before the refresh, so the scroll to position 0 happens only when the
        // adapter was empty before this call.
        boolean firstSet = adapter.getItemCount() == 0;

        this.yAxisConfig = yAxisConfig;
        this.columns.clear();
        this.columns.addAll(columns);

        // The layout runs before refresh so that lastMax already holds the new range when the
        // adapter reads it as the column total.
        layoutChart(false);

        adapter.refresh();

        if (firstSet) {
            // The scroll is posted so that it starts after the diff updates have been applied.
            recyclerView.post(this::scrollToStart);
        }
    }

    private void scrollToStart() {
        recyclerView.smoothScrollToPosition(0);
    }

    public void setIndicatorVisible(boolean visible) {
        scrollIndicator.setIndicatorShown(visible);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutChart(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The band and the gridlines are drawn before the children, so the columns cover them,
        // while the ticks and labels drawn after super.dispatchDraw stay on top.
        canvas.drawRect(columnLeft, top, columnLeft + columnWidth, bottom, highlightPaint);

        for (YAxis yAxis : yAxes) {
            canvas.drawPath(yAxis.gridPath, gridPaint);
        }

        super.dispatchDraw(canvas);

        for (YAxis yAxis : yAxes) {
            canvas.drawPath(yAxis.tickPath, gridPaint);
            // labelPaint aligns text to the right, so every label ends at yAxisWidth.
            canvas.drawText(yAxis.label, yAxisWidth, yAxis.labelY, labelPaint);
        }
    }

    private void layoutChart(boolean scrolling) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            // Not laid out yet, so measure to find our size
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (w == 0) {
                w = getMeasuredWidth();
            }
            if (h == 0) {
                h = getMeasuredHeight();
            }
            if (h == 0 || w == 0) return;
        }

        // The value is rounded up to a whole pixel because it also becomes the recycler's integer
        // padding. For example, with w 361 and columnWidth 40, 180.5 minus 20 is 160.5, which
        // becomes 161.
        columnLeft = (int) Math.ceil(w / 2f - columnWidth / 2);
        highlightLeft = columnLeft - columnWidth;
        highlightRight = columnLeft + columnWidth;

        float paddingTop = getPaddingTop();

        // The local top is actually the baseline of the plotting area. For example, with h 300,
        // top and bottom padding of 10 each and columnBottom 30, height is 250 and the baseline is
        // at 260.
        float height = h - (getPaddingBottom() + paddingTop + columnBottom);
        float top = paddingTop + height;

        // This check runs before the fields are overwritten, so a moved baseline forces the axes
        // to be rebuilt.
        boolean changed = Float.compare(bottom, top) != 0;
        this.top = paddingTop;
        this.bottom = top;

        if (Float.compare(recyclerView.getPaddingLeft(), columnLeft) != 0) {
            // Padding equal to columnLeft on both sides lets the first and last items scroll into
            // the band.
            ViewUtils.setHorizontalPadding(recyclerView, (int) columnLeft);
        }

        // yAxisConfig is null until setColumns runs, so returning here when there are no columns
        // keeps it from being read.
        if (columns.isEmpty()) return;

        changed |= Float.compare(yAxisConfig.totalRange(), lastMax) != 0;
        lastMax = yAxisConfig.totalRange();

        if (changed || Float.compare(yAxisConfig.incrementPerTick(), lastStep) != 0) {
            int numSteps = yAxisConfig.numTicks();
            lastStep = yAxisConfig.incrementPerTick();
            // There is one line per tick plus the zero line. For example, with numTicks 4 and
            // incrementPerTick 0.5, the labels are "", "0.50", "1.00", "1.50" and "2.00", spaced
            // height/4 apart going up from the baseline.
            int numAxes = numSteps + 1;

            // The array and its YAxis objects, together with their paths, are kept when the line
            // count is unchanged.
            yAxes = yAxes.length != numAxes ? new YAxis[numAxes] : yAxes;

            float yIncrement = height / numSteps;

            float yAxisTextWidth = 0;
            float y = top;
            Rect bounds = new Rect();
            for (int i = 0; i < numAxes; i++) {
                YAxis yAxis = yAxes[i] != null ? yAxes[i] : new YAxis();
                yAxes[i] = yAxis;
                yAxis.label = yAxisFormatter.apply(lastStep * i);
                labelPaint.getTextBounds(yAxis.label, 0, yAxis.label.length(), bounds);
                yAxisTextWidth = Math.max(yAxisTextWidth, bounds.width());
                // exactCenterY of text bounds lies above the text baseline and is negative, so
                // subtracting it centers the label vertically on its line.
                yAxis.labelY = y - bounds.exactCenterY();
                y -= yIncrement;
            }

            // The axis area is as wide as the widest label plus the small padding, but never
            // narrower than paddingLarge minus the gap. The scroll indicator is shifted to start
            // at the same x.
            yAxisWidth = Math.max(paddingSmall + yAxisTextWidth, paddingLarge - yAxisGap);
            ViewUtils.setMarginLeft(scrollIndicator, (int) yAxisWidth);
            float gridLeft = yAxisWidth + yAxisGap;

            y = top;
            for (int i = 0; i < numAxes; i++) {
                YAxis yAxis = yAxes[i];
                Path gridPath = yAxis.gridPath;
                if (gridPath == null) {
                    yAxis.gridPath = gridPath = new Path();
                } else {
                    gridPath.reset();
                }

                // The grid line spans only the band's width.
                gridPath.moveTo(columnLeft, y);
                gridPath.rLineTo(columnWidth, 0);

                Path tickPath = yAxis.tickPath;
                if (tickPath == null) {
                    yAxis.tickPath = tickPath = new Path();
                } else {
                    tickPath.reset();
                }
                // The tick runs from the label area to the band, jumps across the band, and then
                // continues for columnLeft minus axisInset. Because the band is centered, it stops
                // about axisInset short of the view's right edge.
                tickPath.moveTo(gridLeft, y);
                tickPath.lineTo(columnLeft, y);
                tickPath.rMoveTo(columnWidth, 0);
                tickPath.rLineTo(columnLeft - axisInset, 0f);

                y -= yIncrement;
            }

        }

        // Columns are rebound for a new range here only on a size change, because setColumns
        // already refreshes on its own.
        if (scrolling && changed) {
            adapter.refresh();
        }

        // Overlaps are recomputed 20 ms later, reading child positions after the padding and
        // adapter changes above.
        recyclerView.postDelayed(this::updateColumnOffsets, 20);
    }

    private void updateColumnOffsets() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ColumnView child = (ColumnView) recyclerView.getChildAt(i);
            if (child == null) continue;
            float x = child.getX();
            // Only a child whose left edge lies in the range from columnLeft minus columnWidth,
            // exclusive, to columnLeft plus columnWidth, inclusive, can intersect the band. Every
            // other child is reset to no overlap.
            if (x > highlightLeft && x <= highlightRight) {
                float diff = columnLeft - x;
                // For example, with columnWidth 40 and columnLeft 100, a child at x 90 gets diff
                // 10, so its overlap is 30 starting 10 pixels into it. A child at x 110 gets diff
                // -10, so its overlap is 30 starting at its left edge.
                float overlap = Math.min(columnWidth, Math.max(0, diff < 0 ? columnWidth + diff : columnWidth - diff));
                child.setOverlap(Math.max(diff, 0), overlap);
            } else {
                child.setOverlap(0, 0);
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter {

        private final List<Column> items = new ArrayList<>();

        /**
         * Holds the range that was passed to every bound column at the last refresh.
         */
        private float previousMax;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColumnView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((ColumnView.ViewHolder) holder, position);
        }

        void refresh() {
            final List<Column> newColumns = UsageChart.this.columns;
            final float newMax = UsageChart.this.lastMax;
            // When the range changes, every column has to rescale, so areContentsTheSame reports
            // false for all of them and each visible column is rebound.
            final boolean resize = Float.compare(newMax, previousMax) != 0;

            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newColumns.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Columns are identified by their label alone.
                    return items.get(oldItemPosition).getLabel()
                            .equals(newColumns.get(newItemPosition).getLabel());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return !resize && items.get(oldItemPosition).equals(newColumns.get(newItemPosition));
                }
            });

            // The new max and items are stored before dispatch, because the rebinds triggered by
            // dispatchUpdatesTo read both.
            previousMax = newMax;

            items.clear();
            items.addAll(newColumns);

            diff.dispatchUpdatesTo(this);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ColumnView.ViewHolder createColumnView(ViewGroup parent, int position) {
            ColumnView.ViewHolder holder = new ColumnView.ViewHolder(parent.getContext());
            // Each item is exactly one band wide and fills the recycler's height.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) columnWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    // A tap scrolls the recycler toward the tapped column's adapter position.
                    recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        public void bind(ColumnView.ViewHolder holder, int position) {
            holder.bind(items.get(position), previousMax);
        }

    }

    /**
     * Caches the drawing data for one horizontal axis line: its label and label baseline, the grid
     * segment inside the band, and the tick segments outside it.
     */
    private class YAxis {
        private String label;
        private float labelY;

        private Path gridPath;
        private Path tickPath;
    }

    /**
     * Inflates the chart layout for a recycler row and forwards bind to setColumns.
     */
    public static class ViewHolder extends SimpleLayoutViewHolder<UsageChart> {
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_usage_chart);
        }

        public void bind(List<Column> columns, NumberUtils.YAxisConfig yAxisConfig) {
            view.setColumns(columns, yAxisConfig);
        }

    }


}
