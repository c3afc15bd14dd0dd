/*
 * Concrete ProfileDto that ProfileDto.create builds. Being final and package-private, it cannot be
 * extended or built from other packages.
 */
package nz.co.quanelin.twodegrees.models.dto.tokens;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.accounts.AccountDto;

/**
 * Generated value class. The first four fields are required, and equality covers all of them.
 */
final class AutoValue_ProfileDto extends ProfileDto {

  private final String firstName;
  private final String lastName;
  private final String login;
  /**
   * Kept by reference and never copied. Later changes to the list passed in show through
   * getAccounts and alter equals and hashCode results.
   */
  private final List<AccountDto> accounts;
  private final String siteId;
  private final Boolean hasMigratedAssets;

  AutoValue_ProfileDto(
      String firstName,
      String lastName,
      String login,
      List<AccountDto> accounts,
      String siteId,
      Boolean hasMigratedAssets) {
    // Checks run in field order, so when firstName and login are both null the exception names
    // firstName.
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    if (login == null) {
      throw new NullPointerException("Null login");
    }
    this.login = login;
    if (accounts == null) {
      throw new NullPointerException("Null accounts");
    }
    this.accounts = accounts;
    // No check here, so null is stored for either of these two fields.
    this.siteId = siteId;
    this.hasMigratedAssets = hasMigratedAssets;
  }

  @Override
  public String getFirstName() {
    return firstName;
  }

  @Override
  public String getLastName() {
    return lastName;
  }

  @Override
  public String getLogin() {
    return login;
  }

  @Override
  public List<AccountDto> getAccounts() {
    return accounts;
  }

  @Override
  public String getSiteId() {
    return siteId;
  }

  @Override
  public Boolean getHasMigratedAssets() {
    return hasMigratedAssets;
  }

  @Override
  public String toString() {
    // Null nullable fields print as "null", and accounts prints through the list's own toString.
    return "ProfileDto{"
         + "firstName=" + firstName + ", "
         + "lastName=" + lastName + ", "
         + "login=" + login + ", "
         + "accounts=" + accounts + ", "
         + "siteId=" + siteId + ", "
         + "hasMigratedAssets=" + hasMigratedAssets
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters, so any ProfileDto holding the same values
    // counts as equal, not only this class.
    if (o instanceof ProfileDto) {
      ProfileDto that = (ProfileDto) o;
      // The four required fields are never null here, so they call equals directly; the last two
      // need the null-aware form.
      return (this.firstName.equals(that.getFirstName()))
           && (this.lastName.equals(that.getLastName()))
           && (this.login.equals(that.getLogin()))
           && (this.accounts.equals(that.getAccounts()))
           && ((this.siteId == null) ? (that.getSiteId() == null) : this.siteId.equals(that.getSiteId()))
           && ((this.hasMigratedAssets == null) ? (that.getHasMigratedAssets() == null) : this.hasMigratedAssets.equals(that.getHasMigratedAssets()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003, then XORs in each field's hash in declaration order. Changing that
    // order changes every hash. Equal objects still hash alike because equals uses the same
    // fields.
    int h = 1;
    h *= 1000003;
    h ^= firstName.hashCode();
    h *= 1000003;
    h ^= lastName.hashCode();
    h *= 1000003;
    h ^= login.hashCode();
    h *= 1000003;
    h ^= accounts.hashCode();
    h *= 1000003;
    // A null siteId adds 0, so h passes this XOR step unchanged.
    h ^= (siteId == null) ? 0 : siteId.hashCode();
    h *= 1000003;
    // Boolean.TRUE hashes to 1231 and FALSE to 1237, while null adds 0, so all three states leave
    // different final values.
    h ^= (hasMigratedAssets == null) ? 0 : hasMigratedAssets.hashCode();
    return h;
  }

}
