/*
 * Signals no data for the given connection name, which becomes the message.
 */
package nz.co.quanelin.twodegrees.error;

public class NoDataAvailableException extends Exception {
    public NoDataAvailableException(String connection) {
        super(connection);
    }
}
