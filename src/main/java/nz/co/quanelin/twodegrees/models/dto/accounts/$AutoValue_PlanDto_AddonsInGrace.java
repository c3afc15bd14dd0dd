/*
 * Groups three PlanDto.AddonInGrace values for minutes, text and data into the immutable
 * PlanDto.AddonsInGrace, with equals, hashCode and toString derived from those slots. Each
 * comparison and hash defers to the nested AddonInGrace, so it is the nested name and remaining
 * days that decide equality; any slot may be null.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

/**
 * @see PlanDto.AddonsInGrace
 */
abstract class $AutoValue_PlanDto_AddonsInGrace extends PlanDto.AddonsInGrace {
    private final PlanDto.AddonInGrace minutes;
    private final PlanDto.AddonInGrace text;
    private final PlanDto.AddonInGrace data;

    $AutoValue_PlanDto_AddonsInGrace(
            PlanDto.AddonInGrace minutes,
            PlanDto.AddonInGrace text,
            PlanDto.AddonInGrace data) {
        this.minutes = minutes;
        this.text = text;
        this.data = data;
    }

    /**
     * Returns the minutes field under the name getMins, which is also how equals reads this slot
     * from the other object.
     */
    @Override
    public PlanDto.AddonInGrace getMins() {
        return minutes;
    }

    @Override
    public PlanDto.AddonInGrace getText() {
        return text;
    }

    @Override
    public PlanDto.AddonInGrace getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AddonsInGrace{"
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
        // Accepts any PlanDto.AddonsInGrace, not just this class, and pairs null slots only with
        // null slots.
        if (o instanceof PlanDto.AddonsInGrace) {
            PlanDto.AddonsInGrace that = (PlanDto.AddonsInGrace) o;
            return (this.minutes == null ? that.getMins() == null : this.minutes.equals(that.getMins()))
                    && (this.text == null ? that.getText() == null : this.text.equals(that.getText()))
                    && (this.data == null ? that.getData() == null : this.data.equals(that.getData()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every slot goes through one multiply by 1000003 and one XOR, so a group whose three
        // slots are all null hashes the same as any other all-null group.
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
