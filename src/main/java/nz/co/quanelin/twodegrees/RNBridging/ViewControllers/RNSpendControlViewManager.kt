/*
 * Hosts SpendControlController in React Native under the component name RNSpendControlView, with
 * no props. React creates the wrapper through createViewInstance, and the controller is built from
 * that view's argument bundle.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext

import nz.co.quanelin.twodegrees.ui.spendcontrol.SpendControlController

class RNSpendControlViewManager : AbstractRNNativeVCWrapperViewManager<SpendControlController, RNSpendControlViewManager.RNNSpendControlView>() {

    class RNNSpendControlView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        /**
         * The JavaScript side must use this name, not the view class name.
         */
        const val REACT_CLASS = "RNSpendControlView"
    }

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNNSpendControlView): SpendControlController =
        SpendControlController(getArgBundle(view))

    override fun createViewInstance(context: ThemedReactContext): RNNSpendControlView =
        RNNSpendControlView(context)

}
