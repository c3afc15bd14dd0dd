/*
 * Holds the identifying part of a connection (id, msisdn, names and plan) as an immutable value
 * object. id and msisdn must be non-null; the other three may be null. equals and hashCode cover
 * all five fields.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

abstract class $AutoValue_ConnectionSummaryDto extends ConnectionSummaryDto {

  private final String id;
  private final String msisdn;
  private final String firstName;
  private final String lastName;
  private final PlanDto plan;

  /**
   * Throws NullPointerException for a null id or msisdn before the object exists; firstName,
   * lastName and plan are stored unchecked.
   */
  $AutoValue_ConnectionSummaryDto(
      String id,
      String msisdn,
      String firstName,
      String lastName,
      PlanDto plan) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (msisdn == null) {
      throw new NullPointerException("Null msisdn");
    }
    this.msisdn = msisdn;
    this.firstName = firstName;
    this.lastName = lastName;
    this.plan = plan;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getMsisdn() {
    return msisdn;
  }

  @Override
  public String getGivenName() {
    return firstName;
  }

  @Override
  public String getFamilyName() {
    return lastName;
  }

  @Override
  public PlanDto getPlan() {
    return plan;
  }

  @Override
  public String toString() {
    return "ConnectionSummaryDto{"
        + "id=" + id + ", "
        + "msisdn=" + msisdn + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "plan=" + plan
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any ConnectionSummaryDto implementation with the same
    // five values counts as equal; nullable fields match when both are null.
    if (o instanceof ConnectionSummaryDto) {
      ConnectionSummaryDto that = (ConnectionSummaryDto) o;
      return (this.id.equals(that.getId()))
           && (this.msisdn.equals(that.getMsisdn()))
           && (this.firstName == null ? that.getGivenName() == null : this.firstName.equals(that.getGivenName()))
           && (this.lastName == null ? that.getFamilyName() == null : this.lastName.equals(that.getFamilyName()))
           && (this.plan == null ? that.getPlan() == null : this.plan.equals(that.getPlan()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR mixing as the other DTOs, with a null field
    // contributing 0, so the hash stays consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.msisdn.hashCode();
    h *= 1000003;
    h ^= (firstName == null) ? 0 : this.firstName.hashCode();
    h *= 1000003;
    h ^= (lastName == null) ? 0 : this.lastName.hashCode();
    h *= 1000003;
    h ^= (plan == null) ? 0 : this.plan.hashCode();
    return h;
  }

}
