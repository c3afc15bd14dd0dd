/*
 * Adds a spend limit where none exists: buildRequest emits an "add" on "/spend_limit" with the
 * stored value, and SpendControlTransaction sends it and supplies the title and subtitle. The
 * error-message override returns the same string resource the parent uses, and the other members
 * give analytics screens and Parcelable support.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

public class SpendControlSetTransaction extends SpendControlTransaction {

    public SpendControlSetTransaction(String connectionId, String value) {
        super(connectionId, value);
    }

    @Override
    public BaseConnectionRequestDto buildRequest() {
        // Differs from the edit order only in the op; e.g. value "20" gives op "add", path
        // "/spend_limit", value "20".
        return SpendControlRequestDto.create("add", "/spend_limit", value);
    }

    @Override
    public String getErrorMessage() {
        return App.getInstance().getString(R.string.processStatus_processingSpendControl);
    }

    @Override
    public AnalyticsTracker.Screen getStartScreen() {
        return AnalyticsTracker.Screen.SET_SPEND_CONTROL_SUCCESS;
    }

    @Override
    public AnalyticsTracker.Screen getSuccessScreen() {
        return AnalyticsTracker.Screen.SET_SPEND_CONTROL_FAILED_PREPROCESSING;
    }

    @Override
    public AnalyticsTracker.Screen getFailureScreen() {
        return AnalyticsTracker.Screen.SET_SPEND_CONTROL_FAILED;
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
     * Reading is left to SpendControlTransaction, which reads the base fields first and then
     * value.
     */
    protected SpendControlSetTransaction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SpendControlSetTransaction> CREATOR = new Parcelable.Creator<SpendControlSetTransaction>() {
        public SpendControlSetTransaction createFromParcel(Parcel source) {
            return new SpendControlSetTransaction(source);
        }

        public SpendControlSetTransaction[] newArray(int size) {
            return new SpendControlSetTransaction[size];
        }
    };

}
