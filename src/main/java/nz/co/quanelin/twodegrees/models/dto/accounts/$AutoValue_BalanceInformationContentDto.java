/*
 * Pairs two content chunks, roaming tips and dashboard benefits, into one immutable value, and the
 * constructor requires both to be non-null. Equality and hashing pass to each chunk's own equals
 * and hashCode. Two instances therefore match when both chunk pairs compare equal.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

/**
 * The Class $AutoValue_BalanceInformationContentDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_BalanceInformationContentDto extends BalanceInformationContentDto {

    private final BalanceInformationContentChunkDto roamingTips;
    private final BalanceInformationContentChunkDto dashboardBenefits;

    /**
     * roamingTips is checked first, so if both arguments are null the message is "Null
     * roamingTips".
     */
    $AutoValue_BalanceInformationContentDto(
            BalanceInformationContentChunkDto roamingTips,
            BalanceInformationContentChunkDto dashboardBenefits) {
        if (roamingTips == null) {
            throw new NullPointerException("Null roamingTips");
        }
        this.roamingTips = roamingTips;
        if (dashboardBenefits == null) {
            throw new NullPointerException("Null dashboardBenefits");
        }
        this.dashboardBenefits = dashboardBenefits;
    }

    @Override
    public BalanceInformationContentChunkDto getRoamingTips() {
        return roamingTips;
    }

    @Override
    public BalanceInformationContentChunkDto getDashboardBenefits() {
        return dashboardBenefits;
    }

    @Override
    public String toString() {
        return "BalanceInformationContentDto{"
                + "roamingTips=" + roamingTips + ", "
                + "dashboardBenefits=" + dashboardBenefits
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any BalanceInformationContentDto can match, since its chunks are read through its
        // getters rather than its fields.
        if (o instanceof BalanceInformationContentDto) {
            BalanceInformationContentDto that = (BalanceInformationContentDto) o;
            return (this.roamingTips.equals(that.getRoamingTips()))
                    && (this.dashboardBenefits.equals(that.getDashboardBenefits()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-then-XOR scheme over two fields. The steps are 1000003 ^
        // (roamingTips hash), times 1000003, then XOR the dashboardBenefits hash. Swapping the two
        // chunks therefore generally gives a different hash.
        int h = 1;
        h *= 1000003;
        h ^= roamingTips.hashCode();
        h *= 1000003;
        h ^= dashboardBenefits.hashCode();
        return h;
    }

}
