/*
 * Holds one connection's details as an immutable value for views to read: identity and contact
 * fields, plan and billing figures, limits, status flags, linked accounts and add-ons. AutoValue
 * generates the implementation, including value-based equals and hashCode. The class is
 * Parcelable, so an instance can travel in a Bundle. New instances come from newBuilder, which
 * presets three flags. Changed copies come from toBuilder, which leaves the original untouched.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;
import nz.co.quanelin.twodegrees.models.SharingType;
import nz.co.quanelin.twodegrees.models.dto.accounts.AddOnDto;

@AutoValue
public abstract class ConnectionDetails implements Parcelable {

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getAddress();

    @Nullable
    public abstract String getAccountNumber();

    @Nullable
    public abstract String getDisplayName();

    @NonNull
    public abstract String getPhoneNumber();

    @NonNull
    public abstract String getConnectionId();

    @Nullable
    public abstract String getServiceType();

    @Nullable
    public abstract String getCurrency();

    @Nullable
    public abstract Integer getDataLimit();

    @Nullable
    public abstract Integer getSpendLimit();

    public abstract boolean isUnlimited();

    public abstract double getBalance();

    public abstract boolean isPrepaid();

    @Nullable
    public abstract String getStatus();

    @Nullable
    public abstract Integer getPlanId();

    @Nullable
    public abstract String getTitle();

    public abstract boolean isEnabled();

    public abstract boolean isRoaming();

    public abstract boolean isSuspended();

    @Nullable
    public abstract InteractiveMessageDto getInteractiveMessage();

    @NonNull
    public abstract List<Account> getAccounts();

    @Nullable
    public abstract String getPlanName();

    @Nullable
    public abstract String getPlanDescription();

    @Nullable
    public abstract String getPlanCode();

    public abstract double getSpend();

    @Nullable
    public abstract List<AddOnDto> getAddons();

    /**
     * This getter is not marked nullable, so AutoValue requires a non-null sharing type before
     * build() succeeds.
     */
    public abstract SharingType getSharingType();

    /**
     * Set on a copy by Customer.markConnectionDetailsStale, so the next read reloads.
     */
    public abstract boolean isDirty();

    /**
     * Returns a constant false; no property feeds into it.
     */
    public boolean isPendingChange() {
        return false;
    }

    /**
     * True for zero and for any negative balance, such as 0.0 or -3.5. A balance of 0.01 gives
     * false, and so does NaN, because every comparison with NaN is false.
     */
    public boolean hasNoBalance() {
        return getBalance() <= 0;
    }

    /**
     * Only the plan id decides this. A plan name or code with a null id still gives false, and an
     * id of 0 gives true.
     */
    public boolean hasPlan() {
        return getPlanId() != null;
    }

    /**
     * Presets enabled, unlimited and dirty to false so callers may skip them; every other
     * non-nullable property must still be set.
     */
    public static Builder newBuilder() {
        return new $AutoValue_ConnectionDetails.Builder()
                .setEnabled(false)
                .setUnlimited(false)
                .setDirty(false);
    }

    /**
     * Returns a builder preloaded with every property of this instance. Calling one setter, such
     * as setDirty(true), and then build() yields a changed copy.
     */
    public abstract Builder toBuilder();

    /**
     * build() fails while any required property is unset. Here that means phone number, connection
     * id, balance, prepaid, roaming, suspended, accounts, spend and sharing type.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setName(@Nullable final String name);

        public abstract Builder setAddress(@Nullable final String address);

        public abstract Builder setAccountNumber(@Nullable final String accountNumber);

        public abstract Builder setDisplayName(@Nullable final String displayName);

        public abstract Builder setPhoneNumber(@NonNull final String phoneNumber);

        public abstract Builder setConnectionId(@NonNull final String connectionId);

        public abstract Builder setServiceType(@Nullable final String serviceType);

        public abstract Builder setCurrency(@Nullable final String currencySymbol);

        /**
         * The parameter has no annotation, yet null is accepted because the matching getter is
         * nullable.
         */
        public abstract Builder setDataLimit(final Integer dataLimit);

        public abstract Builder setSpendLimit(final Integer spendLimit);

        public abstract Builder setUnlimited(final boolean unlimited);

        public abstract Builder setBalance(final double balance);

        public abstract Builder setPrepaid(final boolean prepaid);

        public abstract Builder setStatus(final String status);

        public abstract Builder setTitle(final String title);

        public abstract Builder setEnabled(final boolean enabled);

        public abstract Builder setRoaming(final boolean roaming);

        public abstract Builder setSuspended(final boolean suspended);

        public abstract Builder setInteractiveMessage(InteractiveMessageDto message);

        public abstract Builder setAccounts(final List<Account> accounts);

        public abstract Builder setPlanId(final Integer planId);

        public abstract Builder setPlanName(final String planName);

        public abstract Builder setPlanDescription(final String planDescription);

        public abstract Builder setPlanCode(final String planCode);

        public abstract Builder setSpend(final double spend);

        public abstract Builder setAddons(final List<AddOnDto> addons);

        public abstract Builder setSharingType(final SharingType sharingType);

        public abstract Builder setDirty(final boolean dirty);

        public abstract ConnectionDetails build();

    }

}
