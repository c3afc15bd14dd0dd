/*
 * Draws a figure made of three concentric circles, twelve radial ticks and an arch-shaped bolt,
 * and animates it being traced in or erased out. onSizeChanged computes the centre and builds the
 * full static paths. lock() and unlock() build AnimatorSets whose update listeners copy partial
 * segments of those paths, read through PathMeasures, into the matching "Anim" paths. onDraw uses
 * the state field to choose between nothing, the Anim paths, or the full static paths. If lock()
 * is called before the paths exist it sets lockPending, and the next draw in the Blank state
 * retries it.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;


import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import nz.co.quanelin.twodegrees.R;

public class LockView extends View implements Drawable.Callback {

    /**
     * Drives onDraw: Blank draws nothing, both Animating states draw the Anim paths, and Padlocked
     * falls to the default branch and draws the full static paths.
     */
    private State state = State.Blank;
    private int centerX;
    private int centerY;
    /**
     * Pixel length of the bolt's straight legs below the arc centre, and also the distance the
     * bolt slides up during unlock.
     */
    private float barHeight;
    /**
     * Recreated by resetPaths at the start of every animation; the animate* listeners read segment
     * lengths from them.
     */
    private PathMeasure outerMeasure;
    private PathMeasure middleMeasure;
    private PathMeasure innerMeasure;
    private PathMeasure boltMeasure;
    private PathMeasure boltOutlineMeasure;
    private PathMeasure baseLineMeasure;
    private PathMeasure ticksMeasure;
    private PathMeasure leftLineMeasure;
    private PathMeasure rightLineMeasure;
    private Paint strokePaint;
    private Paint boltPaint;
    private Path outerCircle;
    private Path middleCircle;
    private Path innerCircle;
    private Path boltPath;
    private Path ticks;
    private Path leftLine;
    private Path rightLine;
    /**
     * Partial copies drawn while animating: lock starts them all empty, while unlock starts the
     * circles, ticks and bolt pieces as full copies.
     */
    private Path outerCircleAnim;
    private Path middleCircleAnim;
    private Path innerCircleAnim;
    private Path boltAnim;
    private Path boltOutlineAnim;
    private Path baseLineAnim;
    private Path boltOutline;
    private Path baseLine;
    private Path ticksAnim;
    private Path leftLineAnim;
    private Path rightLineAnim;
    private Animator currentAnimator;
    /**
     * Set when lock() runs before buildPaths has created the paths; cleared and acted on in
     * onDraw.
     */
    private boolean lockPending = false;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0, 0);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        barHeight = getResources().getDimensionPixelSize(R.dimen.lock_bolt_bar_height);
        strokePaint = new Paint();
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.lock_stroke_width));
        boltPaint = new Paint();
        boltPaint.setStrokeCap(Paint.Cap.ROUND);
        boltPaint.setStyle(Paint.Style.STROKE);
        boltPaint.setColor(0xFFFFFFFF);
        boltPaint.setAntiAlias(true);
        boltPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.lock_bolt_stroke_width));
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return getResources().getDimensionPixelSize(R.dimen.lock_min_width);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return getResources().getDimensionPixelSize(R.dimen.lock_min_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the fixed minimum plus padding; resolveSizeAndState lets an EXACTLY
        // spec replace it and an AT_MOST spec cap it.
        int wantedWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int wantedHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        int measuredWidth = resolveSizeAndState(wantedWidth, widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(wantedHeight, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        // The vertical centre is a fixed dimension, not half the height, so the circles sit at the
        // same offset from the top at any height; both centres must be set before buildPaths reads
        // them.
        centerY = getResources().getDimensionPixelSize(R.dimen.lock_circle_center);
        buildPaths();
    }

    private void buildPaths() {
        // Vertical centre of the bolt's arc, kept separate from the circles' centre centerY.
        int lockCenter = getResources().getDimensionPixelSize(R.dimen.lock_bolt_center);
        final TypedValue out = new TypedValue();
        final TypedValue mid = new TypedValue();
        final TypedValue bolt = new TypedValue();
        final TypedValue in = new TypedValue();
        // Radii are read as plain floats with getFloat and converted through dpToPixels, not with
        // getDimensionPixelSize.
        getResources().getValue(R.dimen.lock_outer_circle_radius, out, true);
        float outerRadius = dpToPixels(out.getFloat());
        getResources().getValue(R.dimen.lock_middle_circle_radius, mid, true);
        float middleRadius = dpToPixels(mid.getFloat());
        getResources().getValue(R.dimen.lock_bolt_circle_radius, bolt, true);
        float boltRadius = dpToPixels(bolt.getFloat());
        getResources().getValue(R.dimen.lock_inner_circle_radius, in, true);
        float innerRadius = dpToPixels(in.getFloat());
        outerCircle = new Path();
        outerCircle.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
        middleCircle = new Path();
        // Wound counter-clockwise while the outer and inner circles run clockwise, so when
        // segments are taken from distance 0 it traces in the opposite direction.
        middleCircle.addCircle(centerX, centerY, middleRadius, Path.Direction.CCW);
        innerCircle = new Path();
        innerCircle.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
        boltPath = new Path();
        final float left = centerX - boltRadius;
        final float right = centerX + boltRadius;
        final float top = lockCenter - boltRadius;
        final float bottom = lockCenter + boltRadius;
        // Bolt shape: up the left leg from barHeight below lockCenter, a 180-degree arc over the
        // top from the left side to the right, then down the right leg.
        boltPath.moveTo(left, lockCenter + barHeight);
        boltPath.lineTo(left, lockCenter);
        boltPath.arcTo(new RectF(left, top, right, bottom), 180, 180);
        boltPath.lineTo(right, lockCenter + barHeight);
        // The same arch raised by barHeight, with its left leg extended back down to the original
        // leg bottom (2 * barHeight long) and its right leg ending at lockCenter; it matches where
        // the bolt ends up after animateBoltSlide.
        boltOutline = new Path();
        boltOutline.moveTo(left, lockCenter + barHeight);
        boltOutline.lineTo(left, lockCenter - barHeight);
        boltOutline.arcTo(new RectF(left, top - barHeight, right, bottom - barHeight), 180, 180);
        boltOutline.lineTo(right, lockCenter);
        // Just the bolt's left leg, kept so it stays drawn while the bolt slides up during unlock.
        baseLine = new Path();
        baseLine.moveTo(left, lockCenter + barHeight);
        baseLine.lineTo(left, lockCenter);
        ticks = new Path();
        // One tick every 30 degrees (2 * i * PI / 12), each running from middleRadius out to
        // boltRadius around the circles' centre; e.g. i = 3 gives PI / 2, a tick straight below
        // the centre because y grows downward. Each tick is a separate contour, which updateTicks
        // walks with nextContour.
        for (float i = 0; i < 12; i++) {
            PointF outerPoint = new PointF(
                    (float) (centerX + boltRadius * Math.cos((float) (2 * i * Math.PI / 12))),
                    (float) (centerY + boltRadius * Math.sin((float) (2 * i * Math.PI / 12))));
            PointF innerPoint = new PointF(
                    (float) (centerX + middleRadius * Math.cos((float) (2 * i * Math.PI / 12))),
                    (float) (centerY + middleRadius * Math.sin((float) (2 * i * Math.PI / 12))));
            Path newTick = new Path();
            newTick.moveTo(innerPoint.x, innerPoint.y);
            newTick.lineTo(outerPoint.x, outerPoint.y);
            ticks.addPath(newTick);
        }
        // Horizontal lines at centerY from each view edge to the outer circle; only the animations
        // draw them.
        leftLine = new Path();
        leftLine.moveTo(0, centerY);
        leftLine.lineTo(centerX - outerRadius, centerY);
        rightLine = new Path();
        rightLine.moveTo(centerX + outerRadius, centerY);
        rightLine.lineTo(getWidth(), centerY);
    }

    /**
     * Scales by physical horizontal dpi instead of the logical density; e.g. 10 dp with xdpi 320
     * gives 10 * (320 / 160) = 20 px, rounded to a whole pixel.
     */
    private float dpToPixels(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case Blank:
                // By the first draw the paths are normally built, so the deferred lock is retried
                // here; if outerCircle is still null, lock() just sets lockPending again.
                if (lockPending) {
                    lockPending = false;
                    lock();
                }
                break;
            case AnimatingIn:
            case AnimatingOut:
                // Appending a zero-length op to each getSegment output is the documented
                // workaround for such paths not rendering on hardware-accelerated canvases in
                // older Android releases.
                leftLineAnim.rLineTo(0, 0);
                rightLineAnim.rLineTo(0, 0);
                outerCircleAnim.rLineTo(0, 0);
                middleCircleAnim.rLineTo(0, 0);
                innerCircleAnim.rLineTo(0, 0);
                ticksAnim.rLineTo(0, 0);
                baseLineAnim.rLineTo(0, 0);
                boltAnim.rLineTo(0, 0);
                boltOutlineAnim.rLineTo(0, 0);
                canvas.drawPath(leftLineAnim, strokePaint);
                canvas.drawPath(rightLineAnim, strokePaint);
                canvas.drawPath(outerCircleAnim, strokePaint);
                canvas.drawPath(middleCircleAnim, strokePaint);
                canvas.drawPath(innerCircleAnim, strokePaint);
                canvas.drawPath(ticksAnim, strokePaint);
                canvas.drawPath(baseLineAnim, boltPaint);
                canvas.drawPath(boltAnim, boltPaint);
                canvas.drawPath(boltOutlineAnim, boltPaint);
                break;
            // Padlocked: the complete figure, without the side lines, base line or raised bolt
            // outline.
            default:
                canvas.drawPath(outerCircle, strokePaint);
                canvas.drawPath(middleCircle, strokePaint);
                canvas.drawPath(innerCircle, strokePaint);
                canvas.drawPath(ticks, strokePaint);
                canvas.drawPath(boltPath, boltPaint);
                break;
        }
    }

    public void lock() {
        // A null outerCircle means onSizeChanged has not built paths yet, so the lock is deferred
        // to onDraw.
        if (outerCircle != null) {
            state = State.AnimatingIn;
            currentAnimator = createLockAnimator();
            currentAnimator.start();
        } else {
            state = State.Blank;
            lockPending = true;
        }
    }

    /**
     * The unlock animation starts only when the lambda given to Completable.create runs. unlockSubscriber.onComplete()
     * is called when the animation set ends.
     */
    public Completable unlock() {
        // Each subscription calls startUnlock and replaces currentAnimator with a new animation.
        return Completable.create(unlockSubscriber -> startUnlock(unlockSubscriber));
    }

    /**
     * resetPaths(false) inside the animator factory seeds the Anim paths with full copies, so the
     * unlock starts from the complete figure.
     */
    private void startUnlock(CompletableEmitter unlockSubscriber) {
        state = State.AnimatingOut;
        currentAnimator = createUnlockAnimator(unlockSubscriber);
        currentAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    public void cancelAnimation() {
        // Animator.cancel fires the set's onAnimationCancel and then onAnimationEnd; the
        // listeners' state checks keep the state set below from being overwritten.
        if (currentAnimator != null &&
                (currentAnimator.isStarted() || currentAnimator.isRunning())) {
            currentAnimator.cancel();
            currentAnimator = null;
            // Mirrors the listeners: a cancelled lock leaves the view blank and a cancelled unlock
            // leaves it fully drawn; Blank and Padlocked stay unchanged.
            switch (state) {
                case AnimatingIn:
                    state = State.Blank;
                    break;
                case AnimatingOut:
                    state = State.Padlocked;
                    break;
            }
        }
    }

    /**
     * Fresh PathMeasures start at each path's first contour. With empty false, the side lines
     * still start empty because the Padlocked view does not show them.
     */
    private void resetPaths(boolean empty) {
        outerMeasure = new PathMeasure(outerCircle, false);
        middleMeasure = new PathMeasure(middleCircle, false);
        innerMeasure = new PathMeasure(innerCircle, false);
        boltMeasure = new PathMeasure(boltPath, false);
        boltOutlineMeasure = new PathMeasure(boltOutline, false);
        ticksMeasure = new PathMeasure(ticks, false);
        baseLineMeasure = new PathMeasure(baseLine, false);
        leftLineMeasure = new PathMeasure(leftLine, false);
        rightLineMeasure = new PathMeasure(rightLine, false);
        if (empty) {
            outerCircleAnim = new Path();
            middleCircleAnim = new Path();
            innerCircleAnim = new Path();
            boltAnim = new Path();
            boltOutlineAnim = new Path();
            baseLineAnim = new Path();
            ticksAnim = new Path();
            leftLineAnim = new Path();
            rightLineAnim = new Path();
        } else {
            outerCircleAnim = new Path(outerCircle);
            middleCircleAnim = new Path(middleCircle);
            innerCircleAnim = new Path(innerCircle);
            boltAnim = new Path(boltPath);
            baseLineAnim = new Path(baseLine);
            ticksAnim = new Path(ticks);
            boltOutlineAnim = new Path(boltOutline);
            leftLineAnim = new Path();
            rightLineAnim = new Path();
        }
    }

    // Ticks are only drawn during the last 20% of the progress.
    private void updateTicks(float value) {
        ticksAnim = new Path();
        // setPath rewinds the measure to the first tick; the loop then takes the same fraction of
        // every contour, so all twelve ticks grow together, e.g. value 0.9 gives (0.9 - 0.8) / 0.2
        // = 0.5, each tick half drawn from its middleRadius end.
        ticksMeasure.setPath(ticks, false);
        do {
            Path segment = new Path();
            float percentage = Math.max(value - 0.8f, 0) / 0.2f;
            ticksMeasure.getSegment(0, ticksMeasure.getLength() * percentage, segment, true);
            ticksAnim.addPath(segment);
        } while (ticksMeasure.nextContour());
    }

    /**
     * Timeline: 500 ms growing the left line, then in parallel the left line retracting, outer
     * circle at 0-500 ms, middle at 100-600 ms, inner at 200-700 ms, and bolt at 300-500 ms, whose
     * last 20% (460-500 ms) draws the ticks; 1200 ms in all.
     */
    private Animator createLockAnimator() {
        resetPaths(true);
        ValueAnimator lockButton = ValueAnimator.ofFloat(0, 1).setDuration(500);
        lockButton.addUpdateListener(animation -> animateLeftLineStart(animation));
        ValueAnimator rightLineExtend = ValueAnimator.ofFloat(0, 1).setDuration(500);
        rightLineExtend.addUpdateListener(animation -> animateLeftLineEnd(animation));
        ValueAnimator outerCircleIn = ValueAnimator.ofFloat(0, 1).setDuration(500);
        outerCircleIn.addUpdateListener(animation -> animateOuterCircleIn(animation));
        ValueAnimator middleCircleIn = ValueAnimator.ofFloat(0, 1).setDuration(500);
        middleCircleIn.addUpdateListener(animation -> animateMiddleCircleIn(animation));
        middleCircleIn.setStartDelay(outerCircleIn.getStartDelay() + 100);
        ValueAnimator innerCircleIn = ValueAnimator.ofFloat(0, 1).setDuration(500);
        innerCircleIn.addUpdateListener(animation -> animateInnerCircleIn(animation));
        innerCircleIn.setStartDelay(middleCircleIn.getStartDelay() + 100);
        ValueAnimator boltIn = ValueAnimator.ofFloat(0, 1).setDuration(200);
        boltIn.addUpdateListener(animation -> animateBoltIn(animation));
        boltIn.setStartDelay(innerCircleIn.getStartDelay() + 100);
        AnimatorSet replaceButton = new AnimatorSet();
        replaceButton.playTogether(
                rightLineExtend,
                outerCircleIn,
                middleCircleIn,
                innerCircleIn,
                boltIn
        );
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(lockButton, replaceButton);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                ticksMeasure.getSegment(0, 0, ticksAnim, true);
                baseLineMeasure.getSegment(0, 0, boltAnim, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a lock still in progress becomes Padlocked; after a cancel the state is
                // already Blank, and an unlock started meanwhile keeps AnimatingOut.
                if (state == State.AnimatingIn) {
                    state = State.Padlocked;
                    postInvalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                state = State.Blank;
            }
        });
        return set;
    }

    private void animateLeftLineStart(ValueAnimator animation) {
        // No rewind: every frame's segment starts at 0 and covers the earlier ones, so the stacked
        // segments look like the latest; e.g. 0.5 draws from the left edge halfway to the circle.
        leftLineMeasure.getSegment(0, leftLineMeasure.getLength() *
                (float) animation.getAnimatedValue(), leftLineAnim, true);
        postInvalidate();
    }

    private void animateLeftLineEnd(ValueAnimator animation) {
        // Rewind is needed here because the start point moves; otherwise earlier, longer segments
        // would stay visible. E.g. 0.25 draws from a quarter along to the outer circle.
        leftLineAnim.rewind();
        leftLineMeasure.getSegment(leftLineMeasure.getLength() *
                        (float) animation.getAnimatedValue(), leftLineMeasure.getLength(),
                leftLineAnim, true);
        postInvalidate();
    }

    /**
     * Grows the circle from its path start; appended segments overlap from 0, so no rewind is
     * needed.
     */
    private void animateOuterCircleIn(ValueAnimator animation) {
        outerMeasure.getSegment(0, outerMeasure.getLength() *
                (float) animation.getAnimatedValue(), outerCircleAnim, true);
        postInvalidate();
    }

    private void animateMiddleCircleIn(ValueAnimator animation) {
        middleMeasure.getSegment(0, middleMeasure.getLength() *
                (float) animation.getAnimatedValue(), middleCircleAnim, true);
        postInvalidate();
    }

    private void animateInnerCircleIn(ValueAnimator animation) {
        innerMeasure.getSegment(0, innerMeasure.getLength() *
                (float) animation.getAnimatedValue(), innerCircleAnim, true);
        postInvalidate();
    }

    private void animateBoltIn(ValueAnimator animation) {
        // The bolt grows up the left leg, over the arc and down the right; ticks use the same
        // value, so they appear in the bolt's final 20%.
        boltMeasure.getSegment(0, boltMeasure.getLength() *
                (float) animation.getAnimatedValue(), boltAnim, true);
        updateTicks((float) animation.getAnimatedValue());
        postInvalidate();
    }

    /**
     * Timeline: 200 ms bolt slide, 200 ms bolt outline shrink, then in parallel inner at 0-500 ms,
     * middle at 100-600 ms, outer at 200-700 ms, and the right line growing at 200-700 ms, then
     * 500 ms retracting the right line; 1600 ms in all.
     */
    private Animator createUnlockAnimator(CompletableEmitter unlockSubscriber) {
        resetPaths(false);
        ValueAnimator unlockClick = ValueAnimator.ofFloat(0, 1).setDuration(200);
        unlockClick.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The outline was seeded full by resetPaths but must stay hidden until the next
                // step; updateTicks(1) shows all ticks while the bolt slides.
                boltOutlineAnim.rewind();
                updateTicks(1);
            }
        });
        unlockClick.addUpdateListener(animation -> animateBoltSlide(animation));
        ValueAnimator boltExtend = ValueAnimator.ofFloat(1, 0).setDuration(200);
        boltExtend.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // From here the shrinking outline alone stands in for the bolt and its left leg.
                boltAnim.rewind();
                baseLineAnim.rewind();
            }
        });
        boltExtend.addUpdateListener(animation -> animateBoltOutlineOut(animation));
        ValueAnimator innerCircleOut = ValueAnimator.ofFloat(1, 0).setDuration(500);
        innerCircleOut.addUpdateListener(animation -> animateInnerCircleOut(animation));
        ValueAnimator middleCircleOut = ValueAnimator.ofFloat(1, 0).setDuration(500);
        middleCircleOut.addUpdateListener(animation -> animateMiddleCircleOut(animation));
        middleCircleOut.setStartDelay(innerCircleOut.getStartDelay() + 100);
        ValueAnimator outerCircleOut = ValueAnimator.ofFloat(1, 0).setDuration(500);
        outerCircleOut.addUpdateListener(animation -> animateOuterCircleOut(animation));
        outerCircleOut.setStartDelay(middleCircleOut.getStartDelay() + 100);
        ValueAnimator rightLineShorten = ValueAnimator.ofFloat(0, 1).setDuration(500);
        rightLineShorten.addUpdateListener(animation -> animateRightLineStart(animation));
        rightLineShorten.setStartDelay(middleCircleOut.getStartDelay() + 100);
        AnimatorSet replaceButton = new AnimatorSet();
        replaceButton.playTogether(
                rightLineShorten,
                outerCircleOut,
                middleCircleOut,
                innerCircleOut
        );
        ValueAnimator lockButton = ValueAnimator.ofFloat(0, 1).setDuration(500);
        lockButton.addUpdateListener(animation -> animateRightLineEnd(animation));
        AnimatorSet bolt = new AnimatorSet();
        bolt.playSequentially(unlockClick, boltExtend, replaceButton, lockButton);
        bolt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Because cancel also ends the set, this runs after a cancel too: the state stays
                // Padlocked but the subscriber still completes.
                if (state == State.AnimatingOut) {
                    state = State.Blank;
                    postInvalidate();
                }
                unlockSubscriber.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                state = State.Padlocked;
            }
        });
        return bolt;
    }

    private void animateBoltSlide(ValueAnimator animation) {
        // Copies the whole bolt each frame and applies an absolute offset, so the shift does not
        // accumulate; e.g. 0.5 raises it by barHeight / 2.
        boltAnim.rewind();
        boltMeasure.getSegment(0, boltMeasure.getLength(), boltAnim, true);
        Matrix up = new Matrix();
        up.postTranslate(0, (-1 * barHeight) * (float) animation.getAnimatedValue());
        boltAnim.transform(up);
        postInvalidate();
    }

    private void animateBoltOutlineOut(ValueAnimator animation) {
        // The value falls from 1 to 0, so the outline shrinks back from its right-leg end toward
        // the left leg's bottom; the ticks vanish once it drops below 0.8, in the first 40 ms.
        boltOutlineAnim.rewind();
        boltOutlineMeasure.getSegment(0, boltOutlineMeasure.getLength() *
                (float) animation.getAnimatedValue(), boltOutlineAnim, true);
        updateTicks((float) animation.getAnimatedValue());
        postInvalidate();
    }

    private void animateInnerCircleOut(ValueAnimator animation) {
        // Rewind is required when shrinking; without it the longer segments from earlier frames
        // would remain drawn.
        innerCircleAnim.rewind();
        innerMeasure.getSegment(0, innerMeasure.getLength() *
                (float) animation.getAnimatedValue(), innerCircleAnim, true);
        postInvalidate();
    }

    private void animateMiddleCircleOut(ValueAnimator animation) {
        middleCircleAnim.rewind();
        middleMeasure.getSegment(0, middleMeasure.getLength() *
                (float) animation.getAnimatedValue(), middleCircleAnim, true);
        postInvalidate();
    }

    private void animateOuterCircleOut(ValueAnimator animation) {
        outerCircleAnim.rewind();
        outerMeasure.getSegment(0, outerMeasure.getLength() *
                (float) animation.getAnimatedValue(), outerCircleAnim, true);
        postInvalidate();
    }

    private void animateRightLineStart(ValueAnimator animation) {
        // Grows from the outer circle toward the right edge; segments start at 0, so no rewind.
        rightLineMeasure.getSegment(0, rightLineMeasure.getLength() *
                (float) animation.getAnimatedValue(), rightLineAnim, true);
        postInvalidate();
    }

    private void animateRightLineEnd(ValueAnimator animation) {
        // Retracts from the circle end; at 1 the segment runs from length to length and the line
        // is gone.
        rightLineAnim.rewind();
        rightLineMeasure.getSegment(rightLineMeasure.getLength() *
                        (float) animation.getAnimatedValue(), rightLineMeasure.getLength(),
                rightLineAnim, true);
        postInvalidate();
    }

    /**
     * lock() moves Blank to AnimatingIn to Padlocked, unlock() moves it to AnimatingOut to Blank,
     * and cancelling either returns it to the state it began from.
     */
    public static enum State {
        Blank,
        AnimatingIn,
        AnimatingOut,
        Padlocked
    }
}
