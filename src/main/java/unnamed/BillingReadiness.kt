/*
 * Billing is ready only for an owner with an active profile whose billAccessible is true; a
 * missing profile gives false.
 */
package unnamed

import nz.co.quanelin.twodegrees.AppState

object BillingReadiness {
    fun isBillingReady(appState: AppState): Boolean {
        return appState.customer.isBillingProfileActive() && appState.customer.isOwner() &&
                appState.customer.billingProfile?.billAccessible == true
    }
}
