/*
 * Op/path request whose value is a SharingRequest object; create is both the code factory and
 * Jackson's creator, and passes all three arguments to AutoValue_SharingRequestDto, which rejects
 * any null.
 */
package nz.co.quanelin.twodegrees.models.transaction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class SharingRequestDto extends BaseConnectionRequestDto {

    @JsonProperty("value")
    public abstract SharingRequest value();

    @JsonCreator
    public static SharingRequestDto create(@JsonProperty("op") String op,
                                           @JsonProperty("path") String path,
                                           @JsonProperty("value") SharingRequest value) {
        return new AutoValue_SharingRequestDto(op, path, value);
    }

}
