/*
 * Runs the add-card web form and turns its end into an API call. The WebViewClient set on attach
 * passes each loaded resource and each navigation through interceptUrl. The first URL that matches
 * the return pattern marks the flow completed and starts submitCard, which blanks and hides the
 * WebView, shows a processing dialog and sends the card session. The result brings up a success or
 * failure alert, and dismissing that alert reports the outcome to the view and leaves the screen.
 * The completed and finished flags survive saved state, so a recreated presenter resumes a
 * submission that had not returned, while submitting stops two calls from running at once.
 */
package nz.co.quanelin.twodegrees.ui.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.welveza.android.Logger;
import com.welveza.android.disposable.DisposableRegistry;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Pattern;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel;

public class WebAddCardPresenter extends WebContainerPresenter {

    private static final String PROCESSING_DIALOG_ID = "processing";
    private static final String ADD_CARD_RESULT_SUCCESS = "addCardResultSuccess";
    private static final String ADD_CARD_RESULT_FAILURE = "addCardResultFailure";

    final Pattern urlPattern = Pattern.compile("^https://(www.|)(carrier-site.example|carrier.example)(|/.*)",
            Pattern.DOTALL);

    private final AddSavedCardSession session;
    /**
     * Picks between the autopay and saved-card alert texts and is sent along with the session.
     */
    private boolean autopay;
    private boolean submitting;
    /**
     * Set by the first matching URL and never cleared; it controls resumption on attach and the
     * cancel event in isPersistent.
     */
    private boolean completed;
    // Set once the API call has returned, so a later attach does not send the session again.
    private boolean finished;

    WebAddCardPresenter(AddSavedCardSession session, boolean autopay) {
        // The session must be non-null, since its URL is read here.
        super(session.getUrl());

        Logger.debug(getClass().getSimpleName(), "WebAddCardPresenter(Autopay flow: %s)", autopay);
        this.session = session;
        this.autopay = autopay;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        view.setClients(new WebViewClient() {

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (hasView()) WebAddCardPresenter.this.view.setPageLoadingVisible(true);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                subscribeToTransactionState();
            }

            @Override
            public void onPageCommitVisible(android.webkit.WebView view, String url) {
                subscribeToTransactionState();
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                Logger.debug(WebAddCardPresenter.class.getSimpleName(), "onLoadResource(%s)", url);
                // The return value is ignored here, so a matching sub-resource also triggers
                // submission but cannot stop its own load.
                interceptUrl(url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                Logger.debug(WebAddCardPresenter.class.getSimpleName(), "shouldOverrideUrlLoading(%s)", url);
                // Returning true for a matching URL keeps the WebView from loading it.
                return interceptUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                Logger.debug(WebAddCardPresenter.class.getSimpleName(), "shouldOverrideUrlLoading(Lollipop, %s)", request.getUrl());
                return interceptUrl(request.getUrl().toString());
            }
        }, getWebChromeClient());

        // A completed flow restored from saved state resumes submission on attach, and submitting
        // and finished stop a duplicate call.
        if (completed && !finished) submitCard();
    }

    @Override
    public void onSave(Bundle outState) {
        super.onSave(outState);
        outState.putBoolean("completed", completed);
        outState.putBoolean("finished", finished);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The |= keeps a flag that is already set, and a missing key reads as false.
        completed |= savedState.getBoolean("completed");
        finished |= savedState.getBoolean("finished");
    }

    @Override
    public boolean isPersistent() {
        // The controller calls this on each back press, so every back press before completion logs
        // a cancel event.
        if (!completed) App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_ADD_CANCEL, null);
        return super.isPersistent();
    }

    @Override
    public void onDialogResult(String dialogId, int result, Bundle args) {
        switch (dialogId) {
            case ADD_CARD_RESULT_SUCCESS: {
                // Close the result dialog and leave the page, only if there is a view
                if (hasView()) {
                    view.dismissDialog(ADD_CARD_RESULT_SUCCESS);
                    view.notifyCompleteAndNavigateBack(true);
                }
                break;
            }

            case ADD_CARD_RESULT_FAILURE: {
                // Close the result dialog and leave the page, only if there is a view
                if (hasView()) {
                    view.dismissDialog(ADD_CARD_RESULT_FAILURE);
                    view.notifyCompleteAndNavigateBack(false);
                }
                break;
            }

            default: {
                // Any other dialog id goes to the base handling.
                super.onDialogResult(dialogId, result, args);
            }
        }
    }

    private boolean interceptUrl(String url) {
        Logger.debug(WebAddCardPresenter.class.getSimpleName(), "onInterceptUrlLoading(%s)", url);
        // Any matching URL returns true, even after completion or without a view, so a repeated
        // redirect is blocked without a second submission.
        if (urlPattern.matcher(url.toLowerCase()).matches()) {
            if (hasView() && !completed) {
                completed = true;
                submitCard();
            }

            return true;
        }

        return false;
    }

    private void submitCard() {
        // Set before the call and cleared in doFinally on success, error or disposal, so
        // overlapping triggers from onAttach and interceptUrl start only one call.
        if (submitting) return;
        submitting = true;

        // Navigate the WebView away from the card form
        view.loadUrl("about:blank");

        // Hide the WebView while the card is processed
        view.setWebViewVisible(false);

        // Show a processing dialog
        view.setPaymentModel(PaymentProcessingModel.newBuilder()
                .setDialogId(PROCESSING_DIALOG_ID)
                .setTitle(getResources().getString(R.string.paymentProcess_loading_title))
                .setMessage(getResources().getString(R.string.paymentProcess_loading_body))
                .setTag(null)
                .setCancelable(true)
                .setDismissible(false)
                .build());

        // Send the card session to the API
        App app = App.getInstance();
        // Results are observed on the main thread because the callbacks touch the view; if the
        // subscription is disposed first, doOnDispose closes the processing dialog and both result
        // dialogs.
        DisposableRegistry.attach(this, app.getCustomerBroker().completeAddSavedCard(session, autopay)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearSubmitting)
                .doOnDispose(this::clearResults)
                .subscribe(this::onAddCardSuccess, throwable -> onAddCardError(app, throwable)));
    }

    private void clearSubmitting() {
        submitting = false;
    }

    private void clearResults() {
        if (hasView()) {
            view.dismissDialog(PROCESSING_DIALOG_ID);
            view.dismissDialog(ADD_CARD_RESULT_SUCCESS);
            view.dismissDialog(ADD_CARD_RESULT_FAILURE);
        }
    }

    private void onAddCardSuccess() {
        // Set first, so a presenter restored after this point does not send the session again on
        // attach.
        finished = true;

        // Track the event
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_ADD_SUCCESS, null);

        // Dismiss the processing dialog
        view.dismissDialog(PROCESSING_DIALOG_ID);

        // Show a success alert message
        view.showAlert(ADD_CARD_RESULT_SUCCESS, true, autopay
                ? R.string.autopay_add_card_success
                : R.string.saved_cards_add_success);
    }

    private void onAddCardError(App app, Throwable t) {
        finished = true;
        // The handler passes the mapped error to handleApiError, whose boolean tells it whether
        // the default error rendering should be skipped.
        ErrorHandler.INSTANCE.handle(t, view, err -> handleApiError(app, err));
    }

    private Boolean handleApiError(App app, nz.co.quanelin.twodegrees.error.Error error) {
        // Track the event
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_ADD_FAILURE, null);

        // Dismiss the processing dialog
        view.dismissDialog(PROCESSING_DIALOG_ID);

        // Replace the error message
        switch (error.getCode()) {
            // Both bad request codes show the failure alert; dismissing it leaves the screen with
            // a false result.
            case "err_badRequest":
            case "err_badRequestPreProcessing": {
                // Show a failure alert message
                view.showAlert(ADD_CARD_RESULT_FAILURE, false, autopay
                        ? R.string.autopay_add_card_failure
                        : R.string.saved_cards_add_failure);

                // Stop automatic default error rendering
                return true;
            }

            // Only the message is replaced; this case is last, so control falls out of the switch
            // and returns false, and the default rendering shows the new text.
            case "err_serverTimeOut": {
                error.setMessage(app.getString(R.string.saved_cards_exception_504));
            }
        }

        // Continue to show problem error
        return false;
    }

    @Override
    protected String getUserAgent() {
        // Returns null, so no custom user agent is supplied for the add-card page.
        return null;
    }
}
