/*
 * Describes a balance for display, with nested value types for its component balances and
 * days-remaining details; each is Parcelable and has a builder. The defaultBuilder methods
 * pre-fill most fields so callers set only what differs, and copyFromDto fills four Balance fields
 * from a CommonBalanceDto. The @AutoValue annotations make that library supply the concrete
 * classes, which the default builders instantiate.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.accounts.CommonBalanceDto;

/**
 * Common balance value object. Each instance of balance holds data required for a summary of
 * the balance plus its components and add-ons in their respective lists
 */
@AutoValue
public abstract class Balance implements Parcelable {

  /**
   * Pre-fills strings with empty text, numbers with 0, flags with false and style with
   * R.style.ComponentColors. daysRemainingDetails, spannedMessage and the two balance lists are
   * left for the caller to set.
   */
  public static Builder defaultBuilder() {
    return new $AutoValue_Balance.Builder()
        .setTitle("")
        .setStyle(R.style.ComponentColors)
        .setAmount(0)
        .setCreditLimit(0)
        .setAutoPay(false)
        .setSuspended(false)
        .setPaid(false)
        .setOverdue(false)
        .setHighlighted(false)
        .setDisplayAmount("")
        .setDisplayDate("")
        .setBillingPeriod("")
        .setStatus("")
        .setPaymentDue("")
        .setMessage("")
        .setFooter("");
  }

  /**
   * copyFromDto fills this from the DTO's type.
   */
  public abstract String getTitle();

  /**
   * Holds a style resource id by default rather than a colour value.
   */
  public abstract int getStyle();

  /**
   * hasBalance reads this value: any amount above 0 counts as a balance.
   */
  public abstract double getAmount();

  public abstract double getCreditLimit();

  public abstract boolean isAutoPay();

  public abstract String getDisplayAmount();

  public abstract String getDisplayDate();

  public abstract String getStatus();

  public abstract String getBillingPeriod();

  public abstract String getPaymentDue();

  public abstract String getMessage();

  /**
   * A nested Parcelable, written into a Balance parcel as its own object.
   */
  public abstract DaysRemainingDetails getDaysRemainingDetails();

  /**
   * Travels through TextUtils so that spans survive parcelling.
   */
  public abstract CharSequence getSpannedMessage();

  public abstract boolean isOverdue();

  public abstract boolean isPaid();

  public abstract boolean isSuspended();

  public abstract boolean isHighlighted();

  public abstract String getFooter();

  public abstract List<ComponentBalance> getComponentBalances();

  /**
   * Uses the same ComponentBalance type as getComponentBalances, so one builder serves both lists.
   */
  public abstract List<ComponentBalance> getAddOnBalances();

  /**
   * True when there is an amount left: 0 and below count as no balance.
   */
  public boolean hasBalance() {
    return getAmount() > 0;
  }

  /**
   * One line item of a balance, used in both the component and the add-on lists.
   */
  @AutoValue
  public static abstract class ComponentBalance implements Parcelable {

    /**
     * Leaves id unset, since it has no default; every other field starts at 0, empty text or
     * false.
     */
    public static ComponentBalance.Builder defaultBuilder() {
      return new $AutoValue_Balance_ComponentBalance.Builder()
          .setAmount(0)
          .setName("")
          .setDescription("")
          .setUnit("")
          .setPrimary(false)
          .setActive(false)
          .setVisible(false);
    }

    public abstract int getId();

    public abstract double getAmount();

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getUnit();

    public abstract boolean isPrimary();

    public abstract boolean isActive();

    public abstract boolean isVisible();

    @AutoValue.Builder
    public static abstract class Builder {

      public abstract ComponentBalance.Builder setId(int id);

      public abstract ComponentBalance.Builder setAmount(double amount);

      public abstract ComponentBalance.Builder setName(String name);

      public abstract ComponentBalance.Builder setDescription(String description);

      public abstract ComponentBalance.Builder setUnit(String unit);

      public abstract ComponentBalance.Builder setPrimary(boolean primary);

      public abstract ComponentBalance.Builder setActive(boolean active);

      public abstract ComponentBalance.Builder setVisible(boolean visible);

      public abstract ComponentBalance build();
    }
  }

  @AutoValue
  public static abstract class DaysRemainingDetails implements Parcelable {

    /**
     * Defaults to a 31-day period with nothing remaining: hidden, not expired and with zero
     * progress. label, description and unit are left for the caller.
     */
    public static Balance.DaysRemainingDetails.Builder defaultBuilder() {
      return new $AutoValue_Balance_DaysRemainingDetails.Builder()
          .setTotalDays(31)
          .setRemainingDays(0)
          .setVisible(false)
          .setExpired(false)
          .setProgress(0d);
    }

    public abstract int getTotalDays();

    public abstract int getRemainingDays();

    public abstract String getLabel();

    public abstract String getDescription();

    public abstract String getUnit();

    public abstract boolean isExpired();

    /**
     * A boxed Double, unlike the primitive numbers beside it.
     */
    public abstract Double getProgress();

    public abstract boolean isVisible();

    @AutoValue.Builder
    public static abstract class Builder {

      /**
       * Package-private, so code outside this package cannot change the total days and keeps the
       * default of 31.
       */
      abstract Builder setTotalDays(int totalDays);

      public abstract Builder setRemainingDays(int remainingDays);

      public abstract Builder setLabel(String label);

      public abstract Builder setDescription(String description);

      public abstract Builder setUnit(String unit);

      public abstract Builder setExpired(boolean expired);

      public abstract Builder setProgress(Double progress);

      public abstract Builder setVisible(boolean visible);

      public abstract DaysRemainingDetails build();
    }
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder setTitle(String title);

    public abstract Builder setStyle(int style);

    public abstract Builder setAmount(double amount);

    public abstract Builder setCreditLimit(double creditLimit);

    public abstract Builder setAutoPay(boolean autoPay);

    public abstract Builder setDisplayAmount(String displayAmount);

    public abstract Builder setDisplayDate(String displayDate);

    public abstract Builder setStatus(String status);

    public abstract Builder setBillingPeriod(String billingPeriod);

    public abstract Builder setPaymentDue(String paymentDue);

    public abstract Builder setMessage(String message);

    public abstract Builder setDaysRemainingDetails(DaysRemainingDetails daysRemainingDetails);

    public abstract Builder setSpannedMessage(CharSequence spannedMessage);

    public abstract Builder setOverdue(boolean overdue);

    public abstract Builder setPaid(boolean paid);

    public abstract Builder setSuspended(boolean suspended);

    public abstract Builder setHighlighted(boolean highlighted);

    /**
     * Maps four DTO values onto Balance fields exactly as written: type to title, on-hold to
     * autoPay, unlimited to overdue and endless to paid. It returns the same builder, and all
     * other fields keep their earlier values.
     */
    public Builder copyFromDto(CommonBalanceDto dto) {
      return setTitle(dto.getType())
              .setAutoPay(dto.isOnHold())
              .setOverdue(dto.isUnlimited())
              .setPaid(dto.isEndless());
    }

    public abstract Builder setFooter(String footer);

    public abstract Builder setComponentBalances(List<ComponentBalance> componentBalances);

    public abstract Builder setAddOnBalances(List<ComponentBalance> addOnBalances);

    public abstract Balance build();
  }

  /**
   * Declares no elements, so it marks only by its presence.
   */
  public @interface BalanceType {
  }
}
