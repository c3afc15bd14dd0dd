/*
 * Immutable sharing settings for a connection: who this connection shares with (outbound), who
 * shares with it (inbound), per-kind share limits, the sharing mode and whether allocation is
 * enabled. create() turns the enable_sharing string into a SharingType and delegates to
 * withSharing, which code can also call directly. The two has…Remaining methods count outbound
 * entries against the matching limit.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

import nz.co.quanelin.twodegrees.models.SharingType;

@AutoValue
public abstract class SharingsDto implements Parcelable {
    @JsonCreator
    public static SharingsDto create(@Nullable @JsonProperty("outbound") final List<SharingResponse> outbound,
                                     @Nullable @JsonProperty("inbound") final List<SharingResponse> inbound,
                                     @JsonProperty("share_data_limit") final int dataShareLimit,
                                     @JsonProperty("share_mins_and_texts_limit") final int minutesAndTextsShareLimit,
                                     @Nullable @JsonProperty("enable_sharing") final String enableSharing,
                                     @JsonProperty("enable_allocation") final boolean enableAllocation) {
        // SharingType.get converts the enable_sharing string, which may be null, before
        // delegating.
        return withSharing(outbound, inbound, dataShareLimit, minutesAndTextsShareLimit, SharingType.get(enableSharing), enableAllocation);
    }

    @NonNull
    public abstract List<SharingResponse> getInbound();

    @NonNull
    public abstract List<SharingResponse> getOutbound();

    public abstract int getDataShareLimit();

    public abstract int getMinsAndTextsShareLimit();

    @NonNull
    public abstract SharingType getSharingType();

    public abstract boolean isAllocationEnabled();

    public static SharingsDto withSharing(@NonNull List<SharingResponse> sharingResponses,
                                          @NonNull List<SharingResponse> receivingResponses,
                                          int dataShareLimit,
                                          int minutesAndTextsShareLimit,
                                          SharingType sharingType,
                                          boolean enableAllocation) {
        // AutoValue's constructor takes properties in getter declaration order, inbound before
        // outbound, which is why receivingResponses comes first. Reordering the getters would
        // silently swap the two lists.
        return new AutoValue_SharingsDto(
                receivingResponses,
                sharingResponses,
                dataShareLimit,
                minutesAndTextsShareLimit,
                sharingType,
                enableAllocation);
    }

    public boolean hasDataShareRemaining() {
        final List<SharingResponse> sharingResponses = getOutbound();
        if (sharingResponses == null) {
            return false;
        }

        int limit = getDataShareLimit();
        // A limit of zero returns true without reading the list.
        if (limit == 0) {
            return true;
        }

        // Each outbound entry with getData() true counts the limit down, and the method returns
        // true once it reaches zero. Limit 2 with two data entries returns true; limit 3 with the
        // same entries returns false. Because && short-circuits, entries without data leave the
        // limit unchanged.
        for (SharingResponse sharingResponse : sharingResponses) {
            if (sharingResponse.getData() && --limit <= 0) {
                return true;
            }
        }

        return false;
    }

    public boolean hasMinutesAndTextShareRemaining() {
        final List<SharingResponse> sharingResponses = getOutbound();
        if (sharingResponses == null) {
            return false;
        }

        int limit = getMinsAndTextsShareLimit();
        if (limit == 0) {
            return true;
        }

        // Same count as hasDataShareRemaining, applied to entries with getMinutesAndText() true
        // and to the mins-and-texts limit.
        for (SharingResponse sharingResponse : sharingResponses) {
            if (sharingResponse.getMinutesAndText() && --limit <= 0) {
                return true;
            }
        }

        return false;
    }
}
