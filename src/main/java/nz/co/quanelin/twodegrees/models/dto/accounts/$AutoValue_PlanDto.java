/*
 * Holds a plan as an immutable value object: its id and name, which are both required, plus an
 * optional summary, price, renewal date, data allowance, day count and two add-on groups. The
 * constructor rejects a null id or name and stores everything else as given. equals and hashCode
 * compare and mix all nine properties through null-safe checks.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import nz.co.quanelin.twodegrees.utils.DataWithUnit;

import org.joda.time.DateTime;

abstract class $AutoValue_PlanDto extends PlanDto {

  private final String id;
  private final String name;
  private final String summary;
  private final Integer price;
  private final DateTime planRenewalDate;
  private final DataWithUnit dataAllowance;
  private final Integer daysTillPlanRenewal;
  private final AddonsExpiring addonsExpiring;
  private final AddonsInGrace addonsInGrace;

  /**
   * Checks id before name, so when both are null the exception names id. The other seven arguments
   * may be null.
   */
  $AutoValue_PlanDto(
      String id,
      String name,
      String summary,
      Integer price,
      DateTime planRenewalDate,
      DataWithUnit dataAllowance,
      Integer daysTillPlanRenewal,
      AddonsExpiring addonsExpiring,
      AddonsInGrace addonsInGrace) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.summary = summary;
    this.price = price;
    // The renewal date and the day count in daysTillPlanRenewal are stored independently; nothing
    // here derives one from the other or checks that they agree.
    this.planRenewalDate = planRenewalDate;
    this.dataAllowance = dataAllowance;
    this.daysTillPlanRenewal = daysTillPlanRenewal;
    this.addonsExpiring = addonsExpiring;
    this.addonsInGrace = addonsInGrace;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getSummary() {
    return summary;
  }

  @Override
  public Integer getPrice() {
    return price;
  }

  /**
   * Returns the stored DateTime reference; Joda-Time DateTime is immutable, so callers can't
   * change it through this reference.
   */
  @Override
  public DateTime getPlanRenewalDate() {
    return planRenewalDate;
  }

  @Override
  public DataWithUnit getDataAllowance() {
    return dataAllowance;
  }

  @Override
  public Integer getDaysTillPlanRenewal() {
    return daysTillPlanRenewal;
  }

  @Override
  public AddonsExpiring getAddonsExpiring() {
    return addonsExpiring;
  }

  @Override
  public AddonsInGrace getAddonsInGrace() {
    return addonsInGrace;
  }

  @Override
  public String toString() {
    return "PlanDto{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "summary=" + summary + ", "
        + "price=" + price + ", "
        + "planRenewalDate=" + planRenewalDate + ", "
        + "dataAllowance=" + dataAllowance + ", "
        + "daysTillPlanRenewal=" + daysTillPlanRenewal + ", "
        + "addonsExpiring=" + addonsExpiring + ", "
        + "addonsInGrace=" + addonsInGrace
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any PlanDto implementation can be equal to this one. For
    // planRenewalDate, Joda-Time's DateTime.equals also compares the chronology and time zone, so
    // the same instant in two zones is unequal. price and daysTillPlanRenewal are Integer and
    // compare by value.
    if (o instanceof PlanDto) {
      PlanDto that = (PlanDto) o;
      return (this.id.equals(that.getId()))
           && (this.name.equals(that.getName()))
           && (this.summary == null ? that.getSummary() == null : this.summary.equals(that.getSummary()))
           && (this.price == null ? that.getPrice() == null : this.price.equals(that.getPrice()))
           && (this.planRenewalDate == null ? that.getPlanRenewalDate() == null : this.planRenewalDate.equals(that.getPlanRenewalDate()))
           && (this.dataAllowance == null ? that.getDataAllowance() == null : this.dataAllowance.equals(that.getDataAllowance()))
           && (this.daysTillPlanRenewal == null ? that.getDaysTillPlanRenewal() == null : this.daysTillPlanRenewal.equals(that.getDaysTillPlanRenewal()))
           && (this.addonsExpiring == null ? that.getAddonsExpiring() == null : this.addonsExpiring.equals(that.getAddonsExpiring()))
           && (this.addonsInGrace == null ? that.getAddonsInGrace() == null : this.addonsInGrace.equals(that.getAddonsInGrace()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in the same order equals checks them, with a null field contributing 0, so
    // equal plans always hash equally.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (summary == null) ? 0 : this.summary.hashCode();
    h *= 1000003;
    h ^= (price == null) ? 0 : this.price.hashCode();
    h *= 1000003;
    h ^= (planRenewalDate == null) ? 0 : this.planRenewalDate.hashCode();
    h *= 1000003;
    h ^= (dataAllowance == null) ? 0 : this.dataAllowance.hashCode();
    h *= 1000003;
    h ^= (daysTillPlanRenewal == null) ? 0 : this.daysTillPlanRenewal.hashCode();
    h *= 1000003;
    h ^= (addonsExpiring == null) ? 0 : this.addonsExpiring.hashCode();
    h *= 1000003;
    h ^= (addonsInGrace == null) ? 0 : this.addonsInGrace.hashCode();
    return h;
  }

}
