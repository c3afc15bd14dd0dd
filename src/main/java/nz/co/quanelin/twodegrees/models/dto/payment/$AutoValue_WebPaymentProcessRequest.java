/*
 * Carries the values sent when a web payment completes. connectionId and result must be present,
 * while destinationMsisdn and type may be absent. The values are fixed at construction and
 * returned unchanged by the accessors. equals accepts any WebPaymentProcessRequest, and hashCode
 * mixes the four values in declaration order.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import androidx.annotation.Nullable;

/**
 * Immutable value class for WebPaymentProcessRequest: the PaymentRequest properties, then result.
 * Properties not marked @Nullable are checked for null here; equals, hashCode and toString cover
 * every property.
 */
abstract class $AutoValue_WebPaymentProcessRequest extends WebPaymentProcessRequest {

  private final String connectionId;
  private final String destinationMsisdn;
  private final String type;
  private final String result;

  $AutoValue_WebPaymentProcessRequest(
      String connectionId,
      String destinationMsisdn,
      String type,
      String result) {
    // Only connectionId and result are validated, so a request with a null destinationMsisdn and a
    // null type still constructs.
    if (connectionId == null) {
      throw new NullPointerException("Null connectionId");
    }
    this.connectionId = connectionId;
    this.destinationMsisdn = destinationMsisdn;
    this.type = type;
    if (result == null) {
      throw new NullPointerException("Null result");
    }
    this.result = result;
  }

  @Override
  public String connectionId() {
    return connectionId;
  }

  @Nullable
  @Override
  public String destinationMsisdn() {
    return destinationMsisdn;
  }

  @Nullable
  @Override
  public String type() {
    return type;
  }

  @Override
  public String result() {
    return result;
  }

  @Override
  public String toString() {
    return "WebPaymentProcessRequest{"
        + "connectionId=" + connectionId + ", "
        + "destinationMsisdn=" + destinationMsisdn + ", "
        + "type=" + type + ", "
        + "result=" + result
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WebPaymentProcessRequest) {
      WebPaymentProcessRequest that = (WebPaymentProcessRequest) o;
      // connectionId and result are dereferenced without a null test because the constructor has
      // already rejected null for both.
      return (this.connectionId.equals(that.connectionId()))
           && ((this.destinationMsisdn == null ? that.destinationMsisdn() == null : this.destinationMsisdn.equals(that.destinationMsisdn())))
           && ((this.type == null ? that.type() == null : this.type.equals(that.type())))
           && (this.result.equals(that.result()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each property is multiplied by 1000003 and its hash XORed in. The two
    // optional values add 0 when null.
    int h = 1;
    h *= 1000003;
    h ^= connectionId.hashCode();
    h *= 1000003;
    h ^= (destinationMsisdn == null) ? 0 : destinationMsisdn.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= result.hashCode();
    return h;
  }

}
