/*
 * Fetches details for one connection each time it is attached and passes the plan name, the
 * description and two flags to the view. It also handles the two navigation actions. The request
 * is registered with DisposableRegistry under this presenter, and its result is observed on the
 * main thread. Loading is shown on subscribe and hidden when the stream ends. The billing profile
 * and the change-plan flag come from appState.customer, not from the fetched details.
 */
package nz.co.quanelin.twodegrees.ui.settings.plansummary

import android.os.Bundle
import com.welveza.android.disposable.DisposableRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.web.WebContainerController

class PlanSummaryPresenter(
    connectionId: String?
) : BasePresenter<PlanSummaryView>() {

    /**
     * A null argument falls back to the customer's connection id, and that value is used both for
     * the fetch and for ChangePlan navigation.
     */
    private val connectionId = connectionId ?: appState.customer.connectionId

    override fun onAttach() {
        super.onAttach()

        // This runs on every attach, so reattaching fetches the details again.
        DisposableRegistry.attach(
            this,
            App.getInstance().customerBroker
                .fetchConnectionDetails(connectionId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }
                .doFinally { hideLoading() }
                .subscribe { details, error -> handleDetails(details, error) }
        )
    }

    private fun showLoading() {
        view?.setProgressVisible(true)
    }

    private fun hideLoading() {
        view?.setProgressVisible(false)
    }

    private fun handleDetails(details: ConnectionDetails?, throwable: Throwable?) {
        val customer = appState.customer
        val billing = customer.billingProfile
        // Nothing is shown if either the details or the billing profile is missing. The error
        // handler runs only when a throwable was delivered.
        if (details == null || billing == null) {
            if (throwable != null) ErrorHandler.handle(throwable, view)
        } else {
            view?.showPlan(
                plan = details.planName ?: "",
                planDetails = details.planDescription ?: "",
                canChangePlan = customer.canChangePlan(),
                noDirectPayment = billing.isNoDirectPayment
            )
        }
    }

    fun onViewPlansClicked() {
        val bundle = Bundle()
        // The ChangePlan route receives the resolved id under the key "connectionId".
        bundle.putString("connectionId", connectionId)
        view?.navigateWithArgs(NavRoute.ChangePlan, bundle)
    }

    fun onNoAutomaticPaymentClicked() {
        // Opens the web container with the automatic-payment page title, a fixed login page
        // address and 0 as the third argument.
        view?.navigateWithArgs(
            NavRoute.WebContainer, WebContainerController.createArguments(
                resources.getString(R.string.web_pageTitle_automaticPayment),
                "https://www.carrier.example/common/login/login.jsp",
                0
            )
        )
    }
}
