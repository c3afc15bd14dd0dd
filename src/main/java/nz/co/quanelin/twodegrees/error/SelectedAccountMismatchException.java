/*
 * Signals that a selected connection vanished; ErrorFactory maps it to err_msisdnRemoved.
 */
package nz.co.quanelin.twodegrees.error;

public class SelectedAccountMismatchException extends Exception {
    public SelectedAccountMismatchException(String connection) {
        super("Selected connection is no longer available: " + connection);
    }
}
