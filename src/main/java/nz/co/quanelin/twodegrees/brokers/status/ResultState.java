/*
 * Lifecycle states a broker result moves through: running, failed, finished.
 */
package nz.co.quanelin.twodegrees.brokers.status;

public enum ResultState {

    IN_PROGRESS,
    ERROR,
    COMPLETE

}
