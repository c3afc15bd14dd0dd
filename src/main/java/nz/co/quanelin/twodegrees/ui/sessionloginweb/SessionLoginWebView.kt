/*
 * Adds to BaseView the calls the presenter makes to set clients, user agent and session cookie,
 * and to load a page.
 */
package nz.co.quanelin.twodegrees.ui.sessionloginweb

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface SessionLoginWebView : BaseView {
  fun setWebChromeClient(client: WebChromeClient)
  fun setWebViewClient(client: WebViewClient)
  fun setUserAgent(agent: String)
  fun setSessionCookie(sessionId: String)
  fun loadUrl(url: String)
}
