/*
 * Holds one expiring add-on's title, type, expiry date and days until expiry as final fields
 * behind the abstract getters of PlanDto.AddonExpiring. It gives that type value semantics:
 * toString, equals and hashCode all read the same four fields, so instances with equal fields
 * compare equal and hash alike. The class is abstract, so instances come from a subclass that
 * passes all four values up to the constructor, and any of them may be null.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

/**
 * @see PlanDto.AddonExpiring
 */
abstract class $AutoValue_PlanDto_AddonExpiring extends PlanDto.AddonExpiring {
    private final String title;
    private final String type;
    private final String expiryDate;
    private final Integer daysTillExpiry;

    /**
     * No argument is checked, so nulls are stored as given; equals and hashCode test each field
     * for null, and string concatenation in toString prints it as null.
     */
    $AutoValue_PlanDto_AddonExpiring(
            String title,
            String type,
            String expiryDate,
            Integer daysTillExpiry) {
        this.title = title;
        this.type = type;
        this.expiryDate = expiryDate;
        this.daysTillExpiry = daysTillExpiry;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public Integer getDaysTillExpiry() {
        return daysTillExpiry;
    }

    @Override
    public String toString() {
        return "AddonExpiring{"
                + "title=" + title + ", "
                + "type=" + type + ", "
                + "expiryDate=" + expiryDate + ", "
                + "daysTillExpiry=" + daysTillExpiry
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's getters, not its fields, so any
        // PlanDto.AddonExpiring with matching values counts as equal, not only this class; a null
        // field matches only a null getter result.
        if (o instanceof PlanDto.AddonExpiring) {
            PlanDto.AddonExpiring that = (PlanDto.AddonExpiring) o;
            return (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
                    && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
                    && (this.expiryDate == null ? that.getExpiryDate() == null : this.expiryDate.equals(that.getExpiryDate()))
                    && (this.daysTillExpiry == null ? that.getDaysTillExpiry() == null : this.daysTillExpiry.equals(that.getDaysTillExpiry()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before XOR-ing in each field, so field order shapes the result; a
        // null field adds 0 and int overflow simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= (expiryDate == null) ? 0 : expiryDate.hashCode();
        h *= 1000003;
        h ^= (daysTillExpiry == null) ? 0 : daysTillExpiry.hashCode();
        return h;
    }

}
