/*
 * Drives the login web view. On attach it installs the page and window clients and the user agent,
 * and when running it sets the session cookie and then loads the URL. The page client maps page
 * start, finish and error to the progress indicator, and the chrome client hands new-window links
 * to an external app.
 */
package nz.co.quanelin.twodegrees.ui.sessionloginweb

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute

class SessionLoginWebPresenter(
  private val expectedUrl: String,
  private val sessionId: String
) : BasePresenter<SessionLoginWebView>() {

  override fun onAttach() {
    super.onAttach()
    view?.setWebViewClient(Client())
    view?.setWebChromeClient(ChromeClient())
    view?.setUserAgent(Constants.userAgent)
    // The cookie is set before loadUrl so that the first request already carries the session.
    if (isRunning()) {
      applySessionCookie()
      view?.loadUrl(expectedUrl)
    }
  }

  override fun isPersistent(): Boolean {
    super.isPersistent()
    view?.navigateWithAnimation(NavRoute.Dashboard, false)
    return true
  }

  private fun applySessionCookie() {
    view?.setSessionCookie(sessionId)
  }

  /**
   * This class is inner so it can reach the presenter's view; progress shows on each page start
   * and hides on finish or error.
   */
  private inner class Client : WebViewClient() {

    override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
      super.onPageStarted(webView, url, bitmap)
      view?.setProgressVisible(true)
    }

    override fun onPageFinished(webView: WebView, url: String) {
      super.onPageFinished(webView, url)
      view?.setProgressVisible(false)
    }

    override fun onReceivedError(
      webView: WebView, errorCode: Int,
      description: String?, failingUrl: String
    ) {
      super.onReceivedError(webView, errorCode, description, failingUrl)
      view?.setProgressVisible(false)
    }
  }

  private class ChromeClient : WebChromeClient() {
    override fun onCreateWindow(
      view: WebView, isDialog: Boolean, isUserGesture: Boolean,
      resultMsg: Message
    ): Boolean {
      // The hit-test extra, such as a tapped link's URL, is opened externally; the method returns
      // true only when an activity handles it, and otherwise returns false so no window is
      // created.
      val href = view.hitTestResult.extra
      if (href != null) {
        val externalIntent = Intent(Intent.ACTION_VIEW, Uri.parse(href))
        if (externalIntent.resolveActivity(view.context.packageManager) != null) {
          view.context.startActivity(externalIntent)
          return true
        }
      }
      return false
    }
  }
}
