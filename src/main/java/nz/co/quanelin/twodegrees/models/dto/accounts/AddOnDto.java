/*
 * Describes one add-on as read from JSON with Jackson: create is the @JsonCreator that binds
 * twelve snake_case keys, from id to allowed_payment_method, to parameters and passes them in the
 * same order to AutoValue_AddOnDto, which supplies the fields and Parcelable support. Nothing else
 * is computed here; the abstract getters only expose what create received.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class AddOnDto implements Parcelable {
    public abstract String getId();

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Boxed Double, like the Boolean getters below, so a value absent from the JSON stays null and
     * can be told apart from 0 or false.
     */
    public abstract Double getValue();

    public abstract String getRenewalMsg();

    public abstract String getExpiryDate();

    public abstract Boolean getRecurring();

    public abstract Boolean getGrace();

    public abstract String getGraceEndDate();

    public abstract String getCategory();

    public abstract List<String> getBenefits();

    /**
     * A primitive int, so unlike the boxed getters it can never be null; when the key is missing
     * or null, Jackson's default binding supplies 0.
     */
    public abstract int getAllowedPaymentMethod();

    @JsonCreator
    public static AddOnDto create(@JsonProperty("id") String id,
                                  @JsonProperty("title") String title,
                                  @JsonProperty("description") String description,
                                  @JsonProperty("value") Double value,
                                  @JsonProperty("renewal_msg") String renewalMsg,
                                  @JsonProperty("expiry_date") String expiryDate,
                                  @JsonProperty("recurring") Boolean recurring,
                                  @JsonProperty("grace") Boolean grace,
                                  @JsonProperty("grace_end_date") String graceEndDate,
                                  @JsonProperty("category") String category,
                                  @JsonProperty("benefits") List<String> benefits,
                                  @JsonProperty("allowed_payment_method") int allowedPaymentMethod) {
        // The argument order must match the constructor of AutoValue_AddOnDto exactly, because
        // several neighbouring parameters share a type, such as the run of String fields and the
        // two Booleans, and swapping them would still compile.
        return new AutoValue_AddOnDto(id, title, description, value, renewalMsg, expiryDate,
                recurring, grace, graceEndDate, category, benefits, allowedPaymentMethod);
    }
}
