/*
 * Screen that shows the sort options as checkable rows and hands the chosen sorting back to its
 * target controller. The presenter is seeded from the "selected_sorting" argument. A row click
 * goes to presenter.onSortingSelected, which re-renders through showSortings. The apply button
 * calls presenter.applySorting, which calls back into onSortingApplied here.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.CheckedTextView;

import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class SortConnectionController extends BaseController<SortConnectionPresenter>
    implements View.OnClickListener, SortConnectionView {

  private View applyButton;
  private ViewGroup sortingContainer;

  public SortConnectionController(Bundle args) {
    super(args);
  }

  @Override
  @NonNull
  protected SortConnectionPresenter createPresenter(@NonNull Bundle args) {
    // Yields null when the argument is absent; the presenter then falls back to NONE through
    // Utils.firstNonNull.
    ConnectionSorting sorting = (ConnectionSorting) args.getSerializable("selected_sorting");
    return new SortConnectionPresenter(sorting);
  }

  @Override
  protected void setupViews(@NonNull View rootview) {
    super.setupViews(rootview);
    sortingContainer = rootview.findViewById(R.id.sortconnection_option_container);
    applyButton = rootview.findViewById(R.id.sortconnection_apply);
    applyButton.setOnClickListener(new ViewUtils.ThrottledClickListener() {
      @Override
      protected void onThrottledClick(View v) {
        presenter.applySorting();
      }
    });
  }

  @Override
  protected void onToolbarReady(@NonNull Toolbar toolbar) {
    super.onToolbarReady(toolbar);
    toolbar.setTitle(R.string.sortconnection_title);
    toolbar.showExitIcon();
  }

  @Override
  public void showSortings(@NonNull List<SortConnectionViewModel> sortings) {
    // Rendering before setupViews has found the container does nothing.
    if (sortingContainer == null) return;
    LayoutInflater inflater = LayoutInflater.from(sortingContainer.getContext());
    int index = 0;
    for (SortConnectionViewModel sorting : sortings) {
      // Existing rows are reused by position. getChildAt returns null past the last child, so
      // missing rows are inflated and appended. With 4 options and 2 existing rows, rows 0–1 are
      // reused and rows 2–3 are created.
      CheckedTextView itemView = (CheckedTextView) sortingContainer.getChildAt(index++);
      if (itemView == null) {
        itemView = (CheckedTextView) inflater.inflate(R.layout.view_holder_sort_connection_item, sortingContainer, false);
        sortingContainer.addView(itemView);
      }
      itemView.setText(sorting.getTitleResId());
      itemView.setChecked(sorting.getSelected());
      // The tag carries the view model so onClick can tell which option was tapped.
      itemView.setTag(sorting);

      itemView.setOnClickListener(this);
    }

    // remove extra views (if any)
    int extraViews = sortingContainer.getChildCount() - index;
    while (extraViews > 0) {
      sortingContainer.removeViewAt(sortingContainer.getChildCount() - 1);
      extraViews--;
    }
  }

  @Override
  public void setApplyEnabled(boolean enabled) {
    applyButton.setEnabled(enabled);
  }

  @Override
  public void onSortingApplied(ConnectionSorting sorting) {
    Object listener = getTargetController();
    // The sorting is forwarded only when the target controller implements SortingAppliedListener.
    // The keyboard is hidden only in that case.
    if (listener instanceof SortingAppliedListener) {
      ((SortingAppliedListener) getTargetController()).onSortingApplied(sorting);
      hideKeyboard();
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks on views without a view-model tag are ignored.
    if (v.getTag() instanceof SortConnectionViewModel) {
      presenter.onSortingSelected((SortConnectionViewModel) v.getTag());
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.controller_sort_connection;
  }

  public interface SortingAppliedListener {
    void onSortingApplied(ConnectionSorting sorting);
  }
}
