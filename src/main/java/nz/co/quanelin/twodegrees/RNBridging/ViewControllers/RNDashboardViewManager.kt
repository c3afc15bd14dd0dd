/*
 * Exposes DashboardController to React Native as the component RNDashboardView. React creates the
 * empty wrapper view through createViewInstance, and getPreconfiguredNativeVC later builds the
 * controller from that view's argument bundle.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext

import nz.co.quanelin.twodegrees.ui.dashboard.DashboardController

class RNDashboardViewManager : AbstractRNNativeVCWrapperViewManager<DashboardController, RNDashboardViewManager.RNDashboardView>() {

    class RNDashboardView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        /**
         * Must match the component name used on the JavaScript side, because React Native finds
         * this manager through getName.
         */
        const val REACT_CLASS = "RNDashboardView"
    }

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNDashboardView): DashboardController =
        DashboardController(getArgBundle(view))

    override fun createViewInstance(context: ThemedReactContext): RNDashboardView =
        RNDashboardView(context)

}
