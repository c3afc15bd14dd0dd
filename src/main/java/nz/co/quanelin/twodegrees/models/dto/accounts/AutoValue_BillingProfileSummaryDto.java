/*
 * Moves a billing profile summary through an Android Parcel. writeToParcel writes the id, the
 * payment type, four access flags, an optional billing cycle date and the connections list in that
 * order, and CREATOR reads them back in the same order.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of BillingProfileSummaryDto: createFromParcel reads the values in the order
 * writeToParcel writes them; a nullable value is preceded by an int, 0 when a value follows and 1
 * for null.
 */
final class AutoValue_BillingProfileSummaryDto extends $AutoValue_BillingProfileSummaryDto {
  public static final Parcelable.Creator<AutoValue_BillingProfileSummaryDto> CREATOR = new Parcelable.Creator<AutoValue_BillingProfileSummaryDto>() {
    @Override public AutoValue_BillingProfileSummaryDto createFromParcel(Parcel in) {
      return new AutoValue_BillingProfileSummaryDto(
          in.readString(), 
          in.readString(), 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 0 ? in.readString() : null, 
          (List<ConnectionSummaryDto>) in.readArrayList(BillingProfileSummaryDto.class.getClassLoader()));
    }
    @Override public AutoValue_BillingProfileSummaryDto[] newArray(int size) {
      return new AutoValue_BillingProfileSummaryDto[size];
    }
  };
  AutoValue_BillingProfileSummaryDto(
      final String id,
      final String paymentType,
      final Boolean billAccessible,
      final boolean mroAccessible,
      final Boolean transactionsAccessible,
      final boolean cardModificationAccessible,
      final String billingCycleDate,
      final List<ConnectionSummaryDto> connections) {
    super(id, paymentType, billAccessible, mroAccessible, transactionsAccessible, cardModificationAccessible, billingCycleDate, connections);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getPaymentType());
    // The conditionals unbox getBillAccessible and getTransactionsAccessible, giving one int per
    // flag with no presence int.
    dest.writeInt(getBillAccessible() ? 1 : 0);
    dest.writeInt(getMroAccessible() ? 1 : 0);
    dest.writeInt(getTransactionsAccessible() ? 1 : 0);
    dest.writeInt(getCardModificationAccessible() ? 1 : 0);
    if (getBillingCycleDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getBillingCycleDate());
    }
    // connections goes through writeList, so each ConnectionSummaryDto is written with its type
    // tag and rebuilt by readArrayList with BillingProfileSummaryDto's class loader.
    dest.writeList(getConnections());
  }
  @Override public int describeContents() {
    return 0;
  }
}
