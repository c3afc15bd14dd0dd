/*
 * Base for spend-limit orders: it holds the limit as a string, asks each subclass for its request
 * body through buildRequest, and sends that body with startConnectionTransaction for the
 * connection. It supplies shared title, subtitle and error texts, and parcels value after the
 * Transaction fields, so subclasses only add their CREATOR.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.reactivex.Single;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.services.CustomerService;

public abstract class SpendControlTransaction extends Transaction {

    /**
     * Public and named "value" for Jackson; it is null when the object is built by the
     * one-argument or no-argument constructor.
     */
    @JsonProperty("value")
    public String value;

    SpendControlTransaction(String connectionId, String limitSpend) {
        super(connectionId);
        this.value = limitSpend;
    }

    SpendControlTransaction(String connectionId) {
        super(connectionId);
    }

    public SpendControlTransaction() {}

    @Override
    public String getErrorMessage() {
        return App.getInstance().getString(R.string.processStatus_processingSpendControl);
    }

    @Override
    public String getSubtitle() {
        return App.getInstance().getString(R.string.processStatus_spendControlFailure);
    }

    @Override
    public String getTitle() {
        return App.getInstance().getString(R.string.processStatus_setSpendControlSuccess);
    }

    public abstract BaseConnectionRequestDto buildRequest();

    @Override
    public Single<StatusResponseDto> createStatusRequest(CustomerService customerService) {
        // buildRequest runs on each call, so the body reflects value at the time of the call, not
        // at construction.
        return customerService.startConnectionTransaction(connectionId, buildRequest());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.value);
    }

    protected SpendControlTransaction(Parcel in) {
        super(in);
        this.value = in.readString();
    }

}
