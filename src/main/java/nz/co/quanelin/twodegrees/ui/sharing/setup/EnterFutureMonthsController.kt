/*
 * A screen for choosing a sharing percentage on a wheel picker, with a summary of quota already
 * shared that opens a breakdown dialog when tapped. The presenter is built from the parcelled
 * state in the bundle, and the picker pushes user choices to it. In return, presenter streams
 * drive the picker's selection, range and redraws, and the usage summary. Every subscription goes
 * through addDisposable, so it is tied to the attached view. Back presses are reported to the
 * presenter, and clicks from the breakdown dialog are routed back through onDialogClick by its
 * tag.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.welveza.android.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables

import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController
import nz.co.quanelin.twodegrees.ui.sharing.state.EnterAmountState
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatShareeWithNumber
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener
import nz.co.quanelin.twodegrees.utils.spannedFromText

class EnterFutureMonthsController(bundle: Bundle? = null) : BaseEnterDataAmountController<EnterPercentagePresenter>(bundle) {

    companion object {}

    /**
     * The bundle must hold an EnterAmountState.Percentage under "state", or the !! throws. The
     * broker lambdas are passed unevaluated, so sharings and allocation options are read only when
     * the presenter invokes them.
     */
    override fun createPresenter(bundle: Bundle?): EnterPercentagePresenter = with(bundle?.getParcelable<EnterAmountState.Percentage>("state")!!) {
        EnterPercentagePresenter(this, { App.getInstance().customerBroker.sharings }, { App.getInstance().customerBroker.getDataAllocationOptions(it) })
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        // The picker forwards each raw value to the presenter, and the presenter's formatter
        // renders the label for every picker position.
        wheelPicker.valueChangeListener = { _, value -> (presenter as EnterPercentagePresenter).onPercentageSelected(value) }
        wheelPicker.formatter = (presenter as EnterPercentagePresenter).percentageFormatter
    }

    override fun attachView(view: View) {
        super.attachView(view)
        // The presenter's selected index is pushed back into the picker, so a selection changed in
        // the presenter also moves the wheel.
        addDisposable((presenter as EnterPercentagePresenter).selectedIndex.subscribe { wheelPicker.setCurrentValue(it) })
        // combineLatest applies no range until both min and max have emitted once. After that,
        // either one changing re-applies the pair.
        addDisposable(Observables.combineLatest((presenter as EnterPercentagePresenter).minIndex(), (presenter as EnterPercentagePresenter).maxIndex())
                .subscribe { wheelPicker.setRange(it.first, it.second) })
        // Labels come from the formatter, so changed percentages need a redraw even when the range
        // is unchanged. postInvalidate can be called from any thread.
        addDisposable((presenter as EnterPercentagePresenter).percentagesChanged().subscribe { wheelPicker.postInvalidate() })
        // switchMap drops the planUsage subscription whenever appUpdatableView emits false and
        // starts a fresh one on true. distinctUntilChanged skips repeated equal usage values.
        // observeOn moves the view updates to the main thread.
        addDisposable((presenter as EnterPercentagePresenter).appUpdatableView
                .switchMap { if (it) (presenter as EnterPercentagePresenter).planUsage() else Observable.empty() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ usage ->
                    usedQuotaIcon.setImageLevel(usage.percentageShared)
                    // Three values fill the string. The formatted total is paired with bold, and
                    // the percentage is paired with null. The plural count of other sharees is
                    // paired with underline and blue colour; for example, one sharee picks the
                    // singular form.
                    usedQuotaView.setText(usedQuotaView.context.spannedFromText(R.string.setup_sharing_used_quota,
                            usage.totalShared.format(DataFormatScenario.SHARING_ALLOCATION_RECURRING_AMOUNT),
                            StyleSpan(Typeface.BOLD),
                            usage.percentageShared.toString(),
                            null,
                            resources!!.getQuantityString(R.plurals.people, usage.otherSharees.size, usage.otherSharees.size),
                            listOf(UnderlineSpan(), ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.water_blue)))
                    ))

                    // The listener is replaced on each usage emission, so the dialog lists the
                    // sharees from the latest usage.
                    usedQuotaContainer.setDebouncedClickListener {
                        val body = StringBuilder(resources!!.getString(R.string.setup_sharing_breakdown_dialog_body))
                        // joinTo appends each sharee to the same builder after the intro text,
                        // with a newline between sharees.
                        usage.otherSharees.joinTo(body, "\n") { sharee -> sharee.formatShareeWithNumber() }

                        // The "breakdown_dialog" tag is what lets onDialogClick recognise this
                        // dialog's button.
                        with(AlertDialogController.Builder(activity)
                                .setTitle(R.string.setup_sharing_breakdown_dialog_title)
                                .setBody(body)
                                .setPositiveButton(R.string.ok)
                                .setControllerTag("breakdown_dialog")) {
                            // This controller is passed to show, which connects the dialog's
                            // clicks to the onDialogClick handler below.
                            show(this@EnterFutureMonthsController)
                        }
                    }
                }, { error -> Logger.warn("EnterFutureMonths", "Failed to load plan usage: ${error.message}") }))
    }

    override fun handleBackPressed(): Boolean {
        (presenter as EnterPercentagePresenter).apply { trackBackPressed() }
        return super.handleBackPressed()
    }

    override fun onDialogClick(dialogTag: String?, clickId: Int, params: Bundle?) {
        // Only the breakdown dialog is handled here; any other tag falls through to the base
        // class.
        when (dialogTag) {
            "breakdown_dialog" -> onDialogAction(dialogTag)
            else -> super.onDialogClick(dialogTag, clickId, params)
        }
    }
}
