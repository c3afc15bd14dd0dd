/*
 * Immutable note item carrying display text, a link substring and a click action, created only
 * through the nested Builder, which insists on text. Equality and hashing cover all three fields,
 * and the action is compared with its own equals.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

final class AutoValue_SavedCardsView_AddCardDisabledNoteItem extends SavedCardsView.AddCardDisabledNoteItem {

  private final CharSequence text;

  private final String linkPart;

  private final Runnable partOnClickListener;

  /**
   * Private, so Builder.build() is the only way to create one, and that is what keeps text
   * non-null.
   */
  private AutoValue_SavedCardsView_AddCardDisabledNoteItem(
      CharSequence text,
      String linkPart,
      Runnable partOnClickListener) {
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
    return "AddCardDisabledNoteItem{"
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
    if (o instanceof SavedCardsView.AddCardDisabledNoteItem) {
      SavedCardsView.AddCardDisabledNoteItem that = (SavedCardsView.AddCardDisabledNoteItem) o;
      // text needs no null guard here because build() never passes null text.
      return (this.text.equals(that.getText()))
           && (this.linkPart == null ? that.getLinkPart() == null : this.linkPart.equals(that.getLinkPart()))
           && (this.partOnClickListener == null ? that.getPartOnClickListener() == null : this.partOnClickListener.equals(that.getPartOnClickListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= text.hashCode();
    h *= 1000003;
    h ^= (linkPart == null) ? 0 : linkPart.hashCode();
    h *= 1000003;
    h ^= (partOnClickListener == null) ? 0 : partOnClickListener.hashCode();
    return h;
  }

  /**
   * Mutable builder: setText must be given non-null text before build(); the other two fields stay
   * as set or null.
   */
  static final class Builder extends SavedCardsView.AddCardDisabledNoteItem.Builder {
    private CharSequence text;
    private String linkPart;
    private Runnable partOnClickListener;
    Builder() {
    }
    @Override
    public SavedCardsView.AddCardDisabledNoteItem.Builder setText(CharSequence text) {
      if (text == null) {
        throw new NullPointerException("Null text");
      }
      this.text = text;
      return this;
    }
    @Override
    public SavedCardsView.AddCardDisabledNoteItem build() {
      // Collects the names of missing required properties, each with a leading space, so the
      // message reads "Missing required properties: text".
      String missing = "";
      if (this.text == null) {
        missing += " text";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // linkPart and the click action pass through unchecked and may be null.
      return new AutoValue_SavedCardsView_AddCardDisabledNoteItem(this.text, this.linkPart, this.partOnClickListener);
    }
  }

}
