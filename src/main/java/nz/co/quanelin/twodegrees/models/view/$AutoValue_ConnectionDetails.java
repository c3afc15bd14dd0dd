/*
 * Holds twenty-eight properties of a connection as an immutable object, plus a Builder to create
 * one or to copy one and modify it. This abstract class stores the values, rejects null for
 * phoneNumber, connectionId, accounts and sharingType, and gives content-based equals, hashCode
 * and toString. Instances are created by Builder.build through AutoValue_ConnectionDetails.
 * toBuilder copies every property into a new Builder; its setters change fields one at a time and
 * build checks that every required property was set. An edit therefore produces a new object and
 * leaves the old one unchanged.
 */
package nz.co.quanelin.twodegrees.models.view;

import androidx.annotation.Nullable;

import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;
import nz.co.quanelin.twodegrees.models.SharingType;
import nz.co.quanelin.twodegrees.models.dto.accounts.AddOnDto;

/**
 * Immutable value class for ConnectionDetails. Properties not marked @Nullable are checked for
 * null here; equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_ConnectionDetails extends ConnectionDetails {

  private final String name;
  private final String address;
  private final String accountNumber;
  private final String displayName;
  /**
   * Required: the constructor and setPhoneNumber reject null, so equals and hashCode call methods
   * on it without a null check.
   */
  private final String phoneNumber;
  private final String connectionId;
  private final String serviceType;
  private final String currency;
  /**
   * Boxed Integer, so null is allowed and is distinct from 0 for both dataLimit and spendLimit.
   */
  private final Integer dataLimit;
  private final Integer spendLimit;
  /**
   * Primitive, so it cannot be null here; the flags unlimited, prepaid, enabled, roaming,
   * suspended and dirty all work this way.
   */
  private final boolean unlimited;
  /**
   * Primitive double compared in equals by bit pattern, so NaN equals NaN but 0.0 and -0.0 are
   * unequal.
   */
  private final double balance;
  private final boolean prepaid;
  private final String status;
  private final Integer planId;
  private final String title;
  private final boolean enabled;
  private final boolean roaming;
  private final boolean suspended;
  /**
   * Optional; compared and hashed through its own equals and hashCode.
   */
  private final InteractiveMessageDto interactiveMessage;
  /**
   * Required list stored by reference with no copy here, so later changes the caller makes to the
   * list show in equals, hashCode and toString.
   */
  private final List<Account> accounts;
  private final String planName;
  private final String planDescription;
  private final String planCode;
  /**
   * Required double like balance; the two are compared and hashed with the same bit-pattern rules.
   */
  private final double spend;
  /**
   * Optional, unlike accounts, so a null addons list and an empty one are not equal.
   */
  private final List<AddOnDto> addons;
  /**
   * Required; the constructor and setSharingType both reject null.
   */
  private final SharingType sharingType;
  /**
   * An ordinary property included in equals and hashCode like the rest, so two objects that differ
   * only in dirty are unequal.
   */
  private final boolean dirty;

  /**
   * Checks only phoneNumber, connectionId, accounts and sharingType, in that order, and throws
   * NullPointerException naming the first null. The other reference fields may be null, and
   * primitives need no check. Fields are assigned as the checks pass, but a throw discards the
   * half-built object.
   */
  $AutoValue_ConnectionDetails(
      String name,
      String address,
      String accountNumber,
      String displayName,
      String phoneNumber,
      String connectionId,
      String serviceType,
      String currency,
      Integer dataLimit,
      Integer spendLimit,
      boolean unlimited,
      double balance,
      boolean prepaid,
      String status,
      Integer planId,
      String title,
      boolean enabled,
      boolean roaming,
      boolean suspended,
      InteractiveMessageDto interactiveMessage,
      List<Account> accounts,
      String planName,
      String planDescription,
      String planCode,
      double spend,
      List<AddOnDto> addons,
      SharingType sharingType,
      boolean dirty) {
    this.name = name;
    this.address = address;
    this.accountNumber = accountNumber;
    this.displayName = displayName;
    if (phoneNumber == null) {
      throw new NullPointerException("Null phoneNumber");
    }
    this.phoneNumber = phoneNumber;
    if (connectionId == null) {
      throw new NullPointerException("Null connectionId");
    }
    this.connectionId = connectionId;
    this.serviceType = serviceType;
    this.currency = currency;
    this.dataLimit = dataLimit;
    this.spendLimit = spendLimit;
    this.unlimited = unlimited;
    this.balance = balance;
    this.prepaid = prepaid;
    this.status = status;
    this.planId = planId;
    this.title = title;
    this.enabled = enabled;
    this.roaming = roaming;
    this.suspended = suspended;
    this.interactiveMessage = interactiveMessage;
    if (accounts == null) {
      throw new NullPointerException("Null accounts");
    }
    this.accounts = accounts;
    this.planName = planName;
    this.planDescription = planDescription;
    this.planCode = planCode;
    this.spend = spend;
    this.addons = addons;
    if (sharingType == null) {
      throw new NullPointerException("Null sharingType");
    }
    this.sharingType = sharingType;
    this.dirty = dirty;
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

  @Nullable
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Never null for a constructed instance, because the constructor rejects null.
   */
  @Override
  public String getPhoneNumber() {
    return phoneNumber;
  }

  @Override
  public String getConnectionId() {
    return connectionId;
  }

  @Nullable
  @Override
  public String getServiceType() {
    return serviceType;
  }

  @Nullable
  @Override
  public String getCurrency() {
    return currency;
  }

  @Nullable
  @Override
  public Integer getDataLimit() {
    return dataLimit;
  }

  @Nullable
  @Override
  public Integer getSpendLimit() {
    return spendLimit;
  }

  @Override
  public boolean isUnlimited() {
    return unlimited;
  }

  @Override
  public double getBalance() {
    return balance;
  }

  @Override
  public boolean isPrepaid() {
    return prepaid;
  }

  @Nullable
  @Override
  public String getStatus() {
    return status;
  }

  @Nullable
  @Override
  public Integer getPlanId() {
    return planId;
  }

  @Nullable
  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean isRoaming() {
    return roaming;
  }

  @Override
  public boolean isSuspended() {
    return suspended;
  }

  @Nullable
  @Override
  public InteractiveMessageDto getInteractiveMessage() {
    return interactiveMessage;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  @Override
  public List<Account> getAccounts() {
    return accounts;
  }

  @Nullable
  @Override
  public String getPlanName() {
    return planName;
  }

  @Nullable
  @Override
  public String getPlanDescription() {
    return planDescription;
  }

  @Nullable
  @Override
  public String getPlanCode() {
    return planCode;
  }

  @Override
  public double getSpend() {
    return spend;
  }

  @Nullable
  @Override
  public List<AddOnDto> getAddons() {
    return addons;
  }

  @Override
  public SharingType getSharingType() {
    return sharingType;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  /**
   * Lists every property in declaration order. Null optionals print as "null", and numbers print
   * through string concatenation, so a balance of 12.5 prints "balance=12.5".
   */
  @Override
  public String toString() {
    return "ConnectionDetails{"
        + "name=" + name + ", "
        + "address=" + address + ", "
        + "accountNumber=" + accountNumber + ", "
        + "displayName=" + displayName + ", "
        + "phoneNumber=" + phoneNumber + ", "
        + "connectionId=" + connectionId + ", "
        + "serviceType=" + serviceType + ", "
        + "currency=" + currency + ", "
        + "dataLimit=" + dataLimit + ", "
        + "spendLimit=" + spendLimit + ", "
        + "unlimited=" + unlimited + ", "
        + "balance=" + balance + ", "
        + "prepaid=" + prepaid + ", "
        + "status=" + status + ", "
        + "planId=" + planId + ", "
        + "title=" + title + ", "
        + "enabled=" + enabled + ", "
        + "roaming=" + roaming + ", "
        + "suspended=" + suspended + ", "
        + "interactiveMessage=" + interactiveMessage + ", "
        + "accounts=" + accounts + ", "
        + "planName=" + planName + ", "
        + "planDescription=" + planDescription + ", "
        + "planCode=" + planCode + ", "
        + "spend=" + spend + ", "
        + "addons=" + addons + ", "
        + "sharingType=" + sharingType + ", "
        + "dirty=" + dirty
        + "}";
  }

  /**
   * Returns true for the same reference without comparing fields. Otherwise any ConnectionDetails
   * is compared property by property, and && stops at the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectionDetails) {
      ConnectionDetails that = (ConnectionDetails) o;
      // Optional references use a null-safe test, where both null counts as equal and one null
      // does not. Required references call equals directly because they cannot be null, and
      // booleans use ==. Doubles compare Double.doubleToLongBits values, so NaN matches NaN and
      // 0.0 differs from -0.0, which agrees with hashCode.
      return ((this.name == null ? that.getName() == null : this.name.equals(that.getName())))
           && ((this.address == null ? that.getAddress() == null : this.address.equals(that.getAddress())))
           && ((this.accountNumber == null ? that.getAccountNumber() == null : this.accountNumber.equals(that.getAccountNumber())))
           && ((this.displayName == null ? that.getDisplayName() == null : this.displayName.equals(that.getDisplayName())))
           && (this.phoneNumber.equals(that.getPhoneNumber()))
           && (this.connectionId.equals(that.getConnectionId()))
           && ((this.serviceType == null ? that.getServiceType() == null : this.serviceType.equals(that.getServiceType())))
           && ((this.currency == null ? that.getCurrency() == null : this.currency.equals(that.getCurrency())))
           && ((this.dataLimit == null ? that.getDataLimit() == null : this.dataLimit.equals(that.getDataLimit())))
           && ((this.spendLimit == null ? that.getSpendLimit() == null : this.spendLimit.equals(that.getSpendLimit())))
           && (this.unlimited == that.isUnlimited())
           && (Double.doubleToLongBits(this.balance) == Double.doubleToLongBits(that.getBalance()))
           && (this.prepaid == that.isPrepaid())
           && ((this.status == null ? that.getStatus() == null : this.status.equals(that.getStatus())))
           && ((this.planId == null ? that.getPlanId() == null : this.planId.equals(that.getPlanId())))
           && ((this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle())))
           && (this.enabled == that.isEnabled())
           && (this.roaming == that.isRoaming())
           && (this.suspended == that.isSuspended())
           && ((this.interactiveMessage == null ? that.getInteractiveMessage() == null : this.interactiveMessage.equals(that.getInteractiveMessage())))
           && (this.accounts.equals(that.getAccounts()))
           && ((this.planName == null ? that.getPlanName() == null : this.planName.equals(that.getPlanName())))
           && ((this.planDescription == null ? that.getPlanDescription() == null : this.planDescription.equals(that.getPlanDescription())))
           && ((this.planCode == null ? that.getPlanCode() == null : this.planCode.equals(that.getPlanCode())))
           && (Double.doubleToLongBits(this.spend) == Double.doubleToLongBits(that.getSpend()))
           && ((this.addons == null ? that.getAddons() == null : this.addons.equals(that.getAddons())))
           && (this.sharingType.equals(that.getSharingType()))
           && (this.dirty == that.isDirty());
    }
    return false;
  }

  /**
   * Walks the properties in declaration order: h starts at 1, and each step multiplies by 1000003
   * and XORs in one value, with int overflow wrapping. Null optionals contribute 0, and booleans
   * contribute 1231 for true and 1237 for false, as Boolean.hashCode does.
   */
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
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= phoneNumber.hashCode();
    h *= 1000003;
    h ^= connectionId.hashCode();
    h *= 1000003;
    h ^= (serviceType == null) ? 0 : serviceType.hashCode();
    h *= 1000003;
    h ^= (currency == null) ? 0 : currency.hashCode();
    h *= 1000003;
    h ^= (dataLimit == null) ? 0 : dataLimit.hashCode();
    h *= 1000003;
    h ^= (spendLimit == null) ? 0 : spendLimit.hashCode();
    h *= 1000003;
    h ^= unlimited ? 1231 : 1237;
    h *= 1000003;
    // Folds the 64-bit pattern of balance into an int by XORing its high and low halves, the
    // formula Double.hashCode uses, which keeps hashCode consistent with the bit-based equals.
    h ^= (int) ((Double.doubleToLongBits(balance) >>> 32) ^ Double.doubleToLongBits(balance));
    h *= 1000003;
    h ^= prepaid ? 1231 : 1237;
    h *= 1000003;
    h ^= (status == null) ? 0 : status.hashCode();
    h *= 1000003;
    h ^= (planId == null) ? 0 : planId.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : title.hashCode();
    h *= 1000003;
    h ^= enabled ? 1231 : 1237;
    h *= 1000003;
    h ^= roaming ? 1231 : 1237;
    h *= 1000003;
    h ^= suspended ? 1231 : 1237;
    h *= 1000003;
    h ^= (interactiveMessage == null) ? 0 : interactiveMessage.hashCode();
    h *= 1000003;
    h ^= accounts.hashCode();
    h *= 1000003;
    h ^= (planName == null) ? 0 : planName.hashCode();
    h *= 1000003;
    h ^= (planDescription == null) ? 0 : planDescription.hashCode();
    h *= 1000003;
    h ^= (planCode == null) ? 0 : planCode.hashCode();
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(spend) >>> 32) ^ Double.doubleToLongBits(spend));
    h *= 1000003;
    h ^= (addons == null) ? 0 : addons.hashCode();
    h *= 1000003;
    h ^= sharingType.hashCode();
    h *= 1000003;
    h ^= dirty ? 1231 : 1237;
    return h;
  }

  /**
   * Starts a Builder pre-filled from this instance, so build on it succeeds without further
   * setters, and changing one property leaves this object untouched.
   */
  @Override
  public ConnectionDetails.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable accumulator. Each setter returns this so calls can be chained, and build can be called
   * repeatedly, creating a new object from the current values each time.
   */
  static final class Builder extends ConnectionDetails.Builder {
    private String name;
    private String address;
    private String accountNumber;
    private String displayName;
    private String phoneNumber;
    private String connectionId;
    private String serviceType;
    private String currency;
    private Integer dataLimit;
    private Integer spendLimit;
    /**
     * The value class's primitives are held boxed here so that null means "never set", which build
     * reports as missing; a fresh Builder has unlimited == null until setUnlimited is called.
     */
    private Boolean unlimited;
    private Double balance;
    private Boolean prepaid;
    private String status;
    private Integer planId;
    private String title;
    private Boolean enabled;
    private Boolean roaming;
    private Boolean suspended;
    private InteractiveMessageDto interactiveMessage;
    private List<Account> accounts;
    private String planName;
    private String planDescription;
    private String planCode;
    private Double spend;
    private List<AddOnDto> addons;
    private SharingType sharingType;
    private Boolean dirty;
    /**
     * Leaves every field null, so all twelve required properties must be set before build
     * succeeds.
     */
    Builder() {
    }
    /**
     * Copies each property through source's getters, and primitive results autobox, so every
     * required field ends up non-null whenever source's getters honour the non-null rules.
     */
    Builder(ConnectionDetails source) {
      this.name = source.getName();
      this.address = source.getAddress();
      this.accountNumber = source.getAccountNumber();
      this.displayName = source.getDisplayName();
      this.phoneNumber = source.getPhoneNumber();
      this.connectionId = source.getConnectionId();
      this.serviceType = source.getServiceType();
      this.currency = source.getCurrency();
      this.dataLimit = source.getDataLimit();
      this.spendLimit = source.getSpendLimit();
      // Autoboxing turns the primitive getter result into a Boolean that is never null.
      this.unlimited = source.isUnlimited();
      this.balance = source.getBalance();
      this.prepaid = source.isPrepaid();
      this.status = source.getStatus();
      this.planId = source.getPlanId();
      this.title = source.getTitle();
      this.enabled = source.isEnabled();
      this.roaming = source.isRoaming();
      this.suspended = source.isSuspended();
      this.interactiveMessage = source.getInteractiveMessage();
      this.accounts = source.getAccounts();
      this.planName = source.getPlanName();
      this.planDescription = source.getPlanDescription();
      this.planCode = source.getPlanCode();
      this.spend = source.getSpend();
      this.addons = source.getAddons();
      this.sharingType = source.getSharingType();
      this.dirty = source.isDirty();
    }
    /**
     * Optional setters store the argument as given, including null, which clears a previously set
     * value.
     */
    @Override
    public ConnectionDetails.Builder setName(String name) {
      this.name = name;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setAddress(String address) {
      this.address = address;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setAccountNumber(String accountNumber) {
      this.accountNumber = accountNumber;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setDisplayName(String displayName) {
      this.displayName = displayName;
      return this;
    }
    /**
     * Rejects null at once rather than at build, so the exception points at this setter call; the
     * Builder keeps its previous phoneNumber when this throws.
     */
    @Override
    public ConnectionDetails.Builder setPhoneNumber(String phoneNumber) {
      if (phoneNumber == null) {
        throw new NullPointerException("Null phoneNumber");
      }
      this.phoneNumber = phoneNumber;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setConnectionId(String connectionId) {
      if (connectionId == null) {
        throw new NullPointerException("Null connectionId");
      }
      this.connectionId = connectionId;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setServiceType(String serviceType) {
      this.serviceType = serviceType;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setCurrency(String currency) {
      this.currency = currency;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setDataLimit(Integer dataLimit) {
      this.dataLimit = dataLimit;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setSpendLimit(Integer spendLimit) {
      this.spendLimit = spendLimit;
      return this;
    }
    /**
     * Takes a primitive, so once this is called the boxed field can no longer be null, and no
     * setter can unset it again.
     */
    @Override
    public ConnectionDetails.Builder setUnlimited(boolean unlimited) {
      this.unlimited = unlimited;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setBalance(double balance) {
      this.balance = balance;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setPrepaid(boolean prepaid) {
      this.prepaid = prepaid;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setStatus(String status) {
      this.status = status;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setPlanId(Integer planId) {
      this.planId = planId;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setTitle(String title) {
      this.title = title;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setRoaming(boolean roaming) {
      this.roaming = roaming;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setSuspended(boolean suspended) {
      this.suspended = suspended;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setInteractiveMessage(InteractiveMessageDto interactiveMessage) {
      this.interactiveMessage = interactiveMessage;
      return this;
    }
    /**
     * Like setPhoneNumber, rejects null at once; the list is stored by reference and passed to the
     * built object as is.
     */
    @Override
    public ConnectionDetails.Builder setAccounts(List<Account> accounts) {
      if (accounts == null) {
        throw new NullPointerException("Null accounts");
      }
      this.accounts = accounts;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setPlanName(String planName) {
      this.planName = planName;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setPlanDescription(String planDescription) {
      this.planDescription = planDescription;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setPlanCode(String planCode) {
      this.planCode = planCode;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setSpend(double spend) {
      this.spend = spend;
      return this;
    }
    /**
     * Accepts null, unlike setAccounts, because addons is optional.
     */
    @Override
    public ConnectionDetails.Builder setAddons(List<AddOnDto> addons) {
      this.addons = addons;
      return this;
    }
    @Override
    public ConnectionDetails.Builder setSharingType(SharingType sharingType) {
      if (sharingType == null) {
        throw new NullPointerException("Null sharingType");
      }
      this.sharingType = sharingType;
      return this;
    }
    /**
     * setDirty likewise sets dirty to a non-null value; a copied Builder keeps source's dirty flag
     * unless this is called.
     */
    @Override
    public ConnectionDetails.Builder setDirty(boolean dirty) {
      this.dirty = dirty;
      return this;
    }
    /**
     * Collects the name of every missing required property rather than failing on the first, then
     * throws IllegalStateException listing them all. A fresh Builder with only setPhoneNumber and
     * setConnectionId called throws "Missing required properties: unlimited balance prepaid
     * enabled roaming suspended accounts spend sharingType dirty".
     */
    @Override
    public ConnectionDetails build() {
      // Each missing name is appended with a leading space, so the message is "Missing required
      // properties:" followed by space-separated names such as " spend dirty".
      String missing = "";
      if (this.phoneNumber == null) {
        missing += " phoneNumber";
      }
      if (this.connectionId == null) {
        missing += " connectionId";
      }
      // Boxed primitives count as missing only if their setter was never called; false and 0.0 are
      // valid values.
      if (this.unlimited == null) {
        missing += " unlimited";
      }
      if (this.balance == null) {
        missing += " balance";
      }
      if (this.prepaid == null) {
        missing += " prepaid";
      }
      if (this.enabled == null) {
        missing += " enabled";
      }
      if (this.roaming == null) {
        missing += " roaming";
      }
      if (this.suspended == null) {
        missing += " suspended";
      }
      if (this.accounts == null) {
        missing += " accounts";
      }
      if (this.spend == null) {
        missing += " spend";
      }
      if (this.sharingType == null) {
        missing += " sharingType";
      }
      if (this.dirty == null) {
        missing += " dirty";
      }
      // Only an empty string means nothing is missing. This check must come before construction,
      // because the boxed Boolean and Double fields are unboxed in the call below, and a null
      // there would throw NullPointerException instead.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the field declaration order; swapping two same-typed arguments such as
      // name and address would still compile but would silently mix up the properties.
      return new AutoValue_ConnectionDetails(
          this.name,
          this.address,
          this.accountNumber,
          this.displayName,
          this.phoneNumber,
          this.connectionId,
          this.serviceType,
          this.currency,
          this.dataLimit,
          this.spendLimit,
          this.unlimited,
          this.balance,
          this.prepaid,
          this.status,
          this.planId,
          this.title,
          this.enabled,
          this.roaming,
          this.suspended,
          this.interactiveMessage,
          this.accounts,
          this.planName,
          this.planDescription,
          this.planCode,
          this.spend,
          this.addons,
          this.sharingType,
          this.dirty);
    }
  }

}
