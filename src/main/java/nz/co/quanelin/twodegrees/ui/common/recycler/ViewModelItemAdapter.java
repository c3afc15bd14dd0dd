/*
 * Adapter that keeps its own list of ViewModelItem. setItems replaces that list, then either
 * reports a full change or dispatches a DiffUtil result computed against the old list. Each item
 * supplies its view type, and binding passes the item to holders that implement WithViewModel.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;

public abstract class ViewModelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected final List<ViewModelItem> items = new ArrayList<>();
  protected ViewModelItemAdapter(boolean enableDiff) {
    this.useDiffUtil = enableDiff;
  }

  protected ViewModelItemAdapter() {
    this(false);
  }

  public void setItems(final List<ViewModelItem> newItems) {
    final DiffUtil.DiffResult result;
    // The diff must be computed before items is cleared, because the callback reads the old list
    // through getItemCount and items.
    if (useDiffUtil) {
      result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
        @Override
        public int getOldListSize() {
          return getItemCount();
        }

        @Override
        public int getNewListSize() {
          return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
          // Items at two positions count as the same item when their view types match, and equals
          // then decides whether their contents changed. So old [A] and new [B] of the same type
          // produce a change at 0, not a removal and an insertion.
          return getItemViewType(oldItemPosition) == newItems.get(newItemPosition).getViewType();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
          return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
      });
    } else {
      // no diff
      result = null;
    }

    // replace items with the new items
    items.clear();
    // Copies the references, so later adds or removes on the caller's list do not reach the
    // adapter.
    items.addAll(newItems);

    // apply changes
    if (result == null) {
      notifyDataSetChanged();
    } else {
      result.dispatchUpdatesTo(this);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  /**
   * If the holder implement {@link WithViewModel}, assign the item inside to the {@link WithViewModel#bind(ViewModelItem)}.
   *
   * @param holder a impl of {@link RecyclerView.ViewHolder}. If it implement the {@link WithViewModel},
   *               the item will be assigned to it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Holders that do not implement WithViewModel are left unbound here.
    if (holder instanceof WithViewModel) {
      try {
        WithViewModel viewHolder = (WithViewModel) holder;
        viewHolder.bind(items.get(position));
      } catch (ClassCastException ex) {
        throw new ClassCastException(String.format(Locale.ENGLISH, "Failed to set ViewModel %s on ViewHolder %s",
            items.get(position).getClass().getName(), holder.getClass().getName()));
      }
    }
  }

  /**
   * Fixed at construction; the no-argument constructor turns diffing off.
   */
  private final boolean useDiffUtil;
}
