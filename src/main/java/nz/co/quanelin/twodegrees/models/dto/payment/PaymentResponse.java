/*
 * Immutable payment response that Jackson builds through create from url, transaction_id, code,
 * success, message and value. It implements PaymarkSession, so code needing only the URL and
 * transaction id can hold it as that interface.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PaymentResponse implements PaymarkSession{

    @Override
    public abstract String getUrl();

    @Override
    public abstract String getTransactionId();

    public abstract Integer getCode();

    public abstract Boolean getSuccess();

    public abstract String getMessage();

    public abstract Double getValue();

    @JsonCreator
    public static PaymentResponse create(@JsonProperty("url") String url,
                                         @JsonProperty("transaction_id") String transactionId,
                                         @JsonProperty("code") Integer code,
                                         @JsonProperty("success") Boolean success,
                                         @JsonProperty("message") String message,
                                         @JsonProperty("value") Double value) {
        // No property is marked @Nullable, so AutoValue's constructor rejects null for each of
        // them. A response missing, say, the value key fails here with a NullPointerException.
        return new AutoValue_PaymentResponse(url, transactionId, code, success, message, value);
    }
}
