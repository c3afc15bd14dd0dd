/*
 * Exposes BroadbandLoginController to React Native as the native view "RNBroadbandLoginWebView".
 * The "url" prop is stored through setArg, and getPreconfiguredNativeVC builds the controller from
 * that argument bundle. After mounting, the controller's scroll view and loading view are
 * stretched to fill the wrapper.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import android.widget.ScrollView
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.broadbandlogin.BroadbandLoginController
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView

class RNBroadbandLoginViewManager :
  AbstractRNNativeVCWrapperViewManager<BroadbandLoginController, RNBroadbandLoginViewManager.RNBroadbandLoginWebView>() {

  companion object {
    const val REACT_CLASS = "RNBroadbandLoginWebView"
  }

  class RNBroadbandLoginWebView(context: Context): AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(
    context
  )

  override fun getName(): String {
    return REACT_CLASS
  }

  override fun createViewInstance(reactContext: ThemedReactContext): RNBroadbandLoginWebView {
    return RNBroadbandLoginWebView(reactContext)
  }

  @ReactProp(name = "url")
  fun setUrl(view: RNBroadbandLoginWebView?, v: String?) {
    setArg(view, "url", v)
  }

  override fun getPreconfiguredNativeVC(view: RNBroadbandLoginWebView?): BroadbandLoginController {
    // The controller receives whatever arguments have been collected for this view.
    val args = getArgBundle(view)
    return BroadbandLoginController(args)
  }

  /**
   * Every step uses safe calls, so if the controller, its view or a child is missing, that
   * assignment is skipped rather than throwing.
   */
  override fun onViewControllerMountedUnder(view: RNBroadbandLoginWebView) {
    val viewController = getViewControllerForView(view)

    // Stretch the views to fill the parent (-1 is MATCH_PARENT).
    viewController?.view?.findViewById<ScrollView>(R.id.broadbandLogin_View)?.layoutParams?.height = -1
    viewController?.view?.findViewById<ScrollView>(R.id.broadbandLogin_View)?.layoutParams?.width = -1

    viewController?.view?.findViewById<LargeLoadingView>(R.id.broadbandLogin_loadingView)?.layoutParams?.height = -1

    viewController?.view?.findViewById<LargeLoadingView>(R.id.broadbandLogin_loadingView)?.layoutParams?.width = -1
  }
}
