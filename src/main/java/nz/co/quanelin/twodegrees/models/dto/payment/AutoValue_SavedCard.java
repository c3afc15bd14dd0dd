/*
 * Carries a saved card across an Android Parcel. Strings are written directly, the expiry DateTime
 * goes through a shared DateTimeAdapter behind a null flag, and the authority list is written as a
 * Parcel list.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.adapter.DateTimeAdapter;
import org.joda.time.DateTime;

/**
 * Parcelable form of SavedCard: createFromParcel reads the values in the order writeToParcel
 * writes them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_SavedCard extends $AutoValue_SavedCard {
  public static final Parcelable.Creator<AutoValue_SavedCard> CREATOR = new Parcelable.Creator<AutoValue_SavedCard>() {
    @Override public AutoValue_SavedCard createFromParcel(Parcel in) {
      // Reads in the order writeToParcel wrote, and the flag int must be read before the adapter
      // consumes the expiry date. The list is read with SavedCard's class loader so that its
      // Parcelable elements can be resolved.
      return new AutoValue_SavedCard(
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? dateTimeAdapter.fromParcel(in) : null, 
          in.readString(), 
          (List<CreditCardAuthority>) in.readArrayList(SavedCard.class.getClassLoader()));
    }
    @Override public AutoValue_SavedCard[] newArray(int size) {
      return new AutoValue_SavedCard[size];
    }
  };
  /**
   * Static, so CREATOR and every instance use this one adapter both for reading and for writing
   * the expiry date.
   */
  private static final DateTimeAdapter dateTimeAdapter = new DateTimeAdapter();
  AutoValue_SavedCard(
      final String getId,
      final String getType,
      final DateTime getExpiryDate,
      final String getDisplayNumber,
      final List<CreditCardAuthority> authorities) {
    super(getId, getType, getExpiryDate, getDisplayNumber, authorities);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getType());
    if (getExpiryDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dateTimeAdapter.toParcel(getExpiryDate(), dest);
    }
    dest.writeString(getDisplayNumber());
    dest.writeList(authorities());
  }
  @Override public int describeContents() {
    return 0;
  }
}
