/*
 * Moves a full connection record through an Android Parcel. writeToParcel writes twenty-nine
 * values in a fixed order, and CREATOR reads them back in that order, handing them to the
 * constructor and on to the superclass by position. Nullable strings, numbers and the one Boolean
 * sit behind a presence int. Nested objects go through writeParcelable, the add-on list through
 * writeList and the data figure through Java serialization, and seven trailing flags are bare
 * ints.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;

/**
 * Parcelable form of ConnectionDto: createFromParcel reads the values in the order writeToParcel
 * writes them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_ConnectionDto extends $AutoValue_ConnectionDto {
  public static final Parcelable.Creator<AutoValue_ConnectionDto> CREATOR = new Parcelable.Creator<AutoValue_ConnectionDto>() {
    @Override public AutoValue_ConnectionDto createFromParcel(Parcel in) {
      // Java evaluates the arguments left to right, so adding or moving a value means changing
      // both this list and writeToParcel at the same position; a mismatch shifts every later read.
      return new AutoValue_ConnectionDto(
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          (PlanDto) in.readParcelable(ConnectionDto.class.getClassLoader()), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? (in.readInt() == 1) : null, 
          (InteractiveMessageDto) in.readParcelable(ConnectionDto.class.getClassLoader()), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readDouble() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readDouble() : null, 
          (BalancesDto) in.readParcelable(ConnectionDto.class.getClassLoader()), 
          (BalanceInformationContentDto) in.readParcelable(ConnectionDto.class.getClassLoader()), 
          (List<AddOnDto>) in.readArrayList(ConnectionDto.class.getClassLoader()), 
          (SharingsDto) in.readParcelable(ConnectionDto.class.getClassLoader()), 
          (BigDecimal) in.readSerializable(), 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1, 
          in.readInt() == 1);
    }
    @Override public AutoValue_ConnectionDto[] newArray(int size) {
      return new AutoValue_ConnectionDto[size];
    }
  };
  /**
   * The parameter names differ from the getters that writeToParcel calls, for example firstName
   * and getGivenName, or maxSharableDataMB and getSharingsMaxShareableData, so they pair only by
   * position.
   */
  AutoValue_ConnectionDto(
      final String id,
      final String msisdn,
      final String firstName,
      final String lastName,
      final PlanDto plan,
      final String connectionType,
      final String paymentType,
      final Boolean planDataFirst,
      final InteractiveMessageDto interactiveMessage,
      final String message,
      final String sharing,
      final Double currentSpend,
      final Integer spendLimit,
      final Integer spendLimitMinimum,
      final Integer spendLimitRecommendedMinimum,
      final String spendLimitMessage,
      final Double balance,
      final BalancesDto balances,
      final BalanceInformationContentDto balanceInformationContent,
      final List<AddOnDto> addOns,
      final SharingsDto sharings,
      final BigDecimal maxSharableDataMB,
      final boolean isPoolMember,
      final boolean canChangeToPostPay,
      final boolean canChangePlan,
      final boolean canAddConnection,
      final boolean canViewAccountNumber,
      final boolean hasBusinessRoaming,
      final boolean hasNewConsumerRoamingExperience) {
    super(id, msisdn, firstName, lastName, plan, connectionType, paymentType, planDataFirst, interactiveMessage, message, sharing, currentSpend, spendLimit, spendLimitMinimum, spendLimitRecommendedMinimum, spendLimitMessage, balance, balances, balanceInformationContent, addOns, sharings, maxSharableDataMB, isPoolMember, canChangeToPostPay, canChangePlan, canAddConnection, canViewAccountNumber, hasBusinessRoaming, hasNewConsumerRoamingExperience);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getMsisdn());
    if (getGivenName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getGivenName());
    }
    if (getFamilyName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getFamilyName());
    }
    // writeParcelable writes the class name and then the object, or a null name for null, so plan
    // may be null. readParcelable needs ConnectionDto's class loader to find the class.
    dest.writeParcelable(getPlan(), flags);
    if (getConnectionType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getConnectionType());
    }
    if (getPaymentType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPaymentType());
    }
    // A Boolean takes up to two ints: null is a single 1, true is 0 then 1, and false is 0 then 0.
    if (isConsumePlanDataFirst() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(isConsumePlanDataFirst() ? 1 : 0);
    }
    dest.writeParcelable(getInteractiveMessage(), flags);
    if (getMessage() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getMessage());
    }
    if (getSharing() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getSharing());
    }
    // currentSpend and balance are Doubles, so a double follows their 0 flag and is read by
    // readDouble. The three spend limits that follow are Integers written with writeInt.
    if (getCurrentSpend() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeDouble(getCurrentSpend());
    }
    if (getSpendLimit() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getSpendLimit());
    }
    if (getSpendLimitMinimum() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getSpendLimitMinimum());
    }
    if (getSpendLimitRecommendedMinimum() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getSpendLimitRecommendedMinimum());
    }
    if (getSpendLimitMessage() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getSpendLimitMessage());
    }
    if (getBalance() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeDouble(getBalance());
    }
    dest.writeParcelable(getBalances(), flags);
    dest.writeParcelable(getBalanceInformationContent(), flags);
    // The add-on list goes through writeList and is rebuilt by readArrayList with ConnectionDto's
    // class loader; a null list is written as a length of -1 and read back as null.
    dest.writeList(getAddons());
    dest.writeParcelable(getSharings(), flags);
    // The BigDecimal is written by Java serialization rather than as text, and readSerializable
    // returns it to be cast back to BigDecimal; null is accepted on both sides.
    dest.writeSerializable(getSharingsMaxShareableData());
    // The seven capability flags are primitive booleans with no presence int, and CREATOR reads
    // each as true only for 1.
    dest.writeInt(isPoolMember() ? 1 : 0);
    dest.writeInt(canChangePlanToPostPay() ? 1 : 0);
    dest.writeInt(canChangePlan() ? 1 : 0);
    dest.writeInt(canAddConnection() ? 1 : 0);
    dest.writeInt(canViewAccountNumber() ? 1 : 0);
    dest.writeInt(isBusinessRoaming() ? 1 : 0);
    dest.writeInt(isNewConsumerRoamingExperience() ? 1 : 0);
  }
  /**
   * Reports no special content, such as file descriptors, for this object.
   */
  @Override public int describeContents() {
    return 0;
  }
}
