/*
 * Holds an account's id, number, name, role, type and list of billing profile summaries as one
 * immutable value with value-based equality. The constructor rejects a null for any of the six
 * fields, so the getters, equals, hashCode and toString can use every field without a null check.
 * equals accepts any AccountDto and reads it through its getters. hashCode mixes the same six
 * fields in the same order, so equal objects hash alike.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * The Class $AutoValue_AccountDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_AccountDto extends AccountDto {

    private final String id;
    private final String number;
    private final String name;
    private final String role;
    private final String type;
    private final List<BillingProfileSummaryDto> billingProfiles;

    /**
     * The checks run in parameter order, so when several arguments are null the exception names
     * the first of them: a null number and a null name together give "Null number". An empty
     * billingProfiles list passes, since only null is rejected. The list reference is stored as
     * given and is not copied here, so later changes the caller makes to it show through
     * getBillingProfiles and alter equals and hashCode.
     */
    $AutoValue_AccountDto(
            String id,
            String number,
            String name,
            String role,
            String type,
            List<BillingProfileSummaryDto> billingProfiles) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (number == null) {
            throw new NullPointerException("Null number");
        }
        this.number = number;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (role == null) {
            throw new NullPointerException("Null role");
        }
        this.role = role;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (billingProfiles == null) {
            throw new NullPointerException("Null billingProfiles");
        }
        this.billingProfiles = billingProfiles;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRole() {
        return role;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<BillingProfileSummaryDto> getBillingProfiles() {
        return billingProfiles;
    }

    @Override
    public String toString() {
        return "AccountDto{"
                + "id=" + id + ", "
                + "number=" + number + ", "
                + "name=" + name + ", "
                + "role=" + role + ", "
                + "type=" + type + ", "
                + "billingProfiles=" + billingProfiles
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the abstract type, not this class, so any other AccountDto whose getters
        // return equal values compares equal.
        if (o instanceof AccountDto) {
            AccountDto that = (AccountDto) o;
            return (this.id.equals(that.getId()))
                    && (this.number.equals(that.getNumber()))
                    && (this.name.equals(that.getName()))
                    && (this.role.equals(that.getRole()))
                    && (this.type.equals(that.getType()))
                    && (this.billingProfiles.equals(that.getBillingProfiles()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and then XORs in one field's hash,
        // letting int overflow wrap. For an id of "a" (hash 97), the first two steps give 1000003
        // ^ 97 = 999970. Changing the order of the steps changes every resulting hash.
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= number.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= role.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= billingProfiles.hashCode();
        return h;
    }

}
