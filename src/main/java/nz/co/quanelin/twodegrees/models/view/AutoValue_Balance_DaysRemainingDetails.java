/*
 * Writes and restores Balance.DaysRemainingDetails through an Android Parcel. writeToParcel
 * flattens eight values, and CREATOR.createFromParcel reads them back in the same order. It passes
 * them by position to this constructor, which forwards them to
 * $AutoValue_Balance_DaysRemainingDetails.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of Balance.DaysRemainingDetails: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_Balance_DaysRemainingDetails extends $AutoValue_Balance_DaysRemainingDetails {
  public static final Parcelable.Creator<AutoValue_Balance_DaysRemainingDetails> CREATOR = new Parcelable.Creator<AutoValue_Balance_DaysRemainingDetails>() {
    @Override public AutoValue_Balance_DaysRemainingDetails createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the reads follow writeToParcel: two ints, three
      // flagged strings, a boolean sent as an int, a double, then another boolean as an int. One
      // read out of order would shift every later value.
      return new AutoValue_Balance_DaysRemainingDetails(
          in.readInt(), 
          in.readInt(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 1, 
          in.readDouble(), 
          in.readInt() == 1);
    }
    // Lets Parcel create typed arrays of this class when it reads arrays.
    @Override public AutoValue_Balance_DaysRemainingDetails[] newArray(int size) {
      return new AutoValue_Balance_DaysRemainingDetails[size];
    }
  };
  AutoValue_Balance_DaysRemainingDetails(
      final int maxDaysRemaining,
      final int daysRemaining,
      final String daysRemainingFormat,
      final String subText,
      final String subTextAccent,
      final boolean isOnHold,
      final Double onHold,
      final boolean shouldDisplayCounter) {
    super(maxDaysRemaining, daysRemaining, daysRemainingFormat, subText, subTextAccent, isOnHold, onHold, shouldDisplayCounter);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getTotalDays());
    dest.writeInt(getRemainingDays());
    if (getLabel() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getLabel());
    }
    if (getDescription() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getDescription());
    }
    if (getUnit() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getUnit());
    }
    // Booleans travel as ints; readInt() == 1 turns 1 back into true and 0 into false.
    dest.writeInt(isExpired() ? 1 : 0);
    dest.writeDouble(getProgress());
    dest.writeInt(isVisible() ? 1 : 0);
  }
  /**
   * 0 states that the written data holds no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }
}
