/*
 * Moves a plan across an Android Parcel. writeToParcel sends id, name, summary, price, renewal
 * date, data allowance, days till renewal and the two add-on groups, and CREATOR's
 * createFromParcel reads them back in the same order into the constructor. One static
 * DateTimeAdapter converts the renewal date in both directions.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import nz.co.quanelin.twodegrees.models.adapter.DateTimeAdapter;
import nz.co.quanelin.twodegrees.utils.DataWithUnit;
import org.joda.time.DateTime;

/**
 * Parcelable form of PlanDto: createFromParcel reads the values in the order writeToParcel writes
 * them; a nullable value is preceded by an int, 0 when a value follows and 1 for null.
 */
final class AutoValue_PlanDto extends $AutoValue_PlanDto {
  public static final Parcelable.Creator<AutoValue_PlanDto> CREATOR = new Parcelable.Creator<AutoValue_PlanDto>() {
    @Override public AutoValue_PlanDto createFromParcel(Parcel in) {
      // The Parcel carries no field names, so any change to a field's position or encoding must be
      // mirrored in writeToParcel. The Integer fields use a flag and then a raw int, so a price of
      // 25 travels as 0, 25.
      return new AutoValue_PlanDto(
          in.readString(), 
          in.readString(), 
          in.readInt() == 0 ? in.readString() : null, 
          in.readInt() == 0 ? in.readInt() : null, 
          in.readInt() == 0 ? dateTimeAdapter.fromParcel(in) : null, 
          (DataWithUnit) in.readParcelable(PlanDto.class.getClassLoader()), 
          in.readInt() == 0 ? in.readInt() : null, 
          (AddonsExpiring) in.readParcelable(PlanDto.class.getClassLoader()), 
          (AddonsInGrace) in.readParcelable(PlanDto.class.getClassLoader()));
    }
    @Override public AutoValue_PlanDto[] newArray(int size) {
      return new AutoValue_PlanDto[size];
    }
  };
  /**
   * One instance serves every read and write of this class. It is declared after CREATOR, but it
   * is initialized during class initialization, which finishes before any createFromParcel call
   * can run.
   */
  private static final DateTimeAdapter dateTimeAdapter = new DateTimeAdapter();
  AutoValue_PlanDto(
      final String id,
      final String name,
      final String summary,
      final Integer price,
      final DateTime planRenewalDate,
      final DataWithUnit dataAllowance,
      final Integer daysTillPlanRenewal,
      final AddonsExpiring addonsExpiring,
      final AddonsInGrace addonsInGrace) {
    super(id, name, summary, price, planRenewalDate, dataAllowance, daysTillPlanRenewal, addonsExpiring, addonsInGrace);
  }
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getId());
    dest.writeString(getName());
    if (getSummary() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getSummary());
    }
    if (getPrice() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getPrice());
    }
    if (getPlanRenewalDate() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      // The adapter is called only after the 0 flag, so it never receives a null date. Its
      // fromParcel must consume exactly what toParcel writes, or every later field is misread.
      dateTimeAdapter.toParcel(getPlanRenewalDate(), dest);
    }
    // The data allowance and both add-on groups use writeParcelable, which records a null by
    // itself, so no flag int precedes them.
    dest.writeParcelable(getDataAllowance(), flags);
    if (getDaysTillPlanRenewal() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(getDaysTillPlanRenewal());
    }
    dest.writeParcelable(getAddonsExpiring(), flags);
    dest.writeParcelable(getAddonsInGrace(), flags);
  }
  @Override public int describeContents() {
    return 0;
  }
}
