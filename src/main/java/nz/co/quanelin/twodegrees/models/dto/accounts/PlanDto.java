/*
 * Immutable plan description parsed from JSON: identity, price, renewal timing, an optional data
 * allowance, and the add-ons expiring or in grace for minutes, text and data. Jackson builds the
 * nested types from the inside out: each AddonExpiring and AddonInGrace first, then their per-type
 * groups, then PlanDto.create(). create() is the only place a raw value is converted, turning the
 * decimal allowance into a DataWithUnit in megabytes.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.math.BigDecimal;

import nz.co.quanelin.twodegrees.utils.DataUnit;
import nz.co.quanelin.twodegrees.utils.DataWithUnit;

import org.joda.time.DateTime;

@AutoValue
public abstract class PlanDto implements Parcelable {
    public abstract String getId();
    public abstract String getName();
    public abstract String getSummary();
    public abstract Integer getPrice();
    public abstract DateTime getPlanRenewalDate();
    /**
     * The only nullable property; it is null when the JSON has no data_allowance.
     */
    @Nullable
    public abstract DataWithUnit getDataAllowance();
    public abstract Integer getDaysTillPlanRenewal();
    public abstract AddonsExpiring getAddonsExpiring();
    public abstract AddonsInGrace getAddonsInGrace();

    @AutoValue
    public abstract static class AddonsExpiring implements Parcelable {
        @JsonCreator
        public static AddonsExpiring create(final @JsonProperty("mins") AddonExpiring mins,
                                            final @JsonProperty("text") AddonExpiring text,
                                            final @JsonProperty("data") AddonExpiring data) {
            return new AutoValue_PlanDto_AddonsExpiring(mins, text, data);
        }

        public abstract AddonExpiring getMins();

        public abstract AddonExpiring getText();

        public abstract AddonExpiring getData();
    }

    /**
     * Same mins, text and data grouping, for add-ons in their grace period.
     */
    @AutoValue
    public abstract static class AddonsInGrace implements Parcelable {
        @JsonCreator
        public static AddonsInGrace create(final @JsonProperty("mins") AddonInGrace mins,
                                           final @JsonProperty("text") AddonInGrace text,
                                           final @JsonProperty("data") AddonInGrace data) {
            return new AutoValue_PlanDto_AddonsInGrace(mins, text, data);
        }

        public abstract AddonInGrace getMins();

        public abstract AddonInGrace getText();

        public abstract AddonInGrace getData();
    }

    @AutoValue
    public abstract static class AddonExpiring implements Parcelable {
        @JsonCreator
        public static AddonExpiring create(final @JsonProperty("title") String title,
                                           final @JsonProperty("type") String type,
                                           final @JsonProperty("expiry_date") String expiry_date,
                                           final @JsonProperty("days_till_expiry") Integer days_till_expiry) {
            // Constructor arguments follow the getter order title, type, expiryDate,
            // daysTillExpiry; the snake-case parameter names play no part in the mapping.
            return new AutoValue_PlanDto_AddonExpiring(title, type, expiry_date, days_till_expiry);
        }

        public abstract String getTitle();

        public abstract String getType();

        /**
         * Kept as the raw JSON string, unlike the plan renewal date, which Jackson parses into a
         * DateTime.
         */
        public abstract String getExpiryDate();

        public abstract Integer getDaysTillExpiry();
    }

    @AutoValue
    public abstract static class AddonInGrace implements Parcelable {
        @JsonCreator
        public static AddonInGrace create(final @JsonProperty("title") String title,
                                          final @JsonProperty("days_remaining") Integer days_remaining) {
            return new AutoValue_PlanDto_AddonInGrace(title, days_remaining);
        }

        public abstract String getTitle();

        public abstract Integer getDaysRemaining();
    }

    @JsonCreator
    public static PlanDto create(@JsonProperty("id") final String id,
                                 @JsonProperty("name") final String name,
                                 @JsonProperty("summary") final String summary,
                                 @JsonProperty("price") final Integer price,
                                 @JsonProperty("plan_renewal_date") final DateTime planRenewalDate,
                                 @Nullable @JsonProperty("data_allowance") final BigDecimal dataAllowance,
                                 @JsonProperty("days_till_plan_renewal") final Integer daysTillRenewal,
                                 @JsonProperty("addons_expiring") final AddonsExpiring addonsExpiring,
                                 @JsonProperty("addons_in_grace") final AddonsInGrace addonsInGrace) {
        // Arguments must follow the order of the abstract getters above. The allowance is wrapped
        // with DataUnit.MB only when present, so an absent value stays null instead of becoming
        // zero megabytes.
        return new AutoValue_PlanDto(
                id,
                name,
                summary,
                price,
                planRenewalDate,
                dataAllowance == null ? null : DataWithUnit.createFromDecimal(dataAllowance, DataUnit.MB),
                daysTillRenewal, addonsExpiring,
                addonsInGrace);
    }
}
