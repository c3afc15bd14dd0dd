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

    @NonNull
    public abstract String getAddress();

    @NonNull
    public abstract String getAccountNumber();

    @NonNull
    public abstract List<Account> getAccounts();

    public abstract boolean isEnabled();

    public abstract String getStatus();

    /**
     * Nothing is preset, unlike ConnectionDetails, so enabled must be set explicitly.
     */
    public static Builder newBuilder() {
        return new $AutoValue_SummaryConnectionDetails.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setName(@Nullable final String name);

        public abstract Builder setAddress(@NonNull final String address);

        public abstract Builder setAccountNumber(@NonNull final String accountNumber);

        public abstract Builder setEnabled(final boolean enabled);

        public abstract Builder setStatus(@NonNull final String status);

        public abstract Builder setAccounts(final List<Account> accounts);

        public abstract SummaryConnectionDetails build();

    }

}
