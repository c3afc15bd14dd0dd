/*
 * Wraps SavedCardsController for React Native and passes an optional selectedCardId prop through
 * as a view argument. Its view also rewrites the card gateway route, so the next screen gets flat
 * values instead of a session object.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.settings.savedcards.SavedCardsController

class RNSavedCardsViewManager : AbstractRNNativeVCWrapperViewManager<SavedCardsController, RNSavedCardsViewManager.RNSavedCardsView>() {

    class RNSavedCardsView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context) {
        /**
         * Only RegisterCardGateway is reshaped; every other route goes to the base handler
         * unchanged.
         */
        override fun onRoute(route: NavRoute, bundle: Bundle?) {
            if (route == NavRoute.RegisterCardGateway) {
                // The card gateway view takes the session as plain arguments
                val addCardSession = bundle!!.get("addCardSession") as AddSavedCardSession
                // These keys match the props of RNRegisterCardGatewayViewManager, with sessionId
                // renamed to transactionId. A missing makeAutopay reads as false, because
                // Bundle.getBoolean defaults to false.
                super.onRoute(route, bundleOf(
                    "url" to addCardSession.url,
                    "transactionId" to addCardSession.sessionId,
                    "makeAutopay" to bundle.getBoolean("makeAutopay")
                ))
            } else {
                super.onRoute(route, bundle)
            }
        }
    }

    companion object {
        const val REACT_CLASS = "RNSavedCardsView"
    }

    @ReactProp(name = "selectedCardId")
    fun setSelectedCardId(view: RNSavedCardsView, cardId: String?) =
        setArg(view, "selectedCardId", cardId)

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNSavedCardsView): SavedCardsController =
        SavedCardsController(getArgBundle(view))

    override fun createViewInstance(context: ThemedReactContext): RNSavedCardsView =
        RNSavedCardsView(context)

}
