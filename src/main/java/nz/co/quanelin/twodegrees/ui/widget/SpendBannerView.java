/*
 * A horizontal account banner sized as a RecyclerView row, showing a leading label, a balance and
 * two action buttons whose texts and colors depend on a BannerState. setBanner fills in the views
 * and setCallbacks registers who receives taps. onClick sends taps on the first button, the second
 * button and the banner itself to the matching callback. getHighlightBounds gives HighlightDialog
 * the screen rectangle around the label and the balance. ViewHolder creates a view with its
 * callbacks and binds a state and balance with the notification off.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

public final class SpendBannerView extends LinearLayout implements View.OnClickListener, HighlightDialog.Highlightable {

    private Callbacks callbacks;
    private BannerState bannerState;

    private TextView leadingText;
    private TextView balanceText;

    private NotificationButton topUpButton;
    private NotificationButton spendHistoryButton;

    public SpendBannerView(Context context) {
        super(context);
        init(context);
    }

    public SpendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.azure));
        inflate(context, R.layout.view_spendbanner, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        final int verticalPadding = (int) getResources().getDimension(R.dimen.padding_8);
        final int horizontalPadding = (int) getResources().getDimension(R.dimen.padding_16);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // RecyclerView layout params let the banner act as a list row that fills the width and
        // wraps its content.
        setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
        );

        // These lookups depend on the layout inflated above, so they must follow inflate().
        leadingText = ViewUtils.findView(this, R.id.spendBanner_leadingText);
        balanceText = ViewUtils.findView(this, R.id.spendBanner_balance);
        topUpButton = ViewUtils.findView(this, R.id.topBanner_action_button);
        spendHistoryButton = ViewUtils.findView(this, R.id.topBanner_action_button_two);
        // The second button's notification is switched off here once; setHasNotification only
        // changes the top-up button.
        spendHistoryButton.setHasNotification(false);
        // One listener covers the banner and both buttons, and onClick tells them apart by id or
        // by identity.
        setOnClickListener(this);
        topUpButton.setOnClickListener(this);
        spendHistoryButton.setOnClickListener(this);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A null bannerState throws NullPointerException in the switch inside applyBannerState.
     */
    public void setBanner(BannerState bannerState, String balance, boolean showNotification) {
        applyBannerState(bannerState, balance, showNotification);
    }

    private void applyBannerState(BannerState bannerState, String balance, boolean showNotification) {
        float leadingTextSpacing;
        // Only TopUpUserLowBalance colors the balance orange. Only SpendSinceLastBill relabels the
        // first button to the bill and tightens the line spacing to 0.99. Any other state gets the
        // default balance layout.
        switch (bannerState) {
            case TopUpUser:
                leadingText.setText(R.string.balance);
                balanceText.setTextColor(getResources().getColor(R.color.white));
                topUpButton.setText(R.string.spendBanner_topUp_button);
                spendHistoryButton.setText(R.string.spendBanner_spendHistory);
                leadingTextSpacing = 1.0f;
                break;
            case TopUpUserLowBalance:
                leadingText.setText(R.string.spendBanner_balanceLow);
                balanceText.setTextColor(getResources().getColor(R.color.error_orange));
                topUpButton.setText(R.string.spendBanner_topUp_button);
                spendHistoryButton.setText(R.string.spendBanner_spendHistory);
                leadingTextSpacing = 1.0f;
                break;
            case SpendSinceLastBill:
                leadingText.setText(R.string.spendBanner_spendSinceLast);
                leadingTextSpacing = 0.99f;
                balanceText.setTextColor(getResources().getColor(R.color.white));
                topUpButton.setText(R.string.spendBanner_yourBill);
                spendHistoryButton.setText(R.string.spendBanner_spendHistory);
                break;
            default:
                leadingTextSpacing = 1f;
                balanceText.setTextColor(getResources().getColor(R.color.white));
                leadingText.setText(R.string.balance);
                topUpButton.setText(R.string.spendBanner_topUp_button);
                spendHistoryButton.setText(R.string.spendBanner_spendHistory);
                break;
        }
        // Kept so that a tap on the banner can report the current state.
        this.bannerState = bannerState;
        balanceText.setText(balance);
        // Extra spacing is 0 and the multiplier comes from the switch; for example, 0.99 shortens
        // each line by 1%.
        leadingText.setLineSpacing(0, leadingTextSpacing);
        setHasNotification(showNotification);

    }

    /**
     * Affects only the top-up button, and every setBanner call sets it as well.
     */
    public void setHasNotification(boolean hasNotification) {
        topUpButton.setHasNotification(hasNotification);
    }

    @Override
    public RectF getHighlightBounds() {
        RectF rect = new RectF();
        int[] loc = new int[2];
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_3);

        balanceText.getLocationOnScreen(loc);
        rect.left = (float) loc[0] - padding;

        leadingText.getLocationOnScreen(loc);
        rect.right = (float) (leadingText.getWidth() + loc[0]) + padding;

        getLocationOnScreen(loc);
        rect.top = (float) loc[1] + padding;
        rect.bottom = (float) (loc[1] + getHeight()) - padding;

        return rect;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped when ViewUtils.canClick() returns false, and nothing is reported while
        // callbacks is null.
        if (!ViewUtils.canClick()) return;
        int viewId = view.getId();
        if (viewId == R.id.topBanner_action_button) {
            if (callbacks != null) callbacks.onTopUpClicked();
        }
        // The top-up check above is separate, but a top-up tap fails both branches here, so each
        // tap fires at most one callback.
        if (viewId == R.id.topBanner_action_button_two) {
            if (callbacks != null) callbacks.onSpendHistoryClicked();
        } else if (view == this) {
            if (bannerState != null && callbacks != null) {
                callbacks.onBannerClicked(bannerState);
            }
        }
    }

    /**
     * Receives banner taps and is set through setCallbacks.
     */
    public interface Callbacks {
        void onTopUpClicked();

        void onSpendHistoryClicked();

        void onBannerClicked(BannerState bannerState);
    }

    /**
     * View holder for the SpendBannerView
     */
    public static class ViewHolder extends SingleViewHolder<SpendBannerView> {

        /**
         * Each holder builds its own view and wires its callbacks when created.
         */
        public ViewHolder(Context context, Callbacks callbacks) {
            super(new SpendBannerView(context));
            view.setCallbacks(callbacks);
        }

        public void bind(BannerState bannerState, String balance) {
            // Binding through the holder turns the top-up notification off.
            view.setBanner(bannerState, balance, false);
        }
    }
}
