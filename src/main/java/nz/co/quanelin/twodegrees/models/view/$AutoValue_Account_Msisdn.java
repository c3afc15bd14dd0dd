/*
 * Holds one Msisdn entry of an Account as an immutable pair of id and display value, both required
 * to be non-null. Its Builder takes the two values through chained setters, and build() hands them
 * to the AutoValue_Account_Msisdn constructor after checking that both were set. equals and
 * hashCode compare and mix the same two fields.
 */
package nz.co.quanelin.twodegrees.models.view;

abstract class $AutoValue_Account_Msisdn extends Account.Msisdn {

  private final String id;
  private final String displayValue;

  $AutoValue_Account_Msisdn(
      String id,
      String displayValue) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (displayValue == null) {
      throw new NullPointerException("Null displayValue");
    }
    this.displayValue = displayValue;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getDisplayValue() {
    return displayValue;
  }

  @Override
  public String toString() {
    return "Msisdn{"
        + "id=" + id + ", "
        + "displayValue=" + displayValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Account.Msisdn) {
      Account.Msisdn that = (Account.Msisdn) o;
      // Matches any Account.Msisdn whose id and display value are equal, reading them through its
      // getters.
      return (this.id.equals(that.getId()))
           && (this.displayValue.equals(that.getDisplayValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003 and XOR scheme as Account, over id and then displayValue.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.displayValue.hashCode();
    return h;
  }

  static final class Builder extends Account.Msisdn.Builder {
    private String id;
    private String displayValue;
    Builder() {
    }
    @Override
    public Account.Msisdn.Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public Account.Msisdn.Builder setDisplayValue(String displayValue) {
      if (displayValue == null) {
        throw new NullPointerException("Null displayValue");
      }
      this.displayValue = displayValue;
      return this;
    }
    @Override
    public Account.Msisdn build() {
      // Lists each unset field; for example, setting only displayValue makes build() throw with
      // "Missing required properties: id".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.displayValue == null) {
        missing += " displayValue";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Account_Msisdn(
          this.id,
          this.displayValue);
    }
  }

}
