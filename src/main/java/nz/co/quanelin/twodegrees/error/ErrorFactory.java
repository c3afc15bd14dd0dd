/*
 * Maps any throwable from the app's network and session code to a user-facing Error dialog
 * description. create first logs the throwable to analytics through trackError, unwraps a
 * CompositeException to its first cause, then tests exception types in a fixed order. HTTP
 * failures go to fromHttpException, which inspects the maintenance header and status code and may
 * parse the error body via parseErrorDto. Each builder reads localized strings from the App
 * singleton's resources, so App must be initialised before any call.
 */
package nz.co.quanelin.twodegrees.error;

import android.content.res.Resources;

import com.welveza.android.util2.NetworkUtils;
import com.welveza.android.util2.StringUtils;

import io.reactivex.exceptions.CompositeException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.ErrorDto;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorFactory {
    /**
     * Presence of this response header sends any HTTP failure to the maintenance dialog before the
     * status code is considered.
     */
    public static final String MAINTENANCE_HEADER = "X-2degrees-Maintenance";


    public static Error create(Throwable throwable) {

        trackError(throwable);

        // Unwrap composite errors and report the first cause
        if (throwable instanceof CompositeException) {
            // The recursive call tracks the first cause a second time and ignores any later
            // causes; an empty CompositeException falls through every check to unknownError.
            if (((CompositeException) throwable).getExceptions().size() > 0) {
                return create(((CompositeException) throwable).getExceptions().get(0));
            }
        }

        // RequiredUpdateException extends IOException, so this check must stay above the
        // IOException branch or it would become a network error.
        if (throwable instanceof RequiredUpdateException) {
            return requiredUpdateError();
        }

        if (throwable instanceof NoCredentialsAvailableException) {
            return unauthorisedError();
        }

        if (throwable instanceof NoDataAvailableException) {
            return noDataError();
        }

        if (throwable instanceof SelectedAccountMismatchException) {
            return msisdnRemovedError();
        }

        if (throwable instanceof TooManySessionsException) {
            return tooManySessionsError();
        }

        if (throwable instanceof HttpException) {
            return fromHttpException((HttpException) throwable);
        }

        // SSLHandshakeException is also an IOException, so it too must be tested before the
        // generic IOException branch.
        if (throwable instanceof SSLHandshakeException) {
            return sslHandshakeError();
        }

        // Chooses between the two messages by current connectivity: with a network available the
        // failure is reported as a network error, otherwise as no connection.
        if (throwable instanceof IOException) {
            return NetworkUtils.isNetworkAvailable(App.getInstance())
                    ? networkError()
                    : noConnectionError();
        }
        return unknownError();
    }

    /**
     * Sends the exception's simple class name, localized message and at most its top eight stack
     * frames as an ERROR analytics event; a trace of three frames is sent whole, one of twenty is
     * cut to eight.
     */
    public static void trackError(Throwable throwable) {

        List<StackTraceElement> stackElements = Arrays.asList(throwable.getStackTrace());

        Map<String, Object> props = new HashMap<>();
        props.put("ErrorType", throwable.getClass().getSimpleName());
        props.put("ErrorDescription", throwable.getLocalizedMessage());
        props.put("ErrorStack", stackElements.subList(0, Math.min(stackElements.size(), 8)));

        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.ERROR, props);
    }

    /**
     * Branch order sets precedence: the maintenance header beats every code, and 503 and 504 are
     * tested before the general 500-and-above case. Examples: 502 gives service unavailable, 504 a
     * server timeout, 404 or 400 a bad request, and NonHaltingMaintenanceHttpException (code 999
     * plus the header) a non-halting maintenance error.
     */
    private static Error fromHttpException(HttpException httpException) {

        int code = httpException.code();

        String maintenance = httpException.response().headers().get(MAINTENANCE_HEADER);
        if (maintenance != null) return maintenanceError(code, maintenance);

        if (code == 401) {

            return unauthorisedError();

        } else if (code == 503) {

            // A 503 without the header still becomes a halting maintenance dialog when the body
            // carries a message; otherwise the generic service-unavailable error is used.
            ErrorDto error = parseErrorDto(httpException.response());
            if(error != null) {
                return maintenanceError(code, error.getMessage());
            }

            return serviceUnavailableError();

        } else if (code == 504) {
            return serverTimeOutError();

        } else if (code >= 500) {
            return serviceUnavailableError();

        } else if (code == 409) {
            return preProcessingError(httpException.response());

        } else if (code == 403) {

            // Uses the server's message when the body parses with one, else the localized default
            // forbidden text.
            ErrorDto error = parseErrorDto(httpException.response());
            if(error != null) {
                return forbiddenError(error.getMessage());
            } else {
                return defaultForbiddenError();
            }

        } else {

            return badRequestError(httpException.response());
        }
    }

    /**
     * Returns null when there is no response or error body, when reading or mapping the body
     * throws an IOException, or when the parsed message fails the isNotEmpty check; callers then
     * use their resource defaults. Each branch of fromHttpException calls it at most once, which
     * matters because an OkHttp response body can be consumed only once.
     */
    private static ErrorDto parseErrorDto(Response<?> response) {
        if (response != null && response.errorBody() != null) {
            try {
                ErrorDto error = App.getInstance().getObjectMapper()
                        .readValue(response.errorBody().bytes(), ErrorDto.class);

                if (StringUtils.isNotEmpty(error.getMessage())) {
                    return error;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Any code other than 503, such as 999 from NonHaltingMaintenanceHttpException, gives a
     * dismissible dialog with OK first and visit-page second; 503 gives a non-dismissible dialog
     * whose only button is visit-page.
     */
    private static Error maintenanceError(int code, String message) {

        Resources resources = App.getInstance().getResources();

        String positiveButtonText;
        String negativeButtonText;
        boolean dismissible;
        String tag;

        if (code != 503) {

            // A message failing the isNotBlank check is replaced by the default maintenance text;
            // the 503 branch below does the same.
            if (!StringUtils.isNotBlank(message)) {
                message = resources.getString(R.string.maintenance_default);
            }

            positiveButtonText = resources.getString(R.string.ok);
            negativeButtonText = resources.getString(R.string.maintenance_visit_page);
            dismissible = true;
            tag = "err_serverMaintenance_nonHalting";

        } else {

            if (!StringUtils.isNotBlank(message)) {
                message = resources.getString(R.string.maintenance_default);
            }

            positiveButtonText = resources.getString(R.string.maintenance_visit_page);
            negativeButtonText = null;
            dismissible = false;
            tag = "err_serverMaintenance_halting";
        }

        return maintenance(message, tag, positiveButtonText, negativeButtonText, dismissible);

    }

    /**
     * Maintenance dialogs are never cancellable; only dismissibility varies with the halting
     * choice.
     */
    private static Error maintenance(String message, @Error.Tag String tag, String positiveButtonText, String negativeButtonText, boolean dismissible) {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.maintenance_title);

        Error maintenance = new Error(title, message, tag, positiveButtonText, negativeButtonText);
        maintenance.setDismissible(dismissible);
        maintenance.setCancellable(false);

        return maintenance;
    }

    private static Error noConnectionError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_noConnection_header);
        String message = resources.getString(R.string.error_noConnection_body);

        return new Error(title, message, "err_noConnection");
    }

    private static Error networkError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_networkError_header);
        String message = resources.getString(R.string.error_networkError_body);

        return new Error(title, message, "err_networkError");
    }

    private static Error serviceUnavailableError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_serviceUnavailable_header);
        String message = resources.getString(R.string.error_serviceUnavailable_body);

        return new Error(title, message, "err_serviceUnavailable");

    }

    /**
     * Used for 409 responses: the server's message when present, else the localized pre-processing
     * default.
     */
    private static Error preProcessingError(Response<?> response) {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_preProcessingTransactionError_header);
        String message = null;
        ErrorDto error = parseErrorDto(response);
        if(error != null) {
            message = error.getMessage();
        }
        if(!StringUtils.isNotEmpty(message))
            message = resources.getString(R.string.error_preProcessingTransactionError_body);

        return new Error(title, message, "err_badRequestPreProcessing");
    }

    /**
     * Covers every status below 500 not handled earlier, such as 400 or 404; the message is chosen
     * as in preProcessingError.
     */
    private static Error badRequestError(Response<?> response) {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_badRequest_header);
        String message = null;
        ErrorDto error = parseErrorDto(response);
        if(error != null) {
            message = error.getMessage();
        }
        if(!StringUtils.isNotEmpty(message))
            message = resources.getString(R.string.error_badRequest_body);

        return new Error(title, message, "err_badRequest");
    }

    private static Error unauthorisedError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_unauthorised_header);
        String message = resources.getString(R.string.error_unauthorised_body);

        return new Error(title, message, "err_unauthorised");
    }

    private static Error serverTimeOutError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_serverTimeOut_header);
        String message = resources.getString(R.string.error_serverTimeOut_body);

        return new Error(title, message, "err_serverTimeOut");
    }

    /**
     * The message comes from the caller, either the server's body message or the default from
     * defaultForbiddenError.
     */
    private static Error forbiddenError(String message) {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_forbidden_header);

        return new Error(title, message, "err_forbidden");
    }

    private static Error defaultForbiddenError() {

        Resources resources = App.getInstance().getResources();

        String message = resources.getString(R.string.error_forbidden_body);

        return forbiddenError(message);
    }

    private static Error noDataError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_noData_header);
        String message = resources.getString(R.string.error_noData_body);

        return new Error(title, message, "err_noData");
    }

    private static Error unknownError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_unknown_header);
        String message = resources.getString(R.string.error_unknown_body);

        return new Error(title, message, "err_unknown");
    }

    private static Error sslHandshakeError() {

        Resources resources = App.getInstance().getResources();

        String title = resources.getString(R.string.error_sslHandshake_header);
        String message = resources.getString(R.string.error_sslHandshake_body);

        return new Error(title, message, "err_sslHandshake");
    }

    /**
     * Shares the unknown error's text and err_unknown tag, so callers cannot tell the two apart by
     * code.
     */
    private static Error tooManySessionsError() { return unknownError(); }

    /**
     * Carries no display text; the err_empty tag alone identifies it for the caller.
     */
    private static Error requiredUpdateError() {

        String title = "";
        String message = "";

        return new Error(title, message, "err_empty");
    }

    /**
     * Likewise textless; the err_msisdnRemoved tag is what identifies it.
     */
    private static Error msisdnRemovedError() {

        String title = "";
        String message = "";

        return new Error(title, message, "err_msisdnRemoved");
    }

}
