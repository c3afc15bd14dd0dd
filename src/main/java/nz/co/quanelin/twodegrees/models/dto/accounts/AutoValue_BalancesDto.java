/*
 * Makes BalancesDto Parcelable: writeToParcel writes the list of other balances and then the data,
 * minutes and text CommonBalanceDto values, and CREATOR reads the four back in that order to build
 * a new instance.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @see BalancesDto
 */
final class AutoValue_BalancesDto extends $AutoValue_BalancesDto {
    AutoValue_BalancesDto(
            List<OtherBalanceDto> other,
            CommonBalanceDto data,
            CommonBalanceDto mins,
            CommonBalanceDto text) {
        super(other, data, mins, text);
    }

    public static final Parcelable.Creator<AutoValue_BalancesDto> CREATOR = new Parcelable.Creator<AutoValue_BalancesDto>() {
        @Override
        public AutoValue_BalancesDto createFromParcel(Parcel in) {
            // The first argument is read as a list and the other three as Parcelables, matching
            // the writeList and three writeParcelable calls in writeToParcel; the three
            // CommonBalanceDto reads fill data, mins and text left to right.
            return new AutoValue_BalancesDto(
                    (List<OtherBalanceDto>) in.readArrayList(BalancesDto.class.getClassLoader()),
                    (CommonBalanceDto) in.readParcelable(BalancesDto.class.getClassLoader()),
                    (CommonBalanceDto) in.readParcelable(BalancesDto.class.getClassLoader()),
                    (CommonBalanceDto) in.readParcelable(BalancesDto.class.getClassLoader()));
        }

        @Override
        public AutoValue_BalancesDto[] newArray(int size) {
            return new AutoValue_BalancesDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three CommonBalanceDto values share a type, so writing them in a different order than
     * the reads would swap data, minutes and text silently.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getOther());
        dest.writeParcelable(getData(), flags);
        dest.writeParcelable(getMins(), flags);
        dest.writeParcelable(getText(), flags);
    }
}
