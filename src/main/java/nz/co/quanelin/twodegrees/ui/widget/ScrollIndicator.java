/*
 * Shows an arrow image that fades in and then bounces forever as a scroll hint, and fades out to
 * GONE when hidden. setIndicatorShown stores the requested state in shown and the single running
 * animation in currentAnimator, ending the old animation before it starts a new one. Attaching to
 * a window replays the stored state, and detaching ends the animation.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import android.animation.AnimatorListenerAdapter;

import nz.co.quanelin.twodegrees.R;

public class ScrollIndicator extends AppCompatImageView {

    private boolean shown;
    private Animator currentAnimator;

    public ScrollIndicator(Context context) {
        super(context);
        initView();
    }

    public ScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(R.drawable.ic_scroll_arrow);
        setVisibility(GONE);
    }

    public void setIndicatorShown(boolean show) {
        // Does nothing if the view is already in the requested state and, when shown, still animating.
        if(show == (getVisibility() == VISIBLE) && show == shown
                && (!show || (currentAnimator != null && currentAnimator.isRunning()))) return;
        // A repeated hide during its own fade-out gets past the check above, because the view is
        // still VISIBLE, but stops here because the fade is running. After a detach the animator
        // has ended, so a repeated show rebuilds it.
        if (show != shown || (currentAnimator == null || !currentAnimator.isRunning())) {
            shown = show;
            if(currentAnimator != null) {
                // The order matters: ending a fade-out runs its listener, which sets GONE, before
                // the show branch below sets VISIBLE again.
                currentAnimator.end();
            }
            Animator alphaAnimator = ObjectAnimator.ofFloat(
                    this,
                    View.ALPHA,
                    show ? 0f : 1f,
                    show ? 1f : 0f
            ).setDuration(200L);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // show is the value captured for this animator, so only a fade-out hides the
                    // view.
                    if (!show) setVisibility(GONE);
                }
            });

            // If showing, do an infinite up and down hint bounce
            if (show) {
                // Starts transparent but visible so the fade-in runs from 0.
                setAlpha(0f);
                setVisibility(VISIBLE);

                // Bounces along Y when the rotation is exactly 0 or 180 and along X otherwise; for
                // example, a rotation of 90 bounces sideways.
                boolean verticalBounce = Float.compare(getRotation(), 0f) == 0 || Float.compare(getRotation(), 180f) == 0;
                // Each 800 ms cycle moves from minus scroll_hint_offset back to 0, and the bounce
                // interpolator gives the landing at rest.
                ObjectAnimator bounce = ObjectAnimator.ofFloat(
                        this,
                        verticalBounce ? View.TRANSLATION_Y : View.TRANSLATION_X,
                        -getResources().getDimension(R.dimen.scroll_hint_offset),
                        0f
                ).setDuration(800L);
                bounce.setInterpolator(new BounceInterpolator());
                bounce.setRepeatMode(ObjectAnimator.RESTART);
                bounce.setRepeatCount(ObjectAnimator.INFINITE);
                AnimatorSet animatorSet = new AnimatorSet();
                // The bounce starts only after the 200 ms fade-in, and the set never ends by
                // itself because the bounce repeats forever.
                animatorSet.playSequentially(alphaAnimator, bounce);
                animatorSet.start();
                currentAnimator = animatorSet;
            } else {
                alphaAnimator.start();
                currentAnimator = alphaAnimator;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays the stored state; the animator was ended on detach, so a shown indicator
        // restarts its bounce.
        setIndicatorShown(shown);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stop any running animation once detached
        if(currentAnimator != null) {
            // end() rather than cancel() runs the end listeners, so a fade-out in progress still
            // sets GONE.
            currentAnimator.end();
        }
    }
}
