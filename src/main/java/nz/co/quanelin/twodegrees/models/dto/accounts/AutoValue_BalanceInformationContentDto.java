/*
 * Makes BalanceInformationContentDto Parcelable: writeToParcel writes the roaming tips chunk and
 * then the dashboard benefits chunk, and CREATOR reads them back in that order to rebuild an
 * instance through the constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @see BalanceInformationContentDto
 */
final class AutoValue_BalanceInformationContentDto extends $AutoValue_BalanceInformationContentDto {
    AutoValue_BalanceInformationContentDto(
            BalanceInformationContentChunkDto roamingTips,
            BalanceInformationContentChunkDto dashboardBenefits) {
        super(roamingTips, dashboardBenefits);
    }

    public static final Parcelable.Creator<AutoValue_BalanceInformationContentDto> CREATOR = new Parcelable.Creator<AutoValue_BalanceInformationContentDto>() {
        @Override
        public AutoValue_BalanceInformationContentDto createFromParcel(Parcel in) {
            // Both chunks are read as Parcelable using BalanceInformationContentDto's class
            // loader; the first read fills roamingTips and the second dashboardBenefits, in the
            // left-to-right order Java gives arguments.
            return new AutoValue_BalanceInformationContentDto(
                    (BalanceInformationContentChunkDto) in.readParcelable(BalanceInformationContentDto.class.getClassLoader()),
                    (BalanceInformationContentChunkDto) in.readParcelable(BalanceInformationContentDto.class.getClassLoader()));
        }

        @Override
        public AutoValue_BalanceInformationContentDto[] newArray(int size) {
            return new AutoValue_BalanceInformationContentDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each chunk's class as well as its content, and a null chunk is
     * written so that readParcelable gives back null; reordering these two lines would swap the
     * two chunks on the way back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getRoamingTips(), flags);
        dest.writeParcelable(getDashboardBenefits(), flags);
    }
}
