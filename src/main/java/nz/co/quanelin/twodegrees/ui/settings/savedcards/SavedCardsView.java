/*
 * Declares the view contract for the saved-cards screen and the recycler rows the presenter builds
 * for it. Each row type is an AutoValue value class whose getViewType returns its own resource id
 * for choosing a row layout.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

import com.google.auto.value.AutoValue;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.TextViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;

public interface SavedCardsView extends BaseView, BaseRecyclerView {
    /**
     * The presenter passes true for this in single-card mode.
     */
    void showLoading(final boolean hideHeader);

    @AutoValue
    abstract class HeaderItem implements ViewModelItem {
        /**
         * The presenter passes a null action, with add disabled, when showing an error state.
         */
        public static HeaderItem create(final int count, final boolean addEnabled, final Runnable action) {
            return new AutoValue_SavedCardsView_HeaderItem(count, addEnabled, action);
        }

        abstract int getCount();

        abstract boolean isAddEnabled();

        /**
         * May be null, as in the error state.
         */
        abstract Runnable getAction();

        @Override
        public int getViewType() {
            return R.id.viewType_savedCards_header;
        }
    }

    @AutoValue
    abstract class NoCardsItem implements TextViewModelItem {
        public static NoCardsItem create(final CharSequence text) {
            // Passes only the text; the remaining two properties are always null.
            return new AutoValue_SavedCardsView_NoCardsItem(text, null, null);
        }

        @Override
        public int getViewType() {
            return R.id.viewType_savedCards_no_cards;
        }
    }

    @AutoValue
    abstract class AddCardDisabledNoteItem implements TextViewModelItem {
        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder setText(final CharSequence text);

            public abstract AddCardDisabledNoteItem build();
        }

        public static Builder builder() {
            return new AutoValue_SavedCardsView_AddCardDisabledNoteItem.Builder();
        }

        public static AddCardDisabledNoteItem create(final CharSequence text) {
            return builder().setText(text).build();
        }

        @Override
        public int getViewType() {
            return R.id.viewType_savedCards_disabledNote;
        }
    }
}
