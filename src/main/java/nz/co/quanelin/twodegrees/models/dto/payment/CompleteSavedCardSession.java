/*
 * JSON body that sends a transaction id with a card authority nested under the authority key; only
 * the authority can be reassigned after construction.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CompleteSavedCardSession {

    @JsonProperty("transaction_id")
    public final String transactionId;

    @JsonProperty("authority")
    public CreditCardAuthority cardAuthority;

    public CompleteSavedCardSession(String transactionId, CreditCardAuthority cardAuthority) {
        this.transactionId = transactionId;
        this.cardAuthority = cardAuthority;
    }
}
