/*
 * AutoValue value implementing PaymentProcessing, carrying a payment dialog's text, behaviour,
 * processing type and dialog id.
 */
package nz.co.quanelin.twodegrees.models.view;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * The inherited DialogProcessing getters are AutoValue properties too, so the message must be set
 * before build(); title and tag may be null.
 */
@AutoValue
public abstract class PaymentProcessingModel implements Parcelable, PaymentProcessing {

    /**
     * Not nullable, so build() rejects a null id; the newBuilder default keeps it set.
     */
    public abstract String getDialogId();

    /**
     * Presets dialog id, processing type 0, dismissible true and cancelable false, so a caller
     * need only add the message. Calling a setter again overrides any preset.
     */
    public static Builder newBuilder() {
        return new $AutoValue_PaymentProcessingModel.Builder()
                .setDialogId("payment_processing_dialog")
                .setProcessingType(0)
                .setDismissible(true)
                .setCancelable(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setTag(String tag);

        public abstract Builder setTitle(String title);

        public abstract Builder setMessage(CharSequence message);

        public abstract Builder setDialogId(String dialogId);

        public abstract Builder setDismissible(boolean dismissible);

        public abstract Builder setCancelable(boolean cancelable);

        public abstract Builder setProcessingType(int type);

        public abstract PaymentProcessingModel build();
    }
}
