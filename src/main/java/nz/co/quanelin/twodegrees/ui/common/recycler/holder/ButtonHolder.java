/*
 * Builds a full-width styled button row for a RecyclerView and runs the bound item's click action.
 * The constructor sizes the button and sets its margins, then installs a throttled listener that
 * reads the item stored by bind. It hands the button to an optional onCreate hook last. A click
 * before the first bind does nothing.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ButtonViewModelItem;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Button row whose click action and enabled state both follow getOnClick() of the bound item.
 */
public class ButtonHolder extends SingleViewHolder<Button> implements WithViewModel<ButtonViewModelItem> {
    /**
     * Set by bind and read when a click arrives, so a recycled holder runs the latest item's
     * action; null until the first bind.
     */
    private ButtonViewModelItem viewModelItem;

    public ButtonHolder(final ViewGroup parent, final int style) {
        this(parent, style, null);
    }

    public ButtonHolder(final ViewGroup parent, final int style, @Nullable final Utils.VoidFunc<Button> onCreate) {
        super(new Button(parent.getContext(), style));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins come from padding_36 and the bottom margin from padding_16; the top margin
        // is left at zero.
        params.leftMargin = params.rightMargin = parent.getResources().getDimensionPixelSize(R.dimen.padding_36);
        params.bottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.padding_16);
        view.setLayoutParams(params);
        view.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override protected void onThrottledClick(final View v) {
                if (viewModelItem != null && viewModelItem.getOnClick() != null) {
                    viewModelItem.getOnClick().run();
                }
            }
        });
        // The hook runs after the layout params and the listener are set, so it can override
        // either of them.
        if (onCreate != null) {
            onCreate.apply(view);
        }
    }

    @Override public void bind(final ButtonViewModelItem item) {
        this.viewModelItem = item;
        view.setText(item.getText());
        // Disabled when getOnClick() is null, which matches the click guard above.
        view.setEnabled(item.getOnClick() != null);
    }
}
