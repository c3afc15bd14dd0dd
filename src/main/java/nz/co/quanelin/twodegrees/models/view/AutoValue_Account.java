/*
 * Lets an Account travel through an Android Parcel. writeToParcel writes id, name, role, type and
 * the msisdn list in that order, and CREATOR's createFromParcel reads them back in the same order
 * to rebuild the object. A change to one side must be mirrored on the other.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Account extends $AutoValue_Account {
  public static final Parcelable.Creator<AutoValue_Account> CREATOR = new Parcelable.Creator<AutoValue_Account>() {
    @Override public AutoValue_Account createFromParcel(Parcel in) {
      // Argument order must match both the constructor and the write order. The list is read with
      // Account's class loader so that its Msisdn elements can be resolved.
      return new AutoValue_Account(
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readArrayList(Account.class.getClassLoader()));
    }
    @Override public AutoValue_Account[] newArray(int size) {
      return new AutoValue_Account[size];
    }
  };
  AutoValue_Account(
      final String id,
        final String name,
        final String role,
        final String type,
        final List<Msisdn> msisdnList) {
    super(id, name, role, type, msisdnList);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getName());
    dest.writeString(getRole());
    dest.writeString(getType());
    // writeList writes each element in turn, and readArrayList on the other side returns them as
    // an ArrayList.
    dest.writeList(getMsisdnList());
  }
  @Override public int describeContents() {
    return 0;
  }
}
