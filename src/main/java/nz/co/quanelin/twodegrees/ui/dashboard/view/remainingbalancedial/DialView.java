/*
 * Draws a balance as a gauge of round-capped stroked arcs and animates them growing from their
 * start angle. setBalance and onSizeChanged both rebuild the arc list from the stored balance and
 * the current bounds, and every rebuild recreates the animators. Callers fetch the track animator
 * and the set for the other arcs and start them themselves. The track animator's start sets
 * animating, and the end of the set clears it, switching onDraw from growing segments back to full
 * arcs.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.utils.StyleUtil;

class DialView extends View {

    private Paint paint;
    private RectF arcBounds;

    private List<ArcData> arcs;
    private boolean skipNextDraw;
    private Animator remainingArcsAnimator;
    private long remainingArcsDuration;
    private Animator firstArcAnimator;
    private Balance balance;
    /**
     * While true, onDraw draws each arc's growing segment instead of its full path.
     */
    private boolean animating = false;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcs = new ArrayList<>();
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(
                context.getResources().getDimensionPixelSize(R.dimen.remainingDataDial_strokeWidth));

        setLayerType(LAYER_TYPE_HARDWARE, null);

        arcBounds = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The dial is a square centred in the view, sized from the smaller side minus an intrinsic
        // padding, then inset by the view padding. For example, a 300 by 200 view with 20 px
        // intrinsic padding and no view padding gives r = 90, centre (150, 100), and bounds from
        // 60,10 to 240,190.
        int r = (Math.min(w, h) - getResources().getDimensionPixelSize(R.dimen.remainingDataDial_intrinsicPadding))  / 2;
        int x = w / 2;
        int y = h / 2;
        arcBounds = new RectF(x-r + getPaddingLeft(), y-r + getPaddingTop(), x+r - getPaddingRight(), y+r - getPaddingBottom());

        // Arc paths take arcBounds at the moment they are built, so they must be rebuilt whenever
        // the bounds change; arcs built before the first size change use empty bounds.
        rebuildArcs();

        if (isInEditMode()) {
            setBalance(Balance.defaultBuilder().setCreditLimit(10.0).setAmount(40.0).build());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (skipNextDraw) {
            skipNextDraw = false;
            return;
        }

        for (ArcData arcData : arcs) {

            paint.setColor(arcData.color);
            canvas.drawPath(animating ? arcData.getSegmentPath() : arcData.getArcPath(), paint);
        }

    }

    private void rebuildArcs() {

        arcs.clear();

        if (balance == null) {
            return;
        }

        Map<Integer, Integer> colors = StyleUtil.getComponentColors(getContext(), balance.getStyle());

        double maxVal = balance.getAmount();
        // Replacing a zero amount with 1 keeps every fraction division from dividing by zero.
        if (maxVal == 0.0) {
            maxVal = 1.0;
        }
        boolean isSuspended = balance.isSuspended();

        // Track
        ArcData trackArc = new ArcData(colors.get(5));
        // The track is always the full sweep and always the first arc; the animators rely on that
        // position.
        trackArc.updateArc(maxVal, maxVal);
        arcs.add(trackArc);

        List<Balance.ComponentBalance> componentBalances = balance.getComponentBalances();

        if (componentBalances != null) {

            List<Balance.ComponentBalance> reversedList = new ArrayList<>(componentBalances.size());

            // Flip
            int count = componentBalances.size();
            for (int i = 0; i < count; i++) {
                reversedList.add(i, componentBalances.get(count - 1 - i));
            }

            // A suspended balance gets one arc for the sum of all component amounts, in the
            // suspended colour, instead of one arc per component.
            if (isSuspended) {

                ArcData suspended = new ArcData(colors.get(6));

                double len = 0.0;
                for (int i = 0; i < reversedList.size(); i++) {
                    len += reversedList.get(i).getAmount();
                }

                suspended.updateArc(len, maxVal);
                arcs.add(suspended);

            } else {

                // Arcs are running totals over the reversed list, added longest first so each
                // shorter arc is drawn on top. For components [A=2, B=3], the reversed list is [B,
                // A], giving an arc of 5 for B and then an arc of 2 for A. Items whose amount is
                // not above zero get no arc.
                for (int i = 0; i < reversedList.size(); i++) {

                    Balance.ComponentBalance item = reversedList.get(i);

                    if (item.getAmount() > 0) {

                        double value = 0.0;

                        // Sum the amounts from this index onwards, so each arc shows a running total
                        for (int j = i; j < reversedList.size(); j++) {
                            value += reversedList.get(j).getAmount();
                        }

                        ArcData rest = new ArcData(colors.get(item.getId()));
                        rest.updateArc(value, maxVal);

                        arcs.add(rest);
                    }
                }
            }
        }

        rebuildAnimators();
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
        rebuildArcs();
    }


    /**
     * Construct or re-construct the animators to animate the number of arcs currently set.
     */
    private void rebuildAnimators() {

        // Cancel first animator
        if (firstArcAnimator != null && firstArcAnimator.isRunning()) {
            firstArcAnimator.cancel();
        }

        // Cancel subsequent animator set
        if (remainingArcsAnimator != null && remainingArcsAnimator.isRunning()) {
            remainingArcsAnimator.cancel();
        }

        // The track arc always animates for 500 ms with no delay.
        firstArcAnimator = arcs.get(0).createAnimator(500, 0, new AccelerateDecelerateInterpolator());
        firstArcAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

        });
        firstArcAnimator.setDuration(500);

        // Build the animator set for remaining
        List<Animator> remainingAnimators = new ArrayList<>();
        long totalDuration = 0;
        long delay = 0;

        // Arc 1 starts at once, arc 2 after 150 ms, and each later arc 100 ms after the one
        // before; each runs 500 ms times its fraction. With fractions 0.6 and 0.3, arc 1 runs from
        // 0 to 300 ms and arc 2 from 150 to 300 ms, so the total is 300 ms.
        for (int i = 1; i < arcs.size(); i++) {

            if (i == 2) {
                delay += 150;

            } else if (i > 2) {
                delay += 100;
            }

            long duration = (long)(500 * arcs.get(i).fraction);
            remainingAnimators.add(arcs.get(i).createAnimator(duration, delay, new AccelerateDecelerateInterpolator()));
            totalDuration = Math.max(totalDuration, duration + delay);
        }

        remainingArcsAnimator = new AnimatorSet();
        ((AnimatorSet)remainingArcsAnimator).playTogether(remainingAnimators);
        remainingArcsDuration = totalDuration;

        remainingArcsAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

        });

    }

    /**
     * Returns the animator for the first item. The animator is not started.
     */
    public Animator getFirstAnimator() {

        // Any set balance yields at least the track arc, so an empty list means no balance has
        // been set.
        if (arcs.size() > 0) {
            return firstArcAnimator;
        }

        throw new IllegalStateException("Animators not initialised");
    }

    /**
     * Returns the animator for the remaining items. The animator is not started.
     */
    public Animator getRemainingAnimator() {

        if (arcs.size() > 0) {
            return remainingArcsAnimator;
        }

        throw new IllegalStateException("Animators not initialised");
    }

    /**
     * How long the remaining animator runs: the latest end among its arcs. The set itself has no
     * duration, so each arc keeps its own.
     */
    public long getRemainingDuration() {
        return remainingArcsDuration;
    }

    /**
     * The flag makes the following onDraw return without drawing anything; drawing then resumes as
     * normal.
     */
    public void suppressNextDraw() {
        skipNextDraw = true;
        invalidate();
    }

    private class ArcData {

        private int color;
        private double fraction;

        private Path arcPath;
        private Path segmentPath;
        private PathMeasure pathMeasure;

        private ArcData(@ColorRes int colorRes) {
            color = ContextCompat.getColor(getContext(), colorRes);

            arcPath = new Path();
            segmentPath = new Path();
        }

        /**
         * Computes the fraction of remaining to max and adds the matching arc to the drawing path.
         */
        private void updateArc(double remaining, double max) {
            // The fraction is clamped between 0.0001 and 1, so an arc is never empty and never
            // overshoots. The sweep starts at 123 degrees clockwise from the right and spans at
            // most 294 degrees, leaving a 66 degree gap centred on the bottom. A fraction of 0.5
            // sweeps 147 degrees.
            this.fraction = Math.max(0.0001, Math.min(1, remaining / max));
            arcPath.addArc(arcBounds, 123f, (float) (fraction * 294.0));
        }

        private Path getArcPath() {
            return arcPath;
        }

        private Path getSegmentPath() {
            return segmentPath;
        }

        private void setProgress(double progress) {

            // The measure is created on first use, after updateArc has filled the path, and is
            // reused for every later frame.
            if (pathMeasure == null) {
                pathMeasure = new PathMeasure(arcPath, false);
            }

            segmentPath.rewind();
            // The segment runs from the arc's start to progress times its length. The rewind above
            // keeps frames from accumulating.
            pathMeasure.getSegment(0, (float)(progress * pathMeasure.getLength()), segmentPath, true);

            // Append a zero-length line after the extracted segment
            segmentPath.rLineTo(0, 0);
        }

        private Animator createAnimator(long duration, long delay, Interpolator interpolator) {

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(valueAnimator -> onAnimationUpdate(valueAnimator));
            animator.setDuration(duration);
            animator.setStartDelay(delay);

            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }

            return animator;
        }

        private void onAnimationUpdate(ValueAnimator animator) {
            setProgress((float) animator.getAnimatedValue());
            postInvalidate();
        }
    }
}
