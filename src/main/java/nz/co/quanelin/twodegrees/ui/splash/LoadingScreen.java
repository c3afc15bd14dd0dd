/*
 * Shows one full-screen, non-cancellable loading dialog that plays the splash animation, and hides
 * it with a delay tied to that animation. Static fields hold the single dialog and a weak
 * reference to the activity that asked for it, so show does nothing while a dialog exists. hide
 * polls every 100 ms, counting down the dialog's remainingMillis, then waits 250 ms more and
 * dismisses on the activity's UI thread. Dismissal clears the static dialog so a later show works.
 * The nested fragment starts the animated WebP itself and sets remainingMillis when the animation
 * starts or stops.
 */
package nz.co.quanelin.twodegrees.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

public class LoadingScreen {

    private static final String LOG_tag = "LoadingScreen";

    /**
     * Created without a Looper, so it posts to the looper of the thread that initialises this
     * class.
     */
    private static final Handler handler = new Handler();

    @Nullable
    private static LoadingScreenDialog dialog;

    /**
     * A weak reference, so this static field does not keep a finished activity alive.
     */
    @Nullable
    private static WeakReference<AppCompatActivity> activityRef;

    public static void show(@Nullable final AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        // Only one dialog at a time; a second show is ignored and does not replace activityRef.
        if (dialog != null) {
            return;
        }

        activityRef = new WeakReference<>(activity);

        // dialog is only assigned inside showDialog, so a hide that runs before this task finds no
        // dialog and returns.
        activity.runOnUiThread(() -> showDialog(activity));
    }

    private static void showDialog(@NonNull final AppCompatActivity activity) {
        // If the activity is finishing or destroyed, dialog stays null, so a later show can try
        // again.
        if (!isActivityAlive(activity)) {
            return;
        }

        dialog = new LoadingScreenDialog();
        // prevents cancellation when clicking outside of the dialog area
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), LOG_tag);
    }

    @Nullable
    private static AppCompatActivity getActivity() {
        if (activityRef == null) {
            return null;
        } else {
            return activityRef.get();
        }
    }

    public static void hide() {
        final AppCompatActivity activity;
        // Null when show was never called or the activity has been collected; hide then does
        // nothing.
        activity = getActivity();

        if (activity == null) {
            return;
        }

        if (dialog == null) {
            return;
        }

        // retry every 100 ms while the animation is playing, until the remaining time runs out
        dialog.remainingMillis -= 100;
        // Worked case: with remainingMillis 0 (the initial value, or reset when the animation
        // starts), the first call drops it to -100 and dismissal is scheduled at once. After
        // onAnimationStop sets 1500, calls 100 ms apart bring it to 1400, 1300 … 0, so dismissal
        // is scheduled on the fifteenth call, about 1.4 s later.
        if (dialog.remainingMillis > 0) {
            Log.d(LOG_tag, String.format(
                    "Still playing... retrying in %d ms, forcefully removing in %d ms",
                    100, dialog.remainingMillis));
            handler.postDelayed(LoadingScreen::hide, 100);
            return;
        }

        // delay the actual dismissal by another 250 ms
        scheduleDismiss(activity);
    }

    private static void scheduleDismiss(@NonNull final AppCompatActivity activity) {
        Log.d(LOG_tag, "Dismissing in 250ms");
        // The delay runs on the static handler; postDismiss then moves the dismissal onto the
        // activity's UI thread.
        handler.postDelayed(() -> postDismiss(activity), 250);
    }

    private static void postDismiss(@NonNull final AppCompatActivity activity) {
        activity.runOnUiThread(() -> dismissDialog(activity));
    }

    private static void dismissDialog(@NonNull final AppCompatActivity activity) {
        // A local copy of the static field, so the checks and the dismiss use the same instance.
        final LoadingScreenDialog dialog = LoadingScreen.dialog;

        if (dialog == null) {
            return;
        }

        // The static reference is cleared even when the activity is gone, so a dead activity
        // cannot block later shows.
        if (isActivityAlive(activity)) {
            dialog.dismiss();
            Log.d(LOG_tag, "Dismissed");
        }

        LoadingScreen.dialog = null;
    }

    private static Boolean isActivityAlive(@NonNull final AppCompatActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();

    }

    public static class LoadingScreenDialog
            extends AppCompatDialogFragment
            implements DialogInterface.OnShowListener,
            ControllerListener,
            AnimationListener {

        /**
         * The countdown that LoadingScreen.hide decrements and checks; only the animation
         * callbacks below set it.
         */
        private int remainingMillis = 0;

        // ControllerListener
        @Override
        public void onFinalImageSet(final String id, @Nullable final Object imageInfo, @Nullable final Animatable animatable) {
            // Casts the untyped ImageInfo so it can be passed to the typed onImageSet.
            this.onImageSet(id, (ImageInfo) imageInfo, animatable);
        }

        // ControllerListener
        @Override
        public void onIntermediateImageSet(final String id, @Nullable final Object imageInfo) {
            this.onIntermediateImageSet(id, (ImageInfo) imageInfo);
        }

        // DialogFragment
        @Override
        public View onCreateView(
                final LayoutInflater inflater,
                @Nullable final ViewGroup container,
                @Nullable final Bundle savedInstanceState) {

            final SimpleDraweeView draweeView = new SimpleDraweeView(requireContext());

            // 320 dp is converted to pixels for a square view centred in the dialog.
            final int dp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    320,
                    getResources().getDisplayMetrics());

            draweeView.setLayoutParams(
                    new FrameLayout.LayoutParams(dp, dp, Gravity.CENTER));

            return draweeView;
        }

        // DialogFragment
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            final SimpleDraweeView draweeView = (SimpleDraweeView) view;

            // Registers this fragment as the controller listener, so onFinalImageSet can attach
            // the animation listener.
            draweeView.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setControllerListener(this)
                            .setUri("asset:///animation/splash_xxhdpi.webp")
                            .setAutoPlayAnimations(true)
                            .build());
        }

        // AnimationListener
        @Override
        public void onAnimationFrame(final Drawable drawable, final int progress) {}

        // AnimationListener
        @Override
        public void onAnimationStart(final Drawable drawable) {
            remainingMillis = 0;
            Log.d(LOG_tag, "Animation started");
        }

        // AnimationListener
        @Override
        public void onAnimationStop(final Drawable drawable) {
            remainingMillis = 1500;
            Log.d(LOG_tag, "Animation stopped");
        }

        public void onImageSet(final String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (animatable != null) {
                // The cast assumes the Animatable is an AnimatedDrawable2. The listener is set
                // before start so that onAnimationStart is received.
                final AnimatedDrawable2 webpAnimatable = (AnimatedDrawable2) animatable;
                webpAnimatable.setAnimationListener(this);
                webpAnimatable.start();
            }
        }

        public void onIntermediateImageSet(final String id, @Nullable ImageInfo imageInfo) {}

        // ControllerListener
        @Override
        public void onSubmit(final String id, @Nullable final Object callerContext) {}

        // ControllerListener
        @Override
        public void onIntermediateImageFailed(final String id, @Nullable final Throwable throwable) {}

        // ControllerListener
        @Override
        public void onFailure(final String id, @Nullable final Throwable throwable) {}

        // AnimationListener
        @Override
        public void onAnimationReset(final Drawable drawable) {}

        // AnimationListener
        @Override
        public void onAnimationRepeat(final Drawable drawable) {}

        // AnimationListener
        @Override
        public void onAnimationLoaded() {}

        // ControllerListener
        @Override
        public void onRelease(final String id) {}

        // DialogFragment
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final Dialog dialog;
            dialog = super.onCreateDialog(savedInstanceState);

            // The fragment is both listeners, so onShow and onDismiss below run for this dialog.
            dialog.setOnShowListener(this);
            dialog.setOnDismissListener(this);

            return dialog;
        }

        // DialogFragment
        @Override
        public void onStart() {
            super.onStart();

            final Dialog dialog;
            dialog = getDialog();

            // getDialog can return null, in which case the window is left unchanged.
            if (dialog == null) {
                return;
            }

            final Window window = dialog.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this.requireContext(), R.color.hero_blue));
            // -1 is MATCH_PARENT for both width and height, making the dialog full screen.
            window.setLayout(-1, -1);
        }

        // Fragment
        @Override
        public void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // style 1: no title
            setStyle(STYLE_NO_TITLE, R.style.LoadingScreenDialog);
        }

        // DialogInterface.OnDismissListener
        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            App.getInstance().getAnalyticsTracker().trackLog("LoadingView is hidden", "ui.lifecycle", new HashMap<String, String>() {{
                put("type", "navigation");
            }});
        }

        // DialogInterface.OnShowListener
        @Override
        public void onShow(final DialogInterface dialog) {
            App.getInstance().getAnalyticsTracker().trackScreenName("LoadingView");
        }
    }
}
