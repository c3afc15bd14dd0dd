/*
 * Builds a vertical dial widget that shows a balance amount, a days-remaining counter and a grid
 * of per-component balances, and returns an animation that reveals them. setBalance must run
 * before createShowAnimator: it fills the dial, the grid, the dial labels and the counter fields
 * that the animator and its update callback read. hideContent puts every animated view in its
 * start state; it runs once at construction and again whenever the returned animation starts. When
 * showUsageButton is set, the day count is written into the sub-text line, and the usage button,
 * not the counter text, fades in with the dial.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.gridlayout.widget.GridLayout;

import android.animation.AnimatorListenerAdapter;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.widget.HighlightDialog;
import nz.co.quanelin.twodegrees.ui.widget.TranslationYFractionViewProperty;
import nz.co.quanelin.twodegrees.utils.StyleUtil;

/**
 * Dial view for displaying a remaining balance and its component breakdown.
 */
public class RemainingBalanceDialView extends LinearLayout implements HighlightDialog.Highlightable {

    /**
     * Holds one ComponentBalanceView per component; it is rebuilt on every setBalance, and
     * createShowAnimator staggers its children in.
     */
    private BreakdownGridLayout breakdownLayout;

    private DialView dial;
    private TextView dialText;
    private TextView dialTextEndlessPrimary;
    private TextView dialTextEndlessSecondary;
    private ImageView dialTextImage;

    /**
     * Read once in initView; it picks which on-hold image is used, where the counter string is
     * written, and which view fades in with the dial.
     */
    private boolean showUsageButton = false;
    private int primaryDialTextStyle;
    private int dialSubTextStyle;
    private int dialSecondaryTextStyle;
    private int fallbackDialValueStyle;
    private int fallbackDialUnitStyle;
    private int endlessDialValueStyle;
    private int endlessDialUnitStyle;
    private Button usageButton;

    private TextView counterText;
    /**
     * Start and end values of the count animation, set from total days and remaining days, so the
     * counter counts down; with 30 total and 12 remaining it runs 30 to 12. They are assigned only
     * when the days-remaining details are visible, so otherwise they keep earlier values.
     */
    private int currentCounterValue;
    private int targetCounterValue;

    private TextView counterSubText;
    private TextView counterSecondarySubText;
    private int counterSubTextStyle;

    private ImageView counterOnHoldImage;

    /**
     * Maps component id to colour; setBalance replaces it before any component is bound.
     */
    private Map<Integer, Integer> componentColors;

    /**
     * A format string taking the day count; null stops onCounterAnimated from writing counter
     * text.
     */
    private String counterTextFormat;
    private String counterSubTextBase;
    /**
     * The last counter string rendered; setCounterSubText styles this part of the sub text.
     */
    private String formattedCounterText;

    private String balanceType;

    public RemainingBalanceDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero default style attribute and resource, so only the XML attributes and the fallback
        // styles apply.
        initView(context, attrs, 0, 0);
    }

    /**
     * The layout must be inflated before any child lookup, and counterOnHoldImage must be chosen
     * before hideContent runs, because hideContent changes its alpha.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.view_remainingbalance_dial, this);

        // Each attribute is read by index with a fallback style resource; the TypedArray is
        // recycled once all values are copied into fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RemainingBalanceDialView, defStyleAttr, defStyleRes);
        showUsageButton = a.getBoolean(6, false);
        primaryDialTextStyle = a.getResourceId(12, R.style.Text_Heading1_Light);
        dialSubTextStyle = a.getResourceId(13, R.style.Text_Body1_Bold_Light);
        dialSecondaryTextStyle = a.getResourceId(14, R.style.Text_Body2_Bold_Light);
        counterSubTextStyle = a.getResourceId(4, R.style.Text_Body2_Bold_Light);
        endlessDialValueStyle = a.getResourceId(15, R.style.Text_Heading2_Bold_Light);
        endlessDialUnitStyle = a.getResourceId(16, R.style.Text_Body1_Bold_Light);
        fallbackDialValueStyle = a.getResourceId(10, R.style.Text_Heading2_Bold_Light);
        fallbackDialUnitStyle = a.getResourceId(11, R.style.Text_Body1_Bold_Light);
        a.recycle();

        breakdownLayout = findViewById(R.id.remainingData_breakdownContainer);

        dial = ViewUtils.findView(this, R.id.remainingData_dial);
        dialText = ViewUtils.findView(this, R.id.remainingData_dialText);
        dialTextEndlessPrimary = ViewUtils.findView(this, R.id.remainingData_dialText_endlessNoData_primary);
        dialTextEndlessSecondary = ViewUtils.findView(this, R.id.remainingData_dialText_endlessNoData_secondary);
        usageButton = ViewUtils.findView(this, R.id.remainingData_usageBtn);

        counterText = ViewUtils.findView(this, R.id.remainingData_counterText);
        counterSubText = ViewUtils.findView(this, R.id.remainingData_counterSubText);
        counterSecondarySubText = ViewUtils.findView(this, R.id.remainingData_counterSubText2);
        // The layout has two on-hold images; only the one for the current mode is kept, and the
        // other is hidden.
        if (showUsageButton) {
            counterOnHoldImage = ViewUtils.findView(this, R.id.remainingData_counterOnHoldDash);
            findViewById(R.id.remainingData_counterOnHold).setVisibility(GONE);
        } else {
            counterOnHoldImage = ViewUtils.findView(this, R.id.remainingData_counterOnHold);
            findViewById(R.id.remainingData_counterOnHoldDash).setVisibility(GONE);
        }
        dialTextImage = ViewUtils.findView(this, R.id.remainingData_dialTextImage);

        hideContent();
    }

    //set everything to animation starting position
    public void hideContent() {
        dial.suppressNextDraw();

        dialText.setAlpha(0);
        dialTextImage.setImageAlpha(0);
        usageButton.setAlpha(0f);
        counterText.setAlpha(0f);
        // Both the view alpha and the text alpha are reset, because the show animation fades the
        // view (without the usage button) and separately fades its text through the "textAlpha"
        // property.
        counterText.setTextAlpha(0f);
        counterSubText.setAlpha(0f);
        counterOnHoldImage.setImageAlpha(0);
    }

    public void setOnUsageClickedListener(OnClickListener listener) {
        usageButton.setOnClickListener(listener);
    }

    private void populateComponents(List<Balance.ComponentBalance> components) {
        // A null list is treated as empty. One to three components get one column each; zero or
        // four or more get two columns. With five components the columns used are 0, 1, 0, 1, 0.
        components = MoreObjects.firstNonNull(components, Collections.<Balance.ComponentBalance>emptyList());

        int sz = components.size();
        final int cols = sz > 0 && sz <= 3 ? sz : 2;
        breakdownLayout.removeAllViews();
        breakdownLayout.setColumnCount(cols);

        for (int i = 0; i < sz; ++i) {
            GridLayout.LayoutParams lp = breakdownLayout.generateLayoutParams((AttributeSet) null);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_10);
            // Weight 1 makes every column share the width equally.
            lp.columnSpec = GridLayout.spec((i % cols), 1f);

            ComponentBalanceView v = new ComponentBalanceView(getContext());
            v.setLayoutParams(lp);
            bindComponent(v, components.get(i));
            breakdownLayout.addView(v);
        }
    }

    /**
     * The colour comes from componentColors by component id, so setBalance must fill the map
     * first. The unlimited flag is true when the name equals the unlimited-asterisk string,
     * ignoring case.
     */
    private void bindComponent(ComponentBalanceView view, Balance.ComponentBalance component) {
        view.bind(
                componentColors.get(component.getId()),
                component.getName(),
                component.getDescription(),
                component.getUnit(),
                component.getName().equalsIgnoreCase(getResources().getString(R.string.dashboard_unlimited_asterisk)),
                component.isActive());
    }

    /**
     * Returns the title of the last balance passed to setBalance, or null before the first call.
     */
    public String getType() {
        return balanceType;
    }

    /**
     * The dial text case is chosen in order: overdue, then a positive credit limit, then the
     * endless-plans feature with a paid balance, then the fallback. An overdue balance with a
     * credit limit of 50 takes the overdue case.
     */
    public void setBalance(final Balance balance) {
        balanceType = balance.getTitle();
        componentColors = StyleUtil.getComponentColors(getContext(), balance.getStyle());

        dial.setBalance(balance);
        populateComponents(balance.getComponentBalances());

        dialTextImage.setVisibility(balance.isHighlighted() ? VISIBLE : GONE);

        if(balance.isOverdue()){
            dialTextEndlessPrimary.setVisibility(GONE);
            dialTextEndlessSecondary.setVisibility(GONE);
            dialText.setVisibility(VISIBLE);
            dialText.setText(balance.getDisplayAmount());
            // The date and billing period go through setStyledTextRes with the endless value and
            // unit styles.
            dialText.setStyledTextRes(balance.getDisplayDate(), endlessDialValueStyle, true);
            dialText.setStyledTextRes(balance.getBillingPeriod(), endlessDialUnitStyle, true);
        } else if (balance.getCreditLimit() > 0) {
            dialTextEndlessPrimary.setVisibility(GONE);
            dialTextEndlessSecondary.setVisibility(GONE);
            dialText.setVisibility(VISIBLE);
            dialText.setText(balance.getDisplayAmount());
            dialText.setTextAppearance(dialText.getContext(), primaryDialTextStyle);
            // The status is passed only when it is non-empty; the billing period always follows
            // it.
            if (StringUtils.isNotEmpty(balance.getStatus())) {
                dialText.setStyledTextRes(balance.getStatus(), dialSecondaryTextStyle, true);
            }
            dialText.setStyledTextRes(balance.getBillingPeriod(), dialSubTextStyle, true);
        } else if (FeatureToggleService.isEnabled(Feature.ENDLESS_CONSUMER_PLANS) && balance.isPaid()) {
            dialTextEndlessPrimary.setVisibility(VISIBLE);
            dialTextEndlessSecondary.setVisibility(VISIBLE);
            dialText.setVisibility(GONE);
            dialTextEndlessPrimary.setText(balance.getDisplayDate());
            dialTextEndlessSecondary.setText(balance.getBillingPeriod());
        } else {
            dialTextEndlessPrimary.setVisibility(GONE);
            dialTextEndlessSecondary.setVisibility(GONE);
            dialText.setVisibility(VISIBLE);
            dialText.setText(balance.getDisplayAmount());
            dialText.setStyledTextRes(balance.getDisplayDate(), fallbackDialValueStyle, true);
            dialText.setStyledTextRes(balance.getBillingPeriod(), fallbackDialUnitStyle, true);
        }

        Balance.DaysRemainingDetails daysRemaining = balance.getDaysRemainingDetails();
        if (daysRemaining != null) {
            counterTextFormat = daysRemaining.getLabel();
            counterSubTextBase = daysRemaining.getDescription();
            // formattedCounterText starts as the unit, so setCounterSubText styles the unit within
            // the sub text until setCounterText overwrites it.
            formattedCounterText = daysRemaining.getUnit();
            counterSubText.setVisibility(VISIBLE);
            setCounterSubText(counterSubTextBase);

            // An expired counter hides the count; the on-hold image shows only when progress is
            // non-null and above zero.
            if (daysRemaining.isExpired()) {
                counterText.setVisibility(INVISIBLE);
                Double progress = daysRemaining.getProgress();
                if (progress != null && progress>0.0) {
                    counterOnHoldImage.setVisibility(VISIBLE);
                } else {
                    counterOnHoldImage.setVisibility(INVISIBLE);
                }
            } else if (daysRemaining.isVisible()) {
                targetCounterValue = daysRemaining.getRemainingDays();
                currentCounterValue = daysRemaining.getTotalDays();

                // Renders the start value now. In usage-button mode it goes into the sub text and
                // counterText stays hidden.
                setCounterText(currentCounterValue);

                counterOnHoldImage.setVisibility(INVISIBLE);
                if (!showUsageButton) counterText.setVisibility(VISIBLE);
            } else {
                counterText.setVisibility(INVISIBLE);
                counterOnHoldImage.setVisibility(INVISIBLE);
            }
        } else {
            // Without details, the format and base are cleared, so the count animation writes
            // nothing, and the sub text, counter and on-hold image are hidden.
            counterTextFormat = null;
            counterSubTextBase = null;
            ViewUtils.setVisible(false, counterSubText, counterText, counterOnHoldImage);
        }

        // The secondary sub text shows only when the balance has a spanned message.
        if (balance.getSpannedMessage() != null) {
            counterSecondarySubText.setVisibility(VISIBLE);
            counterSecondarySubText.setText(balance.getSpannedMessage());
        } else {
            counterSecondarySubText.setVisibility(GONE);
        }
    }


    /**
     * The result plays the init set first: the dial's first animator, the counter or usage-button
     * fade, and the on-hold image fade, all with the dial's duration. Then everything in the
     * sequential part starts together: the dial's remaining animator, the divider fade, the
     * staggered grid children and the delayed counter chain.
     */
    public Animator createShowAnimator(boolean animate) {
        final Animator dialAnim = dial.getFirstAnimator();
        dialAnim.setDuration(dialAnim.getDuration() * 1L);
        // Without animate in usage-button mode, the end alpha is 0, so the button stays hidden.
        ObjectAnimator ctrAlpha = ObjectAnimator.ofFloat(
                showUsageButton ? usageButton : counterText,
                View.ALPHA, 0f, showUsageButton && !animate ? 0f : 1f);
        ctrAlpha.setDuration(dialAnim.getDuration());

        ObjectAnimator warnUsageAnimator = ObjectAnimator.ofInt(counterOnHoldImage, "imageAlpha", 0, 255);
        warnUsageAnimator.setDuration(dialAnim.getDuration());
        AnimatorSet initAnimation = new AnimatorSet();
        initAnimation.playTogether(dialAnim, ctrAlpha, warnUsageAnimator);


        List<Animator> sequentialAnim = new ArrayList<>();
        final Animator dialRemAnim = dial.getRemainingAnimator();
        sequentialAnim.add(dialRemAnim);

        // The divider is hidden at once, so it does not show before its own fade.
        breakdownLayout.setDividerAlpha(0);
        ObjectAnimator dividerAlpha = ObjectAnimator.ofFloat(breakdownLayout,
                BreakdownGridLayout.DividerAlpha.INSTANCE, 0f, 1f);
        dividerAlpha.setDuration(150);
        sequentialAnim.add(dividerAlpha);

        final int childCnt = breakdownLayout.getChildCount();
        if (childCnt > 0) {

            final long pieDuration = dial.getRemainingDuration();
            // Each visible child gets an equal slice of the dial's remaining duration and starts
            // half a slice after the previous one. With 600 ms and three children each runs 200
            // ms, with delays 0, 100 and 200. Hidden children still count in the divisor.
            final long elementDuration = pieDuration / childCnt;

            int delay = 0;
            for (int i = 0; i < childCnt; i++) {
                final View child = breakdownLayout.getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f);
                    ObjectAnimator slideUp = ObjectAnimator.ofFloat(child, TranslationYFractionViewProperty.INSTANCE, 1f, 0f);

                    slideUp.setInterpolator(new OvershootInterpolator(1.5f));

                    AnimatorSet elementAnim = new AnimatorSet();
                    elementAnim.playTogether(fadeIn, slideUp);
                    elementAnim.setStartDelay(delay);
                    elementAnim.setDuration(elementDuration);
                    delay += elementDuration / 2;
                    sequentialAnim.add(elementAnim);

                    // Children go to their start position now, so they do not show while waiting
                    // for their delay.
                    child.setAlpha(0);
                    child.setTranslationY(child.getHeight());
                }
            }
        }

        ObjectAnimator dialTextAlpha = ObjectAnimator.ofFloat(dialText, View.ALPHA, 0f, 1f);
        ObjectAnimator dialTextImageAlpha = ObjectAnimator.ofInt(dialTextImage, "imageAlpha", 0, 255);
        ObjectAnimator subTextAlpha = ObjectAnimator.ofFloat(counterSubText, View.ALPHA, 0f, 1f);

        AnimatorSet labelAnim = new AnimatorSet();
        labelAnim.playTogether(dialTextAlpha, dialTextImageAlpha, subTextAlpha);
        labelAnim.setDuration(150);

        ObjectAnimator ctrTextAlpha = ObjectAnimator.ofFloat(counterText, "textAlpha", 0f, 1f);
        ctrTextAlpha.setDuration(150);


        // The labels fade for 150 ms, then the counter text fades for 150 ms, then the count runs
        // for 150 ms, in that order. The chain starts after 80% of the dial's remaining duration,
        // for example 800 ms of 1000 ms.
        ValueAnimator valueAnim = ValueAnimator.ofInt(currentCounterValue, targetCounterValue);
        valueAnim.addUpdateListener(this::onCounterAnimated);
        valueAnim.setDuration(150);
        valueAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        AnimatorSet counterAnimation = new AnimatorSet();
        counterAnimation.playSequentially(labelAnim, ctrTextAlpha, valueAnim);
        counterAnimation.setStartDelay((long) (dial.getRemainingDuration() * 0.8f));
        sequentialAnim.add(counterAnimation);

        AnimatorSet sequentialpart = new AnimatorSet();
        sequentialpart.playTogether(sequentialAnim);

        AnimatorSet anim = new AnimatorSet();
        anim.playSequentially(initAnimation, sequentialpart);
        // Resetting on start makes every run of the animation, including a replay, begin from
        // hidden views.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideContent();
            }
        });

        return anim;
    }

    /**
     * Skipped when counterTextFormat is null, so a balance without days-remaining details gets no
     * counter text.
     */
    private void onCounterAnimated(ValueAnimator va) {
        if (counterTextFormat != null) {
            setCounterText((Integer) va.getAnimatedValue());
        }
    }

    /**
     * The highlight is the usage button's area, expanded by padding_5 horizontally and padding_4
     * vertically on each side through computeHighlightRect.
     */
    @Override
    public RectF getHighlightBounds() {
        float verticalPadding = usageButton.getResources().getDimension(R.dimen.padding_4);
        float horizontalPadding = usageButton.getResources().getDimension(R.dimen.padding_5);

        return HighlightDialog.computeHighlightRect(usageButton,
                new RectF(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        );
    }

    /**
     * An empty or null format gives an empty string. In usage-button mode the count and base are
     * joined with a space and trimmed: the format "%d days", n 5 and the base "left" give "5 days
     * left".
     */
    private void setCounterText(int n) {
        formattedCounterText = StringUtils.isNotEmpty(counterTextFormat) ? String.format(counterTextFormat, n) : "";

        if (showUsageButton) {
            setCounterSubText((formattedCounterText + " " + (counterSubTextBase != null ? counterSubTextBase : "")).trim());
        } else {
            counterText.setText(formattedCounterText);
        }
    }

    /**
     * Sets the whole text, then, when a counter string exists, passes it to setStyledTextRes with
     * counterSubTextStyle.
     */
    private void setCounterSubText(String text) {
        counterSubText.setText(text);

        if (StringUtils.isNotEmpty(formattedCounterText)) {
            counterSubText.setStyledTextRes(formattedCounterText, counterSubTextStyle, true);
        }
    }

}
