/*
 * Shows a vertical footer that holds a single button. The holder's bind supplies the callbacks and
 * the button's enabled flag. A click reaches the callbacks only after ViewUtils.canClick() lets it
 * through.
 */
package nz.co.quanelin.twodegrees.ui.accountselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;

import nz.co.quanelin.twodegrees.R;

public class AccountSelectorFooterView extends LinearLayout implements View.OnClickListener
{
    private Button button;
    private Callbacks callbacks;

    public AccountSelectorFooterView(Context context)
    {
        super(context);
        initView(context, null, 0, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        inflate(context, R.layout.view_accountselector_footer, this);
        setOrientation(LinearLayout.VERTICAL);
        button = findViewById(R.id.accountSelectorFooter_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(!ViewUtils.canClick())
            return;

        // The id check means only the footer button triggers the callback.
        if(v.getId() == R.id.accountSelectorFooter_button)
            callbacks.onButtonClicked();
    }

    public interface Callbacks
    {
        void onButtonClicked();
    }

    public static class AccountSelectorFooterViewHolder extends SingleViewHolder<AccountSelectorFooterView>
    {
        public AccountSelectorFooterViewHolder(Context context)
        {
            super(new AccountSelectorFooterView(context));
        }

        /**
         * Call this before the button can be clicked, because onClick calls callbacks without
         * checking for null. Rebinding swaps in the new callbacks and enabled state on the same
         * recycled view.
         */
        public void bind(Callbacks callbacks, boolean enabled)
        {
            view.callbacks = callbacks;
            view.button.setEnabled(enabled);
        }
    }
}
