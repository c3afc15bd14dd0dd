/*
 * Signals missing login credentials; ErrorFactory shows it as unauthorised.
 */
package nz.co.quanelin.twodegrees.error;

public class NoCredentialsAvailableException extends Exception {
    public NoCredentialsAvailableException() { super("No Credentials provided - Unable to login"); }
}
