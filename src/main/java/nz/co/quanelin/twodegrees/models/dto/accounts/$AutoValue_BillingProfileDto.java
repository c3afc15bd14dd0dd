/*
 * Represents a billing profile as one immutable value. It holds identifiers, payment type, access
 * flags, payment limits, billing cycle details, an optional bill and a list of connection
 * summaries, with a mutable Builder to create or copy it. Builder setters store values one at a
 * time and reject null for the five required reference properties. build then checks that every
 * required property has been set and constructs the concrete subclass. toBuilder starts a Builder
 * filled from an existing instance, so a caller can change some properties and build a new value
 * while the original stays as it was.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;

/**
 * The Class $AutoValue_BillingProfileDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_BillingProfileDto extends BillingProfileDto {

    private final String id;
    private final String paymentType;
    /**
     * billAccessible and transactionsAccessible are boxed Booleans but still required: the
     * constructor and their setters reject null. The other flags are primitive booleans and cannot
     * be null at all.
     */
    private final Boolean billAccessible;
    private final boolean mroAccessible;
    private final Boolean transactionsAccessible;
    private final boolean cardModificationAccessible;
    /**
     * This surcharge message, bill and billingCycleDate are the only three fields that may be null
     * once an instance exists. equals and hashCode treat them with null-aware tests.
     */
    private final String messageCCSurcharge;
    /**
     * The payment limits are held as primitive doubles. equals compares them by bit pattern and
     * hashCode folds those same bits.
     */
    private final double minPaymentAmount;
    private final double maxPaymentAmount;
    private final int daysTillBillingCycle;
    /**
     * Held separately from the connections list. Neither the constructor nor the builder compares
     * this count with the list's size.
     */
    private final int numConnections;
    private final BillDto bill;
    private final String billingCycleDate;
    private final boolean sharingAccessible;
    /**
     * Required, though it may be empty. The reference is stored as given without a copy here, so
     * edits the caller makes to the list later show through getConnections.
     */
    private final List<ConnectionSummaryDto> connections;
    private final boolean directDebit;
    private final boolean directCredit;

    /**
     * Null checks cover only the five required reference arguments, in parameter order, and the
     * first null is named in the message. Primitive arguments need no check, and the three
     * optional references are stored even when null.
     */
    $AutoValue_BillingProfileDto(
            String id,
            String paymentType,
            Boolean billAccessible,
            boolean mroAccessible,
            Boolean transactionsAccessible,
            boolean cardModificationAccessible,
            String messageCCSurcharge,
            double minPaymentAmount,
            double maxPaymentAmount,
            int daysTillBillingCycle,
            int numConnections,
            BillDto bill,
            String billingCycleDate,
            boolean sharingAccessible,
            List<ConnectionSummaryDto> connections,
            boolean directDebit,
            boolean directCredit) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (paymentType == null) {
            throw new NullPointerException("Null paymentType");
        }
        this.paymentType = paymentType;
        if (billAccessible == null) {
            throw new NullPointerException("Null billAccessible");
        }
        this.billAccessible = billAccessible;
        this.mroAccessible = mroAccessible;
        if (transactionsAccessible == null) {
            throw new NullPointerException("Null transactionsAccessible");
        }
        this.transactionsAccessible = transactionsAccessible;
        this.cardModificationAccessible = cardModificationAccessible;
        this.messageCCSurcharge = messageCCSurcharge;
        this.minPaymentAmount = minPaymentAmount;
        this.maxPaymentAmount = maxPaymentAmount;
        this.daysTillBillingCycle = daysTillBillingCycle;
        this.numConnections = numConnections;
        this.bill = bill;
        this.billingCycleDate = billingCycleDate;
        this.sharingAccessible = sharingAccessible;
        if (connections == null) {
            throw new NullPointerException("Null connections");
        }
        this.connections = connections;
        this.directDebit = directDebit;
        this.directCredit = directCredit;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPaymentType() {
        return paymentType;
    }

    @Override
    public Boolean getBillAccessible() {
        return billAccessible;
    }

    @Override
    public boolean getMroAccessible() {
        return mroAccessible;
    }

    @Override
    public Boolean getTransactionsAccessible() {
        return transactionsAccessible;
    }

    @Override
    public boolean getCardModificationAccessible() {
        return cardModificationAccessible;
    }

    /**
     * Returns the messageCCSurcharge field under a longer name. The Builder writes the same
     * property through setMessageCreditCardSurcharge.
     */
    @Override
    public String getMessageCreditCardSurcharge() {
        return messageCCSurcharge;
    }

    /**
     * getMinAmount and getMaxAmount return minPaymentAmount and maxPaymentAmount. The Builder's
     * setMinAmount and setMaxAmount write the same two fields.
     */
    @Override
    public double getMinAmount() {
        return minPaymentAmount;
    }

    @Override
    public double getMaxAmount() {
        return maxPaymentAmount;
    }

    @Override
    public int getDaysTillBillingCycle() {
        return daysTillBillingCycle;
    }

    /**
     * Returns numConnections, which the Builder sets through setConnectionCount and which is
     * independent of getConnections.
     */
    @Override
    public int getConnectionCount() {
        return numConnections;
    }

    @Override
    public BillDto getBill() {
        return bill;
    }

    @Override
    public String getBillingCycleDate() {
        return billingCycleDate;
    }

    @Override
    public boolean isSharingAccessible() {
        return sharingAccessible;
    }

    @Override
    public List<ConnectionSummaryDto> getConnections() {
        return connections;
    }

    @Override
    public boolean isDirectDebit() {
        return directDebit;
    }

    @Override
    public boolean isDirectCredit() {
        return directCredit;
    }

    @Override
    public String toString() {
        return "BillingProfileDto{"
                + "id=" + id + ", "
                + "paymentType=" + paymentType + ", "
                + "billAccessible=" + billAccessible + ", "
                + "mroAccessible=" + mroAccessible + ", "
                + "transactionsAccessible=" + transactionsAccessible + ", "
                + "cardModificationAccessible=" + cardModificationAccessible + ", "
                + "messageCCSurcharge=" + messageCCSurcharge + ", "
                + "minPaymentAmount=" + minPaymentAmount + ", "
                + "maxPaymentAmount=" + maxPaymentAmount + ", "
                + "daysTillBillingCycle=" + daysTillBillingCycle + ", "
                + "numConnections=" + numConnections + ", "
                + "bill=" + bill + ", "
                + "billingCycleDate=" + billingCycleDate + ", "
                + "sharingAccessible=" + sharingAccessible + ", "
                + "connections=" + connections + ", "
                + "directDebit=" + directDebit + ", "
                + "directCredit=" + directCredit
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any BillingProfileDto and reads the other side through its getters. Required
        // references are compared with equals directly, the three optional ones with a null-aware
        // test and primitives with ==. The doubles are compared by Double.doubleToLongBits, so NaN
        // matches NaN while 0.0 and -0.0 differ, which keeps equals in step with hashCode.
        if (o instanceof BillingProfileDto) {
            BillingProfileDto that = (BillingProfileDto) o;
            return (this.id.equals(that.getId()))
                    && (this.paymentType.equals(that.getPaymentType()))
                    && (this.billAccessible.equals(that.getBillAccessible()))
                    && (this.mroAccessible == that.getMroAccessible())
                    && (this.transactionsAccessible.equals(that.getTransactionsAccessible()))
                    && (this.cardModificationAccessible == that.getCardModificationAccessible())
                    && ((this.messageCCSurcharge == null) ? (that.getMessageCreditCardSurcharge() == null) : this.messageCCSurcharge.equals(that.getMessageCreditCardSurcharge()))
                    && (Double.doubleToLongBits(this.minPaymentAmount) == Double.doubleToLongBits(that.getMinAmount()))
                    && (Double.doubleToLongBits(this.maxPaymentAmount) == Double.doubleToLongBits(that.getMaxAmount()))
                    && (this.daysTillBillingCycle == that.getDaysTillBillingCycle())
                    && (this.numConnections == that.getConnectionCount())
                    && ((this.bill == null) ? (that.getBill() == null) : this.bill.equals(that.getBill()))
                    && ((this.billingCycleDate == null) ? (that.getBillingCycleDate() == null) : this.billingCycleDate.equals(that.getBillingCycleDate()))
                    && (this.sharingAccessible == that.isSharingAccessible())
                    && (this.connections.equals(that.getConnections()))
                    && (this.directDebit == that.isDirectDebit())
                    && (this.directCredit == that.isDirectCredit());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= paymentType.hashCode();
        h *= 1000003;
        h ^= billAccessible.hashCode();
        h *= 1000003;
        // Flags contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // returns.
        h ^= mroAccessible ? 1231 : 1237;
        h *= 1000003;
        h ^= transactionsAccessible.hashCode();
        h *= 1000003;
        h ^= cardModificationAccessible ? 1231 : 1237;
        h *= 1000003;
        h ^= (messageCCSurcharge == null) ? 0 : this.messageCCSurcharge.hashCode();
        h *= 1000003;
        // Folds the 64-bit pattern into 32 bits by XORing its high and low halves, as
        // Double.hashCode does. For 1.0 the bits are 0x3FF0000000000000: the high half is
        // 0x3FF00000 and the low half is 0, so the folded value is 0x3FF00000.
        h ^= (int) ((Double.doubleToLongBits(minPaymentAmount) >>> 32) ^ Double.doubleToLongBits(minPaymentAmount));
        h *= 1000003;
        h ^= (int) ((Double.doubleToLongBits(this.maxPaymentAmount) >>> 32) ^ Double.doubleToLongBits(this.maxPaymentAmount));
        h *= 1000003;
        // The two int fields are XORed in directly without a hash call.
        h ^= daysTillBillingCycle;
        h *= 1000003;
        h ^= numConnections;
        h *= 1000003;
        h ^= (bill == null) ? 0 : this.bill.hashCode();
        h *= 1000003;
        h ^= (billingCycleDate == null) ? 0 : this.billingCycleDate.hashCode();
        h *= 1000003;
        h ^= sharingAccessible ? 1231 : 1237;
        h *= 1000003;
        h ^= connections.hashCode();
        h *= 1000003;
        h ^= directDebit ? 1231 : 1237;
        h *= 1000003;
        h ^= directCredit ? 1231 : 1237;
        return h;
    }

    /**
     * Returns a new Builder filled from this instance. Setting values on it never touches this
     * object; a changed copy comes only from its build.
     */
    @Override
    public BillingProfileDto.Builder toBuilder() {
        return new $AutoValue_BillingProfileDto.Builder(this);
    }

    /**
     * A mutable builder whose setters each return this, so calls can be chained. Its state
     * survives build, so one builder can produce several instances, each reflecting the values set
     * so far.
     */
    static final class Builder extends BillingProfileDto.Builder {
        private String id;
        private String paymentType;
        private Boolean billAccessible;
        /**
         * Primitive properties are held boxed so that null can mean "not yet set". build relies on
         * this to name any required property that was never given.
         */
        private Boolean mroAccessible;
        private Boolean transactionsAccessible;
        private Boolean cardModificationAccessible;
        private String messageCCSurcharge;
        private Double minPaymentAmount;
        private Double maxPaymentAmount;
        private Integer daysTillBillingCycle;
        private Integer numConnections;
        private BillDto bill;
        private String billingCycleDate;
        private Boolean sharingAccessible;
        private List<ConnectionSummaryDto> connections;
        private Boolean directDebit;
        private Boolean directCredit;

        /**
         * Starts with every property null, that is unset, so build fails until each of the
         * fourteen required properties has been given.
         */
        Builder() {
        }

        /**
         * Copies every property through the source's getters, boxing the primitive ones. For a
         * source of this class all fourteen required properties are non-null, so build succeeds at
         * once without further setters. This constructor is private and is reached through
         * toBuilder.
         */
        private Builder(BillingProfileDto source) {
            id = source.getId();
            paymentType = source.getPaymentType();
            billAccessible = source.getBillAccessible();
            mroAccessible = source.getMroAccessible();
            transactionsAccessible = source.getTransactionsAccessible();
            cardModificationAccessible = source.getCardModificationAccessible();
            messageCCSurcharge = source.getMessageCreditCardSurcharge();
            minPaymentAmount = source.getMinAmount();
            maxPaymentAmount = source.getMaxAmount();
            daysTillBillingCycle = source.getDaysTillBillingCycle();
            numConnections = source.getConnectionCount();
            bill = source.getBill();
            billingCycleDate = source.getBillingCycleDate();
            sharingAccessible = source.isSharingAccessible();
            connections = source.getConnections();
            directDebit = source.isDirectDebit();
            directCredit = source.isDirectCredit();
        }

        /**
         * Rejects null at once, so the failure points at this setter call rather than at build.
         * setPaymentType, setBillAccessible, setTransactionsAccessible and setConnections do the
         * same.
         */
        @Override
        public BillingProfileDto.Builder setId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setPaymentType(String paymentType) {
            if (paymentType == null) {
                throw new NullPointerException("Null paymentType");
            }
            this.paymentType = paymentType;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setBillAccessible(Boolean billAccessible) {
            if (billAccessible == null) {
                throw new NullPointerException("Null billAccessible");
            }
            this.billAccessible = billAccessible;
            return this;
        }

        /**
         * The parameter is primitive and cannot be null. Boxing it into the Boolean field marks
         * the property as set, even when the value is false.
         */
        @Override
        public BillingProfileDto.Builder setMroAccessible(boolean mroAccessible) {
            this.mroAccessible = mroAccessible;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setTransactionsAccessible(Boolean transactionsAccessible) {
            if (transactionsAccessible == null) {
                throw new NullPointerException("Null transactionsAccessible");
            }
            this.transactionsAccessible = transactionsAccessible;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setCardModificationAccessible(boolean cardModificationAccessible) {
            this.cardModificationAccessible = cardModificationAccessible;
            return this;
        }

        /**
         * Accepts null, which leaves the optional surcharge message empty without making build
         * fail. setBill and setBillingCycleDate behave the same way.
         */
        @Override
        public BillingProfileDto.Builder setMessageCreditCardSurcharge(String messageCCSurcharge) {
            this.messageCCSurcharge = messageCCSurcharge;
            return this;
        }

        /**
         * Boxing the value into the Double field marks the property as set. Even 0.0 counts as
         * given.
         */
        @Override
        public BillingProfileDto.Builder setMinAmount(double minPaymentAmount) {
            this.minPaymentAmount = minPaymentAmount;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setMaxAmount(double maxPaymentAmount) {
            this.maxPaymentAmount = maxPaymentAmount;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setDaysTillBillingCycle(int daysTillBillingCycle) {
            this.daysTillBillingCycle = daysTillBillingCycle;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setConnectionCount(int numConnections) {
            this.numConnections = numConnections;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setBill(BillDto bill) {
            this.bill = bill;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setBillingCycleDate(String billingCycleDate) {
            this.billingCycleDate = billingCycleDate;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setSharingAccessible(boolean sharingAccessible) {
            this.sharingAccessible = sharingAccessible;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setConnections(List<ConnectionSummaryDto> connections) {
            if (connections == null) {
                throw new NullPointerException("Null connections");
            }
            this.connections = connections;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setDirectDebit(boolean directDebit) {
            this.directDebit = directDebit;
            return this;
        }

        @Override
        public BillingProfileDto.Builder setDirectCredit(boolean directCredit) {
            this.directCredit = directCredit;
            return this;
        }

        @Override
        public BillingProfileDto build() {
            // Gathers the name of every unset required property before failing, each preceded by a
            // space, so one exception lists them all. On a fresh builder where only setId and
            // setPaymentType were called, the message starts "Missing required properties:
            // billAccessible mroAccessible" and goes on to name the other ten. The three optional
            // properties are never checked.
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (paymentType == null) {
                missing += " paymentType";
            }
            if (billAccessible == null) {
                missing += " billAccessible";
            }
            if (mroAccessible == null) {
                missing += " mroAccessible";
            }
            if (transactionsAccessible == null) {
                missing += " transactionsAccessible";
            }
            if (cardModificationAccessible == null) {
                missing += " cardModificationAccessible";
            }
            if (minPaymentAmount == null) {
                missing += " minPaymentAmount";
            }
            if (maxPaymentAmount == null) {
                missing += " maxPaymentAmount";
            }
            if (daysTillBillingCycle == null) {
                missing += " daysTillBillingCycle";
            }
            if (numConnections == null) {
                missing += " numConnections";
            }
            if (sharingAccessible == null) {
                missing += " sharingAccessible";
            }
            if (connections == null) {
                missing += " connections";
            }
            if (directDebit == null) {
                missing += " directDebit";
            }
            if (directCredit == null) {
                missing += " directCredit";
            }
            // Any missing name aborts with IllegalStateException before the constructor call, so
            // no instance is created while a required property is unset.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passes the builder's values in constructor order. The builder keeps them afterwards,
            // so calling build again gives another instance with the same values.
            return new AutoValue_BillingProfileDto(
                    this.id,
                    this.paymentType,
                    this.billAccessible,
                    this.mroAccessible,
                    this.transactionsAccessible,
                    this.cardModificationAccessible,
                    this.messageCCSurcharge,
                    this.minPaymentAmount,
                    this.maxPaymentAmount,
                    this.daysTillBillingCycle,
                    this.numConnections,
                    this.bill,
                    this.billingCycleDate,
                    this.sharingAccessible,
                    this.connections,
                    this.directDebit,
                    this.directCredit);
        }
    }

}
