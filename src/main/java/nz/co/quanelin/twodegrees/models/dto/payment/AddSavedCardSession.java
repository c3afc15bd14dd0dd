package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * A started add-card session: the card gateway page to load and the session id that completes
 * the session afterwards.
 */
@AutoValue
public abstract class AddSavedCardSession implements Parcelable {

    @Nullable
    public abstract String getUrl();

    @Nullable
    public abstract String getSessionId();

    @JsonCreator
    public static AddSavedCardSession create(
            @JsonProperty("url") String url,
            @JsonProperty("transaction_id") String sessionId) {
        return new AutoValue_AddSavedCardSession(url, sessionId);
    }
}
