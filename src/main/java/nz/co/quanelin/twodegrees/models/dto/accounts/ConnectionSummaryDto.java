/*
 * Lightweight connection record holding only the five ConnectionSummary values, built by Jackson
 * through create().
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ConnectionSummaryDto implements Parcelable, ConnectionSummary {
    @JsonCreator
    public static ConnectionSummaryDto create(@JsonProperty("id") final String id,
                                              @JsonProperty("msisdn") final String msisdn,
                                              @JsonProperty("given_name") final String givenName,
                                              @JsonProperty("family_name") final String familyName,
                                              @JsonProperty("plan") final PlanDto plan) {
        // Arguments follow the declaration order of the ConnectionSummary getters, which is the
        // order AutoValue uses for the generated constructor; each must be non-null.
        return new AutoValue_ConnectionSummaryDto(id, msisdn, givenName, familyName, plan);
    }
}
