package nz.co.quanelin.twodegrees.ui.sharing.manage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView

import io.reactivex.Observable
import io.reactivex.functions.Function3

import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController
import nz.co.quanelin.twodegrees.ui.sharing.setup.StopSharingDialogController
import nz.co.quanelin.twodegrees.ui.widget.ViewStubContainer
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.DataUnit
import nz.co.quanelin.twodegrees.utils.DataWithUnit
import nz.co.quanelin.twodegrees.utils.formatData
import nz.co.quanelin.twodegrees.utils.formatShortNumber
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

/**
 * Screen for managing sharings
 */
class ManageSharingController @JvmOverloads constructor(bundle: Bundle? = null) :
        BaseController(bundle), BaseDialogController.OnClickListener, ManageSharingView,
        StopSharingDialogController.Callbacks {

    /**
     * These lateinit views are assigned in onInflated. Touching them before inflation throws.
     */
    private lateinit var summaryConnectionName: TextView
    private lateinit var summaryDataSharingContainer: View
    private lateinit var summaryDataSharingLabel: TextView
    private lateinit var summaryDataSharingValue: TextView
    private lateinit var summaryDataSharingSetupButton: Button
    private lateinit var summaryDataSharingRenew: TextView
    private lateinit var summaryDataSharingError: TextView
    private lateinit var summaryCallsAndTextsSharingContainer: View
    private lateinit var summaryCallsAndTextsSharingLabel: TextView
    private lateinit var summaryCallsAndTextsSharingValue: TextView
    private lateinit var summaryCallsAndTextsSharingRenew: TextView
    private lateinit var summaryCallsAndTextsSharingSetupButton: Button

    private lateinit var dataUsageDetailsHeader: View
    private lateinit var dataUsageDetailsContainer: ViewStubContainer
    private lateinit var dataUsageDetailsCurrentMonthValue: TextView
    private lateinit var dataUsageDetailsAverageValue: TextView

    private lateinit var allocationThisMonthHeader: View
    private lateinit var allocationThisMonthContainer: ViewStubContainer
    /**
     * These stay null until the current-month stub inflates.
     */
    private var allocationGiveMoreView: View? = null
    private var allocationTakeBackView: View? = null
    private var allocationEmptySetupView: View? = null

    private lateinit var allocationFutureMonthHeader: View
    private lateinit var allocationFutureMonthContainer: ViewStubContainer
    /**
     * Null until the future-month stub inflates.
     */
    private var futureEditView: View? = null

    private lateinit var stopButton: Button

    private lateinit var loadingView: View

    /**
     * Holds the running progress animation so a new render can cancel it.
     */
    private var allocationTrackAnimator: Animator? = null

    ///////////////////////////////////////////////////////////////////////////
    // Presenter
    ///////////////////////////////////////////////////////////////////////////

    override fun createPresenter(bundle: Bundle?) = bundle!!.toPresenter()

    /**
     * Requires a "sharee" parcelable in the bundle, and the `!!` throws without one. The account
     * flags and renewalDay are read once, at creation. The lambdas instead read usage, sharings
     * and the broker on each call, so the presenter sees current values.
     */
    private fun Bundle.toPresenter(): ManageSharingPresenter {
        val sharee = getParcelable<ShareeName>("sharee")!!
        // The `== true` makes a missing billing profile count as not prized.
        val isPrizedAccount =
                App.getInstance().accountManager.account.billingProfile?.isPrizedAccount == true
        // A missing connection or sharings object counts as not multi-sharee.
        val isMultiSharee =
                App.getInstance().accountManager.account.connection?.sharings?.isFlexLiteAccount == true
        val sharingType = App.getInstance().accountManager.sharingType
        // Null when there is no connection or no current plan.
        val renewalDay = App.getInstance().accountManager.account.connection?.currentPlan?.renewalDay
        return ManageSharingPresenter(sharee, isPrizedAccount, sharingType, isMultiSharee,
                { App.getInstance().accountManager.account.connection?.usage },
                { App.getInstance().customerBroker.sharings },
                { App.getInstance().customerBroker.loadUsageMonths() },
                renewalDay,
                { sharee: ShareeName, stopData: Boolean, stopCalls: Boolean ->
                    App.getInstance().customerBroker.updateSharing(
                            sharee, stopData, stopCalls
                    )
                }
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI elements
    ///////////////////////////////////////////////////////////////////////////

    override fun inflateLayout(): Int = R.layout.controller_manage_sharing

    /**
     * Binds every view reference and click listener. It must complete before onLayoutCreated
     * subscribes to the presenter.
     */
    override fun onInflated(view: View) {
        super.onInflated(view)

        summaryConnectionName = view.findViewById(R.id.manageSharing_connectionName)
        summaryDataSharingContainer = view.findViewById(R.id.manageSharing_dataContainer)
        summaryDataSharingLabel = view.findViewById(R.id.manageSharing_dataSharingLabel)
        summaryDataSharingValue = view.findViewById(R.id.manageSharing_dataSharingValue)
        summaryDataSharingSetupButton = view.findViewById(R.id.manageSharing_dataEdit)
        // Debounced so a rapid double tap triggers setup only once.
        summaryDataSharingSetupButton.setDebouncedClickListener {
            (presenter as ManageSharingPresenter).onSetupDataClick()
        }
        summaryDataSharingRenew = view.findViewById(R.id.manageSharing_dataSharingRenew)
        summaryDataSharingError = view.findViewById(R.id.manageSharing_dataSharingError)

        summaryCallsAndTextsSharingContainer =
                view.findViewById(R.id.manageSharing_callsAndTextsContainer)
        summaryCallsAndTextsSharingLabel =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingLabel)
        summaryCallsAndTextsSharingValue =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingValue)
        summaryCallsAndTextsSharingRenew =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingRenew)
        summaryCallsAndTextsSharingSetupButton =
                view.findViewById(R.id.manageSharing_callsAndTextEdit)
        summaryCallsAndTextsSharingSetupButton.setDebouncedClickListener {
            (presenter as ManageSharingPresenter).onSetupCallsAndTextsClick()
        }

        dataUsageDetailsContainer =
                ViewStubContainer(view, R.id.manageSharing_dataDetailsContainerStub)
        dataUsageDetailsHeader = view.findViewById(R.id.manageSharing_dataDetailsHeader)
        // Unlike the allocation stubs, this container's realView is read immediately rather than
        // waiting for onInflated.
        dataUsageDetailsCurrentMonthValue = dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsThisMonthValue) as TextView
        dataUsageDetailsAverageValue = dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsAverageValue) as TextView

        allocationThisMonthContainer =
                ViewStubContainer(view, R.id.manageSharing_thisMonthAllocationStub)
        // Views inside this stub exist only after it inflates. Click listeners and enabled-state
        // subscriptions are therefore attached here, and the nullable fields stay null until then.
        allocationThisMonthContainer.onInflated = { container ->

            allocationGiveMoreView = container.realView
                    .findViewById(R.id.manageSharing_thisMonthAllocationGiveMore) as View
            allocationGiveMoreView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onGiveMoreClick()
            }

            allocationTakeBackView = container.realView
                    .findViewById(R.id.manageSharing_thisMonthAllocationTakeBack) as View
            allocationTakeBackView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onTakeBackClick()
            }

            allocationEmptySetupView = container.realView
                    .findViewById(R.id.manageSharing_thisMonthEmptySetup) as View
            allocationEmptySetupView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onEmptySetupClick()
            }

            // Subscribe to enabled/disabled state
            (presenter as ManageSharingPresenter).isTakeBackEnabled()
                    .subscribe(allocationTakeBackView!!::setEnabled)
            (presenter as ManageSharingPresenter).isGiveMoreEnabled()
                    .subscribe(allocationGiveMoreView!!::setEnabled)
            (presenter as ManageSharingPresenter).isSetupEnabled()
                    .subscribe(allocationEmptySetupView!!::setEnabled)
        }

        allocationThisMonthHeader = view.findViewById(R.id.manageSharing_thisMonthAllocationHeader)

        allocationFutureMonthContainer =
                ViewStubContainer(view, R.id.manageSharing_futureAllocationStub)
        // Same pattern as the current-month stub: the edit button and its enabled state are wired
        // only once the future stub inflates.
        allocationFutureMonthContainer.onInflated = {
            futureEditView = allocationFutureMonthContainer.realView
                    .findViewById(R.id.manageSharing_futureEdit) as View
            futureEditView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onFutureSetupClick()
            }

            // Subscribe to enabled/disabled state
            (presenter as ManageSharingPresenter).isFutureEnabled()
                    .subscribe(futureEditView!!::setEnabled)
        }
        allocationFutureMonthHeader = view.findViewById(R.id.manageSharing_futureAllocationHeader)

        stopButton = view.findViewById(R.id.manageSharing_stop)
        // Debounced so repeated taps don't call onStopClick several times in a row.
        stopButton.setDebouncedClickListener { (presenter as ManageSharingPresenter).onStopClick() }

        loadingView = view.findViewById(R.id.manageSharing_loading)
    }

    /**
     * The loading view and containerWithFooter are always given opposite visibility whenever this
     * branch runs.
     */
    override public fun setLoading(loading: Boolean) {
        super.setLoading(loading)

        // With the RN_BIG_BOY feature toggle, visibility is left alone while an error view is shown
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (!hasErrorView()) {
                ViewUtils.setVisible(loading, loadingView)
                ViewUtils.setVisible(!loading,
                        findViewById(com.quanelin.twodegrees.R.id.containerWithFooter))
            }
        } else {
            // Without the toggle, loading swaps the two views even when an error view is showing.
            ViewUtils.setVisible(loading, loadingView)
            ViewUtils.setVisible(!loading,
                    findViewById(com.quanelin.twodegrees.R.id.containerWithFooter))
        }
    }

    /**
     * All presenter streams are bound here with addSubscription, so they share the controller's
     * subscription lifetime.
     */
    override fun onLayoutCreated(view: View) {
        super.onLayoutCreated(view)
        toolbar.showBackIcon()
        val name = (presenter as ManageSharingPresenter).getSharee()
        // This `when` is an expression with no else branch, so these two cases must cover every
        // ShareeName.
        val nameText = when (name) {
            is ShareeName.NumberOnly -> name.msisdn.formatShortNumber().toString()
            is ShareeName.WithContactName -> name.name
        }
        toolbar.setTitle(nameText)
        val p = presenter as ManageSharingPresenter
        // The stop button's enabled state follows the presenter for the life of the layout.
        addSubscription(p.canStopSharees().subscribe(stopButton::setEnabled))

        // Connection name
        addSubscription(p.connectionName().subscribe(summaryConnectionName::setText))

        // Data sharing
        addSubscription(p.shouldShowDataSharingSummary().subscribe(::setDataSharingContainerVisible))
        addSubscription(p.isEnableDataSharingButtonEnabled().subscribe(::setDataSharingSetupEnabled))
        addSubscription(p.shouldShowDataSharingValue().subscribe(::setDataSharingValueVisible))
        addSubscription(p.dataSharingLabel().subscribe(summaryDataSharingLabel::setText))
        addSubscription(p.dataSharingValue().subscribe(summaryDataSharingValue::setText))
        addSubscription(p.dataSetupButtonLabel().subscribe(summaryDataSharingSetupButton::setText))
        addSubscription(p.dataSharingRenew().subscribe(summaryDataSharingRenew::setText))
        addSubscription(p.shouldShowDataSharingRenew().subscribe(::setDataSharingRenewVisible))
        addSubscription(p.shouldShowDataSharingError().subscribe(::setDataSharingErrorVisible))
        addSubscription(p.dataSharingErrorText().subscribe(summaryDataSharingError::setText))
        addSubscription(p.shouldShowDataSharingSetup().subscribe(::setDataSharingSetupVisible))

        // Calls and texts
        addSubscription(p.shouldShowCallsAndTextsSummary().subscribe(::setCallsAndTextsContainerVisible))
        addSubscription(p.isEnableCallsAndTextsButtonEnabled()
                .subscribe(summaryCallsAndTextsSharingSetupButton::setEnabled))
        addSubscription(p.shouldShowCallsAndTextsValue().subscribe(::setCallsAndTextsValueVisible))
        addSubscription(p.shouldShowCallsAndTextSetup().subscribe(::setCallsAndTextsSetupVisible))
        addSubscription(p.callsAndTextsLabel().subscribe(summaryCallsAndTextsSharingLabel::setText))
        addSubscription(p.callsAndTextsShareeRetails().subscribe(summaryCallsAndTextsSharingValue::setText))
        addSubscription(p.callsAndTextsRenewal().subscribe(summaryCallsAndTextsSharingRenew::setText))
        addSubscription(p.shouldShowCallsAndTextsRenew().subscribe(::setCallsAndTextsRenewVisible))

        // Data usage details
        addSubscription(p.shouldShowDataUsageDetails().subscribe { setDataUsageDetailsVisible(it) })
        addSubscription(p.dataUsageCurrentMonthText().subscribe { setDataUsageCurrentMonthText(it) })
        addSubscription(p.dataUsageAverageText().subscribe { setDataUsageAverageText(it) })
        // Context is passed because the text appearance is applied through the Context-taking
        // setTextAppearance overload.
        addSubscription(p.isDataUsageCurrentMonthError().subscribe {
            setDataUsageCurrentMonthErrorStyle(view.context, it)
        })
        addSubscription(p.isUsageAverageError().subscribe {
            setDataUsageAverageErrorStyle(view.context, it)
        })
        addSubscription(p.shouldShowUsageAverage().subscribe { setDataUsageAverageContainerVisible(it) })
        addSubscription(p.usageAverageLabel().subscribe { setDataUsageAverageLabel(it) })
        addSubscription(p.isDataUsageAverageLoading().subscribe { setDataUsageAverageLoading(it) })
        addSubscription(p.isDataUsageCurrentMonthLoading().subscribe { setDataUsageThisMonthLoading(it) })

        // Allocation current month
        addSubscription(p.shouldShowAllocationThisMonth().subscribe { setAllocationThisMonthVisible(it) })
        // Chooses between the empty and populated groups inside the current-month stub.
        addSubscription(p.allocationThisMonthIsEmpty().subscribe { setAllocationThisMonthEmptyState(it) })

        // combineLatest renders nothing until all three values have emitted at least once. After
        // that, a change to any one of them re-renders the summary with the latest of the other
        // two.
        addSubscription(Observable.combineLatest(
                p.allocationThisMonthLimitGb(),
                p.allocationThisMonthUsedGb(),
                p.allocationThisMonthLeftGb(),
                Function3 { limit: DataWithUnit, used: DataWithUnit, left: DataWithUnit ->
                    Triple(limit, used, left)
                }
        ).subscribe { (limit, used, left) -> setAllocationThisMonthSummary(limit, used, left) })

        // Allocation future month
        addSubscription(p.shouldShowAllocationFuture().subscribe { setAllocationFutureVisible(it) })
        addSubscription(p.allocationFutureText().subscribe { setFutureValueText(it) })
        addSubscription(p.allocationFutureLabel().subscribe { setFutureLabel(it) })
        addSubscription(p.futureEditButtonLabel().subscribe { setFutureEditLabel(it) })
        addSubscription(p.shouldShowAllocationFutureValue().subscribe { setFutureValueVisible(it) })
    }

    ///////////////////////////////////////////////////////////////////////////
    // Rendering
    ///////////////////////////////////////////////////////////////////////////

    private fun setDataSharingContainerVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingContainer)
    }

    /**
     * The parameter is called shown, but it controls enabled, not visibility.
     */
    private fun setDataSharingSetupEnabled(shown: Boolean) {
        summaryDataSharingSetupButton.isEnabled = shown
    }

    private fun setDataSharingValueVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingValue)
    }

    private fun setDataSharingRenewVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingRenew)
    }

    private fun setDataSharingErrorVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingError)
    }

    private fun setDataSharingSetupVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingSetupButton)
    }

    private fun setCallsAndTextsContainerVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryCallsAndTextsSharingContainer)
    }

    private fun setCallsAndTextsValueVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryCallsAndTextsSharingValue)
    }

    private fun setCallsAndTextsSetupVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryCallsAndTextsSharingSetupButton)
    }

    private fun setCallsAndTextsRenewVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryCallsAndTextsSharingRenew)
    }

    /**
     * The header is hidden with the container so no orphan header remains.
     */
    private fun setDataUsageDetailsVisible(visible: Boolean) {
        dataUsageDetailsContainer.setVisible(visible)
        ViewUtils.setVisible(visible, dataUsageDetailsHeader)
    }

    private fun setDataUsageCurrentMonthText(text: CharSequence) {
        dataUsageDetailsCurrentMonthValue.text = text
    }

    private fun setDataUsageAverageText(text: CharSequence) {
        dataUsageDetailsAverageValue.text = text
    }

    /**
     * Error state switches to the Body2 error style. The normal state uses Body1 dark.
     */
    private fun setDataUsageCurrentMonthErrorStyle(context: Context, isError: Boolean) {
        dataUsageDetailsCurrentMonthValue.setTextAppearance(context,
                if (isError) R.style.Text_Body2_Bold_Error else R.style.Text_Body1_Bold_Dark)
    }

    private fun setDataUsageAverageErrorStyle(context: Context, isError: Boolean) {
        dataUsageDetailsAverageValue.setTextAppearance(context,
                if (isError) R.style.Text_Body2_Bold_Error else R.style.Text_Body1_Bold_Dark)
    }

    /**
     * The view is looked up on every call rather than held in a field.
     */
    private fun setDataUsageAverageContainerVisible(visible: Boolean) {
        val container = dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsAverageContainer) as View
        ViewUtils.setVisible(visible, container)
    }

    private fun setDataUsageAverageLabel(text: Int) {
        val label = dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsAverageLabel) as TextView
        label.setText(text)
    }

    /**
     * The spinner and the value are never visible together.
     */
    private fun setDataUsageAverageLoading(loading: Boolean) {
        ViewUtils.setVisible(loading, dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsAverageLoading) as View)
        ViewUtils.setVisible(!loading, dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsAverageValue) as View)
    }

    /**
     * Same swap as the average: spinner and this month's value are mutually exclusive.
     */
    private fun setDataUsageThisMonthLoading(loading: Boolean) {
        ViewUtils.setVisible(loading, dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsThisMonthLoading) as View)
        ViewUtils.setVisible(!loading, dataUsageDetailsContainer.realView
                .findViewById(R.id.manageSharing_dataDetailsThisMonthValue) as View)
    }

    /**
     * The header is toggled with the stub so the two always match.
     */
    private fun setAllocationThisMonthVisible(visible: Boolean) {
        allocationThisMonthContainer.setVisible(visible)
        ViewUtils.setVisible(visible, allocationThisMonthHeader)
    }

    /**
     * The empty group and the populated group are always given opposite visibility.
     */
    private fun setAllocationThisMonthEmptyState(empty: Boolean) {
        ViewUtils.setVisible(empty, allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthEmptyGroup) as View)
        ViewUtils.setVisible(!empty, allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthSomeGroup) as View)
    }

    /**
     * All three amounts are formatted with the same current-month scenario. Only the limit is
     * first converted to GB.
     */
    private fun setAllocationThisMonthSummary(
            limit: DataWithUnit, used: DataWithUnit, left: DataWithUnit) {
        // This is a Resources object despite the name. The `!!` throws if resources are
        // unavailable when the summary renders.
        val context = resources!!
        // Formatted once and reused, so the sentence summary and the "used" value always show
        // identical text.
        val usedText = used.formatData(DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH)
        (allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthAllocationSummary) as TextView).text =
                context.getString(R.string.manage_sharing_usage,
                        usedText,
                        limit.convertTo(DataUnit.GB).formatData(
                                DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH))
        (allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthAllocationUsedValue) as TextView).text =
                usedText
        (allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthAllocationLeftValue) as TextView).text =
                left.formatData(DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH)

        // The track's own max defines the progress scale used below.
        val track = allocationThisMonthContainer.realView
                .findViewById(R.id.manageSharing_thisMonthAllocationTrack) as ProgressBar
        val max = limit.toKilobytes()
        val current = used.toKilobytes()
        // A zero limit would divide by zero, and a negative usage has no place on the bar. In
        // either case the bar keeps its previous progress.
        if (max > 0 && current >= 0) {
            // Scales used data onto the bar's own range. For example, 1,536 KB used of a 2,048 KB
            // limit on a bar whose max is 100 gives 1,536 × 100 / 2,048 = 75.
            val newProgress = (current * track.max / max).toInt()
            // Cancels any animation still running so two animators don't fight over progress. The
            // new one starts from the bar's current position, so repeated emissions animate on
            // from wherever the bar is.
            allocationTrackAnimator?.cancel()
            allocationTrackAnimator = ValueAnimator.ofInt(track.progress, newProgress).also {
                it.addUpdateListener { animation: ValueAnimator ->
                    track.progress = (animation.animatedValue as Int)
                }
                // The fill waits 800 ms before it starts to move.
                it.startDelay = 800
                it.start()
            }
        }
    }

    /**
     * The header is toggled together with the future stub.
     */
    private fun setAllocationFutureVisible(visible: Boolean) {
        allocationFutureMonthContainer.setVisible(visible)
        ViewUtils.setVisible(visible, allocationFutureMonthHeader)
    }

    private fun setFutureValueText(text: CharSequence) {
        (allocationFutureMonthContainer.realView
                .findViewById(R.id.manageSharing_futureValue) as TextView).text = text
    }

    private fun setFutureLabel(text: Int) {
        (allocationFutureMonthContainer.realView
                .findViewById(R.id.manageSharing_futureLabel) as TextView).setText(text)
    }

    /**
     * Assumes the future edit view is a Button, so the cast fails if the layout changes its type.
     */
    private fun setFutureEditLabel(text: Int) {
        (allocationFutureMonthContainer.realView
                .findViewById(R.id.manageSharing_futureEdit) as Button).setText(text)
    }

    private fun setFutureValueVisible(visible: Boolean) {
        ViewUtils.setVisible(visible, allocationFutureMonthContainer.realView
                .findViewById(R.id.manageSharing_futureValue) as TextView)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////

    override fun onChangeSharing(type: SharingType, name: ShareeName) {
        (presenter as ManageSharingPresenter).changeSharing(type, name)
    }

    override fun onStopSharing(type: SharingType, name: ShareeName) {
        (presenter as ManageSharingPresenter).stopSharing(type)
    }

    companion object
}
