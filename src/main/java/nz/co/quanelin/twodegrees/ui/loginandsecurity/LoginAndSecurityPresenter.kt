/*
 * Keeps the login and security screen in step with appState. refresh runs on attach and after a
 * broadband logout; it sets the switch and either hides the broadband section or fills it with
 * login or logout text. Changing remember-me stores the flag and tracks an analytics event. The
 * broadband button either clears the broadband credential or opens broadband login.
 */
package nz.co.quanelin.twodegrees.ui.loginandsecurity

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute

class LoginAndSecurityPresenter : BasePresenter<LoginAndSecurityView>() {

    override fun onAttach() {
        super.onAttach()

        // Refreshing on every attach makes the switch and broadband section match appState when
        // the view appears.
        refresh()
    }

    fun onRememberMeChanged(rememberMe: Boolean) {
        appState.setRememberMe(rememberMe)
        // The flag is set first, so the credential and session are written back after the new
        // remember-me value is stored.
        appState.setEmailCredential(appState.getEmailCredential())
        appState.setSession(appState.getSession())

        App.getInstance().analyticsTracker.also {
            it.trackEvent(if (rememberMe) AnalyticsTracker.Event.REMEMBER_ME_ENABLED else AnalyticsTracker.Event.REMEMBER_ME_DISABLED)
        }
    }

    fun onBroadbandButtonClicked() {
        // Log out when logged in to broadband, else open the broadband login
        if (appState.isBroadbandLoggedIn()) {
            App.getInstance().analyticsTracker.also {
                it.trackEvent(AnalyticsTracker.Event.LOGIN_AND_SECURITY_BROADBAND_LOG_OUT_CLICKED)
            }

            // The credential is cleared before refresh so refresh sees a logged-out state and
            // shows the login texts.
            appState.clearBroadbandCredential()
            refresh()
        } else {
            view?.navigateWithArgs(NavRoute.BroadbandLogin, BroadbandLoginController.withUrl("https://secure.isp.example/summary", createPostpayBundle()))
        }
    }

    private fun refresh() {
        view?.setRememberMeChecked(appState.shouldRememberMe())

        // Business accounts never see the broadband section.
        appState.customer.isBusinessAccount().let {
            if (it) {
                view?.hideBroadbandSection()
            } else {
                val bodyRes: Int
                val buttonRes: Int

                // For example, when logged in to broadband the section offers logout texts;
                // otherwise it offers login texts.
                if (appState.isBroadbandLoggedIn()) {
                    bodyRes = R.string.loginAndSecurity_broadband_body_logout
                    buttonRes = R.string.loginAndSecurity_broadband_button_logout
                } else {
                    bodyRes = R.string.loginAndSecurity_broadband_body_login
                    buttonRes = R.string.loginAndSecurity_broadband_button_login
                }

                view?.showBroadbandSection(bodyRes, buttonRes)
            }
        }
    }

}
