/*
 * Binds a saved-card row, inflated from view_savedcard_card, from a CardItem: icon, title, expiry
 * date, card number and a tag list of authorities. The item's flags show or hide whole sections.
 * The card state sets the dimming: every state other than ACTIVE shows the label and an orange
 * date, and EXPIRED also adds an error icon. Clicks go through one throttled listener that runs
 * the bound item's getOnClick(). After each bind, a delayed task strips click listeners from the
 * authorities tag view and all its descendants.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.greenfrvr.hashtagview.HashtagView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardItem;
import nz.co.quanelin.twodegrees.utils.Utils;

public class CardItemHolder extends SimpleLayoutViewHolder<ViewGroup> implements WithViewModel<CardItem> {
    /**
     * The bound item read by the click listener; it is replaced on every bind.
     */
    private CardItem currentItem;

    /**
     * These initialisers run after the super constructor returns, so the layout is already
     * inflated when the views are looked up.
     */
    private ImageView cardIcon = findView(R.id.savedCard_cardIcon);
    private TextView titleView = findView(R.id.savedCard_title);
    private TextView expiredLabel = findView(R.id.savedCard_expiredLabel);
    private View expiresGroup = findView(R.id.savedCard_expiresGroup);
    private View authoritiesGroup = findView(R.id.savedCard_authoritiesGroup);
    private TextView expiresDateView = findView(R.id.savedCard_expiresDate);
    private TextView cardNumView = findView(R.id.savedCard_cardNum);
    private HashtagView authoritiesView = findView(R.id.savedCard_authorities);
    private View navIcon = findView(R.id.savedCard_navIcon);

    public CardItemHolder(final ViewGroup parent) {
        this(parent, null);
    }

    public CardItemHolder(final ViewGroup parent, @Nullable final Utils.VoidFunc<View> onCreate) {
        super(parent, R.layout.view_savedcard_card);
        // Clicks are ignored until an item with a non-null getOnClick() is bound.
        view.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override protected void onThrottledClick(final View v) {
                if (currentItem != null && currentItem.getOnClick() != null) {
                    currentItem.getOnClick().run();
                }
            }
        });
        if (onCreate != null) {
            onCreate.apply(view);
        }
    }

    @Override public void bind(final CardItem item) {
        currentItem = item;
        final SavedCard.CardState state = item.getState();
        // isShowArrow() drives clickability, focus, the nav icon and the label's bias together.
        view.setClickable(item.isShowArrow());
        view.setFocusable(item.isShowArrow());
        // The expiry group shows only for expanded items, and the authorities group only when
        // isShowAuthorities() is true.
        expiresGroup.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
        authoritiesGroup.setVisibility(item.isShowAuthorities() ? View.VISIBLE : View.GONE);
        navIcon.setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        // applyBias pins the label to the start when the arrow is shown and to the end when it is
        // not.
        Utils.tap((ConstraintLayout.LayoutParams) expiredLabel.getLayoutParams(), lp -> applyBias(item, lp));

        // Selected marks a collapsed card that is not ACTIVE; an expanded card is never selected,
        // even when it is dimmed.
        boolean dimmed = state != SavedCard.CardState.ACTIVE;
        view.setSelected(!item.isExpanded() && dimmed);
        expiredLabel.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        // Only EXPIRED and EXPIRES_SOON set the label text; for ACTIVE the label was already
        // hidden above.
        switch (state) {
            case EXPIRED:
                expiredLabel.setText(R.string.expired);
                break;
            case EXPIRES_SOON:
                expiredLabel.setText(R.string.expires_soon);
                break;
        }

        cardIcon.setImageResource(item.getIcon());
        titleView.setText(item.getTitle());
        expiresDateView.setText(item.getExpiryText());
        // The date is error_orange for any state that is not ACTIVE and deep_sea_blue for ACTIVE.
        expiresDateView.setTextColor(ContextCompat.getColor(expiresDateView.getContext(),
                dimmed ? R.color.error_orange : R.color.deep_sea_blue));
        // Only EXPIRED gets the ic_loginerror start drawable; every other state passes 0.
        ViewUtils.setDrawableStart(expiresDateView,
                state == SavedCard.CardState.EXPIRED ? R.drawable.ic_loginerror : 0);
        cardNumView.setText(item.getCardNumber());
        // Plain and selected tags render the same way: each tag is matched against itself, so the
        // bold dark font span covers the whole tag text.
        authoritiesView.setData(item.getAuthorities(), new HashtagView.DataStateTransform<String>() {
            @Override public CharSequence prepare(final String tag) {
                return prepareSelected(tag);
            }

            @Override public CharSequence prepareSelected(final String tag) {
                return StringUtils.applySpanToMatches(tag, tag, true,
                        new FontSpan(authoritiesView.getContext(), R.style.Text_Body2_Bold_Dark)
                );
            }
        });
        // The listeners are cleared 100 ms after bind through the view's message queue, and each
        // bind posts its own pass.
        authoritiesView.postDelayed(this::clearAuthorityClicks, 100);
    }

    /**
     * Sets only the horizontal bias: 0 when isShowArrow() is true, 1 otherwise.
     */
    private static void applyBias(final CardItem item, final ConstraintLayout.LayoutParams params) {
        params.horizontalBias = item.isShowArrow() ? 0 : 1;
    }

    private void clearAuthorityClicks() {
        clearClicks(authoritiesView);
    }

    private void clearChildClicks(final ViewGroup parent) {
        Utils.forEachChild(parent, this::clearClicks);
    }

    /**
     * This removes the view's own listener and then recurses through clearChildClicks, so the
     * whole subtree loses its click listeners.
     */
    private void clearClicks(final View v) {
        v.setOnClickListener(null);
        if (v instanceof ViewGroup) {
            clearChildClicks((ViewGroup) v);
        }
    }
}
