/*
 * Holds one block of text content as an immutable value: a title, a list of items, a list of
 * paragraphs and a link title. Every field may be null because the constructor makes no checks.
 * For that reason equals, hashCode and toString handle null for each of the four fields. An
 * instance with all four fields null is valid and compares equal to any other such instance.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * The Class $AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto extends BalanceInformationContentDto.BalanceInformationContentChunkDto {

    private final String title;
    private final List<String> items;
    private final List<String> paragraphs;
    private final String linkTitle;

    /**
     * Stores the arguments exactly as given. The lists are not copied here, so later changes the
     * caller makes to them alter this object's equality and hash.
     */
    $AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto(
            String title,
            List<String> items,
            List<String> paragraphs,
            String linkTitle) {
        this.title = title;
        this.items = items;
        this.paragraphs = paragraphs;
        this.linkTitle = linkTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public List<String> getParagraphs() {
        return paragraphs;
    }

    @Override
    public String getLinkTitle() {
        return linkTitle;
    }

    @Override
    public String toString() {
        return "BalanceInformationContentChunkDto{"
                + "title=" + title + ", "
                + "items=" + items + ", "
                + "paragraphs=" + paragraphs + ", "
                + "linkTitle=" + linkTitle
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BalanceInformationContentDto.BalanceInformationContentChunkDto) {
            BalanceInformationContentDto.BalanceInformationContentChunkDto that = (BalanceInformationContentDto.BalanceInformationContentChunkDto) o;
            // Every field uses a null-aware test, so a null title equals only another null title.
            // A null list and an empty list do not match, because a null side is never handed to
            // equals.
            return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.items == null) ? (that.getItems() == null) : this.items.equals(that.getItems()))
                    && ((this.paragraphs == null) ? (that.getParagraphs() == null) : this.paragraphs.equals(that.getParagraphs()))
                    && ((this.linkTitle == null) ? (that.getLinkTitle() == null) : this.linkTitle.equals(that.getLinkTitle()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0. With all four fields null, the hash is 1 multiplied by 1000003
        // four times with int wraparound, which is the same value for every such empty instance.
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : this.items.hashCode();
        h *= 1000003;
        h ^= (paragraphs == null) ? 0 : this.paragraphs.hashCode();
        h *= 1000003;
        h ^= (linkTitle == null) ? 0 : this.linkTitle.hashCode();
        return h;
    }

}
