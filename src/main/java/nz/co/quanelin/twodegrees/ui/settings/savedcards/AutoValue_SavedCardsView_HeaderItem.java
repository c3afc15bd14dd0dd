/*
 * Immutable header row value with the stored-card count, whether adding a card is allowed and the
 * add action; the controller's HeaderHolder reads these to set the count text, the button's
 * enabled state and its click.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

final class AutoValue_SavedCardsView_HeaderItem extends SavedCardsView.HeaderItem {

  private final int numStoredCards;

  private final boolean addCardEnabled;

  private final Runnable onAddCardClickedListener;

  /**
   * No argument is checked; a null action is allowed, and the header holder then ignores clicks.
   */
  AutoValue_SavedCardsView_HeaderItem(
      int numStoredCards,
      boolean addCardEnabled,
      Runnable onAddCardClickedListener) {
    this.numStoredCards = numStoredCards;
    this.addCardEnabled = addCardEnabled;
    this.onAddCardClickedListener = onAddCardClickedListener;
  }

  @Override
  int getCount() {
    return numStoredCards;
  }

  @Override
  boolean isAddEnabled() {
    return addCardEnabled;
  }

  @Override
  Runnable getAction() {
    return onAddCardClickedListener;
  }

  @Override
  public String toString() {
    return "HeaderItem{"
        + "numStoredCards=" + numStoredCards + ", "
        + "addCardEnabled=" + addCardEnabled + ", "
        + "onAddCardClickedListener=" + onAddCardClickedListener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedCardsView.HeaderItem) {
      SavedCardsView.HeaderItem that = (SavedCardsView.HeaderItem) o;
      // Count and flag compare by value; the action by equals, or both null.
      return (this.numStoredCards == that.getCount())
           && (this.addCardEnabled == that.isAddEnabled())
           && (this.onAddCardClickedListener == null ? that.getAction() == null : this.onAddCardClickedListener.equals(that.getAction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= numStoredCards;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag hashes
    // as a boxed Boolean would.
    h ^= addCardEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= (onAddCardClickedListener == null) ? 0 : onAddCardClickedListener.hashCode();
    return h;
  }

}
