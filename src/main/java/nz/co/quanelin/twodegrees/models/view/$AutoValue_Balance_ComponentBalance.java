/*
 * Holds one immutable component record of eight values: an int, a double, three Strings that must
 * all be non-null, and three booleans. Each value is returned by a getter whose name differs from
 * its field; for example, getId returns componentColorAttribute. equals and hashCode combine the
 * eight values in constructor order, and equals reads the other object through the
 * Balance.ComponentBalance getters. The nested Builder gathers values in boxed fields, and build
 * refuses to create the record unless all eight were set.
 */
package nz.co.quanelin.twodegrees.models.view;

abstract class $AutoValue_Balance_ComponentBalance extends Balance.ComponentBalance {
    private final int componentColorAttribute;
    private final double value;
    private final String valueText;
    private final String valueSuffixText;
    private final String typeLabelText;
    /**
     * isPrimary reads isLowWarning, isActive reads isEndlessNoData and isVisible reads dialOnly.
     * equals depends on this exact pairing.
     */
    private final boolean isLowWarning;
    private final boolean isEndlessNoData;
    private final boolean dialOnly;

    /**
     * Only the three Strings need null checks because the other five values are primitives. The
     * first null found throws NullPointerException naming that field.
     */
    $AutoValue_Balance_ComponentBalance(
            int componentColorAttribute,
            double value,
            String valueText,
            String valueSuffixText,
            String typeLabelText,
            boolean isLowWarning,
            boolean isEndlessNoData,
            boolean dialOnly) {
        this.componentColorAttribute = componentColorAttribute;
        this.value = value;
        if (valueText == null) {
            throw new NullPointerException("Null valueText");
        }
        this.valueText = valueText;
        if (valueSuffixText == null) {
            throw new NullPointerException("Null valueSuffixText");
        }
        this.valueSuffixText = valueSuffixText;
        if (typeLabelText == null) {
            throw new NullPointerException("Null typeLabelText");
        }
        this.typeLabelText = typeLabelText;
        this.isLowWarning = isLowWarning;
        this.isEndlessNoData = isEndlessNoData;
        this.dialOnly = dialOnly;
    }

    @Override
    public int getId() {
        return componentColorAttribute;
    }

    @Override
    public double getAmount() {
        return value;
    }

    @Override
    public String getName() {
        return valueText;
    }

    @Override
    public String getDescription() {
        return valueSuffixText;
    }

    @Override
    public String getUnit() {
        return typeLabelText;
    }

    @Override
    public boolean isPrimary() {
        return isLowWarning;
    }

    @Override
    public boolean isActive() {
        return isEndlessNoData;
    }

    @Override
    public boolean isVisible() {
        return dialOnly;
    }

    @Override
    public String toString() {
        // Prints field names, not getter names, in constructor order.
        return "ComponentBalance{"
                + "componentColorAttribute=" + componentColorAttribute + ", "
                + "value=" + value + ", "
                + "valueText=" + valueText + ", "
                + "valueSuffixText=" + valueSuffixText + ", "
                + "typeLabelText=" + typeLabelText + ", "
                + "isLowWarning=" + isLowWarning + ", "
                + "isEndlessNoData=" + isEndlessNoData + ", "
                + "dialOnly=" + dialOnly
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Balance.ComponentBalance implementation can be equal, since it is compared only
        // through its getters. value is compared by raw bits, so NaN equals NaN and 0.0 differs
        // from -0.0.
        if (o instanceof Balance.ComponentBalance) {
            Balance.ComponentBalance that = (Balance.ComponentBalance) o;
            // The Strings call equals without null guards because the constructor rejected null on
            // this side; a null from the other side simply yields false.
            return (this.componentColorAttribute == that.getId())
                    && (Double.doubleToLongBits(this.value) == Double.doubleToLongBits(that.getAmount()))
                    && (this.valueText.equals(that.getName()))
                    && (this.valueSuffixText.equals(that.getDescription()))
                    && (this.typeLabelText.equals(that.getUnit()))
                    && (this.isLowWarning == that.isPrimary())
                    && (this.isEndlessNoData == that.isActive())
                    && (this.dialOnly == that.isVisible());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field, in equals order. The double folds its two
        // 32-bit halves together and booleans add 1231 or 1237, so any two equal objects get the
        // same hash.
        int h = 1;
        h *= 1000003;
        h ^= this.componentColorAttribute;
        h *= 1000003;
        h ^= (Double.doubleToLongBits(this.value) >>> 32) ^ Double.doubleToLongBits(this.value);
        h *= 1000003;
        h ^= this.valueText.hashCode();
        h *= 1000003;
        h ^= this.valueSuffixText.hashCode();
        h *= 1000003;
        h ^= this.typeLabelText.hashCode();
        h *= 1000003;
        h ^= this.isLowWarning ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isEndlessNoData ? 1231 : 1237;
        h *= 1000003;
        h ^= this.dialOnly ? 1231 : 1237;
        return h;
    }

    /**
     * Wrapper fields start as null to mark a value as unset. Setters return this for chaining, and
     * the last call for a value wins.
     */
    static final class Builder extends Balance.ComponentBalance.Builder {
        private Integer componentColorAttribute;
        private Double value;
        private String valueText;
        private String valueSuffixText;
        private String typeLabelText;
        private Boolean isLowWarning;
        private Boolean isEndlessNoData;
        private Boolean dialOnly;

        @Override
        public Balance.ComponentBalance.Builder setId(int componentColorAttribute) {
            this.componentColorAttribute = componentColorAttribute;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setAmount(double value) {
            this.value = value;
            return this;
        }

        /**
         * Rejects null immediately, whereas a name that is never set is caught only by build;
         * setDescription and setUnit behave the same way.
         */
        @Override
        public Balance.ComponentBalance.Builder setName(String valueText) {
            if (valueText == null) {
                throw new NullPointerException("Null valueText");
            }
            this.valueText = valueText;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setDescription(String valueSuffixText) {
            if (valueSuffixText == null) {
                throw new NullPointerException("Null valueSuffixText");
            }
            this.valueSuffixText = valueSuffixText;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setUnit(String typeLabelText) {
            if (typeLabelText == null) {
                throw new NullPointerException("Null typeLabelText");
            }
            this.typeLabelText = typeLabelText;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setPrimary(boolean isLowWarning) {
            this.isLowWarning = isLowWarning;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setActive(boolean isEndlessNoData) {
            this.isEndlessNoData = isEndlessNoData;
            return this;
        }

        @Override
        public Balance.ComponentBalance.Builder setVisible(boolean dialOnly) {
            this.dialOnly = dialOnly;
            return this;
        }

        /**
         * All eight values are required here. For instance, setting everything except setVisible
         * throws IllegalStateException with "Missing required properties: dialOnly".
         */
        @Override
        public Balance.ComponentBalance build() {
            String missing = "";
            if (this.componentColorAttribute == null) {
                missing += " componentColorAttribute";
            }
            if (this.value == null) {
                missing += " value";
            }
            if (this.valueText == null) {
                missing += " valueText";
            }
            if (this.valueSuffixText == null) {
                missing += " valueSuffixText";
            }
            if (this.typeLabelText == null) {
                missing += " typeLabelText";
            }
            if (this.isLowWarning == null) {
                missing += " isLowWarning";
            }
            if (this.isEndlessNoData == null) {
                missing += " isEndlessNoData";
            }
            if (this.dialOnly == null) {
                missing += " dialOnly";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing cannot fail here because each wrapper was checked non-null above.
            return new AutoValue_Balance_ComponentBalance(
                    this.componentColorAttribute,
                    this.value,
                    this.valueText,
                    this.valueSuffixText,
                    this.typeLabelText,
                    this.isLowWarning,
                    this.isEndlessNoData,
                    this.dialOnly);
        }
    }
}
