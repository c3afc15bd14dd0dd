/*
 * Immutable empty-list message item holding text plus an optional link substring and click action,
 * with value equality and hashing over all three.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

final class AutoValue_SavedCardsView_NoCardsItem extends SavedCardsView.NoCardsItem {

  private final CharSequence text;

  private final String linkPart;

  private final Runnable partOnClickListener;

  /**
   * Text is required and rejected here with a NullPointerException; linkPart and the click action
   * may be null.
   */
  AutoValue_SavedCardsView_NoCardsItem(
      CharSequence text,
      String linkPart,
      Runnable partOnClickListener) {
    if (text == null) {
      throw new NullPointerException("Null text");
    }
    this.text = text;
    this.linkPart = linkPart;
    this.partOnClickListener = partOnClickListener;
  }

  @Override
  public CharSequence getText() {
    return text;
  }

  @Override
  public String getLinkPart() {
    return linkPart;
  }

  @Override
  public Runnable getPartOnClickListener() {
    return partOnClickListener;
  }

  @Override
  public String toString() {
    return "NoCardsItem{"
        + "text=" + text + ", "
        + "linkPart=" + linkPart + ", "
        + "partOnClickListener=" + partOnClickListener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedCardsView.NoCardsItem) {
      SavedCardsView.NoCardsItem that = (SavedCardsView.NoCardsItem) o;
      // text needs no null guard because the constructor refuses null text.
      return (this.text.equals(that.getText()))
           && (this.linkPart == null ? that.getLinkPart() == null : this.linkPart.equals(that.getLinkPart()))
           && (this.partOnClickListener == null ? that.getPartOnClickListener() == null : this.partOnClickListener.equals(that.getPartOnClickListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same mixing as the other items: multiply by 1000003, XOR the field's hash, null counting as
    // 0; text is hashed without a check for the same reason.
    int h = 1;
    h *= 1000003;
    h ^= text.hashCode();
    h *= 1000003;
    h ^= (linkPart == null) ? 0 : linkPart.hashCode();
    h *= 1000003;
    h ^= (partOnClickListener == null) ? 0 : partOnClickListener.hashCode();
    return h;
  }

}
