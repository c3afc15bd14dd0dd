/*
 * Models one label and value pair from a transaction's details, built by Jackson from JSON or
 * rebuilt from a Parcel. Both fields may be null. equals, hashCode, the ordering and the Parcel
 * form all read the same two fields.
 */
package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One label/value row of a transaction's details. Rows sort by label, ignoring case.
 */
public final class TransactionDetailsDto implements Parcelable, Comparable<TransactionDetailsDto> {

    private final String label;
    private final String value;

    /**
     * Neither argument is checked, so a property that is absent from the JSON arrives here as
     * null.
     */
    @JsonCreator
    public TransactionDetailsDto(@JsonProperty("label") @Nullable String label,
                                 @JsonProperty("value") @Nullable String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value as shown in the info dialog. Values come from the server already worded for the
     * account, so postpay and prepay show the same text, with surrounding blanks trimmed.
     */
    public String getFormattedValue(boolean postPay) {
        // A null value stays null rather than becoming blank; " 5 GB " becomes "5 GB".
        return value != null ? value.trim() : null;
    }

    @Override
    public int compareTo(@NonNull TransactionDetailsDto other) {
        // A null label compares as an empty string, so it sorts ahead of any labelled row; "data"
        // sorts before "Plan" because case is ignored.
        String mine = label != null ? label : "";
        String theirs = other.label != null ? other.label : "";
        // Labels that differ only in case, such as "Fee" and "fee", compare as 0 even though
        // equals, which also checks case and value, returns false.
        return mine.compareToIgnoreCase(theirs);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TransactionDetailsDto)) {
            return false;
        }
        TransactionDetailsDto that = (TransactionDetailsDto) o;
        return Objects.equals(label, that.label) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, value);
    }

    @Override
    public String toString() {
        return "TransactionDetailsDto{label=" + label + ", value=" + value + "}";
    }

    public static final Parcelable.Creator<TransactionDetailsDto> CREATOR = new Parcelable.Creator<TransactionDetailsDto>() {
        @Override
        public TransactionDetailsDto createFromParcel(Parcel in) {
            // Reads label and then value, the order writeToParcel writes them. Parcel strings keep
            // null, so null fields survive the round trip.
            return new TransactionDetailsDto(in.readString(), in.readString());
        }

        @Override
        public TransactionDetailsDto[] newArray(int size) {
            return new TransactionDetailsDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }
}
