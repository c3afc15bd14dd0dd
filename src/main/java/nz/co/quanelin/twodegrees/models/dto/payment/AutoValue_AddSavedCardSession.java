/*
 * A concrete add-card session that stores the URL and session id, compares and hashes them with
 * null-aware checks, and copies both across an Android Parcel. writeToParcel writes url and then
 * sessionId, and CREATOR's createFromParcel reads them back in that order into the constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AddSavedCardSession extends AddSavedCardSession {

  public static final Parcelable.Creator<AutoValue_AddSavedCardSession> CREATOR = new Parcelable.Creator<AutoValue_AddSavedCardSession>() {
    @Override
    public AutoValue_AddSavedCardSession createFromParcel(Parcel in) {
      // No null flags are needed: Parcel.writeString accepts null and readString returns it, so
      // either value may be absent and still round-trip.
      return new AutoValue_AddSavedCardSession(
          in.readString(),
          in.readString()
      );
    }

    @Override
    public AutoValue_AddSavedCardSession[] newArray(int size) {
      return new AutoValue_AddSavedCardSession[size];
    }
  };

  private final String url;

  private final String sessionId;

  AutoValue_AddSavedCardSession(
      String url,
      String sessionId) {
    // Neither value is checked, which matches the nullable accessors in AddSavedCardSession.
    this.url = url;
    this.sessionId = sessionId;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getSessionId() {
    return sessionId;
  }

  @Override
  public String toString() {
    return "AddSavedCardSession{"
        + "url=" + url + ", "
        + "sessionId=" + sessionId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AddSavedCardSession) {
      AddSavedCardSession that = (AddSavedCardSession) o;
      // Two sessions with both values null are equal, and they share the hash produced by two zero
      // contributions.
      return (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()))
           && (this.sessionId == null ? that.getSessionId() == null : this.sessionId.equals(that.getSessionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (url == null) ? 0 : url.hashCode();
    h *= 1000003;
    h ^= (sessionId == null) ? 0 : sessionId.hashCode();
    return h;
  }

  /**
   * The write order must match the read order in createFromParcel. Swapping the two lines would
   * exchange url and sessionId on the receiving side.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getUrl());
    dest.writeString(getSessionId());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
