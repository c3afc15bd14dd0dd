/*
 * Mutable, chainable outcome of a fetch for one named connection; the name is fixed at
 * construction and the state starts IN_PROGRESS.
 */
package nz.co.quanelin.twodegrees.brokers.status;

public class GetConnectionResult {

    private ResultState state;

    private Throwable error;

    public final String connectionName;

    public GetConnectionResult(String connectionName) {
        this.connectionName = connectionName;

        state = ResultState.IN_PROGRESS;
    }

    public ResultState getState() { return state; }

    public Throwable getError() { return error; }

    public GetConnectionResult setState(ResultState state) {
        this.state = state;
        return this;
    }

    /**
     * Forces the state to ERROR, though a later setState call can still override it.
     */
    public GetConnectionResult setError(Throwable error) {
        this.state = ResultState.ERROR;
        this.error = error;
        return this;
    }
}
