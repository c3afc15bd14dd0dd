/*
 * Immutable op/path/value body whose value is a SharingRequest object; the constructor throws
 * NullPointerException for any null field, so equals and hashCode use all three without null
 * checks, and Jackson reads the JSON names from the accessor annotations.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_SharingRequestDto extends SharingRequestDto {

  private final String op;
  private final String path;
  private final SharingRequest value;

  AutoValue_SharingRequestDto(
      String op,
      String path,
      SharingRequest value) {
    if (op == null) {
      throw new NullPointerException("Null op");
    }
    this.op = op;
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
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
  public SharingRequest value() {
    return value;
  }

  @Override
  public String toString() {
    return "SharingRequestDto{"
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
    if (o instanceof SharingRequestDto) {
      SharingRequestDto that = (SharingRequestDto) o;
      // The value comparison here and the value hash below delegate to SharingRequest's own equals
      // and hashCode, so equality of whole bodies depends on that type's definitions.
      return this.op.equals(that.op())
          && this.path.equals(that.path())
          && this.value.equals(that.value());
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
    // Same scheme as the other bodies: each field is folded in as h = (h * 1000003) ^ fieldHash,
    // with int overflow wrapping.
    h ^= this.value.hashCode();
    return h;
  }

}
