/*
 * Shows a generic alert with a title, an optional body, an optional indefinite spinner and up to
 * two buttons, each set through the Builder's args bundle. A button tap goes to the target
 * controller's onDialogClick with the controller tag, a button constant and the extras bundle. If
 * the target does not implement OnClickListener, taps are ignored. Three flags shape closing:
 * dismissible gates whether a button action closes the dialog, cancelable gates cancel(), and
 * allowBackButton lets a dialog that is not cancelable turn Back into a neutral click.
 */
package nz.co.quanelin.twodegrees.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import java.io.Serializable;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.widget.HeaderView;
import nz.co.quanelin.twodegrees.ui.widget.SmallLoadingView;

/**
 * Every setting is read from the args bundle, and only Builder writes to it. Key names must match
 * between Builder and onContentCreated.
 */
public class AlertDialogController extends BaseDialogController implements View.OnClickListener {

    public AlertDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.dialog_alert;
    }

    @Override
    protected void onContentCreated(View view) {
        HeaderView titleView = (HeaderView) findView(R.id.alertDialog_titleView);
        TextView bodyView = (TextView) findView(R.id.alertDialog_bodyView);

        titleView.setText(getArgs().getCharSequence("title"));
        bodyView.setText(getArgs().getCharSequence("body"));
        // A null or empty body hides the view with GONE so it takes no space. The check reads the
        // view's text after setText, so a null body counts as empty.
        bodyView.setVisibility(StringUtils.isEmpty(bodyView.getText()) ? View.GONE : View.VISIBLE);
        // Gravity defaults to CENTER unless setBodyWithGravity stored a value.
        bodyView.setGravity(getArgs().getInt("bodyGravity", Gravity.CENTER));

        // With loadingIndefinitely set, a spinner is built in code and added to the loading
        // container. Otherwise any children of the container are removed.
        if (getArgs().getBoolean("loadingIndefinitely", false)) {
            final SmallLoadingView loadingView = new SmallLoadingView(titleView.getContext());
            // padding_50 is applied above and below the spinner only; getDimension returns pixels
            // as a float, which is truncated to int here.
            int spacing = (int) getActivity().getResources().getDimension(R.dimen.padding_50);
            loadingView.setPadding(0, spacing, 0, spacing);
            final ViewGroup loadingContainer = (ViewGroup) findView(R.id.alertDialog_loadingView);
            loadingContainer.addView(loadingView);
            loadingView.setLoading(true);
        } else {
            ViewGroup loadingContainer = (ViewGroup) findView(R.id.alertDialog_loadingView);
            loadingContainer.removeAllViews();
        }

        // Button labels are read from the args under these keys, and the key strings must match
        // the ones the Builder writes.
        setButton(R.id.alertDialog_positiveButton, "positiveButton");
        setButton(R.id.alertDialog_negativeButton, "negativeButton");
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        // Returns null when no screen was set or the stored value is not a Screen.
        Serializable screen = getArgs().getSerializable("screen");
        return screen instanceof AnalyticsTracker.Screen
                ? (AnalyticsTracker.Screen) screen
                : null;
    }

    // region View.OnClickListener ......................................................................................................

    @Override
    public void onClick(View view) {
        // Taps are dropped when ViewUtils.canClick() refuses them, or when the target controller
        // does not implement OnClickListener, so the cast below cannot fail.
        if (!ViewUtils.canClick()) return;
        if (!(getTargetController() instanceof OnClickListener)) return;

        OnClickListener callbacks = (OnClickListener) getTargetController();
        switch (view.getId()) {
            case R.id.alertDialog_positiveButton:
                callbacks.onDialogClick(getControllerTag(), Dialog.BUTTON_POSITIVE, getArgs().getBundle("extras"));
                break;
            case R.id.alertDialog_negativeButton:
                callbacks.onDialogClick(getControllerTag(), Dialog.BUTTON_NEGATIVE, getArgs().getBundle("extras"));
                break;
        }
    }

    // endregion

    @Override
    public boolean handleBackPressed() {
        // Only a dialog that is not cancelable but allows Back reaches this branch. There Back is
        // reported as BUTTON_NEUTRAL and consumed, and this method does not close the dialog. For
        // example, cancelable=false with allowBackButton=true gives a neutral click, while
        // cancelable=true uses the base handling whatever allowBackButton says.
        if (!getArgs().getBoolean("cancelable", true) && getArgs().getBoolean("allowBackButton", false)) {
            if (getTargetController() instanceof OnClickListener) {
                ((OnClickListener) getTargetController()).onDialogClick(getControllerTag(),
                        Dialog.BUTTON_NEUTRAL, getArgs().getBundle("extras"));
            }
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDialogAction(String action) {
        // A dialog that is not dismissible stays on screen after its buttons are tapped.
        if (getArgs().getBoolean("dismissible", true)) {
            super.onDialogAction(action);
        }
    }

    @Override
    protected void cancel() {
        // A dialog built with setCancelable(false) ignores cancel() entirely; the key defaults to
        // true when absent.
        if (getArgs().getBoolean("cancelable", true)) {
            super.cancel();
        }
    }

    public static class Builder extends OverlayController.Builder<Builder, AlertDialogController> {

        /**
         * Used only to resolve string resource ids in the int overloads.
         */
        private Context context;

        public Builder() {
            // Falls back to the application instance as the context for string lookups.
            this(App.getInstance());
        }

        public Builder(Context context) {
            this.context = context;
            // Every builder starts cancelable, so callers opt out rather than in.
            setCancelable(true);
        }

        @Override
        public AlertDialogController createController() {
            return build();
        }

        public AlertDialogController build() {
            return new AlertDialogController(args);
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(CharSequence title) {
            args.putCharSequence("title", title);
            return this;
        }

        public Builder setBody(int body) {
            return setBody(context.getString(body));
        }

        public Builder setBody(CharSequence body) {
            args.putCharSequence("body", body);
            return this;
        }

        /**
         * Writes the same body key as setBody, so whichever of the two is called last supplies the
         * text.
         */
        public Builder setBodyWithGravity(CharSequence body, int gravity) {
            args.putCharSequence("body", body);
            args.putInt("bodyGravity", gravity);
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            // A resource id of 0 stores null under the key instead of looking up a string.
            return setPositiveButton(positiveButton != 0
                    ? context.getString(positiveButton)
                    : null);
        }

        public Builder setPositiveButton(CharSequence positiveButton) {
            args.putCharSequence("positiveButton", positiveButton);
            return this;
        }

        /**
         * Same rule as setPositiveButton: an id of 0 stores null.
         */
        public Builder setNegativeButton(int negativeButton) {
            return setNegativeButton(negativeButton != 0
                    ? context.getString(negativeButton)
                    : null);
        }

        public Builder setNegativeButton(CharSequence negativeButton) {
            args.putCharSequence("negativeButton", negativeButton);
            return this;
        }

        /**
         * Whether tapping a button closes the dialog (default true). Back and background taps
         * follow setCancelable alone.
         */
        public Builder setDismissible(boolean dismissible) {
            args.putBoolean("dismissible", dismissible);
            return this;
        }

        /**
         * Takes effect only together with setCancelable(false); see handleBackPressed.
         */
        public Builder setAllowBackButton(boolean allowBack) {
            args.putBoolean("allowBackButton", allowBack);
            return this;
        }

        public Builder setScreen(AnalyticsTracker.Screen screen) {
            args.putSerializable("screen", screen);
            return this;
        }

        /**
         * This bundle is passed to every onDialogClick call, including the neutral one that Back
         * sends.
         */
        public Builder setExtras(Bundle extras) {
            args.putBundle("extras", extras);
            return this;
        }
    }

}
