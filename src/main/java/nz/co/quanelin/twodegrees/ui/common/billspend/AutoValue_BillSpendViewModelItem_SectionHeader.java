/*
 * Value item for a section header, built only through the nested Builder because the constructor
 * is private. The builder requires the section id, the title and the int stored as icon, while the
 * listener and amount may stay null. getCount returns icon and getBadge returns amount. Equality
 * and hashing cover all five fields.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

final class AutoValue_BillSpendViewModelItem_SectionHeader extends BillSpendViewModelItem.SectionHeader {

  private final int sectionId;

  private final String title;

  private final int icon;

  /**
   * Optional; null is treated as its own value in equals and hashCode.
   */
  private final BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener iconClickListener;

  private final Double amount;

  private AutoValue_BillSpendViewModelItem_SectionHeader(
      int sectionId,
      String title,
      int icon,
      BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener iconClickListener,
      Double amount) {
    this.sectionId = sectionId;
    this.title = title;
    this.icon = icon;
    this.iconClickListener = iconClickListener;
    this.amount = amount;
  }

  @Override
  public int getSection() {
    return sectionId;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public int getCount() {
    return icon;
  }

  @Override
  public BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener getIconClickListener() {
    return iconClickListener;
  }

  @Override
  public Double getBadge() {
    return amount;
  }

  @Override
  public String toString() {
    return "SectionHeader{"
        + "sectionId=" + sectionId + ", "
        + "title=" + title + ", "
        + "icon=" + icon + ", "
        + "iconClickListener=" + iconClickListener + ", "
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillSpendViewModelItem.SectionHeader) {
      BillSpendViewModelItem.SectionHeader that = (BillSpendViewModelItem.SectionHeader) o;
      // title is compared without a null check because the builder never lets it be null.
      return (this.sectionId == that.getSection())
          && (this.title.equals(that.getTitle()))
          && (this.icon == that.getCount())
          && ((this.iconClickListener == null) ? (that.getIconClickListener() == null) : this.iconClickListener.equals(that.getIconClickListener()))
          && ((this.amount == null) ? (that.getBadge() == null) : this.amount.equals(that.getBadge()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.sectionId;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.icon;
    h *= 1000003;
    h ^= (iconClickListener == null) ? 0 : this.iconClickListener.hashCode();
    h *= 1000003;
    h ^= (amount == null) ? 0 : this.amount.hashCode();
    return h;
  }

  /**
   * Uses boxed Integer fields so build can tell an unset section id or icon from one set to 0.
   */
  static final class Builder extends BillSpendViewModelItem.SectionHeader.Builder {
    private Integer sectionId;
    private String title;
    private Integer icon;
    private BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener iconClickListener;
    private Double amount;
    Builder() {
    }
    @Override
    public BillSpendViewModelItem.SectionHeader.Builder setSectionId(int sectionId) {
      this.sectionId = sectionId;
      return this;
    }
    @Override
    public BillSpendViewModelItem.SectionHeader.Builder setTitle(String title) {
      // A null title fails here at once, rather than being reported by build as missing.
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public BillSpendViewModelItem.SectionHeader.Builder setCount(int count) {
      // count is stored in the icon field, which getCount later returns.
      this.icon = count;
      return this;
    }
    @Override
    public BillSpendViewModelItem.SectionHeader.Builder setIconClickListener(BillSpendViewModelItem.SectionHeader.SectionHeaderIconClickListener iconClickListener) {
      this.iconClickListener = iconClickListener;
      return this;
    }
    @Override
    public BillSpendViewModelItem.SectionHeader build() {
      // Collects every unset required name before throwing. With only the title set, the message
      // is "Missing required properties: sectionId icon".
      String missing = "";
      if (sectionId == null) {
        missing += " sectionId";
      }
      if (title == null) {
        missing += " title";
      }
      if (icon == null) {
        missing += " icon";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes the required Integers, which works because build has just checked them. The
      // builder is not reset, so calling build again gives a separate but equal header.
      return new AutoValue_BillSpendViewModelItem_SectionHeader(
          this.sectionId,
          this.title,
          this.icon,
          this.iconClickListener,
          this.amount);
    }
  }

}
