/*
 * Lists what AutoLoginWebPresenter needs from its screen: web clients, user agent, URL loading and
 * running scripts.
 */
package nz.co.quanelin.twodegrees.ui.autologinweb

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import nz.co.quanelin.twodegrees.ui.common.BaseView

interface AutoLoginWebView: BaseView {
    fun setWebChromeClient(client: WebChromeClient)
    fun setWebViewClient(client: WebViewClient)
    /**
     * The presenter passes true only for the combined credential script.
     */
    fun runJavascript(script: String, shouldLoadUrl: Boolean = false)
    fun setUserAgent(userAgent: String)
    fun loadUrl(url: String)
}
