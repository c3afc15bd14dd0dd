/*
 * Holds two non-null strings, ios and android, as one immutable value. The constructor and the
 * Builder setters both reject null, and build() names every property that was never set before it
 * creates the Parcelable subclass. equals and hashCode are computed from the same two fields.
 */
package nz.co.quanelin.twodegrees.models.dto;

/**
 * Immutable value class for CtaLinkDTO. Properties not marked @Nullable are checked for null here;
 * equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_CtaLinkDTO extends CtaLinkDTO {

  private final String ios;
  private final String android;

  /**
   * The fields are checked in order, so when both arguments are null the exception names ios.
   */
  $AutoValue_CtaLinkDTO(
      String ios,
      String android) {
    if (ios == null) {
      throw new NullPointerException("Null ios");
    }
    this.ios = ios;
    if (android == null) {
      throw new NullPointerException("Null android");
    }
    this.android = android;
  }

  @Override
  public String ios() {
    return ios;
  }

  @Override
  public String android() {
    return android;
  }

  @Override
  public String toString() {
    return "CtaLinkDTO{"
        + "ios=" + ios + ", "
        + "android=" + android
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CtaLinkDTO is accepted and read through its accessors, so an instance of another
    // subclass holding equal strings compares equal.
    if (o instanceof CtaLinkDTO) {
      CtaLinkDTO that = (CtaLinkDTO) o;
      return (this.ios.equals(that.ios()))
           && (this.android.equals(that.android()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing its hash, so field order
    // counts: swapping the two strings generally gives a different hash.
    int h = 1;
    h *= 1000003;
    h ^= ios.hashCode();
    h *= 1000003;
    h ^= android.hashCode();
    return h;
  }

  static final class Builder extends CtaLinkDTO.Builder {
    private String ios;
    private String android;
    Builder() {
    }
    @Override
    public CtaLinkDTO.Builder setIos(String ios) {
      if (ios == null) {
        throw new NullPointerException("Null ios");
      }
      this.ios = ios;
      return this;
    }
    @Override
    public CtaLinkDTO.Builder setAndroid(String android) {
      if (android == null) {
        throw new NullPointerException("Null android");
      }
      this.android = android;
      return this;
    }
    @Override
    public CtaLinkDTO build() {
      // The setters already refuse null, so a field is null here only if its setter was never
      // called; with only ios set, the message is "Missing required properties: android".
      String missing = "";
      if (this.ios == null) {
        missing += " ios";
      }
      if (this.android == null) {
        missing += " android";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builds the Parcelable subclass, whose constructor passes the values through the same null
      // checks in the superclass.
      return new AutoValue_CtaLinkDTO(
          this.ios,
          this.android);
    }
  }

}
