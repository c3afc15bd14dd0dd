package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable form of PaymentProcessingModel. Only header and buttonPositive are optional: 0 and
 * then the string, or 1 alone.
 */
final class AutoValue_PaymentProcessingModel extends $AutoValue_PaymentProcessingModel {
  public static final Parcelable.Creator<AutoValue_PaymentProcessingModel> CREATOR = new Parcelable.Creator<AutoValue_PaymentProcessingModel>() {
    @Override public AutoValue_PaymentProcessingModel createFromParcel(Parcel in) {
      return new AutoValue_PaymentProcessingModel(
          in.readInt() == 0 ? in.readString() : null, 
          TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in), 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt(), 
          in.readString());
    }
    @Override public AutoValue_PaymentProcessingModel[] newArray(int size) {
      return new AutoValue_PaymentProcessingModel[size];
    }
  };
  AutoValue_PaymentProcessingModel(
      final String header,
        final CharSequence body,
        final boolean loadingIndefinitely,
        final boolean cancelable,
        final String buttonPositive,
        final int progress,
        final String footer) {
    super(header, body, loadingIndefinitely, cancelable, buttonPositive, progress, footer);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (header() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(header());
  }
    TextUtils.writeToParcel(body(), dest, flags);
    dest.writeInt(loadingIndefinitely() ? 1 : 0);
    dest.writeInt(cancelable() ? 1 : 0);
    if (buttonPositive() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(buttonPositive());
  }
    // progress sits between buttonPositive and footer. Both methods must keep it in that slot, or
    // footer would be read from the wrong data.
    dest.writeInt(progress());
    dest.writeString(footer());
  }
  @Override public int describeContents() {
    return 0;
  }
}
