/*
 * Shows the add-ons screen as a recycler list, with an AddOnsPresenter built from the argument
 * bundle supplying the title, the analytics screen and all actions. The adapter turns each view
 * type id into a holder and sets its margins from padding fields that setupViews fills in. Each
 * holder keeps the last item bound to it and forwards its clicks to lambdas on that item. Category
 * dialog, filter and spend control callbacks come back into the controller and are passed straight
 * on to the presenter.
 */
package nz.co.quanelin.twodegrees.ui.addons.list

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.util2.ViewUtils
import com.welveza.android.util2.ViewUtils.Spacing
import com.welveza.android.util2.ViewUtils.ThrottledClickListener
import com.welveza.android.widget.Button
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.ui.addons.AddOnCategorySelectorDialogController
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.AvailableAddonItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.CategoryFilterItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.CurrentAddonItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.DataClockItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.PrepayFilterItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.ShowMoreItem
import nz.co.quanelin.twodegrees.ui.addons.list.AddOnsView.SpendBannerItem
import nz.co.quanelin.twodegrees.ui.addons.views.AvailableAddOnView
import nz.co.quanelin.twodegrees.ui.addons.views.CurrentAddOnView
import nz.co.quanelin.twodegrees.ui.addons.views.DataClockView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.dashboard.view.NewRoamingExperienceView
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController
import nz.co.quanelin.twodegrees.ui.filter.FilterController
import nz.co.quanelin.twodegrees.ui.widget.BannerState
import nz.co.quanelin.twodegrees.ui.widget.HeaderView
import nz.co.quanelin.twodegrees.ui.widget.SpendBannerView
import nz.co.quanelin.twodegrees.utils.Utils

class AddOnsController
constructor(
    bundle: Bundle? = null
) : BaseRecyclerController<AddOnsPresenter>(bundle),
    AddOnsView,
    AddOnCategorySelectorDialogController.Callbacks,
    NewRoamingExperienceView.Callbacks,
    FilterController.Callbacks {

    companion object {
        /**
         * Writes into the given bundle, or into a new one when it is null, the three keys that
         * createPresenter reads back; the category varargs are copied into an ArrayList, so
         * passing none stores an empty list.
         */
        fun buildArguments(
            bundle: Bundle?,
            prepayShowCurrent: Boolean,
            showRecommended: Boolean,
            vararg initialCategories: String
        ) = (bundle ?: Bundle()).apply {
            putBoolean("prepayShowCurrent", prepayShowCurrent)
            putBoolean("showRecommended", showRecommended)
            putStringArrayList("initialCategories", arrayListOf(*initialCategories))
        }
    }

    /*
        Local properties
     */

    override fun createPresenter(args: Bundle?) = AddOnsPresenter(
        args?.getBoolean("prepayShowCurrent") ?: true,
        args?.getBoolean("showRecommended") ?: false,
        args?.getStringArrayList("initialCategories")
    )

    // The title comes from the presenter, so it can change with the presenter's state rather than
    // being fixed per controller.
    @StringRes
    override fun getTitleResId(): Int =
        presenter.getTitleResId()

    // Pixel sizes stay 0 until setupViews runs; holders read them when they are created, so a
    // holder made before then would get zero margins and padding.
    private var smallPadding : Int = 0
    private var mediumPadding : Int = 0
    private var largePadding : Int = 0
    private var xLargePadding : Int = 0

    /*
        Lifecycle
     */

    override fun setupViews(view: View) {
        // The base setup runs first, then the dimension resources are turned into pixel sizes for
        // the current display.
        super.setupViews(view)
        view.resources.apply {
            smallPadding = getDimensionPixelSize(R.dimen.padding_10)
            mediumPadding = getDimensionPixelSize(R.dimen.padding_16)
            largePadding = getDimensionPixelSize(R.dimen.padding_36)
            xLargePadding = getDimensionPixelSize(R.dimen.padding_40)
        }
    }

    // Most holders start from smallPadding on every side and zero the top margin, so neighbouring
    // items are parted by one bottom gap.
    @Suppress("CascadeIf")
    override fun createAdapter() = object : ViewModelItemAdapter(true) {

        // An unknown view type throws NoSuchElementException carrying the resource entry name, so
        // an item type added without a case here fails the first time it is shown.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            R.id.viewType_addOn_current -> CurrentAddOnHolder(parent).also { ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(0)) }
            R.id.viewType_addOn_available -> AvailableAddonHolder(parent).also { ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(0)) }
            R.id.viewType_addOn_available_category -> CategoryHolder(parent).also { ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(0)) }
            // The controller itself is passed in as the holder's callbacks, so events from this
            // row reach this controller.
            R.id.viewType_addOn_newRoamingExperienceMessage -> NewRoamingExperienceView.Holder(parent.context, this@AddOnsController).also { ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(0)) }
            // The spend banner and data clock holders keep their own layout, with no margin
            // changes.
            R.id.viewType_addOn_spendBanner -> SpendBannerViewHolder(parent)
            R.id.viewType_addOn_dataClock -> DataClockHolder(parent)
            // The autopay message is centred on an azure background with medium padding on all
            // sides.
            R.id.viewType_addOn_autopayMessage -> TextViewHolder.WithModel(parent, R.style.Text_Body2_Light, Utils.VoidFunc { view: TextView ->
                view.gravity = Gravity.CENTER
                view.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.azure))
                ViewUtils.setPadding(view, mediumPadding)
            })
            // Left and right margins are zeroed as well, so the filter row spans the full width
            // with only a bottom gap.
            R.id.viewType_addOn_prepay_filter -> PrepayCategoryHolder(parent).also { ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(0).setLeft(0).setRight(0)) }
            R.id.viewType_header_basic -> TextViewHolder.WithModel(parent, R.style.Text_Body1_Bold_Light, Utils.VoidFunc<TextView> { ViewUtils.setPadding(it, mediumPadding) })
            // Headers get a medium top margin instead of zero, which sets each section apart from
            // the item above it.
            R.id.viewType_header -> HeaderView.ViewHolder.WithModel(parent.context).also {
                it.view.setAllCaps(true)
                ViewUtils.setMargins(it.view, Spacing(smallPadding).setTop(mediumPadding))
            }
            R.id.viewType_addOn_showMore -> ShowMoreButtonHolder(parent).also {
                // The show-more button is inset by largePadding on both sides and gets the widest
                // bottom margin, keeping it clear of the end of the list.
                ViewUtils.setMargins(it.view, Spacing(smallPadding).setLeft(largePadding).setRight(largePadding).setBottom(xLargePadding).setTop(mediumPadding))
            }
            else -> throw NoSuchElementException(parent.resources.getResourceEntryName(viewType))
        }
    }

    override fun getScreen(): AnalyticsTracker.Screen = presenter.screen()

    // Opens the selector dialog with this controller as its target; the user's choice comes back
    // through onCategorySelected.
    override fun showCategories(
        categoryNames: List<String>,
        selectedCategoryName: String
    ) = AddOnCategorySelectorDialogController.show(this, categoryNames, selectedCategoryName)

    override fun onCategorySelected(
        category: String?
    ) = presenter.onAddOnCategorySelected(category)

    // JvmSuppressWildcards keeps the parameter as List<FilterItem> with no wildcard on the JVM, so
    // it matches the callback interface's signature.
    override fun onFiltersSelected(
        filterItems: @JvmSuppressWildcards List<FilterItem>
    ) = presenter.onPrepayFilterUpdated(filterItems)

    // The presenter builds the carryover info dialog and may return null.
    override fun createInfoDialog(
        filterItem: FilterItem
    ): AlertDialogController.Builder? = presenter.buildCarryoverInfoDialog(filterItem)


    override fun onSpendControlClick() {
        presenter.openSpendControl()
    }


    /*
        View holders
     */

    private class CurrentAddOnHolder(parent: ViewGroup) : CurrentAddOnView.ViewHolder(parent.context, null), CurrentAddOnView.Callbacks, WithViewModel<CurrentAddonItem> {

        /**
         * Registers itself as the view's callbacks; a click before the first bind finds model null
         * and does nothing.
         */
        init {
            view.setCallbacks(this)
        }

        private var model : CurrentAddonItem? = null

        /**
         * The item is stored first so that later clicks use it, then its add-on is drawn by the
         * base holder.
         */
        override fun bind(vm: CurrentAddonItem) {
            model = vm
            bind(vm.addon)
        }

        /**
         * The add-on passed in is ignored; the action is the stop lambda of the item bound last,
         * which stays correct when the holder is recycled.
         */
        override fun onStopAddOnClicked(
            addOn: AddOn?
        ) {
            model?.onStopAddOnClicked?.invoke()
        }
    }

    private class AvailableAddonHolder(parent: ViewGroup) : AvailableAddOnView.ViewHolder(parent.context, null), WithViewModel<AvailableAddonItem> {

        init {
            // Both callback arguments are ignored, and the click goes to the onClick lambda of the
            // item bound last.
            view.setCallbacks { _, _ ->
                availableAddonItem?.onClick?.invoke()
            }
        }

        private var availableAddonItem : AvailableAddonItem? = null

        override fun bind(vm: AvailableAddonItem) {
            availableAddonItem = vm
            bind(vm.addon)
        }
    }

    // The category row is a TextView built in code rather than inflated from a layout.
    private class CategoryHolder(parent: ViewGroup) : SingleViewHolder<TextView>(TextView(parent.context, R.style.Text_Body1_Dark)), WithViewModel<CategoryFilterItem> {

        private var vm : CategoryFilterItem? = null

        init {
            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            view.setBackgroundResource(R.drawable.bg_rounded_light)
            ViewUtils.setDrawableEnd(view, R.drawable.ic_chevron_dark)
            ViewUtils.setSymmetricPadding(view, view.context.resources.getDimensionPixelSize(R.dimen.padding_16), view.context.resources.getDimensionPixelSize(R.dimen.padding_10))
            view.gravity = Gravity.CENTER_VERTICAL
            // Clicks reach onThrottledClick and then the bound item's onClick; before any bind, vm
            // is null and nothing happens.
            view.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    vm?.onClick?.invoke()
                }
            })
        }

        override fun bind(vm: CategoryFilterItem) {
            this.vm = vm
            // The filter string is formatted with the category name; only a non-blank name is then
            // styled in bold, so a blank category leaves the plain formatted text.
            view.setFormattedText(
                R.string.addOns_available_current_filter,
                vm.category
            )
            if (vm.category.isNotBlank()) {
                view.setStyledTextRes(
                    vm.category,
                    R.style.Text_Body1_Bold_Dark,
                    true
                )
            }
        }
    }

    private class PrepayCategoryHolder(parent: ViewGroup) :
        SimpleLayoutViewHolder<ViewGroup>(parent, R.layout.view_holder_prepay_filter), WithViewModel<PrepayFilterItem> {

        private var vm : PrepayFilterItem? = null

        init {
            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The non-null assertion means the layout must contain this button, or creating the
            // holder throws.
            itemView.findViewById<ImageButton>(R.id.prepayFilter_filterButton)!!.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    vm?.onClick?.invoke()
                }
            })
        }

        override fun bind(vm: PrepayFilterItem) {
            this.vm = vm
            // The button is looked up again on every bind; a filtered item shows the applied icon,
            // otherwise the plain filter icon.
            view.findViewById<ImageButton>(R.id.prepayFilter_filterButton)!!.setImageResource(
                if (vm.isFiltered) {
                    R.drawable.ic_filter_applied
                } else {
                    R.drawable.ic_filter
                })
        }
    }

    private class ShowMoreButtonHolder(parent: ViewGroup) : SingleViewHolder<Button>(Button(parent.context, R.style.Button_Light)), WithViewModel<ShowMoreItem> {

        /**
         * The two init blocks run in order around the vm declaration; the click listener reads vm
         * only when clicked, by which time bind has set it.
         */
        init {
            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            view.setText(R.string.addOns_button_ShowMore)
        }

        private var vm : ShowMoreItem? = null

        init {
            view.setOnClickListener {
                vm?.onClick?.invoke()
            }
        }

        /**
         * Binding only stores the item, because the button text is fixed in init.
         */
        override fun bind(vm: ShowMoreItem) {
            this.vm = vm
        }
    }

    private class SpendBannerViewHolder(parent : ViewGroup) : SpendBannerView.ViewHolder(parent.context, null), WithViewModel<SpendBannerItem>, SpendBannerView.Callbacks {

        /**
         * The holder is its own banner callbacks object, so top-up and message clicks go to the
         * lambdas of the stored item.
         */
        init { view.setCallbacks(this) }

        private var vm : SpendBannerItem? = null

        override fun bind(vm: SpendBannerItem) {
            this.vm = vm
            // The banner is drawn from the item's state and balance.
            bind(vm.state, vm.balance)
        }

        override fun onTopUpClicked() {
            vm?.onSpendBannerButtonClicked?.invoke()
        }

        override fun onSpendHistoryClicked() {

        }

        /**
         * The banner state passed in is not used; every banner click calls the same message
         * lambda.
         */
        override fun onBannerClicked(state: BannerState?){
            vm?.onSpendBannerMessageClicked?.invoke()
        }
    }

    private class DataClockHolder(parent : ViewGroup) : DataClockView.ViewHolder(parent.context), WithViewModel<DataClockItem> {
        /**
         * The click lambda is registered before the vm property initializer runs, which works
         * because vm is read only when the clock is clicked, after bind has stored the item.
         */
        init { bind { vm?.onClick?.invoke() } }

        private var vm : DataClockItem? = null
        override fun bind(vm: DataClockItem) {
            this.vm = vm
        }
    }
}
