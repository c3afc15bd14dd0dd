package nz.co.quanelin.twodegrees.error

import android.os.Bundle
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.NavRoute

object ErrorHandler {

    /**
     * Handle a throwable by using a default strategy to show an error, but giving the handler's caller an opportunity
     * to take other actions based on the error contents.
     */
    @JvmOverloads
    fun handle(throwable: Throwable, uiHost: BaseView?, handler: ((Error) -> Boolean)? = null) {
        // A handler returning true stops everything below, including the once-per-day maintenance
        // bookkeeping.
        val error = ErrorFactory.create(throwable)

        // If we have a handler and it has dealt with the error, do nothing else
        if (handler?.invoke(error) == true) return

        // Handle some specific cases first; if we don't match any of them, the default action is to show the error
        when (error.code) {
            // Empty errors shouldn't be shown in the UI - do nothing instead
            "err_empty" -> {
            }

            // MSISDN removal - navigate to the account selector outside of the login flow
            "err_msisdnRemoved" -> {
                uiHost?.navigateWithArgs(NavRoute.AccountSelector, Bundle().apply { putBoolean("isLoginFlow", false) })
            }

            // If the maintenance error is non-halting, show it only once per day
            "err_serverMaintenance_nonHalting" -> App.getInstance().appState?.let { appState ->
                if (!appState.isMaintenanceMessageDaySet()) {
                    // The day is recorded before showing, even when uiHost is null, so it counts
                    // as used either way. A null appState drops the error entirely.
                    appState.saveMaintenanceMessageDay()
                    uiHost?.showError(error = error)
                }
            }

            // Default behaviour - show the error
            else -> uiHost?.showError(error = error)
        }
    }

}
