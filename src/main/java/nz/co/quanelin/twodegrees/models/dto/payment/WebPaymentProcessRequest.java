/*
 * PaymentRequest subclass that adds a result string and can be written to a Parcel.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class WebPaymentProcessRequest extends PaymentRequest implements Parcelable {

    @JsonProperty("result")
    public abstract String result();

    @JsonCreator
    public static WebPaymentProcessRequest create(
            @JsonProperty("connection_id") String connectionId,
            @JsonProperty("result") String result) {
        // Arguments follow PaymentRequest's properties (connection id, destination msisdn, type)
        // and then result. The two nulls are accepted because those properties are @Nullable.
        return new AutoValue_WebPaymentProcessRequest(connectionId, null, null, result);
    }

}
