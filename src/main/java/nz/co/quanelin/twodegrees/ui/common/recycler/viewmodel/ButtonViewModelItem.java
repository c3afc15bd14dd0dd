/*
 * An immutable button row whose view type comes from the caller, so ViewModelItemFactory uses this
 * one class for both the primary and the secondary button types.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.Nullable;

/**
 * A button row; a null click action leaves the button disabled.
 */
public final class ButtonViewModelItem implements ViewModelItem {
    private final int viewType;
    private final CharSequence text;
    @Nullable
    private final Runnable onClick;

    /**
     * Values are stored as given; nothing is checked here.
     */
    public ButtonViewModelItem(int viewType, CharSequence text, @Nullable Runnable onClick) {
        this.viewType = viewType;
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public CharSequence getText() {
        return text;
    }

    @Nullable
    public Runnable getOnClick() {
        return onClick;
    }
}
