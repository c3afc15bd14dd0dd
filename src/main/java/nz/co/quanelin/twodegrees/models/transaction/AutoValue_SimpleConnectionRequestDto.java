/*
 * Immutable op/path body with no value field, for connection requests that carry only an operation
 * and a target path; the constructor throws NullPointerException if either field is null.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_SimpleConnectionRequestDto extends SimpleConnectionRequestDto {

  private final String op;
  private final String path;

  AutoValue_SimpleConnectionRequestDto(
      String op,
      String path) {
    if (op == null) {
      throw new NullPointerException("Null op");
    }
    this.op = op;
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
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

  @Override
  public String toString() {
    return "SimpleConnectionRequestDto{"
         + "op=" + op + ", "
         + "path=" + path
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SimpleConnectionRequestDto and compares through accessors; a
    // SpendControlRequestDto with the same op and path is not of this type, so it is never equal.
    if (o instanceof SimpleConnectionRequestDto) {
      SimpleConnectionRequestDto that = (SimpleConnectionRequestDto) o;
      return this.op.equals(that.op())
          && this.path.equals(that.path());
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
    return h;
  }

}
