/*
 * Configures an attached web view: it sets the user agent, installs a page client and a chrome
 * client, and loads the URL given at construction when isRunning() is true. The loading indicator
 * is turned on before the load, and the page client turns it off through
 * subscribeToTransactionState once a page is finished or becomes visible. New-window requests are
 * sent to an external activity when the touched element carries a target that some installed app
 * can open.
 */
package nz.co.quanelin.twodegrees.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welveza.android.Logger;

import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;

class WebContainerPresenter extends BasePresenter<WebContainerView> {
    protected final String url;

    WebContainerPresenter(String url) {
        this.url = url;
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        view.setUserAgent(getUserAgent());
        view.setClients(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                subscribeToTransactionState();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                subscribeToTransactionState();
            }
        }, getWebChromeClient());

        // Clients and user agent are set before this point so that the first page load already
        // uses them.
        if (isRunning()) {
            view.setPageLoadingVisible(true);
            view.loadUrl(url);
        }
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit-test extra describes what was last touched; it is null when nothing
                // usable was hit, and then no window is opened.
                String data = webView.getHitTestResult().getExtra();

                Logger.debug(WebContainerPresenter.this.getClass().getSimpleName(), "WebChromeClient.onCreateWindow data=%s", data);
                if (data != null) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    // Resolving first avoids startActivity throwing ActivityNotFoundException when
                    // no app handles the parsed URI.
                    boolean resolved = browser.resolveActivity(webView.getContext().getPackageManager()) != null;

                    if (resolved) {
                        webView.getContext().startActivity(browser);
                        return true;
                    }
                }

                // False is also returned when no activity resolves, so the request is dropped.
                return false;
            }
        };
    }

    void subscribeToTransactionState() {
        // Both page callbacks call this, so it can run more than once per page; the hasView check
        // skips it once the view is gone.
        if (hasView()) {
            view.setPageLoadingVisible(false);
        }
    }

    /**
     * Subclasses may override this to change the value passed to setUserAgent.
     */
    protected String getUserAgent() {
        return Constants.userAgent;
    }
}
