/*
 * Screen contract for the bill summary: beyond BaseView, it only displays a finished
 * BillViewModel.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import androidx.annotation.NonNull;

import nz.co.quanelin.twodegrees.ui.common.BaseView;

@SuppressWarnings("WeakerAccess")
interface BillSummaryView extends BaseView {

    void showBillViewModel(@NonNull final BillViewModel billViewModel);

}
