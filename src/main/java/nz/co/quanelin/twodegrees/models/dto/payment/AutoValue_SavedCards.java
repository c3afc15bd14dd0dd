package nz.co.quanelin.twodegrees.models.dto.payment;

import java.util.List;

/**
 * Immutable value class for SavedCards. Properties not marked @Nullable are checked for null here;
 * equals, hashCode and toString cover every property.
 */
final class AutoValue_SavedCards extends SavedCards {

  private final List<SavedCard> savedCards;

  AutoValue_SavedCards(
      List<SavedCard> savedCards) {
    if (savedCards == null) {
      throw new NullPointerException("Null savedCards");
    }
    this.savedCards = savedCards;
  }

  @Override
  public List<SavedCard> getSavedCards() {
    return savedCards;
  }

  @Override
  public String toString() {
    return "SavedCards{"
        + "savedCards=" + savedCards
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedCards) {
      SavedCards that = (SavedCards) o;
      return (this.savedCards.equals(that.getSavedCards()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= savedCards.hashCode();
    return h;
  }

}
