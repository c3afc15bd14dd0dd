/*
 * Lets React Native show the add-card web flow. Each of the url, transactionId and makeAutopay
 * props is stored as a view argument. When the controller is needed, these values are read back
 * and turned into add-card arguments for a WebContainerController. The three keys are the same
 * ones RNSavedCardsView.onRoute builds, so a route from the saved cards screen feeds this view
 * directly.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession
import nz.co.quanelin.twodegrees.ui.web.WebContainerController

class RNRegisterCardGatewayViewManager :
    AbstractRNNativeVCWrapperViewManager<WebContainerController, RNRegisterCardGatewayViewManager.RNRegisterCardGatewayView>() {

    class RNRegisterCardGatewayView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        const val REACT_CLASS = "RNRegisterCardGatewayView"

        /**
         * Each key is both the JavaScript prop name and the argument bundle key, so renaming one
         * changes both.
         */
        private const val ARG_URL = "url"
        private const val ARG_TRANSACTION_ID = "transactionId"
        private const val ARG_MAKE_AUTOPAY = "makeAutopay"
    }

    @ReactProp(name = ARG_TRANSACTION_ID)
    fun setAddCardSession(view: RNRegisterCardGatewayView, transactionId: String) =
        setArg(view, ARG_TRANSACTION_ID, transactionId)

    @ReactProp(name = ARG_MAKE_AUTOPAY)
    fun setMakeAutopay(view: RNRegisterCardGatewayView, makeAutopay: Boolean) =
        setArg(view, ARG_MAKE_AUTOPAY, makeAutopay)

    @ReactProp(name = ARG_URL)
    fun setUrl(view: RNRegisterCardGatewayView, url: String) =
        setArg(view, ARG_URL, url)


    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNRegisterCardGatewayView): WebContainerController =
        with(getArgBundle(view)) {
            WebContainerController(
                WebContainerController.createAddCardArguments(
                    AddSavedCardSession.create(getString(ARG_URL), getString(ARG_TRANSACTION_ID)),
                    getBoolean(ARG_MAKE_AUTOPAY)
                )
            )
        }

    override fun createViewInstance(context: ThemedReactContext): RNRegisterCardGatewayView =
        RNRegisterCardGatewayView(context)

}
