package nz.co.quanelin.twodegrees.models.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body of a failed API call; only its message is read.
 */
public class ErrorDto {

    private final String message;

    @JsonCreator
    public ErrorDto(@JsonProperty("message") String message) {
        this.message = message;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }
}
