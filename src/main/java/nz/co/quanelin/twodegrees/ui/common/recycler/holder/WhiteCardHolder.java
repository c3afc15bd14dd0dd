/*
 * Two holders report a white card background whose style comes from the bound item's section. The
 * abstract base keeps its view model from bind for subclasses and reports style 0 before any bind.
 * WithText extends the text row holder: it binds the text as usual, then reads the section from
 * the same item. That item must be a TextViewModelItem.Sectioned.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.SectionViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.TextViewModelItem;
import nz.co.quanelin.twodegrees.utils.Utils;

/**
 * Base for inflated rows on a white card; the card style comes from getSection() of the bound item.
 */
public abstract class WhiteCardHolder<T extends View, VM extends SectionViewModelItem> extends SimpleLayoutViewHolder<T> implements WithCardBackground, WithViewModel<VM> {
    /**
     * Set by bind; getCardBackgroundStyle() falls back to 0 while it is null.
     */
    protected VM viewModel;

    protected WhiteCardHolder(final ViewGroup parent, @LayoutRes final int layoutId) {
        super(parent, layoutId);
    }

    /**
     * Subclasses that override bind must call super, or viewModel and the card style go stale.
     */
    @Override public void bind(final VM item) {
        viewModel = item;
    }

    @Override public int getCardBackgroundStyle() {
        return viewModel == null ? 0 : viewModel.getSection();
    }

    @Override public int getCardBackgroundColor() {
        return R.color.white;
    }

    public static class WithText extends TextViewHolder.WithModel implements WithCardBackground {
        private TextViewModelItem.Sectioned sectionedItem;

        public WithText(final TextView view) {
            super(view);
        }

        public WithText(
                final ViewGroup parent,
                @StyleRes final int style,
                @Nullable final Utils.VoidFunc<TextView> onCreate) {
            super(parent, style, onCreate);
        }

        @Override public void bind(final TextViewModelItem item) {
            super.bind(item);
            // The item must be Sectioned; the cast runs after super.bind, so the text is already
            // set if the cast fails.
            sectionedItem = (TextViewModelItem.Sectioned) item;
        }

        @Override public int getCardBackgroundStyle() {
            // Before the first bind this returns 0, the same fallback the base class uses.
            return sectionedItem == null ? 0 : sectionedItem.getSection();
        }

        @Override public int getCardBackgroundColor() {
            return R.color.white;
        }
    }
}
