/*
 * Stores an add-on's details as one immutable value. Id, title, description, value, renewal
 * message and category must be non-null. Expiry date, the recurring and grace flags, grace end
 * date and benefits may be null. The constructor enforces that split, and equals and hashCode
 * follow it: they call methods directly on required fields and use null-aware tests on optional
 * ones. Two getters, getRenewalMsg and getGrace, have names that differ from their fields, while
 * toString prints the field names.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * The Class $AutoValue_AddOnDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_AddOnDto extends AddOnDto {

    private final String id;
    private final String title;
    private final String description;
    /**
     * Boxed Double, required non-null by the constructor. equals compares it through
     * Double.equals, so two NaN values match while 0.0 and -0.0 do not.
     */
    private final Double value;
    private final String renewalMessage;
    private final String expiryDate;
    private final Boolean recurring;
    private final Boolean inGrace;
    private final String graceEndDate;
    private final String category;
    private final List<String> benefits;
    private final int allowedPaymentMethod;

    /**
     * Of the eleven reference arguments, six are null-checked in parameter order and the first
     * null one is named in the exception. A null in the other five is kept and later printed as
     * "null" by toString. The int payment-method argument needs no check.
     */
    $AutoValue_AddOnDto(
            String id,
            String title,
            String description,
            Double value,
            String renewalMessage,
            String expiryDate,
            Boolean recurring,
            Boolean inGrace,
            String graceEndDate,
            String category,
            List<String> benefits,
            int allowedPaymentMethod) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
        if (renewalMessage == null) {
            throw new NullPointerException("Null renewalMessage");
        }
        this.renewalMessage = renewalMessage;
        // These four optional fields are stored without checks, and any of them may be null.
        this.expiryDate = expiryDate;
        this.recurring = recurring;
        this.inGrace = inGrace;
        this.graceEndDate = graceEndDate;
        if (category == null) {
            throw new NullPointerException("Null category");
        }
        this.category = category;
        // Benefits is optional and may be null, and an empty list is kept as an empty list. The
        // reference is stored as given, so the caller's later edits to that list change this
        // object's equality and hash.
        this.benefits = benefits;
        this.allowedPaymentMethod = allowedPaymentMethod;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Double getValue() {
        return value;
    }

    /**
     * Exposes the renewalMessage field under a shorter accessor name. equals calls this getter on
     * the other object when it compares that field.
     */
    @Override
    public String getRenewalMsg() {
        return renewalMessage;
    }

    @Override
    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public Boolean getRecurring() {
        return recurring;
    }

    /**
     * Returns the inGrace field, which may be null. A caller that unboxes it to a boolean without
     * checking gets a NullPointerException.
     */
    @Override
    public Boolean getGrace() {
        return inGrace;
    }

    @Override
    public String getGraceEndDate() {
        return graceEndDate;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public List<String> getBenefits() {
        return benefits;
    }

    @Override
    public int getAllowedPaymentMethod() {
        return allowedPaymentMethod;
    }

    @Override
    public String toString() {
        return "AddOnDto{"
                + "id=" + id + ", "
                + "title=" + title + ", "
                + "description=" + description + ", "
                + "value=" + value + ", "
                + "renewalMessage=" + renewalMessage + ", "
                + "expiryDate=" + expiryDate + ", "
                + "recurring=" + recurring + ", "
                + "inGrace=" + inGrace + ", "
                + "graceEndDate=" + graceEndDate + ", "
                + "category=" + category + ", "
                + "benefits=" + benefits + ", "
                + "allowedPaymentMethod=" + allowedPaymentMethod
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any AddOnDto and reads the other side through its getters. For each nullable
        // field, a null here matches only a null there: two null expiry dates count as equal,
        // while null against a date does not.
        if (o instanceof AddOnDto) {
            AddOnDto that = (AddOnDto) o;
            return (this.id.equals(that.getId()))
                    && (this.title.equals(that.getTitle()))
                    && (this.description.equals(that.getDescription()))
                    && (this.value.equals(that.getValue()))
                    && (this.renewalMessage.equals(that.getRenewalMsg()))
                    && ((this.expiryDate == null) ? (that.getExpiryDate() == null) : this.expiryDate.equals(that.getExpiryDate()))
                    && ((this.recurring == null) ? (that.getRecurring() == null) : this.recurring.equals(that.getRecurring()))
                    && ((this.inGrace == null) ? (that.getGrace() == null) : this.inGrace.equals(that.getGrace()))
                    && ((this.graceEndDate == null) ? (that.getGraceEndDate() == null) : this.graceEndDate.equals(that.getGraceEndDate()))
                    && (this.category.equals(that.getCategory()))
                    && ((this.benefits == null) ? (that.getBenefits() == null) : this.benefits.equals(that.getBenefits()))
                    && (this.allowedPaymentMethod == that.getAllowedPaymentMethod());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= description.hashCode();
        h *= 1000003;
        h ^= value.hashCode();
        h *= 1000003;
        h ^= renewalMessage.hashCode();
        h *= 1000003;
        // A null optional field contributes 0 to the XOR, so it adds the same thing as a field
        // whose hash is zero.
        h ^= (expiryDate == null) ? 0 : this.expiryDate.hashCode();
        h *= 1000003;
        h ^= (recurring == null) ? 0 : this.recurring.hashCode();
        h *= 1000003;
        h ^= (inGrace == null) ? 0 : this.inGrace.hashCode();
        h *= 1000003;
        h ^= (graceEndDate == null) ? 0 : this.graceEndDate.hashCode();
        h *= 1000003;
        h ^= category.hashCode();
        h *= 1000003;
        h ^= (benefits == null) ? 0 : this.benefits.hashCode();
        h *= 1000003;
        // The int is XORed in directly without a hash call. A value of 2, for example, flips bit 1
        // of the running hash.
        h ^= allowedPaymentMethod;
        return h;
    }

}
