package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Common op/path shape for connection requests. No type id is written, so a PATCH body holds
 * only op, path and the subtype's value.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SimpleConnectionRequestDto.class),
        @JsonSubTypes.Type(value = SpendControlRequestDto.class),
        @JsonSubTypes.Type(value = SharingRequestDto.class)
})
public abstract class BaseConnectionRequestDto {

    @JsonProperty("op")
    public abstract String op();

    @JsonProperty("path")
    public abstract String path();

}
