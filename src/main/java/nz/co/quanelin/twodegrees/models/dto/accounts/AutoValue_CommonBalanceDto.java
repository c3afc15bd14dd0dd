/*
 * Carries a balance summary across an Android Parcel by writing each value into a fixed sequence
 * of slots and reading them back in the same sequence. writeToParcel walks the superclass getters.
 * CREATOR.createFromParcel reads the same slots and passes them, by position, to the constructor,
 * which hands them unchanged to the superclass. The doubles and the type string are written bare,
 * the four nullable objects each get a leading flag int, and booleans travel as ints.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.joda.time.DateTime;

final class AutoValue_CommonBalanceDto extends $AutoValue_CommonBalanceDto {

	/**
	 * Android finds this deserialiser through the public static CREATOR field. Each read below
	 * consumes exactly one slot, so the read order must stay identical to the write order in
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<AutoValue_CommonBalanceDto> CREATOR
			= new Parcelable.Creator<AutoValue_CommonBalanceDto>() {

		@Override
		public AutoValue_CommonBalanceDto createFromParcel(Parcel in) {
			// nullable values are preceded by a flag: 0 = present, 1 = null
			return new AutoValue_CommonBalanceDto(
				in.readDouble(),
				in.readDouble(),
				in.readDouble(),
				in.readInt() == 0 ? (DateTime) in.readSerializable() : null,
				in.readInt() == 0 ? (BigDecimal) in.readSerializable() : null,
				in.readString(),
				in.readInt() == 0 ? in.readString() : null,
				in.readInt() == 0 ? in.readInt() : null,
				in.readDouble(),
				in.readDouble(),
				in.readInt() == 1,
				in.readDouble(),
				in.readInt() == 1,
				in.readDouble(),
				in.readInt() == 1,
				in.readInt() == 1,
				in.readInt() == 1);
		}

		@Override
		public AutoValue_CommonBalanceDto[] newArray(int size) {
			return new AutoValue_CommonBalanceDto[size];
		}
	};

	/**
	 * Arguments are positional and must match both the superclass constructor and the read order
	 * in createFromParcel. Swapping two of the many doubles would still compile but would silently
	 * exchange the totals.
	 */
	AutoValue_CommonBalanceDto(
			final double startOfMonthTotal,
			final double total,
			final double sharedTotal,
			final DateTime sharedDataNextRecurringDate,
			final BigDecimal sharedDataRecurringAmount,
			final String type,
			final String productName,
			final Integer daysRemaining,
			final double addonTotal,
			final double planTotal,
			final boolean onHold,
			final double onHoldAmount,
			final boolean carryOver,
			final double carryOverAmount,
			final boolean unlimited,
			final boolean endless,
			final boolean unlimitedCallsOnNetwork) {
		super(
				startOfMonthTotal,
				total,
				sharedTotal,
				sharedDataNextRecurringDate,
				sharedDataRecurringAmount,
				type,
				productName,
				daysRemaining,
				addonTotal,
				planTotal,
				onHold,
				onHoldAmount,
				carryOver,
				carryOverAmount,
				unlimited,
				endless,
				unlimitedCallsOnNetwork);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(getStartOfMonthTotal());
		dest.writeDouble(getTotal());
		dest.writeDouble(getSharedTotal());
		// For example, a null date writes only the int 1, so the reader skips readSerializable and
		// goes straight to the amount flag. A present date writes 0 followed by the serialized
		// DateTime.
		if (getSharedDataNextRecurringDate() == null) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
			dest.writeSerializable(getSharedDataNextRecurringDate());
		}
		if (getSharedDataRecurringAmount() == null) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
			dest.writeSerializable(getSharedDataRecurringAmount());
		}
		// The type string gets no presence flag because Parcel.writeString records a null itself,
		// and readString returns it as null.
		dest.writeString(getType());
		if (getProductName() == null) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
			dest.writeString(getProductName());
		}
		// daysRemaining is a boxed Integer, so it needs the flag. The int the reader gets back is
		// autoboxed into the constructor's Integer slot.
		if (getDaysRemaining() == null) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
			dest.writeInt(getDaysRemaining());
		}
		dest.writeDouble(getAddonTotal());
		dest.writeDouble(getPlanTotal());
		// Booleans are stored as 1 for true and 0 for false, and the reader treats only 1 as true.
		dest.writeInt(isOnHold() ? 1 : 0);
		dest.writeDouble(getOnHoldAmount());
		dest.writeInt(isCarryOver() ? 1 : 0);
		dest.writeDouble(getCarryOverAmount());
		dest.writeInt(isUnlimited() ? 1 : 0);
		dest.writeInt(isEndless() ? 1 : 0);
		dest.writeInt(isUnlimitedCallsOnNetwork() ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
