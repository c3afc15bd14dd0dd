/*
 * Holds one immutable balance record of twenty values and checks when it is built that all eight
 * String values are non-null. Each value is exposed through a getter whose name differs from the
 * field it reads; for example, getTitle returns type and getCreditLimit returns currentValue.
 * equals and hashCode combine the same twenty values in the same order, and equals reads the other
 * object only through those getters. The nested Builder collects values one setter at a time in
 * boxed fields. Its build method checks that every required value was set, then passes them in
 * constructor order to AutoValue_Balance.
 */
package nz.co.quanelin.twodegrees.models.view;

import java.util.List;

abstract class $AutoValue_Balance extends Balance {
    /**
     * Required: the constructor and setTitle both reject null, and getTitle returns it.
     */
    private final String type;
    private final int componentColorStyle;
    private final double startingValue;
    private final double currentValue;
    private final boolean hasOnHold;
    private final String dialTextCombined;
    private final String dialTextFirstLine;
    private final String dialDisplayUnits;
    private final String dialTextSecondLine;
    private final String barTextFirstLine;
    private final String barTextSecondLine;
    /**
     * Optional and may be null; equals treats two nulls as equal, and hashCode counts null as 0.
     */
    private final DaysRemainingDetails daysRemainingDetails;
    /**
     * Kept as a CharSequence and may be null. Equality depends on the concrete type's own equals,
     * so a String only ever equals another String, even when the characters match.
     */
    private final CharSequence sharedDataLine;
    private final boolean isUnlimited;
    private final boolean isEndless;
    private final boolean isLowWarning;
    private final boolean offerAddons;
    private final String conditionsText;
    /**
     * Both component lists may be null. They are stored as the references given, so a caller that
     * later changes its list also changes what the getters and hashCode see.
     */
    private final List<ComponentBalance> dialComponentBalances;
    private final List<ComponentBalance> barComponentBalances;

    /**
     * Parameters are positional. If the order here and the order of the values passed by build
     * ever drift apart, same-typed values such as the String texts are silently swapped.
     */
    $AutoValue_Balance(
            String type,
            int componentColorStyle,
            double startingValue,
            double currentValue,
            boolean hasOnHold,
            String dialTextCombined,
            String dialTextFirstLine,
            String dialDisplayUnits,
            String dialTextSecondLine,
            String barTextFirstLine,
            String barTextSecondLine,
            DaysRemainingDetails daysRemainingDetails,
            CharSequence sharedDataLine,
            boolean isUnlimited,
            boolean isEndless,
            boolean isLowWarning,
            boolean offerAddons,
            String conditionsText,
            List<ComponentBalance> dialComponentBalances,
            List<ComponentBalance> barComponentBalances) {
        // Each required String is checked before its field is assigned. The first null found
        // throws NullPointerException naming that field, so no instance exists with a missing
        // required text.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        // Primitive values need no check, so 0, false and any double, including NaN, are accepted.
        this.componentColorStyle = componentColorStyle;
        this.startingValue = startingValue;
        this.currentValue = currentValue;
        this.hasOnHold = hasOnHold;
        if (dialTextCombined == null) {
            throw new NullPointerException("Null dialTextCombined");
        }
        this.dialTextCombined = dialTextCombined;
        if (dialTextFirstLine == null) {
            throw new NullPointerException("Null dialTextFirstLine");
        }
        this.dialTextFirstLine = dialTextFirstLine;
        if (dialDisplayUnits == null) {
            throw new NullPointerException("Null dialDisplayUnits");
        }
        this.dialDisplayUnits = dialDisplayUnits;
        if (dialTextSecondLine == null) {
            throw new NullPointerException("Null dialTextSecondLine");
        }
        this.dialTextSecondLine = dialTextSecondLine;
        if (barTextFirstLine == null) {
            throw new NullPointerException("Null barTextFirstLine");
        }
        this.barTextFirstLine = barTextFirstLine;
        if (barTextSecondLine == null) {
            throw new NullPointerException("Null barTextSecondLine");
        }
        this.barTextSecondLine = barTextSecondLine;
        // Unlike the String values, daysRemainingDetails and sharedDataLine are accepted as null.
        this.daysRemainingDetails = daysRemainingDetails;
        this.sharedDataLine = sharedDataLine;
        this.isUnlimited = isUnlimited;
        this.isEndless = isEndless;
        this.isLowWarning = isLowWarning;
        this.offerAddons = offerAddons;
        if (conditionsText == null) {
            throw new NullPointerException("Null conditionsText");
        }
        this.conditionsText = conditionsText;
        this.dialComponentBalances = dialComponentBalances;
        this.barComponentBalances = barComponentBalances;
    }

    /**
     * Each getter returns one field unchanged. The getter names do not match the field names, and
     * equals below relies on this exact pairing.
     */
    @Override
    public String getTitle() {
        return type;
    }

    @Override
    public int getStyle() {
        return componentColorStyle;
    }

    @Override
    public double getAmount() {
        return startingValue;
    }

    /**
     * Returns currentValue; startingValue is what getAmount returns.
     */
    @Override
    public double getCreditLimit() {
        return currentValue;
    }

    @Override
    public boolean isAutoPay() {
        return hasOnHold;
    }

    @Override
    public String getDisplayAmount() {
        return dialTextCombined;
    }

    @Override
    public String getDisplayDate() {
        return dialTextFirstLine;
    }

    @Override
    public String getStatus() {
        return dialDisplayUnits;
    }

    @Override
    public String getBillingPeriod() {
        return dialTextSecondLine;
    }

    @Override
    public String getPaymentDue() {
        return barTextFirstLine;
    }

    @Override
    public String getMessage() {
        return barTextSecondLine;
    }

    @Override
    public DaysRemainingDetails getDaysRemainingDetails() {
        return daysRemainingDetails;
    }

    @Override
    public CharSequence getSpannedMessage() {
        return sharedDataLine;
    }

    /**
     * isOverdue, isPaid, isSuspended and isHighlighted return isUnlimited, isEndless, isLowWarning
     * and offerAddons, in that order.
     */
    @Override
    public boolean isOverdue() {
        return isUnlimited;
    }

    @Override
    public boolean isPaid() {
        return isEndless;
    }

    @Override
    public boolean isSuspended() {
        return isLowWarning;
    }

    @Override
    public boolean isHighlighted() {
        return offerAddons;
    }

    @Override
    public String getFooter() {
        return conditionsText;
    }

    /**
     * Returns the stored list itself, which may be null; getAddOnBalances behaves the same for
     * barComponentBalances.
     */
    @Override
    public List<ComponentBalance> getComponentBalances() {
        return dialComponentBalances;
    }

    @Override
    public List<ComponentBalance> getAddOnBalances() {
        return barComponentBalances;
    }

    @Override
    public String toString() {
        // Labels each value with its field name rather than its getter name, in constructor order;
        // null values print as "null".
        return "Balance{"
                + "type=" + type + ", "
                + "componentColorStyle=" + componentColorStyle + ", "
                + "startingValue=" + startingValue + ", "
                + "currentValue=" + currentValue + ", "
                + "hasOnHold=" + hasOnHold + ", "
                + "dialTextCombined=" + dialTextCombined + ", "
                + "dialTextFirstLine=" + dialTextFirstLine + ", "
                + "dialDisplayUnits=" + dialDisplayUnits + ", "
                + "dialTextSecondLine=" + dialTextSecondLine + ", "
                + "barTextFirstLine=" + barTextFirstLine + ", "
                + "barTextSecondLine=" + barTextSecondLine + ", "
                + "daysRemainingDetails=" + daysRemainingDetails + ", "
                + "sharedDataLine=" + sharedDataLine + ", "
                + "isUnlimited=" + isUnlimited + ", "
                + "isEndless=" + isEndless + ", "
                + "isLowWarning=" + isLowWarning + ", "
                + "offerAddons=" + offerAddons + ", "
                + "conditionsText=" + conditionsText + ", "
                + "dialComponentBalances=" + dialComponentBalances + ", "
                + "barComponentBalances=" + barComponentBalances
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference check returns early and skips all twenty comparisons.
        if (o == this) {
            return true;
        }
        // Accepts any Balance, not only this class, so a different implementation whose getters
        // return equal values is equal to this one.
        if (o instanceof Balance) {
            Balance that = (Balance) o;
            // Doubles compare by their raw bit patterns, so NaN equals NaN while 0.0 and -0.0
            // differ. Required Strings call equals without a null guard because the constructor
            // ruled out null here; a null from the other side simply gives false.
            return (this.type.equals(that.getTitle()))
                    && (this.componentColorStyle == that.getStyle())
                    && (Double.doubleToLongBits(this.startingValue) == Double.doubleToLongBits(that.getAmount()))
                    && (Double.doubleToLongBits(this.currentValue) == Double.doubleToLongBits(that.getCreditLimit()))
                    && (this.hasOnHold == that.isAutoPay())
                    && (this.dialTextCombined.equals(that.getDisplayAmount()))
                    && (this.dialTextFirstLine.equals(that.getDisplayDate()))
                    && (this.dialDisplayUnits.equals(that.getStatus()))
                    && (this.dialTextSecondLine.equals(that.getBillingPeriod()))
                    && (this.barTextFirstLine.equals(that.getPaymentDue()))
                    && (this.barTextSecondLine.equals(that.getMessage()))
                    && (this.daysRemainingDetails == null ? that.getDaysRemainingDetails() == null : this.daysRemainingDetails.equals(that.getDaysRemainingDetails()))
                    && (this.sharedDataLine == null ? that.getSpannedMessage() == null : this.sharedDataLine.equals(that.getSpannedMessage()))
                    && (this.isUnlimited == that.isOverdue())
                    && (this.isEndless == that.isPaid())
                    && (this.isLowWarning == that.isSuspended())
                    && (this.offerAddons == that.isHighlighted())
                    && (this.conditionsText.equals(that.getFooter()))
                    && (this.dialComponentBalances == null ? that.getComponentBalances() == null : this.dialComponentBalances.equals(that.getComponentBalances()))
                    && (this.barComponentBalances == null ? that.getAddOnBalances() == null : this.barComponentBalances.equals(that.getAddOnBalances()));
        }
        // Null and non-Balance objects reach here, since instanceof is false for null.
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in equals order multiplies by 1000003 and XORs in that
        // field's hash. int overflow wraps around. For example, after the first two steps h is
        // 1000003 ^ type.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.componentColorStyle;
        h *= 1000003;
        // A double is folded by XORing its upper 32 bits into its 64-bit pattern. The compound ^=
        // then keeps only the low 32 bits of that long, which matches the bit-based comparison in
        // equals.
        h ^= (Double.doubleToLongBits(this.startingValue) >>> 32) ^ Double.doubleToLongBits(this.startingValue);
        h *= 1000003;
        h ^= (Double.doubleToLongBits(this.currentValue) >>> 32) ^ Double.doubleToLongBits(this.currentValue);
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= this.hasOnHold ? 1231 : 1237;
        h *= 1000003;
        h ^= this.dialTextCombined.hashCode();
        h *= 1000003;
        h ^= this.dialTextFirstLine.hashCode();
        h *= 1000003;
        h ^= this.dialDisplayUnits.hashCode();
        h *= 1000003;
        h ^= this.dialTextSecondLine.hashCode();
        h *= 1000003;
        h ^= this.barTextFirstLine.hashCode();
        h *= 1000003;
        h ^= this.barTextSecondLine.hashCode();
        h *= 1000003;
        // Null optional values contribute 0, consistent with equals treating two nulls as equal.
        h ^= (daysRemainingDetails == null) ? 0 : this.daysRemainingDetails.hashCode();
        h *= 1000003;
        h ^= (sharedDataLine == null) ? 0 : this.sharedDataLine.hashCode();
        h *= 1000003;
        h ^= this.isUnlimited ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isEndless ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isLowWarning ? 1231 : 1237;
        h *= 1000003;
        h ^= this.offerAddons ? 1231 : 1237;
        h *= 1000003;
        h ^= this.conditionsText.hashCode();
        h *= 1000003;
        h ^= (dialComponentBalances == null) ? 0 : this.dialComponentBalances.hashCode();
        h *= 1000003;
        h ^= (barComponentBalances == null) ? 0 : this.barComponentBalances.hashCode();
        return h;
    }

    /**
     * Keeps every primitive value in its wrapper type so that null means not yet set. Setters may
     * be called in any order and more than once, the last call wins, and each returns this for
     * chaining.
     */
    static final class Builder extends Balance.Builder {
        private String type;
        private Integer componentColorStyle;
        /**
         * setAmount fills startingValue and setCreditLimit fills currentValue, and both are
         * autoboxed. Any double, including 0.0, counts as set.
         */
        private Double startingValue;
        private Double currentValue;
        private Boolean hasOnHold;
        private String dialTextCombined;
        private String dialTextFirstLine;
        private String dialDisplayUnits;
        private String dialTextSecondLine;
        private String barTextFirstLine;
        private String barTextSecondLine;
        private DaysRemainingDetails daysRemainingDetails;
        private CharSequence sharedDataLine;
        private Boolean isUnlimited;
        private Boolean isEndless;
        private Boolean isLowWarning;
        private Boolean offerAddons;
        private String conditionsText;
        private List<ComponentBalance> dialComponentBalances;
        private List<ComponentBalance> barComponentBalances;

        /**
         * Required Strings are rejected at the setter with NullPointerException, so the error
         * points at the calling code. A String that is never set stays null and is reported only
         * by build.
         */
        @Override
        public Balance.Builder setTitle(String type) {
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public Balance.Builder setStyle(int componentColorStyle) {
            this.componentColorStyle = componentColorStyle;
            return this;
        }

        @Override
        public Balance.Builder setAmount(double startingValue) {
            this.startingValue = startingValue;
            return this;
        }

        @Override
        public Balance.Builder setCreditLimit(double currentValue) {
            this.currentValue = currentValue;
            return this;
        }

        @Override
        public Balance.Builder setAutoPay(boolean hasOnHold) {
            this.hasOnHold = hasOnHold;
            return this;
        }

        @Override
        public Balance.Builder setDisplayAmount(String dialTextCombined) {
            if (dialTextCombined == null) {
                throw new NullPointerException("Null dialTextCombined");
            }
            this.dialTextCombined = dialTextCombined;
            return this;
        }

        @Override
        public Balance.Builder setDisplayDate(String dialTextFirstLine) {
            if (dialTextFirstLine == null) {
                throw new NullPointerException("Null dialTextFirstLine");
            }
            this.dialTextFirstLine = dialTextFirstLine;
            return this;
        }

        @Override
        public Balance.Builder setStatus(String dialDisplayUnits) {
            if (dialDisplayUnits == null) {
                throw new NullPointerException("Null dialDisplayUnits");
            }
            this.dialDisplayUnits = dialDisplayUnits;
            return this;
        }

        @Override
        public Balance.Builder setBillingPeriod(String dialTextSecondLine) {
            if (dialTextSecondLine == null) {
                throw new NullPointerException("Null dialTextSecondLine");
            }
            this.dialTextSecondLine = dialTextSecondLine;
            return this;
        }

        @Override
        public Balance.Builder setPaymentDue(String barTextFirstLine) {
            if (barTextFirstLine == null) {
                throw new NullPointerException("Null barTextFirstLine");
            }
            this.barTextFirstLine = barTextFirstLine;
            return this;
        }

        @Override
        public Balance.Builder setMessage(String barTextSecondLine) {
            if (barTextSecondLine == null) {
                throw new NullPointerException("Null barTextSecondLine");
            }
            this.barTextSecondLine = barTextSecondLine;
            return this;
        }

        /**
         * Optional: null is allowed here and is also the value if this setter is never called. The
         * same holds for setSpannedMessage and both list setters.
         */
        @Override
        public Balance.Builder setDaysRemainingDetails(DaysRemainingDetails daysRemainingDetails) {
            this.daysRemainingDetails = daysRemainingDetails;
            return this;
        }

        @Override
        public Balance.Builder setSpannedMessage(CharSequence sharedDataLine) {
            this.sharedDataLine = sharedDataLine;
            return this;
        }

        @Override
        public Balance.Builder setOverdue(boolean isUnlimited) {
            this.isUnlimited = isUnlimited;
            return this;
        }

        @Override
        public Balance.Builder setPaid(boolean isEndless) {
            this.isEndless = isEndless;
            return this;
        }

        @Override
        public Balance.Builder setSuspended(boolean isLowWarning) {
            this.isLowWarning = isLowWarning;
            return this;
        }

        @Override
        public Balance.Builder setHighlighted(boolean offerAddons) {
            this.offerAddons = offerAddons;
            return this;
        }

        @Override
        public Balance.Builder setFooter(String conditionsText) {
            if (conditionsText == null) {
                throw new NullPointerException("Null conditionsText");
            }
            this.conditionsText = conditionsText;
            return this;
        }

        @Override
        public Balance.Builder setComponentBalances(List<ComponentBalance> dialComponentBalances) {
            this.dialComponentBalances = dialComponentBalances;
            return this;
        }

        @Override
        public Balance.Builder setAddOnBalances(List<ComponentBalance> barComponentBalances) {
            this.barComponentBalances = barComponentBalances;
            return this;
        }

        /**
         * Collects the name of every unset required value, each prefixed by a space, then throws
         * once listing them all. For example, with only type and isEndless unset, the message is
         * "Missing required properties: type isEndless". The four optional values are not checked.
         */
        @Override
        public Balance build() {
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.componentColorStyle == null) {
                missing += " componentColorStyle";
            }
            if (this.startingValue == null) {
                missing += " startingValue";
            }
            if (this.currentValue == null) {
                missing += " currentValue";
            }
            if (this.hasOnHold == null) {
                missing += " hasOnHold";
            }
            if (this.dialTextCombined == null) {
                missing += " dialTextCombined";
            }
            if (this.dialTextFirstLine == null) {
                missing += " dialTextFirstLine";
            }
            if (this.dialDisplayUnits == null) {
                missing += " dialDisplayUnits";
            }
            if (this.dialTextSecondLine == null) {
                missing += " dialTextSecondLine";
            }
            if (this.barTextFirstLine == null) {
                missing += " barTextFirstLine";
            }
            if (this.barTextSecondLine == null) {
                missing += " barTextSecondLine";
            }
            if (this.isUnlimited == null) {
                missing += " isUnlimited";
            }
            if (this.isEndless == null) {
                missing += " isEndless";
            }
            if (this.isLowWarning == null) {
                missing += " isLowWarning";
            }
            if (this.offerAddons == null) {
                missing += " offerAddons";
            }
            if (this.conditionsText == null) {
                missing += " conditionsText";
            }
            // An empty string means that no required value was missing.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the wrappers here cannot fail because each was checked above. The builder
            // is not reset, so a second build call gives another equal instance that shares the
            // same list references.
            return new AutoValue_Balance(
                    this.type,
                    this.componentColorStyle,
                    this.startingValue,
                    this.currentValue,
                    this.hasOnHold,
                    this.dialTextCombined,
                    this.dialTextFirstLine,
                    this.dialDisplayUnits,
                    this.dialTextSecondLine,
                    this.barTextFirstLine,
                    this.barTextSecondLine,
                    this.daysRemainingDetails,
                    this.sharedDataLine,
                    this.isUnlimited,
                    this.isEndless,
                    this.isLowWarning,
                    this.offerAddons,
                    this.conditionsText,
                    this.dialComponentBalances,
                    this.barComponentBalances);
        }
    }
}
