/*
 * Parcelable form of Session: writeToParcel writes both tokens as strings and then the expiry and
 * start time as longs, and CREATOR reads them back in that same order. This is also the class that
 * Session's Builder produces.
 */
package nz.co.quanelin.twodegrees.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Session extends $AutoValue_Session {

  public static final Parcelable.Creator<AutoValue_Session> CREATOR = new Parcelable.Creator<AutoValue_Session>() {
    @Override
    public AutoValue_Session createFromParcel(Parcel in) {
      // Null tokens read back make the superclass constructor throw NullPointerException.
      return new AutoValue_Session(
          in.readString(), 
          in.readString(), 
          in.readLong(), 
          in.readLong()
      );
    }

    @Override
    public AutoValue_Session[] newArray(int size) {
      return new AutoValue_Session[size];
    }
  };

  AutoValue_Session(
    String accessToken,
    String refreshToken,
    long expiresIn,
    long sessionStartMillis
  ) {
    super(
      accessToken, 
      refreshToken, 
      expiresIn, 
      sessionStartMillis
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getAccessToken());
    dest.writeString(getRefreshToken());
    dest.writeLong(getExpiresIn());
    dest.writeLong(getCreatedAt());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
