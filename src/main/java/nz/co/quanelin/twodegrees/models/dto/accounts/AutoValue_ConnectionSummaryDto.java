/*
 * Carries a connection summary across an Android Parcel. writeToParcel emits id, msisdn, given
 * name, family name and plan in that order, and CREATOR.createFromParcel pulls them back in the
 * same sequence into the constructor, which hands all five to the superclass.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of ConnectionSummaryDto: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_ConnectionSummaryDto extends $AutoValue_ConnectionSummaryDto {
  public static final Parcelable.Creator<AutoValue_ConnectionSummaryDto> CREATOR = new Parcelable.Creator<AutoValue_ConnectionSummaryDto>() {
    @Override public AutoValue_ConnectionSummaryDto createFromParcel(Parcel in) {
      // Java evaluates the arguments left to right, so each read consumes the next value. For
      // example, a null given name leaves a lone int 1, and the family-name flag is the next int
      // read.
      return new AutoValue_ConnectionSummaryDto(
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          (PlanDto) in.readParcelable(ConnectionSummaryDto.class.getClassLoader()));
    }
    @Override public AutoValue_ConnectionSummaryDto[] newArray(int size) {
      return new AutoValue_ConnectionSummaryDto[size];
    }
  };
  AutoValue_ConnectionSummaryDto(
      final String id,
      final String msisdn,
      final String firstName,
      final String lastName,
      final PlanDto plan) {
    super(id, msisdn, firstName, lastName, plan);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getMsisdn());
    if (getGivenName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getGivenName());
    }
    if (getFamilyName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getFamilyName());
    }
    // The plan is written by its own writeToParcel. Reading it back uses ConnectionSummaryDto's
    // class loader to find PlanDto's creator.
    dest.writeParcelable(getPlan(), flags);
  }
  @Override public int describeContents() {
    return 0;
  }
}
