/*
 * A base for native controllers shown inside a React Native wrapper view. bindViewWithInterceptor
 * builds a FakeRouter around the wrapper view, pushes this controller as the router's only root
 * and stores the RNInterceptor. Later dialog presentation, dialog results, loading state and
 * navigation all go through that interceptor. bindView reverses the binding by popping the
 * controller and dropping both the router and the interceptor. FakeRouter holds one non-overlay
 * controller and forwards overlay controllers to the root's interceptor instead of pushing them.
 * It rejects replace, and every host operation is a no-op.
 */
package com.seldevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Objects;

import com.welveza.android.controller.OverlayController;
import com.navigation.routing.internal.StateSaver;
import com.navigation.routing.transitions.TransitionOptions;
import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.RNBridging.RNCommonViewController;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.AbstractRNNativeVCWrapperViewManager;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNAwareController;
import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.RNInterceptor;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

public abstract class NativeViewController extends Controller implements RNAwareController, BaseDialogController.OnClickListener {
    /**
     * Set by bindViewWithInterceptor and cleared by bindView. Null means the controller is not
     * currently bound to a React Native view.
     */
    protected RNInterceptor interceptor;

    public NativeViewController(Bundle args) {
        super(args);
    }

    @Override
    public void bindViewWithInterceptor(AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView view, RNInterceptor interceptor) {
        // A new single-controller router is made on each bind, with the wrapper view as its
        // container.
        Router fakeRouter = FakeRouter.create(view.getCurrentActivity(), view);
        TransitionOptions transitionOptions = new TransitionOptions();
        BackstackEntry backstackEntry = BackstackEntry.of(this);
        this.interceptor = interceptor;
        backstackEntry.setTransitionOptions(transitionOptions);
        fakeRouter.push(backstackEntry);
        // These run after the push, once this controller is the router's root and the interceptor
        // is already set, so configure can use both.
        hideActionBar();
        configure();
    }

    protected abstract void configure();

    @Override
    public void bindView(AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView view) {
        // Needs a prior bindViewWithInterceptor so that router is non-null. It pops this
        // controller and then drops the references.
        router.popController(this);
        router = null;
        this.interceptor = null;
    }

    public RNInterceptor getInterceptor() {
        return this.interceptor;
    }

    public final boolean hasInterceptor() {
        return this.interceptor != null;
    }

    // Router that hosts exactly one controller inside a React Native view.
    private static class FakeRouter extends Router {

        private Activity activity;

        private final StateSaver stateSaver = new StateSaver();

        @Override
        public Activity getActivity() {
            return this.activity;
        }

        @Override
        StateSaver getStateSaver() {
            return this.stateSaver;
        }

        @Override
        public void push(BackstackEntry backstackEntry) {
            Controller controller = backstackEntry.controller;
            if (controller instanceof OverlayController) {
                // An overlay is delegated to the root controller's interceptor, so a root must
                // already exist.
                if (this.backstackSize() == 0) {
                    throw new IllegalStateException("FakeRouter cannot take DialogController as the root view controller");
                }
                // Dialogs are handed to React Native through the root controller's interceptor.
                NativeViewController parent = (NativeViewController) this.getControllers().get(0);
                // The dialog's simple class name is written into its own args under
                // "dialogClassName" before those args go to the interceptor.
                controller.getArgs().putString(dialogClassKey, controller.getClass().getSimpleName());
                parent.getInterceptor().onDialogPresent(controller.getArgs());
            } else {
                // Any second non-overlay controller is rejected, whatever its type.
                if (this.backstackSize() > 0) {
                    throw new IllegalStateException("FakeRouter can only take one view controller");
                }
                if (controller instanceof RNCommonViewController) {
                    // logWarning does nothing in this class, so the message has no effect unless a
                    // subclass overrides it.
                    this.logWarning("React-Native view controller " + ((RNCommonViewController) controller).getComponentName() + " is pushed as a native view controller. Please consider mounting it directly from React Native");
                }
                super.push(backstackEntry);
            }
        }

        @Override
        public void replace(BackstackEntry backstackEntry) {
            throw new IllegalStateException("FakeRouter doesn't support replacing the top view controller");
        }

        @Override
        protected void addToBackstack(BackstackEntry backstackEntry) {
            // Allowed while the backstack holds zero or one entries. With two or more, it throws.
            if (this.backstackSize() > 1) {
                throw new IllegalStateException("FakeRouter doesn't support pushing a controller into the backstack");
            } else {
                super.addToBackstack(backstackEntry);
            }
        }

        /**
         * Sets activity and container directly. No host is involved, so hasHost is false.
         */
        static Router create(Activity activity, ViewGroup container) {
            FakeRouter fakeRouter = new FakeRouter();
            fakeRouter.activity = activity;
            fakeRouter.container = container;
            return fakeRouter;
        }

        /**
         * With no host to forward to, this call and the other host operations below are ignored.
         */
        @Override
        void startActivity(Intent intent) {
            //Do nothing
        }

        @Override
        void unregisterForActivityResults(String instanceId) {
            //Do nothing
        }

        @Override
        void startActivityForResult(String instanceId, Intent intent, int requestCode, Bundle options) {
            //Do nothing
        }

        @Override
        void requestPermissions(String instanceId, String[] permissions, int requestCode) {
            //Do nothing
        }

        @Override
        void invalidateMenu() {
            //Do nothing
        }

        protected void logWarning(String message) {
            // Do nothing
        }

        @Override
        boolean hasHost() {
            return false;
        }

        @Override
        List<Router> getSiblingRouters() {
            // Returns null rather than an empty list.
            return null;
        }

        private static String dialogClassKey = "dialogClassName";

        @Override
        Router getRootRouter() {
            return this;
        }
    }

    @Override
    public void handleCommand(String resultKey, int which, Bundle results) {
        // Needs a bound interceptor. The interceptor hears the result before the local
        // onDialogClick handler runs.
        this.interceptor.onDialogResult(resultKey);
        this.onDialogClick(resultKey, which, results);
    }

    public void setProgressVisible(boolean enabled) {
        RNInterceptor interceptor = this.getInterceptor();
        // Does nothing while the controller is unbound.
        if (interceptor != null) {
            interceptor.onLoading(enabled);
        }
    }

    protected void hideActionBar() {
        Activity activity = this.getActivity();
        if (activity != null) {
            // An AppCompatActivity uses the support action bar; other activities use the framework
            // bar. A missing bar is ignored.
            if (activity instanceof AppCompatActivity) {
                androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            } else {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }

    }

    protected final void navigate(NavRoute routeName, Bundle intent, AnalyticsTracker.Event event) {
        // Fails with a NullPointerException carrying this message when called while unbound.
        // Otherwise the route and its bundle go to the interceptor.
        Objects.requireNonNull(this.interceptor, "This should only be invoked when RNInterceptor is set");
        this.interceptor.onRoute(routeName, intent);
    }
}
