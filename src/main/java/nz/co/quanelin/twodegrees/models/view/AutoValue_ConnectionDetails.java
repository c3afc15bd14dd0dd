/*
 * Writes and restores ConnectionDetails through an Android Parcel. writeToParcel emits 28 values
 * one after another. CREATOR.createFromParcel reads them back in the same order and passes them by
 * position through this constructor to $AutoValue_ConnectionDetails. Strings, boxed ints, flags
 * and doubles are written directly. The interactive message goes as a Parcelable, the account and
 * add-on lists as Parcel lists, and the sharing type as a Serializable.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;
import nz.co.quanelin.twodegrees.models.SharingType;
import nz.co.quanelin.twodegrees.models.dto.accounts.AddOnDto;

/**
 * Parcelable form of ConnectionDetails: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_ConnectionDetails extends $AutoValue_ConnectionDetails {
  public static final Parcelable.Creator<AutoValue_ConnectionDetails> CREATOR = new Parcelable.Creator<AutoValue_ConnectionDetails>() {
    @Override public AutoValue_ConnectionDetails createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so each read takes the next value in writeToParcel
      // order. Adding, removing or reordering a property means changing both methods together;
      // otherwise every later value is read from the wrong place.
      return new AutoValue_ConnectionDetails(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 1, 
          in.readDouble(), 
          in.readInt() == 1, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          (InteractiveMessageDto) in.readParcelable(ConnectionDetails.class.getClassLoader()), 
          (List<Account>) in.readArrayList(ConnectionDetails.class.getClassLoader()), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readDouble(), 
          (List<AddOnDto>) in.readArrayList(ConnectionDetails.class.getClassLoader()), 
          (SharingType) in.readSerializable(), 
          in.readInt() == 1);
    }
    @Override public AutoValue_ConnectionDetails[] newArray(int size) {
      return new AutoValue_ConnectionDetails[size];
    }
  };
  AutoValue_ConnectionDetails(
      final String name,
      final String address,
      final String accountNumber,
      final String displayName,
      final String phoneNumber,
      final String connectionId,
      final String serviceType,
      final String currency,
      final Integer dataLimit,
      final Integer spendLimit,
      final boolean unlimited,
      final double balance,
      final boolean prepaid,
      final String status,
      final Integer planId,
      final String title,
      final boolean enabled,
      final boolean roaming,
      final boolean suspended,
      final InteractiveMessageDto interactiveMessage,
      final List<Account> accounts,
      final String planName,
      final String planDescription,
      final String planCode,
      final double spend,
      final List<AddOnDto> addons,
      final SharingType sharingType,
      final boolean dirty) {
    super(name, address, accountNumber, displayName, phoneNumber, connectionId, serviceType, currency, dataLimit, spendLimit, unlimited, balance, prepaid, status, planId, title, enabled, roaming, suspended, interactiveMessage, accounts, planName, planDescription, planCode, spend, addons, sharingType, dirty);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getName());
    }
    if (getAddress() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getAddress());
    }
    if (getAccountNumber() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getAccountNumber());
    }
    if (getDisplayName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getDisplayName());
    }
    // phoneNumber and connectionId get no null flag. Parcel.writeString accepts null itself and
    // readString returns it as null, so a null still round-trips.
    dest.writeString(getPhoneNumber());
    dest.writeString(getConnectionId());
    if (getServiceType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getServiceType());
    }
    if (getCurrency() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getCurrency());
    }
    // A null Integer writes only the flag 1. A value such as 500 writes 0 and then 500, and the
    // reader's ternary boxes it back to 500. spendLimit and planId work the same way.
    if (getDataLimit() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getDataLimit());
    }
    if (getSpendLimit() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getSpendLimit());
    }
    // Booleans go out as 1 or 0 and come back with readInt() == 1.
    dest.writeInt(isUnlimited() ? 1 : 0);
    dest.writeDouble(getBalance());
    dest.writeInt(isPrepaid() ? 1 : 0);
    if (getStatus() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getStatus());
    }
    if (getPlanId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getPlanId());
    }
    if (getTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getTitle());
    }
    dest.writeInt(isEnabled() ? 1 : 0);
    dest.writeInt(isRoaming() ? 1 : 0);
    dest.writeInt(isSuspended() ? 1 : 0);
    // writeParcelable stores the object's class name ahead of its data, so readParcelable needs a
    // class loader that can load InteractiveMessageDto; the reader passes ConnectionDetails'
    // loader for that.
    dest.writeParcelable(getInteractiveMessage(), flags);
    // writeList tags each element with its type. readArrayList returns a new ArrayList, which the
    // reader casts to List<Account> without checking the element types.
    dest.writeList(getAccounts());
    if (getPlanName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPlanName());
    }
    if (getPlanDescription() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPlanDescription());
    }
    if (getPlanCode() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPlanCode());
    }
    dest.writeDouble(getSpend());
    dest.writeList(getAddons());
    // SharingType is written with Java serialization; readSerializable restores it and the reader
    // casts it back.
    dest.writeSerializable(getSharingType());
    dest.writeInt(isDirty() ? 1 : 0);
  }
  /**
   * 0 states that the written data holds no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }
}
