/*
 * Holds the bill summary values for the screen as an immutable object, created only by the nested
 * Builder's build() and read back through the BillViewModel accessors. The Builder keeps each
 * value in a nullable field, and build() checks that every required one was set before it calls
 * the private constructor. Accessors return fields whose names differ from theirs: for example,
 * accountNumber() returns headerMessage and amountDue() returns paymentSinceLastBill. equals,
 * hashCode and toString follow the same pairing. A built instance never has a null accountName or
 * billState, but its three message strings may be null.
 */
package nz.co.quanelin.twodegrees.ui.bill;

/**
 * Immutable value-object, presenting to the View all the required information for it to display
 * the bill summary.
 */
final class AutoValue_BillViewModel extends BillViewModel {

  private final String headerMessage;

  private final String paymentMessage;

  private final String accountName;

  private final int numConnection;

  private final double paymentSinceLastBill;

  private final boolean hasPaymentsSinceLastBill;

  private final BillState billState;

  private final double lastBillAmount;

  private final String lastBillMessage;

  private final boolean hasLastBill;

  /**
   * Backs overdueAmount() and is written by setOverdueAmount().
   */
  private final double totalAmountOwing;

  /**
   * Performs no checks of its own; it relies on build() having rejected a null accountName or
   * billState and on every primitive having been supplied.
   */
  private AutoValue_BillViewModel(
      String headerMessage,
      String paymentMessage,
      String accountName,
      int numConnection,
      double paymentSinceLastBill,
      boolean hasPaymentsSinceLastBill,
      BillState billState,
      double lastBillAmount,
      String lastBillMessage,
      boolean hasLastBill,
      double totalAmountOwing) {
    this.headerMessage = headerMessage;
    this.paymentMessage = paymentMessage;
    this.accountName = accountName;
    this.numConnection = numConnection;
    this.paymentSinceLastBill = paymentSinceLastBill;
    this.hasPaymentsSinceLastBill = hasPaymentsSinceLastBill;
    this.billState = billState;
    this.lastBillAmount = lastBillAmount;
    this.lastBillMessage = lastBillMessage;
    this.hasLastBill = hasLastBill;
    this.totalAmountOwing = totalAmountOwing;
  }

  @Override
  public String accountNumber() {
    return headerMessage;
  }

  @Override
  public String message() {
    return paymentMessage;
  }

  @Override
  public String customerName() {
    return accountName;
  }

  /**
   * @return Number of associated connections.
   */
  @Override
  public int connectionCount() {
    return numConnection;
  }

  /**
   * Returns the value given to setAmountDue, which is stored under the name paymentSinceLastBill.
   */
  @Override
  public double amountDue() {
    return paymentSinceLastBill;
  }

  /**
   * Whether to show the payment amount since last bill.
   * @return If the payment should be shown
   */
  @Override
  public boolean showPaymentReceived(){
    return hasPaymentsSinceLastBill;
  }

  /**
   * @return The current state of this bill
   */
  @Override
  public BillState billState() {
    return billState;
  }

  /**
   * Returns lastBillAmount, which the Builder fills from setAvailableCredit; the controller shows
   * a negative value as its magnitude in green.
   */
  @Override
  public double availableCredit() {
    return lastBillAmount;
  }

  @Override
  public String secondaryMessage() {
    return lastBillMessage;
  }

  /**
   * Returns hasLastBill, which the Builder fills from setHasPendingPayment.
   */
  @Override
  public boolean hasPendingPayment() {
    return hasLastBill;
  }

  @Override
  public double overdueAmount() {
    return totalAmountOwing;
  }

  /**
   * Labels each value with its field name, not its accessor name, so a log line shows
   * headerMessage= for what accountNumber() returns.
   */
  @Override
  public String toString() {
    return "BillViewModel{"
        + "headerMessage=" + headerMessage + ", "
        + "paymentMessage=" + paymentMessage + ", "
        + "accountName=" + accountName + ", "
        + "numConnection=" + numConnection + ", "
        + "paymentSinceLastBill=" + paymentSinceLastBill + ", "
        + "hasPaymentsSinceLastBill=" + hasPaymentsSinceLastBill + ", "
        + "billState=" + billState + ", "
        + "lastBillAmount=" + lastBillAmount + ", "
        + "lastBillMessage=" + lastBillMessage + ", "
        + "hasLastBill=" + hasLastBill + ", "
        + "totalAmountOwing=" + totalAmountOwing
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BillViewModel and reads the other side through its accessors, so another
    // implementation holding equal values compares equal.
    if (o instanceof BillViewModel) {
      BillViewModel that = (BillViewModel) o;
      // Nullable strings are compared null-safely, while accountName and billState call equals
      // directly because build() never leaves them null. Doubles are compared by bit pattern, as
      // Double.equals does, so NaN equals NaN but 0.0 and -0.0 differ.
      return ((this.headerMessage == null) ? (that.accountNumber() == null) : this.headerMessage.equals(that.accountNumber()))
           && ((this.paymentMessage == null) ? (that.message() == null) : this.paymentMessage.equals(that.message()))
           && (this.accountName.equals(that.customerName()))
           && (this.numConnection == that.connectionCount())
           && (Double.doubleToLongBits(this.paymentSinceLastBill) == Double.doubleToLongBits(that.amountDue()))
           && (this.hasPaymentsSinceLastBill == that.showPaymentReceived())
           && (this.billState.equals(that.billState()))
           && (Double.doubleToLongBits(this.lastBillAmount) == Double.doubleToLongBits(that.availableCredit()))
           && ((this.lastBillMessage == null) ? (that.secondaryMessage() == null) : this.lastBillMessage.equals(that.secondaryMessage()))
           && (this.hasLastBill == that.hasPendingPayment())
           && (Double.doubleToLongBits(this.totalAmountOwing) == Double.doubleToLongBits(that.overdueAmount()));
    }
    // Anything that is not a BillViewModel, including null, is unequal.
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order: it multiplies the running value by 1000003 and then
    // XORs in the field's hash. int overflow wraps silently, and null strings contribute 0.
    int h = 1;
    h *= 1000003;
    h ^= (headerMessage == null) ? 0 : this.headerMessage.hashCode();
    h *= 1000003;
    h ^= (paymentMessage == null) ? 0 : this.paymentMessage.hashCode();
    h *= 1000003;
    h ^= this.accountName.hashCode();
    h *= 1000003;
    h ^= this.numConnection;
    h *= 1000003;
    // Each double is hashed as the XOR of the high and low 32 bits of its bit pattern, the same
    // formula Double.hashCode uses, so values that are equal under equals hash alike.
    h ^= (int) ((Double.doubleToLongBits(this.paymentSinceLastBill) >>> 32) ^ Double.doubleToLongBits(this.paymentSinceLastBill));
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the values Boolean.hashCode uses.
    h ^= this.hasPaymentsSinceLastBill ? 1231 : 1237;
    h *= 1000003;
    h ^= this.billState.hashCode();
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.lastBillAmount) >>> 32) ^ Double.doubleToLongBits(this.lastBillAmount));
    h *= 1000003;
    h ^= (lastBillMessage == null) ? 0 : this.lastBillMessage.hashCode();
    h *= 1000003;
    h ^= this.hasLastBill ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.totalAmountOwing) >>> 32) ^ Double.doubleToLongBits(this.totalAmountOwing));
    return h;
  }

  /**
   * Numbers and flags are held boxed so that null means not yet set, which lets build() tell an
   * unset value from an explicit 0 or false. Setters return the builder for chaining and overwrite
   * any earlier value.
   */
  static final class Builder extends BillViewModel.Builder {
    private String headerMessage;
    private String paymentMessage;
    private String accountName;
    private Integer numConnection;
    private Double paymentSinceLastBill;
    private Boolean hasPaymentsSinceLastBill;
    private BillState billState;
    private Double lastBillAmount;
    private String lastBillMessage;
    private Boolean hasLastBill;
    private Double totalAmountOwing;
    Builder() {
    }
    /**
     * Accepts null, because headerMessage is optional.
     */
    @Override
    public BillViewModel.Builder setAccountNumber(String accountNumber) {
      this.headerMessage = accountNumber;
      return this;
    }
    @Override
    public BillViewModel.Builder setMessage(String message) {
      this.paymentMessage = message;
      return this;
    }
    @Override
    public BillViewModel.Builder setCustomerName(String customerName) {
      // Fails at the call rather than at build(), with a message naming the field accountName.
      if (customerName == null) {
        throw new NullPointerException("Null accountName");
      }
      this.accountName = customerName;
      return this;
    }
    @Override
    public BillViewModel.Builder setConnectionCount(int connectionCount) {
      this.numConnection = connectionCount;
      return this;
    }
    @Override
    public BillViewModel.Builder setAmountDue(double amountDue) {
      this.paymentSinceLastBill = amountDue;
      return this;
    }
    @Override
    public BillViewModel.Builder setShowPaymentReceived(boolean showPaymentReceived) {
      this.hasPaymentsSinceLastBill = showPaymentReceived;
      return this;
    }
    @Override
    public BillViewModel.Builder setBillState(BillState billState) {
      // Like setCustomerName, this rejects null immediately, so billState can never be null in a
      // built instance.
      if (billState == null) {
        throw new NullPointerException("Null billState");
      }
      this.billState = billState;
      return this;
    }
    @Override
    public BillViewModel.Builder setAvailableCredit(double availableCredit) {
      this.lastBillAmount = availableCredit;
      return this;
    }
    @Override
    public BillViewModel.Builder setSecondaryMessage(String secondaryMessage) {
      this.lastBillMessage = secondaryMessage;
      return this;
    }
    @Override
    public BillViewModel.Builder setHasPendingPayment(boolean hasPendingPayment) {
      this.hasLastBill = hasPendingPayment;
      return this;
    }
    @Override
    public BillViewModel.Builder setOverdueAmount(double overdueAmount) {
      this.totalAmountOwing = overdueAmount;
      return this;
    }
    @Override
    public BillViewModel build() {
      // Names every missing required property in one message instead of stopping at the first. For
      // example, a builder with only customer name and bill state set throws "Missing required
      // properties: numConnection paymentSinceLastBill hasPaymentsSinceLastBill lastBillAmount
      // hasLastBill totalAmountOwing". The three strings are not checked and may stay null.
      String missing = "";
      if (this.accountName == null) {
        missing += " accountName";
      }
      if (this.numConnection == null) {
        missing += " numConnection";
      }
      if (this.paymentSinceLastBill == null) {
        missing += " paymentSinceLastBill";
      }
      if (this.hasPaymentsSinceLastBill == null) {
        missing += " hasPaymentsSinceLastBill";
      }
      if (this.billState == null) {
        missing += " billState";
      }
      if (this.lastBillAmount == null) {
        missing += " lastBillAmount";
      }
      if (this.hasLastBill == null) {
        missing += " hasLastBill";
      }
      if (this.totalAmountOwing == null) {
        missing += " totalAmountOwing";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the numbers and flags here cannot throw, because each one was checked for null
      // above.
      return new AutoValue_BillViewModel(
          this.headerMessage,
          this.paymentMessage,
          this.accountName,
          this.numConnection,
          this.paymentSinceLastBill,
          this.hasPaymentsSinceLastBill,
          this.billState,
          this.lastBillAmount,
          this.lastBillMessage,
          this.hasLastBill,
          this.totalAmountOwing);
    }
  }

}
