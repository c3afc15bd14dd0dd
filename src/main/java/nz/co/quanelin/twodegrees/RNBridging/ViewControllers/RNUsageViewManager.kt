package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import com.facebook.react.uimanager.ThemedReactContext
import nz.co.quanelin.twodegrees.ui.usage.UsageController

class RNUsageViewManager : AbstractRNNativeVCWrapperViewManager<UsageController, RNUsageViewManager.RNUsageView>() {

    /**
     * Declares the name of the native type.
     */
    override fun getName() = REACT_CLASS

    /**
     * Builds a new UsageController from the arguments attached to this view, so each call returns
     * a fresh instance.
     */
    override fun getPreconfiguredNativeVC(view: RNUsageView): UsageController {
        val argBundle = getArgBundle(view)

        return UsageController(argBundle)
    }

    override fun createViewInstance(reactContext: ThemedReactContext) = RNUsageView(reactContext as Context)

    /**
     * Adds no behaviour of its own; it gives this manager a distinct view type.
     */
    class RNUsageView(context: Context): RNNativeVCWrapperView(context)

    companion object {
        /**
         * The name of this view manager. This will be the name used to reference this view manager from
         * JavaScript.
         */
        const val REACT_CLASS = "RNUsageView"
    }

}
