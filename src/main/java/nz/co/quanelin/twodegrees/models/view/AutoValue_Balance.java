/*
 * Parcels a Balance by writing twenty values in a fixed order, which createFromParcel reads back
 * in the same order. Only spannedMessage carries a null flag (0 then the text, 1 for null). The
 * days-remaining details are nested with writeParcelable. The component and add-on lists go
 * through writeList and are read back with Balance's class loader, so their ComponentBalance
 * elements can be rebuilt.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

final class AutoValue_Balance extends $AutoValue_Balance {
  public static final Parcelable.Creator<AutoValue_Balance> CREATOR = new Parcelable.Creator<AutoValue_Balance>() {
    @Override public AutoValue_Balance createFromParcel(Parcel in) {
      // The arguments follow the constructor order, which matches writeToParcel. Swapping two
      // reads of the same type, such as displayAmount and displayDate, would still parse but would
      // put each value in the other's field.
      return new AutoValue_Balance(
          in.readString(), 
          in.readInt(), 
          in.readDouble(), 
          in.readDouble(), 
          (in.readInt() == 1), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          in.readString(), 
          (Balance.DaysRemainingDetails) in.readParcelable(Balance.class.getClassLoader()), 
          in.readInt() == 0 ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in) : null, 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          (in.readInt() == 1), 
          in.readString(), 
          in.readArrayList(Balance.class.getClassLoader()), 
          in.readArrayList(Balance.class.getClassLoader()));
    }
    @Override public AutoValue_Balance[] newArray(int size) {
      return new AutoValue_Balance[size];
    }
  };
  AutoValue_Balance(
      final String title,
        final int style,
        final double amount,
        final double creditLimit,
        final boolean autoPay,
        final String displayAmount,
        final String displayDate,
        final String status,
        final String billingPeriod,
        final String paymentDue,
        final String message,
        final DaysRemainingDetails daysRemainingDetails,
        final CharSequence spannedMessage,
        final boolean overdue,
        final boolean paid,
        final boolean suspended,
        final boolean highlighted,
        final String footer,
        final List<ComponentBalance> componentBalances,
        final List<ComponentBalance> addOnBalances) {
    super(title, style, amount, creditLimit, autoPay, displayAmount, displayDate, status, billingPeriod, paymentDue, message, daysRemainingDetails, spannedMessage, overdue, paid, suspended, highlighted, footer, componentBalances, addOnBalances);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getTitle());
    // style is a plain int; Balance.defaultBuilder fills it with a style resource id.
    dest.writeInt(getStyle());
    dest.writeDouble(getAmount());
    dest.writeDouble(getCreditLimit());
    dest.writeInt(isAutoPay() ? 1 : 0);
    dest.writeString(getDisplayAmount());
    dest.writeString(getDisplayDate());
    dest.writeString(getStatus());
    dest.writeString(getBillingPeriod());
    dest.writeString(getPaymentDue());
    dest.writeString(getMessage());
    // writeParcelable writes the class name before the object, or null when there are no details,
    // and readParcelable then returns null.
    dest.writeParcelable(getDaysRemainingDetails(), flags);
    // This is the one flagged field in Balance: 1 alone for null, or 0 followed by the spanned
    // text.
    if (getSpannedMessage() == null) {
    dest.writeInt(1);
  } else {
    dest.writeInt(0);
    TextUtils.writeToParcel(getSpannedMessage(), dest, flags);
  }
    dest.writeInt(isOverdue() ? 1 : 0);
    dest.writeInt(isPaid() ? 1 : 0);
    dest.writeInt(isSuspended() ? 1 : 0);
    dest.writeInt(isHighlighted() ? 1 : 0);
    dest.writeString(getFooter());
    // Both lists use the same element type and are read back as ArrayLists in this order:
    // components first, then add-ons.
    dest.writeList(getComponentBalances());
    dest.writeList(getAddOnBalances());
  }
  @Override public int describeContents() {
    return 0;
  }
}
