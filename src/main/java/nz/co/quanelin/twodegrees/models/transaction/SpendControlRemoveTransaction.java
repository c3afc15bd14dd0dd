/*
 * Removes a connection's spend limit: buildRequest emits a "remove" on "/spend_limit", which
 * SpendControlTransaction sends through startConnectionTransaction. It overrides the success title
 * with its own string, keeps the parent's error message and subtitle, and reports its own
 * analytics screens.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

public class SpendControlRemoveTransaction extends SpendControlTransaction {

    public SpendControlRemoveTransaction(String connectionId) {
        // Uses the constructor that leaves value unset, so value starts as null.
        super(connectionId);
    }

    @Override
    public BaseConnectionRequestDto buildRequest() {
        // With the one-argument constructor value is null here, which SpendControlRequestDto
        // accepts because only op and path must be non-null; a value read back from a parcel is
        // passed along unchanged.
        return SpendControlRequestDto.create("remove", "/spend_limit", value);
    }

    @Override
    public String getTitle() {
        return App.getInstance().getString(R.string.processStatus_removeSpendControlSuccess);
    }

    @Override
    public AnalyticsTracker.Screen getStartScreen() {
        return AnalyticsTracker.Screen.REMOVE_SPEND_CONTROL_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getSuccessScreen() {
        return AnalyticsTracker.Screen.REMOVE_SPEND_CONTROL_FAILED_PREPROCESSING;
    }

    @Override
    public AnalyticsTracker.Screen getFailureScreen() {
        return AnalyticsTracker.Screen.REMOVE_SPEND_CONTROL_FAILED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected SpendControlRemoveTransaction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SpendControlRemoveTransaction> CREATOR = new Parcelable.Creator<SpendControlRemoveTransaction>() {
        public SpendControlRemoveTransaction createFromParcel(Parcel source) {
            return new SpendControlRemoveTransaction(source);
        }

        public SpendControlRemoveTransaction[] newArray(int size) {
            return new SpendControlRemoveTransaction[size];
        }
    };

}
