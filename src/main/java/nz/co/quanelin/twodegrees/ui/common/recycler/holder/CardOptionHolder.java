/*
 * Binds a selectable saved-card option from view_holder_card_option: icon, text, a check image
 * whose selected state mirrors isSelected(), and a label for states other than ACTIVE. An EXPIRED
 * card is disabled, made unclickable and faded to 30% opacity on each direct child. Other states
 * restore full opacity, which matters because holders are reused. Clicks run the bound item's
 * getOnClick() through a throttled listener.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardOptionItem;
import nz.co.quanelin.twodegrees.utils.Utils;

public class CardOptionHolder extends SimpleLayoutViewHolder<ViewGroup> implements WithViewModel<CardOptionItem> {

    private final TextView cardText;
    private final TextView expiredLabel;
    private final ImageView cardIcon;
    private final ImageView checkImage;

    /**
     * The latest bound item, read when a click arrives.
     */
    private CardOptionItem item;

    public CardOptionHolder(final ViewGroup parent, @Nullable final Utils.VoidFunc<ViewGroup> onCreate) {
        super(parent, R.layout.view_holder_card_option);

        // The views are found once after inflation and kept in final fields.
        cardText = findView(R.id.cardOption_cardText);
        expiredLabel = findView(R.id.cardOption_expiredLabel);
        cardIcon = findView(R.id.cardOption_cardIcon);
        checkImage = findView(R.id.cardOption_checkImage);

        // Runs getOnClick() of the item bound at click time; nothing happens before bind or when
        // getOnClick() is null.
        view.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override protected void onThrottledClick(final View v) {
                if (item != null) {
                    final Runnable observer = item.getOnClick();
                    if (observer != null) {
                        observer.run();
                    }
                }
            }
        });

        // The hook runs last, after the views are found and the listener is set.
        if (onCreate != null) {
            onCreate.apply(view);
        }
    }

    @Override public void bind(final CardOptionItem item) {
        this.item = item;
        cardIcon.setImageResource(item.getIcon());
        cardText.setText(item.getText());
        checkImage.setSelected(item.isSelected());

        final SavedCard.CardState state = item.getState();
        // Here only EXPIRED dims the row; EXPIRES_SOON stays enabled but still shows its label.
        boolean dimmed = state == SavedCard.CardState.EXPIRED;
        view.setEnabled(!dimmed);
        view.setClickable(!dimmed);

        float alpha = dimmed ? 0.3f : 1f;
        // Alpha is set on each direct child: an EXPIRED bind sets 0.3f on every child, and a later
        // bind in any other state sets 1f back.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            view.getChildAt(i).setAlpha(alpha);
        }

        // The label shows for every state except ACTIVE; only EXPIRED and EXPIRES_SOON set its
        // text.
        expiredLabel.setVisibility(state == SavedCard.CardState.ACTIVE ? View.GONE : View.VISIBLE);
        switch (state) {
            case EXPIRED:
                expiredLabel.setText(R.string.expired);
                break;
            case EXPIRES_SOON:
                expiredLabel.setText(R.string.expires_soon);
                break;
        }
    }
}
