/*
 * Parcels a sharing setup as six slots in a fixed order: the inbound and outbound SharingResponse
 * lists, the data and mins-and-texts share limits, the sharing type and the allocation flag.
 * writeToParcel and createFromParcel must keep that order in step.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.SharingType;

final class AutoValue_SharingsDto extends $AutoValue_SharingsDto {

	public static final Parcelable.Creator<AutoValue_SharingsDto> CREATOR
			= new Parcelable.Creator<AutoValue_SharingsDto>() {

		@Override
		public AutoValue_SharingsDto createFromParcel(Parcel in) {
			// readArrayList resolves the list elements with the SharingsDto class loader. The type
			// is rebuilt from its constant name through Enum.valueOf, which throws
			// IllegalArgumentException when the name matches no SharingType constant.
			return new AutoValue_SharingsDto(
				in.readArrayList(SharingsDto.class.getClassLoader()),
				in.readArrayList(SharingsDto.class.getClassLoader()),
				in.readInt(),
				in.readInt(),
				Enum.valueOf(SharingType.class, in.readString()),
				in.readInt() == 1);
		}

		@Override
		public AutoValue_SharingsDto[] newArray(int size) {
			return new AutoValue_SharingsDto[size];
		}
	};

	AutoValue_SharingsDto(
			final List<SharingResponse> inbound,
			final List<SharingResponse> outbound,
			final int dataShareLimit,
			final int minsAndTextsShareLimit,
			final SharingType sharingType,
			final boolean allocationEnabled) {
		super(
				inbound,
				outbound,
				dataShareLimit,
				minsAndTextsShareLimit,
				sharingType,
				allocationEnabled);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(getInbound());
		dest.writeList(getOutbound());
		dest.writeInt(getDataShareLimit());
		dest.writeInt(getMinsAndTextsShareLimit());
		// The enum is written by name rather than by ordinal. Reordering the SharingType constants
		// therefore leaves decoding intact, but renaming one breaks it.
		dest.writeString(getSharingType().name());
		dest.writeInt(isAllocationEnabled() ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
