/*
 * Builds a card-styled tile that shows an icon, a label, an amount, a message and a percentage bar
 * for one kind of balance. init gives the card its layout params, corner radius, elevation and a
 * touch-feedback foreground from the theme, then inflates the child layout and looks up the
 * children. bind must run after that to fill them. bind keeps the balance title and a colour map
 * derived from the balance style. updateViews then pushes the tile kind's resources, the texts and
 * the per-component fills into the children.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.utils.StyleUtil;

/**
 * Remaining balance bar view for minutes or texts.
 */
public class RemainingBalanceBarView extends CardView {

    private String balanceType;

    private ViewGroup contentView;
    private ImageView iconView;
    private TextView typeView;
    private TextView amountView;
    private TextView messageView;
    private PercentageBar percentageBar;
    /**
     * Colour resources keyed by component id, replaced on every bind; key 1 supplies the bar track
     * colour.
     */
    private Map<Integer, Integer> colors;

    public RemainingBalanceBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRadius(getResources().getDimension(R.dimen.dashboard_tile_corner_radius));
        setElevation(getResources().getDimension(R.dimen.dashboard_tile_elevation));
        setUseCompatPadding(true);

        TypedValue outValue = new TypedValue();
        // Resolving with references followed yields the drawable resource id of the theme's
        // selectable background, which becomes the card's foreground.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setForeground(ContextCompat.getDrawable(getContext(), outValue.resourceId));

        // Inflate view
        inflate(context, R.layout.view_remainingbalance_bar, this);

        contentView = ViewUtils.findView(this, R.id.remainingComms_content);
        iconView = ViewUtils.findView(this, R.id.remainingComms_icon);
        typeView = ViewUtils.findView(this, R.id.remainingComms_type);
        amountView = ViewUtils.findView(this, R.id.remainingComms_amount);
        messageView = ViewUtils.findView(this, R.id.remainingComms_message);
        percentageBar = ViewUtils.findView(this, R.id.remainingComms_percentageBar);

    }

    /**
     * Returns the title of the last bound balance, or null before the first bind.
     */
    public String getType() {
        return balanceType;
    }

    public void bind(@NonNull RemainingCommsItemType type, @NonNull Balance balance) {

        balanceType = balance.getTitle();
        colors = StyleUtil.getComponentColors(getContext(), balance.getStyle());

        updateViews(type, balance.isOverdue(), balance.getPaymentDue(), balance.getMessage(), balance.getAddOnBalances());
    }

    private void updateViews(RemainingCommsItemType type, boolean isOverDue, String amountText, String message, List<Balance.ComponentBalance> breakdown) {

        // Visibility is reset first because an earlier bind may have hidden the bar.
        percentageBar.setVisibility(View.VISIBLE);

        contentView.setBackgroundResource(type.backgroundResId);

        iconView.setImageResource(type.iconResId);
        typeView.setText(type.labelResId);
        amountView.setText(amountText);
        messageView.setText(message);

        percentageBar.setTrackColor(colors.get(1));
        // Both fills are cleared to zero width and transparent before the breakdown is applied, so
        // a rebind with fewer components keeps no fill from the previous balance.
        percentageBar.setPrimaryProgress(0f, android.R.color.transparent);
        percentageBar.setSecondaryProgress(0f, android.R.color.transparent);

        // Each component is routed by its flag: a primary component sets the secondary fill, drawn
        // beneath, and any other sets the primary fill, drawn on top. When two components share a
        // flag, the later one wins. Amounts are used as width fractions, so 0.5 fills half the
        // bar.
        if (!isOverDue && breakdown.size() > 0) {
            for (int i = 0; i < breakdown.size(); i++) {
                if (breakdown.get(i).isPrimary()) {
                    percentageBar.setSecondaryProgress((float)breakdown.get(i).getAmount(), colors.get(breakdown.get(i).getId()));
                } else {
                    percentageBar.setPrimaryProgress((float)breakdown.get(i).getAmount(), colors.get(breakdown.get(i).getId()));
                }
            }

        } else {

            // If overdue or there is no breakdown then we hide the bar.
            percentageBar.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Per-kind resources for the tile, in constructor order: a label string, a background drawable
     * for the content view and an icon drawable.
     */
    public enum RemainingCommsItemType {

        Minutes(
                R.string.dashboard_remainingComms_minutes,
                R.drawable.minutes_tile_background,
                R.drawable.ic_tile_munutes
        ),

        Texts(
                R.string.dashboard_remainingComms_texts,
                R.drawable.texts_tile_background,
                R.drawable.ic_tile_texts
        );

        private final int labelResId;
        private final int backgroundResId;
        private final int iconResId;

        /**
         * Constructor.
         */
        RemainingCommsItemType(@StringRes int labelResId, @DrawableRes int backgroundResId, @DrawableRes int iconResId) {
            this.labelResId = labelResId;
            this.backgroundResId = backgroundResId;
            this.iconResId = iconResId;
        }
    }


}
