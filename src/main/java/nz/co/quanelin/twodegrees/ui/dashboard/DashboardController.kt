/*
 * Drives the dashboard screen: one RecyclerView whose composite adapter stacks a fixed
 * current-details holder with the MRO tile, other-balance, sharing, change-plan and add-on
 * adapters, inside a pull-to-refresh layout and a navigation drawer. The presenter pushes data in
 * through the DashboardView methods, and each one is passed on to the matching holder or adapter.
 * Taps come back through the callback interfaces and mostly go straight to one presenter method.
 * The holder and adapter fields are set only in setupViews. The RN_BIG_BOY toggle and
 * hasInterceptor() decide where the large loading view is used and when the drawer is wired.
 */
package nz.co.quanelin.twodegrees.ui.dashboard

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.adapter.CompositeAdapter
import com.welveza.android.util2.ViewUtils
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.Customer
import nz.co.quanelin.twodegrees.models.InteractiveMessage
import nz.co.quanelin.twodegrees.models.MroDetails
import nz.co.quanelin.twodegrees.models.view.Account
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.Balance
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.models.view.DrawerItem
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.BottomOffsetDecoration
import nz.co.quanelin.twodegrees.ui.dashboard.adapter.ChangePlanAdapter
import nz.co.quanelin.twodegrees.ui.dashboard.adapter.CurrentAddOnsAdapter
import nz.co.quanelin.twodegrees.ui.dashboard.adapter.OtherBalanceAdapter
import nz.co.quanelin.twodegrees.ui.dashboard.adapter.SharingAdapter
import nz.co.quanelin.twodegrees.ui.dashboard.drawer.DrawerView
import nz.co.quanelin.twodegrees.ui.dashboard.view.CurrentDetailsView
import nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancebar.RemainingBalanceBarView
import nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial.RemainingBalanceDialView
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController
import nz.co.quanelin.twodegrees.ui.mro.MroTileAdapter
import nz.co.quanelin.twodegrees.ui.whatsnew.walkthrough.WhatsNewController
import nz.co.quanelin.twodegrees.ui.widget.BannerState
import nz.co.quanelin.twodegrees.ui.widget.FooterContainer
import nz.co.quanelin.twodegrees.ui.widget.HighlightDialog
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class DashboardController(args: Bundle) : BaseController<DashboardPresenter>(args),
		BalanceDetailsDialogController.BalanceDetailsDialogListener, DashboardView,
        ChangePlanAdapter.Callbacks, CurrentAddOnsAdapter.Callbacks, SharingAdapter.Callbacks,
        DrawerView.Callbacks, CurrentDetailsView.Callbacks, WhatsNewController.Callbacks, HighlightDialog.Callbacks {

    /**
     * When the content scrolls up (positive dy), any running refresh in the presenter is stopped.
     * registerScrollListener adds this listener and setFooterVisible(false) removes it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			if (dy > 0) {
                presenter.stopRefresh()
            }
        }
    }

    override fun createPresenter(bundle: Bundle?) = DashboardPresenter()

    override fun getScreen(): AnalyticsTracker.Screen = AnalyticsTracker.Screen.DASHBOARD

    /**
     * Large loading overlay, created on every setupViews call but added to the view tree only when
     * the toggle is on or there is no interceptor. Those are the same cases in which
     * setProgressVisible drives it instead of super.
     */
    private var loadingView: LargeLoadingView? = null

	override fun setupViews(view: View) {
		super.setupViews(view)
		val drawerLayout = view.findViewById<DrawerLayout>(R.id.dashboard_drawerLayout)!!
		val drawer = view.findViewById<DrawerView>(R.id.dashboard_drawer)!!
		val componentsList = view.findViewById<RecyclerView>(R.id.dashboard_componentsList)!!
		val refreshLayout = view.findViewById<PtrFrameLayout>(R.id.dashboard_refreshLayout)!!
		loadingView = LargeLoadingView.create(view.context)
		// There are three cases. With the toggle on, the overlay is added here and the drawer is
		// wired further down. With the toggle off and no interceptor, the overlay is added and the
		// drawer is wired now. Otherwise the overlay stays out of the view tree.
		if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
			(view as ViewGroup).addView(loadingView)
		} else if (!hasInterceptor()) {
			(view as ViewGroup).addView(loadingView)
			drawerLayout.addDrawerListener(drawer)
			drawerLayout.setOnTouchListener(drawer)
			drawer.bringToFront()
			drawer.setCallback(this)
		} else {
			// This path leaves the drawer unwired, so it must stay locked; the menu home button
			// still calls openDrawer on it.
			drawerLayout.setDrawerLockMode(1)
		}

		val adapter = CompositeAdapter(false)
		componentsList.setAdapter(adapter)
		componentsList.addItemDecoration(BottomOffsetDecoration(view.context))
		// A pool size of zero keeps no recycled views of the current-details type for reuse. That
		// type is served by the one static holder registered below.
		componentsList.recycledViewPool.setMaxRecycledViews(R.id.viewType_currentDetails, 0)

		// The holder is kept in a field because updateBalances, showInteractiveMessage and
		// setDetailsLoading write to it directly rather than through the adapter.
		currentDetailsHolder = CurrentDetailsView.CurrentDetailsViewHolder(view.context)
		adapter.addStaticViewHolder(R.id.viewType_currentDetails, currentDetailsHolder)

        mroTileAdapter = MroTileAdapter()
        adapter.addAdapter(mroTileAdapter)

		otherBalanceAdapter = OtherBalanceAdapter(view.context)
		adapter.addAdapter(otherBalanceAdapter)

        sharingAdapter = SharingAdapter(view.context)
        adapter.addAdapter(sharingAdapter)

        changePlanAdapter = ChangePlanAdapter(view.context)
        adapter.addAdapter(changePlanAdapter)

        currentAddOnsAdapter = CurrentAddOnsAdapter(view.context)
        adapter.addAdapter(currentAddOnsAdapter)

        //Set up the drawer
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            drawerLayout.addDrawerListener(drawer)
            drawerLayout.setOnTouchListener(drawer)
            drawer.bringToFront()
            drawer.setCallback(this)
        }

		// This local SmallLoadingView shadows the loadingView field and serves only as the
		// pull-to-refresh header. The field still holds the large overlay that setProgressVisible
		// uses.
		val loadingView = SmallLoadingView(view.context)
		refreshLayout.setHeaderView(loadingView)
		refreshLayout.addPtrUIHandler(loadingView)
        refreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull is allowed only while the details holder sits exactly at y = 0, that is,
                // with the list at its top. If the holder is null the comparison is null == 0f,
                // which is false, so no refresh starts.
                return currentDetailsHolder?.itemView?.y == 0f
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                presenter.stopRefresh()
                // stopRefresh runs on every pull. The presenter refresh is skipped for an
                // automatic refresh.
                if (!frame.isAutoRefresh) {
                    presenter.refresh()
                }
            }
        })

        //Register ourselves as callbacks
		currentDetailsHolder?.setCallbacks(this)
		// These callbacks are set once all adapters exist. The MRO tile adapter gets its click
		// handler later, in showMroDetails, and the other-balance adapter gets no callback here.
		currentAddOnsAdapter?.setCallbacks(this)
		sharingAdapter?.setCallbacks(this)
		changePlanAdapter?.setCallbacks(this)
	}

    override fun detachView(view: View) {
        super.detachView(view)
        // Closes the drawer without animation on detach. routeTo and showAlertDialog also close it
        // before leaving or covering the screen.
        onCloseRequested(false)
    }

    override fun onToolbarReady(toolbar: Toolbar) {
		toolbar.setTitle(resources?.getString(R.string.dashboard_title_placeholderName))
        toolbar.setHomeAsCustom(R.drawable.ic_menu)
		toolbar.setHomeContentDescription(R.string.menu)
	}

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dashboard, menu)
        // When the data clock is hidden its item is removed, so onOptionsItemSelected never
        // receives action_data_clock in that state.
        if (App.getInstance().appState.isDataClockHidden) {
            menu.removeItem(R.id.action_data_clock)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When ViewUtils rejects the click, the event still counts as handled (true), so neither
        // the drawer nor super sees it.
        if (!ViewUtils.canClick()) return true

        return when (item.itemId) {
            android.R.id.home -> {
                // The drawer layout is looked up by id on each tap. If the view is gone, the
                // null-checked call does nothing and true is still returned.
                view?.findViewById<DrawerLayout>(R.id.dashboard_drawerLayout)?.openDrawer(GravityCompat.START)
                true
            }
            R.id.action_data_clock -> {
                presenter.navigateToDataClock()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With the flag on, progress always goes to the large loading view and never to super. When
     * hiding, the refresh layout's refreshComplete() runs before the loading view changes, on every
     * path.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (visible) {
                loadingView?.setLoading(true)
            } else {
                view?.findViewById<PtrFrameLayout>(R.id.dashboard_refreshLayout)?.refreshComplete()
                loadingView?.setLoading(false)
            }
            return
        }

        // With the toggle off, hiding still ends the pull-to-refresh animation first. Progress
        // then goes to super when an interceptor exists (the overlay was never added then), or to
        // the overlay otherwise.
        if (!visible) {
            view?.findViewById<PtrFrameLayout>(R.id.dashboard_refreshLayout)?.refreshComplete()
        }
        if (hasInterceptor()) {
            super.setProgressVisible(visible)
        } else {
            loadingView?.setLoading(visible)
        }
    }

    override fun routeTo(nav: NavRoute, bundle: Bundle?, event: AnalyticsTracker.Event?) {
        onCloseRequested(false)
        super.routeTo(nav, bundle, event)
    }

	override fun showAlertDialog(params: AlertDialogController.Builder) {
        onCloseRequested(false)
        super.showAlertDialog(params)
    }

    override fun onCommsBarClicked(view: RemainingBalanceBarView) {
        presenter.onBenefitDetailsRequested(view.getType())
    }

    override fun onDataClicked(view: RemainingBalanceDialView) {
        // onDialTypeSelected reaches the same presenter call, passing a balance type string
        // instead of reading it from a view.
        presenter.openBenefitAddOns(view.getType())
    }

    override fun onUsageClicked() {
        presenter.openUsage()
    }

    override fun onTopUpClicked() {
        presenter.onTopUpRequested()
    }

    override fun onSpendHistoryClicked() {
		presenter.openSpendTransactions()
    }

    override fun onBannerClicked(bannerState: BannerState) {
        // The banner state is ignored, so every banner tap opens spend history.
        presenter.openSpendHistory()
    }

    override fun onAddOnsButtonClicked() {
        presenter.openAddOns()
    }

    override fun onChangePlanClicked() {
        presenter.openYourPlans()
    }

    override fun onAddOnSelected(addOn: AddOn) {
        presenter.openStopAddOn(addOn)
    }

    override fun onRoamingExperienceClicked() {
        presenter.openSpendControl()
    }

    override fun onConnectionSelected(accountId: String, msisdn: String) {
        presenter.selectConnection(accountId, msisdn)
    }

    override fun onDrawerItemSelected(drawerItem: DrawerItem) {
        presenter.onDrawerItemSelected(drawerItem)
    }

    override fun onCloseRequested(animate: Boolean) {
        // animate is passed straight to closeDrawer. The calls inside this controller all pass
        // false.
        view?.findViewById<DrawerLayout>(R.id.dashboard_drawerLayout)?.closeDrawer(GravityCompat.START, animate)
    }

    override fun onDialTypeSelected(balanceType: String) {
        presenter.openBenefitAddOns(balanceType)
    }

    override fun onManageSharingClicked() {
        // Unlike most taps, this one records its analytics event and navigates directly, without
        // going through the presenter.
        App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.SHARING_DASHBOARD_LINK)
        navigateTo(NavRoute.Sharing)
    }

    override fun onHighlightDismissed() {
        presenter.resumeDeferredMessages()
    }

    //View methods:

    private var currentDetailsHolder: CurrentDetailsView.CurrentDetailsViewHolder? = null
	/**
	 * These fields stay null until setupViews runs. Every use goes through ?., so presenter calls
	 * that arrive earlier change nothing.
	 */
	private var otherBalanceAdapter: OtherBalanceAdapter? = null
    private var sharingAdapter: SharingAdapter? = null
    private var changePlanAdapter: ChangePlanAdapter? = null
    private var currentAddOnsAdapter: CurrentAddOnsAdapter? = null
    private var mroTileAdapter: MroTileAdapter? = null

    override fun setToolbarTitle(title: String) {
        (findView<Toolbar>(R.id.toolbar)).setTitleText(title, true)
    }

	override fun updateDrawer(fullName: String, connectionId: String, msisdn: String, accounts: List<Account>, defaultAccountId: String?, state: AppState) {
        view?.findViewById<DrawerView>(R.id.dashboard_drawer)?.bind(fullName, connectionId, msisdn, accounts, defaultAccountId, state)
    }

    override fun updateBalances(bannerState: BannerState, bannerValue: String, shouldDisbleRecharge: Boolean, paymentBarText: String?, dataBalance: Balance?, commsBalance: Balance?, overallBalance: Balance?, otherBalances: List<Balance>) {
        // The banner, the recharge flag and the three dial balances go to the details holder.
        // paymentBarText goes to the sharing adapter, and the remaining balance list goes to the
        // other-balance adapter.
        currentDetailsHolder?.update(bannerState, bannerValue, shouldDisbleRecharge, dataBalance, commsBalance, overallBalance)
		sharingAdapter?.setSharingText(paymentBarText)
		otherBalanceAdapter?.setBalances(otherBalances)
    }

	override fun showInteractiveMessage(message: InteractiveMessage?, interactionToken: String?) {
		currentDetailsHolder?.showInteractiveMessage(message, interactionToken)
	}

    override fun onInteractiveMessageFinished() {
        //Do Nothing
    }

	override fun setAddOns(addOns: List<AddOn>, isFreeAddOnAvailable: Boolean, isHNZImsi: Boolean, customer: Customer) {
        currentAddOnsAdapter?.updateData(addOns, isFreeAddOnAvailable, isHNZImsi, customer)
    }

    override fun showBalanceDetails(connectionDetails: ConnectionDetails, balanceDetails: Balance, dialClickable: Boolean) {
        // The dialog is cancelable, and its terms text comes from the balance's own footer. It is
        // shown with this controller passed in.
        BalanceDetailsDialogController.Builder()
                .setDialClickable(dialClickable)
                .setPlanDetails(connectionDetails)
                .setBalanceDetails(balanceDetails)
                .setTermsConditionsText(balanceDetails.getFooter())
				.setCancelable(true)
                .show(this)
    }

    override fun registerScrollListener() {
        view?.findViewById<RecyclerView>(R.id.dashboard_componentsList)?.addOnScrollListener(scrollListener)
    }

    override fun setFooterVisible(visible: Boolean) {
        // Hiding the footer also removes the scroll listener, so scrolling stops no refreshes
        // until registerScrollListener adds the listener again.
        if (!visible) view?.findViewById<RecyclerView>(R.id.dashboard_componentsList)?.removeOnScrollListener(scrollListener)
        view?.findViewById<FooterContainer>(R.id.containerWithFooter)?.setScrollHintVisible(visible)
    }

    override fun showEmptyState() {

	}

    override fun showWhatsNew() {
        // A new walkthrough is shown only when no controller with this tag is on the router.
        // Repeated calls while one is present do nothing.
        if (router.getControllerWithTag("DIALOG_TAG_WHATS_NEW") == null) {
            WhatsNewController.Builder().show(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.controller_dashboard

    override fun setDetailsLoading(loading: Boolean) {
        // The loading flag is handed to the details holder as its notification state.
        currentDetailsHolder?.setNotification(loading)
    }

    override fun showMroDetails(mroDetails: MroDetails) {
        mroTileAdapter?.apply {
            setMroDetails(mroDetails)
            // The click handler is set again on each call. A tap records the dashboard-tile
            // analytics event, then navigates to the interest-free phone route.
            setClickCallback {
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.INTEREST_FREE_PHONE_CLICKED_VIA_DASHBOARD_TILE)
                navigateTo(NavRoute.InterestFreePhone)
            }
        }

	}
}
