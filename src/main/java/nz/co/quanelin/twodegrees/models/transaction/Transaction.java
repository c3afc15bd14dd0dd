/*
 * Models an operation on a connection whose outcome is checked by polling, tracking its id,
 * attempt count and retry limits. A subclass supplies the texts, the analytics screens and the
 * request that starts it. updateFromStatus folds each status response into the retry fields or
 * marks the transaction complete. pollStatus refreshes the connection and, on failure, exhausts
 * the attempts and hands this object to the app's transaction manager.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.welveza.android.util2.StringUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.util.Map;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.models.dto.ErrorDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.services.CustomerService;

import retrofit2.Response;

public abstract class Transaction implements Parcelable {

    @JsonProperty("id") public String id;
    @JsonProperty("connectionId") public final String connectionId;
    /**
     * Set only by updateFromStatus, setComplete or parcel restore; it stays false until a status
     * response carries neither retry field.
     */
    @JsonProperty("isComplete") private boolean isComplete;
    @JsonProperty("currentAttempts") public int currentAttempts;
    @JsonProperty("retryPeriodSec") public int retryPeriodSec;
    @JsonProperty("retryMaxAttempts") public int retryMaxAttempts;

    private ErrorDto error;
    public ErrorDto getError() {
        return error;
    }
    public void setError(ErrorDto error) {
        this.error = error;
    }

    /**
     * connectionId is final, so the no-argument form must still assign it; it uses the empty
     * string.
     */
    public Transaction() {
        connectionId = "";
    }
    public Transaction(String connectionId) {
        this.connectionId = connectionId;
    }
    public abstract String getTitle();
    public abstract String getSubtitle();
    public abstract String getErrorMessage();

    public abstract AnalyticsTracker.Screen getStartScreen();
    public abstract AnalyticsTracker.Screen getSuccessScreen();
    public abstract AnalyticsTracker.Screen getFailureScreen();
    /**
     * Null means no analytics event; subclasses override this, and getFailureEvent, to supply one.
     */
    public Pair<AnalyticsTracker.Event, Map<String, Object>> getSuccessEvent() {
        return null;
    }
    public Pair<AnalyticsTracker.Event, Map<String, Object>> getFailureEvent() {
        return null;
    }

    public abstract Single<StatusResponseDto> createStatusRequest(CustomerService customerService);
    public boolean isRetryable() {
        return false;
    }
    public boolean isComplete() {
        return isComplete;
    }
    /**
     * For example, 3 attempts against a limit of 3 gives true; with both still at their default of
     * 0 it is already true.
     */
    public boolean hasReachedMaxAttempts() {
        return currentAttempts >= retryMaxAttempts;
    }
    public void setCurrentAttempts(int currentAttempts) {
        this.currentAttempts = currentAttempts;
    }
    public Single<Response<StatusResponseDto>> fetchStatus(CustomerService customerService) {
        return customerService.checkSpendLimitStatus(connectionId, id);
    }
    public void updateFromStatus(StatusResponseDto statusResponse) {
        if (StringUtils.isNotEmpty(statusResponse.getId())) {
            id = statusResponse.getId();
        }

        // When both retry fields are absent the transaction is finished; when only one is present,
        // only that one is updated and the other keeps its old value.
        if (statusResponse.getRetryMaxAttempts() == null
                && statusResponse.getRetryPeriodSecs() == null) {
            isComplete = true;
        } else {
            if (statusResponse.getRetryMaxAttempts() != null) retryMaxAttempts = statusResponse.getRetryMaxAttempts();
            if (statusResponse.getRetryPeriodSecs() != null) retryPeriodSec = statusResponse.getRetryPeriodSecs();
        }
    }
    /**
     * Any refresh failure sets attempts to the limit so hasReachedMaxAttempts becomes true, passes
     * this transaction to the manager, and then completes normally so the error does not
     * propagate.
     */
    private CompletableSource handleError(Throwable throwable) {
        setCurrentAttempts(retryMaxAttempts);
        App.getInstance().getTransactionManager().startPollingAction(this);
        return Completable.complete();
    }



    /**
     * Blocks the calling thread until the refresh finishes; because errors are turned into
     * completion, blockingAwait returns instead of throwing when the refresh fails.
     */
    public void pollStatus(CustomerBroker customerBroker) {
        customerBroker.refreshConnection(connectionId)
                .onErrorResumeNext(throwable -> handleError(throwable))
                .blockingAwait();
    }



    // region Parcelable

    public void setComplete(boolean complete) {
        isComplete = complete;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.connectionId);
        dest.writeInt(this.currentAttempts);
        // Boxed through writeValue, so the Parcel constructor must read them back with readValue
        // in exactly this order.
        dest.writeValue(this.retryPeriodSec);
        dest.writeValue(this.retryMaxAttempts);
        dest.writeByte(isComplete ? (byte) 1 : (byte) 0);
    }

    protected Transaction(Parcel in) {
        this.id = in.readString();
        this.connectionId = in.readString();
        this.currentAttempts = in.readInt();
        this.retryPeriodSec = (int) in.readValue(Integer.class.getClassLoader());
        this.retryMaxAttempts = (int) in.readValue(Integer.class.getClassLoader());
        this.isComplete = in.readByte() != 0;
    }

    // endregion Parcelable
}
