/*
 * Models one transaction. Jackson decodes it through the create factory, which parses the date
 * text with FormatUtils, matches the type text to a TransactionType and fills any gaps in the raw
 * JSON. Afterwards amount, type and details are never null, and equals and writeToParcel call
 * methods on them without checks. The same nine fields travel through a Parcel in a fixed order;
 * an int guards the nullable date, which the shared DateTimeAdapter encodes.
 */
package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import nz.co.quanelin.twodegrees.models.TransactionType;
import nz.co.quanelin.twodegrees.models.adapter.DateTimeAdapter;
import nz.co.quanelin.twodegrees.utils.FormatUtils;

import org.joda.time.DateTime;

/**
 * One billing-profile transaction, as listed by .../transactions and in a bill's payments and
 * credits. Charges have negative amounts. The type text is mapped to a TransactionType by its API
 * text; a text no constant carries becomes OTHER.
 */
public final class TransactionDto implements Parcelable {

    /**
     * One adapter instance is shared by every TransactionDto for writing and reading the date in
     * Parcels.
     */
    private static final DateTimeAdapter DATE_TIME_ADAPTER = new DateTimeAdapter();

    private final String id;
    private final DateTime date;
    private final BigDecimal amount;
    private final TransactionType type;
    private final String category;
    private final String connectionNumber;
    private final String description;
    private final String link;
    /**
     * This is either the list Jackson produced, an immutable empty list, or an ArrayList after a
     * Parcel round trip; the getter returns it as it is.
     */
    private final List<TransactionDetailsDto> details;

    @JsonCreator
    public static TransactionDto create(
            @JsonProperty("id") @Nullable String id,
            @JsonProperty("date") @Nullable String date,
            @JsonProperty("amount") @Nullable BigDecimal amount,
            @JsonProperty("type") @Nullable String type,
            @JsonProperty("category") @Nullable String category,
            @JsonProperty("connection_number") @Nullable String connectionNumber,
            @JsonProperty("description") @Nullable String description,
            @JsonProperty("link") @Nullable String link,
            @JsonProperty("details") @Nullable List<TransactionDetailsDto> details) {
        // A missing amount counts as zero and a missing details list as empty, so sums and the
        // info dialog never meet null.
        return new TransactionDto(id,
                FormatUtils.parseDate(date),
                amount != null ? amount : BigDecimal.ZERO,
                typeOf(type),
                category,
                connectionNumber,
                description,
                link,
                details != null ? details : Collections.<TransactionDetailsDto>emptyList());
    }

    /**
     * Private so that every instance comes from create or createFromParcel, the two paths that
     * guarantee a non-null amount, type and details.
     */
    private TransactionDto(String id, DateTime date, BigDecimal amount, TransactionType type, String category,
                           String connectionNumber, String description, String link,
                           List<TransactionDetailsDto> details) {
        this.id = id;
        this.date = date;
        this.amount = amount;
        this.type = type;
        this.category = category;
        this.connectionNumber = connectionNumber;
        this.description = description;
        this.link = link;
        this.details = details;
    }

    /**
     * Scans the constants in declaration order and returns the first whose apiText matches while
     * ignoring case, so texts that differ only in case map to the same constant. Null returns
     * OTHER without scanning.
     */
    private static TransactionType typeOf(String apiText) {
        if (apiText == null) {
            return TransactionType.OTHER;
        }
        for (TransactionType type : TransactionType.values()) {
            if (type.apiText.equalsIgnoreCase(apiText)) {
                return type;
            }
        }
        return TransactionType.OTHER;
    }

    public String getId() {
        return id;
    }

    public DateTime getDate() {
        return date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public TransactionType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getConnectionNumber() {
        return connectionNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public List<TransactionDetailsDto> getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TransactionDto)) {
            return false;
        }
        TransactionDto that = (TransactionDto) o;
        // BigDecimal.equals also compares scale, so amounts of 5.0 and 5.00 make two transactions
        // unequal. Comparing type by identity is enough because enum constants are singletons.
        return Objects.equals(id, that.id)
                && Objects.equals(date, that.date)
                && amount.equals(that.amount)
                && type == that.type
                && Objects.equals(category, that.category)
                && Objects.equals(connectionNumber, that.connectionNumber)
                && Objects.equals(description, that.description)
                && Objects.equals(link, that.link)
                && details.equals(that.details);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, date, amount, type, category, connectionNumber, description, link, details);
    }

    @Override
    public String toString() {
        return "TransactionDto{id=" + id + ", date=" + date + ", amount=" + amount + ", type=" + type
                + ", category=" + category + ", connectionNumber=" + connectionNumber
                + ", description=" + description + ", link=" + link + ", details=" + details + "}";
    }

    public static final Parcelable.Creator<TransactionDto> CREATOR = new Parcelable.Creator<TransactionDto>() {
        @Override
        public TransactionDto createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes: the date travels as millis plus zone id.
            String id = in.readString();
            // A 1 means writeToParcel wrote a date after the flag; a 0 means nothing more was
            // written and the date stays null.
            DateTime date = in.readInt() == 1 ? DATE_TIME_ADAPTER.fromParcel(in) : null;
            // The amount travels as its toString text, which new BigDecimal parses back with the
            // same unscaled value and scale. So -12.50 returns as -12.50 and equals still holds.
            BigDecimal amount = new BigDecimal(in.readString());
            // The type travels by its constant name, not its apiText. valueOf throws
            // IllegalArgumentException if the name is not a constant of TransactionType.
            TransactionType type = TransactionType.valueOf(in.readString());
            String category = in.readString();
            String connectionNumber = in.readString();
            String description = in.readString();
            String link = in.readString();
            // readTypedList fills the list it is given using TransactionDetailsDto.CREATOR, so the
            // rebuilt list is a mutable ArrayList even if the original was the empty list.
            List<TransactionDetailsDto> details = new ArrayList<>();
            in.readTypedList(details, TransactionDetailsDto.CREATOR);
            return new TransactionDto(id, date, amount, type, category, connectionNumber, description, link, details);
        }

        @Override
        public TransactionDto[] newArray(int size) {
            return new TransactionDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The flag is written before the amount so that the reader meets it at the same position,
        // and the adapter is called only with a non-null date.
        if (date == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            DATE_TIME_ADAPTER.toParcel(date, dest);
        }
        dest.writeString(amount.toString());
        dest.writeString(type.name());
        dest.writeString(category);
        dest.writeString(connectionNumber);
        dest.writeString(description);
        dest.writeString(link);
        // writeTypedList writes each row through its own writeToParcel, the form that
        // readTypedList reads back with TransactionDetailsDto.CREATOR.
        dest.writeTypedList(details);
    }
}
