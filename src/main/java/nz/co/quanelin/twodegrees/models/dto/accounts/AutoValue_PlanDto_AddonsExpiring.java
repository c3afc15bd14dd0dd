/*
 * Moves the expiring add-on entries for minutes, texts and data through a Parcel as three nested
 * Parcelables, always in the order mins, text, data. Each entry is written with writeParcelable,
 * which records its class name so that readParcelable can rebuild the right type.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PlanDto_AddonsExpiring extends $AutoValue_PlanDto_AddonsExpiring {

	public static final Parcelable.Creator<AutoValue_PlanDto_AddonsExpiring> CREATOR
			= new Parcelable.Creator<AutoValue_PlanDto_AddonsExpiring>() {

		@Override
		public AutoValue_PlanDto_AddonsExpiring createFromParcel(Parcel in) {
			// readParcelable uses the class loader of PlanDto.AddonsExpiring to resolve each
			// recorded class name. An entry that was written as null comes back as null.
			return new AutoValue_PlanDto_AddonsExpiring(
				(PlanDto.AddonExpiring) in.readParcelable(PlanDto.AddonsExpiring.class.getClassLoader()),
				(PlanDto.AddonExpiring) in.readParcelable(PlanDto.AddonsExpiring.class.getClassLoader()),
				(PlanDto.AddonExpiring) in.readParcelable(PlanDto.AddonsExpiring.class.getClassLoader()));
		}

		@Override
		public AutoValue_PlanDto_AddonsExpiring[] newArray(int size) {
			return new AutoValue_PlanDto_AddonsExpiring[size];
		}
	};

	AutoValue_PlanDto_AddonsExpiring(
			final PlanDto.AddonExpiring mins,
			final PlanDto.AddonExpiring text,
			final PlanDto.AddonExpiring data) {
		super(
				mins,
				text,
				data);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The caller's flags are passed unchanged to each nested write.
		dest.writeParcelable(getMins(), flags);
		dest.writeParcelable(getText(), flags);
		dest.writeParcelable(getData(), flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
