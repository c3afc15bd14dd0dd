/*
 * Changes an existing spend limit: buildRequest emits a "replace" on "/spend_limit" with the
 * stored value, and SpendControlTransaction sends it through startConnectionTransaction and
 * supplies the shared texts. This class adds only analytics screens and Parcelable plumbing, with
 * no state beyond what the parent parcels.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;

public class SpendControlEditTransaction extends SpendControlTransaction {

    public SpendControlEditTransaction(String connectionId, String value) {
        super(connectionId, value);
    }

    @Override
    public BaseConnectionRequestDto buildRequest() {
        // value is the string given to the constructor or restored from the parcel; e.g. "50"
        // yields op "replace", path "/spend_limit", value "50".
        return SpendControlRequestDto.create("replace", "/spend_limit", value);
    }

    @Override
    public AnalyticsTracker.Screen getStartScreen() {
        return AnalyticsTracker.Screen.EDIT_SPEND_CONTROL_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getSuccessScreen() {
        return AnalyticsTracker.Screen.EDIT_SPEND_CONTROL_FAILED;
    }

    @Override
    public AnalyticsTracker.Screen getFailureScreen() {
        return AnalyticsTracker.Screen.EDIT_SPEND_CONTROL_FAILED_PREPROCESSING;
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
     * Reads nothing itself; SpendControlTransaction reads the base fields and then value,
     * mirroring writeToParcel.
     */
    protected SpendControlEditTransaction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SpendControlEditTransaction> CREATOR = new Parcelable.Creator<SpendControlEditTransaction>() {
        public SpendControlEditTransaction createFromParcel(Parcel source) {
            return new SpendControlEditTransaction(source);
        }

        public SpendControlEditTransaction[] newArray(int size) {
            return new SpendControlEditTransaction[size];
        }
    };

}
