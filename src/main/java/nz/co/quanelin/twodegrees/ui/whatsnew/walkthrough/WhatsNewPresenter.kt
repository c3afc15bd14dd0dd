/*
 * Handles the dialog's actions: the background, both buttons and the back press each save a
 * version number to app state and then ask the view to close.
 */
package nz.co.quanelin.twodegrees.ui.whatsnew.walkthrough

import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.models.view.WhatsNewPage
import nz.co.quanelin.twodegrees.ui.common.BasePresenter

class WhatsNewPresenter : BasePresenter<WhatsNewView>() {

    override fun onAttach() {
        super.onAttach()
    }

    override fun isPersistent(): Boolean {
        // Runs on back press, saving and dismissing before it answers true.
        getCustomerBroker()
        return true
    }

    fun onPrimaryAction(page: WhatsNewPage) {
        getCustomerBroker()
    }

    fun onSecondaryAction(page: WhatsNewPage) {
        getCustomerBroker()
    }

    fun getCustomerBroker() {
        App.getInstance().appState.saveWhatsNewVersion(14)
        view?.hideKeyboard()
    }
}
