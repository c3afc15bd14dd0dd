/*
 * Holds a header, body text, an optional lower body, positive and negative button labels, two
 * flags and an AddOn as one immutable value. body is the only object field that must be non-null,
 * and both the constructor and the Builder's setter reject a null body. The Builder boxes the two
 * flags so build() can insist they were set explicitly, even to false, and then passes all eight
 * values to the AutoValue_AddOnPreProcessingModel constructor. equals and hashCode compare all
 * eight fields and handle every optional one null-safely.
 */
package nz.co.quanelin.twodegrees.models.view;

abstract class $AutoValue_AddOnPreProcessingModel extends AddOnPreProcessingModel {

  private final String header;
  /**
   * body and lowerBody are CharSequence, and equals relies on each one's own equals, so a match
   * depends on their classes; a String never equals a non-String sequence that has the same
   * characters.
   */
  private final CharSequence body;
  private final boolean loadingIndefinitely;
  private final boolean cancelable;
  private final String buttonPositive;
  private final CharSequence lowerBody;
  private final String buttonNegative;
  private final AddOn addOn;

  $AutoValue_AddOnPreProcessingModel(
      String header,
      CharSequence body,
      boolean loadingIndefinitely,
      boolean cancelable,
      String buttonPositive,
      CharSequence lowerBody,
      String buttonNegative,
      AddOn addOn) {
    // Only body is checked here; the other object fields may be null, and the flags are
    // primitives.
    this.header = header;
    if (body == null) {
      throw new NullPointerException("Null body");
    }
    this.body = body;
    this.loadingIndefinitely = loadingIndefinitely;
    this.cancelable = cancelable;
    this.buttonPositive = buttonPositive;
    this.lowerBody = lowerBody;
    this.buttonNegative = buttonNegative;
    this.addOn = addOn;
  }

  @Override
  public String getHeader() {
    return header;
  }

  @Override
  public CharSequence getBody() {
    return body;
  }

  @Override
  public boolean isLoadingIndefinitely() {
    return loadingIndefinitely;
  }

  @Override
  public boolean isCancelable() {
    return cancelable;
  }

  @Override
  public String getButtonPositive() {
    return buttonPositive;
  }

  @Override
  public CharSequence getLowerBody() {
    return lowerBody;
  }

  @Override
  public String getButtonNegative() {
    return buttonNegative;
  }

  @Override
  public AddOn getAddOn() {
    return addOn;
  }

  @Override
  public String toString() {
    return "AddOnPreProcessingModel{"
        + "header=" + header + ", "
        + "body=" + body + ", "
        + "loadingIndefinitely=" + loadingIndefinitely + ", "
        + "cancelable=" + cancelable + ", "
        + "buttonPositive=" + buttonPositive + ", "
        + "lowerBody=" + lowerBody + ", "
        + "buttonNegative=" + buttonNegative + ", "
        + "addOn=" + addOn
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AddOnPreProcessingModel) {
      AddOnPreProcessingModel that = (AddOnPreProcessingModel) o;
      // addOn is compared with its own equals, and when it is a $AutoValue_AddOn that compares all
      // twelve of its fields.
      return ((this.header == null) ? (that.getHeader() == null) : this.header.equals(that.getHeader()))
           && (this.body.equals(that.getBody()))
           && (this.loadingIndefinitely == that.isLoadingIndefinitely())
           && (this.cancelable == that.isCancelable())
           && ((this.buttonPositive == null) ? (that.getButtonPositive() == null) : this.buttonPositive.equals(that.getButtonPositive()))
           && ((this.lowerBody == null) ? (that.getLowerBody() == null) : this.lowerBody.equals(that.getLowerBody()))
           && ((this.buttonNegative == null) ? (that.getButtonNegative() == null) : this.buttonNegative.equals(that.getButtonNegative()))
           && ((this.addOn == null) ? (that.getAddOn() == null) : this.addOn.equals(that.getAddOn()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (this.header == null) ? 0 : this.header.hashCode();
    h *= 1000003;
    h ^= this.body.hashCode();
    h *= 1000003;
    // Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses, so true and false mix
    // in differently.
    h ^= this.loadingIndefinitely ? 1231 : 1237;
    h *= 1000003;
    h ^= this.cancelable ? 1231 : 1237;
    h *= 1000003;
    h ^= (this.buttonPositive == null) ? 0 : this.buttonPositive.hashCode();
    h *= 1000003;
    h ^= (this.lowerBody == null) ? 0 : this.lowerBody.hashCode();
    h *= 1000003;
    h ^= (this.buttonNegative == null) ? 0 : this.buttonNegative.hashCode();
    h *= 1000003;
    // A null addOn hashes as 0, which agrees with equals, where two null add-ons count as equal.
    h ^= (this.addOn == null) ? 0 : this.addOn.hashCode();
    return h;
  }

  static final class Builder extends AddOnPreProcessingModel.Builder {
    private String header;
    private CharSequence body;
    /**
     * The flags are boxed so that null means never set, and build() fails on null even though the
     * built object stores plain booleans.
     */
    private Boolean loadingIndefinitely;
    private Boolean cancelable;
    private String buttonPositive;
    private CharSequence lowerBody;
    private String buttonNegative;
    private AddOn addOn;
    Builder() {
    }
    /**
     * Setters for optional fields accept null and simply overwrite any earlier value.
     */
    @Override
    public AddOnPreProcessingModel.Builder setHeader(String header) {
      this.header = header;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setBody(CharSequence body) {
      if (body == null) {
        throw new NullPointerException("Null body");
      }
      this.body = body;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setLoadingIndefinitely(boolean loadingIndefinitely) {
      this.loadingIndefinitely = loadingIndefinitely;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setButtonPositive(String buttonPositive) {
      this.buttonPositive = buttonPositive;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setButtonNegative(String buttonNegative) {
      this.buttonNegative = buttonNegative;
      return this;
    }
    @Override
    public AddOnPreProcessingModel.Builder setAddOn(AddOn addOn) {
      this.addOn = addOn;
      return this;
    }
    @Override
    public AddOnPreProcessingModel build() {
      // Checks the three required fields in order; for example, a builder given only a body throws
      // "Missing required properties: loadingIndefinitely cancelable".
      String missing = "";
      if (this.body == null) {
        missing += " body";
      }
      if (this.loadingIndefinitely == null) {
        missing += " loadingIndefinitely";
      }
      if (this.cancelable == null) {
        missing += " cancelable";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The flags are unboxed here, which the checks above make safe.
      return new AutoValue_AddOnPreProcessingModel(
          this.header,
          this.body,
          this.loadingIndefinitely,
          this.cancelable,
          this.buttonPositive,
          this.lowerBody,
          this.buttonNegative,
          this.addOn);
    }
  }

}
