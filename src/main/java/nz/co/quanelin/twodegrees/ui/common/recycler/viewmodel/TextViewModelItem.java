package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.Nullable;

/**
 * A text row; when the link part is set, that part of the text is clickable and runs the listener.
 */
public interface TextViewModelItem extends ViewModelItem {
    CharSequence getText();

    @Nullable
    String getLinkPart();

    @Nullable
    Runnable getPartOnClickListener();

    interface Sectioned extends TextViewModelItem, SectionViewModelItem {
    }
}
