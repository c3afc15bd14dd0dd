/*
 * Contract for the web container screen: the presenter configures the WebView's clients and user
 * agent, loads a URL, toggles the loading indicator and WebView visibility, and finishes with a
 * success flag.
 */
package nz.co.quanelin.twodegrees.ui.web;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel;
import nz.co.quanelin.twodegrees.ui.common.BaseView;

public interface WebContainerView extends BaseView {
    @interface HomeButtonMode {
    }

    void setClients(WebViewClient webViewClient, WebChromeClient webChromeClient);

    void setPaymentModel(PaymentProcessingModel paymentModel);

    void setUserAgent(String userAgent);

    void loadUrl(String url);

    void setPageLoadingVisible(boolean visible);

    void setWebViewVisible(boolean visible);

    void notifyCompleteAndNavigateBack(boolean success);

    void dismissDialog(String tag);
}
