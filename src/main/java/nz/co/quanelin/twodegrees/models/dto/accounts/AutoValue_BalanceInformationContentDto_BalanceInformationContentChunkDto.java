/*
 * Moves one chunk of balance information text through an Android Parcel. An optional title, two
 * string lists and an optional link title are written in that order, and CREATOR reads them back
 * in the same order into the constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of BalanceInformationContentDto.BalanceInformationContentChunkDto:
 * createFromParcel reads the values in the order writeToParcel writes them; a nullable value is
 * preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto extends $AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto {
  public static final Parcelable.Creator<AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto> CREATOR = new Parcelable.Creator<AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto>() {
    @Override public AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto createFromParcel(Parcel in) {
      return new AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto(
          in.readInt() == 0 ? in.readString() : null, 
          (List<String>) in.readArrayList(BalanceInformationContentDto.class.getClassLoader()), 
          (List<String>) in.readArrayList(BalanceInformationContentDto.class.getClassLoader()), 
          in.readInt() == 0 ? in.readString() : null);
    }
    @Override public AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto[] newArray(int size) {
      return new AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto[size];
    }
  };
  AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto(
      final String title,
      final List<String> items,
      final List<String> paragraphs,
      final String linkTitle) {
    super(title, items, paragraphs, linkTitle);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getTitle());
    }
    // The lists carry no presence int: writeList writes a null list as a length of -1, which
    // readArrayList returns as null.
    dest.writeList(getItems());
    dest.writeList(getParagraphs());
    // For a chunk with the title "Roaming" and no link title, the stream is 0, "Roaming", items,
    // paragraphs, 1, and CREATOR stops after the final 1 without reading a string.
    if (getLinkTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getLinkTitle());
    }
  }
  @Override public int describeContents() {
    return 0;
  }
}
