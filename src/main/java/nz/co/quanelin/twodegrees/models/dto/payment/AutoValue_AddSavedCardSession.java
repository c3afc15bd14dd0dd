package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AddSavedCardSession extends AddSavedCardSession {

  public static final Parcelable.Creator<AutoValue_AddSavedCardSession> CREATOR = new Parcelable.Creator<AutoValue_AddSavedCardSession>() {
    @Override
    public AutoValue_AddSavedCardSession createFromParcel(Parcel in) {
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

  private final String transactionId;

  AutoValue_AddSavedCardSession(
      String url,
      String transactionId) {
    this.url = url;
    this.transactionId = transactionId;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getTransactionId() {
    return transactionId;
  }

  @Override
  public String toString() {
    return "AddSavedCardSession{"
        + "url=" + url + ", "
        + "transactionId=" + transactionId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AddSavedCardSession) {
      AddSavedCardSession that = (AddSavedCardSession) o;
      return (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()))
           && (this.transactionId == null ? that.getTransactionId() == null : this.transactionId.equals(that.getTransactionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (url == null) ? 0 : url.hashCode();
    h *= 1000003;
    h ^= (transactionId == null) ? 0 : transactionId.hashCode();
    return h;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getUrl());
    dest.writeString(getTransactionId());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
