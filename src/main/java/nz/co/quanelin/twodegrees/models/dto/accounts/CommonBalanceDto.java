/*
 * Immutable balance for one kind of allowance, named by its type string, built from JSON through
 * the Jackson creator or in code through the AutoValue builder. create() feeds every JSON field
 * into builder(), which fills defaults first, and build() returns the generated subclass. The raw
 * totals are protected, so callers read getDisplayTotal and getDisplayStartOfMonthTotal instead.
 * Both of those go through isEmptyDataBalance, so an emptied data balance shows the shared total.
 * Instances have no setters; toBuilder() gives a copy to modify.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.math.BigDecimal;
import java.util.Locale;

import org.joda.time.DateTime;

@AutoValue
public abstract class CommonBalanceDto implements Parcelable {
    /**
     * Protected so outside code reads it through getDisplayStartOfMonthTotal, which may substitute
     * the shared total.
     */
    protected abstract double getStartOfMonthTotal();

    /**
     * Protected for the same reason; getDisplayTotal and isEmptyDataBalance are its readers in
     * this class.
     */
    protected abstract double getTotal();

    public abstract double getSharedTotal();

    @Nullable
    public abstract DateTime getSharedDataNextRecurringDate();

    @Nullable
    public abstract BigDecimal getSharedDataRecurringAmount();

    /**
     * Lowercased in create() but stored as given when set through the builder; isEmptyDataBalance
     * compares case-insensitively, so "data" matches on either path.
     */
    @Type
    public abstract String getType();

    @Nullable
    public abstract String getProductName();

    public abstract Integer getDaysRemaining();

    public abstract double getAddonTotal();

    public abstract double getPlanTotal();

    /** Whether this balance is on hold.
     * @nz.co.quanelin.twodegrees:serializedName=is_on_hold
     */
    public abstract boolean isOnHold();

    /** The amount on hold.
     * @nz.co.quanelin.twodegrees:serializedName=on_hold
     */
    public abstract double getOnHoldAmount();

    /** Whether this balance has carry over.
     * @nz.co.quanelin.twodegrees:serializedName=is_carryover
     */
    public abstract boolean isCarryOver();

    /** The carried over amount.
     * @nz.co.quanelin.twodegrees:serializedName=carry_over
     */
    public abstract double getCarryOverAmount();

    /**
     * Whether this balance is unlimited.
     * @nz.co.quanelin.twodegrees:serializedName=unlimited
     */
    public abstract boolean isUnlimited();

    public abstract boolean isEndless();

    public abstract boolean isUnlimitedCallsOnNetwork();

    /**
     * A data balance with nothing left; its displayed values fall back to the shared total.
     */
    public boolean isEmptyDataBalance(final boolean dataAllowed) {
        // All three conditions must hold. Type "DATA", total 0.0 and dataAllowed true gives true,
        // while the same balance with dataAllowed false gives false and the raw total is shown.
        // The exact == 0 compare means a leftover such as 0.001 counts as not empty.
        return dataAllowed && "data".equalsIgnoreCase(getType()) && getTotal() == 0;
    }

    public double getDisplayTotal(final boolean dataAllowed) {
        // A data balance with total 0 and shared 500 returns 500 when data is allowed. A minutes
        // balance with total 0 returns 0, because only the data type falls back.
        if (isEmptyDataBalance(dataAllowed)) {
            return getSharedTotal();
        }

        return getTotal();
    }

    public double getDisplayStartOfMonthTotal(final boolean dataAllowed) {
        // Same rule as getDisplayTotal, so an empty data balance reports the shared total for both
        // the current and start-of-month figures and the two stay consistent.
        if (isEmptyDataBalance(dataAllowed)) {
            return getSharedTotal();
        } else {
            return getStartOfMonthTotal();
        }
    }

    @JsonCreator
    public static CommonBalanceDto create(@JsonProperty("total_start_of_month") final double startOfMonthTotal,
                                          @JsonProperty("total") final double total,
                                          @JsonProperty("shared") final double sharedTotal,
                                          @JsonProperty("shared_data_next_recurring_date") final DateTime sharedDataNextRecurringDate,
                                          @JsonProperty("shared_data_recurring_amount") final BigDecimal sharedDataRecurringAmount,
                                          @Nullable @JsonProperty("type") final String type,
                                          @Nullable @JsonProperty("product_name") final String productName,
                                          @JsonProperty("days_remaining") final Integer daysRemaining,
                                          @JsonProperty("addon") final double addonTotal,
                                          @JsonProperty("plan") final double planTotal,
                                          @JsonProperty("is_on_hold") final boolean isOnHold,
                                          @JsonProperty("on_hold") final double onHoldAmount,
                                          @JsonProperty("is_carryover") final boolean isCarryOver,
                                          @JsonProperty("carry_over") final double carryOverAmount,
                                          @JsonProperty("unlimited") final boolean unlimited,
                                          @JsonProperty("endless") final boolean endless,
                                          @JsonProperty("unlimited_calls_on_network") final boolean unlimitedCallsOnNetwork) {
        // Every property is set explicitly from JSON, including the primitive ones that builder()
        // already defaults. Type is lowercased with Locale.ENGLISH so the stored value does not
        // change with the device locale, for example a Turkish locale mapping "I" to a dotless i.
        return builder()
                .setStartOfMonthTotal(startOfMonthTotal)
                .setTotal(total)
                .setSharedTotal(sharedTotal)
                .setType(type.toLowerCase(Locale.ENGLISH))
                .setProductName(productName)
                .setDaysRemaining(daysRemaining)
                .setAddonTotal(addonTotal)
                .setPlanTotal(planTotal)
                .setOnHold(isOnHold)
                .setOnHoldAmount(onHoldAmount)
                .setCarryOver(isCarryOver)
                .setCarryOverAmount(carryOverAmount)
                .setUnlimited(unlimited)
                .setEndless(endless)
                .setUnlimitedCallsOnNetwork(unlimitedCallsOnNetwork)
                .setSharedDataNextRecurringDate(sharedDataNextRecurringDate)
                .setSharedDataRecurringAmount(sharedDataRecurringAmount)
                .build();
    }

    /**
     * Returns a builder preloaded with this instance's values, so one field can be changed while
     * the rest are carried over.
     */
    public abstract Builder toBuilder();

    /**
     * Defaults every primitive and nullable property so callers need not set them. type has no
     * default and must be set, or AutoValue's build() throws IllegalStateException; productName
     * and daysRemaining stay null when not set.
     */
    public static Builder builder() {
        return new AutoValue_CommonBalanceDto.Builder()
                .setStartOfMonthTotal(0)
                .setTotal(0)
                .setSharedTotal(0)
                .setSharedDataRecurringAmount(null)
                .setSharedDataNextRecurringDate(null)
                .setAddonTotal(0)
                .setPlanTotal(0)
                .setOnHold(false)
                .setOnHoldAmount(0)
                .setCarryOver(false)
                .setCarryOverAmount(0)
                .setUnlimited(false)
                .setEndless(false)
                .setUnlimitedCallsOnNetwork(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Each setter is named after its getter with the get or is prefix replaced by set, which
         * is how AutoValue pairs a setter with its property; renaming only one side breaks
         * generation.
         */
        public abstract Builder setStartOfMonthTotal(final double balance);
        public abstract Builder setTotal(final double balance);
        public abstract Builder setSharedTotal(final double balance);
        public abstract Builder setSharedDataNextRecurringDate(final @Nullable DateTime nextRecurringDate);
        public abstract Builder setSharedDataRecurringAmount(final @Nullable BigDecimal balance);
        public abstract Builder setType(final @Type String type);
        public abstract Builder setProductName(final @Nullable String productName);
        public abstract Builder setDaysRemaining(final Integer daysRemaining);
        public abstract Builder setAddonTotal(final double value);
        public abstract Builder setPlanTotal(final double value);
        public abstract Builder setOnHold(final boolean value);
        public abstract Builder setOnHoldAmount(final double value);
        public abstract Builder setCarryOver(final boolean value);
        public abstract Builder setCarryOverAmount(final double value);
        public abstract Builder setUnlimited(final boolean value);
        public abstract Builder setEndless(final boolean value);
        public abstract Builder setUnlimitedCallsOnNetwork(final boolean value);
        public abstract CommonBalanceDto build();
    }

    /**
     * Marker for the type property. It declares no retention, so it has no runtime effect and only
     * documents the expected strings.
     */
    public @interface Type {}
}
