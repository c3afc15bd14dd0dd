/*
 * Immutable state value holding the saved-cards list and an error message, with equality and
 * hashing over both, so states with equal content compare equal.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;

final class AutoValue_SavedCardsPresenter_State extends SavedCardsPresenter.State {

  private final List<SavedCard> cards;

  private final String accessError;

  AutoValue_SavedCardsPresenter_State(
      List<SavedCard> cards,
      String accessError) {
    this.cards = cards;
    this.accessError = accessError;
  }

  @Override
  List<SavedCard> getCards() {
    return cards;
  }

  @Override
  String getError() {
    return accessError;
  }

  @Override
  public String toString() {
    return "State{"
        + "cards=" + cards + ", "
        + "accessError=" + accessError
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedCardsPresenter.State) {
      SavedCardsPresenter.State that = (SavedCardsPresenter.State) o;
      // Reads the other side through its getters, so any State with equal cards and error matches;
      // a null field matches only null.
      return (this.cards == null ? that.getCards() == null : this.cards.equals(that.getCards()))
           && (this.accessError == null ? that.getError() == null : this.accessError.equals(that.getError()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, with null adding 0;
    // with both fields null the result is 1000003 squared, wrapped to int.
    int h = 1;
    h *= 1000003;
    h ^= (cards == null) ? 0 : cards.hashCode();
    h *= 1000003;
    h ^= (accessError == null) ? 0 : accessError.hashCode();
    return h;
  }

}
