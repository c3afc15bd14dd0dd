package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Common op/path shape for connection requests. MINIMAL_CLASS makes Jackson write a type id
 * holding the class name relative to this package, which it uses to pick the subtype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SimpleConnectionRequestDto.class),
        @JsonSubTypes.Type(value = SimpleConnectionRequestDto.class),
        @JsonSubTypes.Type(value = SharingRequestDto.class)
})
public abstract class BaseConnectionRequestDto {

    @JsonProperty("op")
    public abstract String op();

    @JsonProperty("path")
    public abstract String path();

}
