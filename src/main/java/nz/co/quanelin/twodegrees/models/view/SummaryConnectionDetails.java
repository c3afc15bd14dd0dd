/*
 * Immutable, Parcelable summary of a connection, with an AutoValue-generated implementation and
 * builder: holder name, address, account number, accounts, status, plan name and postpay flag.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SummaryConnectionDetails implements Parcelable {

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getAddress();

    @Nullable
    public abstract String getAccountNumber();

    @NonNull
    public abstract List<Account> getAccounts();

    public abstract boolean isEnabled();

    @Nullable
    public abstract String getStatus();

    /**
     * Carries no nullable annotation, so AutoValue needs a non-null connection id before build().
     */
    public abstract String getConnectionId();

    public abstract boolean isPostpay();

    @Nullable
    public abstract String getPlanName();

    /**
     * Presets nothing, unlike ConnectionDetails.newBuilder. Enabled and postpay must be set
     * explicitly, along with accounts and connection id, or build() throws.
     */
    public static Builder newBuilder() {
        return new $AutoValue_SummaryConnectionDetails.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setName(@Nullable final String name);

        public abstract Builder setAddress(@Nullable final String address);

        public abstract Builder setAccountNumber(@Nullable final String accountNumber);

        public abstract Builder setEnabled(final boolean enabled);

        public abstract Builder setStatus(@Nullable final String status);

        /**
         * Rejects null because getAccounts is not marked nullable; pass an empty list when there
         * are no accounts.
         */
        public abstract Builder setAccounts(final List<Account> accounts);

        public abstract Builder setConnectionId(final String connectionId);

        public abstract Builder setPostpay(final boolean postpay);

        public abstract Builder setPlanName(@Nullable final String planName);

        public abstract SummaryConnectionDetails build();

    }

}
