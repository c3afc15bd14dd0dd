/*
 * Carries a title, a message, two flags, a tag, a processing-type int and a dialog id across a
 * Parcel. No field is flagged for null: the strings rely on writeString's own null handling, and
 * the message relies on TextUtils.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable form of PaymentProcessingModel: createFromParcel reads the values in the order
 * writeToParcel writes them; the message goes through TextUtils so spans survive.
 */
final class AutoValue_PaymentProcessingModel extends $AutoValue_PaymentProcessingModel {
  public static final Parcelable.Creator<AutoValue_PaymentProcessingModel> CREATOR = new Parcelable.Creator<AutoValue_PaymentProcessingModel>() {
    @Override public AutoValue_PaymentProcessingModel createFromParcel(Parcel in) {
      // Each boolean is decoded as the int equalling 1, so any value other than 1 reads as false.
      return new AutoValue_PaymentProcessingModel(
          in.readString(), 
          TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in), 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readString(), 
          in.readInt(), 
          in.readString());
    }
    @Override public AutoValue_PaymentProcessingModel[] newArray(int size) {
      return new AutoValue_PaymentProcessingModel[size];
    }
  };
  AutoValue_PaymentProcessingModel(
      final String title,
      final CharSequence message,
      final boolean cancelable,
      final boolean dismissible,
      final String tag,
      final int processingType,
      final String dialogId) {
    super(title, message, cancelable, dismissible, tag, processingType, dialogId);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getTitle());
    // The message goes between title and the flags; moving it on one side only would misread every
    // field after it.
    TextUtils.writeToParcel(getMessage(), dest, flags);
    dest.writeInt(isCancelable() ? 1 : 0);
    dest.writeInt(isDismissible() ? 1 : 0);
    dest.writeString(getTag());
    // processingType is a primitive int, so it always occupies exactly one int slot.
    dest.writeInt(getProcessingType());
    dest.writeString(getDialogId());
  }
  @Override public int describeContents() {
    return 0;
  }
}
