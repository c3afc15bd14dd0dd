/*
 * Parcels the in-grace add-on entries for minutes, texts and data as three nested Parcelables, in
 * the order mins, text, data, with createFromParcel reading them back in that order. Each entry
 * carries its own class name in the parcel.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PlanDto_AddonsInGrace extends $AutoValue_PlanDto_AddonsInGrace {

	public static final Parcelable.Creator<AutoValue_PlanDto_AddonsInGrace> CREATOR
			= new Parcelable.Creator<AutoValue_PlanDto_AddonsInGrace>() {

		@Override
		public AutoValue_PlanDto_AddonsInGrace createFromParcel(Parcel in) {
			// Each read resolves the recorded class through the class loader of
			// PlanDto.AddonsInGrace. A null entry that was written by writeParcelable is returned
			// as null.
			return new AutoValue_PlanDto_AddonsInGrace(
				(PlanDto.AddonInGrace) in.readParcelable(PlanDto.AddonsInGrace.class.getClassLoader()),
				(PlanDto.AddonInGrace) in.readParcelable(PlanDto.AddonsInGrace.class.getClassLoader()),
				(PlanDto.AddonInGrace) in.readParcelable(PlanDto.AddonsInGrace.class.getClassLoader()));
		}

		@Override
		public AutoValue_PlanDto_AddonsInGrace[] newArray(int size) {
			return new AutoValue_PlanDto_AddonsInGrace[size];
		}
	};

	AutoValue_PlanDto_AddonsInGrace(
			final PlanDto.AddonInGrace mins,
			final PlanDto.AddonInGrace text,
			final PlanDto.AddonInGrace data) {
			super(
					mins,
					text,
					data);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these three writes has to match the three reads in createFromParcel.
		dest.writeParcelable(getMins(), flags);
		dest.writeParcelable(getText(), flags);
		dest.writeParcelable(getData(), flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
