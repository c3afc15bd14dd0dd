/*
 * Base for dialog controllers that own a presenter and a set of Rx subscriptions tied to the
 * view's lifetime. The presenter is attached when the view attaches. When the view detaches, the
 * presenter is destroyed and every disposable added through addDisposable is disposed. Saved and
 * restored state passes through the presenter before the base class.
 */
package nz.co.quanelin.twodegrees.ui.dialog;

import android.os.Bundle;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;

public abstract class PresentableDialogController<Presenter extends BasePresenter> extends BaseDialogController {

    /**
     * Runs during construction, after the superclass constructor but before any subclass
     * constructor body or field initializer, so createPresenter must not read subclass fields. It
     * may return null, and every use checks for that.
     */
    private Presenter presenter = createPresenter();
    private CompositeDisposable disposables;

    public PresentableDialogController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);
        if (presenter != null) presenter.attachView(this);
    }

    @Override
    protected void detachView(View view) {
        super.detachView(view);
        if (presenter != null) presenter.destroy();
        if (disposables != null) {
            disposables.dispose();
            // Cleared after dispose because a disposed CompositeDisposable disposes anything added
            // later. addDisposable then builds a fresh one.
            disposables = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if (presenter != null) presenter.onSave(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (presenter != null) presenter.onCreate(bundle);
        super.onRestoreInstanceState(bundle);
    }

    protected Presenter getPresenter() {
        return presenter;
    }

    public abstract Presenter createPresenter();

    public final Disposable addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
        return disposable;
    }

}
