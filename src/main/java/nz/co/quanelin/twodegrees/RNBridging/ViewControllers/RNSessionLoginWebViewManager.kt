/*
 * Embeds SessionLoginWebController in React Native. The url and sessionId props are stored as view
 * arguments, and the controller is then built from them. Once the controller's view is mounted
 * under the wrapper, its web view and loading view are stretched to fill it. Both setters accept a
 * null view or value and pass it on to setArg unchanged.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers

import android.content.Context

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.sessionloginweb.SessionLoginWebController
import nz.co.quanelin.twodegrees.ui.web.WebView
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView

class RNSessionLoginWebViewManager :
    AbstractRNNativeVCWrapperViewManager<SessionLoginWebController, RNSessionLoginWebViewManager.RNSessionLoginWebView>() {

    class RNSessionLoginWebView(context: Context) : AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView(context)


    companion object {
        const val REACT_CLASS = "RNSessionLoginWebView"

        private const val ARG_URL = "url"
        private const val ARG_SESSION_ID = "sessionId"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RNSessionLoginWebView =
        RNSessionLoginWebView(reactContext)

    @ReactProp(name = ARG_URL)
    fun setUrl(view: RNSessionLoginWebView?, url: String?) =
        setArg(view, ARG_URL, url)

    @ReactProp(name = ARG_SESSION_ID)
    fun setSessionId(view: RNSessionLoginWebView?, sessionId: String?) =
        setArg(view, ARG_SESSION_ID, sessionId)

    override fun getName(): String = REACT_CLASS

    override fun getPreconfiguredNativeVC(view: RNSessionLoginWebView): SessionLoginWebController =
        SessionLoginWebController(getArgBundle(view))

    override fun onViewControllerMountedUnder(view: RNSessionLoginWebView) {
        // Make the web view and the loading view fill the container
        val vc = getViewControllerForView(view)
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The width and height fields are changed in
        // place on each child's existing layout params.
        vc?.view?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.layoutParams?.height = -1
        vc?.view?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.layoutParams?.width = -1
        vc?.view?.findViewById<LargeLoadingView>(R.id.sessionLoginWeb_loadingView)?.layoutParams?.width = -1
        vc?.view?.findViewById<LargeLoadingView>(R.id.sessionLoginWeb_loadingView)?.layoutParams?.height = -1
    }

}
