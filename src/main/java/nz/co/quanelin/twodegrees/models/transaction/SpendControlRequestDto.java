/*
 * Op/path request that carries a string value for the spend limit; create serves both code and
 * Jackson and delegates to AutoValue_SpendControlRequestDto, where only value may be null.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class SpendControlRequestDto extends BaseConnectionRequestDto {

    @JsonProperty("value")
    public abstract String value();

    @JsonCreator
    public static SpendControlRequestDto create(@JsonProperty("op") String op,
                                                @JsonProperty("path") String path,
                                                @JsonProperty("value") String value) {
        return new AutoValue_SpendControlRequestDto(op, path, value);
    }

}
