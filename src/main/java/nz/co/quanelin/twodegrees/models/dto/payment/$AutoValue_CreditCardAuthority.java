/*
 * Holds one card authority as five strings fixed at construction. getId and targetMsisdn may be
 * null, while the constructor requires type, confirmFlag and channel. equals accepts any
 * CreditCardAuthority and reads the other side through its accessors. hashCode mixes the same five
 * values in the same order, so equal objects hash alike.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import androidx.annotation.Nullable;

/**
 * Immutable value class for CreditCardAuthority. Properties not marked @Nullable are checked for
 * null here; equals, hashCode and toString cover every property.
 */
abstract class $AutoValue_CreditCardAuthority extends CreditCardAuthority {

  /**
   * The id field is literally named getId, matching its accessor, and toString labels it getId as
   * well.
   */
  private final String getId;
  private final String type;
  private final String targetMsisdn;
  private final String confirmFlag;
  private final String channel;

  $AutoValue_CreditCardAuthority(
      String getId,
      String type,
      String targetMsisdn,
      String confirmFlag,
      String channel) {
    this.getId = getId;
    // The checks run in parameter order, so when several required values are null the exception
    // names the first one. For example, a null type and a null channel report "Null type".
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.targetMsisdn = targetMsisdn;
    if (confirmFlag == null) {
      throw new NullPointerException("Null confirmFlag");
    }
    this.confirmFlag = confirmFlag;
    if (channel == null) {
      throw new NullPointerException("Null channel");
    }
    this.channel = channel;
  }

  @Nullable
  @Override
  public String getId() {
    return getId;
  }

  @Override
  public String type() {
    return type;
  }

  @Nullable
  @Override
  public String targetMsisdn() {
    return targetMsisdn;
  }

  @Override
  public String confirmFlag() {
    return confirmFlag;
  }

  @Override
  public String channel() {
    return channel;
  }

  @Override
  public String toString() {
    return "CreditCardAuthority{"
        + "getId=" + getId + ", "
        + "type=" + type + ", "
        + "targetMsisdn=" + targetMsisdn + ", "
        + "confirmFlag=" + confirmFlag + ", "
        + "channel=" + channel
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreditCardAuthority) {
      CreditCardAuthority that = (CreditCardAuthority) o;
      // The three required strings are compared without a null test because the constructor
      // guarantees them. Only getId and targetMsisdn need the null-aware form.
      return ((this.getId == null ? that.getId() == null : this.getId.equals(that.getId())))
           && (this.type.equals(that.type()))
           && ((this.targetMsisdn == null ? that.targetMsisdn() == null : this.targetMsisdn.equals(that.targetMsisdn())))
           && (this.confirmFlag.equals(that.confirmFlag()))
           && (this.channel.equals(that.channel()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null getId or targetMsisdn contributes 0. The required strings are hashed directly.
    int h = 1;
    h *= 1000003;
    h ^= (getId == null) ? 0 : getId.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (targetMsisdn == null) ? 0 : targetMsisdn.hashCode();
    h *= 1000003;
    h ^= confirmFlag.hashCode();
    h *= 1000003;
    h ^= channel.hashCode();
    return h;
  }

}
