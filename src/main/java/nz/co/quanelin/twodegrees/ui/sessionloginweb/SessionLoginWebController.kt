/*
 * Hosts a web view for a session-based login page, with title, URL and session id passed as bundle
 * arguments. The presenter drives it through the SessionLoginWebView methods: it installs the
 * clients and user agent, sets the session cookie and then loads the URL. The clients toggle the
 * loading view. History, cache and all cookies are wiped at view setup and again on detach.
 */
package nz.co.quanelin.twodegrees.ui.sessionloginweb

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.web.WebView
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class SessionLoginWebController(bundle: Bundle? = null) : BaseController<SessionLoginWebPresenter>(bundle),
  SessionLoginWebView {

  companion object {

    /**
     * These keys must match the ones read in createPresenter and onToolbarReady; a caller-supplied
     * bundle is filled and returned.
     */
    fun createArguments(title: String, url: String, sessionId: String, args: Bundle = Bundle()): Bundle {
      args.putString("title", title)
      args.putString("url", url)
      args.putString("sessionId", sessionId)
      return args
    }
  }

  override fun getLayoutId(): Int = R.layout.controller_sessionloginweb

  override fun createPresenter(args: Bundle): SessionLoginWebPresenter =
    SessionLoginWebPresenter(args.getString("url")!!, args.getString("sessionId")!!)

  override fun setupViews(view: View) {
    super.setupViews(view)
    // Wipes leftover history, cache and cookies as the view is created.
    onFooterClick(view)
    view.findViewById<WebView>(R.id.sessionLoginWeb_webView)!!.settings.javaScriptEnabled = true
  }

  override fun onToolbarReady(toolbar: Toolbar) {
    super.onToolbarReady(toolbar)
    toolbar.showBackIcon()
    toolbar.setTitle(getArgs().getString("title"))
  }

  override fun setProgressVisible(visible: Boolean) {
    super.setProgressVisible(visible)

    // With the feature on and an interceptor present, neither view changes; otherwise the web view
    // is hidden while loading and shown when loading ends.
    if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
      if (!hasInterceptor()) {
        getView()?.findViewById<LargeLoadingView>(R.id.sessionLoginWeb_loadingView)?.setLoading(visible)
        getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.visibility = if (!visible) View.VISIBLE else View.GONE
      }
    } else {
      getView()?.findViewById<LargeLoadingView>(R.id.sessionLoginWeb_loadingView)?.setLoading(visible)
      getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.visibility = if (!visible) View.VISIBLE else View.GONE
    }
  }

  /**
   * Clears web view data and all cookies each time the view is detached, before delegating.
   */
  override fun detachView(view: View) {
    onFooterClick(view)
    super.detachView(view)
  }

  override fun setUserAgent(agent: String) {
    getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.settings?.userAgentString = agent
  }

  override fun setWebViewClient(client: WebViewClient) {
    getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.webViewClient = client
  }

  override fun setWebChromeClient(client: WebChromeClient) {
    getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.webChromeClient = client
    // Multiple-window support is what makes the web view call onCreateWindow on the chrome client
    // for links that open a new window.
    getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.settings?.setSupportMultipleWindows(true)
  }

  override fun setSessionCookie(sessionId: String) {
    // Third-party cookies are accepted for this web view, and flush persists the session cookie
    // before the presenter's following loadUrl.
    CookieManager.getInstance().apply {
      setAcceptCookie(true)
      setCookie("https://secure.isp.example", sessionId)
      setAcceptThirdPartyCookies(getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView), true)
      flush()
    }
  }

  override fun loadUrl(url: String) {
    getView()?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.loadUrl(url)
  }

  // Clears the web view's history and cache and removes all cookies.
  private fun onFooterClick(view: View?) {
    view?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.clearHistory()
    view?.findViewById<WebView>(R.id.sessionLoginWeb_webView)?.clearCache(true)
    CookieManager.getInstance().apply {
      removeAllCookies(null)
      flush()
    }
  }
}
