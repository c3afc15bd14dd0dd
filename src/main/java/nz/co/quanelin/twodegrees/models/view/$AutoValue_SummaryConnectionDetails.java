/*
 * Holds nine values about a connection in final fields that are read through the overridden
 * getters. Callers fill the nested Builder, and build() checks four required values before passing
 * all nine, in declaration order, to the AutoValue_SummaryConnectionDetails constructor. That
 * constructor repeats the null checks for accounts and connectionId. Five string properties may be
 * null: name, address, accountNumber, status and planName. The two flags are primitives, so they
 * always hold a value.
 */
package nz.co.quanelin.twodegrees.models.view;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Immutable value class for SummaryConnectionDetails. Properties not marked @Nullable are checked
 * for null here; equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_SummaryConnectionDetails extends SummaryConnectionDetails {

  private final String name;
  private final String address;
  private final String accountNumber;
  private final List<Account> accounts;
  private final boolean enabled;
  private final String status;
  private final String connectionId;
  private final boolean postpay;
  private final String planName;

  $AutoValue_SummaryConnectionDetails(
      String name,
      String address,
      String accountNumber,
      List<Account> accounts,
      boolean enabled,
      String status,
      String connectionId,
      boolean postpay,
      String planName) {
    this.name = name;
    this.address = address;
    this.accountNumber = accountNumber;
    // Keeps the list reference as given, with no copy. A caller that later adds or removes
    // accounts therefore changes what getAccounts returns, and also changes the equals and
    // hashCode results, which work over the list's contents.
    if (accounts == null) {
      throw new NullPointerException("Null accounts");
    }
    this.accounts = accounts;
    this.enabled = enabled;
    this.status = status;
    if (connectionId == null) {
      throw new NullPointerException("Null connectionId");
    }
    this.connectionId = connectionId;
    this.postpay = postpay;
    this.planName = planName;
  }

  @Nullable
  @Override
  public String getName() {
    return name;
  }

  @Nullable
  @Override
  public String getAddress() {
    return address;
  }

  @Nullable
  @Override
  public String getAccountNumber() {
    return accountNumber;
  }

  @Override
  public List<Account> getAccounts() {
    return accounts;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Nullable
  @Override
  public String getStatus() {
    return status;
  }

  @Override
  public String getConnectionId() {
    return connectionId;
  }

  @Override
  public boolean isPostpay() {
    return postpay;
  }

  @Nullable
  @Override
  public String getPlanName() {
    return planName;
  }

  @Override
  public String toString() {
    return "SummaryConnectionDetails{"
        + "name=" + name + ", "
        + "address=" + address + ", "
        + "accountNumber=" + accountNumber + ", "
        + "accounts=" + accounts + ", "
        + "enabled=" + enabled + ", "
        + "status=" + status + ", "
        + "connectionId=" + connectionId + ", "
        + "postpay=" + postpay + ", "
        + "planName=" + planName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SummaryConnectionDetails) {
      SummaryConnectionDetails that = (SummaryConnectionDetails) o;
      // Each nullable string matches null with null, or else by String.equals. accounts uses
      // List.equals, which compares the elements in order, so the same two accounts in a different
      // order make the objects unequal.
      return ((this.name == null ? that.getName() == null : this.name.equals(that.getName())))
           && ((this.address == null ? that.getAddress() == null : this.address.equals(that.getAddress())))
           && ((this.accountNumber == null ? that.getAccountNumber() == null : this.accountNumber.equals(that.getAccountNumber())))
           && (this.accounts.equals(that.getAccounts()))
           && (this.enabled == that.isEnabled())
           && ((this.status == null ? that.getStatus() == null : this.status.equals(that.getStatus())))
           && (this.connectionId.equals(that.getConnectionId()))
           && (this.postpay == that.isPostpay())
           && ((this.planName == null ? that.getPlanName() == null : this.planName.equals(that.getPlanName())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (address == null) ? 0 : address.hashCode();
    h *= 1000003;
    h ^= (accountNumber == null) ? 0 : accountNumber.hashCode();
    h *= 1000003;
    // The list's hash comes from its elements, so an empty accounts list contributes 1 and a
    // different element order gives a different hash.
    h ^= accounts.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, here and for
    // postpay.
    h ^= enabled ? 1231 : 1237;
    h *= 1000003;
    h ^= (status == null) ? 0 : status.hashCode();
    h *= 1000003;
    h ^= connectionId.hashCode();
    h *= 1000003;
    h ^= postpay ? 1231 : 1237;
    h *= 1000003;
    h ^= (planName == null) ? 0 : planName.hashCode();
    return h;
  }

  static final class Builder extends SummaryConnectionDetails.Builder {
    private String name;
    private String address;
    private String accountNumber;
    private List<Account> accounts;
    /**
     * Boxed so build() can tell an unset flag, which is null, from false; the same applies to
     * postpay.
     */
    private Boolean enabled;
    private String status;
    private String connectionId;
    private Boolean postpay;
    private String planName;
    Builder() {
    }
    @Override
    public SummaryConnectionDetails.Builder setName(String name) {
      this.name = name;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setAddress(String address) {
      this.address = address;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setAccountNumber(String accountNumber) {
      this.accountNumber = accountNumber;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setAccounts(List<Account> accounts) {
      // Rejects null at the setter, so a null list fails where it is passed instead of later at
      // build().
      if (accounts == null) {
        throw new NullPointerException("Null accounts");
      }
      this.accounts = accounts;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setStatus(String status) {
      this.status = status;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setConnectionId(String connectionId) {
      if (connectionId == null) {
        throw new NullPointerException("Null connectionId");
      }
      this.connectionId = connectionId;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setPostpay(boolean postpay) {
      this.postpay = postpay;
      return this;
    }
    @Override
    public SummaryConnectionDetails.Builder setPlanName(String planName) {
      this.planName = planName;
      return this;
    }
    @Override
    public SummaryConnectionDetails build() {
      // Only accounts, enabled, connectionId and postpay are checked, so the five nullable strings
      // may stay unset. Example: a builder given only accounts and connectionId throws "Missing
      // required properties: enabled postpay".
      String missing = "";
      if (this.accounts == null) {
        missing += " accounts";
      }
      if (this.enabled == null) {
        missing += " enabled";
      }
      if (this.connectionId == null) {
        missing += " connectionId";
      }
      if (this.postpay == null) {
        missing += " postpay";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes enabled and postpay, which the checks above have made non-null.
      return new AutoValue_SummaryConnectionDetails(
          this.name,
          this.address,
          this.accountNumber,
          this.accounts,
          this.enabled,
          this.status,
          this.connectionId,
          this.postpay,
          this.planName);
    }
  }

}
