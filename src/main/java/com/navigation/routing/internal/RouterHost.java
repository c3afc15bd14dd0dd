/*
 * Keeps one FragmentRouter per container id inside a headless fragment found by tag, and forwards
 * activity callbacks to those routers. install finds or adds the fragment, binds it to the
 * activity once and registers it for application-wide lifecycle callbacks, each of which is
 * filtered to that activity. Activity-result and permission requests are recorded as request code
 * to controller instance id; they are saved and restored with the fragment's state and resolved
 * back to a controller when a result arrives. Router state is written per container into the
 * activity's saved state and read back when getRouter creates a router for that container.
 */
package com.navigation.routing.internal;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.seldevo.Controller;
import com.seldevo.FragmentRouter;
import com.seldevo.Router;

/**
 * A headless fragment in the activity holding one router per container. It forwards the
 * activity's lifecycle, menus, activity results and permission results to the routers, and saves
 * their state in the activity's saved state.
 */
public class RouterHost extends Fragment implements Application.ActivityLifecycleCallbacks {
    /**
     * Tag that install uses to find an existing host.
     */
    private static final String TAG = "RouterHost";
    /**
     * Key prefixes: a container id or "codes"/"ids" is appended, giving for example
     * RouterHost.routerState.42.
     */
    private static final String KEY_ROUTER_STATE = "RouterHost.routerState.";
    private static final String KEY_ACTIVITY_REQUESTS = "RouterHost.activityRequests.";
    private static final String KEY_PERMISSION_REQUESTS = "RouterHost.permissionRequests.";

    /**
     * Set by install and cleared in onActivityDestroyed; while it is null, the next install binds
     * the host again.
     */
    private Activity activity;
    /**
     * Keyed by container view id; insertion order decides the order in which routers receive menu
     * and lifecycle calls.
     */
    private final Map<Integer, FragmentRouter> routers = new LinkedHashMap<>();
    // request code -> instance id of the controller that asked
    private final Map<Integer, String> activityRequests = new HashMap<>();
    /**
     * Maps request code to instance id for permission requests.
     */
    private final Map<Integer, String> permissionRequests = new HashMap<>();

    public static RouterHost install(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RouterHost host = (RouterHost) fragmentManager.findFragmentByTag(TAG);
        if (host == null) {
            host = new RouterHost();
            fragmentManager.beginTransaction().add(host, TAG).commit();
            // Runs the add at once, so the fragment can be found by tag before install returns and
            // a second call does not add another one.
            fragmentManager.executePendingTransactions();
        }
        // A host that was just created, or unbound by onActivityDestroyed, is bound and registered
        // here; later calls for the same activity skip this and register nothing twice.
        if (host.activity == null) {
            host.activity = activity;
            host.setHasOptionsMenu(true);
            activity.getApplication().registerActivityLifecycleCallbacks(host);
        }
        return host;
    }

    /**
     * The router of this container; a new one is restored from the activity's saved state.
     */
    public Router getRouter(ViewGroup container, Bundle savedInstanceState) {
        // Looked up by container id, so a new container view with the same id gets the existing
        // router, bound to the new view.
        FragmentRouter router = routers.get(container.getId());
        if (router == null) {
            router = new FragmentRouter();
            router.setHost(this, container);
            // Saved state is read only for a new router; an existing router keeps its live state.
            Bundle routerState = savedInstanceState != null ? savedInstanceState.getBundle(KEY_ROUTER_STATE + container.getId()) : null;
            if (routerState != null) {
                router.restoreState(routerState);
            }
            routers.put(container.getId(), router);
        } else {
            router.setHost(this, container);
        }
        return router;
    }

    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreRequests(savedInstanceState, KEY_ACTIVITY_REQUESTS, activityRequests);
            restoreRequests(savedInstanceState, KEY_PERMISSION_REQUESTS, permissionRequests);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveRequests(outState, KEY_ACTIVITY_REQUESTS, activityRequests);
        saveRequests(outState, KEY_PERMISSION_REQUESTS, permissionRequests);
    }

    private static void saveRequests(Bundle outState, String key, Map<Integer, String> requests) {
        // Codes and ids are written as two parallel lists in the map's iteration order, which
        // restoreRequests pairs again by position.
        outState.putIntegerArrayList(key + "codes", new ArrayList<Integer>(requests.keySet()));
        outState.putStringArrayList(key + "ids", new ArrayList<String>(requests.values()));
    }

    private static void restoreRequests(Bundle state, String key, Map<Integer, String> requests) {
        ArrayList<Integer> codes = state.getIntegerArrayList(key + "codes");
        ArrayList<String> ids = state.getStringArrayList(key + "ids");
        if (codes != null && ids != null) {
            // Stops at the shorter list, so extra entries in a longer one are dropped; if either
            // list is missing, nothing is restored.
            for (int i = 0; i < codes.size() && i < ids.size(); i++) {
                requests.put(codes.get(i), ids.get(i));
            }
        }
    }

    public List<Router> getRouters() {
        // Returns a copy, so callers cannot change the host's map.
        return new ArrayList<Router>(routers.values());
    }

    public void startActivityForResult(String instanceId, Intent intent, int requestCode, Bundle options) {
        // Recorded before the activity is started; a reused request code replaces its earlier
        // owner.
        activityRequests.put(requestCode, instanceId);
        startActivityForResult(intent, requestCode, options);
    }

    public void requestPermissions(String instanceId, String[] permissions, int requestCode) {
        // Runtime permission requests exist from API 23; below that, nothing is recorded or
        // requested.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionRequests.put(requestCode, instanceId);
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The controller with this instance id is gone: its pending requests are dropped.
     */
    public void unregisterForActivityResults(String instanceId) {
        // Removes every entry whose value is this id, whatever its request code.
        activityRequests.values().removeAll(Collections.singleton(instanceId));
        permissionRequests.values().removeAll(Collections.singleton(instanceId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An unknown code or a controller that no router holds gives null, and the result is
        // dropped.
        Controller controller = findController(activityRequests.get(requestCode));
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The entry is removed as its result is delivered.
        Controller controller = findController(permissionRequests.remove(requestCode));
        if (controller != null) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Any router looks through all routers of this host.
    private Controller findController(String instanceId) {
        // Null when the id is null or no router exists yet; otherwise the first router in
        // insertion order is asked.
        return instanceId == null || routers.isEmpty() ? null : routers.values().iterator().next().getControllerWithInstanceId(instanceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every router adds its items, in router insertion order.
        for (Router router : routers.values()) {
            router.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (Router router : routers.values()) {
            router.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first router that handles the item ends the loop.
        for (Router router : routers.values()) {
            if (router.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // These callbacks come for every activity of the application, so only this host's activity
        // is forwarded.
        if (activity == this.activity) {
            for (Router router : routers.values()) {
                router.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == this.activity) {
            for (Router router : routers.values()) {
                router.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Each router's state is stored under its container id, the key that getRouter reads.
        if (activity == this.activity) {
            for (Map.Entry<Integer, FragmentRouter> entry : routers.entrySet()) {
                Bundle routerState = new Bundle();
                entry.getValue().saveState(routerState);
                outState.putBundle(KEY_ROUTER_STATE + entry.getKey(), routerState);
            }
        }
    }

    /**
     * The routers die with the activity: their controllers are destroyed and their views
     * released. A recreated activity restores them from its saved state.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            // Unregisters first, so the application stops calling this host.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            for (FragmentRouter router : routers.values()) {
                // Each router is destroyed and then detached; clearing the map afterwards makes
                // getRouter build new routers from saved state.
                router.onDestroy();
                router.detach(activity);
            }
            routers.clear();
            // Cleared so that the next install binds the new activity.
            this.activity = null;
        }
    }
}
