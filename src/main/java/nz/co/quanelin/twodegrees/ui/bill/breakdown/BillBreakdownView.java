/*
 * Contract for the bill breakdown screens, joining the base, transaction-details and recycler view
 * contracts; Section is an empty annotation.
 */
package nz.co.quanelin.twodegrees.ui.bill.breakdown;

import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.billspend.TransactionDetailsAwareView;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView;

interface BillBreakdownView extends BaseView, TransactionDetailsAwareView, BaseRecyclerView {

    @interface Section {}
}
