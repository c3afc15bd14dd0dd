package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of CtaLinkDTO: createFromParcel reads the values in the order writeToParcel
 * writes them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_CtaLinkDTO extends $AutoValue_CtaLinkDTO {
  public static final Parcelable.Creator<AutoValue_CtaLinkDTO> CREATOR = new Parcelable.Creator<AutoValue_CtaLinkDTO>() {
    @Override public AutoValue_CtaLinkDTO createFromParcel(Parcel in) {
      return new AutoValue_CtaLinkDTO(
          in.readString(), 
          in.readString());
    }
    @Override public AutoValue_CtaLinkDTO[] newArray(int size) {
      return new AutoValue_CtaLinkDTO[size];
    }
  };
  AutoValue_CtaLinkDTO(
      final String ios,
      final String android) {
    super(ios, android);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ios());
    dest.writeString(android());
  }
  @Override public int describeContents() {
    return 0;
  }
}
