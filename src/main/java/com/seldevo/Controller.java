/*
 * Base class for a screen shown by a router. It holds arguments, a random instance id, an optional
 * view and attach and destroy flags, and offers hooks that subclasses override. The router drives
 * it in order: inflate creates or reuses the view, attach marks it live, and detach releases the
 * view according to the retain mode. onRemoved marks the controller for destruction, so the
 * current or next detach calls onDestroy once. saveState flattens the class name, args, ids, view
 * state and subclass state into a Bundle, and newInstance rebuilds a controller from it by
 * reflection.
 */
package com.seldevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.UUID;

/**
 * A screen with its own view and lifecycle, shown by a {@link Router}. A controller rebuilt from
 * saved state is created through its (Bundle) constructor, or its () one, so every subclass needs
 * one of them.
 */
public abstract class Controller {

    public enum RetainViewMode {
        /** The view is destroyed whenever the controller is detached. */
        RELEASE_DETACH,
        /** The view is kept while the controller is detached, until it is destroyed. */
        RETAIN_DETACH
    }

    private final Bundle args;
    /**
     * Random for each new instance; newInstance replaces it with the saved id, so request and
     * target lookups still match after a restore.
     */
    private String instanceId = UUID.randomUUID().toString();
    /**
     * Saved hierarchy state plus the hook bundle; filled when the view is released without
     * destruction or during saveState, and applied on the next inflate.
     */
    private Bundle viewState;
    private View view;
    private boolean attached;
    /**
     * Set by onRemoved; once true, detach releases the view without saving it and calls onDestroy.
     */
    private boolean beingDestroyed;
    /**
     * Ensures onDestroy runs at most once.
     */
    private boolean destroyed;
    boolean hasOptionsMenu;
    private RetainViewMode retainViewMode = RetainViewMode.RELEASE_DETACH;
    private Controller targetController;
    /**
     * Kept so the link survives save and restore, where the object reference does not;
     * getTargetController resolves it lazily.
     */
    private String targetInstanceId;
    Router router;

    protected Controller() {
        this(null);
    }

    protected Controller(Bundle args) {
        // Args are never null: missing ones become an empty Bundle using the subclass's class
        // loader.
        this.args = args != null ? args : new Bundle(getClass().getClassLoader());
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void attachView(View view) {
    }

    protected void detachView(View view) {
    }

    protected void destroyView(View view) {
    }

    protected void onDestroy() {
    }

    /**
     * Called when the controller's state is SAVED: put what must survive into the bundle.
     */
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Called when the controller's state is RESTORED, with the bundle onSaveInstanceState filled.
     */
    protected void onRestoreInstanceState(Bundle savedState) {
    }

    protected void onSaveViewState(View view, Bundle outState) {
    }

    protected void onRestoreViewState(View view, Bundle savedViewState) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    /**
     * Returns true when the back press was consumed here; otherwise the router pops.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public final void setHasOptionsMenu(boolean hasOptionsMenu) {
        // The menu is invalidated only when the flag actually changes while the controller is
        // attached to a router.
        boolean changed = this.hasOptionsMenu != hasOptionsMenu;
        this.hasOptionsMenu = hasOptionsMenu;
        if (changed && attached && router != null) {
            router.invalidateMenu();
        }
    }

    public final void setRetainViewMode(RetainViewMode retainViewMode) {
        // Null falls back to RELEASE_DETACH; switching to it while detached drops any view kept
        // until then.
        this.retainViewMode = retainViewMode != null ? retainViewMode : RetainViewMode.RELEASE_DETACH;
        if (this.retainViewMode == RetainViewMode.RELEASE_DETACH && !attached) {
            releaseView();
        }
    }

    public final void startActivity(Intent intent) {
        router.startActivity(intent);
    }

    public final void startActivityForResult(Intent intent, int requestCode) {
        router.startActivityForResult(instanceId, intent, requestCode, null);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        router.requestPermissions(instanceId, permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        // False below API 23, where no runtime permissions exist.
        return Build.VERSION.SDK_INT >= 23 && getActivity().shouldShowRequestPermissionRationale(permission);
    }

    public final Activity getActivity() {
        return router != null ? router.getActivity() : null;
    }

    public final Resources getResources() {
        Activity activity = getActivity();
        return activity != null ? activity.getResources() : null;
    }

    public final Context getApplicationContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }

    public final View getView() {
        return view;
    }

    public final Bundle getArgs() {
        return args;
    }

    public final Router getRouter() {
        return router;
    }

    /**
     * Controllers are not nested in child routers here, so there is no parent controller.
     */
    public final Controller getParentController() {
        return null;
    }

    /**
     * After a restore the target is looked up by its instance id in the routers of the host.
     */
    public final Controller getTargetController() {
        // Resolved once and cached; stays null while there is no router or no controller matches
        // the id.
        if (targetController == null && targetInstanceId != null && router != null) {
            targetController = router.getRootRouter().getControllerWithInstanceId(targetInstanceId);
        }
        return targetController;
    }

    public void setTargetController(Controller target) {
        this.targetController = target;
        // The id is stored as well, so saveState can persist the link.
        this.targetInstanceId = target != null ? target.instanceId : null;
    }

    public final boolean isAttached() {
        return attached;
    }

    public final String getInstanceId() {
        return instanceId;
    }

    // Called by the router.

    final View inflate(ViewGroup container) {
        if (view == null) {
            // An existing view is reused; a new view gets its hierarchy state restored first and
            // then onRestoreViewState with the hook bundle.
            view = createView(LayoutInflater.from(container.getContext()), container);
            if (viewState != null) {
                view.restoreHierarchyState(viewState.getSparseParcelableArray("Controller.viewState.hierarchy"));
                Bundle bundle = viewState.getBundle("Controller.viewState.bundle");
                bundle.setClassLoader(getClass().getClassLoader());
                onRestoreViewState(view, bundle);
            }
        }
        return view;
    }

    final void attach() {
        // Needs a view; repeated calls have no effect.
        if (!attached && view != null) {
            attached = true;
            attachView(view);
            if (hasOptionsMenu) {
                router.invalidateMenu();
            }
        }
    }

    /**
     * Called once the view has left the container. The view is released unless it is retained,
     * and a controller removed from the backstack is destroyed.
     */
    final void detach() {
        if (attached) {
            attached = false;
            detachView(view);
            if (hasOptionsMenu && router != null) {
                router.invalidateMenu();
            }
        }
        // Runs even when the controller was not attached, as when onRemoved finishes a detached
        // controller.
        if (beingDestroyed || retainViewMode == RetainViewMode.RELEASE_DETACH) {
            releaseView();
        }
        if (beingDestroyed && !destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    final void releaseView() {
        if (view != null) {
            // View state is kept only for a controller that may show again; a removed controller
            // discards it.
            if (!beingDestroyed) {
                saveViewState(view);
            }
            destroyView(view);
            view = null;
        }
    }

    /**
     * Called as the controller leaves the backstack. An attached controller is destroyed when the
     * router detaches it.
     */
    final void onRemoved() {
        // Set before any detach, so either the detach below or the router's later one destroys the
        // controller.
        beingDestroyed = true;
        if (router != null && router.hasHost()) {
            router.unregisterForActivityResults(instanceId);
        }
        // A controller already off screen is finished right away; an attached one waits until its
        // view leaves.
        if (!attached) {
            detach();
        }
    }

    private void saveViewState(View view) {
        // Replaces any view state saved earlier.
        viewState = new Bundle(getClass().getClassLoader());
        SparseArray<Parcelable> hierarchyState = new SparseArray<>();
        view.saveHierarchyState(hierarchyState);
        viewState.putSparseParcelableArray("Controller.viewState.hierarchy", hierarchyState);
        Bundle stateBundle = new Bundle(getClass().getClassLoader());
        onSaveViewState(view, stateBundle);
        viewState.putBundle("Controller.viewState.bundle", stateBundle);
    }

    final Bundle saveState() {
        // Captures the live view first, so the saved bundle matches what is on screen.
        if (view != null) {
            saveViewState(view);
        }
        Bundle outState = new Bundle();
        outState.putString("Controller.className", getClass().getName());
        outState.putBundle("Controller.args", args);
        outState.putString("Controller.instanceId", instanceId);
        outState.putString("Controller.targetInstanceId", targetInstanceId);
        outState.putBundle("Controller.viewState", viewState);
        // Subclass state gets its own bundle, separate from args.
        Bundle savedState = new Bundle(getClass().getClassLoader());
        onSaveInstanceState(savedState);
        outState.putBundle("Controller.savedState", savedState);
        return outState;
    }

    static Controller newInstance(Bundle bundle) {
        String className = bundle.getString("Controller.className");
        try {
            Class<?> cls = Class.forName(className);
            Bundle args = bundle.getBundle("Controller.args");
            args.setClassLoader(cls.getClassLoader());
            Controller controller;
            try {
                // The (Bundle) constructor receives the saved args directly; setAccessible also
                // allows non-public constructors.
                Constructor<?> constructor = cls.getDeclaredConstructor(Bundle.class);
                constructor.setAccessible(true);
                controller = (Controller) constructor.newInstance(args);
            } catch (NoSuchMethodException e) {
                // Fallback: the no-arg constructor, after which the saved args are copied into the
                // new, empty args bundle.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                controller = (Controller) constructor.newInstance();
                controller.args.putAll(args);
            }
            controller.instanceId = bundle.getString("Controller.instanceId");
            controller.targetInstanceId = bundle.getString("Controller.targetInstanceId");
            controller.viewState = bundle.getBundle("Controller.viewState");
            if (controller.viewState != null) {
                controller.viewState.setClassLoader(cls.getClassLoader());
            }
            Bundle savedState = bundle.getBundle("Controller.savedState");
            savedState.setClassLoader(cls.getClassLoader());
            // The subclass hook runs last, after the ids and view state are set.
            controller.onRestoreInstanceState(savedState);
            return controller;
        } catch (Exception e) {
            // Any reflection or data failure is rethrown unchecked with the class name.
            throw new RuntimeException("Cannot recreate controller " + className, e);
        }
    }
}
