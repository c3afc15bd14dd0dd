/*
 * Lists what the dashboard presenter can ask of its screen on top of BaseView: push drawer,
 * balance, add-on, MRO and interactive-message data, open dialogs, and switch loading, footer and
 * scroll behaviour. DashboardController implements it by passing each call to its drawer, details
 * holder or list adapters.
 */
package nz.co.quanelin.twodegrees.ui.dashboard

import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.models.Customer
import nz.co.quanelin.twodegrees.models.InteractiveMessage
import nz.co.quanelin.twodegrees.models.MroDetails
import nz.co.quanelin.twodegrees.models.view.Account
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.Balance
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.widget.BannerState

interface DashboardView : BaseView {

    /**
     * Pairs with setFooterVisible. The controller adds its scroll listener here and removes it
     * only when the footer is hidden.
     */
    fun registerScrollListener()

    fun showWhatsNew()

    fun showEmptyState()

	/**
	 * selectedAccountId may be null. The controller passes it to the drawer unchanged.
	 */
	fun updateDrawer(fullName: String, connectionId: String, formattedMsisdn: String,
            accounts: List<Account>, selectedAccountId: String?, appState: AppState)
    fun setAddOns(addOnList: List<AddOn>, isFreeAddOnAvailable: Boolean, isHNZImsi: Boolean, customer: Customer)
	fun showInteractiveMessage(message: InteractiveMessage?, interactionToken: String?)
    fun showMroDetails(mroDetails: MroDetails)
    fun showBalanceDetails(connectionDetails: ConnectionDetails, balanceDetails: Balance, dialClickable: Boolean)
    fun updateBalances(bannerState: BannerState, rechargeBannerText: String, shouldDisbleRecharge: Boolean, paymentBarText: String?,
			dataBalance: Balance?, commsBalance: Balance?, overallBalance: Balance?, rollover: List<Balance>)
	fun setToolbarTitle(titleText: String)
    fun setFooterVisible(visible: Boolean)
	fun setDetailsLoading(loading: Boolean)
}
