/*
 * Holds one balance record of seventeen values, plus a nested Builder to assemble one. toBuilder
 * copies an existing instance into a Builder, the setters replace single values, and build()
 * checks that every required value is set before passing them all to the
 * AutoValue_CommonBalanceDto constructor. Several getters differ from their fields: startingValue
 * backs getStartOfMonthTotal, currentValue backs getTotal, availableShared backs getSharedTotal,
 * and addOn, plan, onHold and carryOver back getAddonTotal, getPlanTotal, getOnHoldAmount and
 * getCarryOverAmount. equals, hashCode and toString cover all seventeen fields.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.math.BigDecimal;

import org.joda.time.DateTime;

abstract class $AutoValue_CommonBalanceDto extends CommonBalanceDto {

  private final double startingValue;
  private final double currentValue;
  private final double availableShared;
  private final DateTime sharedDataNextRecurringDate;
  private final BigDecimal sharedDataRecurringAmountMB;
  private final String type;
  private final String productName;
  /**
   * This is a boxed Integer, unlike the double fields, so it can be absent (null).
   */
  private final Integer daysRemaining;
  private final double addOn;
  private final double plan;
  /**
   * The on-hold flag and the on-hold amount are separate values, and nothing here keeps them
   * consistent; the same holds for isCarryover and carryOver.
   */
  private final boolean isOnHold;
  private final double onHold;
  private final boolean isCarryover;
  private final double carryOver;
  private final boolean unlimited;
  private final boolean endless;
  private final boolean unlimitedCallsONetwork;

  $AutoValue_CommonBalanceDto(
      double startingValue,
      double currentValue,
      double availableShared,
      DateTime sharedDataNextRecurringDate,
      BigDecimal sharedDataRecurringAmountMB,
      String type,
      String productName,
      Integer daysRemaining,
      double addOn,
      double plan,
      boolean isOnHold,
      double onHold,
      boolean isCarryover,
      double carryOver,
      boolean unlimited,
      boolean endless,
      boolean unlimitedCallsONetwork) {
    this.startingValue = startingValue;
    this.currentValue = currentValue;
    this.availableShared = availableShared;
    this.sharedDataNextRecurringDate = sharedDataNextRecurringDate;
    this.sharedDataRecurringAmountMB = sharedDataRecurringAmountMB;
    // Only type is null-checked. sharedDataNextRecurringDate, sharedDataRecurringAmountMB,
    // productName and daysRemaining may be null, and equals and hashCode handle that.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.productName = productName;
    this.daysRemaining = daysRemaining;
    this.addOn = addOn;
    this.plan = plan;
    this.isOnHold = isOnHold;
    this.onHold = onHold;
    this.isCarryover = isCarryover;
    this.carryOver = carryOver;
    this.unlimited = unlimited;
    this.endless = endless;
    this.unlimitedCallsONetwork = unlimitedCallsONetwork;
  }

  /**
   * Both of these getters are protected. equals still calls them on another instance because it
   * runs in the same package.
   */
  @Override
  protected double getStartOfMonthTotal() {
    return startingValue;
  }

  @Override
  protected double getTotal() {
    return currentValue;
  }

  @Override
  public double getSharedTotal() {
    return availableShared;
  }

  @Override
  public DateTime getSharedDataNextRecurringDate() {
    return sharedDataNextRecurringDate;
  }

  @Override
  public BigDecimal getSharedDataRecurringAmount() {
    return sharedDataRecurringAmountMB;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getProductName() {
    return productName;
  }

  @Override
  public Integer getDaysRemaining() {
    return daysRemaining;
  }

  @Override
  public double getAddonTotal() {
    return addOn;
  }

  @Override
  public double getPlanTotal() {
    return plan;
  }

  @Override
  public boolean isOnHold() {
    return isOnHold;
  }

  @Override
  public double getOnHoldAmount() {
    return onHold;
  }

  @Override
  public boolean isCarryOver() {
    return isCarryover;
  }

  @Override
  public double getCarryOverAmount() {
    return carryOver;
  }

  @Override
  public boolean isUnlimited() {
    return unlimited;
  }

  @Override
  public boolean isEndless() {
    return endless;
  }

  @Override
  public boolean isUnlimitedCallsOnNetwork() {
    return unlimitedCallsONetwork;
  }

  @Override
  public String toString() {
    // The labels use field names rather than getter names, for example startingValue for
    // getStartOfMonthTotal.
    return "CommonBalanceDto{"
         + "startingValue=" + startingValue + ", "
         + "currentValue=" + currentValue + ", "
         + "availableShared=" + availableShared + ", "
         + "sharedDataNextRecurringDate=" + sharedDataNextRecurringDate + ", "
         + "sharedDataRecurringAmountMB=" + sharedDataRecurringAmountMB + ", "
         + "type=" + type + ", "
         + "productName=" + productName + ", "
         + "daysRemaining=" + daysRemaining + ", "
         + "addOn=" + addOn + ", "
         + "plan=" + plan + ", "
         + "isOnHold=" + isOnHold + ", "
         + "onHold=" + onHold + ", "
         + "isCarryover=" + isCarryover + ", "
         + "carryOver=" + carryOver + ", "
         + "unlimited=" + unlimited + ", "
         + "endless=" + endless + ", "
         + "unlimitedCallsONetwork=" + unlimitedCallsONetwork
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CommonBalanceDto) {
      CommonBalanceDto that = (CommonBalanceDto) o;
      // Doubles are compared by their bit patterns rather than with ==, so NaN equals NaN and 0.0
      // differs from -0.0. This keeps equals consistent with hashCode, which uses the same bits.
      return (Double.doubleToLongBits(this.startingValue) == Double.doubleToLongBits(that.getStartOfMonthTotal()))
           && (Double.doubleToLongBits(this.currentValue) == Double.doubleToLongBits(that.getTotal()))
           && (Double.doubleToLongBits(this.availableShared) == Double.doubleToLongBits(that.getSharedTotal()))
           && ((this.sharedDataNextRecurringDate == null) ? (that.getSharedDataNextRecurringDate() == null) : this.sharedDataNextRecurringDate.equals(that.getSharedDataNextRecurringDate()))
           && ((this.sharedDataRecurringAmountMB == null) ? (that.getSharedDataRecurringAmount() == null) : this.sharedDataRecurringAmountMB.equals(that.getSharedDataRecurringAmount()))
           && (this.type.equals(that.getType()))
           && ((this.productName == null) ? (that.getProductName() == null) : this.productName.equals(that.getProductName()))
           && ((this.daysRemaining == null) ? (that.getDaysRemaining() == null) : this.daysRemaining.equals(that.getDaysRemaining()))
           && (Double.doubleToLongBits(this.addOn) == Double.doubleToLongBits(that.getAddonTotal()))
           && (Double.doubleToLongBits(this.plan) == Double.doubleToLongBits(that.getPlanTotal()))
           && (this.isOnHold == that.isOnHold())
           && (Double.doubleToLongBits(this.onHold) == Double.doubleToLongBits(that.getOnHoldAmount()))
           && (this.isCarryover == that.isCarryOver())
           && (Double.doubleToLongBits(this.carryOver) == Double.doubleToLongBits(that.getCarryOverAmount()))
           && (this.unlimited == that.isUnlimited())
           && (this.endless == that.isEndless())
           && (this.unlimitedCallsONetwork == that.isUnlimitedCallsOnNetwork());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64 bits into an int by XORing the high and low halves, as Double.hashCode does.
    // For 1.0 the bits are 0x3FF0000000000000, so this gives 0x3FF00000 XOR 0 = 0x3FF00000.
    h ^= (int) ((Double.doubleToLongBits(startingValue) >>> 32) ^ Double.doubleToLongBits(startingValue));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(currentValue) >>> 32) ^ Double.doubleToLongBits(currentValue));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(availableShared) >>> 32) ^ Double.doubleToLongBits(availableShared));
    h *= 1000003;
    // A null optional field contributes 0, which matches equals treating two nulls as equal.
    h ^= (sharedDataNextRecurringDate == null) ? 0 : sharedDataNextRecurringDate.hashCode();
    h *= 1000003;
    h ^= (sharedDataRecurringAmountMB == null) ? 0 : sharedDataRecurringAmountMB.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (productName == null) ? 0 : productName.hashCode();
    h *= 1000003;
    h ^= (daysRemaining == null) ? 0 : daysRemaining.hashCode();
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(addOn) >>> 32) ^ Double.doubleToLongBits(addOn));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(plan) >>> 32) ^ Double.doubleToLongBits(plan));
    h *= 1000003;
    h ^= isOnHold ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(onHold) >>> 32) ^ Double.doubleToLongBits(onHold));
    h *= 1000003;
    h ^= isCarryover ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(carryOver) >>> 32) ^ Double.doubleToLongBits(carryOver));
    h *= 1000003;
    h ^= unlimited ? 1231 : 1237;
    h *= 1000003;
    h ^= endless ? 1231 : 1237;
    h *= 1000003;
    h ^= unlimitedCallsONetwork ? 1231 : 1237;
    return h;
  }

  @Override
  public CommonBalanceDto.Builder toBuilder() {
    // The returned builder starts with a copy of every value here, so calling build() on it
    // unchanged yields an equal instance.
    return new $AutoValue_CommonBalanceDto.Builder(this);
  }

  /**
   * The fields are boxed types so that null can mean "not set yet". With primitives, an unset
   * total would read as 0.0 and an unset flag as false, and build() could not report either as
   * missing.
   */
  static final class Builder extends CommonBalanceDto.Builder {
    private Double startingValue;
    private Double currentValue;
    private Double availableShared;
    private DateTime sharedDataNextRecurringDate;
    private BigDecimal sharedDataRecurringAmountMB;
    private String type;
    private String productName;
    private Integer daysRemaining;
    private Double addOn;
    private Double plan;
    private Boolean isOnHold;
    private Double onHold;
    private Boolean isCarryover;
    private Double carryOver;
    private Boolean unlimited;
    private Boolean endless;
    private Boolean unlimitedCallsONetwork;
    /**
     * A new builder starts with every field null, so each required value must be set before
     * build().
     */
    Builder() {
    }
    /**
     * Each primitive read from the source is autoboxed, so every required field is non-null
     * afterwards.
     */
    private Builder(CommonBalanceDto source) {
      this.startingValue = source.getStartOfMonthTotal();
      this.currentValue = source.getTotal();
      this.availableShared = source.getSharedTotal();
      this.sharedDataNextRecurringDate = source.getSharedDataNextRecurringDate();
      this.sharedDataRecurringAmountMB = source.getSharedDataRecurringAmount();
      this.type = source.getType();
      this.productName = source.getProductName();
      this.daysRemaining = source.getDaysRemaining();
      this.addOn = source.getAddonTotal();
      this.plan = source.getPlanTotal();
      this.isOnHold = source.isOnHold();
      this.onHold = source.getOnHoldAmount();
      this.isCarryover = source.isCarryOver();
      this.carryOver = source.getCarryOverAmount();
      this.unlimited = source.isUnlimited();
      this.endless = source.isEndless();
      this.unlimitedCallsONetwork = source.isUnlimitedCallsOnNetwork();
    }
    @Override
    public CommonBalanceDto.Builder setStartOfMonthTotal(double startingValue) {
      this.startingValue = startingValue;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setTotal(double currentValue) {
      this.currentValue = currentValue;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setSharedTotal(double availableShared) {
      this.availableShared = availableShared;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setSharedDataNextRecurringDate(DateTime sharedDataNextRecurringDate) {
      this.sharedDataNextRecurringDate = sharedDataNextRecurringDate;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setSharedDataRecurringAmount(BigDecimal sharedDataRecurringAmountMB) {
      this.sharedDataRecurringAmountMB = sharedDataRecurringAmountMB;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setType(String type) {
      // A null type is rejected at once here rather than reported later by build(). As a result,
      // type can never be cleared once set.
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setProductName(String productName) {
      // The optional setters accept null and store it as is.
      this.productName = productName;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setDaysRemaining(Integer daysRemaining) {
      this.daysRemaining = daysRemaining;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setAddonTotal(double addOn) {
      this.addOn = addOn;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setPlanTotal(double plan) {
      this.plan = plan;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setOnHold(boolean isOnHold) {
      this.isOnHold = isOnHold;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setOnHoldAmount(double onHold) {
      this.onHold = onHold;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setCarryOver(boolean isCarryover) {
      this.isCarryover = isCarryover;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setCarryOverAmount(double carryOver) {
      this.carryOver = carryOver;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setUnlimited(boolean unlimited) {
      this.unlimited = unlimited;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setEndless(boolean endless) {
      this.endless = endless;
      return this;
    }
    @Override
    public CommonBalanceDto.Builder setUnlimitedCallsOnNetwork(boolean unlimitedCallsONetwork) {
      this.unlimitedCallsONetwork = unlimitedCallsONetwork;
      return this;
    }
    @Override
    public CommonBalanceDto build() {
      // Every missing required field is collected, not just the first, and each name is preceded
      // by a space. A builder with only setType("x") called fails with "Missing required
      // properties: startingValue currentValue availableShared addOn plan isOnHold onHold
      // isCarryover carryOver unlimited endless unlimitedCallsONetwork". The names are field
      // names, so setStartOfMonthTotal shows up as startingValue.
      String missing = "";
      if (this.startingValue == null) {
        missing += " startingValue";
      }
      if (this.currentValue == null) {
        missing += " currentValue";
      }
      if (this.availableShared == null) {
        missing += " availableShared";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.addOn == null) {
        missing += " addOn";
      }
      if (this.plan == null) {
        missing += " plan";
      }
      if (this.isOnHold == null) {
        missing += " isOnHold";
      }
      if (this.onHold == null) {
        missing += " onHold";
      }
      if (this.isCarryover == null) {
        missing += " isCarryover";
      }
      if (this.carryOver == null) {
        missing += " carryOver";
      }
      if (this.unlimited == null) {
        missing += " unlimited";
      }
      if (this.endless == null) {
        missing += " endless";
      }
      if (this.unlimitedCallsONetwork == null) {
        missing += " unlimitedCallsONetwork";
      }
      // The optional date, amount, productName and daysRemaining are not checked, so they may
      // still be null after this point.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every required value is non-null here, because the check above would have thrown
      // otherwise.
      return new AutoValue_CommonBalanceDto(
          this.startingValue,
          this.currentValue,
          this.availableShared,
          this.sharedDataNextRecurringDate,
          this.sharedDataRecurringAmountMB,
          this.type,
          this.productName,
          this.daysRemaining,
          this.addOn,
          this.plan,
          this.isOnHold,
          this.onHold,
          this.isCarryover,
          this.carryOver,
          this.unlimited,
          this.endless,
          this.unlimitedCallsONetwork);
    }
  }

}
