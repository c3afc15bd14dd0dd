/*
 * Concrete breakdown screen for the last bill. An optional "selConn" argument is handed to
 * LastBillBreakdownPresenter and also selects the analytics screen. Sort and filter callbacks are
 * forwarded to that presenter.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import android.os.Bundle;

import com.welveza.android.util2.StringUtils;

import java.util.List;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.models.FilterItem;
import nz.co.quanelin.twodegrees.ui.common.billspend.sort.ConnectionSorting;
import nz.co.quanelin.twodegrees.ui.common.billspend.sort.SortConnectionController;
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController;
import nz.co.quanelin.twodegrees.ui.filter.FilterController;

public class LastBillBreakdownController extends BillBreakdownController
        implements LastBillBreakdownView, SortConnectionController.SortingAppliedListener, FilterController.Callbacks {

    public LastBillBreakdownController(Bundle arguments) {
        super(arguments);
    }

    @Override
    protected LastBillBreakdownPresenter createPresenter(Bundle arguments) {
        // Null arguments give a null connection, the same as a bundle without a "selConn" entry.
        return new LastBillBreakdownPresenter(arguments != null ? arguments.getString("selConn") : null);
    }

    @Override
    public AlertDialogController.Builder createInfoDialog(FilterItem forItem) {
        // No info dialog for the breakdown
        return null;
    }

    /**
     * The cast is needed because the raw superclass types presenter loosely; it holds whatever
     * createPresenter returned.
     */
    @Override
    public void onSortingApplied(ConnectionSorting sorting) {
        ((LastBillBreakdownPresenter) presenter).onSortChanged(sorting);
    }

    @Override
    public void onFiltersSelected(final List<FilterItem> selectedItems) {
        ((LastBillBreakdownPresenter) presenter).applyFilters(selectedItems);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        // A non-empty "selConn" reports the connection charges screen; otherwise the whole last
        // bill screen is reported.
        return StringUtils.isNotEmpty(getArgs().getString("selConn")) ? AnalyticsTracker.Screen.BILL_LAST_CONNECTION_CHARGES : AnalyticsTracker.Screen.BILL_LAST_BILL;
    }
}
