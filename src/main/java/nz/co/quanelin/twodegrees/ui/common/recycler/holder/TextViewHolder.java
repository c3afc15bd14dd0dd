/*
 * Provides a full-width TextView row, either built in code with a given style or wrapping an
 * existing TextView. The nested WithModel subclass binds a TextViewModelItem and sets its text.
 * When a link part is given, it makes that part tappable, and a tap runs the item's part click
 * action if ViewUtils.canClick() allows it.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.TextViewModelItem;
import nz.co.quanelin.twodegrees.utils.Utils;

public class TextViewHolder extends SingleViewHolder<TextView> {
    /**
     * Wraps a ready-made view as it is; no layout params or hook are applied.
     */
    public TextViewHolder(final TextView view) {
        super(view);
    }

    public TextViewHolder(final ViewGroup parent, final int style) {
        this(parent, style, null);
    }

    public TextViewHolder(final ViewGroup parent, @StyleRes final int style, @Nullable final Utils.VoidFunc<TextView> onCreate) {
        super(new TextView(parent.getContext(), style));

        // Full width and content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (onCreate != null) {
            onCreate.apply(view);
        }
    }

    /**
     * Adds model binding on top of the plain holder and works with a view from any of the three
     * constructors.
     */
    public static class WithModel extends TextViewHolder implements WithViewModel<TextViewModelItem> {
        public WithModel(final TextView view) {
            super(view);
        }

        public WithModel(final ViewGroup parent, final int style) {
            super(parent, style);
        }

        public WithModel(final ViewGroup parent, @StyleRes final int style, @Nullable final Utils.VoidFunc<TextView> onCreate) {
            super(parent, style, onCreate);
        }

        @Override public void bind(final TextViewModelItem item) {
            view.setText(item.getText());
            // The span is applied after setText, over the new item's text; when getLinkPart() is null no
            // span is added.
            if (item.getLinkPart() != null) {
                view.setClickableSpan(item.getLinkPart(), new ClickableSpan() {
                    // The span captures this item, so a tap runs the action of the item bound when
                    // the span was created.
                    @Override public void onClick(View widget) {
                        // Whenever getLinkPart() is non-null, getPartOnClickListener() must be non-null too, since it is run
                        // without a check.
                        if (ViewUtils.canClick()) {
                            item.getPartOnClickListener().run();
                        }
                    }
                }, true);
            }
        }
    }
}
