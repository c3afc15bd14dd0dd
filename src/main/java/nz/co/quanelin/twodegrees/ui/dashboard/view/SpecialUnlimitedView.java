/*
 * Shows a days counter and a usage button for the unlimited data case. setDaysRemaining stores the
 * totals, and createCounterAnimation, called after it, builds one sequential animation from them.
 * That animation fades in the counter, fades in its text, counts down from total to remaining
 * days, and then fades in the usage button. CurrentDetailsView plays the animation and receives
 * the usage button's clicks.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.LinearLayout;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.ui.widget.HighlightDialog;

class SpecialUnlimitedView extends LinearLayout
        implements
        HighlightDialog.Highlightable {

    private TextView counterText;
    private Button usageButton;

    private int counterStart;
    private int counterEnd;
    private String counterLabel;
    private String counterUnit;

    public SpecialUnlimitedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_specialunlimited, this);

        usageButton = ViewUtils.findView(this, R.id.specialUnlimited_usageBtn);
        counterText = ViewUtils.findView(this, R.id.specialUnlimited_counterText);
    }

    /**
     * Only stores the values; nothing changes on screen until createCounterAnimation reads them to
     * build its animators.
     */
    public void setDaysRemaining(Balance.DaysRemainingDetails daysRemaining) {
        counterStart = daysRemaining.getTotalDays();
        counterEnd = daysRemaining.getRemainingDays();
        counterLabel = daysRemaining.getLabel();
        counterUnit = daysRemaining.getDescription();
    }

    /**
     * Creates the animation that will do the counter animation of
     * days remaining/used.
     *
     * @param showConsumeButton 'true' if the usage button needs to show
     * @return an AnimatorSet object containing the animations.
     */
    public Animator createCounterAnimation(boolean showConsumeButton) {
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(counterText, "alpha", 0f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(counterText, "textAlpha", 0f, 1f);
        alphaAnimator.setDuration(300);

        // The steps run one after another: the view's alpha fade at the animator's default
        // duration, textAlpha over 300 ms, the counter over 500 ms, then the button.
        List<Animator> animators = new ArrayList<>();
        animators.add(fadeAnimator);
        animators.add(alphaAnimator);

        if (StringUtils.isNotEmpty(counterLabel)) {
            // The label itself is the format pattern: the animated day count is argument 1, and
            // the unit, after a space, is argument 2. For 30 total days and 12 remaining, the
            // value runs from 30 down to 12 and slows toward the end.
            final String prefix = counterLabel + " %2$s";
            ValueAnimator counterAnimator = ValueAnimator.ofInt(counterStart, counterEnd);
            counterAnimator.addUpdateListener(v -> updateCounterText(prefix, v));
            counterAnimator.setDuration(500);
            counterAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
            animators.add(counterAnimator);
        } else {
            // Without a label there is no count: the unit text is set at once, before the
            // animation plays.
            counterText.setText(counterUnit);
        }

        // With showConsumeButton false the button animates from 0 to 0 and stays hidden.
        animators.add(ObjectAnimator.ofFloat(usageButton, View.ALPHA, 0f, showConsumeButton ? 1f : 0f));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);

        return set;
    }

    private void updateCounterText(String prefix, ValueAnimator v) {
        if (StringUtils.isNotEmpty(counterLabel)) {
            counterText.setText(String.format(prefix,
                    v.getAnimatedValue(),
                    counterUnit));
        }
    }

    public void setUsageClickListener(View.OnClickListener listener) {
        usageButton.setOnClickListener(listener);
    }

    /**
     * Pads the usage button's bounds by padding_5 left and right and by padding_4 top and bottom.
     */
    public RectF getHighlightBounds() {
        float verticalPadding = usageButton.getResources().getDimension(R.dimen.padding_4);
        float horizontalPadding = usageButton.getResources().getDimension(R.dimen.padding_5);
        RectF padding = new RectF(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        return HighlightDialog.computeHighlightRect(usageButton, padding);
    }
}
