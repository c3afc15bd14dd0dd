package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;

@AutoValue
public abstract class ConnectionDetails implements Parcelable {

    @Nullable
    public abstract String getName();

    @NonNull
    public abstract String getAddress();

    @NonNull
    public abstract String getAccountNumber();

    @NonNull
    public abstract String getDisplayName();

    @NonNull
    public abstract String getPhoneNumber();

    @NonNull
    public abstract String getConnectionId();

    @NonNull
    public abstract String getServiceType();

    @NonNull
    public abstract String getCurrency();

    public abstract Integer getDataLimit();

    public abstract Integer getSpendLimit();

    public abstract boolean isUnlimited();

    public abstract double getBalance();

    public abstract boolean isPrepaid();

    public abstract String getStatus();

    @Nullable
    public abstract Integer getPlanId();

    public abstract String getTitle();

    public abstract boolean isEnabled();

    public abstract boolean isRoaming();

    public abstract boolean isSuspended();

    @Nullable
    public abstract InteractiveMessageDto getInteractiveMessage();

    @NonNull
    public abstract List<Account> getAccounts();

    /**
     * Always false in this class.
     */
    public boolean isPendingChange() {
        return false;
    }

    /**
     * Zero counts as no balance: 0.0 and -5.0 give true, 0.01 gives false.
     */
    public boolean hasNoBalance() {
        return getBalance() <= 0;
    }

    public boolean hasPlan() {
        return getPlanId() != null;
    }

    /**
     * Presets enabled to false so callers may skip it; every other non-nullable property must
     * still be set.
     */
    public static Builder newBuilder() {
        return new $AutoValue_ConnectionDetails.Builder()
                .setEnabled(false);
    }

    /**
     * Returns a builder holding this object's values, for copies with a few fields changed.
     */
    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setName(@Nullable final String name);

        public abstract Builder setAddress(@NonNull final String address);

        public abstract Builder setAccountNumber(@NonNull final String accountNumber);

        public abstract Builder setDisplayName(@NonNull final String displayName);

        public abstract Builder setPhoneNumber(@NonNull final String phoneNumber);

        public abstract Builder setConnectionId(@NonNull final String connectionId);

        public abstract Builder setServiceType(@NonNull final String serviceType);

        public abstract Builder setCurrency(@NonNull final String currencySymbol);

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

        public abstract ConnectionDetails build();

    }

}
