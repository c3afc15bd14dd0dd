/*
 * Holds a saved card: the id, type, display number and list of authorities are required, and the
 * expiry date is optional. The constructor validates in that order and keeps references as given.
 * equals, hashCode and toString then read the fields directly, and only the expiry date gets
 * null-aware handling.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import androidx.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Immutable value class for SavedCard. Properties not marked @Nullable are checked for null here;
 * equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_SavedCard extends SavedCard {

  private final String getId;
  private final String getType;
  private final DateTime getExpiryDate;
  private final String getDisplayNumber;
  private final List<CreditCardAuthority> authorities;

  $AutoValue_SavedCard(
      String getId,
      String getType,
      DateTime getExpiryDate,
      String getDisplayNumber,
      List<CreditCardAuthority> authorities) {
    // A null id fails first, before any other argument is checked, so the exception message names
    // only the earliest missing value.
    if (getId == null) {
      throw new NullPointerException("Null getId");
    }
    this.getId = getId;
    if (getType == null) {
      throw new NullPointerException("Null getType");
    }
    this.getType = getType;
    this.getExpiryDate = getExpiryDate;
    if (getDisplayNumber == null) {
      throw new NullPointerException("Null getDisplayNumber");
    }
    this.getDisplayNumber = getDisplayNumber;
    // The list is stored without copying, so later changes to the caller's list show through
    // authorities() and alter equals and hashCode.
    if (authorities == null) {
      throw new NullPointerException("Null authorities");
    }
    this.authorities = authorities;
  }

  @Override
  public String getId() {
    return getId;
  }

  @Override
  public String getType() {
    return getType;
  }

  @Nullable
  @Override
  public DateTime getExpiryDate() {
    return getExpiryDate;
  }

  @Override
  public String getDisplayNumber() {
    return getDisplayNumber;
  }

  /**
   * This accessor is protected rather than public, yet equals still compares it. Two cards with
   * the same public values but different authority lists are therefore not equal.
   */
  @Override
  protected List<CreditCardAuthority> authorities() {
    return authorities;
  }

  @Override
  public String toString() {
    return "SavedCard{"
        + "getId=" + getId + ", "
        + "getType=" + getType + ", "
        + "getExpiryDate=" + getExpiryDate + ", "
        + "getDisplayNumber=" + getDisplayNumber + ", "
        + "authorities=" + authorities
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedCard) {
      SavedCard that = (SavedCard) o;
      // When this card's expiry date is null, only another null expiry date matches. Otherwise
      // DateTime.equals decides.
      return (this.getId.equals(that.getId()))
           && (this.getType.equals(that.getType()))
           && ((this.getExpiryDate == null ? that.getExpiryDate() == null : this.getExpiryDate.equals(that.getExpiryDate())))
           && (this.getDisplayNumber.equals(that.getDisplayNumber()))
           && (this.authorities.equals(that.authorities()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each of the five values is multiplied in by 1000003 and XORed. A missing
    // expiry date adds 0.
    int h = 1;
    h *= 1000003;
    h ^= getId.hashCode();
    h *= 1000003;
    h ^= getType.hashCode();
    h *= 1000003;
    h ^= (getExpiryDate == null) ? 0 : getExpiryDate.hashCode();
    h *= 1000003;
    h ^= getDisplayNumber.hashCode();
    h *= 1000003;
    h ^= authorities.hashCode();
    return h;
  }

}
