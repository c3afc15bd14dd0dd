/*
 * Holds the three State values immutably and supplies value equality, hashing, a readable toString
 * and a builder. The builder starts empty or is copied from an existing State via toBuilder. The
 * presenter changes a copy and builds a new State each time, never altering one in place.
 */
package nz.co.quanelin.twodegrees.ui.settings.autopay;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.ui.settings.autopay.AutoPayPresenter.State;

final class AutoValue_AutoPayPresenter_State extends State {

  private final List<SavedCard> savedCards;

  private final String newCardId;

  private final boolean userIsPermitted;

  private AutoValue_AutoPayPresenter_State(
      List<SavedCard> savedCards,
      String newCardId,
      boolean userIsPermitted) {
    this.savedCards = savedCards;
    this.newCardId = newCardId;
    this.userIsPermitted = userIsPermitted;
  }

  @Override
  List<SavedCard> getSavedCards() {
    return savedCards;
  }

  @Override
  String getNewCardId() {
    return newCardId;
  }

  @Override
  boolean isUserPermitted() {
    return userIsPermitted;
  }

  @Override
  public String toString() {
    return "State{"
        + "savedCards=" + savedCards + ", "
        + "newCardId=" + newCardId + ", "
        + "userIsPermitted=" + userIsPermitted
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any State subclass can compare equal, with its values read through the getters. Lists
    // compare by List.equals, and null matches only null.
    if (o instanceof State) {
      State that = (State) o;
      return ((this.savedCards == null) ? (that.getSavedCards() == null) : this.savedCards.equals(that.getSavedCards()))
          && ((this.newCardId == null) ? (that.getNewCardId() == null) : this.newCardId.equals(that.getNewCardId()))
          && (this.userIsPermitted == that.isUserPermitted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR mixes the fields in order; the boolean contributes
    // 1231 or 1237, as Boolean.hashCode does.
    int h = 1;
    h *= 1000003;
    h ^= (savedCards == null) ? 0 : savedCards.hashCode();
    h *= 1000003;
    h ^= (newCardId == null) ? 0 : newCardId.hashCode();
    h *= 1000003;
    h ^= userIsPermitted ? 1231 : 1237;
    return h;
  }

  @Override
  State.Builder toBuilder() {
    return new AutoValue_AutoPayPresenter_State.Builder(this);
  }

  static final class Builder extends State.Builder {
    private List<SavedCard> savedCards;
    private String newCardId;
    /**
     * Boxed so that null can mean never set; the list and the id may stay null.
     */
    private Boolean userPermitted;
    Builder() {
    }
    /**
     * Copying all three values means a copied builder always passes build.
     */
    private Builder(State source) {
      this.savedCards = source.getSavedCards();
      this.newCardId = source.getNewCardId();
      this.userPermitted = source.isUserPermitted();
    }
    @Override
    public Builder setSavedCards(List<SavedCard> savedCards) {
      this.savedCards = savedCards;
      return this;
    }
    @Override
    public Builder setNewCardId(String newCardId) {
      this.newCardId = newCardId;
      return this;
    }
    @Override
    public Builder setUserPermitted(boolean userPermitted) {
      this.userPermitted = userPermitted;
      return this;
    }
    @Override
    public State build() {
      // Collects the names of missing required properties. Only userPermitted is required, so a
      // builder without it throws with " userIsPermitted" appended.
      String missing = "";
      if (userPermitted == null) {
        missing += " userIsPermitted";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AutoPayPresenter_State(
          savedCards, 
          newCardId, 
          userPermitted);
    }
  }
}
