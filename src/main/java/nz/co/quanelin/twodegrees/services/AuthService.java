package nz.co.quanelin.twodegrees.services;

import io.reactivex.Single;
import io.reactivex.Completable;

import nz.co.quanelin.twodegrees.models.dto.tokens.TokenDto;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Paths starting with '/' resolve against the host root of the Retrofit base URL; loginBroadband's
 * absolute URL ignores the base URL entirely.
 */
public interface AuthService {

    /**
     * Server api endpoint to retrieve the user authentication token.
     *
     * @return an auth response from the server
     */
    @POST("/api/auth/token")
    @FormUrlEncoded
    Single<TokenDto> getToken(@Field("email") String email,
                                 @Field("password") String password,
                                 @Field("grant_type") String grantType,
                                 @Field("device_id") String deviceId,
                                 @Field("device_name") String model);

    /**
     * Broadband credential hand-shake, posted to the broadband login form's address (App.getBroadbandLoginUrl()).
     */
    @POST
    @FormUrlEncoded
    Single<Response<Void>> loginBroadband(@Url String url, @Field("username") String username,
                                     @Field("password") String password);

    /**
     * The header value is sent exactly as given, so callers pass the complete Authorization value.
     */
    @POST("/api/auth/token/revoke")
    Completable revokeToken(@Header("Authorization") String authorization);
}
