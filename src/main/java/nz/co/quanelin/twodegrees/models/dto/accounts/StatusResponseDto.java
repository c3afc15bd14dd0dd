/*
 * Immutable status reply with an id, code, message, status and retry hints, built by Jackson
 * through create(). Unlike the other DTO classes here, it is not Parcelable.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StatusResponseDto {
    public abstract String getId();

    public abstract String getCode();

    public abstract String getMessage();

    public abstract String getStatus();

    public abstract Integer getRetryPeriodSecs();

    public abstract Integer getRetryMaxAttempts();

    @JsonCreator
    public static StatusResponseDto create(@JsonProperty("id") final String id,
                                           @JsonProperty("code") final String code,
                                           @JsonProperty("message") final String message,
                                           @JsonProperty("status") final String status,
                                           @JsonProperty("retry_period_secs") final Integer retryPeriodSecs,
                                           @JsonProperty("retry_max_attempts") final Integer retryMaxAttempts) {
        // Arguments follow the getter order. None is @Nullable, so a missing field, including
        // either retry value, makes the AutoValue constructor throw NullPointerException.
        return new AutoValue_StatusResponseDto(id, code, message, status, retryPeriodSecs, retryMaxAttempts);
    }
}
