/*
 * create maps token_type, expires_in, access_token and refresh_token onto AutoValue_TokenDto. That
 * class rejects null for all four, so every key must be present for a token to be built.
 */
package nz.co.quanelin.twodegrees.models.dto.tokens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This object represents the response to a request for an access token
 */
public abstract class TokenDto {

    @JsonCreator
    public static TokenDto create(@JsonProperty("token_type") String tokenType,
                                  @JsonProperty("expires_in") Long expiresIn,
                                  @JsonProperty("access_token") String accessToken,
                                  @JsonProperty("refresh_token") String refreshToken) {
        return new AutoValue_TokenDto(tokenType, expiresIn, accessToken, refreshToken);
    }

    public abstract String getTokenType();
    /**
     * Holds expires_in exactly as received; no unit conversion or expiry time is computed here.
     */
    public abstract Long getExpiresIn();
    public abstract String getAccessToken();
    public abstract String getRefreshToken();
}
