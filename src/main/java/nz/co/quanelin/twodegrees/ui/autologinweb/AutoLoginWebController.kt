/*
 * Shows a web page in a WebView that the presenter drives through the view methods for the user
 * agent, clients, URL loading and scripts. The presenter is built from the "url" argument, and the
 * title and back or exit icon come from the same arguments, written by buildArguments. The web
 * view follows the activity's resume and pause and saves its history into the controller's view
 * state. Browsing data and all cookies are wiped both when views are set up and before detaching,
 * so a session starts without cookies from an earlier one.
 */
package nz.co.quanelin.twodegrees.ui.autologinweb

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.web.WebView
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class AutoLoginWebController(args: Bundle) : BaseController<AutoLoginWebPresenter>(args), AutoLoginWebView {
    /**
     * A bundle without "url" throws NullPointerException here. buildArguments always sets this
     * key.
     */
    override fun createPresenter(args: Bundle) = AutoLoginWebPresenter(args.getString("url")!!)

    override fun getLayoutId(): Int = R.layout.controller_autologinweb

    override fun setupViews(view: View) {
        super.setupViews(view)
        onFooterClick(view)

        // Both runJavascript and the page's own scripts depend on this setting.
        view.findViewById<WebView>(R.id.autoLoginWeb_webView)!!.settings.javaScriptEnabled = true
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        toolbar.setTitle(args.getString("title"))
        // getBoolean returns false for a missing key, so the exit icon is the default.
        if (args.getBoolean("homeAsBack"))
            toolbar.showBackIcon()
        else
            toolbar.showExitIcon()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.onPause()
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        view.findViewById<WebView>(R.id.autoLoginWeb_webView)!!.saveState(outState)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        view.findViewById<WebView>(R.id.autoLoginWeb_webView)!!.restoreState(savedViewState)
    }

    override fun setProgressVisible(visible: Boolean) {
        // Uses the base progress handling only when the RN_BIG_BOY flag is on and hasInterceptor()
        // returns true. Otherwise this layout's own loader is used.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) && this.hasInterceptor()) {
            super.setProgressVisible(visible)
        } else {
            view?.findViewById<LargeLoadingView>(R.id.autoLoginWeb_loadingView)?.setLoading(visible)
            // The page is hidden while loading, so setProgressVisible(true) shows the spinner and
            // sets the web view to GONE.
            view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    override fun detachView(view: View) {
        // Clears state before the base detach runs.
        onFooterClick(view)

        super.detachView(view)
    }

    override fun setUserAgent(agent: String) {
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.settings?.userAgentString = agent
    }

    override fun setWebViewClient(client: WebViewClient) {
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.webViewClient = client
    }

    override fun setWebChromeClient(client: WebChromeClient) {
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.webChromeClient = client
        // The WebView sends new-window requests to WebChromeClient.onCreateWindow only when
        // multiple windows are supported, so this is set together with the client.
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.settings?.setSupportMultipleWindows(true)
    }

    override fun loadUrl(url: String) {
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.loadUrl(url)
    }

    override fun runJavascript(script: String, checkLoading: Boolean) {
        var callback: ValueCallback<String>? = null
        if (checkLoading)
            // evaluateJavascript returns the result as JSON text. A script returning true gives
            // "true", which is compared ignoring case. Any other result, such as "null" or
            // "\"true\"", sets loading to false.
            callback = ValueCallback { s -> (presenter as AutoLoginWebPresenter).setLoading(s.equals("true", true)) }

        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.evaluateJavascript(script, callback)
    }

    // Clears the web view's history and cache and removes all cookies
    private fun onFooterClick(view: View? = this.view) {
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.clearHistory()
        view?.findViewById<WebView>(R.id.autoLoginWeb_webView)?.clearCache(true)

        CookieManager.getInstance().apply {
            // A null callback means no completion is reported. flush writes the removal to
            // persistent storage.
            removeAllCookies(null)
            flush()
        }
    }

    companion object {
        /**
         * JvmOverloads gives Java callers overloads without homeAsBack and args. When an existing
         * args bundle is passed, the three keys are written into it and that same instance is
         * returned.
         */
        @JvmOverloads
        fun buildArguments(title: String, url: String, homeAsBack: Boolean = false, args: Bundle = Bundle()) : Bundle {
            args.putString("title", title)
            args.putString("url", url)
            args.putBoolean("homeAsBack", homeAsBack)

            return args
        }
    }
}
