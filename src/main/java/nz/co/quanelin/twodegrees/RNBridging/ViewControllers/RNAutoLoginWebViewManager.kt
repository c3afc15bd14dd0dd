/*
 * Exposes AutoLoginWebController to React Native as the native view "RNAutoLoginWebView". The
 * "url" prop is stored through setArg into the view's argument bundle. getPreconfiguredNativeVC
 * builds the controller from that bundle. After mounting, the controller's web view and loading
 * view are stretched to fill the wrapper.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.autologinweb.AutoLoginWebController
import nz.co.quanelin.twodegrees.ui.web.WebView
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView

class RNAutoLoginWebViewManager :
  AbstractRNNativeVCWrapperViewManager<AutoLoginWebController, RNAutoLoginWebViewManager.RNAutoLoginWebView>() {

  companion object {
    const val REACT_CLASS = "RNAutoLoginWebView"
    /**
     * Used both as the React prop name and as the bundle key, so the JS prop and the controller
     * argument share one name.
     */
    private const val ARG_URL = "url"
  }

  class RNAutoLoginWebView(context: Context): AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(
    context
  )

  override fun getName(): String {
    return REACT_CLASS
  }

  override fun createViewInstance(reactContext: ThemedReactContext): RNAutoLoginWebView {
    return RNAutoLoginWebView(reactContext)
  }

  @ReactProp(name = ARG_URL)
  fun setUrl(view: RNAutoLoginWebView?, v: String?) {
    setArg(view, ARG_URL, v)
  }

  override fun getPreconfiguredNativeVC(view: RNAutoLoginWebView?): AutoLoginWebController {
    // The controller receives whatever arguments have been collected for this view.
    val args = getArgBundle(view)
    return AutoLoginWebController(args)
  }

  /**
   * Each lookup uses safe calls, so a missing controller, view or layout params turns that step
   * into a no-op instead of throwing.
   */
  override fun onViewControllerMountedUnder(view: RNAutoLoginWebView) {
    val viewController = getViewControllerForView(view)

    // Stretch the views to fill the parent (-1 is MATCH_PARENT).
    viewController?.view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.layoutParams?.height = -1
    viewController?.view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.layoutParams?.width = -1

    viewController?.view?.findViewById<LargeLoadingView>(R.id.autoLoginWeb_loadingView)?.layoutParams?.width = -1

    viewController?.view?.findViewById<LargeLoadingView>(R.id.autoLoginWeb_loadingView)?.layoutParams?.height = -1
  }
}
