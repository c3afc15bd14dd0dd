/*
 * Moves one expiring add-on across an Android Parcel. Title, type, expiry date and days till
 * expiry are all optional, so writeToParcel puts a null flag before each one. createFromParcel
 * reads the four flag-value pairs back in the same order and passes them to the superclass
 * constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of PlanDto.AddonExpiring: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_PlanDto_AddonExpiring extends $AutoValue_PlanDto_AddonExpiring {
  public static final Parcelable.Creator<AutoValue_PlanDto_AddonExpiring> CREATOR = new Parcelable.Creator<AutoValue_PlanDto_AddonExpiring>() {
    @Override public AutoValue_PlanDto_AddonExpiring createFromParcel(Parcel in) {
      // Each ternary reads its flag first and reads the value only on 0. For example, a present
      // title, null type, present date and 7 days give the stream 0, title, 1, 0, date, 0, 7.
      return new AutoValue_PlanDto_AddonExpiring(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readInt() : null);
    }
    @Override public AutoValue_PlanDto_AddonExpiring[] newArray(int size) {
      return new AutoValue_PlanDto_AddonExpiring[size];
    }
  };
  AutoValue_PlanDto_AddonExpiring(
      final String title,
      final String type,
      final String expiryDate,
      final Integer daysTillExpiry) {
    super(title, type, expiryDate, daysTillExpiry);
  }
  /**
   * The write order here must match the argument order in createFromParcel exactly. Swapping two
   * nullable strings would silently exchange their values on the way back.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getTitle());
    }
    if (getType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getType());
    }
    if (getExpiryDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getExpiryDate());
    }
    if (getDaysTillExpiry() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getDaysTillExpiry());
    }
  }
  @Override public int describeContents() {
    return 0;
  }
}
