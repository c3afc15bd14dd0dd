/*
 * Describes an add-on, with its price, renewal, expiry and category data, as an AutoValue value
 * type made through builder(). supportsAutopay derives a yes/no answer from the int payment-method
 * value instead of storing a separate flag.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

@AutoValue
public abstract class AddOn implements Parcelable {

    public abstract String getId();

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * The price is kept twice, as a number in priceValue and as ready-made text in priceText;
     * nothing here ties the two together.
     */
    public abstract double getPriceValue();

    public abstract String getPriceText();

    public abstract String getRenewalMessage();

    @Nullable
    public abstract String getRenewalMessageAccent();

    @Nullable
    public abstract DateTime getExpiryDate();

    @Nullable
    public abstract Boolean getRecurring();

    public abstract String getCategory();

    public abstract int getAllowedPaymentMethod();

    @Nullable
    public abstract Boolean getInGrace();

    /**
     * allowed_payment_method 2 (balance or autopay) lets the add-on be paid by autopay; 1 is balance only.
     */
    public boolean supportsAutopay() {
        // Tests only the bit with value 2. A value of 3 gives 3 & 2 = 2, so true. A value of 1
        // gives 0, so false. Any other value with that bit set, such as 6, also gives true.
        return (getAllowedPaymentMethod() & 2) != 0;
    }

    public static Builder builder() {
        return new $AutoValue_AddOn.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setId(String id);

        public abstract Builder setTitle(String title);

        public abstract Builder setDescription(String description);

        public abstract Builder setPriceValue(double priceValue);

        public abstract Builder setPriceText(String priceText);

        public abstract Builder setRenewalMessage(String renewalMessage);

        public abstract Builder setRenewalMessageAccent(@Nullable String renewalMessageAccent);

        public abstract Builder setExpiryDate(@Nullable DateTime expiryDate);

        public abstract Builder setRecurring(@Nullable Boolean recurring);

        public abstract Builder setCategory(String category);

        public abstract Builder setAllowedPaymentMethod(int allowedPaymentMethod);

        public abstract Builder setInGrace(@Nullable Boolean inGrace);

        public abstract AddOn build();
    }
}
