package nz.co.quanelin.twodegrees.ui.common;

/**
 * Implemented by views that can be refreshed by pull to refresh.
 */
public interface PullToRefreshAware {

    /**
     * Invoked when a pull-to-refresh gesture is made on the implementing view.
     */
    void onRefresh();
}
