/*
 * Defines an immutable pair of link strings, one for iOS and one for Android, read from JSON
 * through create and built with the generated AutoValue builder.
 */
package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CtaLinkDTO implements Parcelable {

    public abstract String ios();

    public abstract String android();

    public static Builder builder() {
        return new $AutoValue_CtaLinkDTO.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setIos(String ios);

        public abstract Builder setAndroid(String android);

        public abstract CtaLinkDTO build();
    }

    /**
     * Both properties are required, so a missing ios or android key arrives as null and the
     * builder setter rejects it.
     */
    @JsonCreator
    public static CtaLinkDTO create(@JsonProperty("ios") String ios, @JsonProperty("android") String android) {
        return builder()
                .setIos(ios)
                .setAndroid(android)
                .build();
    }

}
