/*
 * Carries a credit card authority's five string properties across an Android Parcel, with CREATOR
 * rebuilding an instance from exactly what writeToParcel wrote.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Parcelable form of CreditCardAuthority: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_CreditCardAuthority extends $AutoValue_CreditCardAuthority {
  public static final Parcelable.Creator<AutoValue_CreditCardAuthority> CREATOR = new Parcelable.Creator<AutoValue_CreditCardAuthority>() {
    @Override public AutoValue_CreditCardAuthority createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so each readInt flag is consumed just before the
      // string it guards; getId and targetMsisdn are the two flagged values, matching
      // writeToParcel.
      return new AutoValue_CreditCardAuthority(
          in.readInt() == 0 ? in.readString() : null, 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readString(), 
          in.readString());
    }
    @Override public AutoValue_CreditCardAuthority[] newArray(int size) {
      return new AutoValue_CreditCardAuthority[size];
    }
  };
  AutoValue_CreditCardAuthority(
      final String getId,
      final String type,
      final String targetMsisdn,
      final String confirmFlag,
      final String channel) {
    super(getId, type, targetMsisdn, confirmFlag, channel);
  }
  /**
   * The write order is the wire format: getId, type, targetMsisdn, confirmFlag, channel.
   * Reordering or adding a value without changing createFromParcel the same way shifts every later
   * read.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getId());
    }
    dest.writeString(type());
    if (targetMsisdn() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(targetMsisdn());
    }
    dest.writeString(confirmFlag());
    dest.writeString(channel());
  }
  @Override public int describeContents() {
    return 0;
  }
}
