package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * Describes the authority for occurring repeat payments
 * from a credit card to the user's balance
 */
@AutoValue
public abstract class CreditCardAuthority implements Parcelable {

    /**
     * Marks strings expected to be one of the Type constants. It declares no members.
     */
    public @interface Authority {

    }

    /**
     * Authority types
     */
    public interface Type {

        /**
         * Connection is topped up automatically from the card
         */
        String AUTOPAY = "autopay";
    }

    /**
     * Id of the card authority
     */
    @Nullable
    public abstract String getId();

    /**
     * Type of authority
     */
    @NonNull
    @Authority
    @JsonProperty("authority_type")
    public abstract String type();

    /**
     * Msisdn of the targeted connection
     */
    @Nullable
    @JsonProperty("target_msisdn")
    public abstract String targetMsisdn();

    @JsonProperty("confirm_flag")
    public abstract String confirmFlag();

    @JsonProperty("channel")
    public abstract String channel();

    /**
     * @param type          desired authority
     * @param targetMsisdn  the connection which this authority applies to
     * @return a CreditCardAuthority without an id
     */
    public static CreditCardAuthority createWithoutId(@Authority String type, String targetMsisdn) {
        // The id stays null for an authority that has not yet been stored upstream.
        return create(null, type, targetMsisdn);
    }

    @JsonCreator
    public static CreditCardAuthority create(
            @Nullable @JsonProperty("id") String id,
            @NonNull @JsonProperty("authority_type") @Authority String type,
            @Nullable @JsonProperty("target_msisdn") String targetMsisdn) {
        // confirmFlag and channel are fixed here. Every instance, including one read from JSON,
        // carries "N" and "MOBILE_APP" whatever the input held.
        return new AutoValue_CreditCardAuthority(id, type, targetMsisdn, "N", "MOBILE_APP");
    }
}
