/*
 * A Router that sends its activity lookup, menu invalidation, activity launches, result
 * registration and permission requests to a RouterHost, and that is its own root router. setHost
 * binds the host and container together and moves change-listener registration from the old
 * container to the new one. Saved state puts the superclass state first and then the bundle of its
 * own StateSaver. detach clears the host, so afterwards getActivity returns null and hasHost
 * returns false.
 */
package com.seldevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;

import com.navigation.routing.internal.RouterHost;
import com.navigation.routing.internal.StateSaver;

/**
 * A router backed by a {@link RouterHost}.
 */
public class FragmentRouter extends Router {

    private RouterHost host;

    private final StateSaver stateSaver = new StateSaver();

    /**
     * Does nothing when both host and container are unchanged. Otherwise the old container stops
     * listening before the new one starts, so only the current container gets change events, and
     * the router is rebound to the new pair.
     */
    public final void setHost(RouterHost newHost, ViewGroup container) {
        if (host != newHost || this.container != container) {
            if (this.container != null && this.container instanceof ChangeHandler.ChangeListener) {
                removeChangeListener((ChangeHandler.ChangeListener) this.container);
            }
            if (container instanceof ChangeHandler.ChangeListener) {
                addChangeListener((ChangeHandler.ChangeListener) container);
            }
            this.host = newHost;
            this.container = container;
            rebindIfNeeded();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        this.stateSaver.restoreState(savedInstanceState);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        this.stateSaver.saveState(outState);
    }

    @Override
    public Activity getActivity() {
        return this.host != null ? this.host.getHostActivity() : null;
    }

    @Override
    public void detach(Activity activity) {
        super.detach(activity);
        this.host = null;
    }

    @Override
    public final void invalidateMenu() {
        // Skipped when there is no host or the host has no fragment manager.
        if (host != null && host.getFragmentManager() != null) {
            host.getFragmentManager().invalidateOptionsMenu();
        }
    }

    /**
     * Unlike getActivity and invalidateMenu, this method and the forwarding calls below read host
     * without a null check, so they need a host set through setHost and not yet cleared by detach.
     */
    @Override
    void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    @Override
    void startActivityForResult(String instanceId, Intent intent, int requestCode, Bundle options) {
        host.startActivityForResult(instanceId, intent, requestCode, options);
    }

    @Override
    void unregisterForActivityResults(String instanceId) {
        host.unregisterForActivityResults(instanceId);
    }

    @Override
    void requestPermissions(String instanceId, String[] permissions, int requestCode) {
        host.requestPermissions(instanceId, permissions, requestCode);
    }

    @Override
    boolean hasHost() {
        return host != null;
    }

    @Override
    List<Router> getSiblingRouters() {
        return host.getRouters();
    }

    @Override
    StateSaver getStateSaver() {
        return stateSaver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    Router getRootRouter() {
        return this;
    }
}
