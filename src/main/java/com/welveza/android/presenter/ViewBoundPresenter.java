package com.welveza.android.presenter;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public abstract class ViewBoundPresenter<V> {
    /**
     * Shared by every presenter and guarded by the class lock through the synchronized static
     * methods; entries are only ever added.
     */
    private static final Set<Listener> listeners = new HashSet<Listener>();

    /**
     * Reference to the attached view
     */
    protected V view;

    /**
     * @return True if {@link #onAttach()} needs to be called immediately
     */
    boolean shouldAttach() {
        return hasView();
    }

    private boolean running = true;

    /**
     * @return true until {@link #onCreate(Bundle)} or {@link #destroy()} is called
     */
    protected boolean isRunning() {
        return running;
    }

    /**
     * Subclasses can override to mark the presenter as persistent.
     *
     * @return false by default
     */
    public boolean isPersistent() {
        return false;
    }

    /**
     * Registering a listener that is notified when presenter is destroyed
     *
     * @param listener the listener registering
     */
    public static synchronized void addListener(final Listener listener) {
        listeners.add(listener);
    }

    private static synchronized void notifyListeners(final ViewBoundPresenter presenter) {
        for (Listener listener : listeners) {
            // A listener must not call addListener from onChanged: the lock is reentrant, so the
            // add would modify the set during iteration.
            listener.onChanged(presenter);
        }
    }

    void notifyDestroyed() {
        notifyListeners(this);
    }

    /**
     * Called when the presenter is created; clears the running flag.
     *
     * @param state previously saved state
     */
    public void onCreate(final Bundle state) {
        running = false;
    }


    /**
     * Called when a view is attached and {@link #shouldAttach()} returns true.
     */
    protected abstract void onAttach();

    /**
     * Saves the view to local instance and, if it changed, calls {@link #onAttach()}
     */
    public final void attachView(final V view) {
        // Reference comparison, so re-attaching the same view does nothing; attaching null clears
        // the view without calling onAttach or onDetach.
        if (this.view != view) {
            this.view = view;
            if (shouldAttach()) {
                onAttach();
            }
        }
    }

    /**
     * Called from {@link #destroy()} with the view that was attached.
     */
    protected void onDetach(final V view) {
    }

    /**
     * Saves the presenter's state.
     *
     * @param state {@link Bundle} object to save into.
     */
    public void onSave(final Bundle state) {
    }

    /**
     * Stops the presenter, notifies the listeners and detaches the view.
     */
    public final void destroy() {
        running = false;

        // Listeners are notified before onDetach runs, so they still see hasView() as true.
        notifyDestroyed();

        if (view != null) {
            onDetach(view);
            view = null;
        }
    }

    protected boolean hasView() {
        return view != null;
    }

    public interface Listener {
        void onChanged(ViewBoundPresenter presenter);
    }
}
