/*
 * Draws a horizontal bar as three rounded rectangles anchored at the left edge: a full-width
 * track, then the secondary fill, then the primary fill on top. Each setter stores a progress and
 * resolves a colour resource, then sizes its rectangle as the view width times the progress capped
 * at 1. onLayout resizes all three rectangles for the current size and invalidates, so setters
 * called before layout, when the width is still 0, are corrected once the view has a width.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import nz.co.quanelin.twodegrees.R;

/**
 * Displays a progress bar with a track, a primary and a secondary progress.
 */
class PercentageBar extends View {

    private RectF trackRect = new RectF();
    private float primaryProgress;
    private RectF primaryRect = new RectF();
    private float secondaryProgress;
    private RectF secondaryRect = new RectF();

    private int trackColor;
    private int primaryColor;
    private int secondaryColor;

    /**
     * Pixel radius used for both the x and y corners of every rectangle, read once from a
     * dimension resource.
     */
    private int cornerRadius;

    /**
     * One fill paint serves all three rectangles; onDraw sets its colour before each draw.
     */
    private Paint paint;

    public PercentageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        cornerRadius = getResources().getDimensionPixelSize(R.dimen.percentageBar_cornerRadius);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    public void setTrackColor(@ColorRes int res) {
        trackColor = ContextCompat.getColor(getContext(), res);
    }

    /**
     * Progress is a fraction of the width: with a 200 px bar, 0.25 gives a 50 px fill, and
     * anything above 1 fills the whole width. The rectangle is resized here, but no invalidate is
     * called, so the change shows on the next draw.
     */
    public void setPrimaryProgress(float progress, @ColorRes int res) {
        this.primaryProgress = progress;
        primaryColor = ContextCompat.getColor(getContext(), res);
        updatePrimaryRect();
    }

    public void setSecondaryProgress(float progress, @ColorRes int res) {
        secondaryProgress = progress;
        secondaryColor = ContextCompat.getColor(getContext(), res);
        updateSecondaryRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        trackRect.set(0, 0, getWidth(), getHeight());
        updatePrimaryRect();
        updateSecondaryRect();

        invalidate();
    }

    private void updatePrimaryRect() {
        primaryRect.set(0, 0, getWidth() * Math.min(1f, primaryProgress), getHeight());
    }

    private void updateSecondaryRect() {
        secondaryRect.set(0, 0,  getWidth() * Math.min(1f, secondaryProgress), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float rx = cornerRadius;
        final float ry = rx;

        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, rx, ry, paint);

        // Drawing order sets the layering: secondary goes over the track and primary over both, so
        // a shorter primary shows inside a longer secondary.
        paint.setColor(secondaryColor);
        canvas.drawRoundRect(secondaryRect, rx, ry, paint);

        paint.setColor(primaryColor);
        canvas.drawRoundRect(primaryRect, rx, ry, paint);

    }
}
