/*
 * Synthetic HTTP failure carrying the maintenance header with the given message and reporting code
 * 999, so ErrorFactory shows a dismissible, non-halting maintenance dialog.
 */
package nz.co.quanelin.twodegrees.error;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

public class NonHaltingMaintenanceHttpException extends HttpException {

    public NonHaltingMaintenanceHttpException(String message) {
        super(
                Response.success(
                        null,
                        Headers.of("X-2degrees-Maintenance", message)
                )
        );
    }

    @Override
    public int code() { return 999; }

}
