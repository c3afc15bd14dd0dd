/*
 * Base controller that ties one presenter to a view inflated from a subclass layout. The presenter
 * is created once in the constructor from the args bundle. It is bound to this controller on each
 * attach, destroyed on each detach, and given the state bundle on save and restore. The view is
 * inflated and set up in createView, and a weak reference to it lets findView work before getView
 * returns it.
 */
package nz.co.quanelin.twodegrees.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.presenter.ViewBoundPresenter;
import com.welveza.android.util2.ViewUtils;
import com.seldevo.NativeViewController;

import java.lang.ref.WeakReference;

public abstract class AbstractMvpController<Presenter extends ViewBoundPresenter> extends NativeViewController {
    /**
     * Fallback for findView. It is set in createView and attachView and cleared in destroyView,
     * and it is weak so it does not keep the view alive on its own.
     */
    private WeakReference<View> viewRef;

    protected Presenter presenter;

    protected AbstractMvpController() {
        this(null);
    }

    protected AbstractMvpController(Bundle args) {
        super(args);
        // createPresenter runs while this base constructor is still executing, so subclass field
        // initialisers have not run yet. It should depend only on args.
        presenter = createPresenter(args);
    }

    protected abstract Presenter createPresenter(Bundle args);

    protected abstract int getLayoutId();

    protected abstract void setupViews(View view);

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflateView(inflater, container);
        // The view is recorded before setupViews, so findView can fall back to it if getView is
        // still null at that point.
        viewRef = new WeakReference<>(view);
        setupViews(view);
        return view;
    }

    @Override
    protected void attachView(View view) {
        viewRef = new WeakReference<>(view);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void detachView(View view) {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle stateBundle) {
        if(presenter != null) presenter.onSave(stateBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle stateBundle) {
        // Restored state is handed to the presenter's onCreate rather than to a separate restore
        // method.
        if(presenter != null) presenter.onCreate(stateBundle);
    }

    @Override
    protected void destroyView(View view) {
        super.destroyView(view);
        viewRef = null;
    }

    @Override
    public boolean handleBackPressed() {
        return presenter.isPersistent() || super.handleBackPressed();
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Looks up a child by id in the current view, falling back to the view recorded by createView
     * or attachView. It throws IllegalStateException when neither is available, for example after
     * destroyView.
     */
    protected <T extends View> T findView(int id) {
        View view = getView();
        if (view == null && viewRef != null) {
            view = viewRef.get();
        }
        if (view != null) {
            return ViewUtils.findView(view, id);
        } else {
            throw new IllegalStateException("View not yet attached");
        }
    }
}
