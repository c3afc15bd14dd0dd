/*
 * Immutable holder for used and shared amounts plus a sharing-details list that may be null;
 * nothing is validated at construction.
 */
package nz.co.quanelin.twodegrees.models.usage;

import java.util.List;

final class AutoValue_UsageMonth_Usage extends UsageMonth.Usage {

  private final float used;

  private final float shared;

  private final List<UsageMonth.SharingDetails> sharingDetails;

  AutoValue_UsageMonth_Usage(
      float used,
      float shared,
      List<UsageMonth.SharingDetails> sharingDetails) {
    this.used = used;
    this.shared = shared;
    // The list is stored by reference, not copied, so its later contents are what getters, equals
    // and hashCode see.
    this.sharingDetails = sharingDetails;
  }

  @Override
  public float getUsed() {
    return used;
  }

  @Override
  public float getShared() {
    return shared;
  }

  @Override
  public List<UsageMonth.SharingDetails> getSharingDetails() {
    return sharingDetails;
  }

  @Override
  public String toString() {
    return "Usage{"
        + "used=" + used + ", "
        + "shared=" + shared + ", "
        + "sharingDetails=" + sharingDetails
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageMonth.Usage) {
      UsageMonth.Usage that = (UsageMonth.Usage) o;
      // Equality covers only these three values; the lazily cached msisdn list in UsageMonth.Usage
      // is transient state and takes no part.
      return (Float.floatToIntBits(this.used) == Float.floatToIntBits(that.getUsed()))
           && (Float.floatToIntBits(this.shared) == Float.floatToIntBits(that.getShared()))
           && ((this.sharingDetails == null) ? (that.getSharingDetails() == null) : this.sharingDetails.equals(that.getSharingDetails()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in the same order equals compares them, and a null list contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(used);
    h *= 1000003;
    h ^= Float.floatToIntBits(shared);
    h *= 1000003;
    h ^= (sharingDetails == null) ? 0 : sharingDetails.hashCode();
    return h;
  }

}
