/*
 * Groups RxJava disposables per presenter and disposes a presenter's whole group when
 * ViewBoundPresenter reports a change for it through the listener this singleton registers. attach
 * creates the group on first use; after disposal the group is removed, so a later attach starts a
 * fresh one.
 */
package com.welveza.android.disposable;

import com.welveza.android.presenter.ViewBoundPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class DisposableRegistry implements ViewBoundPresenter.Listener {

    private static final DisposableRegistry INSTANCE = new DisposableRegistry();

    static {
        // Runs when the class is first initialized, for example on the first attach call, so no
        // listener exists before then.
        ViewBoundPresenter.addListener(INSTANCE);
    }

    public static Disposable attach(ViewBoundPresenter presenter, final Disposable disposable) {
        return INSTANCE.addDisposable(presenter, disposable);
    }

    private final Map<ViewBoundPresenter, CompositeDisposable> disposables = new HashMap<>();

    private synchronized Disposable addDisposable(ViewBoundPresenter presenter, final Disposable disposable) {
        CompositeDisposable compositeDisposable = disposables.get(presenter);
        if (compositeDisposable == null)
            disposables.put(presenter, compositeDisposable = new CompositeDisposable());
        compositeDisposable.add(disposable);
        return disposable;
    }

    @Override
    public synchronized void onChanged(ViewBoundPresenter presenter) {
        final CompositeDisposable compositeDisposable = disposables.get(presenter);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            disposables.remove(presenter);
        }
    }

}
