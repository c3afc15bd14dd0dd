/*
 * Carries a connection summary across a Parcel. name, address, accountNumber, status and planName
 * are the flagged fields. connectionId and the accounts list are written without flags and rely on
 * writeString and writeList to encode null themselves.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of SummaryConnectionDetails: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null. The account list is read with this class loader, which also loads Account and its
 * Msisdn elements.
 */
final class AutoValue_SummaryConnectionDetails extends $AutoValue_SummaryConnectionDetails {
  public static final Parcelable.Creator<AutoValue_SummaryConnectionDetails> CREATOR = new Parcelable.Creator<AutoValue_SummaryConnectionDetails>() {
    @Override public AutoValue_SummaryConnectionDetails createFromParcel(Parcel in) {
      // For a connection with name Home and no address, the parcel starts with 0, Home, 1, and the
      // next int is the account number's flag.
      return new AutoValue_SummaryConnectionDetails(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          (List<Account>) in.readArrayList(SummaryConnectionDetails.class.getClassLoader()), 
          in.readInt() == 1, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readString(), 
          in.readInt() == 1, 
          in.readInt() == 0 ? in.readString() : null);
    }
    @Override public AutoValue_SummaryConnectionDetails[] newArray(int size) {
      return new AutoValue_SummaryConnectionDetails[size];
    }
  };
  AutoValue_SummaryConnectionDetails(
      final String name,
      final String address,
      final String accountNumber,
      final List<Account> accounts,
      final boolean enabled,
      final String status,
      final String connectionId,
      final boolean postpay,
      final String planName) {
    super(name, address, accountNumber, accounts, enabled, status, connectionId, postpay, planName);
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
    // writeList encodes a null list itself, and readArrayList returns null for it, so no flag is
    // needed here.
    dest.writeList(getAccounts());
    dest.writeInt(isEnabled() ? 1 : 0);
    if (getStatus() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getStatus());
    }
    // connectionId has no flag; writeString still records null, and readString returns it.
    dest.writeString(getConnectionId());
    dest.writeInt(isPostpay() ? 1 : 0);
    if (getPlanName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPlanName());
    }
  }
  @Override public int describeContents() {
    return 0;
  }
}
