/*
 * Makes BillingProfileDto Parcelable: writeToParcel writes its seventeen fields in a fixed order,
 * and CREATOR reads them back in exactly that order to rebuild an instance through the
 * constructor. Booleans travel as int 1 or 0, doubles and ints as themselves, strings, the BillDto
 * and the connection list through Parcel's own string, Parcelable and list calls. The two optional
 * strings carry a leading int marker, so reading stays aligned whether or not a string was
 * written.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;

/**
 * @see BillingProfileDto
 */
final class AutoValue_BillingProfileDto extends $AutoValue_BillingProfileDto {
    AutoValue_BillingProfileDto(
            String id,
            String paymentType,
            Boolean mroAccessible,
            boolean billAccessible,
            Boolean transactionsAccessible,
            boolean cardModificationAccessible,
            String messageCreditCardSurcharge,
            double minAmount,
            double maxAmount,
            int daysTillBillingCycle,
            int connectionCount,
            BillDto bill,
            String billingCycleDate,
            boolean sharingAccessible,
            List<ConnectionSummaryDto> connections,
            boolean directDebit,
            boolean directCredit) {
        super(id, paymentType, mroAccessible, billAccessible, transactionsAccessible, cardModificationAccessible, messageCreditCardSurcharge, minAmount, maxAmount, daysTillBillingCycle, connectionCount, bill, billingCycleDate, sharingAccessible, connections, directDebit, directCredit);
    }

    public static final Parcelable.Creator<AutoValue_BillingProfileDto> CREATOR = new Parcelable.Creator<AutoValue_BillingProfileDto>() {
        @Override
        public AutoValue_BillingProfileDto createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so each read consumes the next value
            // writeToParcel wrote; any boolean comes back true only when the stored int is 1.
            return new AutoValue_BillingProfileDto(
                    in.readString(),
                    in.readString(),
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readDouble(),
                    in.readDouble(),
                    in.readInt(),
                    in.readInt(),
                    (BillDto) in.readParcelable(BillingProfileDto.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 1 ? true : false,
                    (List<ConnectionSummaryDto>) in.readArrayList(BillingProfileDto.class.getClassLoader()),
                    in.readInt() == 1 ? true : false,
                    in.readInt() == 1 ? true : false);
        }

        @Override
        public AutoValue_BillingProfileDto[] newArray(int size) {
            return new AutoValue_BillingProfileDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getPaymentType());
        dest.writeInt(getMroAccessible() ? 1 : 0);
        dest.writeInt(getBillAccessible() ? 1 : 0);
        dest.writeInt(getTransactionsAccessible() ? 1 : 0);
        dest.writeInt(getCardModificationAccessible() ? 1 : 0);
        // Writes 1 alone when the surcharge is null and 0 followed by the string otherwise, so
        // createFromParcel knows whether to read a string before the two amounts.
        if (getMessageCreditCardSurcharge() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMessageCreditCardSurcharge());
        }
        dest.writeDouble(getMinAmount());
        dest.writeDouble(getMaxAmount());
        dest.writeInt(getDaysTillBillingCycle());
        dest.writeInt(getConnectionCount());
        // Writes the BillDto with its class, so createFromParcel can rebuild it with
        // BillingProfileDto's class loader.
        dest.writeParcelable(getBill(), flags);
        // Uses the same 1 or 0 marker as the surcharge, so a null billing-cycle date costs one int
        // and the sharing flag after it is still read from the right place.
        if (getBillingCycleDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBillingCycleDate());
        }
        dest.writeInt(isSharingAccessible() ? 1 : 0);
        // The connection list travels through writeList and returns through readArrayList, which
        // builds an ArrayList holding the same elements in the same order.
        dest.writeList(getConnections());
        dest.writeInt(isDirectDebit() ? 1 : 0);
        dest.writeInt(isDirectCredit() ? 1 : 0);
    }
}
