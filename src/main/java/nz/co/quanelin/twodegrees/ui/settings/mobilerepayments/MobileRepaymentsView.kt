/*
 * View contract for the repayments presenter, combining BaseView with BaseRecyclerView.
 */
package nz.co.quanelin.twodegrees.ui.settings.mobilerepayments

import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView

interface MobileRepaymentsView : BaseView, BaseRecyclerView {
}
