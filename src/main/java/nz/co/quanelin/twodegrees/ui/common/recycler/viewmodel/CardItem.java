/*
 * An immutable row model for one saved card, filled in two stages. The Builder's constructor reads
 * and formats the card's type, number, expiry and state, the setters switch the display options,
 * and build copies every field into the item. All items report the one view type
 * viewType_card_detail, so a single holder kind draws them. The IOException declared on builder
 * and on the Builder constructor is passed on to the caller.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import org.joda.time.format.DateTimeFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.utils.CreditCardUtils;

/**
 * A saved card row: icon, type, number and expiry, and optionally the card's authorities and an
 * arrow that opens it.
 */
public final class CardItem implements ViewModelItem {
    @DrawableRes
    private final int icon;
    private final boolean selectable;
    private final CharSequence title;
    private final CharSequence expiryText;
    private final CharSequence cardNumber;
    private final SavedCard.CardState state;
    /**
     * Holds the builder's list itself: an immutable empty list by default, or the fresh copy made
     * in setAuthorities.
     */
    private final List<String> authorities;
    private final boolean showArrow;
    private final boolean expanded;
    private final boolean showAuthorities;
    @Nullable
    private final Runnable onClick;

    /**
     * Copies the builder's fields one by one; the builder is not kept, so later setter calls do
     * not change this item.
     */
    private CardItem(Builder builder) {
        icon = builder.icon;
        selectable = builder.selectable;
        title = builder.title;
        expiryText = builder.expiryText;
        cardNumber = builder.cardNumber;
        state = builder.state;
        authorities = builder.authorities;
        showArrow = builder.showArrow;
        expanded = builder.expanded;
        showAuthorities = builder.showAuthorities;
        onClick = builder.onClick;
    }

    /**
     * Starts from the card's details: selectable, expanded, no arrow, no authorities, no action.
     */
    public static Builder builder(SavedCard card) throws IOException {
        return new Builder(card);
    }

    @Override
    public int getViewType() {
        return R.id.viewType_card_detail;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getExpiryText() {
        return expiryText;
    }

    public CharSequence getCardNumber() {
        return cardNumber;
    }

    public SavedCard.CardState getState() {
        return state;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isShowAuthorities() {
        return showAuthorities;
    }

    @Nullable
    public Runnable getOnClick() {
        return onClick;
    }

    public static final class Builder {
        private final int icon;
        private final CharSequence title;
        private final CharSequence expiryText;
        private final CharSequence cardNumber;
        private final SavedCard.CardState state;
        private boolean selectable = true;
        private List<String> authorities = Collections.emptyList();
        private boolean showArrow;
        private boolean expanded = true;
        private boolean showAuthorities;
        @Nullable
        private Runnable onClick;

        private Builder(SavedCard card) throws IOException {
            // The icon is looked up from the card type, and the same raw type string becomes the
            // title.
            icon = CreditCardUtils.getCardIconResource(card.getType());
            title = card.getType();
            // A null expiry gives an empty text; otherwise the date is printed as a two-digit
            // month, a slash and a two-digit year, and placed into the card_expires string.
            expiryText = card.getExpiryDate() == null ? ""
                    : App.getInstance().getString(R.string.card_expires, DateTimeFormat.forPattern("MM/yy").print(card.getExpiryDate()));
            // The shown number is getDisplayNumber passed through
            // CreditCardUtils.formatCardNumber.
            cardNumber = CreditCardUtils.formatCardNumber(card.getDisplayNumber());
            state = card.getCardState();
        }

        public Builder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        /**
         * Copies each entry as a String into a new list, so the item keeps its labels even if the
         * caller's list or its CharSequences change later; a null list or a null entry throws
         * NullPointerException.
         */
        public Builder setAuthorities(List<? extends CharSequence> authorities) {
            List<String> labels = new ArrayList<>();
            for (CharSequence authority : authorities) {
                labels.add(authority.toString());
            }
            this.authorities = labels;
            return this;
        }

        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder setShowAuthorities(boolean showAuthorities) {
            this.showAuthorities = showAuthorities;
            return this;
        }

        public Builder setOnClick(@Nullable Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values; two items built from one
         * builder share its authorities list.
         */
        public CardItem build() {
            return new CardItem(this);
        }
    }
}
