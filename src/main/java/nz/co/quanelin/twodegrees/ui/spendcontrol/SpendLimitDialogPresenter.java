/*
 * Runs a dialog that sets, edits or removes a spend limit on a connection, using a small int state
 * machine (limit entry, remove confirmation, TPI, error) that is written to and read back from the
 * saved Bundle. On attach, the current state decides what the view shows. A valid save or a
 * confirmed removal logs an analytics event, shows success at once, sends the broker request and
 * moves to TPI. Completion closes the dialog. Two known error codes move to the error state with a
 * message, so the text is shown again if the dialog is recreated.
 */
package nz.co.quanelin.twodegrees.ui.spendcontrol;

import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.VisibleForTesting;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.StringUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.transaction.Transaction;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.utils.Utils;

public class SpendLimitDialogPresenter extends BasePresenter<SpendLimitDialogView> {
    /**
     * Inclusive upper bound for an entered limit; the lower bound is minimumLimit.
     */
    private static final int MAX_LIMIT = 9999;

    private static final String STATE = "savedDialogState";
    private static final String ERROR = "savedErrorMessage";
    private static final String VALUE_TO_SAVE = "SAVED_VALUE";

    private OperationType operationType = OperationType.SET_LIMIT;

    private ConnectionDetails connectionDetails;
    private final CustomerBroker customerBroker;
    /**
     * Lower bound used by parseLimit; it stays 0 until showLimits runs, so input validated before
     * then is accepted anywhere from 0 to MAX_LIMIT.
     */
    private int minimumLimit;

    @DialogState
    private int dialogState;
    private String errorMessage;
    /**
     * The validated limit, which submitRequest sends; it is kept in the Bundle so that a recreated
     * dialog in TPI state can send it again.
     */
    private int savedValue;

    SpendLimitDialogPresenter(OperationType operationType) {
        this.operationType = operationType;
        this.customerBroker = App.getInstance().getCustomerBroker();
        // The starting state follows the operation: removal opens on the confirmation, setting and
        // editing open on limit entry.
        dialogState = (operationType == OperationType.REMOVE_LIMIT) ? DialogState.REMOVE_CONFIRMATION : DialogState.LIMIT_DIALOG;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        connectionDetails = getConnectionDetails();
        // Without connection details nothing is shown and no state is replayed.
        if (connectionDetails != null) {
            subscribeToTransactionState();
        }
    }

    private void subscribeToTransactionState() {
        // Replays the state restored in onCreate. In TPI, a recreated dialog sends the request
        // again, this time with runBeforeRemove false, and shows success again.
        switch (dialogState) {
            case DialogState.LIMIT_DIALOG:
                showLimits();
                break;
            case DialogState.REMOVE_CONFIRMATION:
                view.showRemoveConfirmation();
                break;
            case DialogState.TPI:
                submitRequest(false);
                view.showSuccessMessage();
                break;
            case DialogState.ERROR:
                view.showErrorText(errorMessage);
                break;
        }
    }

    private void showLimits() {
        // A missing data limit becomes 0, so the minimum then allows any non-negative value.
        minimumLimit = Utils.firstNonNull(connectionDetails.getDataLimit(), 0);
        view.showLimitDialog(minimumLimit,
                connectionDetails.getSpendLimit(),
                connectionDetails.getTitle(),
                operationType == OperationType.SET_LIMIT ||
                        operationType == OperationType.EDIT_LIMIT);
    }

    @Override
    public void onSave(Bundle outState) {
        outState.putInt(STATE, dialogState);
        outState.putString(ERROR, errorMessage);
        outState.putInt(VALUE_TO_SAVE, savedValue);
        super.onSave(outState);
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The fallback matches the constructor, so a Bundle without the key keeps the same
        // starting state.
        dialogState = savedState.getInt(STATE, (operationType == OperationType.REMOVE_LIMIT) ?
                DialogState.REMOVE_CONFIRMATION : DialogState.LIMIT_DIALOG);
        errorMessage = savedState.getString(ERROR);
        // getInt gives 0 when the key is absent.
        savedValue = savedState.getInt(VALUE_TO_SAVE);
        super.onCreate(savedState);
    }

    /**
     * Returns null for text that is not an integer or is out of range. With minimumLimit 20: "abc"
     * → null, "15" → null, "50" → 50, "10000" → null (above 9999).
     */
    private Integer parseLimit(String limit) {
        Integer value = null;
        try {
            value = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            // DO NOTHING
        }

        if (value == null || value < minimumLimit || value > MAX_LIMIT) {
            value = null;
        }

        return value;
    }

    public void validateInput(String limit) {
        view.setSubmitEnabled(parseLimit(limit) != null);
    }

    public void saveLimit(String limit) {
        // Once the state has left limit entry (for example after a save moved it to TPI), further
        // saves are ignored, so the request is not sent twice.
        if (dialogState != DialogState.LIMIT_DIALOG) {
            return;
        }
        Integer value = parseLimit(limit);
        if (value != null) {
            this.savedValue = value;

            // Any operation other than SET_LIMIT is logged as an edit.
            final AnalyticsTracker.Event event =
                    (operationType == OperationType.SET_LIMIT) ?
                            AnalyticsTracker.Event.SPEND_CONTROL_SET :
                            AnalyticsTracker.Event.SPEND_CONTROL_EDIT;
            App.getInstance().getAnalyticsTracker().trackEvent(event, null);

            onSaved();
        }
    }

    public void removeLimit() {
        if (dialogState == DialogState.REMOVE_CONFIRMATION) {
            App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SPEND_CONTROL_REMOVE, null);
            onSaved();
        }
    }

    void cancelOperation() {
        // While the request is in flight, cancel neither logs nor closes the dialog.
        if (dialogState == DialogState.TPI) {
            return;
        }

        switch (operationType) {
            case SET_LIMIT:
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SPEND_CONTROL_CANCEL_SET, null);
                break;
            case EDIT_LIMIT:
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SPEND_CONTROL_CANCEL_EDIT, null);
                break;
            case REMOVE_LIMIT:
                App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SPEND_CONTROL_CANCEL_REMOVE, null);
                break;
        }

        view.onDialogAction(null);
    }

    private void submitRequest(boolean runBeforeRemove) {
        Completable request;

        // SET_LIMIT and EDIT_LIMIT both send savedValue; runBeforeRemove is passed to the broker
        // unchanged.
        if (operationType != OperationType.REMOVE_LIMIT) {
            request = customerBroker.setSpendControl(savedValue, runBeforeRemove);
        } else {
            request = customerBroker.removeSpendControl(runBeforeRemove);
        }

        // The subscription is registered against this presenter. Completion and errors are
        // delivered on the main thread.
        DisposableRegistry.attach(this, request.
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onRequestComplete, this::handleError));
    }

    private void onRequestComplete() {
        view.onDialogAction(null);
    }

    private void onSaved() {
        // Show success and ping server.
        view.showSuccessMessage();
        // Success is shown before the request has finished. If the request then fails with a known
        // code, handleError replaces this with the error state.
        submitRequest(true);
        dialogState = DialogState.TPI;
    }

    @VisibleForTesting
    void handleError(Throwable error) {
        // handleErrorCode returns true for the two codes it displays itself, and false for any
        // other code.
        ErrorHandler.INSTANCE.handle(error, view, e -> {
            return handleErrorCode(e);
        });
    }

    private Boolean handleErrorCode(Error e) {
        if (e.getCode().equalsIgnoreCase("err_badRequestPreProcessing")) {
            // The server's message is preferred, and the local string is used only when it is
            // empty.
            final String message = StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() :
                    getResources().getString(R.string.error_preProcessingTransaction_spendControlError);
            showErrorMessage(message);
            return true;
        }

        if (e.getCode().equalsIgnoreCase("err_forbidden")) {
            showErrorMessage(getResources().getString(R.string.error_preProcessingTransaction_spendControlForbidden));
            return true;
        }

        return false;
    }

    private void showErrorMessage(String message) {
        // Storing the state and message lets onSave and onAttach show the same error after
        // recreation.
        dialogState = DialogState.ERROR;
        errorMessage = message;
        view.showErrorText(message);

        // The success screen of the current transaction, if there is one, is tracked as a screen
        // view.
        final Transaction transaction = App.getInstance().getAppState().getCurrentTransaction();
        final AnalyticsTracker.Screen success = transaction == null ? null :
                transaction.getSuccessScreen();
        if (success != null) {
            App.getInstance().getAnalyticsTracker().trackScreen(success);
        }
    }

    /**
     * These ints are written to the Bundle, so changing their values changes how saved states are
     * read back.
     */
    @IntDef({DialogState.LIMIT_DIALOG, DialogState.REMOVE_CONFIRMATION, DialogState.TPI, DialogState.ERROR})
    @interface DialogState {
        int LIMIT_DIALOG = 0;
        int REMOVE_CONFIRMATION = 1;
        int TPI = 2;
        int ERROR = 3;
    }

    public enum OperationType {
        SET_LIMIT,
        EDIT_LIMIT,
        REMOVE_LIMIT
    }
}
