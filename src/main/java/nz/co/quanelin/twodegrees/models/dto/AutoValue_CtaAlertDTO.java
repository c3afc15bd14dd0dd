/*
 * Moves a call-to-action alert through an Android Parcel. writeToParcel flattens the thirteen
 * properties in a fixed order, and CREATOR reads them back in that same order into the
 * constructor, which hands them to the superclass. The nested CtaLinkDTO travels as its own
 * Parcelable.
 */
package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of CtaAlertDTO: createFromParcel reads the values in the order writeToParcel
 * writes them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_CtaAlertDTO extends $AutoValue_CtaAlertDTO {
  public static final Parcelable.Creator<AutoValue_CtaAlertDTO> CREATOR = new Parcelable.Creator<AutoValue_CtaAlertDTO>() {
    @Override public AutoValue_CtaAlertDTO createFromParcel(Parcel in) {
      // Java evaluates the arguments left to right, so each read must sit at the position of its
      // matching write. The four booleans after the two ints come back true only for a stored 1.
      return new AutoValue_CtaAlertDTO(
          in.readInt() == 1, 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readInt(), 
          in.readInt(), 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readString(), 
          (CtaLinkDTO) in.readParcelable(CtaAlertDTO.class.getClassLoader()));
    }
    @Override public AutoValue_CtaAlertDTO[] newArray(int size) {
      return new AutoValue_CtaAlertDTO[size];
    }
  };
  AutoValue_CtaAlertDTO(
      final Boolean enabled,
      final String header,
      final String body,
      final String type,
      final String cancelMessage,
      final Integer nextRequestTime,
      final Integer showNextMessageTime,
      final Boolean showOncePerDashboardLoadOnly,
      final Boolean dontShowOnPullToRefresh,
      final Boolean disableCancelOnBackgroundClick,
      final Boolean disableCancelOnBackButtonClick,
      final String actionName,
      final CtaLinkDTO ctaLinks) {
    super(enabled, header, body, type, cancelMessage, nextRequestTime, showNextMessageTime, showOncePerDashboardLoadOnly, dontShowOnPullToRefresh, disableCancelOnBackgroundClick, disableCancelOnBackButtonClick, actionName, ctaLinks);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    // Booleans and Integers are written without a presence int, true as 1 and false as 0, which
    // matches the readInt() == 1 checks in CREATOR.
    dest.writeInt(enabled() ? 1 : 0);
    dest.writeString(header());
    dest.writeString(body());
    dest.writeString(type());
    dest.writeString(cancelMessage());
    dest.writeInt(nextRequestTime());
    dest.writeInt(showNextMessageTime());
    dest.writeInt(showOncePerDashboardLoadOnly() ? 1 : 0);
    dest.writeInt(dontShowOnPullToRefresh() ? 1 : 0);
    dest.writeInt(disableCancelOnBackgroundClick() ? 1 : 0);
    dest.writeInt(disableCancelOnBackButtonClick() ? 1 : 0);
    dest.writeString(actionName());
    // writeParcelable records the object's class name before its contents, which is why
    // createFromParcel passes a class loader to readParcelable.
    dest.writeParcelable(ctaLinks(), flags);
  }
  /**
   * None of the values written here is a file descriptor, so no content flags are reported.
   */
  @Override public int describeContents() {
    return 0;
  }
}
