/*
 * One dated usage record for a number, built from JSON through create and ordered by date.
 */
package nz.co.quanelin.twodegrees.models.usage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;

public abstract class UsageDetail implements Comparable {
    public abstract DateTime getDate();
    public abstract String getMsisdn();
    public abstract float getConsumedAmount();
    public abstract UsageType getType();

    /**
     * Casts without checking, so comparing with anything but a UsageDetail throws
     * ClassCastException; sorting a list of details puts the earliest date first.
     */
    @Override public int compareTo(Object another) {
        return compareByDate((UsageDetail) another);
    }

    public int compareByDate(UsageDetail other) {
        return getDate().compareTo(other.getDate());
    }

    @JsonCreator
    public static UsageDetail create(@JsonProperty("date") String date,
                              @JsonProperty("msisdn") String msisdn,
                              @JsonProperty("consumed_amount") float consumedAmount,
                              @JsonProperty("type") String type) {
        // The date string is parsed by FormatUtils, and the type string is matched to a UsageType
        // through its JsonProperty name, for example Call to MINS.
        return new AutoValue_UsageDetail(FormatUtils.parseDate(date), msisdn, consumedAmount, Utils.enumByJsonProperty(UsageType.class, type));
    }
}
