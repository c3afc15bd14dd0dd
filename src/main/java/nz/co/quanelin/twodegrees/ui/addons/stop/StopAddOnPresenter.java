/*
 * Runs the stop-add-on dialog as a three-state machine: confirm, loading and error. The current
 * state and the error message are saved to a Bundle and read back on restore. When the presenter
 * attaches and connection details exist, the view is redrawn for the current state, which resends
 * the stop request if the state was loading. Confirming from the confirm state tracks the event
 * and sends the stop request. Its completion closes the dialog. The two server error codes the
 * presenter handles switch it to the error state with a message.
 */
package nz.co.quanelin.twodegrees.ui.addons.stop;

import android.os.Bundle;

import androidx.annotation.IntDef;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.models.view.AddOnPreProcessingModel;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;

import org.joda.time.DateTime;
import org.joda.time.Days;

class StopAddOnPresenter extends BasePresenter<StopAddOnView> {

    /**
     * These ints are saved directly to the Bundle, so their values must stay stable.
     */
    @IntDef({DialogState.CONFIRM, DialogState.LOADING, DialogState.ERROR})
    @interface DialogState {
        int CONFIRM = 0;
        int LOADING = 1;
        int ERROR = 2;
    }

    @DialogState
    private int dialogState;
    private AddOn addOn;
    private String errorMessage;


    @Override
    public void onSave(Bundle b) {
        b.putInt("savedDialogState", dialogState);
        b.putString("savedErrorMessage", errorMessage);
        super.onSave(b);
    }

    @Override
    public void onCreate(Bundle b) {
        // getInt returns 0 when the key is missing, so a bundle with no saved state restores as
        // CONFIRM. Unknown values fall back to CONFIRM too.
        @DialogState int savedDialogState = b.getInt("savedDialogState");
        switch (savedDialogState) {
            case DialogState.CONFIRM:
                dialogState = DialogState.CONFIRM;
                break;
            case DialogState.ERROR:
                dialogState = DialogState.ERROR;
                break;
            case DialogState.LOADING:
                dialogState = DialogState.LOADING;
                break;
            default:
                dialogState = DialogState.CONFIRM;
        }
        errorMessage = b.getString("savedErrorMessage");
        super.onCreate(b);
    }

    StopAddOnPresenter(AddOn addOn) {
        this.addOn = addOn;
        this.dialogState = DialogState.CONFIRM;
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        if (getConnectionDetails() != null) {
            restoreDialogState();
        }

    }

    void confirmStop() {
        switch (dialogState) {
            case DialogState.CONFIRM: {
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.ADDON_STOP, null);
                startStop();
                break;
            }
            // Taps while a request is pending are ignored.
            case DialogState.LOADING:
                break;
            case DialogState.ERROR: {
                view.onDialogAction(null);
                break;
            }
        }
    }

    void cancelStop() {
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.ADDON_CANCEL_STOP, null);
    }

    private void restoreDialogState() {
        switch (dialogState) {
            case DialogState.CONFIRM: {
                showConfirmDialog();
                break;
            }
            case DialogState.LOADING: {
                // After a restore the request is sent again with preProcessing false. The first
                // attempt in startStop passes true.
                requestStop(false);
                showLoadingDialog();
                break;
            }
            case DialogState.ERROR: {
                showError(errorMessage);
                break;
            }
        }
    }

    /**
     * The loading model is shown before the request goes out. The state is set afterwards, so an
     * error handled during the call leaves ERROR set, not LOADING.
     */
    private void startStop() {
        showLoadingDialog();
        requestStop(true);
        dialogState = DialogState.LOADING;
    }

    private void handleError(Throwable throwable) {
        ErrorHandler.INSTANCE.handle(throwable, view, this::handleServerError);
    }

    /**
     * Returns true for the two handled codes, which are compared ignoring case. Any other code
     * returns false and is left to ErrorHandler.
     */
    private Boolean handleServerError(Error error) {
        if (error.getCode().equalsIgnoreCase("err_badRequestPreProcessing")) {
            setErrorState(error.getMessage());
            return true;
        } else if (error.getCode().equalsIgnoreCase("err_forbidden")) {
            setErrorState(getForbiddenMessage());
            return true;
        }
        return false;
    }

    private void setErrorState(String message) {
        dialogState = DialogState.ERROR;
        // The message is kept so that a restored ERROR state can show it again.
        errorMessage = message;
        showError(message);
    }

    private void showConfirmDialog() {
        String addOnName = addOn.getTitle();
        String body;
        DateTime endDate = addOn.getExpiryDate();
        if (endDate != null) {
            // Counts whole days between midnight today and midnight on the expiry day. For
            // example, 23:00 on the 10th to 01:00 on the 13th gives 3. The same number selects the
            // plural form and fills it in.
            int days = Days.daysBetween(App.getInstance().getTimeProvider().now().withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay()).getDays();
            String daysString = getResources().getQuantityString(R.plurals.addOns_stopAddOn_body_format_days, days, days);
            body = getResources().getString(R.string.addOns_stopAddOn_renewal_format, daysString);
        } else {
            body = getResources().getString(R.string.dashboard_componentType_onhold);
        }
        CharSequence message = StringUtils.applySpanToMatches(
                getResources().getString(R.string.addOns_stopAddOn_body_format, addOnName, body),
                addOnName, true, new FontSpan(App.getInstance(), R.style.Text_Body1_Bold));

        // Postpay customers get a different positive label from prepay customers.
        boolean isPostpay = getAppState().getCustomer().isPostpay();

        AddOnPreProcessingModel model = AddOnPreProcessingModel.builder()
                .setHeader(getResources().getString(R.string.addOns_stopAddOn_title))
                .setBody(message)
                .setButtonPositive(getResources().getString(isPostpay ? R.string.addOns_stopAddOn_button_positive : R.string.addOns_stopAddOn_button_positive_prepay))
                .setButtonNegative(getResources().getString(R.string.addOns_stopAddOn_button_negative))
                .setAddOn(addOn)
                .build();

        view.showPreProcessing(model);
    }

    private void showLoadingDialog() {
        String addOnName = addOn.getTitle();
        CharSequence message = StringUtils.applySpanToMatches(
                getResources().getString(R.string.addOns_stopAddOn_loading_body, addOnName),
                addOnName, true, new FontSpan(App.getInstance(), R.style.Text_Body1_Bold));

        // This model sets no buttons and is not cancelable, and it shows indefinite progress until
        // the request ends.
        AddOnPreProcessingModel model = AddOnPreProcessingModel.builder()
                .setHeader(getResources().getString(R.string.addOns_stopAddOn_loading_title))
                .setBody(message)
                .setLoadingIndefinitely(true)
                .setCancelable(false)
                .build();

        view.showPreProcessing(model);
    }

    private void showError(String message) {
        // This model has a single OK button. In the ERROR state, confirmStop sends its tap on to
        // the view's onDialogAction.
        AddOnPreProcessingModel model = AddOnPreProcessingModel.builder()
                .setHeader(getResources().getString(R.string.addOns_stopAddOn_error_title))
                .setBody(message)
                .setButtonPositive(getResources().getString(R.string.ok))
                .build();

        view.showPreProcessing(model);
        App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.STOP_ADDON_FAILED_PREPROCESSING);
    }

    private void requestStop(boolean preProcessing) {
        // The subscription is registered against this presenter through DisposableRegistry.
        // Results are delivered on the main thread.
        DisposableRegistry.attach(this, App.getInstance().getCustomerBroker()
                .stopAddon(addOn, preProcessing)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onStopComplete,
                        this::handleError));
    }

    private void onStopComplete() {
        view.hideKeyboard();
    }

    private String getForbiddenMessage() {
        ConnectionDetails connectionDetails = getConnectionDetails();
        // isPrepay is true only when connection details exist and the connection is not suspended.
        // It chooses which forbidden message is shown.
        boolean isPrepay = connectionDetails != null && !connectionDetails.isSuspended();
        return getResources().getString(isPrepay ?
                R.string.error_preProcessingTransaction_stopForbidden_prepay :
                R.string.error_preProcessingTransaction_stopForbidden);
    }
}
