/*
 * Holds thirteen required values of a call-to-action alert, and each must be non-null. An instance
 * comes either from the constructor or from the nested Builder, whose build() checks that every
 * property was set and then passes the values to AutoValue_CtaAlertDTO. The accessors return the
 * stored values. equals and hashCode both walk the properties in declaration order. equals reads
 * the other object only through the CtaAlertDTO accessors, so the comparison does not depend on
 * the other object's concrete class.
 */
package nz.co.quanelin.twodegrees.models.dto;

/**
 * Immutable value class for CtaAlertDTO. Properties not marked @Nullable are checked for null
 * here; equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_CtaAlertDTO extends CtaAlertDTO {

  /**
   * Boxed Boolean and Integer fields are never null once the constructor returns, so the accessors
   * never yield null and equals and hashCode can call methods on them directly.
   */
  private final Boolean enabled;
  private final String header;
  private final String body;
  private final String type;
  private final String cancelMessage;
  private final Integer nextRequestTime;
  private final Integer showNextMessageTime;
  private final Boolean showOncePerDashboardLoadOnly;
  private final Boolean dontShowOnPullToRefresh;
  private final Boolean disableCancelOnBackgroundClick;
  private final Boolean disableCancelOnBackButtonClick;
  private final String actionName;
  private final CtaLinkDTO ctaLinks;

  /**
   * The checks run in parameter order and stop at the first null. If header and body are both
   * null, the message is "Null header" and body is never looked at. Callers outside the package
   * reach this only through a subclass or the Builder.
   */
  $AutoValue_CtaAlertDTO(
      Boolean enabled,
      String header,
      String body,
      String type,
      String cancelMessage,
      Integer nextRequestTime,
      Integer showNextMessageTime,
      Boolean showOncePerDashboardLoadOnly,
      Boolean dontShowOnPullToRefresh,
      Boolean disableCancelOnBackgroundClick,
      Boolean disableCancelOnBackButtonClick,
      String actionName,
      CtaLinkDTO ctaLinks) {
    if (enabled == null) {
      throw new NullPointerException("Null enabled");
    }
    this.enabled = enabled;
    if (header == null) {
      throw new NullPointerException("Null header");
    }
    this.header = header;
    if (body == null) {
      throw new NullPointerException("Null body");
    }
    this.body = body;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (cancelMessage == null) {
      throw new NullPointerException("Null cancelMessage");
    }
    this.cancelMessage = cancelMessage;
    if (nextRequestTime == null) {
      throw new NullPointerException("Null nextRequestTime");
    }
    this.nextRequestTime = nextRequestTime;
    if (showNextMessageTime == null) {
      throw new NullPointerException("Null showNextMessageTime");
    }
    this.showNextMessageTime = showNextMessageTime;
    if (showOncePerDashboardLoadOnly == null) {
      throw new NullPointerException("Null showOncePerDashboardLoadOnly");
    }
    this.showOncePerDashboardLoadOnly = showOncePerDashboardLoadOnly;
    if (dontShowOnPullToRefresh == null) {
      throw new NullPointerException("Null dontShowOnPullToRefresh");
    }
    this.dontShowOnPullToRefresh = dontShowOnPullToRefresh;
    if (disableCancelOnBackgroundClick == null) {
      throw new NullPointerException("Null disableCancelOnBackgroundClick");
    }
    this.disableCancelOnBackgroundClick = disableCancelOnBackgroundClick;
    if (disableCancelOnBackButtonClick == null) {
      throw new NullPointerException("Null disableCancelOnBackButtonClick");
    }
    this.disableCancelOnBackButtonClick = disableCancelOnBackButtonClick;
    if (actionName == null) {
      throw new NullPointerException("Null actionName");
    }
    this.actionName = actionName;
    if (ctaLinks == null) {
      throw new NullPointerException("Null ctaLinks");
    }
    this.ctaLinks = ctaLinks;
  }

  /**
   * Each accessor returns the reference held in the field, so a CtaLinkDTO from ctaLinks() is the
   * same object that was passed in.
   */
  @Override
  public Boolean enabled() {
    return enabled;
  }

  @Override
  public String header() {
    return header;
  }

  @Override
  public String body() {
    return body;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String cancelMessage() {
    return cancelMessage;
  }

  @Override
  public Integer nextRequestTime() {
    return nextRequestTime;
  }

  @Override
  public Integer showNextMessageTime() {
    return showNextMessageTime;
  }

  @Override
  public Boolean showOncePerDashboardLoadOnly() {
    return showOncePerDashboardLoadOnly;
  }

  @Override
  public Boolean dontShowOnPullToRefresh() {
    return dontShowOnPullToRefresh;
  }

  @Override
  public Boolean disableCancelOnBackgroundClick() {
    return disableCancelOnBackgroundClick;
  }

  @Override
  public Boolean disableCancelOnBackButtonClick() {
    return disableCancelOnBackButtonClick;
  }

  @Override
  public String actionName() {
    return actionName;
  }

  @Override
  public CtaLinkDTO ctaLinks() {
    return ctaLinks;
  }

  @Override
  public String toString() {
    // Strings are concatenated without quotes or escaping, so a header of "a, b" prints as
    // header=a, b and looks like two entries. ctaLinks prints through its own toString.
    return "CtaAlertDTO{"
        + "enabled=" + enabled + ", "
        + "header=" + header + ", "
        + "body=" + body + ", "
        + "type=" + type + ", "
        + "cancelMessage=" + cancelMessage + ", "
        + "nextRequestTime=" + nextRequestTime + ", "
        + "showNextMessageTime=" + showNextMessageTime + ", "
        + "showOncePerDashboardLoadOnly=" + showOncePerDashboardLoadOnly + ", "
        + "dontShowOnPullToRefresh=" + dontShowOnPullToRefresh + ", "
        + "disableCancelOnBackgroundClick=" + disableCancelOnBackgroundClick + ", "
        + "disableCancelOnBackButtonClick=" + disableCancelOnBackButtonClick + ", "
        + "actionName=" + actionName + ", "
        + "ctaLinks=" + ctaLinks
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // The identity check skips the thirteen comparisons when an object is compared with itself.
    if (o == this) {
      return true;
    }
    // The test is against CtaAlertDTO, not this class, so any CtaAlertDTO whose accessors return
    // equal values counts as equal. A null argument fails instanceof and falls through to false.
    if (o instanceof CtaAlertDTO) {
      CtaAlertDTO that = (CtaAlertDTO) o;
      // The left side of each equals call is a non-null field, so it cannot throw. If that
      // object's accessor returns null, Boolean, String and Integer equals return false. The &&
      // chain stops at the first property that differs.
      return (this.enabled.equals(that.enabled()))
           && (this.header.equals(that.header()))
           && (this.body.equals(that.body()))
           && (this.type.equals(that.type()))
           && (this.cancelMessage.equals(that.cancelMessage()))
           && (this.nextRequestTime.equals(that.nextRequestTime()))
           && (this.showNextMessageTime.equals(that.showNextMessageTime()))
           && (this.showOncePerDashboardLoadOnly.equals(that.showOncePerDashboardLoadOnly()))
           && (this.dontShowOnPullToRefresh.equals(that.dontShowOnPullToRefresh()))
           && (this.disableCancelOnBackgroundClick.equals(that.disableCancelOnBackgroundClick()))
           && (this.disableCancelOnBackButtonClick.equals(that.disableCancelOnBackButtonClick()))
           && (this.actionName.equals(that.actionName()))
           && (this.ctaLinks.equals(that.ctaLinks()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, and for each property in declaration order it multiplies by 1000003
    // and then XORs in that property's hash, letting int overflow wrap. Worked start: 1 × 1000003
    // = 1000003, and with enabled = true, Boolean.TRUE.hashCode() is 1231, so h becomes 1000003 ^
    // 1231 = 1001100. Because the order matters, swapping the values of header and body usually
    // changes the result. Equal objects give equal hashes because the same properties feed both
    // methods.
    int h = 1;
    h *= 1000003;
    h ^= enabled.hashCode();
    h *= 1000003;
    h ^= header.hashCode();
    h *= 1000003;
    h ^= body.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= cancelMessage.hashCode();
    h *= 1000003;
    h ^= nextRequestTime.hashCode();
    h *= 1000003;
    h ^= showNextMessageTime.hashCode();
    h *= 1000003;
    h ^= showOncePerDashboardLoadOnly.hashCode();
    h *= 1000003;
    h ^= dontShowOnPullToRefresh.hashCode();
    h *= 1000003;
    h ^= disableCancelOnBackgroundClick.hashCode();
    h *= 1000003;
    h ^= disableCancelOnBackButtonClick.hashCode();
    h *= 1000003;
    h ^= actionName.hashCode();
    h *= 1000003;
    h ^= ctaLinks.hashCode();
    return h;
  }

  /**
   * Every builder field starts as null, meaning not set yet. Since each setter rejects null, a
   * null here can only mean the setter was never called.
   */
  static final class Builder extends CtaAlertDTO.Builder {
    private Boolean enabled;
    private String header;
    private String body;
    private String type;
    private String cancelMessage;
    private Integer nextRequestTime;
    private Integer showNextMessageTime;
    private Boolean showOncePerDashboardLoadOnly;
    private Boolean dontShowOnPullToRefresh;
    private Boolean disableCancelOnBackgroundClick;
    private Boolean disableCancelOnBackButtonClick;
    private String actionName;
    private CtaLinkDTO ctaLinks;
    Builder() {
    }
    /**
     * Each setter throws at once on null, naming the property. It stores the value and returns the
     * builder so calls can be chained. Calling a setter again overwrites the earlier value.
     */
    @Override
    public CtaAlertDTO.Builder setEnabled(Boolean enabled) {
      if (enabled == null) {
        throw new NullPointerException("Null enabled");
      }
      this.enabled = enabled;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setHeader(String header) {
      if (header == null) {
        throw new NullPointerException("Null header");
      }
      this.header = header;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setBody(String body) {
      if (body == null) {
        throw new NullPointerException("Null body");
      }
      this.body = body;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setType(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setCancelMessage(String cancelMessage) {
      if (cancelMessage == null) {
        throw new NullPointerException("Null cancelMessage");
      }
      this.cancelMessage = cancelMessage;
      return this;
    }
    /**
     * nextRequestTime and showNextMessageTime are required like the rest. Zero is accepted, and
     * only null is refused.
     */
    @Override
    public CtaAlertDTO.Builder setNextRequestTime(Integer nextRequestTime) {
      if (nextRequestTime == null) {
        throw new NullPointerException("Null nextRequestTime");
      }
      this.nextRequestTime = nextRequestTime;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setShowNextMessageTime(Integer showNextMessageTime) {
      if (showNextMessageTime == null) {
        throw new NullPointerException("Null showNextMessageTime");
      }
      this.showNextMessageTime = showNextMessageTime;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setShowOncePerDashboardLoadOnly(Boolean showOncePerDashboardLoadOnly) {
      if (showOncePerDashboardLoadOnly == null) {
        throw new NullPointerException("Null showOncePerDashboardLoadOnly");
      }
      this.showOncePerDashboardLoadOnly = showOncePerDashboardLoadOnly;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setDontShowOnPullToRefresh(Boolean dontShowOnPullToRefresh) {
      if (dontShowOnPullToRefresh == null) {
        throw new NullPointerException("Null dontShowOnPullToRefresh");
      }
      this.dontShowOnPullToRefresh = dontShowOnPullToRefresh;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setDisableCancelOnBackgroundClick(Boolean disableCancelOnBackgroundClick) {
      if (disableCancelOnBackgroundClick == null) {
        throw new NullPointerException("Null disableCancelOnBackgroundClick");
      }
      this.disableCancelOnBackgroundClick = disableCancelOnBackgroundClick;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setDisableCancelOnBackButtonClick(Boolean disableCancelOnBackButtonClick) {
      if (disableCancelOnBackButtonClick == null) {
        throw new NullPointerException("Null disableCancelOnBackButtonClick");
      }
      this.disableCancelOnBackButtonClick = disableCancelOnBackButtonClick;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setActionName(String actionName) {
      if (actionName == null) {
        throw new NullPointerException("Null actionName");
      }
      this.actionName = actionName;
      return this;
    }
    @Override
    public CtaAlertDTO.Builder setCtaLinks(CtaLinkDTO ctaLinks) {
      if (ctaLinks == null) {
        throw new NullPointerException("Null ctaLinks");
      }
      this.ctaLinks = ctaLinks;
      return this;
    }
    @Override
    public CtaAlertDTO build() {
      // Rather than failing on the first gap, build collects every unset property so that one
      // exception names them all.
      String missing = "";
      if (this.enabled == null) {
        // Each name is appended with a leading space. With everything set but type and actionName,
        // the message reads "Missing required properties: type actionName".
        missing += " enabled";
      }
      if (this.header == null) {
        missing += " header";
      }
      if (this.body == null) {
        missing += " body";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.cancelMessage == null) {
        missing += " cancelMessage";
      }
      if (this.nextRequestTime == null) {
        missing += " nextRequestTime";
      }
      if (this.showNextMessageTime == null) {
        missing += " showNextMessageTime";
      }
      if (this.showOncePerDashboardLoadOnly == null) {
        missing += " showOncePerDashboardLoadOnly";
      }
      if (this.dontShowOnPullToRefresh == null) {
        missing += " dontShowOnPullToRefresh";
      }
      if (this.disableCancelOnBackgroundClick == null) {
        missing += " disableCancelOnBackgroundClick";
      }
      if (this.disableCancelOnBackButtonClick == null) {
        missing += " disableCancelOnBackButtonClick";
      }
      if (this.actionName == null) {
        missing += " actionName";
      }
      if (this.ctaLinks == null) {
        missing += " ctaLinks";
      }
      // An empty string means all thirteen properties were set, because each check above appends
      // something whenever a field is still null.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The values go to AutoValue_CtaAlertDTO in declaration order, which must match that
      // constructor's parameter order; a swap between two same-typed neighbours such as header and
      // body would compile but store the wrong values. The builder keeps its values afterwards, so
      // it can be changed and built again.
      return new AutoValue_CtaAlertDTO(
          this.enabled,
          this.header,
          this.body,
          this.type,
          this.cancelMessage,
          this.nextRequestTime,
          this.showNextMessageTime,
          this.showOncePerDashboardLoadOnly,
          this.dontShowOnPullToRefresh,
          this.disableCancelOnBackgroundClick,
          this.disableCancelOnBackButtonClick,
          this.actionName,
          this.ctaLinks);
    }
  }

}
