/*
 * Groups three PlanDto.AddonExpiring values, one each for minutes, text and data, into the
 * immutable PlanDto.AddonsExpiring and derives equals, hashCode and toString from them. Equality
 * and hashing delegate to each nested value's own equals and hashCode, so two groups match only
 * when all three slots match field by field; any slot may be null.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

/**
 * @see PlanDto.AddonsExpiring
 */
abstract class $AutoValue_PlanDto_AddonsExpiring extends PlanDto.AddonsExpiring {
    private final PlanDto.AddonExpiring minutes;
    private final PlanDto.AddonExpiring text;
    private final PlanDto.AddonExpiring data;

    $AutoValue_PlanDto_AddonsExpiring(
            PlanDto.AddonExpiring minutes,
            PlanDto.AddonExpiring text,
            PlanDto.AddonExpiring data) {
        this.minutes = minutes;
        this.text = text;
        this.data = data;
    }

    /**
     * Exposes the minutes field under the name getMins; equals reads the matching slot of other
     * instances through this getter.
     */
    @Override
    public PlanDto.AddonExpiring getMins() {
        return minutes;
    }

    @Override
    public PlanDto.AddonExpiring getText() {
        return text;
    }

    @Override
    public PlanDto.AddonExpiring getData() {
        return data;
    }

    @Override
    public String toString() {
        // Each nested value prints through its own toString, so a slot shows as its
        // AddonExpiring{...} text or as null.
        return "AddonsExpiring{"
                + "minutes=" + minutes + ", "
                + "text=" + text + ", "
                + "data=" + data
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PlanDto.AddonsExpiring) {
            PlanDto.AddonsExpiring that = (PlanDto.AddonsExpiring) o;
            return (this.minutes == null ? that.getMins() == null : this.minutes.equals(that.getMins()))
                    && (this.text == null ? that.getText() == null : this.text.equals(that.getText()))
                    && (this.data == null ? that.getData() == null : this.data.equals(that.getData()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The fixed order minutes, text, data in the multiply-then-XOR chain means swapping two
        // unequal slots normally changes the hash; an empty slot adds 0.
        int h = 1;
        h *= 1000003;
        h ^= (minutes == null) ? 0 : minutes.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        return h;
    }

}
