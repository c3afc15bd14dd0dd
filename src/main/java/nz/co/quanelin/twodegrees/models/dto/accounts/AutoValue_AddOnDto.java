/*
 * Moves an add-on through an Android Parcel. writeToParcel writes twelve values in a fixed order,
 * and CREATOR reads them back in that order and passes them to the constructor by position.
 * Getters such as getRenewalMsg and getGrace pair with the constructor arguments only by that
 * position.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of AddOnDto: createFromParcel reads the values in the order writeToParcel writes
 * them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_AddOnDto extends $AutoValue_AddOnDto {
  public static final Parcelable.Creator<AutoValue_AddOnDto> CREATOR = new Parcelable.Creator<AutoValue_AddOnDto>() {
    @Override public AutoValue_AddOnDto createFromParcel(Parcel in) {
      // Each nullable value costs one extra int. For recurring, null is written as a single 1,
      // while false is written as 0 then 0; this reader sees the leading 0, reads the second 0 and
      // returns false.
      return new AutoValue_AddOnDto(
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readDouble(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? (in.readInt() == 1) : null, 
          in.readInt() == 0 ? (in.readInt() == 1) : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readString(), 
          (List<String>) in.readArrayList(AddOnDto.class.getClassLoader()), 
          in.readInt());
    }
    @Override public AutoValue_AddOnDto[] newArray(int size) {
      return new AutoValue_AddOnDto[size];
    }
  };
  AutoValue_AddOnDto(
      final String id,
      final String title,
      final String description,
      final Double value,
      final String renewalMessage,
      final String expiryDate,
      final Boolean recurring,
      final Boolean inGrace,
      final String graceEndDate,
      final String category,
      final List<String> benefits,
      final int allowedPaymentMethod) {
    super(id, title, description, value, renewalMessage, expiryDate, recurring, inGrace, graceEndDate, category, benefits, allowedPaymentMethod);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getTitle());
    dest.writeString(getDescription());
    // getValue is written as a plain double with no presence int and is read back by readDouble in
    // the fourth position.
    dest.writeDouble(getValue());
    dest.writeString(getRenewalMsg());
    if (getExpiryDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getExpiryDate());
    }
    if (getRecurring() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getRecurring() ? 1 : 0);
    }
    if (getGrace() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getGrace() ? 1 : 0);
    }
    if (getGraceEndDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getGraceEndDate());
    }
    dest.writeString(getCategory());
    // writeList records each benefit with its type tag, and readArrayList in CREATOR uses
    // AddOnDto's class loader to rebuild them.
    dest.writeList(getBenefits());
    dest.writeInt(getAllowedPaymentMethod());
  }
  @Override public int describeContents() {
    return 0;
  }
}
