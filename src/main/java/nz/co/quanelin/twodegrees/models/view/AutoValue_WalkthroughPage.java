/*
 * Immutable value for one walkthrough page, built only through the nested Builder. Its setters
 * fill boxed fields, and build() checks that all four are set before calling the private
 * constructor. equals and hashCode cover title, content, asset and the last-page flag, and equals
 * accepts any WalkthroughPage through its getters. The fields named content and asset are exposed
 * as getDescription and getImageResId.
 */
package nz.co.quanelin.twodegrees.models.view;

final class AutoValue_WalkthroughPage extends WalkthroughPage {

  private final String title;
  private final String content;
  private final int asset;
  private final boolean isLastPage;

  /**
   * Private so that instances come only from Builder.build, which has already rejected a null
   * title or content.
   */
  private AutoValue_WalkthroughPage(
      String title,
      String content,
      int asset,
      boolean isLastPage) {
    this.title = title;
    this.content = content;
    this.asset = asset;
    this.isLastPage = isLastPage;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return content;
  }

  @Override
  public int getImageResId() {
    return asset;
  }

  @Override
  public boolean isLastPage() {
    return isLastPage;
  }

  @Override
  public String toString() {
    return "WalkthroughPage{"
        + "title=" + title + ", "
        + "content=" + content + ", "
        + "asset=" + asset + ", "
        + "isLastPage=" + isLastPage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WalkthroughPage) {
      WalkthroughPage that = (WalkthroughPage) o;
      // title and content are non-null here, so these calls cannot throw; a null from the other
      // object's getter simply gives false.
      return (this.title.equals(that.getTitle()))
          && (this.content.equals(that.getDescription()))
          && (this.asset == that.getImageResId())
          && (this.isLastPage == that.isLastPage());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field in turn, starting from 1. The flag maps to 1231
    // for true and 1237 for false, the same values Boolean.hashCode uses, so equal pages give
    // equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    h ^= content.hashCode();
    h *= 1000003;
    h ^= asset;
    h *= 1000003;
    h ^= isLastPage ? 1231 : 1237;
    return h;
  }

  static final class Builder extends WalkthroughPage.Builder {
    private String title;
    private String content;
    /**
     * Boxed so that null means never set, which lets build() tell an unset asset or flag apart
     * from 0 or false.
     */
    private Integer asset;
    private Boolean isLastPage;

    Builder() {
    }

    @Override
    public WalkthroughPage.Builder setTitle(String title) {
      // Rejects null at once, so build() sees a null title only when setTitle was never called.
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }

    @Override
    public WalkthroughPage.Builder setDescription(String content) {
      if (content == null) {
        throw new NullPointerException("Null content");
      }
      this.content = content;
      return this;
    }

    @Override
    public WalkthroughPage.Builder setImageResId(int asset) {
      this.asset = asset;
      return this;
    }

    @Override
    public WalkthroughPage.Builder setLastPage(boolean isLastPage) {
      this.isLastPage = isLastPage;
      return this;
    }

    @Override
    public WalkthroughPage build() {
      // Collects every missing name before throwing. A builder with only a title set fails with
      // "Missing required properties: content asset isLastPage".
      String missing = "";
      if (this.title == null) {
        missing += " title";
      }
      if (this.content == null) {
        missing += " content";
      }
      if (this.asset == null) {
        missing += " asset";
      }
      if (this.isLastPage == null) {
        missing += " isLastPage";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_WalkthroughPage(
          this.title,
          this.content,
          this.asset,
          this.isLastPage);
    }
  }

}
