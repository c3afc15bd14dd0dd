/*
 * Exposes SharingHomeController to React Native with no props of its own. The controller is built
 * from the argument bundle the base class holds for the view.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext

import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeController

class RNSharingHomeViewManager : AbstractRNNativeVCWrapperViewManager<SharingHomeController, RNSharingHomeViewManager.RNSharingHomeView>() {

    class RNSharingHomeView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        /**
         * The JavaScript name is RNSharingView, which differs from the Kotlin class name
         * RNSharingHomeView; the JavaScript side must use this value.
         */
        const val REACT_CLASS = "RNSharingView"
    }

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNSharingHomeView): SharingHomeController =
        SharingHomeController(getArgBundle(view))

    override fun createViewInstance(context: ThemedReactContext): RNSharingHomeView =
        RNSharingHomeView(context)

}
