/*
 * The shared bind contract through which a holder receives an item of its ViewModelItem subtype.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;

public interface WithViewModel<T extends ViewModelItem> {
    void bind(final T item);
}
