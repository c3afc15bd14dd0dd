/*
 * Handles sign-in against the auth service and keeps the app's session fresh. loginWithPassword
 * trades an email and password for tokens and, on success, stores encrypted credentials and a new
 * session in AppState. ensureAccessToken, which BaseBroker runs before deferred requests, repeats
 * that login from the stored credentials when needed. loginBroadband reads a cookie from a
 * redirect response, which depends on the constructor turning off redirect following.
 */
package nz.co.quanelin.twodegrees.brokers;

import com.welveza.android.Logger;
import com.welveza.android.util2.DeviceUtils;
import com.welveza.android.util2.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;

import io.reactivex.Completable;
import io.reactivex.Single;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.error.NoCredentialsAvailableException;
import nz.co.quanelin.twodegrees.error.TooManySessionsException;
import nz.co.quanelin.twodegrees.error.UnknownException;
import nz.co.quanelin.twodegrees.models.Credential;
import nz.co.quanelin.twodegrees.models.Session;
import nz.co.quanelin.twodegrees.models.dto.tokens.TokenDto;
import nz.co.quanelin.twodegrees.services.AuthService;

import okhttp3.OkHttpClient;

import retrofit2.Response;

public class AuthBroker extends BaseBroker<AuthService> {


    public AuthBroker(String apiBaseUrl, OkHttpClient client, ObjectMapper mapper) {
        // Redirects must stay unfollowed: extractCookie needs the raw 302 response with its
        // Location and Set-Cookie headers, which OkHttp would otherwise replace with the redirect
        // target's response.
        super(apiBaseUrl, client.newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build(), AuthService.class, mapper);
    }

    public Completable loginWithPassword(String email, String password) {
        AppState appState = App.getInstance().getAppState();
        // An empty or null email or password fails at once with NoCredentialsAvailableException,
        // without a network call.
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            return Completable.error(new NoCredentialsAvailableException());
        }

        // The token is requested with the password grant plus the install id and device name.
        // Credentials and session are saved only after a successful response, and ignoreElement
        // drops the token so callers see just completion or error.
        return service
                .getToken(email, password, "password",
                        App.getInstance().getAnalyticsTracker().getInstallId(),
                        DeviceUtils.deviceName())
                .doOnSuccess(tokenDto -> saveCredentials(email, password, appState, tokenDto))
                .ignoreElement();
    }

    private static void saveCredentials(String email, String password, AppState appState, TokenDto tokenDto) {
        // Email and password are encrypted with the app preferences before being kept in AppState;
        // ensureAccessToken later decrypts them with the same preferences to log in again.
        Credential credential = Credential.builder().setEncryptedEmail(App.getInstance(), App.getInstance().getAppState().getPreferences(), email).setEncryptedPassword(App.getInstance(), App.getInstance().getAppState().getPreferences(), password).build();
        App.getInstance().getCredentialStore().save(credential.getEmail(), email);

        appState.setEmailCredential(credential);
        // The session is replaced as a whole by one built from the new access token, refresh token
        // and expiry in the response.
        appState.setSession(Session.newBuilder()
                .setAccessToken(tokenDto.getAccessToken())
                .setRefreshToken(tokenDto.getRefreshToken())
                .setExpiresIn(tokenDto.getExpiresIn().longValue())
                .build());
    }

    /**
     * Logs in to broadband and emits the session cookie.
     */
    public Single<String> loginBroadband(String email, String password) {
        return service.loginBroadband(App.getBroadbandLoginUrl(), email, password)
                .map(AuthBroker::extractCookie);
    }

    private static String extractCookie(Response response) throws NoCredentialsAvailableException, TooManySessionsException, UnknownException {
        // A 302 to the fixed login address fails with NoCredentialsAvailableException, and a 302
        // anywhere else yields the Set-Cookie value, or null if that header is absent. A 200
        // raises TooManySessionsException, and any other status, such as 500, raises
        // UnknownException.
        if (response.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
            if ("https://secure.provider.example/login".equals(response.headers().get("Location"))) {
                throw new NoCredentialsAvailableException();
            }
            return response.headers().get("Set-Cookie");
        } else if (response.code() == HttpURLConnection.HTTP_OK) {
            throw new TooManySessionsException();
        } else {
            throw new UnknownException();
        }
    }

    public Completable revokeToken(String token) {
        // onErrorComplete turns any revoke failure into completion, so callers cannot tell whether
        // the server accepted it.
        return service.revokeToken(token).onErrorComplete();
    }

    @Override
    public Completable ensureAccessToken() {
        AppState appState = App.getInstance().getAppState();
        // The refresh logs in again with the stored credentials, and only when credentials exist
        // and the session is missing or reports shouldRefresh. With no stored credential the
        // method completes at once and the wrapped request goes ahead as it is.
        if (appState.getEmailCredential() != null &&
                (appState.getSession() == null || appState.getSession().shouldRefresh())) {
            Logger.debug(AuthBroker.class.getSimpleName(), "Ensuring AccessToken - Refresh RequiredUpdate");
            return loginWithPassword(
                    appState.getEmailCredential().getDecryptedEmail(App.getInstance(), App.getInstance().getAppState().getPreferences()),
                    appState.getEmailCredential().getDecryptedPassword(App.getInstance(), App.getInstance().getAppState().getPreferences()));
        } else {
            Logger.debug(AuthBroker.class.getSimpleName(), "Ensuring AccessToken - No Refresh Needed");
            return Completable.complete();
        }
    }
}
