/*
 * Base for dialog controllers that report clicks to a callback target and forward navigation,
 * dialogs, errors and progress to that target controller. Back presses and background taps both
 * dismiss through onBackgroundClick, but only while the "cancelable" argument is true, which is
 * the default. Each attach hides the keyboard and tracks the screen returned by getScreen. The
 * permission, alert and status methods of BaseView do nothing here, so subclasses can override
 * them.
 */
package nz.co.quanelin.twodegrees.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.welveza.android.Logger;
import com.welveza.android.controller.CallbackController;
import com.welveza.android.util2.KeyboardUtils;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController;

/**
 * A base controller for Dialogs
 */
public abstract class BaseDialogController<T extends BaseDialogController.OnClickListener> extends CallbackController<T> implements View.OnClickListener, BaseView {

    public BaseDialogController() {
    }

    public BaseDialogController(Bundle args) {
        super(args);
    }

    public interface OnClickListener {
        void onDialogClick(String tag, int which, Bundle args);
    }

    /**
     * Tracks only when getScreen returns a screen. The default returns null, so nothing is tracked
     * unless a subclass overrides it.
     */
    protected void trackScreen() {
        AnalyticsTracker.Screen screen = getScreen();
        if(screen != null) {
            App.getInstance().getAnalyticsTracker().trackScreen(screen);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is always consumed by returning true, so it never reaches the controller below. A
        // non-cancelable dialog simply ignores it.
        boolean cancelable = getArgs().getBoolean("cancelable", true);
        if (cancelable) {
            onBackgroundClick();
        }
        return true;
    }

    public void setCancelable(boolean cancelable) {
        // Stored in the args bundle, the same place handleBackPressed and the background click
        // read it from.
        getArgs().putBoolean("cancelable", cancelable);
    }

    @Override
    protected void attachView(View v) {
        super.attachView(v);
        // Runs on every attach, after the superclass has attached the view.
        KeyboardUtils.hideKeyboard(getActivity());
        trackScreen();
    }

    @Override
    protected void setupBackgroundClick(View bgView) {
        bgView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The flag is read at tap time, so setCancelable calls made after setup still take
                // effect.
                boolean cancelable = getArgs().getBoolean("cancelable", true);
                if (cancelable) {
                    onBackgroundClick();
                }
            }
        });
        bgView.setBackgroundColor(ContextCompat.getColor(bgView.getContext(), R.color.deep_sea_blue70));
        bgView.setFocusable(true);
        bgView.setFocusableInTouchMode(true);
        // Making the background focusable and requesting focus moves focus to it when the dialog
        // is set up.
        bgView.requestFocus();
    }

    /**
     * Shows a button labelled with the CharSequence stored under buttonKey in args and sends its
     * clicks to this controller's onClick. A missing or empty label hides the button with GONE, so
     * it takes no space.
     */
    protected void setButton(int id, String buttonKey) {
        CharSequence name = getArgs().getCharSequence(buttonKey, null);
        Button button = findView(id);
        if (button != null) {
            if (StringUtils.isNotEmpty(name)) {
                button.setText(name);
                button.setOnClickListener(this);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDialogAction(String action) {
        // Logs the action, then leaves through handleBackPress.
        Logger.info(BaseDialogController.class.getSimpleName(), "Dismissing Dialog: %s", action);
        handleBackPress();
    }

    @Override
    public void navigateTo(NavRoute route) {
        navigate(route, null, null);
    }

    @Override
    public void navigateWithArgs(NavRoute route, Bundle routeArgs) {
        navigate(route, routeArgs, null);
    }

    @Override
    public void navigateAndTrack(NavRoute route, AnalyticsTracker.Event eventInfo) {
        navigate(route, null, eventInfo);
    }

    public void navigate(NavRoute route, Bundle routeArgs, AnalyticsTracker.Event tracking) {
        // The target controller must be a BaseController or this cast throws ClassCastException,
        // and a null target drops the navigation silently. The dialog, animation, error and
        // progress forwards below follow the same pattern.
        BaseController controller = (BaseController) getTargetController();
        if(controller != null) {
            controller.routeTo(route, routeArgs, tracking);
        }
    }

    @Override
    public void showDialogRoute(NavRoute route) {
        showDialogWithArgs(route, null);
    }

    @Override
    public void showDialogWithArgs(NavRoute route, Bundle routeArgs) {
        BaseController controller = (BaseController) getTargetController();
        if (controller != null) {
            controller.showDialogWithArgs(route, routeArgs);
        }
    }

    @Override
    public void navigateWithAnimation(NavRoute route, boolean forward) {
        BaseController controller = (BaseController) getTargetController();
        if(controller != null) {
            controller.navigateWithAnimation(route, forward);
        }
    }

    @Override
    public void showError(Error error) {
        BaseController controller = (BaseController) getTargetController();
        if (controller != null) {
           controller.showError(error);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        BaseController controller = (BaseController) getTargetController();
        if (controller != null) {
            controller.setProgressVisible(visible);
        }
    }

    @Override
    public void hideKeyboard() {
        handleBackPress();
    }

    /**
     * Override to provide tracking events on attach
     */
    protected AnalyticsTracker.Screen getScreen() {
        return null;
    }

    /**
     * Default is false, override to provide the real current state.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Default is false, override to provide if the permission has been granted.
     */
    @Override
    public boolean hasContactPermission() {
        return false;
    }

    /**
     * Default is false, override to provide if the rationale should be shown.
     */
    @Override
    public boolean shouldShowContactRationale() {
        return false;
    }

    /**
     * Override to actually show the permission dialog.
     */
    @Override
    public void showContactPermissionDialog() {
    }

    /**
     * Override to actually show the alert.
     */
    @Override
    public void showAlert(String message, boolean isError, int delayMillis) {
    }

    /**
     * Does nothing here; subclasses that can show alert dialogs override it.
     */
    @Override
    public void showAlertDialog(AlertDialogController.Builder builder) {
    }

    /**
     * Override to actually show the process status.
     */
    @Override
    public void showProcessStatus(boolean animate, String message, boolean showProgress, int colorRes) {
    }

    /**
     * Override to actually set the process status visibility.
     */
    @Override
    public void setProcessStatusVisible(boolean visible) {
    }
}
