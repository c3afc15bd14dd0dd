/*
 * Holds the sharing state behind SharingsDto: inbound and outbound lists of SharingResponse, a
 * data share limit, a minutes-and-texts share limit, the enabled SharingType and a data-allocation
 * flag. The constructor stores them as final fields, and the getters, toString, equals and
 * hashCode all read those same fields. Only the sharing type is required; the lists may be null,
 * and the limits and flag are primitives that always hold a value. The class is abstract, so
 * instances come from a subclass calling this constructor.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

import nz.co.quanelin.twodegrees.models.SharingType;

/**
 * @see SharingsDto
 */
abstract class $AutoValue_SharingsDto extends SharingsDto {
    /**
     * The list references are kept as passed, so the contents of the list the caller supplied are
     * what the getters return and what equals and hashCode read.
     */
    private final List<SharingResponse> inboundSharings;
    private final List<SharingResponse> outBoundSharings;
    private final int shareDataLimit;
    private final int shareMinsAndTextsLimit;
    private final SharingType enabledSharingType;
    private final boolean enabledDataAllocation;

    $AutoValue_SharingsDto(
            List<SharingResponse> inboundSharings,
            List<SharingResponse> outBoundSharings,
            int shareDataLimit,
            int shareMinsAndTextsLimit,
            SharingType enabledSharingType,
            boolean enabledDataAllocation) {
        this.inboundSharings = inboundSharings;
        this.outBoundSharings = outBoundSharings;
        this.shareDataLimit = shareDataLimit;
        this.shareMinsAndTextsLimit = shareMinsAndTextsLimit;
        // The sharing type is the only field checked here, and it must be: equals calls
        // enabledSharingType.equals and hashCode calls enabledSharingType.hashCode with no null
        // guard, so those rely on this constructor rejecting null first.
        if (enabledSharingType == null) {
            throw new NullPointerException("Null enabledSharingType");
        }
        this.enabledSharingType = enabledSharingType;
        this.enabledDataAllocation = enabledDataAllocation;
    }

    @Override
    public List<SharingResponse> getInbound() {
        return inboundSharings;
    }

    @Override
    public List<SharingResponse> getOutbound() {
        return outBoundSharings;
    }

    @Override
    public int getDataShareLimit() {
        return shareDataLimit;
    }

    @Override
    public int getMinsAndTextsShareLimit() {
        return shareMinsAndTextsLimit;
    }

    @Override
    public SharingType getSharingType() {
        return enabledSharingType;
    }

    @Override
    public boolean isAllocationEnabled() {
        return enabledDataAllocation;
    }

    @Override
    public String toString() {
        return "SharingsDto{"
                + "inboundSharings=" + inboundSharings + ", "
                + "outBoundSharings=" + outBoundSharings + ", "
                + "shareDataLimit=" + shareDataLimit + ", "
                + "shareMinsAndTextsLimit=" + shareMinsAndTextsLimit + ", "
                + "enabledSharingType=" + enabledSharingType + ", "
                + "enabledDataAllocation=" + enabledDataAllocation
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SharingsDto) {
            SharingsDto that = (SharingsDto) o;
            // Lists are compared with List.equals, element by element in order, so the same
            // sharings in a different order make two DTOs unequal; the int limits and the boolean
            // flag are compared with ==.
            return (this.inboundSharings == null ? that.getInbound() == null : this.inboundSharings.equals(that.getInbound()))
                    && (this.outBoundSharings == null ? that.getOutbound() == null : this.outBoundSharings.equals(that.getOutbound()))
                    && this.shareDataLimit == that.getDataShareLimit()
                    && this.shareMinsAndTextsLimit == that.getMinsAndTextsShareLimit()
                    && this.enabledSharingType.equals(that.getSharingType())
                    && this.enabledDataAllocation == that.isAllocationEnabled();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (inboundSharings == null) ? 0 : inboundSharings.hashCode();
        h *= 1000003;
        h ^= (outBoundSharings == null) ? 0 : outBoundSharings.hashCode();
        h *= 1000003;
        // Int limits are XOR-ed in raw, so for example a data limit of 5 flips the low bits of the
        // running value by 5 after its multiply.
        h ^= shareDataLimit;
        h *= 1000003;
        h ^= shareMinsAndTextsLimit;
        h *= 1000003;
        h ^= enabledSharingType.hashCode();
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives, so the
        // flag changes the hash just as a boxed Boolean would.
        h ^= enabledDataAllocation ? 1231 : 1237;
        return h;
    }

}
