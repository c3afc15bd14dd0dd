/*
 * Parcels an AddOn with a field order that writeToParcel and createFromParcel share. Four nullable
 * fields are each preceded by an int flag, 0 when a value follows and 1 for null:
 * renewalMessageAccent, expiryDate, recurring and inGrace. The expiry DateTime is written and read
 * through a single static DateTimeAdapter, so both directions use the same encoding.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.quanelin.twodegrees.models.adapter.DateTimeAdapter;

import org.joda.time.DateTime;

final class AutoValue_AddOn extends $AutoValue_AddOn {
  public static final Parcelable.Creator<AutoValue_AddOn> CREATOR = new Parcelable.Creator<AutoValue_AddOn>() {
    @Override public AutoValue_AddOn createFromParcel(Parcel in) {
      // A nullable Boolean takes up to two ints: the null flag, then 1 for true or 0 for false.
      // For example, inGrace false is written as 0, 0, and inGrace null as just 1.
      return new AutoValue_AddOn(
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readDouble(), 
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? dateTimeAdapter.fromParcel(in) : null, 
          in.readInt() == 0 ? (in.readInt() == 1) : null, 
          in.readString(), 
          in.readInt(), 
          in.readInt() == 0 ? (in.readInt() == 1) : null);
    }
    @Override public AutoValue_AddOn[] newArray(int size) {
      return new AutoValue_AddOn[size];
    }
  };
  /**
   * Shared by CREATOR and writeToParcel. It is referenced from the creator only when a parcel is
   * read, so by then it has been initialised.
   */
  private static final DateTimeAdapter dateTimeAdapter = 
      new DateTimeAdapter();
  AutoValue_AddOn(
      final String id,
        final String title,
        final String description,
        final double priceValue,
        final String priceText,
        final String renewalMessage,
        final String renewalMessageAccent,
        final DateTime expiryDate,
        final Boolean recurring,
        final String category,
        final int allowedPaymentMethod,
        final Boolean inGrace) {
    super(id, title, description, priceValue, priceText, renewalMessage, renewalMessageAccent, expiryDate, recurring, category, allowedPaymentMethod, inGrace);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getTitle());
    dest.writeString(getDescription());
    // priceValue and allowedPaymentMethod are primitives, so they are written without a flag.
    dest.writeDouble(getPriceValue());
    dest.writeString(getPriceText());
    dest.writeString(getRenewalMessage());
    // Flag 1 marks null and skips the value, so the reader must test for 0 before it reads
    // anything more for this field.
    if (getRenewalMessageAccent() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(getRenewalMessageAccent());
  }
    if (getExpiryDate() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dateTimeAdapter.toParcel(getExpiryDate(), dest);
  }
    if (getRecurring() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    // The Boolean is unboxed only after the null check above, so this cannot throw.
    dest.writeInt(getRecurring() ? 1 : 0);
  }
    dest.writeString(getCategory());
    dest.writeInt(getAllowedPaymentMethod());
    if (getInGrace() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeInt(getInGrace() ? 1 : 0);
  }
  }
  @Override public int describeContents() {
    return 0;
  }
}
