/*
 * Combines the AddOnPreProcessing getters with an optional AddOn in one AutoValue value type, made
 * through builder().
 */
package nz.co.quanelin.twodegrees.models.view;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AddOnPreProcessingModel implements AddOnPreProcessing {

    @Nullable
    public abstract AddOn getAddOn();

    /**
     * Presets not loading and cancelable; callers may override each.
     */
    public static Builder builder() {
        // Since both flags are set before the builder is returned, build() never finds them
        // missing when a caller skips them.
        return new $AutoValue_AddOnPreProcessingModel.Builder()
                .setLoadingIndefinitely(false)
                .setCancelable(true);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setHeader(@Nullable String header);

        public abstract Builder setBody(CharSequence body);

        public abstract Builder setLoadingIndefinitely(boolean loadingIndefinitely);

        public abstract Builder setCancelable(boolean cancelable);

        public abstract Builder setButtonPositive(@Nullable String buttonPositive);

        public abstract Builder setButtonNegative(@Nullable String buttonNegative);

        public abstract Builder setAddOn(@Nullable AddOn addOn);

        public abstract AddOnPreProcessingModel build();
    }
}
