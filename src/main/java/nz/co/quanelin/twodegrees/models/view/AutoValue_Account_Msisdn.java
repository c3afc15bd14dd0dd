/*
 * Parcels an account's Msisdn as two strings, id then display value, and createFromParcel reads
 * them back in that same order.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Account_Msisdn extends $AutoValue_Account_Msisdn {
  public static final Parcelable.Creator<AutoValue_Account_Msisdn> CREATOR = new Parcelable.Creator<AutoValue_Account_Msisdn>() {
    @Override public AutoValue_Account_Msisdn createFromParcel(Parcel in) {
      return new AutoValue_Account_Msisdn(
          in.readString(), 
          in.readString());
    }
    @Override public AutoValue_Account_Msisdn[] newArray(int size) {
      return new AutoValue_Account_Msisdn[size];
    }
  };
  AutoValue_Account_Msisdn(
      final String id,
        final String displayValue) {
    super(id, displayValue);
  }
  /**
   * Neither string carries a null flag, because writeString and readString encode null on their
   * own.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getDisplayValue());
  }
  /**
   * Returns 0 because nothing written here is a file descriptor.
   */
  @Override public int describeContents() {
    return 0;
  }
}
