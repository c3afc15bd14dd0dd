/*
 * Parcels an other-balance entry as four slots: title, value, type and the unlimited flag.
 * createFromParcel reads them back in that same order and passes them to the constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_OtherBalanceDto extends $AutoValue_OtherBalanceDto {

	public static final Parcelable.Creator<AutoValue_OtherBalanceDto> CREATOR
			= new Parcelable.Creator<AutoValue_OtherBalanceDto>() {

		@Override
		public AutoValue_OtherBalanceDto createFromParcel(Parcel in) {
			// The read order here must match the order in writeToParcel below, because a Parcel
			// holds no field names.
			return new AutoValue_OtherBalanceDto(
				in.readString(),
				in.readDouble(),
				in.readString(),
				in.readInt() == 1);
		}

		@Override
		public AutoValue_OtherBalanceDto[] newArray(int size) {
			return new AutoValue_OtherBalanceDto[size];
		}
	};

	AutoValue_OtherBalanceDto(
			final String title,
			final Double value,
			final String type,
			final Boolean unlimited) {
		super(
				title,
				value,
				type,
				unlimited);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
		dest.writeDouble(getValue());
		dest.writeString(getType());
		// unlimited is stored as 1 or 0 and comes back as true only for 1.
		dest.writeInt(isUnlimited() ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
