/*
 * Copies a bill through an Android Parcel by writing each BillDto property in constructor order
 * and rebuilding the bill field by field. Booleans become ints, optional values carry a flag, and
 * the payment list uses Parcel's generic list support. One static DateTimeAdapter handles both
 * dates in each direction.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import androidx.annotation.Nullable;
import nz.co.quanelin.twodegrees.models.adapter.DateTimeAdapter;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import org.joda.time.DateTime;

/**
 * Parcelable form of BillDto: createFromParcel reads the values in the order writeToParcel writes
 * them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_BillDto extends $AutoValue_BillDto {
  /**
   * readArrayList rebuilds the TransactionDto elements with BillDto's class loader, and the cast
   * to List<TransactionDto> is unchecked. A null list would be rejected by the superclass
   * constructor.
   */
  public static final Parcelable.Creator<AutoValue_BillDto> CREATOR = new Parcelable.Creator<AutoValue_BillDto>() {
    @Override public AutoValue_BillDto createFromParcel(Parcel in) {
      // Booleans use a different convention from the null flags: 1 means true and 0 means false.
      // The same int 1 therefore means null for lastBillAmount but true for directDebit.
      return new AutoValue_BillDto(
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 0 ? in.readDouble() : null, 
          in.readInt() == 0 ? in.readDouble() : null, 
          in.readInt() == 0 ? in.readDouble() : null, 
          in.readDouble(), 
          in.readInt() == 0 ? dateTimeAdapter.fromParcel(in) : null, 
          in.readInt() == 0 ? dateTimeAdapter.fromParcel(in) : null, 
          in.readInt() == 1, 
          (List<TransactionDto>) in.readArrayList(BillDto.class.getClassLoader()), 
          in.readInt() == 0 ? in.readString() : null);
    }
    @Override public AutoValue_BillDto[] newArray(int size) {
      return new AutoValue_BillDto[size];
    }
  };
  private static final DateTimeAdapter dateTimeAdapter = new DateTimeAdapter();
  AutoValue_BillDto(
      final String onAuthorityMessage,
      final boolean directDebit,
      final boolean directCredit,
      final Double lastBillAmount,
      final Double totalDueAmount,
      final Double overdueAmount,
      final double dueAmount,
      final DateTime dueDate,
      final DateTime nextDueDate,
      final boolean outstanding,
      final List<TransactionDto> paymentsCreditsSinceLastBill,
      final String spendSinceLastWarning) {
    super(onAuthorityMessage, directDebit, directCredit, lastBillAmount, totalDueAmount, overdueAmount, dueAmount, dueDate, nextDueDate, outstanding, paymentsCreditsSinceLastBill, spendSinceLastWarning);
  }
  /**
   * Every write below must stay in step with the matching read in createFromParcel. Adding or
   * moving a field in one place only shifts every later value.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (getOnAuthorityMessage() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getOnAuthorityMessage());
    }
    dest.writeInt(isDirectDebit() ? 1 : 0);
    dest.writeInt(isDirectCredit() ? 1 : 0);
    if (getLastBillAmount() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeDouble(getLastBillAmount());
    }
    if (getTotalDueAmount() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeDouble(getTotalDueAmount());
    }
    if (getOverdueAmount() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeDouble(getOverdueAmount());
    }
    // dueAmount is a primitive, so it is written bare with no flag. For example, 42.5 goes out as
    // a single double.
    dest.writeDouble(getDueAmount());
    if (getDueDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dateTimeAdapter.toParcel(getDueDate(), dest);
    }
    if (getNextDueDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dateTimeAdapter.toParcel(getNextDueDate(), dest);
    }
    dest.writeInt(isOutstanding() ? 1 : 0);
    // No flag is written here because the list is never null after construction. writeList records
    // the list size before writing the elements.
    dest.writeList(getPaymentsCreditsSinceLastBill());
    if (getSpendSinceLastWarning() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getSpendSinceLastWarning());
    }
  }
  @Override public int describeContents() {
    return 0;
  }
}
