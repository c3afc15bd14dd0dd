/*
 * Immutable header row pairing an int section with required title and description strings.
 * getSection is public, while the other getters are package-private. Equality and hashing cover
 * all three fields, with the strings compared by content.
 */
package nz.co.quanelin.twodegrees.ui.usage;

/**
 * Header of a breakdown section. The section comes from SectionViewModelItem, so it is the
 * first property: 0 for the daily breakdown, 1 for sharing.
 */
final class AutoValue_UsageView_SectionHeader extends UsageView.SectionHeader {

  private final int section;

  private final String title;

  private final String description;

  AutoValue_UsageView_SectionHeader(
      int section,
      String title,
      String description) {
    // section is stored as any int. Only the two strings are null-checked, title before
    // description.
    this.section = section;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
  }

  @Override
  public int getSection() {
    return section;
  }

  @Override
  String getTitle() {
    return title;
  }

  @Override
  String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return "SectionHeader{"
        + "section=" + section + ", "
        + "title=" + title + ", "
        + "description=" + description
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UsageView.SectionHeader) {
      UsageView.SectionHeader that = (UsageView.SectionHeader) o;
      // The int is compared first, so headers for different sections differ without their strings
      // being read.
      return (this.section == that.getSection())
          && (this.title.equals(that.getTitle()))
          && (this.description.equals(that.getDescription()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.section;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.description.hashCode();
    return h;
  }

}
