/*
 * Shows a layout as a full-screen overlay controller that is dismissed on back press or, if
 * cancelable, on a tap outside its content. createView wraps the inflated layout in a tappable
 * frame, attachView reads the cancelable flag, and dismiss pops the controller and tells a target
 * that implements OnDismissListener; cancel also tells an OnCancelListener. Subclasses supply the
 * layout and fill it in onContentCreated. A Builder collects tag and cancelable values in a Bundle
 * and pushes one instance with fade transitions onto a router.
 */
package com.welveza.android.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welveza.android.util.RouterUtils;
import com.welveza.android.util2.ViewUtils;
import com.seldevo.BackstackEntry;
import com.seldevo.Controller;
import com.seldevo.Router;

import java.lang.ref.WeakReference;

public abstract class OverlayController extends Controller {
    private WeakReference<View> viewRef;
    /**
     * Read from args in attachView, defaulting to true; until then it is false, so background taps
     * before the first attach do nothing.
     */
    private boolean cancelable;

    protected OverlayController() {
    }

    protected OverlayController(Bundle args) {
        super(args);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Activity activity = getActivity();

        if (activity == null)
            throw new IllegalStateException("Activity not present");

        ViewGroup v = new FrameLayout(activity);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupBackgroundClick(v);

        // Passing the frame as root with attachToRoot false gives the content layout params
        // generated by the frame; addView then adds it.
        View content = LayoutInflater.from(v.getContext()).inflate(getLayoutRes(), v, false);
        content.setClickable(true);//prevent click through
        v.addView(content);

        // Fallback for findView when getView() yields null; weak so this field does not keep the
        // view alive.
        viewRef = new WeakReference<>(v);

        // Runs after the content is added and viewRef is set, so findView already works inside the
        // hook.
        onContentCreated(v);

        return v;
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);
        // Replaces the reference with the view that was actually attached.
        this.viewRef = new WeakReference<>(view);

        cancelable = getArgs().getBoolean("cancelable", true);
    }

    protected final void handleBackPress() {
        if (isAttached()) {
            dismiss();
        }
    }

    /**
     * Pops this controller first and then notifies the target, so listeners run after the pop is
     * requested; isCancelableByDefault() is passed to setPopsLastView before the pop.
     */
    protected void dismiss() {
        getRouter().setPopsLastView(isCancelableByDefault()).popController(this);

        Controller target = getTargetController();
        if (target instanceof OnDismissListener) {
            ((OnDismissListener) target).onDismiss(getControllerTag());
        }
    }

    protected final void onBackgroundClick() {
        if (cancelable) {
            cancel();
        }
    }

    /**
     * On an attached overlay the target gets onDismiss through dismiss() and then onCancel.
     */
    protected void cancel() {
        // The OnCancelListener is notified whether or not isAttached() allowed the dismissal.
        handleBackPress();

        Controller target = getTargetController();
        if (target instanceof OnCancelListener) {
            ((OnCancelListener) target).onCancel(getControllerTag());
        }
    }

    protected boolean isCancelableByDefault() {
        return false;
    }

    protected abstract void onContentCreated(View view);

    protected abstract int getLayoutRes();

    /**
     * Falls back to the simple class name when no controllerTag argument is set, for example
     * ConfirmOverlay for a subclass of that name.
     */
    public String getControllerTag() {
        String tag = getArgs().getString("controllerTag");
        return tag != null ? tag : this.getClass().getSimpleName();
    }

    protected void setupBackgroundClick(View container) {
        container.setOnClickListener(new ViewUtils.ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                onBackgroundClick();
            }
        });
    }

    /**
     * Throws IllegalStateException if neither getView() nor the weak reference yields a view.
     */
    protected final <T extends View> T findView(int id) {
        View view = getView();

        if (view == null && viewRef != null) {
            view = viewRef.get();
        }

        if (view == null) {
            throw new IllegalStateException("Can only be called after onCreateView()");
        }

        return ViewUtils.findView(view, id);
    }






    /**
     * Self-typed builder: B is the concrete builder, so setters chain without casts, and C is the
     * overlay it creates.
     */
    public abstract static class Builder<B extends Builder<B, C>, C extends OverlayController> {
        protected final Bundle args = new Bundle();
        protected Router router;
        private C controller;

        public Builder() {
        }

        public final B setControllerTag(String tag) {
            this.args.putString("controllerTag", tag);
            return (B) this;
        }

        public final B setCancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
            return (B) this;
        }

        protected abstract C createController();

        /**
         * Created once; show() pushes this same instance.
         */
        public C getController() {
            // Later calls return the cached instance, so createController runs at most once per
            // builder.
            if (controller == null) {
                controller = createController();
            }
            return controller;
        }

        /**
         * Sets parent as the target, so it receives callbacks and the dismiss and cancel
         * notifications.
         */
        public void show(Controller parent) {
            final C controller = getController();
            controller.setTargetController(parent);

            // Without an explicit router, uses getRouter() of the top-most controller reached by
            // RouterUtils.findRootController.
            if (router == null) {
                // The found router is kept in the field, so later show calls reuse it.
                router = RouterUtils.findRootController(parent).getRouter();
            }

            // The entry tag comes from this builder's args, so it is null when setControllerTag
            // was not called.
            router.push(BackstackEntry.of(controller)
                    .tag(args.getString("controllerTag"))
                    .popChangeHandler(new FadeChangeHandler())
                    .pushChangeHandler(new FadeChangeHandler()));
        }
    }




    /**
     * Implemented by the target controller; receives getControllerTag() when the overlay is
     * cancelled by a background tap or by cancel().
     */
    public interface OnCancelListener {
        void onCancel(String controllerTag);
    }

    /**
     * Implemented by the target controller; receives getControllerTag() after each dismiss(),
     * including those from back press and cancel.
     */
    public interface OnDismissListener {
        void onDismiss(String controllerTag);
    }

}
