/*
 * Exposes AutoPayController to React Native as the native view "RNAutoPayView". The Boolean props
 * "fromAddon" and "selCard" are stored through setArg under the same names.
 * getPreconfiguredNativeVC builds the controller from the collected argument bundle.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayController

class RNAutoPayViewManager :
  AbstractRNNativeVCWrapperViewManager<AutoPayController, RNAutoPayViewManager.RNAutoPayView>() {
  companion object {
    const val REACT_CLASS = "RNAutoPayView"
  }

  class RNAutoPayView(context: Context): AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(
    context
  )

  override fun getName(): String {
    return REACT_CLASS
  }

  override fun createViewInstance(reactContext: ThemedReactContext): RNAutoPayView {
    return RNAutoPayView(reactContext)
  }

  override fun getPreconfiguredNativeVC(view: RNAutoPayView?): AutoPayController {
    val args = getArgBundle(view)
    return AutoPayController(args)
  }

  @ReactProp(name = "fromAddon")
  fun setFromAddon(view: RNAutoPayView?, fromAddon: Boolean?) {
    setArg(view, "fromAddon", fromAddon)
  }
  @ReactProp(name = "selCard")
  fun setSelCard(view: RNAutoPayView?, selCard: Boolean?) {
    setArg(view, "selCard", selCard)
  }
}
