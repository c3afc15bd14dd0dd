/*
 * Holds one month of usage: its date range, separate data, call and text totals, and per-day
 * details, all built from JSON through the create factories. getUsage picks a total by UsageType,
 * and each Usage lazily keeps a sorted list of the numbers it was shared with.
 */
package nz.co.quanelin.twodegrees.models.usage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;

public abstract class UsageMonth {
    public abstract DateTime getStartDate();
    public abstract DateTime getEndDate();
    public abstract Usage getData();
    public abstract Usage getCalls();
    public abstract Usage getTexts();
    public abstract List<UsageDetail> getDayBreakdown();

    /**
     * Switching on a null type throws NullPointerException; the default branch fires only if
     * UsageType gains a constant not listed here.
     */
    public Usage getUsage(UsageType type) {
        switch (type) {
            case DATA: return getData();
            case MINS: return getCalls();
            case TEXTS: return getTexts();
            default:
                throw new IllegalArgumentException("Not implemented " + type);
        }
    }

    public static abstract class SharingDetails {
        public abstract String getMsisdn();
        public abstract float getAmount();

        @JsonCreator
        public static SharingDetails create(@JsonProperty("sharee_msisdn") String msisdn,
                                     @JsonProperty("shared_amount") float amount) {
            return new AutoValue_UsageMonth_SharingDetails(msisdn, amount);
        }
    }

    public static abstract class Usage {
        public abstract float getUsed();
        public abstract float getShared();
        public abstract List<SharingDetails> getSharingDetails();

        /**
         * Volatile so that a list published by one thread is seen fully built by other threads.
         */
        private transient volatile List<String> sharedMsisdns;

        public List<String> getSharedMsisdns() throws IOException {
            // Built lazily once and kept sorted.
            if (sharedMsisdns == null) {
                // Double-checked locking: the second null test inside the lock stops two threads
                // from both building the list, and the volatile write publishes it.
                synchronized (this) {
                    if (sharedMsisdns == null)
                    {
                        List<String> msisdns = Utils.map(getSharingDetails(), UsageMonth.SharingDetails::getMsisdn);
                        // Sorts the mapped list in place before publishing, so callers get msisdns
                        // in natural string order; for example b, a becomes a, b.
                        Collections.sort(msisdns);
                        sharedMsisdns = msisdns;
                    }
                }
            }
            return sharedMsisdns;
        }

        public float getTotal() {
            // For example, 1.5 used plus 0.5 shared gives 2.0.
            return getUsed() + getShared();
        }

        @JsonCreator
        public static Usage create(@JsonProperty("you_used") float used,
                            @JsonProperty("you_shared") float shared,
                            @JsonProperty("sharing_details") List<SharingDetails> sharingDetails) {
            return new AutoValue_UsageMonth_Usage(used, shared, sharingDetails);
        }
    }

    @JsonCreator
    public static UsageMonth create(@JsonProperty("start_date") String startDate,
                             @JsonProperty("end_date") String endDate,
                             @JsonProperty("data") Usage data,
                             @JsonProperty("calls") Usage calls,
                             @JsonProperty("texts") Usage texts,
                             @JsonProperty("details") List<UsageDetail> dayBreakdown) {
        // Both date strings go through FormatUtils.parseDate; the constructor throws
        // NullPointerException if either result is null.
        return new AutoValue_UsageMonth(
                FormatUtils.parseDate(startDate),
                FormatUtils.parseDate(endDate),
                data,
                calls,
                texts,
                dayBreakdown);
    }

}
