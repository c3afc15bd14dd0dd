/*
 * Draws one day of usage as a single row: the day label on the left, a horizontal stacked bar in
 * the middle, and the formatted total on the right. bind stores the column and scale, then
 * updateLayout turns each segment's share of maxValue into a rectangle path with its own paint.
 * onDraw replays those paths. Layout is recomputed on every bind and size change. One text paint
 * is shared by all instances, so measureTextWidth reports the same widths the view draws with.
 */
package nz.co.quanelin.twodegrees.ui.usage.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.welveza.android.text.font.FontManager;

import java.util.Locale;

import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.utils.Utils;

public class UsageDayView extends View {

    /**
     * Created on first use with the first caller's context, then shared by every instance and by
     * measureTextWidth. Because it is shared, onDraw sets the text alignment before each drawText
     * instead of relying on earlier state.
     */
    private static Paint sharedTextPaint;

    private Paint textPaint;
    private float barHeight;
    private float padding;

    private Column column;
    private float leftInset;
    private String valueLabel;
    private float maxValue;
    private float valueWidth;
    private float labelBaseline;
    private float valueBaseline;

    /**
     * Parallel arrays holding one Path and one Paint per segment. They start empty, so onDraw has
     * nothing to draw before the first layout.
     */
    private Path[] paths = new Path[0];
    private Paint[] segmentPaints = new Paint[0];

    private Utils.FloatToStringFunc valueFormatter = UsageDayView::formatValue;

    public static float measureTextWidth(Context context, String text) {
        return getTextPaint(context).measureText(text);
    }

    private static Paint getTextPaint(Context context) {

        if (sharedTextPaint == null) {
            synchronized (UsageDayView.class) {
                if (sharedTextPaint == null) {
                    sharedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    FontManager.getInstance().applyToPaint(context, sharedTextPaint, R.style.Text_Body2_Dark);
                }
            }
        }

        return sharedTextPaint;

    }

    public UsageDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static String formatValue(float value) {
        return value > 0.0f ? String.format(Locale.ENGLISH, "%.0f", value) : "";
    }

    private void init() {
        Resources res = getResources();

        textPaint = getTextPaint(getContext());
        barHeight = res.getDimension(R.dimen.usageDayView_barHeight);
        padding = res.getDimension(R.dimen.padding_4);

        // In the layout editor, a sample column of 50 and 20 is bound against a maximum of 70, so
        // the preview shows a full bar split into two segments.
        if (isInEditMode()) {

            Column previewColumn = Column.of(
                    "04 Mon",
                    Column.Segment.of(50.0f, R.color.usage_data_used),
                    Column.Segment.of(20.0f, R.color.usage_data_shared)
            );

            float previewMaxValue = 70.0f;
            float density = getResources().getDisplayMetrics().density;
            float previewInset = 46.0f * density;

            bind(previewColumn, previewMaxValue, previewInset);

        }
    }

    public void setValueFormatter(Utils.FloatToStringFunc formatter) {
        valueFormatter = formatter;
    }

    public void bind(Column column, float maxValue, float leftInset) {
        this.column = column;
        this.leftInset = leftInset;

        // valueWidth is measured from the formatted maxValue to reserve room on the right for the
        // value text. It is re-measured only when maxValue changes; since the field starts at 0, a
        // first bind with maxValue 0 leaves valueWidth at 0.
        valueLabel = valueFormatter.apply(column.total());

        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            valueWidth = textPaint.measureText(valueFormatter.apply(maxValue));
        }

        updateLayout();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return getResources().getDimensionPixelSize(R.dimen.usageDayView_widgetHeight)
                + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.column == null) {
            return;
        }

        int segmentCount = this.paths.length;

        // Drawn from the last segment to the first, so where paths touch, earlier segments are
        // painted over later ones.
        for (int i = segmentCount - 1; i >= 0; i--) {

            Path path = paths[i];
            Paint paint = segmentPaints[i];

            canvas.drawPath(path, paint);

        }

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(column.getLabel(), getPaddingLeft(), labelBaseline, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(valueLabel, canvas.getWidth() - getPaddingRight(), valueBaseline, textPaint);

    }

    private void updateLayout() {

        if (column == null) {
            return;
        }

        int w = getWidth();
        int h = getHeight();

        // Before the first layout the size is 0, so the view measures itself with unspecified
        // specs. If the size is still zero, layout waits for onSizeChanged.
        if (w == 0 || h == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            w = getMeasuredWidth();
            h = getMeasuredHeight();

            if (w == 0 || h == 0) {
                return;
            }

        }

        // With width 400, no view padding, leftInset 46, padding 8 and valueWidth 30, this gives
        // barLeft 54, barRight 362 and 308 px available.
        float barLeft = getPaddingLeft() + leftInset + padding;
        float barRight = w - (getPaddingRight() + valueWidth + padding);
        float barAvailableWidth = barRight - barLeft;

        float barCenter = h / 2f;
        float barTop = barCenter - (barHeight / 2f);
        float barBottom = barTop + barHeight;

        if (barAvailableWidth < 0) {
            return;
        }

        Rect r = new Rect();

        textPaint.getTextBounds(column.getLabel(), 0, column.getLabel().length(), r);
        // Text bounds are relative to the baseline, so centerY is negative. Subtracting it centres
        // the text vertically on the bar.
        labelBaseline = barCenter - r.centerY();

        textPaint.getTextBounds(valueLabel, 0, valueLabel.length(), r);
        valueBaseline = barCenter - r.centerY();

        int segmentCount = column.getSegments().size();

        // The arrays are reallocated only when the segment count changes; otherwise the existing
        // paths and paints are reset and reused.
        if (paths.length != segmentCount) {
            paths = new Path[segmentCount];
            segmentPaints = new Paint[segmentCount];
        }

        float left = barLeft;

        for (int i = 0; i < segmentCount; i++) {

            Column.Segment segment = column.getSegments().get(i);

            // Segments are laid end to end, each sized by its share of maxValue. For example, with
            // 308 px and maxValue 70, segments of 50 and 20 take 220 and 88 px.
            float percentage = segment.getValue() / maxValue;
            float right = left + (barAvailableWidth * percentage);

            updateSegmentPath(segment, i, barTop, left, barBottom, right);

            left = right;

        }

        invalidate();

    }

    private void updateSegmentPath(Column.Segment segment, int segmentIndex, float barTop, float barLeft, float barBottom, float barRight) {

        Path path = paths[segmentIndex];

        if (path == null) {
            paths[segmentIndex] = path = new Path();
        } else {
            path.reset();
        }

        // A zero-width segment keeps an empty path, so it draws nothing but stays aligned with its
        // index.
        if (barRight - barLeft > 0) {
            path.addRect(barLeft, barTop, barRight, barBottom, Path.Direction.CW);
        }

        Paint segmentPaint = segmentPaints[segmentIndex];

        if (segmentPaint == null) {
            segmentPaints[segmentIndex] = segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            segmentPaint.setStyle(Paint.Style.FILL);
        }

        Context context = getContext();

        ColorStateList colorStateList = segment.getColorStateList(context);
        // Uses the segment's colour for the selected state; red is the fallback only when the
        // state list yields no colour for it.
        int color = colorStateList.getColorForState(Constants.stateSelectedAttrs, Color.RED);

        segmentPaint.setColor(color);

    }

}
