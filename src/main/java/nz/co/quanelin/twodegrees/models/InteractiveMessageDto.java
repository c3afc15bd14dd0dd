/*
 * An immutable message with its id and its list of links, generated by AutoValue and parcelable.
 * Jackson builds it through the @JsonCreator factory, mapping the JSON fields message, id and
 * links to the factory's arguments.
 */
package nz.co.quanelin.twodegrees.models;

import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class InteractiveMessageDto implements Parcelable {
    @NonNull
    @JsonCreator
    public static InteractiveMessageDto create(@JsonProperty("message") String message,
                                               @JsonProperty("id") String id,
                                               @JsonProperty("links") List<String> links) {
        return new AutoValue_InteractiveMessageDto(message, id, links);
    }

    public abstract String getMessage();

    public abstract String getId();

    public abstract List<String> getLinks();
}
