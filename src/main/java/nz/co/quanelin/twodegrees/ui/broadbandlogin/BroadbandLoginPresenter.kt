package nz.co.quanelin.twodegrees.ui.broadbandlogin

import android.content.Context
import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.util2.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.Credential
import nz.co.quanelin.twodegrees.models.view.InfoComponent
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.info.InfoController
import nz.co.quanelin.twodegrees.ui.sessionloginweb.SessionLoginWebController
import nz.co.quanelin.twodegrees.ui.web.WebContainerController
import nz.co.quanelin.twodegrees.utils.isNotEmpty

/**
 * Holds business logic for the broadband login form.
 * @param url A URL string of the broadband page opened after login.
 */
class BroadbandLoginPresenter(private val url: String) : BasePresenter<BroadbandLoginView>() {
    //// INTERNAL VARIABLES

    // Whether currently using a Credential that was just loaded from the AppState
    private var usingStoredCredentials = false

    private var email: String = ""
    private var password: String = ""

    //// PUBLIC METHODS

    override fun onAttach() {
        super.onAttach()

        // With a stored credential, the form is locked and login starts at once; the loaded values
        // are still pushed to the fields below.
        if (appState.isBroadbandLoggedIn) {
            // There is a broadband Credential in app storage, so attempt to log in using it
            view?.setFormEnabled(false)
            view?.setProgressVisible(true)

            val credential = appState.broadbandCredential
            val context: Context = App.getInstance()
            email = credential.getDecryptedEmail(context, appState.preferences)
            password = credential.getDecryptedPassword(context, appState.preferences)
            // Marks the loaded credential so a successful login doesn't save it again, and an
            // unauthorised error clears it from storage.
            usingStoredCredentials = true

            // Begin auth
            login()
        }

        // Call view to update values
        view?.setEmail(email)
        // Runs on every attach, so the fields always show the presenter's values, which are empty
        // strings when nothing was stored or typed.
        view?.setPassword(password)
    }

    fun onUsernameChanged(username: String) {
        email = username
        // Email needs a non-whitespace character, but any non-empty password counts, so a password
        // of only spaces still enables login.
        view?.setLoginEnabled(isNotBlank(username) && password.isNotEmpty())
        view?.setEmailError(null)
    }

    fun onPasswordChanged(password: String) {
        this.password = password
        view?.setLoginEnabled(isNotBlank(email) && password.isNotEmpty())
        view?.setEmailError(null)
    }

    fun onUsernameFocusChanged(focused: Boolean) {
        // The field is marked invalid only when focus leaves a blank field; regaining focus clears
        // the mark.
        view?.setEmailInvalid(!focused && !isNotBlank(email))
        view?.setEmailError(null)
    }

    fun onPasswordFocusChanged(focused: Boolean) {
        view?.setPasswordInvalid(!focused && !password.isNotEmpty())
        view?.setEmailError(null)
    }

    /**
     * Logs user into account and tracks analytics.
     *
     * Called when tapping "Log in" button.
     */
    fun onLoginClicked() {
        val tracker = App.getInstance().analyticsTracker
        tracker.trackEvent(AnalyticsTracker.Event.BROADBAND_LOGIN_CLICKED)

        login()
    }

    /**
     * Navigates to "Forgot password" Web view.
     *
     * Called when tapping "Forgot password" button.
     */
    fun onForgotPasswordClicked() {
        val tracker = App.getInstance().analyticsTracker
        tracker.trackEvent(AnalyticsTracker.Event.BROADBAND_LOGIN_FORGOT_PASSWORD_CLICKED)

        view!!.navigateWithArgs(NavRoute.BroadbandForgotPassword,
                WebContainerController.createArguments(
                        resources.getString(R.string.broadbandLogin_title),
                        "https://secure.isp.example/password-reset",
                        1
                ))
    }

    /**
     * Navigates to the broadband login help info screen.
     */
    fun onInfoClicked() {
        // Display info screen
        val componentData = arrayListOf<InfoComponent>()
        componentData.add(InfoComponent(bodyRes = R.string.broadbandLogin_help_body))

        view!!.navigateWithArgs(NavRoute.Info,
                InfoController.createArguments(
                        R.string.broadbandLogin_help_title,
                        componentData,
                        AnalyticsTracker.Screen.BROADBAND_LOGIN_HELP,
                        false,
                        createPostpayBundle()
                ))
    }

    //// PRIVATE METHODS

    private fun login() {
        view?.setProgressVisible(true)

        // Results are handled on the main thread because both callbacks update the view; the
        // subscription is registered against this presenter.
        DisposableRegistry.attach(this,
                authBroker.loginBroadband(email, password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bearerToken -> navigateAfterLogin(bearerToken) }, { error -> handleLoginError(error) })
        )
    }

    private fun navigateAfterLogin(bearerToken: String) {
        // If there was no broadband Credential saved, attempt to save one
        // (now that we know credentials are correct, and haven't just been loaded from storage)
        if (!usingStoredCredentials) {
            val context: Context = App.getInstance()
            val credential = Credential.builder()
                    .setEncryptedEmail(context, appState.preferences, email)
                    .setEncryptedPassword(context, appState.preferences, password)
                    .build()
            appState.setBroadbandCredential(credential)
        }

        // Navigate to the broadband web page
        view?.let {
            it.navigateWithArgs(NavRoute.SessionLoginWeb,
                    SessionLoginWebController.createArguments(
                            resources.getString(R.string.web_pageTitle_broadband),
                            url,
                            bearerToken
                    ))
        }
    }

    private fun handleLoginError(e: Throwable) {
        view?.setProgressVisible(false)
        view?.setFormEnabled(false)

        ErrorHandler.handle(e, view) { error ->
            var handled = false
            // Only an unauthorised error is dealt with here; the returned flag tells ErrorHandler
            // whether this block handled the error.
            if (error.code == "err_unauthorised") {
                handled = true

                // Error handled
                // Track analytics
                val tracker = App.getInstance().analyticsTracker
                tracker.trackEvent(AnalyticsTracker.Event.BROADBAND_LOGIN_INVALID_CREDENTIALS)

                // If using stored credentials, clear AppState Credential, because it's no longer correct
                // (And check the login form this time, using entered credentials)
                if (usingStoredCredentials) {
                    appState.clearBroadbandCredential()
                    // Reset so that the next successful login, using typed values, stores them as
                    // the new credential.
                    usingStoredCredentials = false
                }

                // Show error for username field
                view?.setEmailError(resources.getString(R.string.broadbandLogin_error_invalidEmail))
                view?.setEmailInvalid(true)
                view?.setPasswordInvalid(true)
                // Re-enabled only by onUsernameChanged or onPasswordChanged once both fields are
                // filled again.
                view?.setLoginEnabled(false) // Not enabled until fields are corrected
            }
            handled
        }
    }

    private fun isNotBlank(string: String): Boolean {
        return StringUtils.isNotBlank(string)
    }
}
