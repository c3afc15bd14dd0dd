package nz.co.quanelin.twodegrees.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.seldevo.BackstackEntry;
import com.seldevo.ChangeHandler;
import com.seldevo.Controller;
import com.seldevo.Router;
import com.seldevo.RouterFactory;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.DeeplinkHelper;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.splash.SplashController;

/**
 * The one activity: it hosts the router, whose first screen is Splash. Routes asked for from
 * outside a screen (deep links, React Native) go through the top screen's BaseController.routeTo.
 */
public class MainActivity extends AppCompatActivity implements PermissionAwareActivity {

    private Router router;

    // The top screen of the router; dialogs pushed over it leave it in place.
    private BaseController<?> currentScreen;

    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppState appState = App.getInstance().getAppState();
        appState.restoreEmailCredential();
        appState.restoreBroadbandCredential();
        if (savedInstanceState != null) {
            appState.restoreInstanceState(savedInstanceState);
        }

        DeeplinkHelper.Companion.getInstance().setActivity(this);
        App.getInstance().getAnalyticsTracker().setActivity(this);

        ViewGroup container = findViewById(R.id.container);
        router = RouterFactory.create(this, container, savedInstanceState);
        router.addChangeListener(new ChangeHandler.ChangeListener() {
            @Override
            public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ChangeHandler handler) {
                if (to instanceof BaseController) {
                    currentScreen = (BaseController<?>) to;
                }
            }

            @Override
            public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ChangeHandler handler) {
            }
        });
        if (router.backstackSize() == 0) {
            router.setRoot(BackstackEntry.of(new SplashController(null)).tag(NavRoute.Splash.name()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        App.getInstance().getAppState().saveInstanceState(outState);
    }

    // React Native's instance follows this activity, so its modules reach it as the current activity.
    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().getAnalyticsTracker().setActivity(null);
        getReactInstanceManager().onHostDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!router.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Routes as if the current screen had asked for it. Throws when there is no screen yet.
     */
    public void navigate(NavRoute route, Bundle args) {
        if (currentScreen == null) {
            throw new IllegalStateException("No screen to route " + route + " from");
        }
        currentScreen.routeTo(route, args, null);
    }

    public void navigateBack() {
        router.handleBack();
    }

    /**
     * Goes back to the route's screen when it is in the backstack, otherwise routes to it.
     */
    public void replaceRoute(NavRoute route) {
        if (!router.popToTag(route.name())) {
            navigate(route, null);
        }
    }

    public void showSplash() {
        navigate(NavRoute.Splash, null);
    }

    /**
     * The React Native instance of the application's host; null while the application has none.
     */
    public ReactInstanceManager getReactInstanceManager() {
        if (getApplication() instanceof ReactApplication) {
            return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        }
        return null;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
