/*
 * Base for payment request bodies: a connection_id plus nullable destination_msisdn and type,
 * which subclasses such as WebPaymentProcessRequest fill.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class PaymentRequest {
    @JsonProperty("connection_id")
    public abstract String connectionId();

    @Nullable
    @JsonProperty("destination_msisdn")
    public abstract String destinationMsisdn();

    @Nullable
    @JsonProperty("type")
    public abstract String type();
}
