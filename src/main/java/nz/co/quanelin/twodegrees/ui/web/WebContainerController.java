/*
 * Hosts a WebView screen whose behaviour comes from an argument bundle holding a title, URL, flow
 * number and home button mode. buildPresenter reads the flow: 2 builds a WebAddCardPresenter from
 * a parcelled card session and autopay flag, and any other value builds a WebContainerPresenter
 * for the URL. The controller carries out the presenter's view calls: loading URLs, setting
 * clients, toggling the WebView and the loading overlay, closing dialogs on the root router and
 * navigating back. The WebView follows the activity's pause and resume and saves its state with
 * the view. Its history, cache and cookies are wiped on detach and it is destroyed with the view,
 * after which the null-checked calls do nothing.
 */
package nz.co.quanelin.twodegrees.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.welveza.android.Logger;
import com.welveza.android.presenter.ViewBoundPresenter;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.seldevo.Controller;
import com.seldevo.Router;
import com.welveza.android.util.RouterUtils;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayController;
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;
import nz.co.quanelin.twodegrees.utils.Utils;

public class WebContainerController extends BaseController implements WebContainerView {

    private final String title;

    private android.webkit.WebView webView;
    private LargeLoadingView loadingView;

    public static Bundle createArguments(String title, String url, int homeButtonMode) {
        // Flow 0 gives the plain viewer, and the caller picks the home button mode.
        return buildArguments(title, url, 0, homeButtonMode);
    }

    public static Bundle createAddCardArguments(AddSavedCardSession session, boolean autopay) {
        // Uses flow 2 and home button mode 0, so the add-card screen shows a back icon and the
        // add_card string as its title; putAddCardArguments then adds the session and autopay
        // flag.
        return Utils.tap(buildArguments(App.getInstance().getString(R.string.add_card), session.getUrl(), 2, 0),
                args -> putAddCardArguments(session, autopay, args));
    }

    private static void putAddCardArguments(AddSavedCardSession session, boolean autopay, Bundle args) {
        args.putParcelable(ARG_WEB_FRAGMENT_ADD_CARD_SESSION, session);
        args.putBoolean(ARG_WEB_FRAGMENT_MAKE_AUTOPAY, autopay);
    }

    private static final String ARG_WEB_FRAGMENT_TITLE = "title";
    private static final String ARG_WEB_FRAGMENT_URL = "url";
    private static final String ARG_WEB_FRAGMENT_FLOW = "flow";
    private static final String ARG_WEB_HOME_BUTTON = "home_button_mode";
    private static final String ARG_WEB_FRAGMENT_ADD_CARD_SESSION = "addCardSession";
    private static final String ARG_WEB_FRAGMENT_MAKE_AUTOPAY = "makeAutopay";

    /**
     * Only marks flow values and declares no constraint; 0 and 2 are the values the factories pass
     * and buildPresenter tells apart.
     */
    @interface Flow {}

    private static Bundle buildArguments(String title, String url, @Flow int flow, int homeButton) {
        Bundle args = new Bundle();
        args.putString(ARG_WEB_FRAGMENT_TITLE, title);
        args.putString(ARG_WEB_FRAGMENT_URL, url);
        args.putInt(ARG_WEB_FRAGMENT_FLOW, flow);
        args.putInt(ARG_WEB_HOME_BUTTON, homeButton);

        return args;
    }

    public WebContainerController(Bundle args) {
        super(args);
        // Read once here for the toolbar; getScreen reads the same argument again.
        title = args.getString(ARG_WEB_FRAGMENT_TITLE);
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Keeps the WebView's paused state in step with the activity's.
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onSaveViewState(View view, Bundle outState) {
        super.onSaveViewState(view, outState);
        // Writes the WebView's state into the bundle that onRestoreViewState hands to
        // restoreState.
        if (webView != null) webView.saveState(outState);
    }

    @Override
    protected void onRestoreViewState(View view, Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        android.webkit.WebView webView = ViewUtils.findView(view, R.id.webContainer_webView);
        if (webView != null) webView.restoreState(savedViewState);
    }

    @Override
    protected void destroyView(View view) {
        super.destroyView(view);
        // Runs after the base teardown; the WebView is destroyed and the field cleared, so later
        // null-checked calls skip it.
        cleanUpWebView();
    }

    @Override
    protected void setupViews(View view) {
        // JavaScript is enabled below for every page this screen loads, in either flow.
        super.setupViews(view);

        // Build the loading view
        loadingView = LargeLoadingView.create(view.getContext());

        // Setup references to views
        webView = (android.webkit.WebView) findView(R.id.webContainer_webView);

        // Add the loading view on top of the content
        ((ViewGroup) view).addView(loadingView);

        // Prepare the WebView
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        // The add-card presenter is checked first; otherwise the title argument is compared,
        // ignoring case, with each page title string, and null is returned when none match.
        if (presenter instanceof WebAddCardPresenter) {
            return AnalyticsTracker.Screen.ADD_CC;
        } else if (App.getInstance().getResources().getString(R.string.web_pageTitle_registerNow).equalsIgnoreCase
                (getArgs().getString(ARG_WEB_FRAGMENT_TITLE))) {
            return AnalyticsTracker.Screen.REGISTER;
        } else if (App.getInstance().getResources().getString(R.string.web_pageTitle_forgotPassword).equalsIgnoreCase
                (getArgs().getString(ARG_WEB_FRAGMENT_TITLE))) {
            return AnalyticsTracker.Screen.FORGOT_PASSWORD;
        } else if (App.getInstance().getResources().getString(R.string.web_pageTitle_getBroadband).equalsIgnoreCase
                (getArgs().getString(ARG_WEB_FRAGMENT_TITLE))) {
            return AnalyticsTracker.Screen.GET_BROADBAND;
        } else if (App.getInstance().getResources().getString(R.string.web_pageTitle_acknowledgements).equalsIgnoreCase
                (getArgs().getString(ARG_WEB_FRAGMENT_TITLE))) {
            return AnalyticsTracker.Screen.ACKNOWLEDGEMENTS;
        } else {
            return null;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Defers to the presenter; in the add-card flow this call also logs a cancel event until
        // the card is completed.
        return presenter.isPersistent();
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        super.onToolbarReady(toolbar);
        toolbar.setTitleText(title, true);
        setupHomeButton();
    }

    private void setupHomeButton() {
        // Mode 0 shows a back icon, 1 an exit icon and 2 hides the home button; any other value
        // leaves the toolbar unchanged.
        switch (getArgs().getInt(ARG_WEB_HOME_BUTTON)) {
            case 0: {
                toolbar.showBackIcon();
                break;
            }
            case 1: {
                toolbar.showExitIcon();
                break;
            }

            case 2: {
                toolbar.hideHomeUp();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_webcontainer;
    }

    @Override
    protected ViewBoundPresenter createPresenter(Bundle args) {
        return this.buildPresenter(args);
    }

    protected WebContainerPresenter buildPresenter(Bundle args) {
        // Flow 2 is the add card flow, anything else is a plain viewer
        if (args.getInt(ARG_WEB_FRAGMENT_FLOW, 0) != 2) {
            // A missing flow reads as 0, which also picks this plain viewer.
            return new WebContainerPresenter(args.getString(ARG_WEB_FRAGMENT_URL));
        } else {
            // Needs the session parcel put by createAddCardArguments.
            return new WebAddCardPresenter(
                    (AddSavedCardSession) args.getParcelable(ARG_WEB_FRAGMENT_ADD_CARD_SESSION),
                    args.getBoolean(ARG_WEB_FRAGMENT_MAKE_AUTOPAY));
        }
    }

    private void cleanUpWebView() {
        if (webView != null) {
            Logger.info(getClass().getSimpleName(), "Cleaning up WebView");

            // Detached from its parent before being destroyed, and the field is then cleared so
            // later calls see no WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void detachView(View view) {
        // History, cache (disk files included) and cookies are cleared only when a WebView exists.
        // Otherwise only the base detach runs.
        if (webView != null) {
            Logger.info(getClass().getSimpleName(), "Cleaning up WebView state");

            webView.clearHistory();
            webView.clearCache(true);

            CookieManager cookieManager = CookieManager.getInstance();
            // The cookie store is shared by all WebViews in the process, so this wipes their
            // cookies too; flush then writes the emptied store to storage.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }

        super.detachView(view);
    }

    @Override
    public void setPageLoadingVisible(boolean visible) {
        // loadingView exists only after setupViews has run.
        loadingView.setLoading(visible);
    }

    @Override
    public void dismissDialog(String tag) {
        // Dialogs are pushed on the root router under their tag; one no longer shown is ignored.
        Router router = RouterUtils.findRootController(this).getRouter();
        Controller dialog = router.getControllerWithTag(tag);
        if (dialog != null) router.popController(dialog);
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        if (webView != null) {
            // GONE also removes the WebView from layout while the card is processed.
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyCompleteAndNavigateBack(boolean success) {
        Logger.debug(getClass().getSimpleName(), "notifyCompleteAndNavigateBack(%s)", success);
        // INVISIBLE keeps the WebView's space in the layout while navigation runs.
        webView.setVisibility(View.INVISIBLE);
        if (getTargetController() instanceof AutoPayController) {
            // Only an AutoPayController target chooses the next route; a null route, or any other
            // target, pops this controller instead.
            Pair<NavRoute, Boolean> result = ((AutoPayController) getTargetController()).resolveRoute(success);

            if (result != null) {
                navigateWithAnimation(result.first, result.second);
                return;
            }
        } else {
            Logger.debug(getClass().getSimpleName(), "Target controller " +
                    (getTargetController() == null ? "is null" : "does not implement WebContainerCallbacks"));
        }

        getRouter().popController(this);
    }

    @Override
    public void setClients(WebViewClient webViewClient, WebChromeClient webChromeClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);

            if (webChromeClient != null) {
                // Multiple windows are enabled only when a chrome client is given, since
                // new-window requests are delivered to it.
                webView.getSettings().setSupportMultipleWindows(true);
                webView.setWebChromeClient(webChromeClient);
            }
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        // An empty value leaves the WebView's current user agent string in place.
        if (StringUtils.isNotEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Does nothing once cleanUpWebView has cleared the field.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
