/*
 * An immutable token session generated by AutoValue and parcelable. newBuilder stamps its creation
 * time from SystemClock.elapsedRealtime, so the session should be built as soon as the token
 * arrives. expiresIn is in seconds. isValid holds until the whole lifetime has passed, while
 * shouldRefresh turns true once 80% of it has passed.
 */
package nz.co.quanelin.twodegrees.models;

import android.os.Parcelable;
import android.os.SystemClock;
import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.util.concurrent.TimeUnit;

@AutoValue
public abstract class Session implements Parcelable {
    private boolean forceRefresh = false;

    @NonNull
    public static Builder newBuilder() {
        return new $AutoValue_Session.Builder()
                .setCreatedAt(SystemClock.elapsedRealtime());
    }

    public abstract String getAccessToken();

    public abstract String getRefreshToken();

    public abstract long getExpiresIn();

    protected abstract long getCreatedAt();

    /**
     * Example: an expiresIn of 3600 s becomes 3,600,000 ms, so a refresh is due after 2,880,000 ms
     * (48 minutes) and isValid turns false at 60 minutes. forceRefresh is reset as it is read, so
     * it forces only one refresh.
     */
    public boolean shouldRefresh() {
        if (forceRefresh) {
            forceRefresh = false;
            return true;
        }

        // Refresh once 80% of the session lifetime has passed
        return SystemClock.elapsedRealtime() >=
                getCreatedAt() + TimeUnit.MILLISECONDS.convert(getExpiresIn(), TimeUnit.SECONDS) *
                        0.8F;
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < getCreatedAt() +
                TimeUnit.MILLISECONDS.convert(getExpiresIn(), TimeUnit.SECONDS);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setAccessToken(String accessToken);

        public abstract Builder setRefreshToken(String refreshToken);

        public abstract Builder setExpiresIn(long expiresIn);

        /**
         * Package-private, so only newBuilder sets the creation time.
         */
        abstract Builder setCreatedAt(long createdAt);

        public abstract Session build();
    }
}
