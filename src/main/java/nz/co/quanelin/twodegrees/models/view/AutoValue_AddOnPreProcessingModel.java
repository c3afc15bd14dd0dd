/*
 * Parcels an AddOnPreProcessingModel: a header, two text bodies, two flags, two button labels and
 * an AddOn. header, lowerBody, buttonPositive and buttonNegative carry an int flag (0 when a value
 * follows, 1 for null). Both bodies go through TextUtils so that their spans are kept, and the
 * AddOn is nested as a Parcelable.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

final class AutoValue_AddOnPreProcessingModel extends $AutoValue_AddOnPreProcessingModel {
  public static final Parcelable.Creator<AutoValue_AddOnPreProcessingModel> CREATOR = new Parcelable.Creator<AutoValue_AddOnPreProcessingModel>() {
    @Override public AutoValue_AddOnPreProcessingModel createFromParcel(Parcel in) {
      // The read order matches writeToParcel. body is read straight through TextUtils with no
      // flag, unlike lowerBody.
      return new AutoValue_AddOnPreProcessingModel(
          in.readInt() == 0 ? in.readString() : null, 
          TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in), 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in) : null, 
          in.readInt() == 0 ? in.readString() : null, 
          (AddOn) in.readParcelable(AddOnPreProcessingModel.class.getClassLoader()));
    }
    @Override public AutoValue_AddOnPreProcessingModel[] newArray(int size) {
      return new AutoValue_AddOnPreProcessingModel[size];
    }
  };
  AutoValue_AddOnPreProcessingModel(
      final String header,
        final CharSequence body,
        final boolean loadingIndefinitely,
        final boolean cancelable,
        final String buttonPositive,
        final CharSequence lowerBody,
        final String buttonNegative,
        final AddOn addOn) {
    super(header, body, loadingIndefinitely, cancelable, buttonPositive, lowerBody, buttonNegative, addOn);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getHeader() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(getHeader());
  }
    // body has no null flag of its own, unlike lowerBody below.
    TextUtils.writeToParcel(getBody(), dest, flags);
    // A primitive boolean is a single int, 1 for true; the reader treats any other value as false.
    dest.writeInt(isLoadingIndefinitely() ? 1 : 0);
    dest.writeInt(isCancelable() ? 1 : 0);
    if (getButtonPositive() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(getButtonPositive());
  }
    if (getLowerBody() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    TextUtils.writeToParcel(getLowerBody(), dest, flags);
  }
    if (getButtonNegative() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    dest.writeString(getButtonNegative());
  }
    // writeParcelable records the AddOn's class name first, and the reader casts the result back
    // using this class's loader.
    dest.writeParcelable(getAddOn(), flags);
  }
  @Override public int describeContents() {
    return 0;
  }
}
