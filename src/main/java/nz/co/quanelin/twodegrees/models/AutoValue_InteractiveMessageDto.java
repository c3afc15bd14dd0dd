/*
 * Parcelable form of InteractiveMessageDto: CREATOR rebuilds an instance by reading message, id
 * and links in the same order writeToParcel writes them. Changing the order or number of writes
 * without matching the reads shifts every later value.
 */
package nz.co.quanelin.twodegrees.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_InteractiveMessageDto extends $AutoValue_InteractiveMessageDto {

  public static final Parcelable.Creator<AutoValue_InteractiveMessageDto> CREATOR = new Parcelable.Creator<AutoValue_InteractiveMessageDto>() {
    @Override
    public AutoValue_InteractiveMessageDto createFromParcel(Parcel in) {
      // A null message or id read from the parcel makes the superclass constructor throw
      // NullPointerException.
      return new AutoValue_InteractiveMessageDto(
          in.readString(), 
          in.readString(), 
          in.readArrayList(InteractiveMessageDto.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_InteractiveMessageDto[] newArray(int size) {
      return new AutoValue_InteractiveMessageDto[size];
    }
  };

  AutoValue_InteractiveMessageDto(
    String message,
    String id,
    List<String> links
  ) {
    super(
      message, 
      id, 
      links
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getMessage());
    dest.writeString(getId());
    dest.writeList(getLinks());
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

}
