/*
 * Parcels one ComponentBalance as an id, an amount, three strings and three booleans, in the order
 * createFromParcel reads them back. No field carries a null flag. Each boolean becomes an int, so
 * a primary, inactive, visible component writes 1, 0, 1.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Balance_ComponentBalance extends $AutoValue_Balance_ComponentBalance {
  public static final Parcelable.Creator<AutoValue_Balance_ComponentBalance> CREATOR = new Parcelable.Creator<AutoValue_Balance_ComponentBalance>() {
    @Override public AutoValue_Balance_ComponentBalance createFromParcel(Parcel in) {
      // Reads must stay in constructor order. The three booleans are adjacent, so a reordering
      // here would not fail; it would silently swap the flags.
      return new AutoValue_Balance_ComponentBalance(
          in.readInt(), 
          in.readDouble(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          (in.readInt() == 1));
    }
    @Override public AutoValue_Balance_ComponentBalance[] newArray(int size) {
      return new AutoValue_Balance_ComponentBalance[size];
    }
  };
  AutoValue_Balance_ComponentBalance(
      final int id,
        final double amount,
        final String name,
        final String description,
        final String unit,
        final boolean isPrimary,
        final boolean active,
        final boolean visible) {
    super(id, amount, name, description, unit, isPrimary, active, visible);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    // id is a primitive int and travels as is, with no null marker.
    dest.writeInt(getId());
    dest.writeDouble(getAmount());
    dest.writeString(getName());
    dest.writeString(getDescription());
    dest.writeString(getUnit());
    dest.writeInt(isPrimary() ? 1 : 0);
    dest.writeInt(isActive() ? 1 : 0);
    dest.writeInt(isVisible() ? 1 : 0);
  }
  @Override public int describeContents() {
    return 0;
  }
}
