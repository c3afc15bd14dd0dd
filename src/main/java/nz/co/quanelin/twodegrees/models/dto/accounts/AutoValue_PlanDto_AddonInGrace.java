package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of PlanDto.AddonInGrace: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_PlanDto_AddonInGrace extends $AutoValue_PlanDto_AddonInGrace {
  public static final Parcelable.Creator<AutoValue_PlanDto_AddonInGrace> CREATOR = new Parcelable.Creator<AutoValue_PlanDto_AddonInGrace>() {
    @Override public AutoValue_PlanDto_AddonInGrace createFromParcel(Parcel in) {
      return new AutoValue_PlanDto_AddonInGrace(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readInt() : null);
    }
    @Override public AutoValue_PlanDto_AddonInGrace[] newArray(int size) {
      return new AutoValue_PlanDto_AddonInGrace[size];
    }
  };
  AutoValue_PlanDto_AddonInGrace(
      final String name,
      final Integer daysRemaining) {
    super(name, daysRemaining);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getTitle());
    }
    if (getDaysRemaining() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getDaysRemaining());
    }
  }
  @Override public int describeContents() {
    return 0;
  }
}
