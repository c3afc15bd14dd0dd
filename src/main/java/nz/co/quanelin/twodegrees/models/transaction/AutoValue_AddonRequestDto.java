/*
 * Value implementation behind AddonRequestDto: the constructor refuses a null id or action, so
 * equals and hashCode can use both fields without null checks, and the accessors carry the JSON
 * names.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_AddonRequestDto extends AddonRequestDto {

  private final String id;
  private final String action;

  AutoValue_AddonRequestDto(
      String id,
      String action) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (action == null) {
      throw new NullPointerException("Null action");
    }
    this.action = action;
  }

  @JsonProperty("id")
  @Override
  public String id() {
    return id;
  }

  @JsonProperty("action")
  @Override
  public String action() {
    return action;
  }

  @Override
  public String toString() {
    return "AddonRequestDto{"
         + "id=" + id + ", "
         + "action=" + action
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any AddonRequestDto through its accessors, not only this class, so equality
    // depends only on field values.
    if (o instanceof AddonRequestDto) {
      AddonRequestDto that = (AddonRequestDto) o;
      return this.id.equals(that.id())
          && this.action.equals(that.action());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each field is folded in as multiply then XOR; e.g. id "a" (hashCode 97) gives 1000003 ^ 97 =
    // 999970 before the next multiply, which wraps on int overflow.
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.action.hashCode();
    return h;
  }

}
