/*
 * Presents the add-ons screen. It loads connection details, available add-on categories and
 * autopay state, keeps them in one immutable State held by a BehaviorSubject, and turns each new
 * State into a flat list of view-model items for the view. load, the category picker and the
 * prepay filter all change the State only through updateState, which emits only when the State
 * differs. The subscription made in onAttach then rebuilds the list and shows it on the main
 * thread. onAttach must run first, since it sets up both subscriptions and the first load, and
 * each successful transaction triggers a forced reload.
 */
package nz.co.quanelin.twodegrees.ui.addons.list

import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.util2.Triple
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.BehaviorSubject
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.error.ErrorHandler
import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonCategoryDto
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto
import nz.co.quanelin.twodegrees.models.transaction.TransactionState
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails
import nz.co.quanelin.twodegrees.ui.addons.buy.AddOnPaymentController
import nz.co.quanelin.twodegrees.ui.addons.stop.StopAddOnDialogController
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.NavRoute
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController
import nz.co.quanelin.twodegrees.ui.widget.BannerState
import nz.co.quanelin.twodegrees.utils.AddOnUtils

/**
 * showAllAddOns adds the banner, autopay message and current add-ons sections for connections that
 * are not suspended. offerRecommended and filterCategoryIds only seed the default category choice
 * while State holds no selection.
 */
class AddOnsPresenter(
    private val showAllAddOns: Boolean,
    private val offerRecommended: Boolean,
    private val filterCategoryIds: List<String>?
) : BasePresenter<AddOnsView>() {

    companion object

    /**
     * Category ids that the filter screen groups under the plans heading, matched ignoring case;
     * every other category goes under the add-ons heading.
     */
    private val planFilterCategoryNames: List<String> = listOf("fortnightly", "monthly")

    /**
     * Holds the latest State and replays it to new subscribers. It starts empty, so updateState
     * seeds a default State on the first change.
     */
    private val stateSubject: BehaviorSubject<State> = BehaviorSubject.create<State>()

    override fun onAttach() {
        super.onAttach()
        // Without connection details neither subscription is made and nothing loads.
        connectionDetails ?: return

        // Each successful transaction reloads with force set, so the list is rebuilt from fresh
        // data.
        DisposableRegistry.attach(this,
            appState.transactionStateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it == TransactionState.Success }
                .subscribe { load(force = true) }
        )

        // States emitted before any add-ons have loaded are skipped, and from then on every State
        // is rebuilt into items. An error ends this subscription after hiding the keyboard, so
        // later State changes are no longer shown.
        DisposableRegistry.attach(this,
            stateSubject
                .skipWhile { it.availableAddonsDto == null }
                .map { buildViewModels(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { items -> view.showItems(items) },
                    { view.hideKeyboard() }
                )
        )
        // Unforced first load; both subscriptions above are already in place to render its result.
        load(force = false)
    }

    /**
     * zip runs the three requests together, so the success branch runs only when all three
     * succeed, and any single failure goes to ErrorHandler instead. A result without connection
     * details is dropped without touching the State. doFinally hides the progress indicator after
     * success, failure or disposal alike.
     */
    private fun load(force: Boolean) {
        connectionDetails ?: return
        view.setProgressVisible(true)
        val app = App.getInstance()
        val broker = app.customerBroker
        val customer = app.appState.customer

        DisposableRegistry.attach(
            this, Singles.zip(
            broker.getConnectionDetails(force),
            broker.getAvailableAddons(customer.connectionId),
            broker.getAutopayState(force)
        ) { details, available, autopay ->
            Triple(details.orNull(), available, autopay)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.setProgressVisible(false) }
            .subscribe(
                { tuple ->
                    val connectionDetails = tuple.first ?: return@subscribe
                    val availableAddonsDto = tuple.second as AvailableAddonsDto

                    // Customers with roaming always get a roaming category to pick from
                    if (appState.customer.isRoamingEnabled) {
                        // The category is appended to the loaded DTO's own list, so the State
                        // below sees it. Its order of 100 sets where sortByOrder places it, and it
                        // carries no add-ons.
                        if (!tuple.second.categories.hasCategory("roaming")) {
                            availableAddonsDto.categories.add(
                                AvailableAddonCategoryDto.create(
                                    "roaming",
                                    "roaming",
                                    100,
                                    emptyList()
                                )
                            )
                        }
                    }

                    // Previously chosen ids missing from the reload are dropped, and a null
                    // selection stays null so the defaults still apply. If the new State equals
                    // the old one, updateState emits nothing and the list is not rebuilt.
                    updateState { state ->
                        state.copy(
                            connectionDetails = connectionDetails,
                            currentAddons = addOns,
                            availableAddonsDto = tuple.second,
                            // A chosen category is taken from the reloaded ones, so it shows their add-ons.
                            selectedCategories = state.selectedCategories?.mapNotNull { tuple.second.categories.findCategoryById(it.id) },
                            isAutopayEnabled = tuple.third.hasAutopayCard(customer),
                            offerAutopay = tuple.third.canSetUpAutopay(customer),
                            dataClockEnabled = !app.appState.isDataClockHidden
                        )
                    }
                },
                { throwable -> ErrorHandler.handle(throwable, view) }
            )
        )
    }

    /**
     * The prepay title needs known connection details that are not suspended; suspended or missing
     * details give the general title.
     */
    fun getTitleResId(): Int {
        return if (connectionDetails?.isSuspended == false) {
            R.string.addOns_prepay_title
        } else {
            R.string.addOns_title
        }
    }

    /**
     * The picker hands back the category's filter name, as showCategorySelection listed it. An
     * unknown or null name gives an empty selection, not null. That shows no categories rather
     * than falling back to the defaults.
     */
    fun onAddOnCategorySelected(categoryName: String?) {
        // Categories are matched by display filter name, not id, so when two categories share a
        // filter name the first one wins.
        updateState { state ->
            val category = state.availableAddonsDto?.categories?.firstOrNull { it.getCategoryFilterName() == categoryName }
            state.copy(selectedCategories = listOfNotNull(category))
        }
    }

    /**
     * Each selected filter item is matched to a category by its tag, which openFilter sets to the
     * category id; unselected or unmatched items, such as the carryover entry, are dropped.
     * Selecting nothing yields an empty list, which shows no categories rather than the defaults.
     */
    fun onPrepayFilterUpdated(filterItems: List<FilterItem>) {
        updateState { state ->
            state.copy(selectedCategories = filterItems.mapNotNull { filterItem ->
                filterItem.takeIf { it.selected }
                    ?.let { state.availableAddonsDto?.categories?.findCategoryById(it.tag) }
            })
        }
    }

    /**
     * Only the carryover filter item has an info dialog; any other item returns null.
     */
    fun buildCarryoverInfoDialog(filterItem: FilterItem): AlertDialogController.Builder? {
        if (filterItem.tag == "carryoverCombosFilterItem") {
            return AlertDialogController.Builder()
                .apply { setControllerTag("dialogFilterCarryoverInfo") }
                .setTitle(R.string.addOns_prepay_filterInfoDialog_carryover_header)
                .setBody(R.string.addOns_prepay_filterInfoDialog_carryover_body)
                .setPositiveButton(R.string.addOns_prepay_filterInfoDialog_carryover_button_positive)
                .setScreen(AnalyticsTracker.Screen.CARRYOVER_INFO)
        }

        return null
    }

    /**
     * Builds the list top to bottom. First come the banner and autopay message, then the current
     * add-ons, then the header and filter control for available add-ons, then an optional data
     * clock entry. After that each chosen category adds its header and add-ons, and a show-more
     * entry follows when only the recommended category is shown.
     */
    private fun buildViewModels(state: State): List<ViewModelItem> {
        val viewModelItems: MutableList<ViewModelItem> = ArrayList()

        // No connection details gives an empty list.
        val connectionDetails = state.connectionDetails ?: return viewModelItems

        // For a connection that is not suspended, these items appear only when showAllAddOns is
        // set.
        if (connectionDetails.isSuspended || showAllAddOns) {
            // The spend banner needs autopay off and an active connection; a connection with no
            // balance gets the low-balance variant.
            if (!state.isAutopayEnabled && !connectionDetails.isSuspended) {
                viewModelItems += AddOnsView.SpendBannerItem(
                    state = if (connectionDetails.hasNoBalance()) {
                        BannerState.TopUpUserLowBalance
                    } else {
                        BannerState.TopUpUser
                    },
                    balance = connectionDetails.currency,
                    onSpendBannerButtonClicked = ::onSpendBannerButtonClicked,
                    onSpendBannerMessageClicked = ::onSpendBannerMessageClicked
                )
            }

            if (state.isAutopayEnabled) {
                viewModelItems += ViewModelItemFactory.fromStringRes(
                    R.id.viewType_addOn_autopayMessage,
                    R.string.addOns_prepay_autoPay
                )
            }
        }

        // Suspended connections get the standard header, others the basic prepay header.
        if (state.currentAddons.isNotEmpty() && (connectionDetails.isSuspended || showAllAddOns)) {
            viewModelItems += if (connectionDetails.isSuspended) {
                ViewModelItemFactory.fromStringRes(
                    R.id.viewType_header,
                    R.string.addOns_current_header
                )
            } else {
                ViewModelItemFactory.fromStringRes(
                    R.id.viewType_header_basic,
                    R.string.addOns_prepay_current_header
                )
            }
            state.currentAddons.forEach { addOn ->
                viewModelItems += AddOnsView.CurrentAddonItem(
                    addon = addOn,
                    onStopAddOnClicked = { onAddOnClicked(addOn) }
                )
            }
        }

        // States reach here only after skipWhile has passed one with this DTO set, and only load
        // writes the field, always with a loaded value.
        val availableAddonsDto = state.availableAddonsDto!!
        // Copied and sorted by each category's order; sortedBy is stable, so equal orders keep the
        // server's sequence.
        val categorizedAvailableAddons = ArrayList(
            availableAddonsDto.categories
                .sortByOrder()
        )

        // Explicit selection, then the recommended category, then the configured ids, then everything else
        val selectedCategories: List<AvailableAddonCategoryDto> =
            state.selectedCategories?.sortByOrder()
                ?: offerRecommended.takeIf { it }
                    ?.let { categorizedAvailableAddons.findCategoryById("recommended") }
                    ?.let { listOf(it) }
                ?: filterCategoryIds?.mapNotNull { id -> categorizedAvailableAddons.findCategoryById(id) }
                    ?.takeIf { it.isNotEmpty() }
                    ?.sortByOrder()
                ?: categorizedAvailableAddons
                    .filter { !it.isRecommended() }
                    .run {
                        // An empty explicit selection is not null, so it ends the chain and
                        // nothing is listed. By default a suspended connection shows only the
                        // first non-recommended category. Example: recommended, data and talk are
                        // available, ordered data then talk, with no selection, offerRecommended
                        // false and no matching configured ids. An active connection then shows
                        // data and talk, and a suspended one only data.
                        when {
                            connectionDetails.isSuspended -> this.take(1)
                            else -> this
                        }
                    }

        // Builds one entry per category except recommended, tagged with the category id and marked
        // selected when it is in the current choice, then adds a disabled carryover entry and
        // opens the filter screen. It is created on each rebuild, so it captures that State's
        // selection.
        val onFilterClicked = {
            val filterItems = ArrayList<FilterItem>()
            filterItems.addAll(categorizedAvailableAddons.mapNotNull { category ->
                category.takeIf { !it.isRecommended() }
                    ?.run {
                        // Example: a category with id Monthly lands under the plans heading, since
                        // the match ignores case, while talk lands under add-ons.
                        FilterItem(
                            name = getCategoryFilterName(),
                            category = if (planFilterCategoryNames.containsCategory(id)) {
                                resources.getString(R.string.addOns_prepay_filter_category_plans)
                            } else {
                                resources.getString(R.string.addOns_prepay_filter_category_addOns)
                            },
                            selected = selectedCategories.contains(this),
                            tag = id
                        )
                    }
            })
            filterItems.add(
                FilterItem(
                    name = resources.getString(R.string.addOns_prepay_filter_item_carryover),
                    category = resources.getString(R.string.addOns_prepay_filter_category_plans),
                    selected = false,
                    disabled = true,
                    tag = "carryoverCombosFilterItem"
                )
            )
            openFilter(filterItems)
        }

        // A suspended connection gets one category item showing the first chosen category's filter
        // name, or an empty string when none is chosen. Tapping it lists every category's filter
        // name, the recommended one included.
        if (connectionDetails.isSuspended) {
            val filterName = selectedCategories.firstOrNull()
                ?.getCategoryFilterName()
                .orEmpty()
            viewModelItems += ViewModelItemFactory.fromStringRes(
                R.id.viewType_header,
                R.string.addOns_available_header
            )

            viewModelItems += AddOnsView.CategoryFilterItem(
                category = filterName,
                onClick = {
                    showCategorySelection(
                        categorizedAvailableAddons.map { it.getCategoryFilterName() },
                        filterName
                    )
                }
            )
        } else {
            // The filter reads as active only when the non-recommended choice is non-empty and
            // differs from the full non-recommended list. Example: with data, talk and roaming
            // available, choosing data and talk counts as filtered, while choosing all three does
            // not. Both lists are sorted by order, so the same categories compare equal.
            viewModelItems += AddOnsView.PrepayFilterItem(
                isFiltered = selectedCategories.filter { !it.isRecommended() }.isNotEmpty() && (selectedCategories.filter { !it.isRecommended() } != categorizedAvailableAddons.filter { !it.isRecommended() }),
                onClick = onFilterClicked
            )
        }
        // The data clock entry needs a suspended connection, the data clock not hidden, and a data
        // category among those shown.
        if (connectionDetails.isSuspended && state.dataClockEnabled && selectedCategories.hasCategory(
                "data"
            )
        ) {
            viewModelItems += AddOnsView.DataClockItem(
                onClick = ::onDataClockClicked
            )
        }


        // Active connections get a header per category; suspended ones rely on the category item
        // above instead.
        selectedCategories.forEach { category ->
            if (!connectionDetails.isSuspended) viewModelItems += ViewModelItemFactory.fromText(
                R.id.viewType_header,
                category.getCategoryTitle()
            )

            // The roaming note appears only under the roaming category and only for customers with
            // roaming enabled.
            if (category.isRoamingCategory && appState.customer.isRoamingEnabled) {
                val customer = appState.customer
                viewModelItems.add(
                    AddOnsView.NewRoamingExperienceItem(customer)
                )
            }

            val categoryAddOns = AddOnUtils.buildAddOns(App.getInstance(), category.addons)
            categoryAddOns.forEach { addOn ->
                viewModelItems += AddOnsView.AvailableAddonItem(
                    addon = addOn,
                    onClick = { openAddOnDetail(addOn) }
                )
            }
        }
        // When only recommended add-ons are shown, a show-more entry opens the same filter screen
        // so other categories can be picked.
        if (selectedCategories.size == 1 && selectedCategories.first().isRecommended()) {
            viewModelItems += AddOnsView.ShowMoreItem(
                onClick = onFilterClicked
            )
        }

        return viewModelItems
    }

    private fun List<AvailableAddonCategoryDto>.hasCategory(categoryId: String) =
        findCategoryById(categoryId) != null

    private fun List<String>.containsCategory(categoryName: String) =
        any { it.equals(categoryName, ignoreCase = true) }

    /**
     * Ids match ignoring case; a null id matches nothing, so the result is null.
     */
    private fun List<AvailableAddonCategoryDto>.findCategoryById(categoryId: String?) =
        firstOrNull { it.id.equals(categoryId, ignoreCase = true) }

    /**
     * Known ids are compared lowercased. Any other id falls back to the
     * server-supplied name.
     */
    private fun AvailableAddonCategoryDto.getCategoryFilterName() =
        with(id.lowercase()) {
            when (this) {
                "fortnightly".lowercase() -> resources.getString(R.string.addOns_prepay_filterName_fortnightly)
                "monthly".lowercase() -> resources.getString(R.string.addOns_prepay_filterName_monthly)
                "data".lowercase() -> resources.getString(R.string.addOns_prepay_filterName_data)
                "talk".lowercase() -> resources.getString(R.string.addOns_prepay_filterName_talk)
                "roaming".lowercase() -> resources.getString(R.string.addOns_prepay_filterName_roaming)
                else -> name
            }
        }

    /**
     * Known ids, recommended included, get their header from string resources, unlike the filter
     * names, which have no recommended entry. Any other id uses the server-supplied name.
     */
    private fun AvailableAddonCategoryDto.getCategoryTitle() =
        with(id.lowercase()) {
            when (this) {
                "fortnightly".lowercase() -> resources.getString(R.string.addOns_prepay_category_fortnightly)
                "monthly".lowercase() -> resources.getString(R.string.addOns_prepay_category_monthly)
                "data".lowercase() -> resources.getString(R.string.addOns_prepay_category_data)
                "talk".lowercase() -> resources.getString(R.string.addOns_prepay_category_talk)
                "roaming".lowercase() -> resources.getString(R.string.addOns_prepay_category_roaming)
                "recommended".lowercase() -> resources.getString(R.string.addOns_prepay_category_recommended)
                else -> name
            }
        }

    private fun AvailableAddonCategoryDto.isRecommended() =
        id.equals("recommended", ignoreCase = true)

    private val AvailableAddonCategoryDto.isRoamingCategory: Boolean
        get() = id.equals("roaming", ignoreCase = true)

    private fun List<AvailableAddonCategoryDto>.sortByOrder() =
        sortedBy { it.order }

    /**
     * Opens the stop dialog for a current add-on; does nothing when no view is attached.
     */
    fun onAddOnClicked(addOn: AddOn) {
        val view = view ?: return
        StopAddOnDialogController.show(view, addOn)
    }

    private fun onDataClockClicked() {
        navigateToDataClock()
    }

    fun openSpendControl() {
        view?.navigateWithArgs(NavRoute.SpendControl, createPostpayBundle())
    }

    private fun showCategorySelection(list: List<String>, s: String) {
        view?.showCategories(list, s)
    }

    private fun openAddOnDetail(addOn: AddOn) {
        view?.navigateWithArgs(
            NavRoute.AddonDetail,
            AddOnPaymentController.createArguments(createPostpayBundle(), addOn)
        )
    }

    /**
     * The filter screen gets the postpay bundle plus its title resource, the entries, and
     * allowNoSelection set to false.
     */
    private fun openFilter(filters: ArrayList<FilterItem>) {
        val args = createPostpayBundle()
        args.putInt("titleRes", R.string.addOns_prepay_filter_controller_title)
        args.putParcelableArrayList("filters", filters)
        args.putBoolean("allowNoSelection", false)
        view.navigateWithArgs(NavRoute.Filter, args)
    }


    /**
     * The isPostpay flag in the bundle picks the bill payment route; otherwise the top-up route is
     * used.
     */
    private fun onSpendBannerButtonClicked() {
        if (createPostpayBundle().getBoolean("isPostpay", false)) {
            view?.navigateWithArgs(NavRoute.TopUpPayBill, createPostpayBundle())
        } else {
            view?.navigateWithArgs(NavRoute.TopUpMyself, createPostpayBundle())
        }
    }

    private fun onSpendBannerMessageClicked() {
        view?.navigateAndTrack(
            NavRoute.Transactions,
            AnalyticsTracker.Event.SPEND_TRANSACTION_FROM_ADDONS
        )
    }

    /**
     * Every State change goes through here. The transform gets the current State, or a default one
     * before the first emission, and a result equal by data class equality is not emitted, so
     * unchanged input never rebuilds the list.
     */
    private fun updateState(transform: (State) -> State) {
        val state = stateSubject.value ?: State()
        val newState = transform(state)
        if (state != newState) {
            stateSubject.onNext(newState)
        }
    }

    /**
     * Mirrors getTitleResId: the prepay screen needs known connection details that are not
     * suspended.
     */
    fun screen(): AnalyticsTracker.Screen {
        return if (connectionDetails?.isSuspended == false) {
            AnalyticsTracker.Screen.ADDONS_PREPAY
        } else {
            AnalyticsTracker.Screen.ADDONS
        }
    }

    /**
     * Immutable snapshot that load and the selection handlers replace. A null selectedCategories
     * means no choice yet, so the defaults apply, while an empty list is an explicit empty choice.
     */
    private data class State(
        val connectionDetails: ConnectionDetails? = null,
        val currentAddons: List<AddOn> = emptyList(),
        val availableAddonsDto: AvailableAddonsDto? = null,
        val isAutopayEnabled: Boolean = false,
        val offerAutopay: Boolean = false,
        val dataClockEnabled: Boolean = false,
        val selectedCategories: List<AvailableAddonCategoryDto>? = null
    )
}
