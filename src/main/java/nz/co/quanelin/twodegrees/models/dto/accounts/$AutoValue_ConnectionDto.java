/*
 * Holds one account connection as an immutable value object and provides a Builder to assemble
 * one. Callers set properties on the Builder, and build() checks that the required ones are
 * present before handing every value to the AutoValue_ConnectionDto constructor. That constructor
 * chain ends in the constructor here, which rejects a null id or msisdn and stores everything else
 * as given. Accessors return the stored values, while equals, hashCode and toString are derived
 * from all 29 properties. Only id, msisdn and the seven flags are required by build(); the
 * remaining properties may be left null.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.math.BigDecimal;
import java.util.List;

import nz.co.quanelin.twodegrees.models.InteractiveMessageDto;

/**
 * Implements the abstract ConnectionDto accessors with final fields, so an instance never changes
 * after construction, apart from mutable objects it references.
 */
abstract class $AutoValue_ConnectionDto extends ConnectionDto {

  /**
   * Only id and msisdn are guaranteed non-null, because the constructor checks them; equals and
   * hashCode rely on this and call their methods without null guards.
   */
  private final String id;
  private final String msisdn;
  private final String firstName;
  private final String lastName;
  private final PlanDto plan;
  private final String connectionType;
  private final String paymentType;
  /**
   * Boxed, so a third state is possible: null means the value was never supplied, which is
   * distinct from false.
   */
  private final Boolean planDataFirst;
  private final InteractiveMessageDto interactiveMessage;
  private final String message;
  private final String sharing;
  private final Double currentSpend;
  private final Integer spendLimit;
  private final Integer spendLimitMinimum;
  private final Integer spendLimitRecommendedMinimum;
  private final String spendLimitMessage;
  private final Double balance;
  private final BalancesDto balances;
  private final BalanceInformationContentDto balanceInformationContent;
  /**
   * Holds whatever list reference was passed in, so the caller and this object share one list.
   */
  private final List<AddOnDto> addOns;
  private final SharingsDto sharings;
  /**
   * BigDecimal keeps scale, which matters in equals: 5.0 and 5.00 compare as different.
   */
  private final BigDecimal maxSharableDataMB;
  /**
   * These seven flags are primitives, so they cannot be null here; the Builder enforces that each
   * was set before construction.
   */
  private final boolean isPoolMember;
  private final boolean canChangeToPostPay;
  private final boolean canChangePlan;
  private final boolean canAddConnection;
  private final boolean canViewAccountNumber;
  private final boolean hasBusinessRoaming;
  private final boolean hasNewConsumerRoamingExperience;

  /**
   * Package-private, so instances come from the Builder through its AutoValue_ConnectionDto
   * subclass. Parameter order must match the argument order in Builder.build().
   */
  $AutoValue_ConnectionDto(
      String id,
      String msisdn,
      String firstName,
      String lastName,
      PlanDto plan,
      String connectionType,
      String paymentType,
      Boolean planDataFirst,
      InteractiveMessageDto interactiveMessage,
      String message,
      String sharing,
      Double currentSpend,
      Integer spendLimit,
      Integer spendLimitMinimum,
      Integer spendLimitRecommendedMinimum,
      String spendLimitMessage,
      Double balance,
      BalancesDto balances,
      BalanceInformationContentDto balanceInformationContent,
      List<AddOnDto> addOns,
      SharingsDto sharings,
      BigDecimal maxSharableDataMB,
      boolean isPoolMember,
      boolean canChangeToPostPay,
      boolean canChangePlan,
      boolean canAddConnection,
      boolean canViewAccountNumber,
      boolean hasBusinessRoaming,
      boolean hasNewConsumerRoamingExperience) {
    // The check runs before assignment, so a null id or msisdn throws NullPointerException and no
    // object is created.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (msisdn == null) {
      throw new NullPointerException("Null msisdn");
    }
    this.msisdn = msisdn;
    // Every property from here on is stored without a null check; a null value flows through to
    // the getters, equals and hashCode.
    this.firstName = firstName;
    this.lastName = lastName;
    this.plan = plan;
    this.connectionType = connectionType;
    this.paymentType = paymentType;
    this.planDataFirst = planDataFirst;
    this.interactiveMessage = interactiveMessage;
    this.message = message;
    this.sharing = sharing;
    this.currentSpend = currentSpend;
    this.spendLimit = spendLimit;
    this.spendLimitMinimum = spendLimitMinimum;
    this.spendLimitRecommendedMinimum = spendLimitRecommendedMinimum;
    this.spendLimitMessage = spendLimitMessage;
    this.balance = balance;
    this.balances = balances;
    this.balanceInformationContent = balanceInformationContent;
    // Assigned directly with no defensive copy, so later changes to the caller's list show up in
    // getAddons(), equals and hashCode.
    this.addOns = addOns;
    this.sharings = sharings;
    this.maxSharableDataMB = maxSharableDataMB;
    this.isPoolMember = isPoolMember;
    this.canChangeToPostPay = canChangeToPostPay;
    this.canChangePlan = canChangePlan;
    this.canAddConnection = canAddConnection;
    this.canViewAccountNumber = canViewAccountNumber;
    this.hasBusinessRoaming = hasBusinessRoaming;
    this.hasNewConsumerRoamingExperience = hasNewConsumerRoamingExperience;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getMsisdn() {
    return msisdn;
  }

  /**
   * Accessor names differ from field names (given/family name versus firstName/lastName); toString
   * prints the field names, not these accessor names.
   */
  @Override
  public String getGivenName() {
    return firstName;
  }

  @Override
  public String getFamilyName() {
    return lastName;
  }

  @Override
  public PlanDto getPlan() {
    return plan;
  }

  @Override
  public String getPaymentType() {
    return paymentType;
  }

  @Override
  public String getConnectionType() {
    return connectionType;
  }

  /**
   * Returns the boxed value, which may be null; a caller that unboxes it into a boolean gets a
   * NullPointerException when it was never set.
   */
  @Override
  public Boolean isConsumePlanDataFirst() {
    return planDataFirst;
  }

  @Override
  public InteractiveMessageDto getInteractiveMessage() {
    return interactiveMessage;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getSharing() {
    return sharing;
  }

  @Override
  public Double getCurrentSpend() {
    return currentSpend;
  }

  @Override
  public Integer getSpendLimit() {
    return spendLimit;
  }

  @Override
  public Integer getSpendLimitMinimum() {
    return spendLimitMinimum;
  }

  @Override
  public Integer getSpendLimitRecommendedMinimum() {
    return spendLimitRecommendedMinimum;
  }

  @Override
  public String getSpendLimitMessage() {
    return spendLimitMessage;
  }

  @Override
  public Double getBalance() {
    return balance;
  }

  @Override
  public BalancesDto getBalances() {
    return balances;
  }

  @Override
  public BalanceInformationContentDto getBalanceInformationContent() {
    return balanceInformationContent;
  }

  @Override
  public List<AddOnDto> getAddons() {
    return addOns;
  }

  @Override
  public SharingsDto getSharings() {
    return sharings;
  }

  /**
   * Backed by the maxSharableDataMB field; the accessor name and the field name differ.
   */
  @Override
  public BigDecimal getSharingsMaxShareableData() {
    return maxSharableDataMB;
  }

  @Override
  public boolean isPoolMember() {
    return isPoolMember;
  }

  /**
   * Backed by canChangeToPostPay; the Builder's matching setter is setCanChangePlanToPostPay.
   */
  @Override
  public boolean canChangePlanToPostPay() {
    return canChangeToPostPay;
  }

  @Override
  public boolean canChangePlan() {
    return canChangePlan;
  }

  @Override
  public boolean canAddConnection() {
    return canAddConnection;
  }

  @Override
  public boolean canViewAccountNumber() {
    return canViewAccountNumber;
  }

  @Override
  public boolean isBusinessRoaming() {
    return hasBusinessRoaming;
  }

  @Override
  public boolean isNewConsumerRoamingExperience() {
    return hasNewConsumerRoamingExperience;
  }

  /**
   * Concatenates every field using its field name; null values print as the text "null", and
   * nested DTOs use their own toString.
   */
  @Override
  public String toString() {
    return "ConnectionDto{"
        + "id=" + id + ", "
        + "msisdn=" + msisdn + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "plan=" + plan + ", "
        + "connectionType=" + connectionType + ", "
        + "paymentType=" + paymentType + ", "
        + "planDataFirst=" + planDataFirst + ", "
        + "interactiveMessage=" + interactiveMessage + ", "
        + "message=" + message + ", "
        + "sharing=" + sharing + ", "
        + "currentSpend=" + currentSpend + ", "
        + "spendLimit=" + spendLimit + ", "
        + "spendLimitMinimum=" + spendLimitMinimum + ", "
        + "spendLimitRecommendedMinimum=" + spendLimitRecommendedMinimum + ", "
        + "spendLimitMessage=" + spendLimitMessage + ", "
        + "balance=" + balance + ", "
        + "balances=" + balances + ", "
        + "balanceInformationContent=" + balanceInformationContent + ", "
        + "addOns=" + addOns + ", "
        + "sharings=" + sharings + ", "
        + "maxSharableDataMB=" + maxSharableDataMB + ", "
        + "isPoolMember=" + isPoolMember + ", "
        + "canChangeToPostPay=" + canChangeToPostPay + ", "
        + "canChangePlan=" + canChangePlan + ", "
        + "canAddConnection=" + canAddConnection + ", "
        + "canViewAccountNumber=" + canViewAccountNumber + ", "
        + "hasBusinessRoaming=" + hasBusinessRoaming + ", "
        + "hasNewConsumerRoamingExperience=" + hasNewConsumerRoamingExperience
        + "}";
  }

  /**
   * Compares through the other object's accessors rather than its fields, so any ConnectionDto
   * implementation with equal values counts as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test is false for null, so equals(null) falls through and returns false
    // without dereferencing anything.
    if (o instanceof ConnectionDto) {
      ConnectionDto that = (ConnectionDto) o;
      // id and msisdn are compared directly because they can't be null. The nullable fields match
      // when both are null or equals agrees. For the Double fields, Double.equals treats NaN as
      // equal to NaN and 0.0 as unequal to -0.0. The boolean flags use ==. The && chain stops at
      // the first difference.
      return (this.id.equals(that.getId()))
           && (this.msisdn.equals(that.getMsisdn()))
           && (this.firstName == null ? that.getGivenName() == null : this.firstName.equals(that.getGivenName()))
           && (this.lastName == null ? that.getFamilyName() == null : this.lastName.equals(that.getFamilyName()))
           && (this.plan == null ? that.getPlan() == null : this.plan.equals(that.getPlan()))
           && (this.connectionType == null ? that.getConnectionType() == null : this.connectionType.equals(that.getConnectionType()))
           && (this.paymentType == null ? that.getPaymentType() == null : this.paymentType.equals(that.getPaymentType()))
           && (this.planDataFirst == null ? that.isConsumePlanDataFirst() == null : this.planDataFirst.equals(that.isConsumePlanDataFirst()))
           && (this.interactiveMessage == null ? that.getInteractiveMessage() == null : this.interactiveMessage.equals(that.getInteractiveMessage()))
           && (this.message == null ? that.getMessage() == null : this.message.equals(that.getMessage()))
           && (this.sharing == null ? that.getSharing() == null : this.sharing.equals(that.getSharing()))
           && (this.currentSpend == null ? that.getCurrentSpend() == null : this.currentSpend.equals(that.getCurrentSpend()))
           && (this.spendLimit == null ? that.getSpendLimit() == null : this.spendLimit.equals(that.getSpendLimit()))
           && (this.spendLimitMinimum == null ? that.getSpendLimitMinimum() == null : this.spendLimitMinimum.equals(that.getSpendLimitMinimum()))
           && (this.spendLimitRecommendedMinimum == null ? that.getSpendLimitRecommendedMinimum() == null : this.spendLimitRecommendedMinimum.equals(that.getSpendLimitRecommendedMinimum()))
           && (this.spendLimitMessage == null ? that.getSpendLimitMessage() == null : this.spendLimitMessage.equals(that.getSpendLimitMessage()))
           && (this.balance == null ? that.getBalance() == null : this.balance.equals(that.getBalance()))
           && (this.balances == null ? that.getBalances() == null : this.balances.equals(that.getBalances()))
           && (this.balanceInformationContent == null ? that.getBalanceInformationContent() == null : this.balanceInformationContent.equals(that.getBalanceInformationContent()))
           && (this.addOns == null ? that.getAddons() == null : this.addOns.equals(that.getAddons()))
           && (this.sharings == null ? that.getSharings() == null : this.sharings.equals(that.getSharings()))
           && (this.maxSharableDataMB == null ? that.getSharingsMaxShareableData() == null : this.maxSharableDataMB.equals(that.getSharingsMaxShareableData()))
           && (this.isPoolMember == that.isPoolMember())
           && (this.canChangeToPostPay == that.canChangePlanToPostPay())
           && (this.canChangePlan == that.canChangePlan())
           && (this.canAddConnection == that.canAddConnection())
           && (this.canViewAccountNumber == that.canViewAccountNumber())
           && (this.hasBusinessRoaming == that.isBusinessRoaming())
           && (this.hasNewConsumerRoamingExperience == that.isNewConsumerRoamingExperience());
    }
    // Reached only for objects that are not ConnectionDto instances.
    return false;
  }

  /**
   * Mixes all fields in the same order equals checks them, so equal objects always get equal
   * hashes; int overflow wraps silently and is harmless.
   */
  @Override
  public int hashCode() {
    // Starting at 1, each step multiplies by 1000003 and then XORs in one field's hash. For
    // example, the first step gives 1 × 1000003 = 1000003, which is then XORed with id.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.msisdn.hashCode();
    h *= 1000003;
    // A null field contributes 0, which keeps the hash consistent with equals, where two nulls
    // count as equal.
    h ^= (firstName == null) ? 0 : this.firstName.hashCode();
    h *= 1000003;
    h ^= (lastName == null) ? 0 : this.lastName.hashCode();
    h *= 1000003;
    h ^= (plan == null) ? 0 : this.plan.hashCode();
    h *= 1000003;
    h ^= (connectionType == null) ? 0 : this.connectionType.hashCode();
    h *= 1000003;
    h ^= (paymentType == null) ? 0 : this.paymentType.hashCode();
    h *= 1000003;
    h ^= (planDataFirst == null) ? 0 : this.planDataFirst.hashCode();
    h *= 1000003;
    h ^= (interactiveMessage == null) ? 0 : this.interactiveMessage.hashCode();
    h *= 1000003;
    h ^= (message == null) ? 0 : this.message.hashCode();
    h *= 1000003;
    h ^= (sharing == null) ? 0 : this.sharing.hashCode();
    h *= 1000003;
    h ^= (currentSpend == null) ? 0 : this.currentSpend.hashCode();
    h *= 1000003;
    h ^= (spendLimit == null) ? 0 : this.spendLimit.hashCode();
    h *= 1000003;
    h ^= (spendLimitMinimum == null) ? 0 : this.spendLimitMinimum.hashCode();
    h *= 1000003;
    h ^= (spendLimitRecommendedMinimum == null) ? 0 : this.spendLimitRecommendedMinimum.hashCode();
    h *= 1000003;
    h ^= (spendLimitMessage == null) ? 0 : this.spendLimitMessage.hashCode();
    h *= 1000003;
    h ^= (balance == null) ? 0 : this.balance.hashCode();
    h *= 1000003;
    h ^= (balances == null) ? 0 : this.balances.hashCode();
    h *= 1000003;
    h ^= (balanceInformationContent == null) ? 0 : this.balanceInformationContent.hashCode();
    h *= 1000003;
    h ^= (addOns == null) ? 0 : this.addOns.hashCode();
    h *= 1000003;
    h ^= (sharings == null) ? 0 : this.sharings.hashCode();
    h *= 1000003;
    h ^= (maxSharableDataMB == null) ? 0 : this.maxSharableDataMB.hashCode();
    h *= 1000003;
    // 1231 for true and 1237 for false are the values Boolean.hashCode uses, so each flag
    // contributes the same amount a boxed Boolean would.
    h ^= isPoolMember ? 1231 : 1237;
    h *= 1000003;
    h ^= canChangeToPostPay ? 1231 : 1237;
    h *= 1000003;
    h ^= canChangePlan ? 1231 : 1237;
    h *= 1000003;
    h ^= canAddConnection ? 1231 : 1237;
    h *= 1000003;
    h ^= canViewAccountNumber ? 1231 : 1237;
    h *= 1000003;
    h ^= hasBusinessRoaming ? 1231 : 1237;
    h *= 1000003;
    h ^= hasNewConsumerRoamingExperience ? 1231 : 1237;
    // With 29 fields the loop-free chain performs 29 multiply-XOR rounds.
    return h;
  }

  /**
   * Mutable and not thread-safe; every setter returns this so calls can be chained, and build()
   * can be called repeatedly on the same state.
   */
  static final class Builder extends ConnectionDto.Builder {
    private String id;
    private String msisdn;
    private String firstName;
    private String lastName;
    private PlanDto plan;
    private String connectionType;
    private String paymentType;
    private Boolean planDataFirst;
    private InteractiveMessageDto interactiveMessage;
    private String message;
    private String sharing;
    private Double currentSpend;
    private Integer spendLimit;
    private Integer spendLimitMinimum;
    private Integer spendLimitRecommendedMinimum;
    private String spendLimitMessage;
    private Double balance;
    private BalancesDto balances;
    private BalanceInformationContentDto balanceInformationContent;
    private List<AddOnDto> addOns;
    private SharingsDto sharings;
    private BigDecimal maxSharableDataMB;
    /**
     * The flags are boxed here, unlike in the value class, so null can mark "never set" and
     * build() can report it.
     */
    private Boolean isPoolMember;
    private Boolean canChangeToPostPay;
    private Boolean canChangePlan;
    private Boolean canAddConnection;
    private Boolean canViewAccountNumber;
    private Boolean hasBusinessRoaming;
    private Boolean hasNewConsumerRoamingExperience;
    /**
     * Every property starts as null, so each required one must be set explicitly before build()
     * succeeds.
     */
    Builder() {
    }
    /**
     * Rejects null at set time, so a null id fails here rather than later in build().
     */
    @Override
    public ConnectionDto.Builder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public ConnectionDto.Builder setMsisdn(String msisdn) {
      if (msisdn == null) {
        throw new NullPointerException("Null msisdn");
      }
      this.msisdn = msisdn;
      return this;
    }
    /**
     * Accepts null; like the other optional setters it simply overwrites any earlier value.
     */
    @Override
    public ConnectionDto.Builder setGivenName(String firstName) {
      this.firstName = firstName;
      return this;
    }
    @Override
    public ConnectionDto.Builder setFamilyName(String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public ConnectionDto.Builder setPlan(PlanDto plan) {
      this.plan = plan;
      return this;
    }
    @Override
    public ConnectionDto.Builder setConnectionType(String connectionType) {
      this.connectionType = connectionType;
      return this;
    }
    @Override
    public ConnectionDto.Builder setPaymentType(String paymentType) {
      this.paymentType = paymentType;
      return this;
    }
    @Override
    public ConnectionDto.Builder setConsumePlanDataFirst(Boolean planDataFirst) {
      this.planDataFirst = planDataFirst;
      return this;
    }
    @Override
    public ConnectionDto.Builder setInteractiveMessage(InteractiveMessageDto interactiveMessage) {
      this.interactiveMessage = interactiveMessage;
      return this;
    }
    @Override
    public ConnectionDto.Builder setMessage(String message) {
      this.message = message;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSharing(String sharing) {
      this.sharing = sharing;
      return this;
    }
    @Override
    public ConnectionDto.Builder setCurrentSpend(Double currentSpend) {
      this.currentSpend = currentSpend;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSpendLimit(Integer spendLimit) {
      this.spendLimit = spendLimit;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSpendLimitMinimum(Integer spendLimitMinimum) {
      this.spendLimitMinimum = spendLimitMinimum;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSpendLimitRecommendedMinimum(Integer spendLimitRecommendedMinimum) {
      this.spendLimitRecommendedMinimum = spendLimitRecommendedMinimum;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSpendLimitMessage(String spendLimitMessage) {
      this.spendLimitMessage = spendLimitMessage;
      return this;
    }
    @Override
    public ConnectionDto.Builder setBalance(Double balance) {
      this.balance = balance;
      return this;
    }
    @Override
    public ConnectionDto.Builder setBalances(BalancesDto balances) {
      this.balances = balances;
      return this;
    }
    @Override
    public ConnectionDto.Builder setBalanceInformationContent(BalanceInformationContentDto balanceInformationContent) {
      this.balanceInformationContent = balanceInformationContent;
      return this;
    }
    /**
     * Stores the list reference itself, which the built object then shares.
     */
    @Override
    public ConnectionDto.Builder setAddons(List<AddOnDto> addOns) {
      this.addOns = addOns;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSharings(SharingsDto sharings) {
      this.sharings = sharings;
      return this;
    }
    @Override
    public ConnectionDto.Builder setSharingsMaxShareableData(BigDecimal maxSharableDataMB) {
      this.maxSharableDataMB = maxSharableDataMB;
      return this;
    }
    /**
     * The primitive parameter is autoboxed, so once any flag setter is called, that flag counts as
     * present even if the value is false.
     */
    @Override
    public ConnectionDto.Builder setPoolMember(boolean isPoolMember) {
      this.isPoolMember = isPoolMember;
      return this;
    }
    @Override
    public ConnectionDto.Builder setCanChangePlanToPostPay(boolean canChangeToPostPay) {
      this.canChangeToPostPay = canChangeToPostPay;
      return this;
    }
    @Override
    public ConnectionDto.Builder setCanChangePlan(boolean canChangePlan) {
      this.canChangePlan = canChangePlan;
      return this;
    }
    @Override
    public ConnectionDto.Builder setCanAddConnection(boolean canAddConnection) {
      this.canAddConnection = canAddConnection;
      return this;
    }
    @Override
    public ConnectionDto.Builder setCanViewAccountNumber(boolean canViewAccountNumber) {
      this.canViewAccountNumber = canViewAccountNumber;
      return this;
    }
    @Override
    public ConnectionDto.Builder setBusinessRoaming(boolean hasBusinessRoaming) {
      this.hasBusinessRoaming = hasBusinessRoaming;
      return this;
    }
    @Override
    public ConnectionDto.Builder setNewConsumerRoamingExperience(boolean hasNewConsumerRoamingExperience) {
      this.hasNewConsumerRoamingExperience = hasNewConsumerRoamingExperience;
      return this;
    }
    /**
     * Validates first, then constructs. The Boolean flags are unboxed when passed to the
     * constructor, which is only reached after each flag has been checked non-null.
     */
    @Override
    public ConnectionDto build() {
      // Collects the name of every absent required property so that one exception reports them
      // all, not just the first.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.msisdn == null) {
        missing += " msisdn";
      }
      if (this.isPoolMember == null) {
        missing += " isPoolMember";
      }
      if (this.canChangeToPostPay == null) {
        missing += " canChangeToPostPay";
      }
      if (this.canChangePlan == null) {
        missing += " canChangePlan";
      }
      if (this.canAddConnection == null) {
        missing += " canAddConnection";
      }
      if (this.canViewAccountNumber == null) {
        missing += " canViewAccountNumber";
      }
      if (this.hasBusinessRoaming == null) {
        missing += " hasBusinessRoaming";
      }
      if (this.hasNewConsumerRoamingExperience == null) {
        missing += " hasNewConsumerRoamingExperience";
      }
      // For example, if id and isPoolMember were never set, missing is " id isPoolMember" and the
      // message reads "Missing required properties: id isPoolMember".
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must line up with the constructor's parameter list, because many
      // neighbouring parameters share a type and a swap would still compile.
      return new AutoValue_ConnectionDto(
          this.id,
          this.msisdn,
          this.firstName,
          this.lastName,
          this.plan,
          this.connectionType,
          this.paymentType,
          this.planDataFirst,
          this.interactiveMessage,
          this.message,
          this.sharing,
          this.currentSpend,
          this.spendLimit,
          this.spendLimitMinimum,
          this.spendLimitRecommendedMinimum,
          this.spendLimitMessage,
          this.balance,
          this.balances,
          this.balanceInformationContent,
          this.addOns,
          this.sharings,
          this.maxSharableDataMB,
          this.isPoolMember,
          this.canChangeToPostPay,
          this.canChangePlan,
          this.canAddConnection,
          this.canViewAccountNumber,
          this.hasBusinessRoaming,
          this.hasNewConsumerRoamingExperience);
    }
  }

}
