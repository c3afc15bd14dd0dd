/*
 * Lets a presenter push a complete replacement list of ViewModelItem to a list screen.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler;

import androidx.annotation.NonNull;

import java.util.List;

import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;

public interface BaseRecyclerView {
  void showItems(@NonNull List<ViewModelItem> items);
}
