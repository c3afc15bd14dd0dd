/*
 * Immutable titled balance entry with a numeric value, a type string and an unlimited flag, built
 * by Jackson through create().
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class OtherBalanceDto implements Parcelable {
    public abstract String getTitle();
    public abstract Double getValue();
    public abstract String getType();
    public abstract Boolean isUnlimited();

    @JsonCreator
    public static OtherBalanceDto create(@JsonProperty("title") final String title,
                                         @JsonProperty("value") final Double value,
                                         @JsonProperty("type") final String type,
                                         @JsonProperty("unlimited") final Boolean unlimited) {
        // Constructor order follows the getter order above. None of the four boxed values is
        // @Nullable, so AutoValue throws NullPointerException when any of them is missing from the
        // JSON.
        return new AutoValue_OtherBalanceDto(title, value, type, unlimited);
    }
}
