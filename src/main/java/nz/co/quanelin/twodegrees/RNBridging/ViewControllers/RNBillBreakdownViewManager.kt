/*
 * Exposes LastBillBreakdownController to React Native as the native view "RNBillBreakdownView".
 * The "selConn" prop is stored through setArg, and getPreconfiguredNativeVC builds the controller
 * from the resulting argument bundle.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import nz.co.quanelin.twodegrees.ui.bill.breakdown.LastBillBreakdownController

class RNBillBreakdownViewManager :
  AbstractRNNativeVCWrapperViewManager<LastBillBreakdownController, RNBillBreakdownViewManager.RNView>() {
  companion object {
    const val REACT_CLASS = "RNBillBreakdownView"
  }

  class RNView(context: Context): AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(
    context
  )

  override fun getName(): String {
    return REACT_CLASS
  }

  override fun createViewInstance(reactContext: ThemedReactContext): RNView {
    return RNView(reactContext)
  }

  @ReactProp(name = "selConn")
  fun setSelectedConnection(view: RNView?, selectedConnection: String?) {
    // Unlike the other managers here, a null value is skipped rather than passed to setArg.
    selectedConnection?.let {
      setArg(view, "selConn", it)
    }
  }

  override fun getPreconfiguredNativeVC(view: RNView?): LastBillBreakdownController {
    val args = getArgBundle(view)
    return LastBillBreakdownController(args)
  }
}
