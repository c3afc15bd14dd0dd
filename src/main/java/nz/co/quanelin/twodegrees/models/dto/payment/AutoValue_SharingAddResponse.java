/*
 * Holds a required id and two int retry settings, compared and hashed by value; the ints are
 * primitives and so always have a value.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

/**
 * Immutable value class for SharingAddResponse. Properties not marked @Nullable are checked for
 * null here; equals, hashCode and toString cover every property.
 */
final class AutoValue_SharingAddResponse extends SharingAddResponse {

  private final String id;
  private final int retryPeriodSecs;
  private final int retryMaxAttempts;

  /**
   * Only id is checked for null. retryPeriodSecs and retryMaxAttempts are stored as given, with no
   * check on sign or range, so 0 or negative values pass.
   */
  AutoValue_SharingAddResponse(
      String id,
      int retryPeriodSecs,
      int retryMaxAttempts) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.retryPeriodSecs = retryPeriodSecs;
    this.retryMaxAttempts = retryMaxAttempts;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public int getRetryPeriodSecs() {
    return retryPeriodSecs;
  }

  @Override
  public int getRetryMaxAttempts() {
    return retryMaxAttempts;
  }

  @Override
  public String toString() {
    return "SharingAddResponse{"
        + "id=" + id + ", "
        + "retryPeriodSecs=" + retryPeriodSecs + ", "
        + "retryMaxAttempts=" + retryMaxAttempts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SharingAddResponse) {
      SharingAddResponse that = (SharingAddResponse) o;
      return (this.id.equals(that.getId()))
           && (this.retryPeriodSecs == that.getRetryPeriodSecs())
           && (this.retryMaxAttempts == that.getRetryMaxAttempts());
    }
    return false;
  }

  /**
   * Int fields are XORed in directly as their own hash. With retryPeriodSecs 30, the second round
   * computes h * 1000003 and then XORs 30 into it.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= retryPeriodSecs;
    h *= 1000003;
    h ^= retryMaxAttempts;
    return h;
  }

}
