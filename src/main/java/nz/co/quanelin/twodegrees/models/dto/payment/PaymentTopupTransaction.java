/*
 * Immutable top-up record read from JSON through create. The date stays the raw string received
 * and is not parsed, unlike the dates in BillDto.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PaymentTopupTransaction {

    public abstract String getType();

    public abstract String getDate();

    public abstract String getDestinationMsisdn();

    public abstract Double getAmount();

    @JsonCreator
    public static PaymentTopupTransaction create(
            @JsonProperty("type") String type,
            @JsonProperty("date") String date,
            @JsonProperty("destination_msisdn") String destinationMsisdn,
            @JsonProperty("amount") Double amount) {

        // None of the four properties is @Nullable, so a missing key makes this constructor throw
        // NullPointerException.
        return new AutoValue_PaymentTopupTransaction(type, date, destinationMsisdn, amount);
    }
}
