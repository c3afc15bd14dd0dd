/*
 * Drives a WebView that signs the user in with the stored email credentials and then opens
 * expectedUrl. onAttach installs the presenter's own WebViewClient and WebChromeClient, then loads
 * either a fixed login page or expectedUrl straight away. Each finished page is judged by its URL.
 * On a login page while useDefaultUrl is set, a script fills the email and password fields and
 * clicks submit. After that, a page under the scp path gets an org submit script, and any other
 * non-login page loads expectedUrl. The flags useDefaultUrl and loginPending carry this state
 * between page loads, and resetFlags ends the flow.
 */
package nz.co.quanelin.twodegrees.ui.autologinweb

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.util.Patterns
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welveza.android.util2.StringUtils
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.ui.common.BasePresenter

class AutoLoginWebPresenter(
        private val expectedUrl: String,
        private var useDefaultUrl: Boolean = true
): BasePresenter<AutoLoginWebView>() {

    /**
     * Set only after the credential script has run; while true, a non-login page is taken as the
     * result of that login.
     */
    private var loginPending = false

    override fun onAttach() {
        super.onAttach()

        view?.apply {
            setWebViewClient(Client())
            setWebChromeClient(ChromeClient())
            setUserAgent(Constants.userAgent)

            // Load our initial URL
            if (isRunning()) {
                // Auto-login can happen only on this branch, because onPageFinished injects
                // credentials only while useDefaultUrl is true.
                if (useDefaultUrl) {
                    loadUrl("https://www.telco.example/2d/mobile/common/login/login.jsp")
                } else {
                    loadUrl(expectedUrl)
                }
            }
        }
    }

    /**
     * Only false has an effect, hiding progress; true is ignored because onPageStarted shows
     * progress itself.
     */
    fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            view?.setProgressVisible(false)
        }
    }

    /**
     * True if either value is empty or the username isn't an email address; e.g. "bob" with any
     * password is rejected, so no script runs.
     */
    private fun isInvalidCredentials(username: String, password: String?): Boolean {
        return (StringUtils.isEmpty(username)
                || StringUtils.isEmpty(password)
                || !Patterns.EMAIL_ADDRESS.matcher(username).matches())
    }

    /**
     * Joins the scripts with && so each runs only if the ones before returned true; e.g. scripts
     * a, b, c give "javascript:{ var androidResult = a && b && c;...}". A missing field therefore
     * stops the later steps, including the click.
     */
    private fun combineScripts(vararg scripts: String): String {
        return scripts.joinToString(prefix = "javascript:{ var androidResult = ", separator = " && ", postfix = ";(function() { return androidResult; })();};")
    }

    private fun setFieldScript(fieldId: String, fieldValue: String): String {
        // Escape the value so it stays inside the quoted JavaScript string
        val escapedValue = fieldValue.replace("\\", "\\\\").replace("'", "\\'")
        // fieldId is also used as the function and variable name, so it must be a valid JavaScript
        // identifier. Backslashes are escaped before quotes so a quote's added backslash isn't
        // doubled; e.g. a'b becomes a\'b.
        return "(function set$fieldId() {var $fieldId = document.getElementById('$fieldId');if ($fieldId != null) {$fieldId.value = '$escapedValue';return true;};return false;})()"
    }

    /**
     * Same pattern as setFieldScript: it clicks the element and returns true, or returns false if
     * the id isn't on the page.
     */
    private fun clickScript(fieldId: String): String {
        return "(function click$fieldId() {var $fieldId = document.getElementById('$fieldId');if ($fieldId != null) {$fieldId.click();return true;};return false;})()"
    }

    /**
     * A javascript: URL that calls the page's submitOrgHandler with org as a single-quoted
     * argument.
     */
    private fun submitScript(org: String): String {
        return "javascript:submitOrgHandler('$org');"
    }

    /**
     * Nothing sets useDefaultUrl back to true, so once this runs this presenter never auto-logs in
     * again.
     */
    private fun resetFlags() {
        useDefaultUrl = false
        loginPending = false
    }

    private fun isLoginUrl(url: String): Boolean {
        // Case-insensitive substring match anywhere in the URL, query included.
        return url.contains("common/login", true)
    }
    
    /**
     * Only the path is checked, case-insensitively; a URL with no path yields "" and false.
     */
    private fun isScpUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val path = uri.path ?: ""
        return path.startsWith("/2d/mobile/scp/", true)
    }

    private inner class Client: WebViewClient() {

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)

            // Progress is shown on every page start but hidden only on the final paths of
            // onPageFinished, so it stays up across the login redirects.
            view?.setProgressVisible(true)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)

            val isLogin = isLoginUrl(url)
            val isScp = isScpUrl(url)
            
            if (isLogin && useDefaultUrl) {
                // A missing credential becomes "", which isInvalidCredentials rejects.
                val refEmail = appState.emailCredential?.getDecryptedEmail(App.getInstance(), appState.preferences) ?: ""
                val refPassword = appState.emailCredential?.getDecryptedPassword(App.getInstance(), appState.preferences) ?: ""
                
                // Should only happen for the initial login attempt
                useDefaultUrl = false

                // With bad or missing credentials this falls through to resetFlags, and the login
                // page is left for the user.
                if (!isInvalidCredentials(refEmail, refPassword)) {
                    loginPending = true

                    // Script that will set credentials and then click the login button
                    val autoLoginBlock = combineScripts(
                            setFieldScript("email", refEmail),
                            setFieldScript("password", refPassword),
                            clickScript("submit1")
                    )

                    // Run the script
                    view?.runJavascript(autoLoginBlock, true)
                    // Returning keeps loginPending set and progress visible while the form
                    // submits.
                    return
                }
            } else if (loginPending && !isLogin) {
                 // Returning to a login page while loginPending is true skips this branch, e.g.
                 // after a rejected password, and ends the flow below.
                 if (isScp) {
                    // Determine org id from customer
                    val org = appState.customer.accountId ?: ""
                    
                    // Run the script
                    view?.runJavascript(submitScript(org))
                    // loginPending stays true, so the page reached after the org submit goes to
                    // the else branch and loads expectedUrl.
                    return
                } else {
                    // Redirected elsewhere after clicking login, assume we're good
                    resetFlags()

                    // Load our actual url now
                    view?.loadUrl(expectedUrl)
                    return
                }
            }

            resetFlags()
            view?.setProgressVisible(false)
        }

        /**
         * Any load error ends the auto-login flow and hides progress.
         */
        override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
            
            resetFlags()
            view?.setProgressVisible(false)
        }
    }

    private inner class ChromeClient: WebChromeClient() {
        /**
         * Opens the link under the touch in an external activity instead of a new WebView window.
         * It returns true only when an activity was started. With no link or no handler it returns
         * false, so no window is created. Here view is the WebView parameter, not the presenter's
         * view.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            val hitTestResult = view.hitTestResult
            val data = hitTestResult.getExtra()

            if (data != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                if (intent.resolveActivity(view.context.packageManager) != null) {
                    view.context.startActivity(intent)
                    return true
                }
            }

            return false
        }
    }

    companion object {}
}
