package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of SummaryConnectionDetails: four strings, the account list, then the enabled
 * flag as 1 or 0.
 */
final class AutoValue_SummaryConnectionDetails extends $AutoValue_SummaryConnectionDetails {
  public static final Parcelable.Creator<AutoValue_SummaryConnectionDetails> CREATOR = new Parcelable.Creator<AutoValue_SummaryConnectionDetails>() {
    @Override public AutoValue_SummaryConnectionDetails createFromParcel(Parcel in) {
      return new AutoValue_SummaryConnectionDetails(
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readArrayList(SummaryConnectionDetails.class.getClassLoader()), 
          (in.readInt() == 1));
    }
    @Override public AutoValue_SummaryConnectionDetails[] newArray(int size) {
      return new AutoValue_SummaryConnectionDetails[size];
    }
  };
  AutoValue_SummaryConnectionDetails(
      final String accountNumber,
        final String name,
        final String status,
        final String address,
        final List<Account> accounts,
        final boolean enabled) {
    super(accountNumber, name, status, address, accounts, enabled);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(accountNumber());
    dest.writeString(name());
    dest.writeString(status());
    dest.writeString(address());
    // Accounts are read with SummaryConnectionDetails' class loader, which has to load Account and
    // its nested Msisdn elements.
    dest.writeList(accounts());
    dest.writeInt(enabled() ? 1 : 0);
  }
  @Override public int describeContents() {
    return 0;
  }
}
