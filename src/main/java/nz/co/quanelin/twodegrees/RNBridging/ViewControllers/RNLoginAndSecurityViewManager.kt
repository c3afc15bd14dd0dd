/*
 * Hosts LoginAndSecurityController inside React Native under the component name
 * RNLoginAndSecurityView. This manager declares no props, so the controller is built from whatever
 * argument bundle the base class holds for the view.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext

import nz.co.quanelin.twodegrees.ui.loginandsecurity.LoginAndSecurityController

class RNLoginAndSecurityViewManager : AbstractRNNativeVCWrapperViewManager<LoginAndSecurityController, RNLoginAndSecurityViewManager.RNLoginAndSecurityView>() {

    class RNLoginAndSecurityView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)

    companion object {
        const val REACT_CLASS = "RNLoginAndSecurityView"
    }

    override fun getName(): String = REACT_CLASS

    /**
     * Called with the wrapper view, so the controller receives that view's own arguments rather
     * than arguments shared with other instances.
     */
    override fun getPreconfiguredNativeVC(view: RNLoginAndSecurityView): LoginAndSecurityController =
        LoginAndSecurityController(getArgBundle(view))

    override fun createViewInstance(context: ThemedReactContext): RNLoginAndSecurityView =
        RNLoginAndSecurityView(context)

}
