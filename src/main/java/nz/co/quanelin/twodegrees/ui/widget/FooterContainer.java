/*
 * Hosts exactly one child from XML and adds a process-status bar pinned to the bottom, with the
 * child laid out above it. show/hideProcessStatus slide the bar vertically with a 300 ms animator,
 * or switch its visibility directly, and setScrollHintVisible adds a scroll indicator centred at
 * the bottom the first time it is needed. onFinishInflate must run before setOnClickListener,
 * which sends clicks to the status bar rather than to this container and uses the bar without a
 * null check.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;

public class FooterContainer extends RelativeLayout {

    private ProcessStatusView processStatusView;

    public FooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    protected void onFinishInflate() {
        // The check runs before the status bar is inflated, because inflating it adds a second
        // child.
        if (getChildCount() != 1) {
            throw new IllegalStateException("FooterContainer can host only one direct child");
        }

        View childView = getChildAt(0);
        LayoutParams childParams = layoutParamsOf(childView);
        // The child is anchored above the status bar by id; RelativeLayout resolves the rule at
        // layout time even though that view is added afterwards.
        childParams.addRule(ABOVE, R.id.processStatusView);
        childView.setLayoutParams(childParams);

        // Attaching to this view adds the status bar as the last child, so it draws over the
        // hosted child.
        LayoutInflater.from(getContext()).inflate(R.layout.view_process_status_footer, this, true);
        processStatusView = ViewUtils.findView(this, R.id.processStatusView);

        // If the inflated layout has no view with this id, all status methods below do nothing.
        if (processStatusView != null) {
            LayoutParams statusViewParams = layoutParamsOf(processStatusView);
            statusViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            processStatusView.setLayoutParams(statusViewParams);
        }

        super.onFinishInflate();
    }

    /**
     * Returns the view's own params when they are already RelativeLayout params, so addRule
     * changes them in place; otherwise builds new ones from the generic params, which copies only
     * width and height.
     */
    private LayoutParams layoutParamsOf(View view) {
        if (view.getLayoutParams() instanceof LayoutParams) {
            return (RelativeLayout.LayoutParams) view.getLayoutParams();
        }

        return new RelativeLayout.LayoutParams(view.getLayoutParams());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        processStatusView.setOnClickListener(l);
    }

    public void hideProcessStatus(boolean animate) {
        if (processStatusView != null) {
            if (animate) {
                // Slides the bar down by its own height, off the bottom edge, and sets GONE only
                // when the slide ends; the translation stays until the next show resets it.
                ObjectAnimator animator = ObjectAnimator.ofFloat(processStatusView, View.TRANSLATION_Y, processStatusView.getHeight());
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        processStatusView.setVisibility(View.GONE);
                    }
                });
                animator.setDuration(300);
                animator.start();
            } else {
                processStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the process status bar at the bottom of this view.
     *
     * @param animate true to animate the bar in
     * @param message text to display in the bar
     * @param showProgress whether the bar shows progress instead of its button
     * @param colorRes colour resource of the progress, passed on to the status bar
     */
    public void showProcessStatus(boolean animate, String message, boolean showProgress, int colorRes) {
        if (processStatusView != null) {
            int fromHeight = 0;

            // Both branches make the bar INVISIBLE so that it stays hidden until the animation
            // starts; only an already showing bar records its current height.
            if (processStatusView.getVisibility() == View.GONE) {
                processStatusView.setVisibility(View.INVISIBLE);
            } else {
                processStatusView.setVisibility(View.INVISIBLE);
                fromHeight = processStatusView.getMeasuredHeight();
            }

            processStatusView.setStatus(message, showProgress, colorRes);
            if (animate) {
                // From GONE, fromHeight is 0 and yFrom is the last measured height, so the bar
                // slides in from fully below; a bar already visible and measured at 120 px gives
                // 120 − 120 = 0, so it does not move.
                float yFrom = processStatusView.getMeasuredHeight() - fromHeight;
                processStatusView.setTranslationY(yFrom);
                ObjectAnimator animator = ObjectAnimator.ofFloat(processStatusView, View.TRANSLATION_Y, yFrom, 0);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is switched on only at start, so the bar is never seen at
                        // rest before the slide begins.
                        processStatusView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                animator.setDuration(300);
                animator.start();
            } else {
                // Clears any offset left by an earlier hide animation.
                processStatusView.setTranslationY(0);
                processStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setScrollHintVisible(boolean visible) {
        // The indicator is created once and then found by id; hiding keeps it in the hierarchy and
        // only calls setIndicatorShown(false).
        if (visible && ViewUtils.findView(this, R.id.scrollerHintView) == null) {
            ScrollIndicator indicator = new ScrollIndicator(getContext());
            indicator.setId(R.id.scrollerHintView);

            LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);
            indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(indicator, indicatorLayoutParams);

            indicator.setIndicatorShown(true);
        } else if (!visible) {
            ScrollIndicator indicator = ViewUtils.findView(this, R.id.scrollerHintView);
            if (indicator != null) {
                indicator.setIndicatorShown(false);
            }
        }
    }
}
