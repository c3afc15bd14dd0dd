/*
 * Holds six required values fixed at construction and gives them value semantics, so two instances
 * with the same contents are equal and hash alike.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

/**
 * Immutable value class for PaymentResponse. Properties not marked @Nullable are checked for null
 * here; equals, hashCode and toString cover every property.
 */
final class AutoValue_PaymentResponse extends PaymentResponse {

  private final String url;
  private final String transactionId;
  private final Integer code;
  private final Boolean success;
  private final String message;
  private final Double value;

  /**
   * Each argument is checked in declaration order, so when several are null the exception names
   * the first: a null transactionId together with a null code reports "Null transactionId", and no
   * instance is created.
   */
  AutoValue_PaymentResponse(
      String url,
      String transactionId,
      Integer code,
      Boolean success,
      String message,
      Double value) {
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
    if (transactionId == null) {
      throw new NullPointerException("Null transactionId");
    }
    this.transactionId = transactionId;
    if (code == null) {
      throw new NullPointerException("Null code");
    }
    this.code = code;
    if (success == null) {
      throw new NullPointerException("Null success");
    }
    this.success = success;
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getTransactionId() {
    return transactionId;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public Boolean getSuccess() {
    return success;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public Double getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "PaymentResponse{"
        + "url=" + url + ", "
        + "transactionId=" + transactionId + ", "
        + "code=" + code + ", "
        + "success=" + success + ", "
        + "message=" + message + ", "
        + "value=" + value
        + "}";
  }

  /**
   * Accepts any PaymentResponse, not only this class, and reads the other side through its
   * getters. This side's fields cannot be null, so a null getter result on the other side makes
   * equals return false rather than throw.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentResponse) {
      PaymentResponse that = (PaymentResponse) o;
      return (this.url.equals(that.getUrl()))
           && (this.transactionId.equals(that.getTransactionId()))
           && (this.code.equals(that.getCode()))
           && (this.success.equals(that.getSuccess()))
           && (this.message.equals(that.getMessage()))
           && (this.value.equals(that.getValue()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies by 1000003 then XORs in that
   * field's hash, so equal objects get equal hashes and field order affects the result; overflow
   * wraps as ordinary int arithmetic.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= url.hashCode();
    h *= 1000003;
    h ^= transactionId.hashCode();
    h *= 1000003;
    h ^= code.hashCode();
    h *= 1000003;
    h ^= success.hashCode();
    h *= 1000003;
    h ^= message.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

}
