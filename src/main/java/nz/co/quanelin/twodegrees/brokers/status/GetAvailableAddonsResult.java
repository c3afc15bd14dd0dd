/*
 * Mutable holder for an add-ons fetch outcome: it starts IN_PROGRESS, and a producer chains the
 * setters, each returning this instance, while consumers read the getters. Unlike
 * GetConnectionResult, setError leaves the state unchanged, so callers set ERROR themselves.
 */
package nz.co.quanelin.twodegrees.brokers.status;

import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto;

public class GetAvailableAddonsResult {

    private ResultState state = ResultState.IN_PROGRESS;

    private Throwable error;

    private AvailableAddonsDto addons;

    public ResultState getState() { return state; }

    public Throwable getError() { return error; }

    public AvailableAddonsDto getAddons() { return addons; }

    public GetAvailableAddonsResult setState(ResultState state) {
        this.state = state;
        return this;
    }

    public GetAvailableAddonsResult setError(Throwable error) {
        this.error = error;
        return this;
    }

    public GetAvailableAddonsResult setAddons(AvailableAddonsDto addons) {
        this.addons = addons;
        return this;
    }
}
