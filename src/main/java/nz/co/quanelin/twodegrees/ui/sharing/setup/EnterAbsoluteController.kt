/*
 * Binds the absolute-amount screen's fraction picker to EnterAbsolutePresenter. Picker changes
 * push the new amount into the presenter. On attach, the picker takes the presenter's current
 * amount and its allowed range. Back presses log a cancel event before the base class handles
 * them.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.os.Bundle
import android.view.View

class EnterAbsoluteController(bundle: Bundle? = null) : BaseEnterDataAmountController<EnterAbsolutePresenter>(bundle) {

    override fun createPresenter(savedViewState: Bundle?) = buildPresenter(savedViewState)

    protected fun buildPresenter(savedViewState: Bundle?) =
        EnterAbsolutePresenter(EnterAbsolutePresenter.fromBundle(savedViewState))

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Equal old and new values are skipped, so a redundant change does not re-emit the amount.
        fractionPicker.onValueChangeListener = { oldv, newv ->
            if (oldv != newv) {
                (presenter as EnterAbsolutePresenter).setAmount(newv)
            }
        }
    }

    override fun handleBackPressed(): Boolean {
        (presenter as EnterAbsolutePresenter).trackCancelled()
        return super.handleBackPressed()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        addDisposable((presenter as EnterAbsolutePresenter).amountEnteredInGB.firstOrError()
            .subscribe { v -> fractionPicker.currentValue = v })
        fractionPicker.setRange((presenter as EnterAbsolutePresenter).minAmountGB, (presenter as EnterAbsolutePresenter).maxAmountGB)
    }
}
