/*
 * Immutable JSON body for an add-on order with an id and an action; create builds it in code and
 * is also the factory Jackson uses when reading it, returning AutoValue_AddonRequestDto, which
 * rejects nulls.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AddonRequestDto {

    @JsonProperty("id")
    public abstract String id();

    @JsonProperty("action")
    public abstract String action();

    @JsonCreator
    public static AddonRequestDto create(@JsonProperty("id") String id,
                                         @JsonProperty("action") String action) {
        return new AutoValue_AddonRequestDto(id, action);
    }

}
