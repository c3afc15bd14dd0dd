/*
 * Declares the contract for the add-ons list screen. Beyond the base view and recycler contracts,
 * it lets a presenter show category choices with one marked as selected, and it supplies the row
 * models the recycler renders. Each nested data class pairs display data with click callbacks and
 * reports a fixed viewType resource id, which lets an adapter pick a layout for each row. Because
 * these are data classes, equality also compares the lambdas, so two items built with different
 * callback instances are unequal.
 */
package nz.co.quanelin.twodegrees.ui.addons.list

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.Customer
import nz.co.quanelin.twodegrees.models.view.AddOn
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.widget.BannerState

interface AddOnsView : BaseView, BaseRecyclerView {

    /**
     * selectedCategory is passed separately from the list, and nothing here checks that it appears
     * in categories.
     */
    fun showCategories(categories: List<String>, selectedCategory : String)

    /**
     * balance is nullable, so the banner must handle a missing balance. The button and the message
     * each get their own callback.
     */
    data class SpendBannerItem(
        val state: BannerState,
        val balance: String?,
        val onSpendBannerButtonClicked: () -> Unit,
        val onSpendBannerMessageClicked: () -> Unit

    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_spendBanner
    }

    data class CurrentAddonItem(
        val addon: AddOn,
        val onStopAddOnClicked: () -> Unit
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_current
    }

    data class CategoryFilterItem(
        val category: String,
        val onClick: () -> Unit
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_available_category
    }

    /**
     * isFiltered carries the current on/off state of the prepay filter, so the row can show it
     * without asking the presenter.
     */
    data class PrepayFilterItem(
        val isFiltered: Boolean,
        val onClick: () -> Unit
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_prepay_filter
    }


    /**
     * onClick defaults to null, so this row can be built with no tap action.
     */
    data class DataClockItem(
        val onClick: (() -> Unit)? = null
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_dataClock
    }

    /**
     * The row carries the whole Customer rather than derived text, so the binder decides what to
     * show for that customer.
     */
    data class NewRoamingExperienceItem(
        val forCustomer: Customer,
        val onClick: (() -> Unit)? = null
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_newRoamingExperienceMessage
    }

    data class AvailableAddonItem(
        val addon: AddOn,
        val onClick: () -> Unit
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_available
    }

    data class ShowMoreItem(
        val onClick: () -> Unit
    ) : ViewModelItem {
        override val viewType: Int
            get() = R.id.viewType_addOn_showMore
    }
}
