/*
 * Holds one immutable record of days-remaining values: two int day counts, three optional Strings,
 * two booleans and one required Double. Each value is returned by a getter whose name differs from
 * its field; for example, getProgress returns onHold. equals and hashCode use all eight values in
 * constructor order, and equals accepts any Balance.DaysRemainingDetails by reading its getters.
 * The nested Builder gathers values in boxed fields. Its build method requires the five non-String
 * values and leaves the three Strings optional.
 */
package nz.co.quanelin.twodegrees.models.view;

abstract class $AutoValue_Balance_DaysRemainingDetails extends Balance.DaysRemainingDetails {
    private final int maxDaysRemaining;
    private final int daysRemaining;
    private final String daysRemainingFormat;
    private final String subText;
    private final String subTextAccent;
    private final boolean isOnHold;
    /**
     * The only value held boxed. It must be non-null and is compared with Double.equals.
     */
    private final Double onHold;
    private final boolean shouldDisplayCounter;

    $AutoValue_Balance_DaysRemainingDetails(
            int maxDaysRemaining,
            int daysRemaining,
            String daysRemainingFormat,
            String subText,
            String subTextAccent,
            boolean isOnHold,
            Double onHold,
            boolean shouldDisplayCounter) {
        // The three Strings are stored without checks and may be null; only onHold is rejected
        // when null.
        this.maxDaysRemaining = maxDaysRemaining;
        this.daysRemaining = daysRemaining;
        this.daysRemainingFormat = daysRemainingFormat;
        this.subText = subText;
        this.subTextAccent = subTextAccent;
        this.isOnHold = isOnHold;
        if (onHold == null) {
            throw new NullPointerException("Null onHold");
        }
        this.onHold = onHold;
        this.shouldDisplayCounter = shouldDisplayCounter;
    }

    @Override
    public int getTotalDays() {
        return maxDaysRemaining;
    }

    @Override
    public int getRemainingDays() {
        return daysRemaining;
    }

    @Override
    public String getLabel() {
        return daysRemainingFormat;
    }

    @Override
    public String getDescription() {
        return subText;
    }

    @Override
    public String getUnit() {
        return subTextAccent;
    }

    @Override
    public boolean isExpired() {
        return isOnHold;
    }

    @Override
    public Double getProgress() {
        return onHold;
    }

    @Override
    public boolean isVisible() {
        return shouldDisplayCounter;
    }

    @Override
    public String toString() {
        return "DaysRemainingDetails{"
                + "maxDaysRemaining=" + maxDaysRemaining + ", "
                + "daysRemaining=" + daysRemaining + ", "
                + "daysRemainingFormat=" + daysRemainingFormat + ", "
                + "subText=" + subText + ", "
                + "subTextAccent=" + subTextAccent + ", "
                + "isOnHold=" + isOnHold + ", "
                + "onHold=" + onHold + ", "
                + "shouldDisplayCounter=" + shouldDisplayCounter
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Like the other value types, this accepts any implementation and compares it only through
        // its getters.
        if (o instanceof Balance.DaysRemainingDetails) {
            Balance.DaysRemainingDetails that = (Balance.DaysRemainingDetails) o;
            // Nullable Strings count as equal when both are null. onHold uses Double.equals, which
            // compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0.
            return (this.maxDaysRemaining == that.getTotalDays())
                    && (this.daysRemaining == that.getRemainingDays())
                    && (this.daysRemainingFormat == null ? that.getLabel() == null : this.daysRemainingFormat.equals(that.getLabel()))
                    && (this.subText == null ? that.getDescription() == null : this.subText.equals(that.getDescription()))
                    && (this.subTextAccent == null ? that.getUnit() == null : this.subTextAccent.equals(that.getUnit()))
                    && (this.isOnHold == that.isExpired())
                    && (this.onHold.equals(that.getProgress()))
                    && (this.shouldDisplayCounter == that.isVisible());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null Strings contribute 0 and onHold contributes Double.hashCode, which agrees with the
        // bit-based equality above, so equal objects hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.maxDaysRemaining;
        h *= 1000003;
        h ^= this.daysRemaining;
        h *= 1000003;
        h ^= (daysRemainingFormat == null) ? 0 : this.daysRemainingFormat.hashCode();
        h *= 1000003;
        h ^= (subText == null) ? 0 : this.subText.hashCode();
        h *= 1000003;
        h ^= (subTextAccent == null) ? 0 : this.subTextAccent.hashCode();
        h *= 1000003;
        h ^= this.isOnHold ? 1231 : 1237;
        h *= 1000003;
        h ^= this.onHold.hashCode();
        h *= 1000003;
        h ^= this.shouldDisplayCounter ? 1231 : 1237;
        return h;
    }

    /**
     * Wrapper fields start as null to mark a value as unset, and each setter returns this so calls
     * can be chained.
     */
    static final class Builder extends Balance.DaysRemainingDetails.Builder {
        private Integer maxDaysRemaining;
        private Integer daysRemaining;
        private String daysRemainingFormat;
        private String subText;
        private String subTextAccent;
        private Boolean isOnHold;
        private Double onHold;
        private Boolean shouldDisplayCounter;

        /**
         * Has package access, unlike the other setters. Only code in this package can therefore
         * supply the total that build requires.
         */
        @Override
        Balance.DaysRemainingDetails.Builder setTotalDays(int maxDaysRemaining) {
            this.maxDaysRemaining = maxDaysRemaining;
            return this;
        }

        @Override
        public Balance.DaysRemainingDetails.Builder setRemainingDays(int daysRemaining) {
            this.daysRemaining = daysRemaining;
            return this;
        }

        /**
         * Optional: null is accepted and is also the value when this setter is never called, as
         * for setDescription and setUnit.
         */
        @Override
        public Balance.DaysRemainingDetails.Builder setLabel(String daysRemainingFormat) {
            this.daysRemainingFormat = daysRemainingFormat;
            return this;
        }

        @Override
        public Balance.DaysRemainingDetails.Builder setDescription(String subText) {
            this.subText = subText;
            return this;
        }

        @Override
        public Balance.DaysRemainingDetails.Builder setUnit(String subTextAccent) {
            this.subTextAccent = subTextAccent;
            return this;
        }

        @Override
        public Balance.DaysRemainingDetails.Builder setExpired(boolean isOnHold) {
            this.isOnHold = isOnHold;
            return this;
        }

        /**
         * The only setter here that rejects null. It throws at the call rather than waiting for
         * build.
         */
        @Override
        public Balance.DaysRemainingDetails.Builder setProgress(Double onHold) {
            if (onHold == null) {
                throw new NullPointerException("Null onHold");
            }
            this.onHold = onHold;
            return this;
        }

        @Override
        public Balance.DaysRemainingDetails.Builder setVisible(boolean shouldDisplayCounter) {
            this.shouldDisplayCounter = shouldDisplayCounter;
            return this;
        }

        /**
         * Checks only the five non-String values. For example, if setTotalDays and setExpired were
         * never called, the message is "Missing required properties: maxDaysRemaining isOnHold".
         */
        @Override
        public Balance.DaysRemainingDetails build() {
            String missing = "";
            if (this.maxDaysRemaining == null) {
                missing += " maxDaysRemaining";
            }
            if (this.daysRemaining == null) {
                missing += " daysRemaining";
            }
            if (this.isOnHold == null) {
                missing += " isOnHold";
            }
            if (this.onHold == null) {
                missing += " onHold";
            }
            if (this.shouldDisplayCounter == null) {
                missing += " shouldDisplayCounter";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the Integer and Boolean wrappers cannot fail here because build checked
            // them above.
            return new AutoValue_Balance_DaysRemainingDetails(
                    this.maxDaysRemaining,
                    this.daysRemaining,
                    this.daysRemainingFormat,
                    this.subText,
                    this.subTextAccent,
                    this.isOnHold,
                    this.onHold,
                    this.shouldDisplayCounter);
        }
    }
}
