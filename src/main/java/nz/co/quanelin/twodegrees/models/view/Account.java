/*
 * Declares two AutoValue value types, an account and the Msisdn entries it holds. Each type is
 * read through abstract getters and made through newBuilder(), which returns the matching
 * generated Builder. An Account reaches its Msisdn values through getMsisdnList. Both types
 * implement Parcelable.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * An account the customer can act on, with the numbers (connections) it holds.
 */
@AutoValue
public abstract class Account implements Parcelable {

    /**
     * Returns a fresh generated builder. Each setter returns that same builder for chaining, and
     * build() produces the Account.
     */
    public static Builder newBuilder() {
        return new $AutoValue_Account.Builder();
    }

    public abstract String getId();

    public abstract String getName();

    public abstract String getRole();

    public abstract String getType();

    public abstract List<Msisdn> getMsisdnList();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setId(String id);

        public abstract Builder setName(String name);

        public abstract Builder setRole(String role);

        public abstract Builder setType(String type);

        public abstract Builder setMsisdnList(List<Msisdn> msisdnList);

        public abstract Account build();
    }

    /**
     * One number of the account: the connection id and the number as shown.
     */
    @AutoValue
    public abstract static class Msisdn implements Parcelable {

        /**
         * Same pattern as Account.newBuilder, but it returns the builder generated for the nested
         * Msisdn type.
         */
        public static Builder newBuilder() {
            return new $AutoValue_Account_Msisdn.Builder();
        }

        public abstract String getId();

        public abstract String getDisplayValue();

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder setId(String id);

            public abstract Builder setDisplayValue(String displayValue);

            public abstract Msisdn build();
        }
    }
}
