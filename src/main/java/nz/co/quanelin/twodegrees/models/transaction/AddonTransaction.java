/*
 * Base for add-on orders: it stores the add-on id and connection id in the inherited Transaction
 * fields, adds a postpaid flag, checks order status by those two ids, and polls by refreshing the
 * connection's available add-ons. A polling failure uses up the retries and hands the transaction
 * to the app's transaction manager.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.services.CustomerService;

import retrofit2.Response;

abstract class AddonTransaction extends Transaction {

    protected final boolean postpaid;

    @Override
    public String getErrorMessage() {
        return App.getInstance().getString(R.string.processStatus_processing);
    }

    @Override
    public Single<Response<StatusResponseDto>> fetchStatus(CustomerService customerService) {
        return customerService.checkAddonStatus(connectionId, id);
    }

    @Override
    public void pollStatus(CustomerBroker customerBroker) {
        // The result is discarded; subscribe() only triggers the fetch, and onErrorResumeNext
        // swaps any error for handleError's empty list, so the subscriber never receives an error.
        customerBroker.getAvailableAddons(connectionId)
                .onErrorResumeNext(this::handleError)
                .subscribe();
    }

    // On failure, stop retrying, hand the transaction on and fall back to an empty addon list
    private SingleSource handleError(Throwable throwable) {
        // Setting attempts to retryMaxAttempts uses up the retry budget before the manager
        // receives the update.
        setCurrentAttempts(retryMaxAttempts);
        App.getInstance().getTransactionManager().update(this);
        return Single.just(AvailableAddonsDto.create(new ArrayList<>()));
    }

    AddonTransaction(String addonId, String connectionId, boolean postpaid) {
        super(connectionId);
        this.id = addonId;
        this.postpaid = postpaid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 or 0, after the base fields; the Parcel constructor reads it from
        // that same position.
        dest.writeByte(this.postpaid ? (byte) 1 : (byte) 0);
    }

    protected AddonTransaction(Parcel in) {
        super(in);
        this.postpaid = in.readByte() != 0;
    }

}
