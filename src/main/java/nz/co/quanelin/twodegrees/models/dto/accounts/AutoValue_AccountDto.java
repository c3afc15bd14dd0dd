/*
 * Makes AccountDto Parcelable: writeToParcel writes the five strings and the billing-profile list
 * in a fixed order, and CREATOR reads them back in that same order to build a new instance through
 * the constructor, which only passes values to $AutoValue_AccountDto.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @see AccountDto
 */
final class AutoValue_AccountDto extends $AutoValue_AccountDto {
    AutoValue_AccountDto(
            String id,
            String number,
            String name,
            String role,
            String type,
            List<BillingProfileSummaryDto> billingProfiles) {
        super(id, number, name, role, type, billingProfiles);
    }

    /**
     * Android finds the creator by the public static field named CREATOR when it reads this class
     * back from a Parcel.
     */
    public static final Parcelable.Creator<AutoValue_AccountDto> CREATOR = new Parcelable.Creator<AutoValue_AccountDto>() {
        @Override
        public AutoValue_AccountDto createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five readString calls map onto id,
            // number, name, role and type in the order writeToParcel wrote them. The list is read
            // with AccountDto's class loader so its BillingProfileSummaryDto elements can be
            // recreated, and the unchecked cast trusts that only such elements were written.
            return new AutoValue_AccountDto(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    (List<BillingProfileSummaryDto>) in.readArrayList(AccountDto.class.getClassLoader()));
        }

        @Override
        public AutoValue_AccountDto[] newArray(int size) {
            return new AutoValue_AccountDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with createFromParcel; adding, removing or reordering a
     * line without the matching change there shifts every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getNumber());
        dest.writeString(getName());
        dest.writeString(getRole());
        dest.writeString(getType());
        dest.writeList(getBillingProfiles());
    }
}
