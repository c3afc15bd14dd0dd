/*
 * Immutable view of one connection on an account: identity from ConnectionSummary, payment and
 * spend figures, balances, add-ons, sharing settings and permission flags. Jackson builds it
 * through create(), which passes every JSON field to builder(). builder() defaults only the
 * boolean flags, so every non-@Nullable reference field must arrive non-null or AutoValue's
 * setters throw. The derived methods getMaxShareableData, getSpendOrBalance, hasUnlimited and
 * isPrepaid compute display values from the stored fields without changing them.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;
import nz.co.quanelin.twodegrees.utils.DataUnit;
import nz.co.quanelin.twodegrees.utils.DataWithUnit;

@AutoValue
public abstract class ConnectionDto implements Parcelable, ConnectionSummary {
    /**
     * Source-retention marker: it is dropped at compile time, documents the expected payment_type
     * strings and enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentType {
    }

    /**
     * isPrepaid compares this by exact, case-sensitive equality.
     */
    public abstract String getPaymentType();

    /**
     * Filled from the connection_type JSON key, which create() receives as accountType.
     */
    @NonNull
    public abstract String getConnectionType();

    public abstract Boolean isConsumePlanDataFirst();

    @Nullable
    public abstract InteractiveMessageDto getInteractiveMessage();

    @Nullable
    public abstract String getMessage();

    @Nullable
    public abstract String getSharing();

    /**
     * getSpendOrBalance prefers this over getBalance whenever it is present.
     */
    @Nullable
    public abstract Double getCurrentSpend();

    public abstract Integer getSpendLimit();

    public abstract Integer getSpendLimitMinimum();

    public abstract Integer getSpendLimitRecommendedMinimum();

    public abstract String getSpendLimitMessage();

    /**
     * Fallback for getSpendOrBalance when no current spend is given.
     */
    @Nullable
    public abstract Double getBalance();

    /**
     * Holds the data, mins and text balances that hasUnlimited scans.
     */
    public abstract BalancesDto getBalances();

    public abstract BalanceInformationContentDto getBalanceInformationContent();

    public abstract List<AddOnDto> getAddons();

    public abstract SharingsDto getSharings();

    /**
     * Raw figure that getMaxShareableData treats as megabytes.
     */
    @Nullable
    public abstract BigDecimal getSharingsMaxShareableData();

    @Nullable
    public DataWithUnit getMaxShareableData() {
        // Null passes through as null rather than as a zero amount, so callers can tell an absent
        // limit from a limit of 0 MB.
        final BigDecimal maxShareableData = getSharingsMaxShareableData();
        if (maxShareableData == null) {
            return null;
        }
        return DataWithUnit.createFromDecimal(maxShareableData, DataUnit.MB);
    }

    public abstract boolean isPoolMember();

    /**
     * Returns the first non-null of current spend and balance. Spend 20.0 with balance 5.0 returns
     * 20.0, spend null with balance 5.0 returns 5.0, and both null returns 0.0. Both calls to
     * getCurrentSpend read the same immutable value, so the null check and the unboxing agree.
     */
    public double getSpendOrBalance() {
        if (getCurrentSpend() != null) {
            return getCurrentSpend();
        }
        if (getBalance() != null) {
            return getBalance();
        }
        return 0d;
    }

    /**
     * True when any of the data, minutes or texts balances is unlimited.
     */
    public boolean hasUnlimited() {
        // Null entries are skipped, and the first unlimited balance ends the scan; for example,
        // mins unlimited with data null returns true.
        final BalancesDto balances = getBalances();
        if (balances == null) {
            return false;
        }
        for (CommonBalanceDto balance : new CommonBalanceDto[]{balances.getData(), balances.getMins(), balances.getText()}) {
            if (balance != null && balance.isUnlimited()) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean canChangePlanToPostPay();

    public abstract boolean canChangePlan();

    public abstract boolean canAddConnection();

    public abstract boolean canViewAccountNumber();

    public abstract boolean isBusinessRoaming();

    public abstract boolean isNewConsumerRoamingExperience();

    // region Getters

    public boolean isPrepaid() {
        // The literal comes first, so a null payment type yields false instead of throwing. The
        // match is case-sensitive, so "prepaid" returns false.
        return "Prepaid".equals(getPaymentType());
    }

    // end region

    @JsonCreator
    public static ConnectionDto create(@JsonProperty("id") final String id,
                                       @JsonProperty("msisdn") final String msisdn,
                                       @JsonProperty("given_name") final String givenName,
                                       @JsonProperty("family_name") final String familyName,
                                       @JsonProperty("plan") final PlanDto plan,
                                       @JsonProperty("connection_type") final String accountType,
                                       @PaymentType @JsonProperty("payment_type") final String paymentType,
                                       @JsonProperty("consume_plan_data_first") final Boolean consumePlanDataFirst,
                                       @Nullable @JsonProperty("interactiveMessage") final InteractiveMessageDto interactiveMessage,
                                       @Nullable @JsonProperty("message") final String message,
                                       @Nullable @JsonProperty("sharing") final String sharing,
                                       @JsonProperty("current_spend") final Double currentSpend,
                                       @JsonProperty("spend_limit") final Integer spendLimit,
                                       @JsonProperty("spend_limit_minimum") final Integer spendLimitMinimum,
                                       @JsonProperty("spend_limit_recommended_minimum") final Integer spendLimitRecommendedMinimum,
                                       @JsonProperty("spend_limit_message") final String spendLimitMessage,
                                       @JsonProperty("balance") final Double balance,
                                       @JsonProperty("balances") final BalancesDto balancesDto,
                                       @JsonProperty("balanceInformationContent") final BalanceInformationContentDto balanceInformationContentDto,
                                       @JsonProperty("addons") final List<AddOnDto> addOns,
                                       @JsonProperty("sharings") final SharingsDto sharings,
                                       @Nullable @JsonProperty("sharings_max_shareable_data") final BigDecimal maxShareableData,
                                       @JsonProperty("pool_member") final boolean isPoolMember,
                                       @JsonProperty("canChangePlanToPostPay") final boolean canChangePlanToPostPay,
                                       @JsonProperty("canChangePlan") final boolean canChangePlan,
                                       @JsonProperty("canAddConnection") final boolean canAddConnection,
                                       @JsonProperty("canViewAccountNumber") final boolean canViewAccountNumber,
                                       @JsonProperty("businessRoaming") final boolean businessRoaming,
                                       @JsonProperty("newConsumerRoamingExperience") final boolean newConsumerRoamingExperience) {

        // Each JSON value is copied straight into its property with no conversion. Only
        // interactiveMessage, message, sharing, currentSpend, balance and sharingsMaxShareableData
        // may be null, since only those properties are @Nullable.
        return builder()
                .setId(id)
                .setMsisdn(msisdn)
                .setGivenName(givenName)
                .setFamilyName(familyName)
                .setPlan(plan)
                .setConnectionType(accountType)
                .setPaymentType(paymentType)
                .setConsumePlanDataFirst(consumePlanDataFirst)
                .setMessage(message)
                .setInteractiveMessage(interactiveMessage)
                .setSharing(sharing)
                .setCurrentSpend(currentSpend)
                .setSpendLimit(spendLimit)
                .setSpendLimitMinimum(spendLimitMinimum)
                .setSpendLimitRecommendedMinimum(spendLimitRecommendedMinimum)
                .setSpendLimitMessage(spendLimitMessage)
                .setBalance(balance)
                .setBalances(balancesDto)
                .setBalanceInformationContent(balanceInformationContentDto)
                .setAddons(addOns)
                .setSharings(sharings)
                .setSharingsMaxShareableData(maxShareableData)
                .setPoolMember(isPoolMember)
                .setCanChangePlanToPostPay(canChangePlanToPostPay)
                .setCanChangePlan(canChangePlan)
                .setCanAddConnection(canAddConnection)
                .setCanViewAccountNumber(canViewAccountNumber)
                .setBusinessRoaming(businessRoaming)
                .setNewConsumerRoamingExperience(newConsumerRoamingExperience)
                .build();
    }

    public static Builder builder() {
        // Defaults the seven boolean flags to false, because AutoValue's build() throws
        // IllegalStateException for any primitive property left unset. The non-@Nullable reference
        // properties get no defaults, so the caller must set them.
        return new AutoValue_ConnectionDto.Builder()
                .setPoolMember(false)
                .setCanChangePlanToPostPay(false)
                .setCanChangePlan(false)
                .setCanAddConnection(false)
                .setCanViewAccountNumber(false)
                .setBusinessRoaming(false)
                .setNewConsumerRoamingExperience(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * setId through setPlan fill the properties inherited from ConnectionSummary, which
         * AutoValue treats like the class's own abstract getters.
         */
        public abstract Builder setId(final String id);

        public abstract Builder setMsisdn(final String msisdn);

        public abstract Builder setGivenName(final String givenName);

        public abstract Builder setFamilyName(final String familyName);

        public abstract Builder setPlan(final PlanDto plan);

        public abstract Builder setConnectionType(final String connectionType);

        public abstract Builder setPaymentType(final String paymentType);

        public abstract Builder setConsumePlanDataFirst(final Boolean consumePlanDataFirst);

        public abstract Builder setMessage(final String message);

        public abstract Builder setInteractiveMessage(final InteractiveMessageDto interactiveMessage);

        public abstract Builder setSharing(final String sharing);

        public abstract Builder setCurrentSpend(final Double currentSpend);

        public abstract Builder setSpendLimit(final Integer spendLimit);

        public abstract Builder setSpendLimitMinimum(final Integer spendLimitMinimum);

        public abstract Builder setSpendLimitRecommendedMinimum(final Integer spendLimitRecommendedMinimum);

        public abstract Builder setSpendLimitMessage(final String spendLimitMessage);

        public abstract Builder setBalance(final Double balance);

        public abstract Builder setBalances(final BalancesDto balances);

        public abstract Builder setBalanceInformationContent(final BalanceInformationContentDto balanceInformationContent);

        public abstract Builder setAddons(final List<AddOnDto> addons);

        public abstract Builder setSharings(final SharingsDto sharings);

        public abstract Builder setSharingsMaxShareableData(final @Nullable BigDecimal sharingsMaxShareableData);

        public abstract Builder setPoolMember(final boolean poolMember);

        public abstract Builder setCanChangePlanToPostPay(final boolean canChangePlanToPostPay);

        public abstract Builder setCanChangePlan(final boolean canChangePlan);

        public abstract Builder setCanAddConnection(final boolean canAddConnection);

        public abstract Builder setCanViewAccountNumber(final boolean canViewAccountNumber);

        public abstract Builder setBusinessRoaming(final boolean businessRoaming);

        public abstract Builder setNewConsumerRoamingExperience(final boolean newConsumerRoamingExperience);

        /**
         * Throws IllegalStateException if any required property was never set.
         */
        public abstract ConnectionDto build();
    }
}
