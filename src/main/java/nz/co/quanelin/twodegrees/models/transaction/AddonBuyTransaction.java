/*
 * Describes an order that buys one add-on on a connection: createStatusRequest sends an order with
 * action "buy" for the stored add-on id, while status checks, polling and parcel state come from
 * AddonTransaction. The other overrides supply the texts and analytics screens for the process,
 * and CREATOR rebuilds an instance from a Parcel written by writeToParcel.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.Single;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.services.CustomerService;

public class AddonBuyTransaction extends AddonTransaction {

    @Override
    public Single<StatusResponseDto> createStatusRequest(CustomerService customerService) {
        // The body pairs the add-on id kept by the constructor with the literal action "buy";
        // AddonRequestDto.create throws NullPointerException if that id is null.
        return customerService.executeAddonOrder(connectionId, AddonRequestDto.create(id, "buy"));
    }

    public AddonBuyTransaction(String connectionId, AddOn addon, boolean postpaid) {
        // Only the add-on's id is kept, not the AddOn object, so a null addon throws
        // NullPointerException here.
        super(addon.getId(), connectionId, postpaid);
    }

    @Override
    public String getTitle() {
        return App.getInstance().getString(R.string.processStatus_purchaseAddonSuccess);
    }

    @Override
    public String getSubtitle() {
        return App.getInstance().getString(R.string.processStatus_purchaseAddonFailure);
    }

    @Override
    public AnalyticsTracker.Screen getStartScreen() {
        return AnalyticsTracker.Screen.ADD_ADDON_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getSuccessScreen() {
        return AnalyticsTracker.Screen.ADD_ADDON_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getFailureScreen() {
        return AnalyticsTracker.Screen.ADD_ADDON_FAILED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private AddonBuyTransaction(Parcel in) {
        // Private, so only CREATOR builds instances from a parcel; AddonTransaction does all the
        // reading in the order writeToParcel wrote it.
        super(in);
    }

    public static final Parcelable.Creator<AddonBuyTransaction> CREATOR = new Parcelable.Creator<AddonBuyTransaction>() {
        public AddonBuyTransaction createFromParcel(Parcel source) {
            return new AddonBuyTransaction(source);
        }

        public AddonBuyTransaction[] newArray(int size) {
            return new AddonBuyTransaction[size];
        }
    };

}
