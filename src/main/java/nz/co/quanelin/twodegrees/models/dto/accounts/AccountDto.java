/*
 * Describes an account read from JSON with Jackson: create is the @JsonCreator that maps the id,
 * number, name, role, type and billing_profiles keys onto an AutoValue_AccountDto, the concrete
 * class that also carries the Parcelable code. getConnectionSummaries combines the billing
 * profiles into one flat list of their connections.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountDto implements Parcelable {
    public abstract String getId();

    public abstract String getNumber();

    public abstract String getName();

    public abstract String getRole();

    public abstract String getType();

    public abstract List<BillingProfileSummaryDto> getBillingProfiles();

    /**
     * Builds a new list on every call, in billing-profile order and then each profile's connection
     * order; for example profiles with 2 and 3 connections give 5 entries. The for-each loop needs
     * getBillingProfiles() to be non-null, and addAll needs each profile's getConnections() to be
     * non-null.
     */
    public List<ConnectionSummaryDto> getConnectionSummaries() {
        final List<ConnectionSummaryDto> connectionSummaries = new ArrayList<>();

        for (BillingProfileSummaryDto billProfile : getBillingProfiles()) {
            connectionSummaries.addAll(billProfile.getConnections());
        }

        return connectionSummaries;
    }

    /**
     * Jackson calls this to build instances; a key missing from the JSON arrives as null and is
     * passed on unchecked to the concrete class.
     */
    @JsonCreator
    public static AccountDto create(@JsonProperty("id") String id,
                                    @JsonProperty("number") String number,
                                    @JsonProperty("name") String name,
                                    @JsonProperty("role") String role,
                                    @JsonProperty("type") String type,
                                    @JsonProperty("billing_profiles") List<BillingProfileSummaryDto> billingProfiles) {
        return new AutoValue_AccountDto(id, number, name, role, type, billingProfiles);
    }
}
