/*
 * An immutable payment-option row with the fixed view type viewType_card_option, which
 * AddOnPaymentAdapter turns into an AutopayCardHolder. It is made either from any icon, text and
 * state, or from a SavedCard, whose icon, number and state feed the same general create.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.io.IOException;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.utils.CreditCardUtils;

/**
 * A selectable payment option row: a card's icon and number, or any icon and text.
 */
public final class CardOptionItem implements ViewModelItem {
    @DrawableRes
    private final int icon;
    private final CharSequence text;
    private final SavedCard.CardState state;
    private final boolean selected;
    @Nullable
    private final Runnable onClick;

    private CardOptionItem(@DrawableRes int icon, CharSequence text, SavedCard.CardState state, boolean selected, @Nullable Runnable onClick) {
        this.icon = icon;
        this.text = text;
        this.state = state;
        this.selected = selected;
        this.onClick = onClick;
    }

    /**
     * Stores the values as given; nothing here checks that the icon, text or state match each
     * other.
     */
    public static CardOptionItem create(@DrawableRes int icon, CharSequence text, SavedCard.CardState state, boolean selected, @Nullable Runnable onClick) {
        return new CardOptionItem(icon, text, state, selected, onClick);
    }

    /**
     * Derives the icon from the card type and the text from the formatted display number; the
     * declared IOException is passed on to the caller.
     */
    public static CardOptionItem create(SavedCard card, boolean selected, @Nullable Runnable onClick) throws IOException {
        return create(CreditCardUtils.getCardIconResource(card.getType()), CreditCardUtils.formatCardNumber(card.getDisplayNumber()),
                card.getCardState(), selected, onClick);
    }

    /**
     * Another name for create(card, selected, onClick), with the same result and exception.
     */
    public static CardOptionItem fromCard(SavedCard card, boolean selected, @Nullable Runnable onClick) throws IOException {
        return create(card, selected, onClick);
    }

    @Override
    public int getViewType() {
        return R.id.viewType_card_option;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public CharSequence getText() {
        return text;
    }

    public SavedCard.CardState getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    @Nullable
    public Runnable getOnClick() {
        return onClick;
    }
}
