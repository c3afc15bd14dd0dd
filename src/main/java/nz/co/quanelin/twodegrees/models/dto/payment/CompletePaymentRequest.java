/*
 * Mutable JSON body that pairs a transaction id with a connection id.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CompletePaymentRequest {

    @JsonProperty("transaction_id")
    public String transactionId;

    @JsonProperty("connection_id")
    public String connectionId;
}
