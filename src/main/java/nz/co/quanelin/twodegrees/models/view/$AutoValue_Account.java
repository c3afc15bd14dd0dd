/*
 * Holds an account's id, name, role, type and list of Msisdn entries as an immutable value whose
 * constructor and builder refuse null for every field. The Builder collects values through chained
 * setters. Its build() then checks that all five were set and passes them to the AutoValue_Account
 * constructor. equals, hashCode and toString all read the same five fields, so a field added to
 * one must be added to the others.
 */
package nz.co.quanelin.twodegrees.models.view;

import java.util.List;

abstract class $AutoValue_Account extends Account {

  private final String id;
  private final String name;
  private final String role;
  private final String type;
  /**
   * The list reference is kept as given, and equals and hashCode read its current contents, so
   * changing that list after construction changes both results.
   */
  private final List<Msisdn> msisdnList;

  $AutoValue_Account(
      String id,
      String name,
      String role,
      String type,
      List<Msisdn> msisdnList) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (role == null) {
      throw new NullPointerException("Null role");
    }
    this.role = role;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (msisdnList == null) {
      throw new NullPointerException("Null msisdnList");
    }
    this.msisdnList = msisdnList;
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
  public String getRole() {
    return role;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public List<Msisdn> getMsisdnList() {
    return msisdnList;
  }

  @Override
  public String toString() {
    return "Account{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "role=" + role + ", "
        + "type=" + type + ", "
        + "msisdnList=" + msisdnList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters and tests against the Account type, so any
    // Account implementation with equal fields matches, not only this class.
    if (o instanceof Account) {
      Account that = (Account) o;
      return (this.id.equals(that.getId()))
           && (this.name.equals(that.getName()))
           && (this.role.equals(that.getRole()))
           && (this.type.equals(that.getType()))
           && (this.msisdnList.equals(that.getMsisdnList()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in declaration order; reordering the
    // steps changes every hash, and the fields mixed in must stay the same set that equals
    // compares.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.role.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.msisdnList.hashCode();
    return h;
  }

  static final class Builder extends Account.Builder {
    private String id;
    private String name;
    private String role;
    private String type;
    private List<Msisdn> msisdnList;
    Builder() {
    }
    /**
     * Each setter rejects null at once with NullPointerException, keeps the last value given and
     * returns this for chaining.
     */
    @Override
    public Account.Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public Account.Builder setName(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public Account.Builder setRole(String role) {
      if (role == null) {
        throw new NullPointerException("Null role");
      }
      this.role = role;
      return this;
    }
    @Override
    public Account.Builder setType(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public Account.Builder setMsisdnList(List<Msisdn> msisdnList) {
      if (msisdnList == null) {
        throw new NullPointerException("Null msisdnList");
      }
      this.msisdnList = msisdnList;
      return this;
    }
    @Override
    public Account build() {
      // Gathers every unset field before failing, so one exception names them all; for example,
      // with only id and name set, the message is "Missing required properties: role type
      // msisdnList".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (this.role == null) {
        missing += " role";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.msisdnList == null) {
        missing += " msisdnList";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Account(
          this.id,
          this.name,
          this.role,
          this.type,
          this.msisdnList);
    }
  }

}
