/*
 * Base for screens that show a list of ViewModelItem in a RecyclerView. The subclass supplies the
 * adapter in the constructor. setupViews wires the recycler to that adapter. When the presenter
 * implements PullToRefreshAware, the refreshable layout is used and its PtrFrameLayout is
 * configured. A user pull calls presenter.onRefresh and starts the header spinner, and the
 * completion hook stops the spinner and calls resume().
 */
package nz.co.quanelin.twodegrees.ui.common.recycler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.PullToRefreshAware;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.LoadingViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public abstract class BaseRecyclerController<P extends BasePresenter> extends BaseController<P> implements BaseRecyclerView {

  protected LargeLoadingView largeLoadingView;
  protected RecyclerView recyclerView;

  protected ViewModelItemAdapter adapter;

  protected BaseRecyclerController(Bundle args) {
    super(args);
    // createAdapter runs inside this constructor, before subclass field initializers run, so
    // implementations must not depend on their own instance fields.
    adapter = createAdapter();
  }

  @Override
  protected void onToolbarReady(@NonNull Toolbar toolbar) {
    super.onToolbarReady(toolbar);
    toolbar.showBackIcon();
    toolbar.setTitle(getTitleResId());
  }

  protected abstract @StringRes int getTitleResId();

  @Override
  protected int getLayoutId() {
    // The layout follows the presenter's type. Only the refreshable layout is expected to contain
    // the R.id.ptr frame that setupViews looks for.
    return isRefreshable()
        ? R.layout.controller_with_recycler_refreshable
        : R.layout.controller_with_recycler;
  }

  @Override
  protected void setupViews(@NonNull View rootview) {
    super.setupViews(rootview);

    largeLoadingView = rootview.findViewById(R.id.largeLoadingView);
    recyclerView = rootview.findViewById(R.id.recyclerView);
    // Declares that adapter changes do not change the RecyclerView's own size.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(createLayoutManager());
    recyclerView.setAdapter(adapter);

    // if the layout instrumented using PtrFrameLayout
    PtrFrameLayout ptrFrameLayout = rootview.findViewById(R.id.ptr);
    // Non-refreshable layouts have no ptr frame, so setup ends here.
    if (ptrFrameLayout == null) {
      return;
    }

    // basic setup
    ptrFrameLayout.setDurationToClose(500);
    ptrFrameLayout.setDurationToCloseHeader(1000);
    ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    ptrFrameLayout.setPullToRefresh(false);
    ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1);
    ptrFrameLayout.setResistance(1.7f);

    // attach the loading header
    View header = LayoutInflater.from(rootview.getContext())
        .inflate(R.layout.ptr_transactions_header, ptrFrameLayout, false);
    ptrFrameLayout.setHeaderView(header);
    // Looked up after setHeaderView, so the header's spinner is found inside the frame.
    final SmallLoadingView loadingView = ptrFrameLayout.findViewById(R.id.ptr_transactions_header_loading);
    // Runs when a refresh completes: it stops the spinner and calls resume().
    ptrFrameLayout.setRefreshCompleteHook(new PtrUIHandlerHook() {
      @Override
      public void run() {
        loadingView.setLoading(false);
        resume();
      }
    });
    ptrFrameLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when adapter item 0 sits exactly at the top; if item 3 is the
        // topmost child, it returns false. An empty list has no child and allows the pull. A
        // LoadingViewHolder at the top blocks it.
        View topView = recyclerView.getChildAt(0);
        RecyclerView.ViewHolder viewHolder = topView == null ? null : recyclerView.getChildViewHolder(topView);
        if (viewHolder != null) {
          if (viewHolder.getAdapterPosition() == 0 && viewHolder.itemView.getTop() == 0) {
            // on the top
          } else {
            return false;
          }
        }

        //noinspection RedundantIfStatement
        if (viewHolder instanceof LoadingViewHolder) {
          return false;
        }

        return true;
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Only non-auto refreshes go to the presenter. The cast relies on this frame existing only
        // in the layout chosen when the presenter is PullToRefreshAware.
        if (!frame.isAutoRefresh()) {
          // refresh through the presenter unless this is an auto refresh
          ((PullToRefreshAware) presenter).onRefresh();
        }
        loadingView.setLoading(true);
      }
    });
  }

  @Override
  public void setProgressVisible(boolean visible) {
    // With Feature.RN_BIG_BOY enabled and an interceptor present, the base class shows progress.
    // Otherwise the large loading view does.
    if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && hasInterceptor()) {
      super.setProgressVisible(visible);
    } else {
      largeLoadingView.setLoading(visible);
    }
  }

  @Override
  public void showItems(@NonNull List<ViewModelItem> items) {
    adapter.setItems(items);
  }

  /**
   * Defaults to a vertical linear list. It is called from setupViews after recyclerView is
   * assigned.
   */
  protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(recyclerView.getContext());
  }

  protected abstract ViewModelItemAdapter createAdapter();

  private boolean isRefreshable() {
    return presenter instanceof PullToRefreshAware;
  }
}
