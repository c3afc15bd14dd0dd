/*
 * Holds an add-on's name and remaining days as the immutable value PlanDto.AddonInGrace, with
 * equals, hashCode and toString all built from those two fields, either of which may be null.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

/**
 * @see PlanDto.AddonInGrace
 */
abstract class $AutoValue_PlanDto_AddonInGrace extends PlanDto.AddonInGrace {
    private final String name;
    private final Integer daysRemaining;

    $AutoValue_PlanDto_AddonInGrace(
            String name,
            Integer daysRemaining) {
        this.name = name;
        this.daysRemaining = daysRemaining;
    }

    /**
     * Returns the name field; toString labels it name, while equals reads the same slot from other
     * instances through getTitle.
     */
    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Integer getDaysRemaining() {
        return daysRemaining;
    }

    @Override
    public String toString() {
        return "AddonInGrace{"
                + "name=" + name + ", "
                + "daysRemaining=" + daysRemaining
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PlanDto.AddonInGrace) {
            PlanDto.AddonInGrace that = (PlanDto.AddonInGrace) o;
            return (this.name == null ? that.getTitle() == null : this.name.equals(that.getTitle()))
                    && (this.daysRemaining == null ? that.getDaysRemaining() == null : this.daysRemaining.equals(that.getDaysRemaining()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 1000003 squared wrapped to int, which is -721379959;
        // each non-null field XORs in its own hash after its multiply.
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (daysRemaining == null) ? 0 : daysRemaining.hashCode();
        return h;
    }

}
