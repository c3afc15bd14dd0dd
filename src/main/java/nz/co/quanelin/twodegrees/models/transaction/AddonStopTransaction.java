/*
 * Describes an order that stops one add-on: createStatusRequest sends action "stop" for the stored
 * add-on id, while status checks, polling and parcelling come from AddonTransaction. Unlike the
 * buy order, the title and subtitle depend on the postpaid flag and pick a separate string set for
 * prepay connections.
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

public class AddonStopTransaction extends AddonTransaction {

    public AddonStopTransaction(String connectionId, AddOn addon, boolean postpaid) {
        super(addon.getId(), connectionId, postpaid);
    }

    @Override
    public Single<StatusResponseDto> createStatusRequest(CustomerService customerService) {
        // Same endpoint and body shape as the buy order; only the action literal differs.
        return customerService.executeAddonOrder(connectionId, AddonRequestDto.create(id, "stop"));
    }

    @Override
    public String getTitle() {
        // postpaid comes from the constructor or the parcel, so a restored transaction shows the
        // same text; e.g. postpaid false picks processStatus_stopAddonSuccess_prepay.
        return App.getInstance().getString(postpaid ? R.string.processStatus_stopAddonSuccess : R.string.processStatus_stopAddonSuccess_prepay);
    }

    @Override
    public String getSubtitle() {
        return App.getInstance().getString(postpaid ? R.string.processStatus_stopAddonFailure : R.string.processStatus_stopAddonFailure_prepay);
    }

    @Override
    public AnalyticsTracker.Screen getStartScreen() {
        return AnalyticsTracker.Screen.STOP_ADDON_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getSuccessScreen() {
        return AnalyticsTracker.Screen.STOP_ADDON_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getFailureScreen() {
        return AnalyticsTracker.Screen.STOP_ADDON_FAILED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Private so only CREATOR can rebuild from a parcel; AddonTransaction reads all fields in the
     * order writeToParcel wrote them.
     */
    private AddonStopTransaction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AddonStopTransaction> CREATOR = new Parcelable.Creator<AddonStopTransaction>() {
        public AddonStopTransaction createFromParcel(Parcel source) {
            return new AddonStopTransaction(source);
        }

        public AddonStopTransaction[] newArray(int size) {
            return new AddonStopTransaction[size];
        }
    };

}
