/*
 * Op/path request with no value; create builds it in code or from JSON and delegates to
 * AutoValue_SimpleConnectionRequestDto, which rejects a null op or path.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class SimpleConnectionRequestDto extends BaseConnectionRequestDto {

    @JsonCreator
    public static SimpleConnectionRequestDto create(@JsonProperty("op") String op,
                                                    @JsonProperty("path") String path) {
        return new AutoValue_SimpleConnectionRequestDto(op, path);
    }
}
