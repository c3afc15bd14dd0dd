/*
 * Holds an immutable balance entry made up of a title, a numeric value, a type and an unlimited
 * flag, all four of which must be non-null. Because nothing can be null, equals and hashCode call
 * the field methods directly.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

abstract class $AutoValue_OtherBalanceDto extends OtherBalanceDto {

  private final String title;
  private final Double currentValue;
  private final String type;
  private final Boolean unlimited;

  /**
   * Each argument is checked in order, and the first null one throws NullPointerException naming
   * that field.
   */
  $AutoValue_OtherBalanceDto(
      String title,
      Double currentValue,
      String type,
      Boolean unlimited) {
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (currentValue == null) {
      throw new NullPointerException("Null currentValue");
    }
    this.currentValue = currentValue;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (unlimited == null) {
      throw new NullPointerException("Null unlimited");
    }
    this.unlimited = unlimited;
  }

  @Override
  public String getTitle() {
    return title;
  }

  /**
   * Backed by the currentValue field, which toString also labels as currentValue.
   */
  @Override
  public Double getValue() {
    return currentValue;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public Boolean isUnlimited() {
    return unlimited;
  }

  @Override
  public String toString() {
    return "OtherBalanceDto{"
        + "title=" + title + ", "
        + "currentValue=" + currentValue + ", "
        + "type=" + type + ", "
        + "unlimited=" + unlimited
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OtherBalanceDto) {
      OtherBalanceDto that = (OtherBalanceDto) o;
      // Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0. unlimited is a boxed
      // Boolean compared with equals, not identity.
      return (this.title.equals(that.getTitle()))
           && (this.currentValue.equals(that.getValue()))
           && (this.type.equals(that.getType()))
           && (this.unlimited.equals(that.isUnlimited()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // All four fields are non-null, so each is hashed directly with no zero fallback.
    int h = 1;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.currentValue.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.unlimited.hashCode();
    return h;
  }

}
