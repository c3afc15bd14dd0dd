/*
 * Lays out the dashboard summary: a spend banner, either a data dial or an unlimited-days counter,
 * minutes and texts bars, and a chat bubble. update hides everything and binds the data.
 * showInteractiveMessage then reveals the views in one chained animation that ends with the chat
 * bubble. update has to run first, because the animation reads which data view is visible. Clicks
 * on the data dial, the usage buttons and the comms bars all reach onClick here and are forwarded
 * to Callbacks.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welveza.android.adapter.SingleViewHolder;
import android.animation.AnimatorListenerAdapter;
import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.InteractiveMessage;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancebar.RemainingBalanceBarView;
import nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial.RemainingBalanceDialView;
import nz.co.quanelin.twodegrees.ui.widget.BannerState;
import nz.co.quanelin.twodegrees.ui.widget.HighlightDialog;
import nz.co.quanelin.twodegrees.ui.widget.SpendBannerView;

public class CurrentDetailsView extends LinearLayout
        implements
        View.OnClickListener,
        HighlightDialog.Highlightable {

    // Callbacks interface
    public interface Callbacks extends SpendBannerView.Callbacks {
        void onDataClicked(RemainingBalanceDialView usage);
        void onCommsBarClicked(RemainingBalanceBarView bar);
        void onUsageClicked();
        /**
         * Called when the reveal animation ends, which is before the chat bubble has finished
         * thinking and typing.
         */
        void onInteractiveMessageFinished();
    }

    // callbacks
    private Callbacks callbacks;

    // basic views
    private SpendBannerView topBanner;
    private RemainingBalanceDialView dataView;
    private SpecialUnlimitedView unlimitedDataView;
    private ChatBubbleView chatBubble;
    private RemainingBalanceBarView commsLeftBar;
    private RemainingBalanceBarView commsRightBar;

    /**
     * List holder owning one CurrentDetailsView; its methods pass straight through to the view,
     * and setNotification goes directly to the banner.
     */
    public static class CurrentDetailsViewHolder extends SingleViewHolder<CurrentDetailsView> {
        public CurrentDetailsViewHolder(Context context) {
            super(new CurrentDetailsView(context));
        }

        public void update(
                BannerState bannerState,
                String bannerText,
                boolean bannerNew,
                Balance data,
                Balance minutes,
                Balance texts) {
            view.update(bannerState, bannerText, bannerNew, data, minutes, texts);
        }

        public void showInteractiveMessage(InteractiveMessage interactiveMessage, String remaining) {
            view.showInteractiveMessage(interactiveMessage, remaining);
        }

        public void setCallbacks(Callbacks callbacks) {
            view.setCallbacks(callbacks);
        }

        public void setNotification(boolean hasNotification) {
            view.topBanner.setHasNotification(hasNotification);
        }
    }

    public CurrentDetailsView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * Every clickable child reports to this view's onClick, which tells them apart by their IDs.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        // Inflate the views from the layout
        inflate(context, R.layout.view_currentdetails, this);

        // Find views
        topBanner = ViewUtils.findView(this, R.id.currentDetails_top_banner);
        dataView = ViewUtils.findView(this, R.id.currentDetails_remainingDataView);
        dataView.setOnClickListener(this);
        dataView.setOnUsageClickedListener(this);
        unlimitedDataView = ViewUtils.findView(this, R.id.currentDetails_unlimitedDataView);
        unlimitedDataView.setUsageClickListener(this);
        chatBubble = ViewUtils.findView(this, R.id.currentDetails_chatBubble);
        commsLeftBar = ViewUtils.findView(this, R.id.currentDetails_remainingComms_left);
        commsLeftBar.setOnClickListener(this);
        commsRightBar = ViewUtils.findView(this, R.id.currentDetails_remainingComms_right);
        commsRightBar.setOnClickListener(this);

        // hide and set default values
        resetViews();
    }

    // ========================================================================
    // Helper Functions
    // ========================================================================

    private void resetViews() {
        // Hides what showInteractiveMessage later fades in. The chat bubble is INVISIBLE rather
        // than GONE, so it keeps its space until ChatBubbleView.showMessage makes it visible
        // again.
        dataView.hideContent();
        topBanner.setAlpha(0f);
        chatBubble.setVisibility(INVISIBLE);
        commsLeftBar.setAlpha(0f);
        commsRightBar.setAlpha(0f);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
        // The same object also receives the banner's callbacks, since Callbacks extends
        // SpendBannerView.Callbacks.
        topBanner.setCallbacks(callbacks);
    }

    public void update(BannerState spendBannerState,
                       String bannerText,
                       boolean notification,
                       Balance data,
                       Balance minutes,
                       Balance texts) {

        // Because update starts from hidden, each update has to be followed by
        // showInteractiveMessage for the content to appear again.
        resetViews();

        // update the top banner view
        topBanner.setBanner(spendBannerState, bannerText, notification);

        // Data or unlimited?
        if (data.isOverdue()) {
            // Unlimited
            unlimitedDataView.setDaysRemaining(data.getDaysRemainingDetails());

            // An overdue data balance switches to the unlimited days counter in place of the dial.
            // After update exactly one of the two is VISIBLE, and both animateInteractiveMessage
            // and getHighlightBounds choose by that.
            unlimitedDataView.setVisibility(VISIBLE);
            dataView.setVisibility(GONE);
        } else {
            // Binding data
            dataView.setBalance(data);

            dataView.setVisibility(VISIBLE);
            unlimitedDataView.setVisibility(GONE);
        }

        // Minutes go in the left bar and texts in the right; both stay transparent until the
        // reveal fades them in.
        commsLeftBar.bind(RemainingBalanceBarView.RemainingCommsItemType.Minutes, minutes);
        commsRightBar.bind(RemainingBalanceBarView.RemainingCommsItemType.Texts, texts);
    }

    public void showInteractiveMessage(InteractiveMessage interactiveMessage, String remainingData) {

        animateInteractiveMessage(interactiveMessage, remainingData);
    }

    /**
     * Builds and starts the reveal. First the data view's show animation plays alongside the
     * banner fade, which runs 150 ms after a 750 ms delay. When both finish, the comms bars fade
     * in together, and when that ends the chat bubble starts its message. For example, if the data
     * animation is shorter than 900 ms, the comms bars wait for the banner to finish at 900 ms.
     */
    private void animateInteractiveMessage(final InteractiveMessage interactiveMessage, final String remainingData) {
        // Do animations for these views
        AnimatorSet chatAnim = new AnimatorSet();

        chatAnim.playTogether(
                ObjectAnimator.ofFloat(commsLeftBar, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(commsRightBar, "alpha", 0f, 1f)
        );
        chatAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // show the chat bubble and typing
                if (interactiveMessage.getPlainMessage() != null) {
                    // A null plain message falls back to the remaining-data text; a non-null but
                    // empty one is passed on and shows nothing.
                    chatBubble.setAndShowInteractiveMessage(interactiveMessage);
                } else {
                    chatBubble.showMessage(remainingData);
                }
            }
        });

        // animate notification
        AnimatorSet notifSet = new AnimatorSet();

        ObjectAnimator notifAnim = ObjectAnimator.ofFloat(topBanner, "alpha", 0f, 1f);
        notifSet.playSequentially(
                notifAnim.setDuration(150)
        );

        notifSet.setStartDelay(750);

        // sequentially play data or unlimited with banner
        AnimatorSet otherSet = new AnimatorSet();

        if (dataView.getVisibility() == VISIBLE) {
            otherSet.playTogether(dataView.createShowAnimator(true), notifSet);
        } else {
            // For the unlimited view, passing true makes its counter animation fade in the usage
            // button.
            otherSet.playTogether(unlimitedDataView.createCounterAnimation(true), notifSet);
        }

        AnimatorSet fullAnim = new AnimatorSet();
        fullAnim.playSequentially(otherSet, chatAnim);

        // Fires once the comms bars have faded in, while the chat bubble is still thinking or
        // typing.
        fullAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callbacks != null) {
                    callbacks.onInteractiveMessageFinished();
                }
            }
        });

        fullAnim.start();
    }

    @Override
    public void onClick(View v) {
        if (!ViewUtils.canClick()) return;

        // Both usage buttons share one callback; the data dial and the comms bars pass themselves,
        // cast to the types they are known to be.
        switch (v.getId()) {
            case R.id.remainingData_usageBtn:
            case R.id.specialUnlimited_usageBtn:
                if (callbacks != null) {
                    callbacks.onUsageClicked();
                }
                break;

            case R.id.currentDetails_remainingDataView:
                if (callbacks != null) {
                    callbacks.onDataClicked((RemainingBalanceDialView)v);
                }
                break;

            case R.id.currentDetails_remainingComms_left:
            case R.id.currentDetails_remainingComms_right:
                // notify callbacks
                if (callbacks != null) {
                    callbacks.onCommsBarClicked((RemainingBalanceBarView)v);
                }
                break;
        }
    }

    /**
     * Highlights whichever data view update left visible.
     */
    public RectF getHighlightBounds() {
        return dataView.getVisibility() == VISIBLE
                ? dataView.getHighlightBounds()
                : unlimitedDataView.getHighlightBounds();
    }
}
