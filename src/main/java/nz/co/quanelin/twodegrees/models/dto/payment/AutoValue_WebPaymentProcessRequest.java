/*
 * Carries four string properties across an Android Parcel. destinationMsisdn and type may be
 * absent and travel behind a 0/1 flag, while the other two are written as plain strings.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of WebPaymentProcessRequest: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_WebPaymentProcessRequest extends $AutoValue_WebPaymentProcessRequest {
  public static final Parcelable.Creator<AutoValue_WebPaymentProcessRequest> CREATOR = new Parcelable.Creator<AutoValue_WebPaymentProcessRequest>() {
    @Override public AutoValue_WebPaymentProcessRequest createFromParcel(Parcel in) {
      // Argument order matches writeToParcel: connectionId, the flagged destinationMsisdn, the
      // flagged type, then result. Each flag is read just before its string.
      return new AutoValue_WebPaymentProcessRequest(
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readString());
    }
    @Override public AutoValue_WebPaymentProcessRequest[] newArray(int size) {
      return new AutoValue_WebPaymentProcessRequest[size];
    }
  };
  AutoValue_WebPaymentProcessRequest(
      final String connectionId,
      final String destinationMsisdn,
      final String type,
      final String result) {
    super(connectionId, destinationMsisdn, type, result);
  }
  /**
   * A null flagged value sends only the int 1, so the reader must skip the string read for it,
   * which createFromParcel does through its ternaries.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(connectionId());
    if (destinationMsisdn() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(destinationMsisdn());
    }
    if (type() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(type());
    }
    dest.writeString(result());
  }
  @Override public int describeContents() {
    return 0;
  }
}
