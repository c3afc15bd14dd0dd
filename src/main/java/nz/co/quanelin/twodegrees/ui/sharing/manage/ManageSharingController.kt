/*
 * Shows and manages one sharee's sharing: data, calls and texts, data usage, and this month's and
 * future allocation. The bundle and app state build a presenter, setupViews binds the views and
 * click listeners, and attachView subscribes each presenter stream to a small rendering method
 * that sets text, visibility, enabled state or text style. The two allocation sections sit in view
 * stubs, so their action views are bound only once a stub inflates. Those subscriptions go into
 * stubDisposables, which destroyView clears, while attachView's go through addDisposable.
 * setupViews must run before attachView, because attachView reads the lateinit fields.
 */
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
import io.reactivex.disposables.CompositeDisposable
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
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatShortNumber
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

/**
 * Screen for managing sharings
 */
class ManageSharingController @JvmOverloads constructor(bundle: Bundle? = null) :
        BaseController<ManageSharingPresenter>(bundle), BaseDialogController.OnClickListener, ManageSharingView,
        StopSharingDialogController.Callbacks {

    /**
     * These lateinit views are assigned in setupViews. Touching them before inflation throws.
     */
    private lateinit var summaryConnectionName: TextView
    /**
     * Shown or hidden as a whole by the presenter's dataEnabled stream, while the label, value,
     * renew text, error and setup button inside it each have their own visibility stream.
     */
    private lateinit var summaryDataSharingContainer: View
    private lateinit var summaryDataSharingLabel: TextView
    private lateinit var summaryDataSharingValue: TextView
    private lateinit var summaryDataSharingSetupButton: Button
    private lateinit var summaryDataSharingRenew: TextView
    /**
     * Visibility comes from getNoDataPermissionShown and the text from getNoDataPermissionLabel,
     * so the text can change while the view is hidden.
     */
    private lateinit var summaryDataSharingError: TextView
    private lateinit var summaryCallsAndTextsSharingContainer: View
    private lateinit var summaryCallsAndTextsSharingLabel: TextView
    private lateinit var summaryCallsAndTextsSharingValue: TextView
    private lateinit var summaryCallsAndTextsSharingRenew: TextView
    /**
     * Two independent streams drive this button: getCanSetupCallsAndTexts sets whether it is
     * enabled, and getCallsAndTextsInactive sets whether it is shown.
     */
    private lateinit var summaryCallsAndTextsSharingSetupButton: Button

    private lateinit var dataUsageDetailsHeader: View
    /**
     * Unlike the two allocation containers, this stub's children are looked up through realView
     * during setupViews rather than in an onInflated callback.
     */
    private lateinit var dataUsageDetailsContainer: ViewStubContainer
    private lateinit var dataUsageDetailsCurrentMonthValue: TextView
    private lateinit var dataUsageDetailsAverageValue: TextView

    private lateinit var allocationThisMonthHeader: View
    private lateinit var allocationThisMonthContainer: ViewStubContainer
    /**
     * Nullable because these three are assigned only inside the this-month stub's onInflated
     * lambda; until then they stay null and have no click listeners.
     */
    private var allocationGiveMoreView: View? = null
    private var allocationTakeBackView: View? = null
    private var allocationEmptySetupView: View? = null

    private lateinit var allocationFutureMonthHeader: View
    private lateinit var allocationFutureMonthContainer: ViewStubContainer
    /**
     * Assigned only in the future stub's onInflated lambda; it is the same view that
     * setFutureEditLabel finds by id.
     */
    private var futureEditView: View? = null

    private lateinit var stopButton: Button

    private lateinit var loadingView: View

    /**
     * Kept so that a new allocation summary can cancel the running progress animation; it stays
     * null until the first summary whose limit is positive.
     */
    private var allocationTrackAnimator: Animator? = null

    /**
     * Holds the enabled-state subscriptions made when the allocation stubs inflate. Cleared when
     * the view is destroyed.
     */
    private val stubDisposables = CompositeDisposable()

    ///////////////////////////////////////////////////////////////////////////
    // Presenter
    ///////////////////////////////////////////////////////////////////////////

    override fun createPresenter(bundle: Bundle?) = bundle!!.toPresenter()

    /**
     * Requires a "sharee" parcelable in the bundle, and the `!!` throws without one. The account
     * flags and renewalDate are read once, at creation. The lambdas instead read the sharable data, sharings
     * and the broker on each call, so the presenter sees current values.
     */
    private fun Bundle.toPresenter(): ManageSharingPresenter {
        val sharee = getParcelable<ShareeName>("sharee")!!
        // The `== true` makes a missing billing profile count as no sharing access.
        val isSharingAccessible =
                App.getInstance().appState.customer.billingProfile?.isSharingAccessible == true
        // A missing connection or sharings object counts as allocation disabled.
        val isAllocationEnabled =
                App.getInstance().appState.customer.connection?.sharings?.isAllocationEnabled == true
        // sharingType is a snapshot taken here as well, so a later change in app state does not
        // reach this presenter.
        val sharingType = App.getInstance().appState.sharingType
        // Null when the connection or its plan is missing; the presenter receives it as nullable.
        val renewalDate = App.getInstance().appState.customer.connection?.plan?.planRenewalDate
        // The arguments are positional. The three suppliers after isAllocationEnabled give max
        // shareable data, sharings and current usage, and the last lambda passes the data and
        // calls flags straight to the broker's stopSharing.
        return ManageSharingPresenter(sharee, isSharingAccessible, sharingType, isAllocationEnabled,
                { App.getInstance().appState.customer.connection?.maxShareableData },
                { App.getInstance().customerBroker.sharings },
                { App.getInstance().customerBroker.currentUsage },
                renewalDate,
                { sharee: ShareeName, stopData: Boolean, stopCalls: Boolean ->
                    App.getInstance().customerBroker.stopSharing(
                            sharee, stopData, stopCalls
                    )
                }
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI elements
    ///////////////////////////////////////////////////////////////////////////

    override fun getLayoutId(): Int = R.layout.controller_manage_sharing

    /**
     * Binds every view reference and click listener. It must complete before attachView
     * subscribes to the presenter.
     */
    override fun setupViews(view: View) {
        super.setupViews(view)

        // Every lookup uses !!, so a missing id in the layout throws a NullPointerException here,
        // not later during rendering.
        summaryConnectionName = view.findViewById(R.id.manageSharing_connectionName)!!
        summaryDataSharingContainer = view.findViewById(R.id.manageSharing_dataContainer)!!
        summaryDataSharingLabel = view.findViewById(R.id.manageSharing_dataSharingLabel)!!
        summaryDataSharingValue = view.findViewById(R.id.manageSharing_dataSharingValue)!!
        summaryDataSharingSetupButton = view.findViewById(R.id.manageSharing_dataEdit)!!
        // The click only forwards to the presenter; the controller keeps no click state of its
        // own.
        summaryDataSharingSetupButton.setDebouncedClickListener {
            (presenter as ManageSharingPresenter).onSharingClicked()
        }
        summaryDataSharingRenew = view.findViewById(R.id.manageSharing_dataSharingRenew)!!
        summaryDataSharingError = view.findViewById(R.id.manageSharing_dataSharingError)!!

        summaryCallsAndTextsSharingContainer =
                view.findViewById(R.id.manageSharing_callsAndTextsContainer)!!
        summaryCallsAndTextsSharingLabel =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingLabel)!!
        summaryCallsAndTextsSharingValue =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingValue)!!
        summaryCallsAndTextsSharingRenew =
                view.findViewById(R.id.manageSharing_callsAndTextsSharingRenew)!!
        summaryCallsAndTextsSharingSetupButton =
                view.findViewById(R.id.manageSharing_callsAndTextEdit)!!
        summaryCallsAndTextsSharingSetupButton.setDebouncedClickListener {
            (presenter as ManageSharingPresenter).onSetupCallsAndTextsClicked()
        }

        // The container is built from the root view and the stub id, and realView is read right
        // away to bind the two value TextViews.
        dataUsageDetailsContainer =
                ViewStubContainer(view, R.id.manageSharing_dataDetailsContainerStub)
        dataUsageDetailsHeader = view.findViewById(R.id.manageSharing_dataDetailsHeader)!!
        dataUsageDetailsCurrentMonthValue = dataUsageDetailsContainer.realView
                .findViewById<TextView>(R.id.manageSharing_dataDetailsThisMonthValue)!!
        dataUsageDetailsAverageValue = dataUsageDetailsContainer.realView
                .findViewById<TextView>(R.id.manageSharing_dataDetailsAverageValue)!!

        allocationThisMonthContainer =
                ViewStubContainer(view, R.id.manageSharing_thisMonthAllocationStub)
        allocationThisMonthContainer.onInflated = { container ->

            allocationGiveMoreView = container.realView
                    .findViewById<View>(R.id.manageSharing_thisMonthAllocationGiveMore)!!
            allocationGiveMoreView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onGiveMoreDataClicked()
            }

            allocationTakeBackView = container.realView
                    .findViewById<View>(R.id.manageSharing_thisMonthAllocationTakeBack)!!
            allocationTakeBackView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onTakeBackDataClicked()
            }

            allocationEmptySetupView = container.realView
                    .findViewById<View>(R.id.manageSharing_thisMonthEmptySetup)!!
            allocationEmptySetupView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onSetupOneOffClicked()
            }

            // Subscribe to enabled/disabled state
            stubDisposables.add((presenter as ManageSharingPresenter).getCanAddAllocation()
                    .subscribe(allocationTakeBackView!!::setEnabled))
            stubDisposables.add((presenter as ManageSharingPresenter).getCanIncreaseAllocation()
                    .subscribe(allocationGiveMoreView!!::setEnabled))
            stubDisposables.add((presenter as ManageSharingPresenter).getCanEditAllocation()
                    .subscribe(allocationEmptySetupView!!::setEnabled))
        }

        // This header lies outside the stub and is shown or hidden together with the container in
        // setAllocationThisMonthVisible.
        allocationThisMonthHeader = view.findViewById(R.id.manageSharing_thisMonthAllocationHeader)!!

        allocationFutureMonthContainer =
                ViewStubContainer(view, R.id.manageSharing_futureAllocationStub)
        // This lambda ignores its argument and reads the child through the
        // allocationFutureMonthContainer field instead.
        allocationFutureMonthContainer.onInflated = {
            futureEditView = allocationFutureMonthContainer.realView
                    .findViewById<View>(R.id.manageSharing_futureEdit)!!
            futureEditView?.setDebouncedClickListener {
                (presenter as ManageSharingPresenter).onEditAllocationClicked()
            }

            // Subscribe to enabled/disabled state
            stubDisposables.add((presenter as ManageSharingPresenter).getAllocationEditable()
                    .subscribe(futureEditView!!::setEnabled))
        }
        // Paired with the future container in setAllocationFutureVisible.
        allocationFutureMonthHeader = view.findViewById(R.id.manageSharing_futureAllocationHeader)!!

        // Enabled state comes from canViewSharing in attachView. A confirm or cancel from
        // StopSharingDialogController arrives in onConfirmStop or onCancelStop below.
        stopButton = view.findViewById(R.id.manageSharing_stop)!!
        stopButton.setDebouncedClickListener { (presenter as ManageSharingPresenter).onStopSharingClicked() }

        // Whenever setProgressVisible changes this view, containerWithFooter is always set to the
        // opposite visibility.
        loadingView = view.findViewById(R.id.manageSharing_loading)!!
    }

    /**
     * Example: loading = true with the toggle on and no interceptor shows loadingView and hides
     * containerWithFooter. With an interceptor bound, neither view is touched here, and only
     * super's handling applies.
     */
    override public fun setProgressVisible(loading: Boolean) {
        super.setProgressVisible(loading)

        // With the RN_BIG_BOY feature toggle, visibility is left alone while an interceptor is bound
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (!hasInterceptor()) {
                // containerWithFooter is found by id on each call rather than held in a field.
                ViewUtils.setVisible(loading, loadingView)
                ViewUtils.setVisible(!loading,
                        findView(nz.co.quanelin.twodegrees.R.id.containerWithFooter))
            }
        } else {
            // Without the toggle, loading swaps the two views even when an interceptor is bound.
            ViewUtils.setVisible(loading, loadingView)
            ViewUtils.setVisible(!loading,
                    findView(nz.co.quanelin.twodegrees.R.id.containerWithFooter))
        }
    }

    /**
     * All presenter streams are bound here with addDisposable, so they share the controller's
     * subscription lifetime.
     */
    override fun attachView(view: View) {
        // The base attachView runs before any binding, and the toolbar is set up before the
        // streams are subscribed.
        super.attachView(view)
        toolbar.showBackIcon()
        val name = (presenter as ManageSharingPresenter).sharee
        // Used as an expression, this when has to cover every ShareeName case, so a new subtype
        // needs a branch here. A number-only sharee is shown as a short-formatted msisdn.
        val nameText = when (name) {
            is ShareeName.NumberOnly -> name.msisdn.formatShortNumber().toString()
            is ShareeName.WithContactName -> name.name
        }
        toolbar.setTitle(nameText)
        // p saves repeating the cast for each subscription below.
        val p = presenter as ManageSharingPresenter
        // The stop button's enabled state follows canViewSharing; no stop-specific stream is
        // involved.
        addDisposable(p.canViewSharing().subscribe(stopButton::setEnabled))

        // Connection name
        addDisposable(p.appUpdatableView.subscribe(summaryConnectionName::setText))

        // Data sharing
        addDisposable(p.dataEnabled.subscribe(::setDataSharingContainerVisible))
        // The data setup button is controlled from three places: canEditSharing sets enabled,
        // getShowSetupButton sets visibility, and getEditLabel sets its text.
        addDisposable(p.canEditSharing().subscribe(::setDataSharingSetupEnabled))
        addDisposable(p.getSharingActive().subscribe(::setDataSharingValueVisible))
        addDisposable(p.getDataSharingLabel().subscribe(summaryDataSharingLabel::setText))
        addDisposable(p.getSharingTypeLabel().subscribe(summaryDataSharingValue::setText))
        addDisposable(p.getEditLabel().subscribe(summaryDataSharingSetupButton::setText))
        // Renewal text and renewal visibility are separate streams, so text may be set on a hidden
        // view.
        addDisposable(p.getRenewalText().subscribe(summaryDataSharingRenew::setText))
        addDisposable(p.getRenewalShown().subscribe(::setDataSharingRenewVisible))
        // The error view's visibility and its label come from two streams that can emit in any
        // order.
        addDisposable(p.getNoDataPermissionShown().subscribe(::setDataSharingErrorVisible))
        addDisposable(p.getNoDataPermissionLabel().subscribe(summaryDataSharingError::setText))
        addDisposable(p.getShowSetupButton().subscribe(::setDataSharingSetupVisible))

        // Calls and texts
        addDisposable(p.callsAndTextsEnabled.subscribe(::setCallsAndTextsContainerVisible))
        // For calls and texts, enabled and shown are separate streams, and so are value visibility
        // and setup visibility, so the presenter can show both or neither.
        addDisposable(p.getCanSetupCallsAndTexts()
                .subscribe(summaryCallsAndTextsSharingSetupButton::setEnabled))
        addDisposable(p.getCallsAndTextsActive().subscribe(::setCallsAndTextsValueVisible))
        addDisposable(p.getCallsAndTextsInactive().subscribe(::setCallsAndTextsSetupVisible))
        addDisposable(p.getCallsAndTextsLabel().subscribe(summaryCallsAndTextsSharingLabel::setText))
        addDisposable(p.getCallsAndTextsCost().subscribe(summaryCallsAndTextsSharingValue::setText))
        addDisposable(p.getCallsAndTextsRenewal().subscribe(summaryCallsAndTextsSharingRenew::setText))
        // Read as a property, unlike the neighbouring getter calls.
        addDisposable(p.isCallsAndTextsRenewalShown.subscribe(::setCallsAndTextsRenewVisible))

        // Data usage details
        addDisposable(p.getOpenUsageVisible().subscribe { setDataUsageDetailsVisible(it) })
        // Value text and loading state for this month are separate streams; while loading, the
        // value view is hidden.
        addDisposable(p.getOpenUsageText().subscribe { setDataUsageCurrentMonthText(it) })
        addDisposable(p.getAverageText().subscribe { setDataUsageAverageText(it) })
        // view.context is captured from this attachView call. Each emission reapplies a whole text
        // appearance.
        addDisposable(p.getOpenUsageError().subscribe {
            setDataUsageCurrentMonthErrorStyle(view.context, it)
        })
        addDisposable(p.getAverageError().subscribe {
            setDataUsageAverageErrorStyle(view.context, it)
        })
        addDisposable(p.getAverageVisible().subscribe { setDataUsageAverageContainerVisible(it) })
        // The label arrives as a string resource id, not as text.
        addDisposable(p.getAverageLabel().subscribe { setDataUsageAverageLabel(it) })
        addDisposable(p.getAverageLoading().subscribe { setDataUsageAverageLoading(it) })
        addDisposable(p.getOpenUsageLoading().subscribe { setDataUsageThisMonthLoading(it) })

        // Allocation current month
        addDisposable(p.isAllocationVisible().subscribe { setAllocationThisMonthVisible(it) })
        // Both groups are found by id on each emission, so the this-month stub's layout must
        // contain both ids.
        addDisposable(p.getAllocationEmpty().subscribe { setAllocationThisMonthEmptyState(it) })

        // combineLatest emits only after all three streams have each emitted once, then again on
        // any change. The values map in order: getAllocationAmount to limit,
        // getAllocationUsedSubject to used, and getAllocationTotal to left.
        addDisposable(Observable.combineLatest(
                p.getAllocationAmount(),
                p.getAllocationUsedSubject(),
                p.getAllocationTotal(),
                Function3 { limit: DataWithUnit, used: DataWithUnit, left: DataWithUnit ->
                    Triple(limit, used, left)
                }
        ).subscribe { (limit, used, left) -> setAllocationThisMonthSummary(limit, used, left) })

        // Allocation future month
        addDisposable(p.getRecurringAllocationVisible().subscribe { setAllocationFutureVisible(it) })
        // Text, label and action label are bound separately; the two labels are resource ids.
        addDisposable(p.getAllocationDetail().subscribe { setFutureValueText(it) })
        addDisposable(p.getAllocationLabel().subscribe { setFutureLabel(it) })
        addDisposable(p.getAllocationActionLabel().subscribe { setFutureEditLabel(it) })
        // getRecurringAllocation decides only whether the future value text is visible, not the
        // whole section.
        addDisposable(p.getRecurringAllocation().subscribe { setFutureValueVisible(it) })
    }

    /**
     * The stub subscriptions are not covered by addDisposable, so they are released here before
     * the base tears down the view.
     */
    override fun destroyView(view: View) {
        // clear disposes the subscriptions but keeps the composite usable, so stubs inflated for a
        // later view can add to it again.
        stubDisposables.clear()
        super.destroyView(view)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Rendering
    ///////////////////////////////////////////////////////////////////////////

    private fun setDataSharingContainerVisible(shown: Boolean) {
        ViewUtils.setVisible(shown, summaryDataSharingContainer)
    }

    /**
     * Despite the parameter name, this sets enabled state, not visibility.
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
     * Container and header always get the same visibility.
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
     * Applying a whole appearance replaces size, color and weight together, so a false value
     * restores the normal style after an error.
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
     * The container is looked up through realView on every emission instead of being cached; a
     * missing id throws.
     */
    private fun setDataUsageAverageContainerVisible(visible: Boolean) {
        val container = dataUsageDetailsContainer.realView
                .findViewById<View>(R.id.manageSharing_dataDetailsAverageContainer)!!
        ViewUtils.setVisible(visible, container)
    }

    /**
     * text is a string resource id, passed to setText(Int).
     */
    private fun setDataUsageAverageLabel(text: Int) {
        val label = dataUsageDetailsContainer.realView
                .findViewById<TextView>(R.id.manageSharing_dataDetailsAverageLabel)!!
        label.setText(text)
    }

    /**
     * The spinner and the average value always take opposite visibility.
     */
    private fun setDataUsageAverageLoading(loading: Boolean) {
        ViewUtils.setVisible(loading, dataUsageDetailsContainer.realView
                .findViewById<View>(R.id.manageSharing_dataDetailsAverageLoading)!!)
        ViewUtils.setVisible(!loading, dataUsageDetailsContainer.realView
                .findViewById<View>(R.id.manageSharing_dataDetailsAverageValue)!!)
    }

    /**
     * Same swap as for the average, for this month's spinner and value.
     */
    private fun setDataUsageThisMonthLoading(loading: Boolean) {
        ViewUtils.setVisible(loading, dataUsageDetailsContainer.realView
                .findViewById<View>(R.id.manageSharing_dataDetailsThisMonthLoading)!!)
        ViewUtils.setVisible(!loading, dataUsageDetailsContainer.realView
                .findViewById<View>(R.id.manageSharing_dataDetailsThisMonthValue)!!)
    }

    /**
     * The header is outside the stub and follows the container's visibility.
     */
    private fun setAllocationThisMonthVisible(visible: Boolean) {
        allocationThisMonthContainer.setVisible(visible)
        ViewUtils.setVisible(visible, allocationThisMonthHeader)
    }

    /**
     * Example: empty = true shows the empty group and hides the group with amounts; false does the
     * reverse.
     */
    private fun setAllocationThisMonthEmptyState(empty: Boolean) {
        ViewUtils.setVisible(empty, allocationThisMonthContainer.realView
                .findViewById<View>(R.id.manageSharing_thisMonthEmptyGroup)!!)
        ViewUtils.setVisible(!empty, allocationThisMonthContainer.realView
                .findViewById<View>(R.id.manageSharing_thisMonthSomeGroup)!!)
    }

    /**
     * Fills the summary line, the used and left values, and the progress track from one combined
     * emission.
     */
    private fun setAllocationThisMonthSummary(
            limit: DataWithUnit, used: DataWithUnit, left: DataWithUnit) {
        // Named context but holds Resources; the !! throws if the controller has no resources at
        // the time of emission.
        val context = resources!!
        // Formatted once and reused for both the summary line and the used value.
        val usedText = used.format(DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH)
        (allocationThisMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_thisMonthAllocationSummary)!!).text =
                context.getString(R.string.manage_sharing_usage,
                        usedText,
                        limit.convertTo(DataUnit.GB).format(
                                DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH))
        (allocationThisMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_thisMonthAllocationUsedValue)!!).text =
                usedText
        (allocationThisMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_thisMonthAllocationLeftValue)!!).text =
                left.format(DataFormatScenario.SHARING_ALLOCATION_USAGE_CURRENT_MONTH)

        val track = allocationThisMonthContainer.realView
                .findViewById<ProgressBar>(R.id.manageSharing_thisMonthAllocationTrack)!!
        // Limit and used are both converted to kilobytes, so the ratio does not depend on the
        // units each one arrived in.
        val max = limit.toKilobytes()
        val current = used.toKilobytes()
        // This guard skips a zero or negative limit, which would divide by zero, and a negative
        // used amount. In those cases the bar keeps its progress, and any running animation
        // carries on.
        if (max > 0 && current >= 0) {
            // Multiplication comes before division. Example: track.max 100, limit 2,000,000 KB and
            // used 500,000 KB give 500,000 × 100 / 2,000,000 = 25. Used above the limit gives a
            // value past max, which ProgressBar clamps to max.
            val newProgress = (current * track.max / max).toInt()
            // Cancelling first stops two animators from writing to the same track.
            allocationTrackAnimator?.cancel()
            // The animation starts from the track's current progress, so each update moves on from
            // where the bar stands.
            allocationTrackAnimator = ValueAnimator.ofInt(track.progress, newProgress).also {
                it.addUpdateListener { animation: ValueAnimator ->
                    track.progress = (animation.animatedValue as Int)
                }
                // The start delay is in milliseconds, so the bar begins moving 800 ms after start.
                it.startDelay = 800
                it.start()
            }
        }
    }

    /**
     * The header is outside the stub and follows the container's visibility.
     */
    private fun setAllocationFutureVisible(visible: Boolean) {
        allocationFutureMonthContainer.setVisible(visible)
        ViewUtils.setVisible(visible, allocationFutureMonthHeader)
    }

    private fun setFutureValueText(text: CharSequence) {
        (allocationFutureMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_futureValue)!!).text = text
    }

    /**
     * text is a string resource id.
     */
    private fun setFutureLabel(text: Int) {
        (allocationFutureMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_futureLabel)!!).setText(text)
    }

    /**
     * This finds the same view held in futureEditView, through the container's realView.
     */
    private fun setFutureEditLabel(text: Int) {
        (allocationFutureMonthContainer.realView
                .findViewById<Button>(R.id.manageSharing_futureEdit)!!).setText(text)
    }

    /**
     * Hides only the value text; the label and edit button stay as they are.
     */
    private fun setFutureValueVisible(visible: Boolean) {
        ViewUtils.setVisible(visible, allocationFutureMonthContainer.realView
                .findViewById<TextView>(R.id.manageSharing_futureValue)!!)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////

    override fun onConfirmStop(type: SharingType, name: ShareeName) {
        (presenter as ManageSharingPresenter).stopSharing(type, name)
    }

    /**
     * Only the type is passed on; name is not used.
     */
    override fun onCancelStop(type: SharingType, name: ShareeName) {
        (presenter as ManageSharingPresenter).onStopCancelled(type)
    }

    /**
     * Removes this controller from the router's stack.
     */
    override fun close() {
        router.popController(this)
    }

    companion object
}
