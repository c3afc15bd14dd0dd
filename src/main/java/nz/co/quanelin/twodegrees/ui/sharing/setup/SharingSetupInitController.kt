/*
 * Runs the first screen of setting up a sharing: the user picks a sharee, either from the system
 * contact picker or by typing a number, then a sharing type and, for data, a data sharing
 * sub-type. setupViews binds every view into the lateinit fields and forwards each click and text
 * change to the presenter. attachView subscribes to the presenter's observables and pushes their
 * values back into visibility, enabled and checked states, handing each subscription to
 * addDisposable. Those subscribers read the lateinit fields, so setupViews must have bound them
 * first. showInitialState and onActivityResult share request code 1 for the contact pick, whose
 * result URI goes to the presenter.
 */
package nz.co.quanelin.twodegrees.ui.sharing.setup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.CheckedTextView
import com.welveza.android.widget.EditText
import com.welveza.android.widget.TextView
import com.welveza.android.widget.helper.TextChangeListener
import com.google.common.base.Optional
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.Observables
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.Constants
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.ShareeName
import nz.co.quanelin.twodegrees.models.SharingType
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType
import nz.co.quanelin.twodegrees.ui.sharing.state.InitState
import nz.co.quanelin.twodegrees.utils.FormatUtils
import nz.co.quanelin.twodegrees.utils.formatMoney
import nz.co.quanelin.twodegrees.utils.formatNameInitial
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

class SharingSetupInitController(bundle: Bundle? = null)
    : BaseController<SharingSetupInitPresenter>(bundle), SharingSetupInitView {

    /**
     * The analytics screen comes from the presenter, so it can change with the presenter's state
     * rather than being fixed per controller.
     */
    override fun getScreen(): AnalyticsTracker.Screen?
        = presenter.analyticsScreen()

    /**
     * All lateinit fields are assigned only in setupViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareeView: View
    private lateinit var sharingPickerView: ViewGroup
    private lateinit var dataSharingTypeView: View
    private lateinit var nextButton: View
    /**
     * Each holder wraps one sharing-type row; its root view gets the click listener, and
     * setChecked and setItemEnabled are driven from attachView.
     */
    private lateinit var sharingTypeData: SharingTypeItemHolder
    private lateinit var sharingTypeCalls: SharingTypeItemHolder
    private lateinit var sharingTypeAll: SharingTypeItemHolder
    private lateinit var dataSharingTypeAll: CheckedTextView
    private lateinit var dataSharingTypeAllocatedRecurring: CheckedTextView
    private lateinit var dataSharingTypeOneOff: CheckedTextView

    private lateinit var contactsUnavailableGroup: View
    private lateinit var contactsUnavailableDismissButton: Button

    private lateinit var contactSyncLayout: View
    private lateinit var contactSyncButtonGroup: View
    private lateinit var contactSyncPrimaryButton: Button

    private lateinit var shareeSelectManualContainer: View
    private lateinit var shareeSelectManualInputBox: EditText

    private lateinit var shareeSelectContactContainer: View
    private lateinit var shareeSelectContactSelectedValue: TextView
    private lateinit var shareeSelectContactButton: Button

    private lateinit var shareeSelectSwitchToManual: View
    private lateinit var shareeSelectSwitchToContacts: View

    override fun getLayoutId(): Int
        = R.layout.controller_setup_sharing_init

    override fun createPresenter(args: Bundle?): SharingSetupInitPresenter {
        // The start state comes from the "state" parcelable and falls back to InitState.AddNew
        // when the bundle is null or lacks that key; the allocation flag becomes false when the
        // customer has no connection or no sharings.
        return SharingSetupInitPresenter(args?.getParcelable<InitState>("state") ?: InitState.AddNew,
                App.getInstance().appState.sharingType,
                App.getInstance().appState.customer.connection?.sharings?.isAllocationEnabled ?: false)
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        shareeView = view.findViewById(R.id.setupSharing_sharee)!!
        sharingPickerView = view.findViewById(R.id.setupSharing_type)!!
        dataSharingTypeView = view.findViewById(R.id.setupSharing_data)!!
        nextButton = view.findViewById(R.id.setupSharing_confirm)!!

        // The data row gets a null description, while the calls row and the all row both format
        // the same calls-and-texts cost constant into their description strings.
        sharingTypeData = SharingTypeItemHolder(
                sharingPickerView.findViewById(R.id.setupSharing_dataType)!!,
                R.string.setup_sharing_data, null)
        sharingTypeCalls = SharingTypeItemHolder(
                sharingPickerView.findViewById(R.id.setupSharing_callsAndTextType)!!,
                R.string.setup_sharing_calls_and_text,
                App.getInstance().getString(R.string.setup_sharing_calls_and_text_desc, Constants.SHARING_COST_CALLS_AND_TEXTS.formatMoney(true, true)))
        sharingTypeAll = SharingTypeItemHolder(
                sharingPickerView.findViewById(R.id.setupSharing_allType)!!,
                R.string.setup_sharing_all,
                App.getInstance().getString(R.string.setup_sharing_all_desc, Constants.SHARING_COST_CALLS_AND_TEXTS.formatMoney(true, true)))

        // These checked views are kept only for their checked state and visibility; their click
        // listeners are attached further down through a second lookup of the same ids.
        dataSharingTypeAll = dataSharingTypeView.findViewById(R.id.setupSharing_allDataType)!!
        dataSharingTypeAllocatedRecurring = dataSharingTypeView.findViewById(R.id.setupSharing_recurringDataType)!!
        dataSharingTypeOneOff = dataSharingTypeView.findViewById(R.id.setupSharing_oneOffDataType)!!

        contactsUnavailableGroup = view.findViewById(R.id.setupSharingShareeSelect_contactsUnavailableGroup)!!
        contactsUnavailableDismissButton = view.findViewById(R.id.setupSharingShareeSelect_contactsUnavailableButton)!!
        // Clears the forced-gone state that showInitialState sets when no contact picker can be
        // launched.
        contactsUnavailableDismissButton.setDebouncedClickListener {
            presenter.clearForceGone()
        }

        contactSyncLayout = view.findViewById(R.id.setupSharingShareeSelect_contactSyncContainer)!!
        contactSyncButtonGroup = view.findViewById(R.id.connect_contact_buttons)!!
        contactSyncPrimaryButton = view.findViewById(R.id.connect_contact_positive)!!
        // The primary button opens system settings, and its label comes from
        // observeContactsPositiveLabel in attachView.
        contactSyncPrimaryButton.setDebouncedClickListener {
            presenter.openSystemSettings()
        }
        view.findViewById<TextView>(R.id.connect_contact_body)!!.setText(R.string.connect_contacts_blurb)

        view.findViewById<View>(R.id.connect_contact_negative)!!.setDebouncedClickListener {
            presenter.expandManualInput()
        }

        shareeSelectManualContainer = view.findViewById(R.id.setupSharingShareeSelect_manualContainer)!!
        shareeSelectManualInputBox = view.findViewById(R.id.setupSharingShareeSelect_manualEnterBox)!!

        shareeSelectContactContainer = view.findViewById(R.id.setupSharingShareeSelect_contactContainer)!!
        shareeSelectContactSelectedValue = view.findViewById(R.id.setupSharingShareeSelect_contactValue)!!
        shareeSelectContactButton = view.findViewById(R.id.setupSharingShareeSelect_contactButton)!!

        shareeSelectSwitchToManual = view.findViewById(R.id.setupSharingShareeSelect_switchToManual)!!
        shareeSelectSwitchToContacts = view.findViewById(R.id.setupSharingShareeSelect_switchToContact)!!

        // Every text change sends the trimmed text to the presenter; showManualInput compares
        // before writing back, so this listener doesn't start a loop.
        shareeSelectManualInputBox.addTextChangedListener(object : TextChangeListener() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                presenter.selectConnection(shareeSelectManualInputBox.trimedStr)
            }
        })
        // The new filters are appended to any the view already has: at most 12 characters, and the
        // pattern accepts only an empty string or a 0 followed by digits, so "0211" matches but
        // "211" and "02a" do not.
        shareeSelectManualInputBox.filters = shareeSelectManualInputBox.filters.plus(
                InputFilter.LengthFilter(12))
                .plus(FormatUtils.createRegexInputFilter("(^0\\d*$|^$)"))

        shareeSelectSwitchToManual.setDebouncedClickListener {
            presenter.showManualInput()
        }

        shareeSelectSwitchToContacts.setDebouncedClickListener {
            presenter.hideManualInput()
        }

        shareeSelectContactButton.setDebouncedClickListener {
            presenter.requestContactPermission()
        }

        // The three rows map one-to-one to DATA, CALLS_AND_TEXTS and BOTH.
        sharingTypeData.root.setDebouncedClickListener {
            presenter.setSharingType(SharingType.DATA)
        }
        sharingTypeCalls.root.setDebouncedClickListener {
            presenter.setSharingType(SharingType.CALLS_AND_TEXTS)
        }
        sharingTypeAll.root.setDebouncedClickListener {
            presenter.setSharingType(SharingType.BOTH)
        }
        // The ids looked up here are the ones behind the three checked fields above, so each click
        // and its check mark act on the same view.
        dataSharingTypeView.findViewById<View>(R.id.setupSharing_allDataType)!!.setDebouncedClickListener {
            presenter.setDataSharingType(DataSharingType.ALL_RECURRING)
        }
        dataSharingTypeView.findViewById<View>(R.id.setupSharing_recurringDataType)!!.setDebouncedClickListener {
            presenter.setDataSharingType(DataSharingType.ALLOCATED_RECURRING)
        }
        dataSharingTypeView.findViewById<View>(R.id.setupSharing_oneOffDataType)!!.setDebouncedClickListener {
            presenter.setDataSharingType(DataSharingType.ALLOCATED_ONE_OFF)
        }

        nextButton.setDebouncedClickListener {
            presenter.onNextClicked()
        }
    }

    override fun handleBackPressed(): Boolean {
        // The presenter is told about the cancel before the base class handles back, and the base
        // class's result decides whether the press was consumed.
        presenter.onCancelClicked()
        return super.handleBackPressed()
    }

    override fun attachView(view: View) {
        super.attachView(view)

        toolbar.showBackIcon()
        toolbar.setTitle(R.string.sharing_add_someone)

        // Keyed on the contact name, so the label only redraws when that name changes; any sharee
        // without a contact name gives the key null, so moving between two such sharees emits
        // nothing.
        presenter.selectedSharee
                .distinctUntilChanged { sharee ->
                    getShareeName(sharee)
                }.subscribe {
            showSelectedContact(it)
        }.let { addDisposable(it) }

        // A row stays enabled while it is available or while no valid sharee exists yet: available
        // false with a valid sharee gives false (disabled), and available false with no valid
        // sharee gives true.
        Observables.combineLatest(
                presenter.callsAndTextsSharingAvailable,
                presenter.observeShareeSelectionValid()
        ) { available, shareeValid -> available || !shareeValid }
                .subscribe(sharingTypeCalls::setItemEnabled).let { addDisposable(it) }

        // If sharee hasn't been selected yet, we don't want to "freeze" this option
        Observables.combineLatest(
                presenter.dataSharingAvailable,
                presenter.observeShareeSelectionValid()
        ) { available, shareeValid -> available || !shareeValid }
                .subscribe(sharingTypeData::setItemEnabled).let { addDisposable(it) }

        // Same rule for the row that shares both data and calls and texts.
        Observables.combineLatest(
                presenter.bothSharingAvailable,
                presenter.observeShareeSelectionValid()
        ) { available, shareeValid -> available || !shareeValid }
                .subscribe(sharingTypeAll::setItemEnabled).let { addDisposable(it) }

        // Keyed on the number, so the manual box is only rewritten when the sharee's msisdn
        // changes.
        presenter.selectedSharee
                .distinctUntilChanged { sharee ->
                    sharee.orNull()?.msisdn
                }.subscribe {
            showManualInput(it)
        }.let { addDisposable(it) }

        presenter.observeIsAddNew().subscribe {
            setShareeVisible(it)
        }.let { addDisposable(it) }

        // Sharee validity gates the whole type picker; see setSharingTypesVisible for the dimming.
        presenter.observeShareeSelectionValid().subscribe {
            setSharingTypesVisible(it)
        }.let { addDisposable(it) }

        presenter.observeAddNew().subscribe {
            setSharingPickerVisible(it)
        }.let { addDisposable(it) }

        presenter.observeDataSharingAllowed().subscribe {
            setDataSharingTypesVisible(it)
        }.let { addDisposable(it) }

        presenter.availableDataSharingTypes.subscribe {
            updateDataSharingOptions(it)
        }.let { addDisposable(it) }

        presenter.selectedSharingType.subscribe {
            updateSharingTypeSelection(it)
        }.let { addDisposable(it) }

        presenter.selectedDataSharingType.subscribe {
            updateDataSharingTypeChecks(it)
        }.let { addDisposable(it) }

        presenter.observeConfirmEnabled().subscribe {
            setNextButtonEnabled(it)
        }.let { addDisposable(it) }

        presenter.observeManualInputHidden().subscribe {
            setContactSelectorVisible(it)
        }.let { addDisposable(it) }

        // The contact button's enabled state follows whether the contacts permission can be used.
        presenter.observeContactsPermissionUsable().subscribe(shareeSelectContactButton::setEnabled).let { addDisposable(it) }

        presenter.observeContactPermissionPromptVisible().subscribe {
            setContactSyncVisible(it)
        }.let { addDisposable(it) }

        presenter.manualInputForced.subscribe {
            setContactsUnavailableVisible(it)
        }.let { addDisposable(it) }

        presenter.observeContactPermissionBlocked().subscribe {
            setContactSyncButtonsVisible(it)
        }.let { addDisposable(it) }

        // The explicit Consumer<Int> ties the method reference to the Int (string resource)
        // overload of setText.
        presenter.observeContactsPositiveLabel().subscribe(Consumer<Int>(contactSyncPrimaryButton::setText)).let { addDisposable(it) }

        presenter.observeManualInputVisible().subscribe {
            setManualEntryVisible(it)
        }.let { addDisposable(it) }

        presenter.observePickerLabel().subscribe {
            setContactButtonText(it)
        }.let { addDisposable(it) }

        // Any title the presenter emits replaces the one set a few lines above.
        presenter.titleResource().subscribe {
            setTitleRes(it)
        }.let { addDisposable(it) }
    }

    /**
     * Opens the contact picker limited to phone entries, using request code 1, which
     * onActivityResult checks for.
     */
    override fun showInitialState() {
        try {
            startActivityForResult(Intent(Intent.ACTION_PICK).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            }, 1)
            activity?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.invariable)
        } catch (e: ActivityNotFoundException) {
            // No contact picker available on this device
            presenter.setForceGone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reverse animation runs on every result, including a cancelled pick, to match the
        // slide-in started in showInitialState.
        activity?.overridePendingTransition(0, R.anim.slide_out_bottom)
        // Only a successful pick with request code 1 and a non-null data URI reaches the
        // presenter; anything else is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.data?.let {
                presenter.queryContactShareeName(it)
            }
        }
    }

    /**
     * Gives the distinctUntilChanged key: the contact name, or null when the sharee is absent or
     * is not a WithContactName.
     */
    private fun getShareeName(sharee: Optional<ShareeName>) = ((sharee.orNull() as? ShareeName.WithContactName)?.name)


    private fun showSelectedContact(it: Optional<ShareeName>) {
        // The name is shortened by formatNameInitial; a sharee without a contact name sets the
        // text to null.
        shareeSelectContactSelectedValue.text = (it.orNull() as? ShareeName.WithContactName)?.name?.formatNameInitial()
    }

    private fun showManualInput(it: Optional<ShareeName>) {
        val manualInputText = it.orNull()?.msisdn
        // setText fires the text watcher, which would call selectConnection again, so the box is
        // only written when the emitted number differs from what it already holds, for example
        // after a contact pick.
        if(manualInputText != shareeSelectManualInputBox.string) {
            shareeSelectManualInputBox.setText(manualInputText)
        }
    }

    private fun setShareeVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                shareeView)
    }

    /**
     * Disabled rows also dim the whole picker to 0.4 alpha; a valid sharee restores full opacity.
     */
    private fun setSharingTypesVisible(it: Boolean) {
        ViewUtils.setEnabled(
                it,
                sharingTypeData.root,
                sharingTypeCalls.root,
                sharingTypeAll.root)
        sharingPickerView.alpha = if (it) 1f else 0.4f
    }

    private fun setSharingPickerVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                sharingPickerView)
    }

    private fun setDataSharingTypesVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                dataSharingTypeView)
    }

    /**
     * Each data option is shown only when its type is in the set, so an empty set hides all three.
     */
    private fun updateDataSharingOptions(it: Set<DataSharingType>) {
        ViewUtils.setVisible(
                it.contains(DataSharingType.ALLOCATED_ONE_OFF),
                dataSharingTypeOneOff)
        ViewUtils.setVisible(
                it.contains(DataSharingType.ALLOCATED_RECURRING),
                dataSharingTypeAllocatedRecurring)
        ViewUtils.setVisible(
                it.contains(DataSharingType.ALL_RECURRING),
                dataSharingTypeAll)
    }

    /**
     * At most one row is checked; an absent type unchecks all three.
     */
    private fun updateSharingTypeSelection(it: Optional<SharingType>) {
        sharingTypeData.setChecked(it.orNull() == SharingType.DATA)
        sharingTypeCalls.setChecked(it.orNull() == SharingType.CALLS_AND_TEXTS)
        sharingTypeAll.setChecked(it.orNull() == SharingType.BOTH)
    }

    /**
     * Same rule for the data sub-types: only the one matching the emitted value is checked, and an
     * absent value clears all three.
     */
    private fun updateDataSharingTypeChecks(it: Optional<DataSharingType>) {
        dataSharingTypeAll.setChecked(it.orNull() == DataSharingType.ALL_RECURRING)
        dataSharingTypeAllocatedRecurring.setChecked(it.orNull() == DataSharingType.ALLOCATED_RECURRING)
        dataSharingTypeOneOff.setChecked(it.orNull() == DataSharingType.ALLOCATED_ONE_OFF)
    }

    private fun setNextButtonEnabled(it: Boolean) {
        nextButton.isEnabled = it
    }

    private fun setContactSelectorVisible(it: Boolean) {
        // The contact container and the switch-to-manual link always share one visibility;
        // setManualEntryVisible pairs the manual box with the switch-to-contacts link the same
        // way.
        ViewUtils.setVisible(
                it,
                shareeSelectContactContainer,
                shareeSelectSwitchToManual)
    }

    /**
     * Shows or hides the whole contact sync prompt; its buttons are toggled separately by
     * setContactSyncButtonsVisible.
     */
    private fun setContactSyncVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                contactSyncLayout)
    }

    /**
     * Shown while manual input is forced, giving the user the dismiss button wired in setupViews.
     */
    private fun setContactsUnavailableVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                contactsUnavailableGroup)
    }

    private fun setContactSyncButtonsVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                contactSyncButtonGroup)
    }

    private fun setManualEntryVisible(it: Boolean) {
        ViewUtils.setVisible(
                it,
                shareeSelectManualContainer,
                shareeSelectSwitchToContacts)
    }

    private fun setContactButtonText(it: Int) {
        // The argument is a string resource id from observePickerLabel, not literal text.
        shareeSelectContactButton.setText(it)
    }

    private fun setTitleRes(it: Int) {
        // Lets the presenter's title resource replace the default title.
        toolbar.setTitle(it)
    }

    companion object
}
