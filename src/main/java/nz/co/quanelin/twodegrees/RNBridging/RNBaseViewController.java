/*
 * Hosts a React Native component inside a native controller: a subclass names the registered JS
 * component, createView builds a ViewControllerAwareReactRootView and starts that component on the
 * activity's ReactInstanceManager with createInitialProps, and destroyView unmounts it again.
 * While the controller is marked Active, back presses are handed to the React instance instead of
 * the native stack. navigateWithArgs merges caller arguments over the presenter's default bundle
 * and switches the retain mode to RETAIN_DETACH, which attachView sets back to RELEASE_DETACH.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.presenter.ViewBoundPresenter;
import com.seldevo.Controller;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.ui.MainActivity;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;

public abstract class RNBaseViewController extends BaseController {

    protected enum RNAppState {
        Inactive, Active
    }

    /**
     * Must return a non-null constant by the time createView runs, because its raw value is the JS
     * component name that gets started.
     */
    public abstract RNBridgingPackage.RegisteredJSComponentName getComponentName();

    // A marker for whether this controller should bother handling back button press events
    private RNAppState appState = RNAppState.Inactive;

    public RNBaseViewController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected final AnalyticsTracker.Screen getScreen() {
        // No screen is reported from the native side; JS can report its own through
        // RNBridgingAnalyticsModule.logScreen.
        return null;
    }

    protected Bundle createInitialProps() {
        return new Bundle();
    }

    @Override
    protected final int getLayoutId() {
        // createView builds the view in code without a layout resource, so nothing in this class
        // calls this.
        throw new UnsupportedOperationException("This method isn't needed for React Native, so it's not implemented and must not be used");
    }

    /**
     * Subclasses that override this must still return an RNBasePresenter, because navigateWithArgs
     * casts the presenter to that type.
     */
    protected BasePresenter newPresenter(Bundle bundle) {
        return new RNBasePresenter();
    }

    private ReactInstanceManager getReactHost() {
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        return ((MainActivity) getActivity()).getReactInstanceManager();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Set before the view exists, so every back press from now on goes to React until
        // markInactive is called.
        this.appState = RNAppState.Active;
        
        final ReactRootView view = new ViewControllerAwareReactRootView(getActivity(), this);

        view.startReactApplication(getReactHost(), getComponentName().getRawValue(), createInitialProps());
        return view;
    }

    @Override
    protected void setupViews(final View view) {

    }

    @Override
    public void navigateWithArgs(NavRoute route, Bundle args) {
        // Keeps the view through the detach that navigation causes, so the mounted React tree is
        // not released; attachView restores RELEASE_DETACH once the view is shown again.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
        // Caller arguments win on key clashes: defaults {a=1, b=2} and args {b=9} give {a=1, b=9};
        // null args leave only the defaults.
        Bundle result = ((RNBasePresenter) presenter).getDefaultArgs();
        if(args != null) {
            result.putAll(args); //Additional items overwrite default items.
        }

        super.navigateWithArgs(route, result);
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);
        setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
    }

    /**
     * Unmounts the React application before the base tears the view down; the cast holds because
     * createView always returns a ReactRootView.
     */
    @Override
    protected void destroyView(final View view) {
        ((ReactRootView) view).unmountReactApplication();
        super.destroyView(view);
    }

    @Override
    protected void detachView(View view) {
        super.detachView(view);
    }

    @Override
    protected ViewBoundPresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    @Override
    public boolean handleBackPressed() {
        if (this.appState == RNAppState.Active) {
            ReactInstanceManager reactInstanceManager = getReactHost();
            // The press counts as consumed whatever JS then does with it.
            reactInstanceManager.onBackPressed();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Back presses fall through to the base controller's handling after this.
     */
    void markInactive() {
        this.appState = RNAppState.Inactive;
    }
}
