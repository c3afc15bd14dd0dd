/*
 * Immutable reply holding an id, a retry period in seconds and a maximum number of attempts, read
 * from JSON through create.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SharingAddResponse {

    public abstract String getId();

    /**
     * Seconds, taken from retry_period_secs.
     */
    public abstract int getRetryPeriodSecs();

    public abstract int getRetryMaxAttempts();

    @JsonCreator
    public static SharingAddResponse create(
            @JsonProperty("id") String id,
            @JsonProperty("retry_period_secs") int retryPeriodSeconds,
            @JsonProperty("retry_max_attempts") int retryMaxAttempts) {
        return new AutoValue_SharingAddResponse(id, retryPeriodSeconds, retryMaxAttempts);
    }
}
