/*
 * Represents the owing bill state as an immutable object of two optional dates, two amounts and
 * three flags, created only by the nested Builder's build(). Builder setters, stored fields and
 * accessors pair up under different names. setInterestCharged fills dueAmount, which amountOwing()
 * reads, and setAmountOwing fills remainingOverdue, which interestCharged() reads. setDueDate
 * fills dueDate, which billDate() reads, and setBillDate fills nextBillDate, which dueDate()
 * reads. equals and hashCode compare the stored fields with another Owing's accessors in that same
 * pairing.
 */
package nz.co.quanelin.twodegrees.ui.bill;

import org.joda.time.LocalDate;

final class AutoValue_BillViewModel_BillState_Owing extends BillViewModel.BillState.Owing {

  private final LocalDate dueDate;

  private final double dueAmount;

  private final boolean showDueAmount;

  private final LocalDate nextBillDate;

  private final boolean rollsToNextBill;

  private final boolean hasRemainingOverdue;

  private final double remainingOverdue;

  /**
   * Stores its arguments without checks; either date may be null.
   */
  private AutoValue_BillViewModel_BillState_Owing(
      LocalDate dueDate,
      double dueAmount,
      boolean showDueAmount,
      LocalDate nextBillDate,
      boolean rollsToNextBill,
      boolean hasRemainingOverdue,
      double remainingOverdue) {
    this.dueDate = dueDate;
    this.dueAmount = dueAmount;
    this.showDueAmount = showDueAmount;
    this.nextBillDate = nextBillDate;
    this.rollsToNextBill = rollsToNextBill;
    this.hasRemainingOverdue = hasRemainingOverdue;
    this.remainingOverdue = remainingOverdue;
  }

  @Override
  LocalDate billDate() {
    return dueDate;
  }

  @Override
  double amountOwing() {
    return dueAmount;
  }

  /**
   * Returns showDueAmount, which the Builder fills from setShowPayButton.
   */
  @Override
  boolean includesOverdue() {
    return showDueAmount;
  }

  @Override
  LocalDate dueDate() {
    return nextBillDate;
  }

  /**
   * Returns rollsToNextBill, which the Builder fills from setDirectDebit.
   */
  @Override
  boolean showPayButton() {
    return rollsToNextBill;
  }

  /**
   * Returns hasRemainingOverdue, which the Builder fills from setIncludesOverdue; the controller
   * uses this flag to choose the breakdown layout.
   */
  @Override
  boolean directDebit() {
    return hasRemainingOverdue;
  }

  @Override
  double interestCharged() {
    return remainingOverdue;
  }

  @Override
  public String toString() {
    return "Owing{"
        + "dueDate=" + dueDate + ", "
        + "dueAmount=" + dueAmount + ", "
        + "showDueAmount=" + showDueAmount + ", "
        + "nextBillDate=" + nextBillDate + ", "
        + "rollsToNextBill=" + rollsToNextBill + ", "
        + "hasRemainingOverdue=" + hasRemainingOverdue + ", "
        + "remainingOverdue=" + remainingOverdue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillViewModel.BillState.Owing) {
      BillViewModel.BillState.Owing that = (BillViewModel.BillState.Owing) o;
      // Both dates are compared null-safely because build() allows them to be null, and the
      // amounts are compared by bit pattern as in Double.equals.
      return ((this.dueDate == null) ? (that.billDate() == null) : this.dueDate.equals(that.billDate()))
           && (Double.doubleToLongBits(this.dueAmount) == Double.doubleToLongBits(that.amountOwing()))
           && (this.showDueAmount == that.includesOverdue())
           && ((this.nextBillDate == null) ? (that.dueDate() == null) : this.nextBillDate.equals(that.dueDate()))
           && (this.rollsToNextBill == that.showPayButton())
           && (this.hasRemainingOverdue == that.directDebit())
           && (Double.doubleToLongBits(this.remainingOverdue) == Double.doubleToLongBits(that.interestCharged()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null date contributes 0; the rest uses the same multiply-by-1000003-then-XOR fold as the
    // other bill value classes.
    h ^= (dueDate == null) ? 0 : this.dueDate.hashCode();
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.dueAmount) >>> 32) ^ Double.doubleToLongBits(this.dueAmount));
    h *= 1000003;
    h ^= this.showDueAmount ? 1231 : 1237;
    h *= 1000003;
    h ^= (nextBillDate == null) ? 0 : this.nextBillDate.hashCode();
    h *= 1000003;
    h ^= this.rollsToNextBill ? 1231 : 1237;
    h *= 1000003;
    h ^= this.hasRemainingOverdue ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.remainingOverdue) >>> 32) ^ Double.doubleToLongBits(this.remainingOverdue));
    return h;
  }

  /**
   * Fields are boxed so that null marks an unset value; each setter writes the field named in the
   * pairing above and returns the builder.
   */
  static final class Builder extends BillViewModel.BillState.Owing.Builder {
    private LocalDate dueDate;
    private Double dueAmount;
    private Boolean showDueAmount;
    private LocalDate nextBillDate;
    private Boolean rollsToNextBill;
    private Boolean hasRemainingOverdue;
    private Double remainingOverdue;
    Builder() {
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setDueDate(LocalDate dueDate) {
      this.dueDate = dueDate;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setInterestCharged(double interestCharged) {
      this.dueAmount = interestCharged;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setShowPayButton(boolean showPayButton) {
      this.showDueAmount = showPayButton;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setBillDate(LocalDate billDate) {
      this.nextBillDate = billDate;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setDirectDebit(boolean directDebit) {
      this.rollsToNextBill = directDebit;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setIncludesOverdue(boolean includesOverdue) {
      this.hasRemainingOverdue = includesOverdue;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing.Builder setAmountOwing(double amountOwing) {
      this.remainingOverdue = amountOwing;
      return this;
    }
    @Override
    public BillViewModel.BillState.Owing build() {
      // Checks only the two amounts and three flags, so leaving both dates unset is allowed and
      // makes billDate() and dueDate() return null. For example, a builder given only
      // setInterestCharged(5.0) throws, listing " showDueAmount rollsToNextBill
      // hasRemainingOverdue remainingOverdue".
      String missing = "";
      if (this.dueAmount == null) {
        missing += " dueAmount";
      }
      if (this.showDueAmount == null) {
        missing += " showDueAmount";
      }
      if (this.rollsToNextBill == null) {
        missing += " rollsToNextBill";
      }
      if (this.hasRemainingOverdue == null) {
        missing += " hasRemainingOverdue";
      }
      if (this.remainingOverdue == null) {
        missing += " remainingOverdue";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BillViewModel_BillState_Owing(
          this.dueDate,
          this.dueAmount,
          this.showDueAmount,
          this.nextBillDate,
          this.rollsToNextBill,
          this.hasRemainingOverdue,
          this.remainingOverdue);
    }
  }

}
