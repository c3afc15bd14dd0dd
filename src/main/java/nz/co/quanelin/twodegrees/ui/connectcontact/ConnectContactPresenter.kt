/*
 * Presenter for the connect-contacts screen. On each refresh it reads the contact permission state
 * and its contactsEnabled flag, then pushes toggle, prompt and button-label state into the
 * attached view. Call attachView before anything else, because refreshView does nothing while no
 * view is attached. onConnectResult and onResume clear contactsEnabled before they refresh, so the
 * prompt hides afterwards. The positive action branches on the same permission state that chooses
 * the positive label.
 */
package nz.co.quanelin.twodegrees.ui.connectcontact

import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionStateProvider
import nz.co.quanelin.twodegrees.ui.common.NavRoute

class ConnectContactPresenter(
    private val callbacks: Callbacks,
    private val permissionStateProvider: ContactPermissionStateProvider,
    private var contactsEnabled: Boolean
) {

    interface Callbacks {
        fun onConnectEnabled()
        fun shouldShowPrompt(): Boolean
    }

    /**
     * Null between detachView and the next attachView, so refreshes and dialog or navigation
     * requests are then dropped.
     */
    private var view: ConnectContactConductorView? = null

    fun attachView(view: ConnectContactConductorView) {
        this.view = view;
        refreshView()
    }

    private fun refreshView() {
        view?.also {
            val permissionState = permissionStateProvider.contactPermissionState
            it.setToggleChecked(contactsEnabled)
            // For example, in the GRANTED state the toggle stays hidden whatever shouldShowPrompt
            // returns.
            it.setToggleVisible(permissionState != ContactPermissionState.GRANTED && callbacks.shouldShowPrompt())
            // Shown only while contactsEnabled is true and permission is not GRANTED.
            it.setPromptVisible(contactsEnabled && permissionState != ContactPermissionState.GRANTED)
            it.setButtonLabels(
                blurb = R.string.connect_contacts_blurb,
                positive = if (permissionState == ContactPermissionState.PERMANENTLY_DENIED) {
                    R.string.connect_contacts_go_to_settings
                } else {
                    R.string.connect_contacts_positive
                },
                negative = R.string.connect_contacts_negative
            )

        }
    }

    fun detachView() {
        view = null
    }

    /**
     * A null or false result both skip the callback and the analytics event, and only true counts
     * as connected.
     */
    fun onConnectResult(connected: Boolean?) {
        contactsEnabled = false
        if (connected == true) {
            callbacks.onConnectEnabled()
            App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.CONNECT_CONTACTS_ON)
        }
        refreshView()
    }

    /**
     * Re-reads the permission state on each click. GRANTED and any other unlisted state fall
     * through to the empty branch.
     */
    fun onActionClicked() {
        val state = permissionStateProvider.contactPermissionState
        when (state) {
            ContactPermissionState.NONE -> view?.showContactPermissionDialog()
            // Permission is held but the user switched the feature off: switch it back on
            ContactPermissionState.USER_DISABLED -> {
                App.getInstance().appState.setReadContactsDisabled(false)
                App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.CONNECT_CONTACTS_ON)
                refreshView()
                callbacks.onConnectEnabled()
            }
            ContactPermissionState.PERMANENTLY_DENIED -> view?.navigateTo(NavRoute.SystemAppSettings)
            else -> {}
        }
    }

    fun onResume() {
        // The flag is cleared on each resume, and the refresh re-reads the permission state, for
        // example after the user comes back from system settings.
        contactsEnabled = false
        refreshView()
    }
}
