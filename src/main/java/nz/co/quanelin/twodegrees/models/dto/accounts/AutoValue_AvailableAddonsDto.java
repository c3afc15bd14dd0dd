/*
 * Wraps the list of AvailableAddonCategoryDto as an immutable AvailableAddonsDto whose equals,
 * hashCode and toString all rest on that one list.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * @see AvailableAddonsDto
 */
final class AutoValue_AvailableAddonsDto extends AvailableAddonsDto {
    private final List<AvailableAddonCategoryDto> categories;

    AutoValue_AvailableAddonsDto(
            List<AvailableAddonCategoryDto> categories) {
        // A null list is rejected here so that equals and hashCode can call the list's methods
        // without a null check.
        if (categories == null) {
            throw new NullPointerException("Null categories");
        }
        this.categories = categories;
    }

    @Override
    public List<AvailableAddonCategoryDto> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "AvailableAddonsDto{"
                + "categories=" + categories
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AvailableAddonsDto) {
            AvailableAddonsDto that = (AvailableAddonsDto) o;
            // Equal only when both lists hold equal categories in the same order; an empty list
            // equals only another empty list.
            return (this.categories.equals(that.getCategories()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= categories.hashCode();
        return h;
    }

}
