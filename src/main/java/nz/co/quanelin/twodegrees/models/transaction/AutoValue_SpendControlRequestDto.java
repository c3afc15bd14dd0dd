/*
 * Immutable op/path/value body for spend-limit changes; op and path are required, but value may be
 * null, which is what a remove order built without a limit passes.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_SpendControlRequestDto extends SpendControlRequestDto {

  private final String op;
  private final String path;
  private final String value;

  AutoValue_SpendControlRequestDto(
      String op,
      String path,
      String value) {
    if (op == null) {
      throw new NullPointerException("Null op");
    }
    this.op = op;
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
    // Unlike op and path, value is not null-checked, so equals and hashCode below handle a null
    // value separately.
    this.value = value;
  }

  @JsonProperty("op")
  @Override
  public String op() {
    return op;
  }

  @JsonProperty("path")
  @Override
  public String path() {
    return path;
  }

  @JsonProperty("value")
  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "SpendControlRequestDto{"
         + "op=" + op + ", "
         + "path=" + path + ", "
         + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SpendControlRequestDto) {
      SpendControlRequestDto that = (SpendControlRequestDto) o;
      return (this.op.equals(that.op()))
           && (this.path.equals(that.path()))
           && (this.value == null ? that.value() == null : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.op.hashCode();
    h *= 1000003;
    h ^= this.path.hashCode();
    h *= 1000003;
    // A null value contributes 0, which matches the null-equals-null rule above, so equal objects
    // still hash the same.
    h ^= (value == null) ? 0 : this.value.hashCode();
    return h;
  }

}
