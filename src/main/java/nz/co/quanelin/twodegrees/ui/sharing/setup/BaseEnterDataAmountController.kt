/*
 * Base screen controller for entering a data amount during sharing setup. setupViews finds every
 * view in one fixed layout and sends confirm and cancel clicks to the presenter. attachView then
 * subscribes to the presenter's observables and passes each emitted value to the views through the
 * companion's bind helpers. The subclass supplies the presenter type T, which provides all content
 * and flags. setupViews has to run before attachView, because the bind helpers read the lateinit
 * view fields that setupViews assigns; each subscription is handed to addDisposable.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welveza.android.Logger
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.widget.FractionPicker
import nz.co.quanelin.twodegrees.ui.widget.WheelPicker
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

abstract class BaseEnterDataAmountController<T : BaseEnterDataAmountPresenter<*>> @JvmOverloads constructor(
        bundle: Bundle? = null
) : BaseController<T>(bundle) {

    /**
     * These views are assigned only in setupViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmButton: View
    lateinit var cancelButton: View
    lateinit var headerView: TextView
    lateinit var subHeaderView: TextView
    lateinit var iconView: ImageView
    lateinit var usedQuotaContainer: ViewGroup
    lateinit var usedQuotaView: TextView
    lateinit var usedQuotaIcon: ImageView
    lateinit var wheelPicker: WheelPicker
    lateinit var pickerLoadingView: View
    lateinit var fractionPicker: FractionPicker
    lateinit var fractionPickerUnit: TextView

    /**
     * The dividers are private and change only through bindDividersVisible, which shows them
     * whenever either picker is shown.
     */
    private lateinit var pickerTopDivider: View
    private lateinit var pickerBottomDivider: View
    lateinit var setupStepContainer: View
    lateinit var setupStepCurrentIcon: View
    lateinit var setupStepCurrentButton: View
    lateinit var setupStepFutureIcon: View
    lateinit var setupStepFutureTickIcon: View
    lateinit var setupStepFutureButton: View

    override fun getLayoutId(): Int
        = R.layout.controller_setup_sharing_enter_data_amount

    override fun setupViews(view: View) {
        super.setupViews(view)

        // Each lookup uses !!, so a layout that lacks any of these ids fails here with a
        // NullPointerException rather than later in a bind helper.
        confirmButton = view.findViewById(R.id.setupSharing_confirm)!!
        cancelButton = view.findViewById(R.id.setupSharing_cancel)!!
        headerView = view.findViewById(R.id.setupSharing_enterDataHeader)!!
        subHeaderView = view.findViewById(R.id.setupSharing_enterDataSubHeader)!!
        setupStepContainer = view.findViewById(R.id.setupSharing_stepContainer)!!
        // The step views are looked up inside setupStepContainer, so they must be its descendants,
        // not just present somewhere in the layout.
        setupStepFutureIcon = setupStepContainer.findViewById(R.id.setupSharing_enterAmountStepFuture_icon)!!
        setupStepFutureTickIcon = setupStepContainer.findViewById(R.id.setupSharing_enterAmountStepFuture_tickIcon)!!
        setupStepFutureButton = setupStepContainer.findViewById(R.id.setupSharing_enterAmountStepFuture)!!
        setupStepCurrentIcon = setupStepContainer.findViewById(R.id.setupSharing_enterAmountStepCurrent_icon)!!
        setupStepCurrentButton = setupStepContainer.findViewById(R.id.setupSharing_enterAmountStepCurrent)!!
        usedQuotaContainer = view.findViewById(R.id.setupSharing_usedQuotaContainer)!!
        usedQuotaView = usedQuotaContainer.findViewById(R.id.setupSharing_usedQuota)!!
        usedQuotaIcon = usedQuotaContainer.findViewById(R.id.setupSharing_usedQuotaIcon)!!
        iconView = view.findViewById(R.id.setupSharing_enterDataImage)!!
        pickerLoadingView = view.findViewById(R.id.setupSharing_loadingView)!!
        wheelPicker = view.findViewById(R.id.setupSharing_enterDataPercentagePicker)!!
        fractionPicker = view.findViewById(R.id.setupSharing_enterDataFractionPicker)!!
        fractionPickerUnit = view.findViewById(R.id.setupSharing_enterDataFractionPickerUnit)!!
        pickerTopDivider = view.findViewById(R.id.setupSharing_enterDataTopDivider)!!
        pickerBottomDivider = view.findViewById(R.id.setupSharing_enterDataBottomDivider)!!

        // The click handlers only forward to the presenter; the subclass presenter decides what
        // confirm and cancel actually do.
        confirmButton.setDebouncedClickListener { presenter.onConfirmClicked() }
        cancelButton.setDebouncedClickListener { presenter.onCancelClicked() }
    }

    override fun attachView(view: View) {
        super.attachView(view)

        toolbar.showBackIcon()

        addDisposable(presenter.shouldShowWheelPicker().subscribe { bindWheelPickerVisible(this, it) })
        addDisposable(presenter.shouldShowFractionPicker().subscribe { bindFractionPickerVisible(this, it) })
        // combineLatest emits nothing until both flags have emitted once, then ORs the latest
        // pair: wheel false and fraction true gives true, so the dividers frame whichever picker
        // is visible.
        addDisposable(
                Observable.combineLatest(
                        presenter.shouldShowWheelPicker(),
                        presenter.shouldShowFractionPicker(),
                        BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 || t2 }
                ).subscribe { bindDividersVisible(this, it) }
        )
        addDisposable(presenter.shouldShowLoading().subscribe { bindLoadingVisible(this, it) })
        // Each Boolean from customerBroker sets whether the confirm button is enabled.
        addDisposable(presenter.customerBroker.subscribe(confirmButton::setEnabled))
        addDisposable(presenter.subscribeToTransactionState().subscribe { bindSetupStepVisible(this, it) })
        // This is the only subscription here that moves to the main thread and handles errors: a
        // failed usage load is logged as a warning, and the used-quota row keeps its previous
        // visibility.
        addDisposable(presenter.appUpdatableView.observeOn(AndroidSchedulers.mainThread()).subscribe({ visible ->
            bindUsedQuotaVisible(this, visible)
        }, { error -> Logger.warn("EnterDataAmount", "Failed to load plan usage: ${error.message}") }))
        addDisposable(presenter.iconResId.subscribe { bindIconResource(this, it) })
        addDisposable(presenter.shouldShowFutureStep().subscribe { bindFutureStep(this, it) })
        addDisposable(presenter.shouldShowCurrentStep().subscribe { bindCurrentStep(this, it) })
        addDisposable(presenter.shouldShowFutureTickIcon().subscribe { bindFutureTickIcon(this, it) })

        // titleResId picks a string resource from the presenter's setupFlow, and that resource
        // becomes the toolbar title.
        addDisposable(presenter.titleResId.subscribe(toolbar::setTitle))
        addDisposable(presenter.headerText.subscribe(headerView::setText))
        addDisposable(presenter.subHeaderText.subscribe(subHeaderView::setText))
        addDisposable(presenter.shouldShowCancelButton().subscribe { bindCancelButtonVisible(this, it) })
    }

    /**
     * Each helper maps one emitted value onto the visibility or enabled state of the controller's
     * views, and takes the controller as a parameter instead of using this.
     */
    companion object {
        private fun bindWheelPickerVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.wheelPicker)
        }

        private fun bindFractionPickerVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.fractionPicker, controller.fractionPickerUnit)
        }

        private fun bindDividersVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.pickerTopDivider, controller.pickerBottomDivider)
        }

        private fun bindLoadingVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.pickerLoadingView)
        }

        private fun bindSetupStepVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.setupStepContainer)
        }

        private fun bindUsedQuotaVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.usedQuotaContainer)
        }

        /**
         * A resource id of 0 hides the icon and skips setImageResource; any other id shows the
         * icon and loads that drawable.
         */
        private fun bindIconResource(controller: BaseEnterDataAmountController<*>, resId: Int?) {
            ViewUtils.setVisible(resId == null || resId != 0, controller.iconView)
            if (resId == null || resId != 0) {
                controller.iconView.setImageResource(resId!!)
            }
        }

        /**
         * Unlike the other helpers, this one and bindCurrentStep change enabled state rather than
         * visibility, so the step views stay on screen either way.
         */
        private fun bindFutureStep(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setEnabled(visible, controller.setupStepFutureIcon, controller.setupStepFutureButton)
        }

        private fun bindCurrentStep(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setEnabled(visible, controller.setupStepCurrentButton, controller.setupStepCurrentIcon)
        }

        // The tick icon takes the place of the plain future-step icon
        private fun bindFutureTickIcon(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            // bindFutureStep also touches setupStepFutureIcon, but only its enabled state; this
            // helper sets only its visibility, so the two do not overwrite each other.
            ViewUtils.setVisible(visible, controller.setupStepFutureTickIcon)
            ViewUtils.setVisible(!visible, controller.setupStepFutureIcon)
        }

        /**
         * Visibility comes from the presenter's abstract shouldShowCancelButton, so each subclass
         * decides whether cancel appears.
         */
        private fun bindCancelButtonVisible(controller: BaseEnterDataAmountController<*>, visible: Boolean) {
            ViewUtils.setVisible(visible, controller.cancelButton)
        }
    }
}
