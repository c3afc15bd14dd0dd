package com.seldevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.navigation.routing.internal.StateSaver;

/**
 * Shows the controllers of a backstack in a container: the top one, plus the ones below it that
 * stay visible under an overlay (an entry whose push handler does not remove the view below).
 */
public abstract class Router {
    final Backstack backstack = new Backstack();
    private final List<ChangeHandler.ChangeListener> changeListeners = new ArrayList<>();
    private boolean popsLastView = false;
    ViewGroup container;

    public abstract Activity getActivity();

    abstract StateSaver getStateSaver();

    abstract void startActivity(Intent intent);

    abstract void startActivityForResult(String instanceId, Intent intent, int requestCode, Bundle options);

    /**
     * Drops what is pending for the controller with this instance id (activity results,
     * permission requests); sent as that controller is destroyed.
     */
    abstract void unregisterForActivityResults(String instanceId);

    abstract void requestPermissions(String instanceId, String[] permissions, int requestCode);

    abstract void invalidateMenu();

    abstract boolean hasHost();

    /**
     * All routers of the same host, this one included; null when there is no host.
     */
    abstract List<Router> getSiblingRouters();

    /**
     * The root router.
     */
    abstract Router getRootRouter();

    public void push(BackstackEntry entry) {
        BackstackEntry from = backstack.peek();
        addToBackstack(entry);
        performChange(entry, from, true, entry.pushChangeHandler());
    }

    /**
     * Replaces the top entry; its view is removed whatever the new entry's push handler does.
     */
    public void replace(BackstackEntry entry) {
        BackstackEntry from = backstack.peek();
        if (from != null) {
            backstack.pop();
        }
        addToBackstack(entry);
        performChange(entry, from, true, entry.pushChangeHandler());
    }

    /**
     * Replaces the whole backstack by this entry.
     */
    public void setRoot(BackstackEntry entry) {
        BackstackEntry from = backstack.peek();
        for (BackstackEntry old : backstack.popAll()) {
            if (old != from) {
                removeView(old.controller);
            }
        }
        addToBackstack(entry);
        performChange(entry, from, true, entry.pushChangeHandler());
    }

    protected void addToBackstack(BackstackEntry entry) {
        entry.controller.router = this;
        entry.ensureIndex(getStateSaver());
        backstack.push(entry);
    }

    /**
     * Pops the controller, animated when it is on top. Returns whether a controller is left (or,
     * when the router pops its last view, whether one was popped).
     */
    public boolean popController(Controller controller) {
        BackstackEntry top = backstack.peek();
        if (top != null && top.controller == controller) {
            backstack.pop();
            performChange(backstack.peek(), top, false, top.popChangeHandler());
        } else {
            List<BackstackEntry> kept = new ArrayList<>();
            BackstackEntry removed = null;
            for (Iterator<BackstackEntry> it = backstack.descendingIterator(); it.hasNext(); ) {
                BackstackEntry entry = it.next();
                if (entry.controller == controller) {
                    removed = entry;
                } else {
                    kept.add(entry);
                }
            }
            if (removed != null) {
                backstack.replaceAll(kept);
                controller.onRemoved();
                removeView(controller);
            }
        }
        return popsLastView ? top != null : !backstack.isEmpty();
    }

    public boolean popCurrentController() {
        BackstackEntry top = backstack.peek();
        return top != null && popController(top.controller);
    }

    /**
     * Lets the top controller handle back, then pops it unless it is the last one (and the router
     * does not pop its last view). False when back was not handled.
     */
    public boolean handleBack() {
        BackstackEntry top = backstack.peek();
        if (top == null) {
            return false;
        }
        if (top.controller.handleBackPressed()) {
            return true;
        }
        return (backstack.size() > 1 || popsLastView) && popCurrentController();
    }

    /**
     * Pops every entry above the one with this tag. False when no entry has the tag.
     */
    public boolean popToTag(String tag) {
        BackstackEntry target = null;
        for (BackstackEntry entry : backstack) {
            if (tag.equals(entry.tag())) {
                target = entry;
                break;
            }
        }
        if (target == null) {
            return false;
        }
        BackstackEntry top = backstack.peek();
        while (backstack.peek() != target) {
            BackstackEntry entry = backstack.pop();
            if (entry != top) {
                removeView(entry.controller);
            }
        }
        if (top != target) {
            performChange(target, top, false, top.popChangeHandler());
        }
        return true;
    }

    public Controller getControllerWithTag(String tag) {
        for (BackstackEntry entry : backstack) {
            if (tag.equals(entry.tag())) {
                return entry.controller;
            }
        }
        return null;
    }

    /**
     * Looks in every router of the host.
     */
    public Controller getControllerWithInstanceId(String instanceId) {
        List<Router> routers = getSiblingRouters();
        for (Router router : routers != null ? routers : Collections.singletonList(this)) {
            for (BackstackEntry entry : router.backstack) {
                if (entry.controller.getInstanceId().equals(instanceId)) {
                    return entry.controller;
                }
            }
        }
        return null;
    }

    public int backstackSize() {
        return backstack.size();
    }

    /**
     * Bottom first.
     */
    final List<Controller> getControllers() {
        List<Controller> controllers = new ArrayList<>();
        for (Iterator<BackstackEntry> it = backstack.descendingIterator(); it.hasNext(); ) {
            controllers.add(it.next().controller);
        }
        return controllers;
    }

    public Router setPopsLastView(boolean popsLastView) {
        this.popsLastView = popsLastView;
        return this;
    }

    public void addChangeListener(ChangeHandler.ChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeHandler.ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Shows the top of the backstack when its view is not in the container yet (after a restore
     * or a new container).
     */
    public void rebindIfNeeded() {
        BackstackEntry top = backstack.peek();
        if (top != null && container != null && (top.controller.getView() == null || top.controller.getView().getParent() != container)) {
            performChange(top, null, true, new SimpleSwapChangeHandler());
        }
    }

    public void saveState(Bundle outState) {
        backstack.saveState(outState);
        outState.putBoolean("Router.popsLastView", popsLastView);
    }

    public void restoreState(Bundle savedInstanceState) {
        backstack.restoreState(savedInstanceState);
        popsLastView = savedInstanceState.getBoolean("Router.popsLastView");
        for (BackstackEntry entry : backstack) {
            entry.controller.router = this;
        }
    }

    public void onActivityResumed(Activity activity) {
        for (BackstackEntry entry : backstack) {
            entry.controller.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (BackstackEntry entry : backstack) {
            entry.controller.onActivityPaused(activity);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        for (BackstackEntry entry : backstack) {
            if (entry.controller.isAttached() && entry.controller.hasOptionsMenu) {
                entry.controller.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        for (BackstackEntry entry : backstack) {
            if (entry.controller.isAttached() && entry.controller.hasOptionsMenu) {
                entry.controller.onPrepareOptionsMenu(menu);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        for (BackstackEntry entry : backstack) {
            if (entry.controller.isAttached() && entry.controller.hasOptionsMenu && entry.controller.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity is gone: views leave the container and are released, listeners are dropped.
     */
    public void detach(Activity activity) {
        for (BackstackEntry entry : backstack) {
            removeView(entry.controller);
            entry.controller.releaseView();
        }
        changeListeners.clear();
        container = null;
    }

    /**
     * Destroys every controller.
     */
    public void onDestroy() {
        for (BackstackEntry entry : backstack.popAll()) {
            removeView(entry.controller);
        }
    }

    private void removeView(Controller controller) {
        View view = controller.getView();
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
        }
        controller.detach();
    }

    /**
     * The entries that show under the top, bottom first.
     */
    private List<BackstackEntry> visibleEntries() {
        List<BackstackEntry> visible = new ArrayList<>();
        for (BackstackEntry entry : backstack) {
            visible.add(0, entry);
            if (entry.pushChangeHandler() == null || entry.pushChangeHandler().removesFromViewOnPush()) {
                break;
            }
        }
        return visible;
    }

    /**
     * Moves the container from showing from to showing to (null for none) with the handler (an
     * instant swap when null). Entries below to are shown or hidden as its push handler says.
     */
    private void performChange(BackstackEntry to, BackstackEntry from, boolean isPush, ChangeHandler handler) {
        if (container == null) {
            return;
        }
        final Controller toController = to != null ? to.controller : null;
        final Controller fromController = from != null ? from.controller : null;
        final ChangeHandler changeHandler = handler != null ? handler : new SimpleSwapChangeHandler();

        final List<BackstackEntry> visible = visibleEntries();
        final List<Controller> hidden = new ArrayList<>();
        int index = 0;
        for (Iterator<BackstackEntry> it = backstack.descendingIterator(); it.hasNext(); ) {
            BackstackEntry entry = it.next();
            if (entry == to || entry == from) {
                continue;
            }
            if (visible.contains(entry)) {
                View view = entry.controller.inflate(container);
                if (view.getParent() == null) {
                    container.addView(view, index);
                }
                index = container.indexOfChild(view) + 1;
                entry.controller.attach();
            } else {
                hidden.add(entry.controller);
            }
        }
        // Views the change hides leave once the current call returns, so a caller that pushes and
        // then still talks to its screen (a presenter closing its dialog) finds it attached.
        if (!hidden.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    List<Controller> shown = new ArrayList<>();
                    for (BackstackEntry entry : visibleEntries()) {
                        shown.add(entry.controller);
                    }
                    for (Controller controller : hidden) {
                        if (!shown.contains(controller)) {
                            removeView(controller);
                        }
                    }
                }
            });
        }

        for (ChangeHandler.ChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onChangeStarted(toController, fromController, isPush, container, changeHandler);
        }
        final ViewGroup changeContainer = container;
        final View fromView = fromController != null ? fromController.getView() : null;
        View toView = toController != null ? toController.inflate(container) : null;
        changeHandler.performChange(container, fromView, toView, isPush, new Runnable() {
            @Override
            public void run() {
                if (fromView != null) {
                    // A replaced or popped controller's view goes whatever the handler kept.
                    if (!backstack.containsController(fromController) && fromView.getParent() == changeContainer) {
                        changeContainer.removeView(fromView);
                    }
                    if (fromView.getParent() == null) {
                        fromController.detach();
                    }
                }
                for (ChangeHandler.ChangeListener listener : new ArrayList<>(changeListeners)) {
                    listener.onChangeCompleted(toController, fromController, isPush, changeContainer, changeHandler);
                }
            }
        });
        if (toController != null) {
            toController.attach();
        }
    }
}
