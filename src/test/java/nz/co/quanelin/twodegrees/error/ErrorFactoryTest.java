/*
 * Builds retrofit HttpExceptions with a chosen status, JSON body and optional maintenance header,
 * plus plain IOExceptions. It checks the code, message and title that ErrorFactory.create maps
 * each one to. The IO test changes Robolectric's connectivity shadow, so the same exception type
 * maps differently online and offline.
 */
package nz.co.quanelin.twodegrees.error;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorFactoryTest {

    /**
     * Wraps a raw OkHttp response for a fixed local request in an error Response with a JSON body.
     * The maintenance header is added only when a value is given, so null means the header is
     * absent.
     */
    private static HttpException http(int code, String body, String maintenanceHeader) {
        okhttp3.Response.Builder raw = new okhttp3.Response.Builder()
                .code(code).message("HTTP " + code).protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/api/profile").build());
        if (maintenanceHeader != null) {
            raw.header(ErrorFactory.MAINTENANCE_HEADER, maintenanceHeader);
        }
        return new HttpException(Response.error(
                ResponseBody.create(body, MediaType.get("application/json")), raw.build()));
    }

    @Test
    public void httpErrorsMapToTheirKinds() {
        // A 401 carrying the maintenance header maps to the non halting maintenance code and takes
        // the header value as its message. The same 401 without the header maps to unauthorised.
        Error maintenance = ErrorFactory.create(http(401, "{}", "Back at 5pm"));
        assertEquals("err_serverMaintenance_nonHalting", maintenance.getCode());
        assertEquals("Back at 5pm", maintenance.getMessage());

        assertEquals("err_unauthorised", ErrorFactory.create(http(401, "{}", null)).getCode());

        Error forbidden = ErrorFactory.create(http(403, "{\"message\":\"Owner only\"}", null));
        assertEquals("err_forbidden", forbidden.getCode());
        assertEquals("Owner only", forbidden.getMessage());
        // A 403 with a body message keeps that message. With an empty body, a fixed access message
        // is used instead.
        Error defaultForbidden = ErrorFactory.create(http(403, "", null));
        assertEquals("err_forbidden", defaultForbidden.getCode());
        assertEquals("You don't have access to do this on this account.", defaultForbidden.getMessage());

        Error conflict = ErrorFactory.create(http(409, "{\"message\":\"Still working on it\"}", null));
        assertEquals("err_badRequestPreProcessing", conflict.getCode());
        assertEquals("Still working on it", conflict.getMessage());

        // For a 503 the body decides: a message means halting maintenance, while an empty object
        // means service unavailable.
        Error halting = ErrorFactory.create(http(503, "{\"message\":\"Upgrading\"}", null));
        assertEquals("err_serverMaintenance_halting", halting.getCode());
        assertEquals("Upgrading", halting.getMessage());
        assertEquals("err_serviceUnavailable", ErrorFactory.create(http(503, "{}", null)).getCode());

        // With empty bodies, 504 maps to time out, 500 to service unavailable and 400 to bad
        // request.
        assertEquals("err_serverTimeOut", ErrorFactory.create(http(504, "", null)).getCode());
        assertEquals("err_serviceUnavailable", ErrorFactory.create(http(500, "", null)).getCode());
        assertEquals("err_badRequest", ErrorFactory.create(http(400, "{}", null)).getCode());
    }

    @Test
    public void ioErrorsDependOnTheNetwork() {
        // With the default connectivity shadow, an IOException is a network error.
        assertEquals("err_networkError", ErrorFactory.create(new IOException("reset")).getCode());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once the active network info is cleared, the same kind of exception maps to no
        // connection, titled No network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Error offline = ErrorFactory.create(new IOException("no route"));
        assertEquals("err_noConnection", offline.getCode());
        assertEquals("No network", offline.getTitle());
    }
}
