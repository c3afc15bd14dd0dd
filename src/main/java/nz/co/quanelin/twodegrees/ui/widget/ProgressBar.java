/*
 * Draws an indeterminate progress band, a rectangle from startX to endX in the paint color, over
 * an electric-blue background. Both animators run from 0 to the view's width, so they are built on
 * the first layout. A setLoading call made before then only records looping or stopRequested, and
 * startAnimations acts on these once the animators exist. While looping, mainAnimator moves the
 * leading edge and delayedAnimator moves the trailing edge, and the end of delayedAnimator
 * restarts both. Stopping leaves the band covering the full width.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import android.animation.AnimatorListenerAdapter;

import nz.co.quanelin.twodegrees.R;

public class ProgressBar extends View {

    private ValueAnimator delayedAnimator;
    private ValueAnimator mainAnimator;
    private boolean looping;
    private boolean stopRequested = false;

    private Paint paint;
    private float startX = 0f, endX = 0f;
    private int color;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.electric_blue));
        paint = new Paint();
    }

    private void startAnimations() {
        // Leading edge goes from 0 to the width in 700 ms. With a width of 1000 px, the head
        // reaches 1000 at 700 ms. The tail starts after 200 ms and runs for 600 ms, so it reaches
        // 1000 at 800 ms. The band therefore grows and then shrinks into the right edge.
        mainAnimator = ValueAnimator.ofFloat(0f, (float) getWidth());
        mainAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mainAnimator.setDuration(700L);
        mainAnimator.addUpdateListener(this::updateEnd);
        delayedAnimator = ValueAnimator.ofFloat(0f, (float) getWidth());
        delayedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        delayedAnimator.setDuration(600L);
        delayedAnimator.setStartDelay(200L);
        delayedAnimator.addUpdateListener(this::updateStart);
        delayedAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animator ends with the tail at the width, so resetting it here means a stop,
                // which ends this animator, leaves the band drawn from 0 to endX instead of empty.
                startX = 0f;
                // The loop continues only through this end callback, so clearing looping before
                // the end stops the cycle.
                if (looping) restartLoop();
            }
        });
        // Carries out any setLoading call that arrived before the first layout.
        if (looping) restartLoop();
        else if (stopRequested) {
            showFull();
        }
    }

    private void updateEnd(ValueAnimator animation) {
        endX = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private void updateStart(ValueAnimator animation) {
        startX = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Starts or stops the loop and sets the paint from a color resource id; 0 keeps the current
     * paint color. When stopping while the tail runs, end() jumps the tail to the width, the
     * listener resets it to 0, and nothing restarts. When the tail is not running, showFull
     * extends the head to the width instead.
     */
    public void setLoading(boolean loading, int color) {
        // A call with the same color as the last one and no loading change does nothing at all.
        boolean colorChanged = color != this.color;
        if (colorChanged || loading != looping) {
            if(color != 0) {
                paint.setColor(ContextCompat.getColor(getContext(), color));
                this.color = color;
            }

            if (loading) {
                looping = true;
                // Both are null before the first layout; startAnimations starts them later because
                // looping is now true.
                if (delayedAnimator != null && mainAnimator != null) {
                    delayedAnimator.start();
                    mainAnimator.start();
                }
            } else {
                looping = false;
                if (delayedAnimator != null) {
                    if (delayedAnimator.isRunning()) delayedAnimator.end();
                    else showFull();
                } else {
                    // Picked up by startAnimations after layout, which then shows the full bar.
                    stopRequested = true;
                }
            }
        }
    }

    private void showFull() {
        endX = getWidth();
        invalidate();
    }

    private void restartLoop() {
        // Passes color 0 so the paint color stays as it is.
        setLoading(true, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(startX, 0, endX, getHeight(), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built once, on the first layout, so getWidth() returns the laid-out width; later layouts
        // reuse these animators.
        if (delayedAnimator == null || mainAnimator == null) {
            startAnimations();
        }
    }
}
