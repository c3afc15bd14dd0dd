package unnamed

import nz.co.quanelin.twodegrees.AppState

object BillingReadiness {
    fun isBillingReady(appState: AppState): Boolean {
        // A missing billing profile counts as not ready.
        return appState.customer.isBillingEnabled() && !appState.customer.isReadOnly() &&
                appState.customer.billingProfileDto()?.isBillAccessible() == true
    }
}
