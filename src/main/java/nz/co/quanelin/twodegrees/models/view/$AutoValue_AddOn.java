/*
 * Holds one add-on as an immutable value made of text fields, a numeric price with its display
 * text, an expiry date, two flags and a payment-method number. Eight of its twelve fields are
 * required, while renewalMessageAccent, expiryDate, recurring and inGrace may be null. The Builder
 * stores every value as an object so build() can tell unset from set, reports every missing
 * required field in one exception, and then passes all twelve values to the AutoValue_AddOn
 * constructor. equals, hashCode and toString cover all twelve fields and handle the optional ones
 * null-safely.
 */
package nz.co.quanelin.twodegrees.models.view;

import org.joda.time.DateTime;

abstract class $AutoValue_AddOn extends AddOn {

  private final String id;
  private final String title;
  private final String description;
  /**
   * priceValue holds the numeric price and priceText its display form; nothing here keeps the two
   * consistent with each other.
   */
  private final double priceValue;
  private final String priceText;
  private final String renewalMessage;
  private final String renewalMessageAccent;
  private final DateTime expiryDate;
  /**
   * recurring and inGrace are nullable Boolean, so null is a third state that equals and hashCode
   * treat as distinct from both true and false.
   */
  private final Boolean recurring;
  private final String category;
  private final int allowedPaymentMethod;
  private final Boolean inGrace;

  $AutoValue_AddOn(
      String id,
      String title,
      String description,
      double priceValue,
      String priceText,
      String renewalMessage,
      String renewalMessageAccent,
      DateTime expiryDate,
      Boolean recurring,
      String category,
      int allowedPaymentMethod,
      Boolean inGrace) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    // priceValue and allowedPaymentMethod are primitives, so no null check applies here; the check
    // that they were set is made in the Builder.
    this.priceValue = priceValue;
    if (priceText == null) {
      throw new NullPointerException("Null priceText");
    }
    this.priceText = priceText;
    if (renewalMessage == null) {
      throw new NullPointerException("Null renewalMessage");
    }
    this.renewalMessage = renewalMessage;
    // The accent text, expiry date and both Boolean flags are stored without a null check because
    // they are optional.
    this.renewalMessageAccent = renewalMessageAccent;
    this.expiryDate = expiryDate;
    this.recurring = recurring;
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    this.allowedPaymentMethod = allowedPaymentMethod;
    this.inGrace = inGrace;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public double getPriceValue() {
    return priceValue;
  }

  @Override
  public String getPriceText() {
    return priceText;
  }

  @Override
  public String getRenewalMessage() {
    return renewalMessage;
  }

  @Override
  public String getRenewalMessageAccent() {
    return renewalMessageAccent;
  }

  @Override
  public DateTime getExpiryDate() {
    return expiryDate;
  }

  @Override
  public Boolean getRecurring() {
    return recurring;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public int getAllowedPaymentMethod() {
    return allowedPaymentMethod;
  }

  @Override
  public Boolean getInGrace() {
    return inGrace;
  }

  /**
   * Prints every field; a null optional field appears as the text null, and the price appears in
   * Double's default string form.
   */
  @Override
  public String toString() {
    return "AddOn{"
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "priceValue=" + priceValue + ", "
        + "priceText=" + priceText + ", "
        + "renewalMessage=" + renewalMessage + ", "
        + "renewalMessageAccent=" + renewalMessageAccent + ", "
        + "expiryDate=" + expiryDate + ", "
        + "recurring=" + recurring + ", "
        + "category=" + category + ", "
        + "allowedPaymentMethod=" + allowedPaymentMethod + ", "
        + "inGrace=" + inGrace
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AddOn) {
      AddOn that = (AddOn) o;
      // The price is compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ; an
      // optional field matches when both sides are null or when its equals agrees.
      return (this.id.equals(that.getId()))
           && (this.title.equals(that.getTitle()))
           && (this.description.equals(that.getDescription()))
           && (Double.doubleToLongBits(this.priceValue) == Double.doubleToLongBits(that.getPriceValue()))
           && (this.priceText.equals(that.getPriceText()))
           && (this.renewalMessage.equals(that.getRenewalMessage()))
           && ((this.renewalMessageAccent == null) ? (that.getRenewalMessageAccent() == null) : this.renewalMessageAccent.equals(that.getRenewalMessageAccent()))
           && ((this.expiryDate == null) ? (that.getExpiryDate() == null) : this.expiryDate.equals(that.getExpiryDate()))
           && ((this.recurring == null) ? (that.getRecurring() == null) : this.recurring.equals(that.getRecurring()))
           && (this.category.equals(that.getCategory()))
           && (this.allowedPaymentMethod == that.getAllowedPaymentMethod())
           && ((this.inGrace == null) ? (that.getInGrace() == null) : this.inGrace.equals(that.getInGrace()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.description.hashCode();
    h *= 1000003;
    // Folds the price's 64 bits into the hash by XORing the high half onto the low half; the
    // compound XOR into the int keeps only the low 32 bits, which gives the same value
    // Double.hashCode returns.
    h ^= (Double.doubleToLongBits(this.priceValue) >>> 32) ^ Double.doubleToLongBits(this.priceValue);
    h *= 1000003;
    h ^= this.priceText.hashCode();
    h *= 1000003;
    h ^= this.renewalMessage.hashCode();
    h *= 1000003;
    // A null optional field contributes 0 before the next multiply, so it mixes in like an object
    // whose hash is 0, while equals still tells the two apart.
    h ^= (this.renewalMessageAccent == null) ? 0 : this.renewalMessageAccent.hashCode();
    h *= 1000003;
    h ^= (this.expiryDate == null) ? 0 : this.expiryDate.hashCode();
    h *= 1000003;
    h ^= (this.recurring == null) ? 0 : this.recurring.hashCode();
    h *= 1000003;
    h ^= this.category.hashCode();
    h *= 1000003;
    // The int payment method is XORed in directly as its own hash.
    h ^= this.allowedPaymentMethod;
    h *= 1000003;
    h ^= (this.inGrace == null) ? 0 : this.inGrace.hashCode();
    return h;
  }

  static final class Builder extends AddOn.Builder {
    private String id;
    private String title;
    private String description;
    /**
     * Boxed so that null means the price was never set; setPriceValue autoboxes the value, and
     * build() unboxes it only after the null check has passed.
     */
    private Double priceValue;
    private String priceText;
    private String renewalMessage;
    private String renewalMessageAccent;
    private DateTime expiryDate;
    private Boolean recurring;
    private String category;
    /**
     * Boxed for the same unset check as priceValue.
     */
    private Integer allowedPaymentMethod;
    private Boolean inGrace;
    Builder() {
    }
    @Override
    public AddOn.Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public AddOn.Builder setTitle(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public AddOn.Builder setDescription(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public AddOn.Builder setPriceValue(double priceValue) {
      this.priceValue = priceValue;
      return this;
    }
    @Override
    public AddOn.Builder setPriceText(String priceText) {
      if (priceText == null) {
        throw new NullPointerException("Null priceText");
      }
      this.priceText = priceText;
      return this;
    }
    @Override
    public AddOn.Builder setRenewalMessage(String renewalMessage) {
      if (renewalMessage == null) {
        throw new NullPointerException("Null renewalMessage");
      }
      this.renewalMessage = renewalMessage;
      return this;
    }
    /**
     * The optional setters accept null, which overwrites any value set earlier.
     */
    @Override
    public AddOn.Builder setRenewalMessageAccent(String renewalMessageAccent) {
      this.renewalMessageAccent = renewalMessageAccent;
      return this;
    }
    @Override
    public AddOn.Builder setExpiryDate(DateTime expiryDate) {
      this.expiryDate = expiryDate;
      return this;
    }
    @Override
    public AddOn.Builder setRecurring(Boolean recurring) {
      this.recurring = recurring;
      return this;
    }
    @Override
    public AddOn.Builder setCategory(String category) {
      if (category == null) {
        throw new NullPointerException("Null category");
      }
      this.category = category;
      return this;
    }
    @Override
    public AddOn.Builder setAllowedPaymentMethod(int allowedPaymentMethod) {
      this.allowedPaymentMethod = allowedPaymentMethod;
      return this;
    }
    @Override
    public AddOn.Builder setInGrace(Boolean inGrace) {
      this.inGrace = inGrace;
      return this;
    }
    @Override
    public AddOn build() {
      // Only the eight required fields are checked, and they are named in field order; for
      // example, a builder given everything except the price and category throws "Missing required
      // properties: priceValue category".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.title == null) {
        missing += " title";
      }
      if (this.description == null) {
        missing += " description";
      }
      if (this.priceValue == null) {
        missing += " priceValue";
      }
      if (this.priceText == null) {
        missing += " priceText";
      }
      if (this.renewalMessage == null) {
        missing += " renewalMessage";
      }
      if (this.category == null) {
        missing += " category";
      }
      if (this.allowedPaymentMethod == null) {
        missing += " allowedPaymentMethod";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every required field is non-null at this point, so unboxing priceValue and
      // allowedPaymentMethod cannot throw.
      return new AutoValue_AddOn(
          this.id,
          this.title,
          this.description,
          this.priceValue,
          this.priceText,
          this.renewalMessage,
          this.renewalMessageAccent,
          this.expiryDate,
          this.recurring,
          this.category,
          this.allowedPaymentMethod,
          this.inGrace);
    }
  }

}
