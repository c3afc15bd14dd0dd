/*
 * Implements AvailableAddonCategoryDto as an immutable value: an id, a name, an int order and a
 * list of AddOnDto, with equals, hashCode and toString over all four. The constructor rejects a
 * null id, name or addons list, and the other methods depend on that by dereferencing those fields
 * without null checks.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * @see AvailableAddonCategoryDto
 */
final class AutoValue_AvailableAddonCategoryDto extends AvailableAddonCategoryDto {
    private final String id;
    private final String name;
    private final int order;
    private final List<AddOnDto> addons;

    AutoValue_AvailableAddonCategoryDto(
            String id,
            String name,
            int order,
            List<AddOnDto> addons) {
        // Checks happen field by field as they are assigned, so the first null among id, name and
        // addons decides which message the NullPointerException carries; order is a primitive and
        // needs no check.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.order = order;
        if (addons == null) {
            throw new NullPointerException("Null addons");
        }
        this.addons = addons;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public List<AddOnDto> getAddons() {
        return addons;
    }

    @Override
    public String toString() {
        return "AvailableAddonCategoryDto{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "order=" + order + ", "
                + "addons=" + addons
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // No null guards are needed on this side because the constructor ensured id, name and
        // addons are set; equal categories need the same addons in the same order, since
        // List.equals compares by position.
        if (o instanceof AvailableAddonCategoryDto) {
            AvailableAddonCategoryDto that = (AvailableAddonCategoryDto) o;
            return (this.id.equals(that.getId()))
                    && (this.name.equals(that.getName()))
                    && (this.order == that.getOrder())
                    && (this.addons.equals(that.getAddons()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        // The order value is XOR-ed in raw, so two categories differing only in order, such as 1
        // and 2, differ in the low bits of the final hash.
        h ^= order;
        h *= 1000003;
        h ^= addons.hashCode();
        return h;
    }

}
